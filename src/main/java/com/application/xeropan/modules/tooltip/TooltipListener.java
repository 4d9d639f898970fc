/*
 * Callback interface with one method for a tooltip's OK button click.
 */
package com.application.xeropan.modules.tooltip;

public interface TooltipListener {
    void okButtonClicked();
}
