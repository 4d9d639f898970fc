package com.application.xeropan.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.application.xeropan.AppDriver;
import com.application.xeropan.ClassRoomOnboardingActivity_;
import com.application.xeropan.R;
import com.application.xeropan.SettingsActivity_;
import com.application.xeropan.SingletonBeans;
import com.application.xeropan.classroom.activity.ClassRoomPagerActivity_;
import com.application.xeropan.classroom.model.AlreadyClassMemberEvent;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.ShowClassNotFoundExplanationPopupEvent;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.fragments.ClassroomJoinDialogActivity_;
import com.application.xeropan.models.dto.UserDTO;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Joining a class by its code, as Settings opens the join dialog, and the onboarding after it. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomJoinTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Before
    public void freshBeans() {
        SingletonBeans.forget();
    }

    /** What the join dialog hands to the screens behind it on the bus. */
    public static final class BusEvents {
        final List<Object> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(AlreadyClassMemberEvent event) {
            events.add(event);
        }

        @Subscribe
        public void on(ShowClassNotFoundExplanationPopupEvent event) {
            events.add(event);
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            AppDriver.idle(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The signed-in trial user joins the class with code ABC123 as a student. */
    public static Student join(UserDTO user) {
        return AppDriver.await(cb -> ClassRoomWebServerService_.getInstance_(AppDriver.app()).joinToClassWithoutInvitationToken("ABC123",
                new Student(user.getName(), AppDriver.app().getAccessToken(), null, null, 0, user.getId(), 0, "", new ArrayList<>(), "trial"), cb));
    }

    /** Picks the first of the topics that the class's onboarding lists and goes on. */
    private static void chooseFirstTopic(Activity onboarding) {
        ViewGroup topics = onboarding.findViewById(R.id.topInterestChooser);
        waitFor(() -> topics.getChildCount() > 0);
        topics.getChildAt(0).findViewById(R.id.root).performClick();
        AppDriver.idle(100);
        onboarding.findViewById(R.id.continueButton).findViewById(R.id.uxButtonRoot).performClick();
    }

    private static ClassroomJoinDialogActivity_ openJoinDialog() {
        return AppDriver.start(ClassroomJoinDialogActivity_.class, ClassroomJoinDialogActivity_.intent(AppDriver.app()).get(), 300);
    }

    private static void typeCode(Activity dialog, String code) {
        ((EditText) dialog.findViewById(R.id.codeInputEditText)).setText(code);
    }

    private static String label(Activity dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Ticks the terms and the privacy policy, then presses Join. */
    private static void acceptAndJoin(Activity dialog) {
        ViewGroup boxes = dialog.findViewById(R.id.checkBoxContainer);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            boxes.getChildAt(i).findViewById(R.id.checkBox).performClick();
        }
        dialog.findViewById(R.id.nextButton).findViewById(R.id.uxButtonRoot).performClick();
    }

    @Test
    public void joiningByCodeGoesOnToChoosingTopics() {
        AppDriver.returningTrialUser();
        ClassroomJoinDialogActivity_ dialog = openJoinDialog();
        typeCode(dialog, "abc123");
        waitFor(() -> label(dialog, R.id.secondLabel).equals("Ms. Kovacs"));

        acceptAndJoin(dialog);
        waitFor(dialog::isFinishing);
        assertEquals(1, Shadows.shadowOf(dialog).getResultCode());
        Student student = AppDriver.app().getStudent();
        assertNotNull(student);

        // Settings opens the onboarding for the class the dialog left in ClassRoomDataHolder.
        Intent intent = ClassRoomOnboardingActivity_.intent(AppDriver.app())
                .classRoom(ClassRoomDataHolder.getClassroomToJoin())
                .student(null)
                .isNameChooserAndLoginNeeded(AppDriver.app().getUser_2().getClassroomInfo().isNeedToShowChangeNameScreen())
                .get();
        ClassRoomOnboardingActivity_ onboarding = AppDriver.start(ClassRoomOnboardingActivity_.class, intent, 300);
        chooseFirstTopic(onboarding);

        waitFor(onboarding::isFinishing);
        assertEquals(1, AppDriver.app().getStudent().getInterestsByClassroomLanguageCode("en").size());
        assertTrue(AppDriver.app().getSettings().isClassroomInterestChooserShown());
    }

    @Test
    public void fromAnInvitationLinkTheClassIsJoinedWithTheChosenTopics() {
        AppDriver.returningTrialUser();
        ClassRoomDTO found = AppDriver.await(cb -> ClassRoomWebServerService_.getInstance_(AppDriver.app()).getClassByCode("ABC123", cb));

        // As the island opens it for a class found by the link's code: not a student yet.
        Intent intent = ClassRoomOnboardingActivity_.intent(AppDriver.app())
                .classRoom(found)
                .student(null)
                .showClassroomImmediately(true)
                .isNameChooserAndLoginNeeded(AppDriver.app().getUser_2().getClassroomInfo().isNeedToShowChangeNameScreen())
                .get();
        ClassRoomOnboardingActivity_ onboarding = AppDriver.start(ClassRoomOnboardingActivity_.class, intent, 300);
        chooseFirstTopic(onboarding);

        waitFor(() -> Shadows.shadowOf(onboarding).peekNextStartedActivity() != null);
        AppDriver.follow(onboarding, ClassRoomPagerActivity_.class, 300);
        assertEquals(1, AppDriver.app().getStudent().getInterestsByClassroomLanguageCode("en").size());
        assertTrue(AppDriver.app().getUser_2().isClassroomMember());
    }

    @Test
    public void codesThatLeadToNoJoinableClassAreExplained() {
        AppDriver.returningTrialUser();
        BusEvents bus = new BusEvents();
        ServiceBus.register(bus);
        // Opened from the settings' join row (its ripple layout hands the tap to its child).
        SettingsActivity_ settings = AppDriver.start(SettingsActivity_.class, SettingsActivity_.intent(AppDriver.app()).get(), 1000);
        ((ViewGroup) settings.findViewById(R.id.joinToClassroom).findViewById(R.id.rippleView)).getChildAt(0).performClick();
        AppDriver.idle(100);
        ClassroomJoinDialogActivity_ dialog = AppDriver.follow(settings, ClassroomJoinDialogActivity_.class, 300);

        typeCode(dialog, "zzz999");
        waitFor(() -> label(dialog, R.id.firstLabel).equals("There is no class with this code."));
        acceptAndJoin(dialog);
        AppDriver.idle(300);
        assertFalse(dialog.isFinishing());

        // A school teacher's class: this user may not join it, and the label says why on a tap.
        typeCode(dialog, "SCH456");
        waitFor(() -> label(dialog, R.id.firstLabel).equals("You cannot join this class. Why?"));
        dialog.findViewById(R.id.firstLabel).performClick();
        assertTrue(dialog.isFinishing());
        assertTrue(bus.events.get(0) instanceof ShowClassNotFoundExplanationPopupEvent);
        // The settings screen, in view again, explains it.
        AppDriver.idle(300);
        assertEquals(settings.getString(R.string.classroom_join_popup_error_explanation_title_for_b2c_user),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        assertNull(AppDriver.app().getStudent());
        ServiceBus.unregister(bus);
    }

    @Test
    public void joiningAClassAgainReportsThatTheUserIsAlreadyAMember() {
        UserDTO user = AppDriver.returningTrialUser();
        join(user);
        BusEvents bus = new BusEvents();
        ServiceBus.register(bus);

        ClassroomJoinDialogActivity_ dialog = openJoinDialog();
        typeCode(dialog, "ABC123");
        waitFor(() -> label(dialog, R.id.secondLabel).equals("Ms. Kovacs"));
        acceptAndJoin(dialog);

        waitFor(dialog::isFinishing);
        assertTrue(bus.events.get(0) instanceof AlreadyClassMemberEvent);
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(dialog).getResultCode());
        ServiceBus.unregister(bus);
    }
}
