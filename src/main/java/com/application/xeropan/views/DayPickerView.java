/*
 * Shows seven day toggles and keeps their selection in a map from Day to Boolean, which decides
 * how each day view is styled. Once the views exist, init sets every day to false, and bind passes
 * each entry through setDaySelected, which restyles the matching TextView and writes the value
 * back into the map. A click flips one day, restyles it and, through handleSelectedDays, tells an
 * optional controller whether any day is selected and whether a weekend day is. setActive and
 * selectAllDays change the styling or the values and then rebind, so init must have run before
 * them.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.interfaces.DayAndTimePickerController;
import com.application.xeropan.models.enums.Day;
import com.application.xeropan.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewsById;

@EViewGroup(R.layout.view_day_picker)
public class DayPickerView extends LinearLayout {

    /**
     * Filled by init, replaced by bind and selectAllDays, and updated by setDaySelected. Every
     * query method reads it, so none of them may run before init.
     */
    protected HashMap<Day, Boolean> map;
    protected List<Day> selectedDays;
    protected List<TextView> textViews;

    protected boolean isEnabled = true;
    /**
     * Style for selected days. setActive switches both values between the active and disabled
     * variants.
     */
    protected int selectedDrawable = R.drawable.day_selected;
    protected int selectedColor = R.color.LearningReminder_selected;
    private DayAndTimePickerController dayAndTimePickerController;
    private boolean touchingEnabled = true;

    public DayPickerView(Context context) {
        super(context);
    }

    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DayPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The reminder is enabled when at least one day is selected, and the weekend section when
     * Saturday or Sunday is. For example, with only SATURDAY true both flags are true; with only
     * MONDAY true, only the reminder is enabled.
     */
    private void handleSelectedDays(){
        List<Day> selectedDays = getSelectedDays();
        if(dayAndTimePickerController != null && selectedDays != null) {
            dayAndTimePickerController.setReminderEnabled(selectedDays.size() != 0);
            dayAndTimePickerController.setWeekendSectionEnabled(containsWeekend());
        }
    }

    public boolean containsWeekend() {
        return getSelectedDays().contains(Day.SATURDAY) || getSelectedDays().contains(Day.SUNDAY);
    }

    public boolean isSelectedDaysCollectionEmpty(){
        return getSelectedDays().size() == 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With touching disabled this returns true, so the event counts as handled and never
        // reaches the day views. Otherwise normal dispatch runs.
        return !touchingEnabled || super.dispatchTouchEvent(ev);
    }

    public void setTouchEnabled(boolean enabled){
        this.touchingEnabled = enabled;
    }

    /**
     * The given map becomes this view's state. Every value must be non-null because setDaySelected
     * unboxes it. The put in setDaySelected only replaces values of keys that are already present,
     * so this iteration is not disturbed.
     */
    public void bind(HashMap<Day, Boolean> map) {
        this.map = map;
        for(Day day : map.keySet()){
            setDaySelected(day, map.get(day));
        }
    }

    /**
     * Builds a new list on each call. Its order follows the HashMap's iteration, not weekday
     * order.
     */
    public List<Day> getSelectedDays(){
        List<Day> selected = new ArrayList<>();
        for(Map.Entry<Day, Boolean> entry : map.entrySet()){
            if(entry.getValue()){
                selected.add(entry.getKey());
            }
        }

        return selected;
    }

    /**
     * Returns the live map, not a copy, so changes made to it alter this view's state without
     * restyling the day views.
     */
    public HashMap<Day, Boolean> getAllDays(){
        return map;
    }

    /**
     * Runs after setTextOnClickListeners, once the views exist, because setDaySelected looks each
     * one up. It resets every day to false.
     */
    @AfterViews
    void init(){
        selectedDays = new ArrayList<>();
        map = new HashMap<>();
        map.put(Day.MONDAY, false);
        map.put(Day.TUESDAY, false);
        map.put(Day.WEDNESDAY, false);
        map.put(Day.THURSDAY, false);
        map.put(Day.FRIDAY, false);
        map.put(Day.SATURDAY, false);
        map.put(Day.SUNDAY, false);
        bind(map);
    }

    public void scaleDaysForPopUp(){
        for(TextView textView: textViews){
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension is applied as raw pixels.
            textView.setTextSize(0, getResources().getDimension(R.dimen._11ssp));
        }
    }

    @ViewsById({R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday, R.id.sunday})
    void setTextOnClickListeners(List<TextView> textViews){
        // A null list keeps the previous one, so in that case textViews must already have been set
        // by an earlier call.
        if(textViews != null){
            this.textViews = textViews;
        }
        for(final TextView textView : this.textViews){

            textView.setOnClickListener(new OnClickListener() {

                // The name is uppercased with Locale.US so it still matches the enum in locales
                // with other casing rules, such as Turkish, where "i" does not become "I"; for
                // example, id monday gives MONDAY.
                @Override
                public void onClick(View v) {
                    // the view's resource entry name is the day's enum name
                    Day key = Day.valueOf(getContext().getResources().getResourceEntryName(textView.getId()).toUpperCase(Locale.US));
                    // The stored value flips, false to true or back. handleSelectedDays must come
                    // after this update so the controller sees the new selection.
                    setDaySelected(key, !map.get(key).equals(true));
                    handleSelectedDays();
                }
            });
        }
    }

    /**
     * Replaces the map with a new one where all seven days are true, so a map handed in earlier
     * through bind is no longer updated by this view.
     */
    public void selectAllDays(){
        map = new HashMap<>();
        map.put(Day.MONDAY, true);
        map.put(Day.TUESDAY, true);
        map.put(Day.WEDNESDAY, true);
        map.put(Day.THURSDAY, true);
        map.put(Day.FRIDAY, true);
        map.put(Day.SATURDAY, true);
        map.put(Day.SUNDAY, true);
        bind(map);
    }

    /**
     * false styles selected days with the disabled drawable and the deselected color. The
     * selection itself is kept, and the rebind restyles every day.
     */
    public void setActive(boolean availabilityFlag){
        selectedDrawable = availabilityFlag ? R.drawable.day_selected : R.drawable.day_selected_disabled;
        selectedColor = availabilityFlag ? R.color.LearningReminder_selected: R.color.LearningReminder_deselected;
        bind(map);
    }

    public void setDaySelected(Day key, Boolean value){

        // The view is found by the id named after key.getDayName(), so each Day needs a view with
        // that id in the layout.
        TextView textView = (TextView) findViewById(UiUtils.getResourceId(getContext(), key.getDayName(), "id", getContext().getPackageName()));

        // value is unboxed here, so it must be non-null.
        if(value){
            textView.setTextColor(getResources().getColor(selectedColor));
            textView.setBackgroundResource(selectedDrawable);
            textView.requestLayout();
        } else {
            // Resource 0 removes the background.
            textView.setBackgroundResource(0);
            textView.setTextColor(getResources().getColor(R.color.LearningReminder_deselected));
        }
        // The map is written after the styling, so once the call returns it matches what the view
        // shows.
        map.put(key, value);
    }

    public void setDayAndTimePickerController(DayAndTimePickerController dayAndTimePickerController) {
        this.dayAndTimePickerController = dayAndTimePickerController;
    }
}
