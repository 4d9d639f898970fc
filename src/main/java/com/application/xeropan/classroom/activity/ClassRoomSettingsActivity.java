/*
 * Shows and saves a student's two classroom notification settings: reminders about new assignments
 * and reminders before assignment deadlines. On startup it reads the current student from the
 * application, sizes the notch spacer, sets up the title bar and fetches the stored settings for
 * the class in the background. The result fills both toggles and fades the content in. Each toggle
 * change updates its own flag and sends both flags back to the server. A student-not-found event
 * from the event bus shows a popup whose button closes the screen.
 */
package com.application.xeropan.classroom.activity;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.application.xeropan.R;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.model.StudentNotFoundEvent;
import com.application.xeropan.classroom.model.StudentSettings;
import com.application.xeropan.classroom.utils.ClassRoomErrorHandler;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.StudentNotFoundInClassEvent;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.NewSettingToggleView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.greenrobot.eventbus.Subscribe;

@EActivity(R.layout.activity_classroom_settings)
public class ClassRoomSettingsActivity extends XActivity {
    public static final int CLASSROOM_SETTINGS_ACTIVITY_REQUEST_CODE = 132;

    /**
     * Toggle rows; their labels, states and listeners are set in initSettings once the server
     * answers.
     */
    @ViewById
    NewSettingToggleView newAssignmentsReminder, deadlineReminder;

    /**
     * settingsContentContainer is faded in after the settings load; notchContainer is resized or
     * hidden by initNotchIfNeeded.
     */
    @ViewById
    FrameLayout divider, settingsContentContainer, notchContainer;

    /**
     * classId goes with both the read and the update request, so this screen needs it in its
     * launch extras.
     */
    @Extra
    protected String classId, classRoomName;

    @Extra
    protected boolean openedFromIsland;

    TitleBar titleBar;
    private Student student;

    SimplePopupHelper simplePopupHelper;
    /**
     * Last known state of both flags. Every update sends both, so they are seeded from the server
     * before any toggle can change one.
     */
    private boolean isNotificationAboutNewAssignments, isNotificationBeforeAssignmentDeadline;
    /**
     * Used both as the delay before the fade-in and as the fade duration.
     */
    private final int FADE_IN_TIME = 200;

    /**
     * The title bar is a fragment, so it may be absent; it is only set up when found, and its back
     * button simply finishes the activity.
     */
    private void bindTitleBar() {
        titleBar = (TitleBar) getSupportFragmentManager().findFragmentById(R.id.titleBar);
        if (titleBar != null) {
            titleBar.init(this, getResources().getString(R.string.classroom_settings_titlebar_title));
            titleBar.customizeToolbar(R.color.ux_general_blue, R.color.white);
            titleBar.setBackgroundColor(R.color.ux_general_blue);
            titleBar.setBackIcon(R.drawable.new_back_arrow_white);
            titleBar.setBackListener(v -> finish());
        }
    }

    /**
     * Uses the application's base-context resources when the application is set, otherwise the
     * activity's own.
     */
    @Override
    public Resources getResourcesForString() {
        return app != null ? app.getBaseContext().getResources() : super.getResources();
    }

    /**
     * Order matters: student must be set before getStudentSettings reads its id and token, and the
     * popup helper must exist before any not-found event can show a dialog.
     */
    @AfterViews
    void init() {
        this.student = app.getStudent();
        initNotchIfNeeded();
        simplePopupHelper = new SimplePopupHelper();
        bindTitleBar();
        getStudentSettings();
    }

