package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.interfaces.DayAndTimePickerController;
import com.application.xeropan.interfaces.TimePickerNumberController;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A horizontal picker of the times of a day, in half hours. The selected time is shown in the
 * selected colour; a tap on a time selects it.
 */
@EViewGroup(R.layout.view_time_picker)
public class TimePickerView extends RelativeLayout {

    @ViewById
    LinearLayout startGradient;
    @ViewById
    LinearLayout endGradient;
    @ViewById
    RecyclerView recyclerView;
    @ViewById
    RelativeLayout root;
    @ViewById
    View startGradientGap;
    @ViewById
    View endGradientGap;
    @ViewById
    View startGradientShadow;
    @ViewById
    View endGradientShadow;

    public TimePickerView(Context context) {
        super(context);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The times offered, every half hour of a day: "00:00", "00:30" ... "23:30".
     */
    private final List<String> times = new ArrayList<>();
    private int selectedPosition = -1;
    private boolean active = true;
    private boolean touchingEnabled = true;
    private DayAndTimePickerController dayAndTimePickerController;

    @AfterViews
    void init() {
        for (int hour = 0; hour < 24; hour++) {
            times.add(String.format(Locale.US, "%02d:00", hour));
            times.add(String.format(Locale.US, "%02d:30", hour));
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new TimeAdapter());
    }

    /**
     * Selects the given "HH:mm" time and scrolls it clear of the fades. A null or unknown time selects
     * the current time rounded down to the half hour. The controller hears of it afterwards.
     */
    public void bind(String time, boolean animate) {
        int position = time != null ? times.indexOf(time) : -1;
        if (position < 0) {
            Calendar now = Calendar.getInstance();
            position = now.get(Calendar.HOUR_OF_DAY) * 2 + (now.get(Calendar.MINUTE) < 30 ? 0 : 1);
        }
        select(position, animate);
        if (dayAndTimePickerController != null) {
            dayAndTimePickerController.timePickerBindFinished();
        }
    }

    /**
     * Null until a time has been bound or tapped.
     */
    public String getSelectedTime() {
        return selectedPosition >= 0 ? times.get(selectedPosition) : null;
    }

    private void select(int position, boolean animate) {
        selectedPosition = position;
        recyclerView.getAdapter().notifyDataSetChanged();
        // The chosen time stands first in the clear middle, past the start's fade (the list's padding).
        View shown = recyclerView.getLayoutManager().findViewByPosition(position);
        if (animate && shown != null) {
            recyclerView.smoothScrollBy(shown.getLeft() - recyclerView.getPaddingLeft(), 0);
        } else {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * The fading edges each take a quarter of the width the picker is shown in; the times scroll
     * under them but stand between them.
     */
    public void setGradientSize(int width) {
        startGradient.getLayoutParams().width = width / 4;
        endGradient.getLayoutParams().width = width / 4;
        startGradient.requestLayout();
        endGradient.requestLayout();
        recyclerView.setPadding(width / 4, 0, width / 4, 0);
        if (selectedPosition >= 0) {
            select(selectedPosition, false);
        }
    }

    /**
     * The pop-up shows the picker without the shadows at its edges.
     */
    public void onPopUp() {
        startGradientShadow.setVisibility(GONE);
        endGradientShadow.setVisibility(GONE);
    }

    /**
     * An inactive picker is dimmed.
     */
    public void setActive(boolean active) {
        this.active = active;
        recyclerView.setAlpha(active ? 1f : 0.5f);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchingEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With touch disabled the event is consumed here and never reaches the times.
        return !touchingEnabled || super.dispatchTouchEvent(ev);
    }

    public void setDayAndTimePickerController(DayAndTimePickerController dayAndTimePickerController) {
        this.dayAndTimePickerController = dayAndTimePickerController;
    }

    private class TimeAdapter extends RecyclerView.Adapter<TimeHolder> implements TimePickerNumberController {

        @Override
        public TimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TimePickerNumberView view = TimePickerNumberView_.build(parent.getContext());
            view.setController(this);
            return new TimeHolder(view);
        }

        @Override
        public void onBindViewHolder(TimeHolder holder, int position) {
            holder.view.bind(times.get(position), position);
            boolean selected = position == selectedPosition && active;
            holder.view.setTextColor(getResources().getColor(selected ? R.color.LearningReminder_selected : R.color.LearningReminder_deselected));
        }

        @Override
        public int getItemCount() {
            return times.size();
        }

        @Override
        public void itemClicked(int position) {
            select(position, true);
        }
    }

    private static class TimeHolder extends RecyclerView.ViewHolder {
        final TimePickerNumberView view;

        TimeHolder(TimePickerNumberView view) {
            super(view);
            this.view = view;
        }
    }
}
