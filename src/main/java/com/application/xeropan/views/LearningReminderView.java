/*
 * Shows and edits learning-reminder settings: which weekdays get a reminder, a weekday time, and
 * an optional separate weekend time. bind feeds incoming settings through processDays into
 * daysMap, chosenTime and weekendTime, which fill the day picker, the time picker and the weekend
 * toggle. Checking the toggle reveals the weekend time picker, with a height animation unless
 * scaleForPopUp has switched the view into popup mode. getLearningReminderSettings reads the
 * pickers back into a new DaysDTO via setDays. The view also acts as controller for its day and
 * time pickers, passing their enable and bind-finished events on to a LearningReminderController.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.application.xeropan.R;
import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.interfaces.DayAndTimePickerController;
import com.application.xeropan.interfaces.LearningReminderController;
import com.application.xeropan.models.dto.DaysDTO;
import com.application.xeropan.models.dto.LearningReminderSettings;
import com.application.xeropan.models.dto.PushInfoDTO;
import com.application.xeropan.models.enums.Day;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_learning_reminder)
public class LearningReminderView extends LinearLayout implements DayAndTimePickerController {

    /**
     * Written by setActive; only stored here, with the real effect applied to the pickers and the
     * toggle.
     */
    private  boolean touchingEnabled = true;
    private static final float POPUP_SCALE = 1.1f;
    /**
     * Duration in milliseconds for both the weekend picker animation and the toggle-container
     * animation.
     */
    private static final int ANIM_TIME = 300;
    /**
     * Set by scaleForPopUp and never cleared. While true, the weekend picker is shown or hidden
     * without a height animation.
     */
    private boolean isPopUp;

    @ViewById
    RelativeLayout root;

    @ViewById
    View clickTrap;

    @Bean
    ResourceManager resourceManager;

    @ViewById
    RelativeLayout switchContainer;

    @ViewById
    RelativeLayout textContainer;

    @ViewById
    LinearLayout weekendTimeToggleContainer;
    @ViewById
    LinearLayout weekendTimePickerContainer;
    @ViewById
    DayPickerView dayPicker;
    @ViewById
    TimePickerView timePicker;
    @ViewById
    TimePickerView weekendTimePicker;
    @ViewById
    TextView reminderSubTitle;
    @ViewById
    TextView reminderTitle;
    @ViewById
    TextView settingName;
    @ViewById
    SwitchCompat weekendTimeToggle;
    @ViewById
    FrameLayout learningReminderDivider;

    /**
     * Returned by getCurrentTimeInString if formatting or parsing the current time throws.
     */
    private static String DEFAULT_TIME = "19:00";
    /**
     * Weekday reminder time, shared by processDays, bind, setDays and getLearningReminderSettings.
     */
    private String chosenTime;
    /**
     * Saturday/Sunday reminder time. Cleared when the weekend toggle is unchecked.
     */
    private String weekendTime;

    /**
     * Receives every intermediate height of the weekend time picker during animateWeekendPicker,
     * so a popup host can resize along with it.
     */
    public interface AnimationListener {
        void valueAnimated(int height);
    }

    private AnimationListener animationListener;
    private LearningReminderSettings learningReminderSettings;
    /**
     * Maps each day to whether it has a time. processDays writes all seven entries each call, and
     * bind hands the map to the day picker.
     */
    private HashMap<Day, Boolean> daysMap = new HashMap<>();
    private LearningReminderController learningReminderController;

    public LearningReminderView(Context context) {
        super(context);
    }

    public LearningReminderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LearningReminderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each weekday with a time overwrites chosenTime, so the last non-null one wins. For example,
     * Monday "08:00" and Friday "20:00" leave chosenTime "20:00". Sunday likewise wins over
     * Saturday for weekendTime. If no day has a time, the fields keep their earlier values.
     */
    private void processDays(DaysDTO daysDTO) {
        if (daysDTO.getMonday() != null) {
            chosenTime = daysDTO.getMonday();
            daysMap.put(Day.MONDAY, true);
        } else {
            daysMap.put(Day.MONDAY, false);
        }

        if (daysDTO.getTuesday() != null) {
            chosenTime = daysDTO.getTuesday();
            daysMap.put(Day.TUESDAY, true);
        } else {
            daysMap.put(Day.TUESDAY, false);
        }

        if (daysDTO.getWednesday() != null) {
            chosenTime = daysDTO.getWednesday();
            daysMap.put(Day.WEDNESDAY, true);
        } else {
            daysMap.put(Day.WEDNESDAY, false);
        }

        if (daysDTO.getThursday() != null) {
            chosenTime = daysDTO.getThursday();
            daysMap.put(Day.THURSDAY, true);
        } else {
            daysMap.put(Day.THURSDAY, false);
        }

        if (daysDTO.getFriday() != null) {
            chosenTime = daysDTO.getFriday();
            daysMap.put(Day.FRIDAY, true);
        } else {
            daysMap.put(Day.FRIDAY, false);
        }

        if (daysDTO.getSaturday() != null) {
            weekendTime = daysDTO.getSaturday();
            daysMap.put(Day.SATURDAY, true);
        } else {
            daysMap.put(Day.SATURDAY, false);
        }

        if (daysDTO.getSunday() != null) {
            weekendTime = daysDTO.getSunday();
            daysMap.put(Day.SUNDAY, true);
        } else {
            daysMap.put(Day.SUNDAY, false);
        }
    }

    /**
     * Only days selected in the day picker are set on daysDTO; the others are not touched. Monday
     * to Friday always get chosenTime.
     */
    private void setDays(DaysDTO daysDTO) {

        for (Day day : dayPicker.getSelectedDays()) {
            switch (day) {

                case SUNDAY:
                    // A weekend day takes the weekend time only while the weekend picker container
                    // is visible; otherwise it gets chosenTime. If that weekend time is null, the
                    // current half-hour time is used, for example "14:30".
                    String sundayTime = useWeekendTime() ? (weekendTime != null ? weekendTime : getCurrentTimeInString()) : chosenTime;
                    daysDTO.setSunday(sundayTime);
                    break;
                case MONDAY:
                    daysDTO.setMonday(chosenTime);
                    break;
                case TUESDAY:
                    daysDTO.setTuesday(chosenTime);
                    break;
                case WEDNESDAY:
                    daysDTO.setWednesday(chosenTime);
                    break;
                case THURSDAY:
                    daysDTO.setThursday(chosenTime);
                    break;
                case FRIDAY:
                    daysDTO.setFriday(chosenTime);
                    break;
                case SATURDAY:
                    String saturdayTime = useWeekendTime() ? (weekendTime != null ? weekendTime : getCurrentTimeInString()) : chosenTime;
                    daysDTO.setSaturday(saturdayTime);
                    break;
            }

        }
    }

    /**
     * Selects every day and rebinds the time picker with null only when its selection differs from
     * the current rounded time.
     */
    private void setDefaultValues() {
        dayPicker.selectAllDays();
        if (timePicker.getSelectedTime() != null && !timePicker.getSelectedTime().equals(getCurrentTimeInString())) {
            timePicker.bind(null, false);
        }
    }

    /**
     * The weekend picker container's visibility is what decides whether Saturday and Sunday use
     * their own time.
     */
    private boolean useWeekendTime() {
        return weekendTimePickerContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public DayPickerView getDayPicker() {
        return dayPicker;
    }

    public TimePickerView getTimePicker() {
        return timePicker;
    }

    public TimePickerView getWeekendTimePicker() {
        return weekendTimePicker;
    }

    public SwitchCompat getWeekendTimeToggle() {
        return weekendTimeToggle;
    }

    public void selectAllDays() {
        dayPicker.selectAllDays();
    }

    /**
     * out=true grows the weekend picker from its current height to the main time picker's height.
     * out=false shrinks it to 0 and hides its container when done.
     */
    public void animateWeekendPicker(boolean out) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(weekendTimePicker.getHeight(), out ? timePicker.getHeight() : 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                int newHeight = (int) value;

                ((LinearLayout.LayoutParams) weekendTimePicker.getLayoutParams()).height = newHeight;
                weekendTimePicker.requestLayout();

                if (animationListener != null) {
                    // Each frame's height is also passed on, so a popup host can track the change.
                    animationListener.valueAnimated(newHeight);
                }
            }
        });
        valueAnimator.setDuration(ANIM_TIME);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The toggle stays unclickable while animating, so a second toggle cannot start an
                // overlapping animation.
                weekendTimeToggle.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                weekendTimeToggle.setClickable(true);

                if (!out) {
                    // The container is hidden only after the shrink ends, so the collapse stays
                    // visible.
                    weekendTimePickerContainer.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * Runs on the UI thread. The time picker shows chosenTime, else weekendTime, else the current
     * rounded time. The weekend picker itself is not bound here.
     */
    @UiThread
    public void bind(LearningReminderSettings learningReminderSettings, boolean remindersEnabled) {
        processDays(learningReminderSettings.getDays());

        String timeToBind = chosenTime != null ? chosenTime : (weekendTime != null ? weekendTime : getCurrentTimeInString());
        timePicker.bind(timeToBind, false);
        dayPicker.bind(daysMap);

        PushInfoDTO learningReminderPushInfo = learningReminderSettings.getPushInfoByType("practice_reminder");
        PushInfoDTO weekendReminderPushInfo = learningReminderSettings.getPushInfoByType("weekend");

        // The toggle is enabled only if a weekend day is selected, reminders are on and the
        // practice_reminder push info exists and is enabled. A missing push info counts as
        // disabled.
        boolean weekendTimeToggleEnabled = dayPicker.containsWeekend() && remindersEnabled && (learningReminderPushInfo != null ? learningReminderPushInfo.getEnabled() : false);
        // The checked state ignores the day selection. Checking the toggle fires the listener set
        // in init, which reveals the weekend picker.
        boolean weekendTimeToggleChecked = remindersEnabled && (weekendReminderPushInfo != null ? weekendReminderPushInfo.getEnabled() : false);

        this.weekendTimeToggle.setEnabled(weekendTimeToggleEnabled);
        this.weekendTimeToggle.setChecked(weekendTimeToggleChecked);


        if(!remindersEnabled) {
            // setActive(false) also unchecks and disables the toggle, overriding the two settings
            // just made.
            setActive(false);
        }
    }

    @UiThread
    public void bindTimePickerWithDefaultTime() {
        this.timePicker.bind(getCurrentTimeInString(), false);
        this.weekendTimePicker.bind(getCurrentTimeInString(), false);
    }

    // Current time rounded down to the half hour, e.g. "14:00" or "14:30".
    public String getCurrentTimeInString() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        try {
            // Rounds down to the half hour, so 14:47 becomes "14:30". Any exception falls back to
            // DEFAULT_TIME.
            String currentTime = simpleDateFormat.format(new Date());
            String[] chunks = currentTime.split(":");

            int minutes = Integer.parseInt(chunks[1]);
            if (minutes < 30) {
                return chunks[0] + ":00";
            } else {
                return chunks[0] + ":30";
            }
        } catch (Exception e) {
            return DEFAULT_TIME;
        }
    }

    /**
     * With timePickerBindFinished true, both times become the current rounded time and every day
     * is selected. Otherwise both come from the pickers. Either way it overwrites chosenTime,
     * weekendTime and the stored settings.
     */
    public LearningReminderSettings getLearningReminderSettings(boolean timePickerBindFinished) {
        DaysDTO daysDTO = new DaysDTO();
        chosenTime = timePickerBindFinished ? getCurrentTimeInString() : timePicker.getSelectedTime();
        weekendTime = timePickerBindFinished ? getCurrentTimeInString() : weekendTimePicker.getSelectedTime();
        if(timePickerBindFinished) {
            selectAllDays();
        }
        setDays(daysDTO);

        // The returned settings always carry an empty push-info list; only the days and times are
        // filled.
        List<PushInfoDTO> pushInfoDTOS = new ArrayList<>();

        learningReminderSettings = new LearningReminderSettings(daysDTO, pushInfoDTOS);

        return learningReminderSettings;
    }

    /**
     * Runs once the child views are injected, because every step below uses them.
     */
    @AfterViews
    void init() {
        Log.d("LearningReminder", "prepare succesful");
        weekendTimeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The container is made visible before the animation so its height change can
                    // be seen.
                    weekendTimePickerContainer.setVisibility(VISIBLE);

                    if (!isPopUp) {
                        animateWeekendPicker(true);
                    }

                    // The picker keeps its own selection if it has one and otherwise falls back to
                    // weekendTime.
                    weekendTimePicker.bind(weekendTimePicker.getSelectedTime() != null ? weekendTimePicker.getSelectedTime() : weekendTime, true);
                } else {
                    // Clearing the weekend time means that re-checking the toggle binds the picker
                    // from its own selection or from null.
                    weekendTime = null;
                    if(isPopUp) {
                        weekendTimePickerContainer.setVisibility(GONE);
                    } else {
                        animateWeekendPicker(false);
                    }
                }
            }
        });

        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the gradient size is set once, after the first
                // layout, when root has a real width.
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                timePicker.setGradientSize(root.getWidth());
                weekendTimePicker.setGradientSize(root.getWidth());
            }
        });

        // This view receives the pickers' callbacks: setReminderEnabled, setWeekendSectionEnabled
        // and timePickerBindFinished.
        dayPicker.setDayAndTimePickerController(this);
        timePicker.setDayAndTimePickerController(this);

        reminderTitle.setText(resourceManager.getLearningReminderTitle(getContext()));
    }

    /**
     * Switches to the compact popup layout and popup mode. It shows the weekend toggle row without
     * animation, hides the click trap, tightens margins and text sizes, and swaps in the popup
     * title and subtitle. The margins are set absolutely, so a repeat call gives the same layout.
     */
    public void scaleForPopUp(AnimationListener animationListener) {
        isPopUp = true;
        this.animationListener = animationListener;
        setWeekendTimeToggleContainerVisibility(true, false, null);
        clickTrap.setVisibility(GONE);
        LinearLayout.MarginLayoutParams linearLayoutParams = (LinearLayout.MarginLayoutParams) reminderTitle.getLayoutParams();
        linearLayoutParams.setMargins((int) getResources().getDimension(R.dimen._10sdp), (int) getResources().getDimension(R.dimen._16sdp), (int) getResources().getDimension(R.dimen._10sdp), 0);
        reminderTitle.setLayoutParams(linearLayoutParams);
        FrameLayout.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) reminderSubTitle.getLayoutParams();
        marginLayoutParams.setMargins((int) getResources().getDimension(R.dimen._26sdp), (int) getResources().getDimension(R.dimen._14sdp), (int) getResources().getDimension(R.dimen._26sdp), (int) getResources().getDimension(R.dimen._12sdp));
        reminderSubTitle.setLayoutParams(marginLayoutParams);
        dayPicker.scaleDaysForPopUp();
        marginLayoutParams = (MarginLayoutParams) dayPicker.getLayoutParams();
        marginLayoutParams.setMargins((int) getResources().getDimension(R.dimen._8sdp), 0, (int) getResources().getDimension(R.dimen._8sdp), 0);
        marginLayoutParams.height = (int) getResources().getDimension(R.dimen._42sdp);
        dayPicker.setLayoutParams(marginLayoutParams);
        dayPicker.requestLayout();

        ((LinearLayout) switchContainer.getParent()).setWeightSum(1);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.8f);
        textContainer.setLayoutParams(params);
        params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.2f);
        switchContainer.setLayoutParams(params);

        settingName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._11ssp));
        reminderSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._11ssp));
        reminderTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._16ssp));
        timePicker.onPopUp();
        weekendTimePicker.onPopUp();
        reminderTitle.setText(StringUtils.parseEmoji(resourceManager.getLearningReminderPopupTitle(getContext())));
        reminderSubTitle.setText(getResources().getString(R.string.LearningReminder_reminder_subtitle_popup));
        requestLayout();
    }

    /**
     * Passes the state to both pickers. Enabling with no day selected restores the defaults of all
     * days. Disabling unchecks the toggle, which through its listener hides the weekend picker and
     * clears weekendTime.
     */
    public void setActive(boolean touchingEnabled) {
        this.touchingEnabled = touchingEnabled;
        dayPicker.setActive(touchingEnabled);
        timePicker.setActive(touchingEnabled);
        timePicker.setTouchEnabled(touchingEnabled);

        if(touchingEnabled) {
            if(dayPicker.isSelectedDaysCollectionEmpty()) {
                setDefaultValues();
            }
        }

        if (!touchingEnabled) {
            weekendTimeToggle.setChecked(false);
        }
        // The toggle can be used only while active and with a weekend day selected.
        weekendTimeToggle.setEnabled(touchingEnabled && dayPicker.containsWeekend());
    }


    @Override
    public void setReminderEnabled(boolean enabled) {
        // Events are dropped while no controller is set.
        if(learningReminderController != null) {
            learningReminderController.reminderEnabled(enabled);
        }
    }

    @Override
    public void setWeekendSectionEnabled(boolean enabled) {
        // The toggle's enabled state follows whether a weekend day is selected. If the weekend
        // picker is showing and the weekend is deselected, unchecking the toggle makes its
        // listener hide the picker.
        weekendTimeToggle.setEnabled(dayPicker.containsWeekend());
        if (weekendTimePickerContainer.getVisibility() == View.VISIBLE) {
            if (!dayPicker.containsWeekend()) {
                weekendTimeToggle.setChecked(false);
            }
        }
    }

    @Override
    public void timePickerBindFinished() {
        if(learningReminderController != null) {
            learningReminderController.reminderBindFinished();
        }
    }

    /**
     * clickTrap is null until the views are injected, so calls before then do nothing.
     */
    public void setClickTrap(boolean show) {
        if(clickTrap != null) {
            clickTrap.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * The animated path fades the toggle row while moving its height between its current value and
     * the day-picker height. A shown row becomes visible at the start; a hidden one goes GONE at
     * the end, with the divider set INVISIBLE. The callback runs only when the animation ends, not
     * on the instant path or the early return.
     */
    public void setWeekendTimeToggleContainerVisibility(final boolean show, boolean animate, final SimpleSuccessCallback callback){
        if(weekendTimeToggleContainer == null) {
            return;
        }

        if(animate) {
            int contentHeight = Math.round(getResources().getDimension(R.dimen.LearningReminder_day_picker_height));

            int currentHeight = weekendTimeToggleContainer.getHeight();
            int newHeight = show ? contentHeight : 0;

            // When showing, alpha goes 0 to 1 and height goes from current to contentHeight; when
            // hiding, the reverse, to 0.
            float alpha = show ? 0 : 1;
            float alphaTo = show ? 1 : 0;

            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(weekendTimeToggleContainer , View.ALPHA, alpha, alphaTo);
            ValueAnimator heightAnimator = ValueAnimator.ofFloat(currentHeight, newHeight);
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    ((LinearLayout.LayoutParams) weekendTimeToggleContainer.getLayoutParams()).height = (int) animatedValue;
                    weekendTimeToggleContainer.requestLayout();
                }
            });
            // The set's duration and interpolator apply to both the height and the alpha animator,
            // which play together.
            animatorSet.setDuration(ANIM_TIME);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if(weekendTimeToggleContainer != null && !show) {
                        weekendTimeToggleContainer.setVisibility(GONE);
                        learningReminderDivider.setVisibility(INVISIBLE);
                    }

                    if(callback != null) {
                        callback.success();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    if(weekendTimeToggleContainer != null && show) {
                        weekendTimeToggleContainer.setVisibility(VISIBLE);
                        learningReminderDivider.setVisibility(VISIBLE);
                    }
                }
            });
            animatorSet.play(heightAnimator).with(alphaAnimator);
            animatorSet.start();
        } else {
            weekendTimeToggleContainer.setVisibility(show ? VISIBLE : GONE);
            learningReminderDivider.setVisibility(show ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * A null controller makes the forwarded picker events silently ignored.
     */
    public void setLearningReminderController(LearningReminderController learningReminderController) {
        this.learningReminderController = learningReminderController;
    }
}
