/*
 * Draws a chart of up to five bars from a list of entries. Each value is divided by 60 and
 * rounded, and the top of the axis is the smallest suitable interval that covers the largest
 * value. Three axis labels count down from that top, and the progress bars are scaled by 10 for
 * finer steps. If bind arrives before the views are injected, the list is kept, and init, run
 * after injection, replays it.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.BarChartVM;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

@EViewGroup(R.layout.view_bar_chart)
public class BarChart extends LinearLayout {

    @ViewById
    RelativeLayout root;
    @ViewsById({R.id.verticalNumber1, R.id.verticalNumber2, R.id.verticalNumber3})
    List<TextView> verticalNumbers;
    @ViewsById({R.id.verticalNumberType1, R.id.verticalNumberType2, R.id.verticalNumberType3})
    List<TextView> verticalNumbersTypes;
    @ViewsById({R.id.barChartProgressText1, R.id.barChartProgressText2, R.id.barChartProgressText3, R.id.barChartProgressText4, R.id.barChartProgressText5})
    List<TextView> barChartProgressTexts;
    @ViewsById({R.id.barChartProgress1, R.id.barChartProgress2, R.id.barChartProgress3, R.id.barChartProgress4, R.id.barChartProgress5})
    List<ProgressBar> barChartProgreses;
    private int max = 0;

    /**
     * Set in init; until then bind only stores the list in datas.
     */
    private boolean isInitComplete = false;
    private ArrayList<BarChartVM> calculatedDatas;
    private List<BarChartVM> datas;

    // Rounds up to the nearest multiple of 15 (at least 15); values above 60 stop only at multiples of 180
    private int getSuitableInterval(int value) {
        // Examples: 0 and 7 become 15, 16 becomes 30, 45 stays 45, and 61 becomes 180.
        value = Math.max(15, value);
        while (value % 3 != 0 || value % 5 != 0 || value > 60) {
            if (value % 180 == 0 && value > 60) {
                break;
            }
            value++;
        }
        return value;
    }

    @UiThread
    public void bind(List<BarChartVM> datas) {
        if (isInitComplete) {
            setUpChart(datas);
        } else {
            this.datas = datas;
        }
    }

    @AfterViews
    public void init() {
        isInitComplete = true;
        if (datas != null) {
            bind(datas);
        }
    }

    private static final int[] avalaibleMaxMinuteValues = {15, 30, 45, 60};

    private void setUpChart(List<BarChartVM> backLogsList) {
        max = 0;
        // Copies each entry so rounding the values below doesn't change the caller's list, whose
        // dates are still read from it afterwards.
        calculatedDatas = new ArrayList<BarChartVM>();
        for (int i = 0; i < backLogsList.size(); i++) {
            calculatedDatas.add(new BarChartVM(backLogsList.get(i).getDate(), backLogsList.get(i).getValue()));
        }
        for (BarChartVM backLog : calculatedDatas) {
            // Example: a value of 150 becomes round(2.5) = 3.
            backLog.setValue(Math.round(backLog.getValue() / 60f));
            // max ends as the largest interval over all bars; an empty list leaves it 0.
            if (max < getSuitableInterval(backLog.getValue())) {
                max = getSuitableInterval(backLog.getValue());
            }
        }

        for (int i = 0; i < 3; i++) {
            // max is always a multiple of 15, so max / 3 is exact. Example: 45 gives labels 45,
            // 30, 15, and 180 gives 180, 120, 60.
            verticalNumbers.get(i).setText(String.valueOf(max - (max / 3) * i));
        }

        // Indexes the five date labels directly, so the list must hold at most five entries.
        for (int i = 0; i < backLogsList.size(); i++) {
            barChartProgressTexts.get(i).setText(backLogsList.get(i).getDate());
        }

        for (ProgressBar progressBar : barChartProgreses) {
            // Scaled by 10 to match the progress values set in startAnimateProgressBars, so a bar
            // at value 3 with max 15 reads 30 of 150.
            progressBar.setMax(max *10);
        }

        startAnimateProgressBars(calculatedDatas);
    }

    @UiThread
    public void startAnimateProgressBars(List<BarChartVM> calculatedDatas) {
        if (calculatedDatas.size() > 0 && barChartProgreses.size() > 0) {
            for (int index = 0; index < calculatedDatas.size(); index++) {
                if (barChartProgreses.get(index) != null) {
                    barChartProgreses.get(index).setProgress(10 * calculatedDatas.get(index).getValue());
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Emptying the list makes a later startAnimateProgressBars a no-op, since its size check
        // fails.
        barChartProgreses.clear();
        super.onDetachedFromWindow();
    }

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public BarChart(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
