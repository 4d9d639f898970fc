// Stand-in for MPAndroidChart's PieEntry, which Maven does not serve: one slice's value.
package com.github.mikephil.charting.data;

public class PieEntry {

    private final float value;

    public PieEntry(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
