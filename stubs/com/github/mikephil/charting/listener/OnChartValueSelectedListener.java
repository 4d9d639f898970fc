// Stand-in for MPAndroidChart's OnChartValueSelectedListener, which Maven does not serve (the stand-in chart selects nothing).
package com.github.mikephil.charting.listener;

public interface OnChartValueSelectedListener {
    void onNothingSelected();
}
