/*
 * Event wrapping the expression whose favorite status changed; the reference is stored as given
 * and returned by getExpression.
 */
package com.application.xeropan.core.event;

import com.application.xeropan.models.dto.ExpressionDTO;

public class FavoriteStatusChangeEvent extends Event {
    private ExpressionDTO expression;

    public FavoriteStatusChangeEvent(ExpressionDTO expression) {
        this.expression = expression;
    }


    public ExpressionDTO getExpression() {
        return expression;
    }
}
