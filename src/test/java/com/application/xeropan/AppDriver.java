package com.application.xeropan;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.WebServerService_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Drives the app in its tests: lets the main looper run while the stand-in server answers, signs a
 * trial user in as the onboarding does, and follows the activities that the app starts.
 */
public final class AppDriver {

    private AppDriver() {
    }

    public static XeropanApplication app() {
        return (XeropanApplication) RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper (and the clock) run for about the given time. */
    public static void idle(int millis) {
        for (int i = 0; i < millis / 50; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * A trial user who finished the onboarding (level chosen, pro offer seen), stored as
     * StartFragment stores it after the trial login.
     */
    public static UserDTO returningTrialUser() {
        XeropanApplication app = app();
        AtomicReference<UserDTO> result = new AtomicReference<>();
        WebServerService_.getInstance_(app).loginTutorial("android-id", "fcm", "device", "en", 1, 1, true, false,
                null, null, "en", false, new Callback<UserDTO>() {
                    @Override
                    public void success(UserDTO user, Response response) {
                        result.set(user);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        throw new AssertionError("trial login failed", error);
                    }
                });
        for (int i = 0; i < 100 && result.get() == null; i++) {
            idle(50);
        }
        UserDTO user = result.get();
        assertNotNull("no answer from the stand-in server", user);
        app.setContentLanguage(user.getLearnedLanguageCode());
        app.setAccessToken(user.getAccessToken());
        app.setUser(user);
        app.getSettings().setChosenLevel(1);
        app.getSettings().setOnBoardingProOfferShown(true);
        return user;
    }

    /** The island as the splash screen starts it for a user who is signed in. */
    public static GameActivity_ island(int millis) {
        Intent intent = new Intent(app(), GameActivity_.class).putExtra("fromSplashScreen", true);
        return start(GameActivity_.class, intent, millis);
    }

    /** Creates and shows the activity for the intent, then lets it load for the given time. */
    public static <T extends Activity> T start(Class<T> type, Intent intent, int millis) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(millis);
        return activity;
    }

    /** Starts the next activity that the given one started, which must be of the given type. */
    public static <T extends Activity> T follow(Activity from, Class<T> type, int millis) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started from " + from.getClass().getSimpleName(), next);
        assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(type.getName()));
        return start(type, next, millis);
    }
}