    /**
     * Runs on the main thread because it touches views. The flags are stored before the toggles
     * are bound, so a listener that fires right away sends the server's value for the other flag.
     */
    @UiThread
    void initSettings(StudentSettings studentSettings) {
        isNotificationAboutNewAssignments = studentSettings.isNotificationAboutNewAssignments();
        isNotificationBeforeAssignmentDeadline = studentSettings.isNotificationBeforeAssignmentDeadline();
        newAssignmentsReminder.bindToggle(getResourcesForString().getString(R.string.notification_new_assignments),
                studentSettings.isNotificationAboutNewAssignments(), getOnCheckedChangeListenerForNewAssignments());
        deadlineReminder.bindToggle(getResourcesForString().getString(R.string.notification_assignment_deadline),
                studentSettings.isNotificationBeforeAssignmentDeadline(), getOnCheckedChangeListenerForAssignmentsDeadline());

        // The content waits FADE_IN_TIME (200 ms) and then fades in over the same value.
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> AnimationHelper.alphaFadeInAnimation(settingsContentContainer, FADE_IN_TIME),
                FADE_IN_TIME
        );
    }

    @UiThread
    void showStudentNotFoundPopup() {
        // Skips the dialog while the inherited started flag is false, so no popup is opened for a
        // screen that is not started.
        if (!started) return;

        simplePopupHelper.showWordInfoDialog(
                this,
                getResources().getString(R.string.popup_classroom_service_timeout_title),
                getResources().getString(R.string.popup_classroom_service_timeout_description),
                getResources().getString(R.string.popup_classroom_service_timeout_button_label),
                null,
                0,
                view -> {
                    // Closes the dialog before finishing the activity.
                    simplePopupHelper.closeDialogs();
                    finish();
                },
                null,
                false
        );
    }

    @Override
    @Subscribe
    public void onStudentNotFoundEvent(StudentNotFoundEvent event) {
        showStudentNotFoundPopup();
    }

    @Subscribe
    public void onStudentNotFoundInClassEvent(StudentNotFoundInClassEvent event) {
        showStudentNotFoundPopup();
    }

    /**
     * Runs off the main thread. It builds a settings object from the current field values, not
     * from the toggle that changed, so both preferences are always sent together.
     */
    @Background
    void updateStudentSettings() {
        StudentSettings studentSettings = new StudentSettings(isNotificationAboutNewAssignments, isNotificationBeforeAssignmentDeadline);
        classRoomWebServerService.updateStudentSettings((int) student.getExternalId(), classId, studentSettings, student.getToken(), new Callback<StudentSettings>() {
            @Override
            public void success(StudentSettings studentSettings, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the handler gets a retry action that repeats this update and reads
                // the flags again at that time.
                ClassRoomErrorHandler.handleError(error, ClassRoomSettingsActivity.this, () -> updateStudentSettings());
            }
        });
    }

    /**
     * Example: unchecking the deadline toggle sets its flag to false and sends the new-assignment
     * flag unchanged.
     */
    private CompoundButton.OnCheckedChangeListener getOnCheckedChangeListenerForAssignmentsDeadline() {
        return (compoundButton, checked) -> {
            this.isNotificationBeforeAssignmentDeadline = checked;
            updateStudentSettings();
        };
    }

    private CompoundButton.OnCheckedChangeListener getOnCheckedChangeListenerForNewAssignments() {
        return (compoundButton, checked) -> {
            this.isNotificationAboutNewAssignments = checked;
            updateStudentSettings();
        };
    }

    /**
     * The listener removes itself on its first layout pass, so the check runs once. With a notch
     * the spacer's height becomes the notch height, otherwise the spacer is hidden.
     */
    private void initNotchIfNeeded() {
        notchContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Guards against a layout pass that comes after the view reference is cleared.
                if (notchContainer != null) {
                    notchContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (UiUtils.hasNotch(ClassRoomSettingsActivity.this)) {
                        notchContainer.getLayoutParams().height = UiUtils.getNotchHeight(ClassRoomSettingsActivity.this);
                        notchContainer.requestLayout();
                    } else {
                        notchContainer.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Runs off the main thread; on success the loaded settings go to initSettings, on failure the
     * handler is given a retry that repeats this fetch.
     */
    @Background
    void getStudentSettings() {
        classRoomWebServerService.getStudentSettings((int) student.getExternalId(), classId, student.getToken(), new Callback<StudentSettings>() {
            @Override
            public void success(StudentSettings studentSettings, Response response) {
                initSettings(studentSettings);
            }

            @Override
            public void failure(RetrofitError error) {
                ClassRoomErrorHandler.handleError(error, ClassRoomSettingsActivity.this, () -> getStudentSettings());

            }
        });
    }
}
