/*
 * Carries out the view injection BarChart declares. On finish inflate it inflates the chart layout
 * once, looks up each view by id into the fields and lists (skipping ids not found), then calls
 * init. bind and startAnimateProgressBars are overridden to run the parent's method on the main
 * thread through UiThreadExecutor. Each constructor registers this instance as the listener of its
 * own notifier. The static build methods construct an instance and call onFinishInflate
 * themselves, which code-created views need because the framework only calls it after XML
 * inflation.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.BarChartVM;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BarChart_
        extends BarChart
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice when build and the framework both call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BarChart_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate directly because no XML inflation will, so the layout and fields are
     * ready when build returns.
     */
    public static BarChart build(Context context) {
        BarChart_ instance = new BarChart_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this instance's notifier only long enough to register the listener, then
        // restores the previous one so other views' registrations go to their own notifiers.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Adds the chart layout's children under this view; lookups through
            // internalFindViewById only work after this call.
            LinearLayout.inflate(getContext(), R.layout.view_bar_chart, this);
            // Triggers onViewChanged on this instance, which fills the fields and then calls init.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        List<TextView> _verticalNumbers = new ArrayList<TextView>();
        TextView verticalNumber1 = (TextView) hasViews.internalFindViewById(R.id.verticalNumber1);
        TextView verticalNumber2 = (TextView) hasViews.internalFindViewById(R.id.verticalNumber2);
        TextView verticalNumber3 = (TextView) hasViews.internalFindViewById(R.id.verticalNumber3);
        List<TextView> _verticalNumbersTypes = new ArrayList<TextView>();
        TextView verticalNumberType1 = (TextView) hasViews.internalFindViewById(R.id.verticalNumberType1);
        TextView verticalNumberType2 = (TextView) hasViews.internalFindViewById(R.id.verticalNumberType2);
        TextView verticalNumberType3 = (TextView) hasViews.internalFindViewById(R.id.verticalNumberType3);
        List<TextView> _barChartProgressTexts = new ArrayList<TextView>();
        TextView barChartProgressText1 = (TextView) hasViews.internalFindViewById(R.id.barChartProgressText1);
        TextView barChartProgressText2 = (TextView) hasViews.internalFindViewById(R.id.barChartProgressText2);
        TextView barChartProgressText3 = (TextView) hasViews.internalFindViewById(R.id.barChartProgressText3);
        TextView barChartProgressText4 = (TextView) hasViews.internalFindViewById(R.id.barChartProgressText4);
        TextView barChartProgressText5 = (TextView) hasViews.internalFindViewById(R.id.barChartProgressText5);
        List<ProgressBar> _barChartProgreses = new ArrayList<ProgressBar>();
        ProgressBar barChartProgress1 = (ProgressBar) hasViews.internalFindViewById(R.id.barChartProgress1);
        ProgressBar barChartProgress2 = (ProgressBar) hasViews.internalFindViewById(R.id.barChartProgress2);
        ProgressBar barChartProgress3 = (ProgressBar) hasViews.internalFindViewById(R.id.barChartProgress3);
        ProgressBar barChartProgress4 = (ProgressBar) hasViews.internalFindViewById(R.id.barChartProgress4);
        ProgressBar barChartProgress5 = (ProgressBar) hasViews.internalFindViewById(R.id.barChartProgress5);

        // Only views that are found go into the lists, so a missing id shortens its list and
        // shifts the positions BarChart indexes by.
        if (verticalNumber1 != null) {
            _verticalNumbers.add(verticalNumber1);
        }
        if (verticalNumber2 != null) {
            _verticalNumbers.add(verticalNumber2);
        }
        if (verticalNumber3 != null) {
            _verticalNumbers.add(verticalNumber3);
        }

        if (verticalNumberType1 != null) {
            _verticalNumbersTypes.add(verticalNumberType1);
        }
        if (verticalNumberType2 != null) {
            _verticalNumbersTypes.add(verticalNumberType2);
        }
        if (verticalNumberType3 != null) {
            _verticalNumbersTypes.add(verticalNumberType3);
        }

        if (barChartProgressText1 != null) {
            _barChartProgressTexts.add(barChartProgressText1);
        }
        if (barChartProgressText2 != null) {
            _barChartProgressTexts.add(barChartProgressText2);
        }
        if (barChartProgressText3 != null) {
            _barChartProgressTexts.add(barChartProgressText3);
        }
        if (barChartProgressText4 != null) {
            _barChartProgressTexts.add(barChartProgressText4);
        }
        if (barChartProgressText5 != null) {
            _barChartProgressTexts.add(barChartProgressText5);
        }

        if (barChartProgress1 != null) {
            _barChartProgreses.add(barChartProgress1);
        }
        if (barChartProgress2 != null) {
            _barChartProgreses.add(barChartProgress2);
        }
        if (barChartProgress3 != null) {
            _barChartProgreses.add(barChartProgress3);
        }
        if (barChartProgress4 != null) {
            _barChartProgreses.add(barChartProgress4);
        }
        if (barChartProgress5 != null) {
            _barChartProgreses.add(barChartProgress5);
        }

        // The lists are built in full before being assigned, so BarChart never sees a half-filled
        // list.
        verticalNumbers = _verticalNumbers;
        verticalNumbersTypes = _verticalNumbersTypes;
        barChartProgressTexts = _barChartProgressTexts;
        barChartProgreses = _barChartProgreses;
        // Runs after every field is set; it marks init complete and replays any list that bind
        // stored earlier.
        init();
    }

    public static BarChart build(Context context, AttributeSet attrs) {
        BarChart_ instance = new BarChart_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public BarChart_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static BarChart build(Context context, AttributeSet attrs, int defStyleAttr) {
        BarChart_ instance = new BarChart_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static BarChart build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        BarChart_ instance = new BarChart_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public BarChart_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public BarChart_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public void bind(final List<BarChartVM> datas) {
    // Hands the call to the main thread with no delay; the empty string is the task id and the 0L
    // is the delay.
    UiThreadExecutor.runTask("", new Runnable () {@Override public void run() {
            BarChart_.super.bind(datas);
        }}, 0L);
    }

    @Override
    public void startAnimateProgressBars(final List<BarChartVM> datas) {
    UiThreadExecutor.runTask("", new Runnable () {@Override public void run() {
            BarChart_.super.startAnimateProgressBars(datas);
        }}, 0L);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches this view's own hierarchy, so it only finds ids from the layout inflated above.
        return (T) findViewById(id);
    }

}
