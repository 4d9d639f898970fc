/*
 * Tooltip hooks: prepareTooltip takes nothing, while the OK-click and on-screen events each carry
 * an item position.
 */
package com.application.xeropan.interfaces;

public interface ExpressionItemTooltipListener {
    void prepareTooltip();

    void tooltipOkButtonClicked(int position);

    void tooltipOnScreen(int position);
}
