/*
 * Event carrying a TooltipType and a ViewGroup container, both fixed at construction and read back
 * through getters.
 */
package com.application.xeropan.core.event;

import android.view.ViewGroup;
import com.application.xeropan.modules.tooltip.TooltipType;

public class TooltipOnScreenEvent extends Event {

    private TooltipType tooltipType;
    /**
     * This is a live view reference, so any receiver that keeps the event also keeps this
     * ViewGroup, and the Context it holds, from being garbage-collected.
     */
    private ViewGroup tooltipContainer;

    public TooltipOnScreenEvent(TooltipType tooltipType, ViewGroup tooltipContainer) {
        this.tooltipType = tooltipType;
        this.tooltipContainer = tooltipContainer;
    }

    public TooltipType getTooltipType() {
        return tooltipType;
    }

    public ViewGroup getTooltipContainer() {
        return tooltipContainer;
    }
}
