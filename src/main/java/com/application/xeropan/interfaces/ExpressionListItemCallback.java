/*
 * Delivers the clicked ExpressionDTO to the implementer through onItemClicked.
 */
package com.application.xeropan.interfaces;

import com.application.xeropan.models.dto.ExpressionDTO;

public interface ExpressionListItemCallback {
    void onItemClicked(ExpressionDTO expression);
}
