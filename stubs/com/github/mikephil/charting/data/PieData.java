// Stand-in for MPAndroidChart's PieData, which Maven does not serve: the data set a PieChart draws.
package com.github.mikephil.charting.data;

public class PieData {

    private final PieDataSet dataSet;
    private boolean drawValues = true;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    /** The stand-in chart draws no value texts; the flag is kept for the caller. */
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }
}
