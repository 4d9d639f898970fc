// Stand-in for MPAndroidChart's Legend, which Maven does not serve: the chart's legend, which the stand-in chart never draws.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
