// Stand-in for MPAndroidChart's Description, which Maven does not serve: the chart's caption, which the stand-in chart never draws.
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
