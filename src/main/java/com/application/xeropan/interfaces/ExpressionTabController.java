/*
 * Updates a tab bar from the given ExpressionHeaderInfoDTO.
 */
package com.application.xeropan.interfaces;

import com.application.xeropan.models.dto.ExpressionHeaderInfoDTO;

public interface ExpressionTabController {
    void updateTabBar(ExpressionHeaderInfoDTO expressionHeaderInfoDTO);
}
