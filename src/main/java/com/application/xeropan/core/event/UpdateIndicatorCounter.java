/*
 * An event holding one int count, set only by its constructor.
 */
package com.application.xeropan.core.event;

public class UpdateIndicatorCounter extends Event {

    private int count;

    public UpdateIndicatorCounter(int count) {
        this.count = count;
    }
}
