package com.application.xeropan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.fragments.StartFragment;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.WebServerService_;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;

import org.androidannotations.api.BackgroundExecutor;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import server.BackendServer;

/**
 * Drives the app in its tests: lets the main looper run while the stand-in server answers, signs a
 * trial user in as the onboarding does, and follows the activities that the app starts.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** The screens that the driver started and that are still open, the latest last. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * Closes the screens that the driver started, the latest first, as when the user leaves the
     * app: each is paused, stopped and destroyed, and so leaves the app's event bus (one that
     * Robolectric keeps alive would hear what the test does next).
     */
    public static void endScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.remove(i).close();
        }
    }

    /**
     * Ends the test: closes its screens, lets the work that they left running (background tasks,
     * requests to the stand-in) finish while the test's looper still runs, and forgets the
     * singleton beans, so that the next test's application (made before its set-up) makes its own.
     */
    public static void endTest() {
        endScreens();
        ThreadPoolExecutor background = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        for (int i = 0; i < 100 && (background.getActiveCount() > 0 || requesting()); i++) {
            idle(50);
        }
        idle(100);
        SingletonBeans.forget();
    }

    /** Whether a request is on its way: Retrofit names its thread after the request while it runs. */
    private static boolean requesting() {
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().startsWith("Retrofit-") && !t.getName().equals("Retrofit-Idle"));
    }

    private static <T extends Activity> ActivityController<T> opened(ActivityController<T> screen) {
        screens.add(screen);
        return screen;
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
        return returningTrialUser("android-id");
    }

    /** The same, signed up from the device with this android id, by which the stand-in server puts a new user in its A/B groups. */
    public static UserDTO returningTrialUser(String androidId) {
        return returningTrialUser(androidId, "en");
    }

    /** The same, for a learner of English whose phone speaks language. */
    public static UserDTO returningTrialUser(String androidId, String language) {
        XeropanApplication app = app();
        UserDTO user = await(cb -> WebServerService_.getInstance_(app).loginTutorial(androidId, "fcm", "device", language,
                1, 1, true, false, null, null, "en", false, cb));
        assertNotNull("no answer from the stand-in server", user);
        app.setContentLanguage(user.getLearnedLanguageCode());
        app.setAccessToken(user.getAccessToken());
        app.setUser(user);
        app.getSettings().setChosenLevel(1);
        app.getSettings().setOnBoardingProOfferShown(true);
        return user;
    }

    /**
     * Calls a service method with a callback and lets the main looper run until it answers (up to 5 s);
     * returns the answer. A failure, or no answer, fails the test.
     */
    public static <T> T await(Consumer<Callback<T>> call) {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicBoolean answered = new AtomicBoolean();
        call.accept(new Callback<T>() {
            @Override
            public void success(T answer, Response response) {
                result.set(answer);
                answered.set(true);
            }

            @Override
            public void failure(RetrofitError error) {
                throw new AssertionError("the stand-in server answered with an error", error);
            }
        });
        for (int i = 0; i < 100 && !answered.get(); i++) {
            idle(50);
        }
        assertTrue("no answer from the stand-in server", answered.get());
        return result.get();
    }

    /** The launcher's intent, which starts SplashActivity_. */
    public static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** Starts SplashActivity_ with the intent and waits until the onboarding's start page shows. */
    public static StartFragment onboarding(Intent intent) {
        SplashActivity_ splash = opened(Robolectric.buildActivity(SplashActivity_.class, intent).setup()).get();
        StartFragment start = null;
        for (int i = 0; i < 50 && start == null; i++) {
            idle(100);
            for (Fragment fragment : splash.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof StartFragment && fragment.isVisible()) {
                    start = (StartFragment) fragment;
                }
            }
        }
        assertNotNull("the onboarding did not open", start);
        return start;
    }

    /** Starts the app from the launcher; the intent of the activity that the splash then starts. */
    public static Intent afterSplash() {
        return afterSplash(launcher());
    }

    /** Starts the app with the intent (a link's, say); the intent of the activity that the splash then starts. */
    public static Intent afterSplash(Intent intent) {
        SplashActivity_ splash = opened(Robolectric.buildActivity(SplashActivity_.class, intent).setup()).get();
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            idle(100);
            next = Shadows.shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash started nothing", next);
        return next;
    }

    /** Waits for the user that the backend's login stores in the app. */
    public static UserDTO awaitUser() {
        for (int i = 0; i < 60 && app().getUser_2() == null; i++) {
            idle(50);
        }
        assertNotNull("the backend's login did not answer", app().getUser_2());
        return app().getUser_2();
    }

    /** Google's sign-in screen, started by the activity, answers for the account; waits for the backend's login. */
    public static void signInWithGoogle(Activity activity, String email) {
        ShadowActivity.IntentForResult signIn = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("Google's sign-in was not started", signIn);
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());
        Intent account = new Intent()
                .putExtra("googleSignInAccount", GoogleSignInAccount.fromAccount(new Account(email, "com.google")))
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        Shadows.shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, account);
        for (int i = 0; i < 60 && (app().getUser_2() == null || !email.equals(app().getUser_2().getGooglePlusId())); i++) {
            idle(50);
        }
    }

    /**
     * The stand-in store's versions of the app for Android (course.json app_versions: minimum,
     * newest), held in the server's own state; a test that raises one puts it back.
     */
    public static JsonObject storeVersions() {
        try {
            Field state = BackendServer.class.getDeclaredField("state");
            state.setAccessible(true);
            Field course = Class.forName("server.State").getDeclaredField("course");
            course.setAccessible(true);
            JsonObject data = (JsonObject) course.get(state.get(BackendServer.start()));
            return data.getAsJsonObject("app_versions").getAsJsonObject("android");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The island as the splash screen starts it for a user who is signed in. */
    public static GameActivity_ island(int millis) {
        Intent intent = new Intent(app(), GameActivity_.class).putExtra("fromSplashScreen", true);
        return start(GameActivity_.class, intent, millis);
    }

    /** Runs the steps until the app ends its process to restart: the exit is stopped, the test goes on. */
    public static void untilTheProcessExits(Runnable steps) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            steps.run();
        } catch (SecurityException expected) {
            // the restart ran up to the process exit
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /** Taps a button of the island's bottom bar and lets the pager scroll to its page; the scroll's end binds the page. */
    public static void bottomBarPage(Activity island, int button, int page) {
        ScreenViews.tap(island.findViewById(button));
        androidx.viewpager.widget.ViewPager pager = island.findViewById(R.id.viewPager);
        for (int i = 0; i < 60 && pager.getCurrentItem() != page; i++) {
            idle(50);
        }
        for (int i = 0; i < 10; i++) {
            pager.computeScroll();
            idle(100);
        }
    }

    /**
     * Creates and shows the activity for the intent, then lets it load for the given time. On a
     * device the first frame lays the screen out long before the network answers; here the stand-in
     * answers while the activity is still being started, so the screen's background work (its
     * requests) starts once it is shown.
     */
    public static <T extends Activity> T start(Class<T> type, Intent intent, int millis) {
        List<Runnable> held = new ArrayList<>();
        BackgroundExecutor.setExecutor(held::add);
        T activity;
        try {
            activity = opened(Robolectric.buildActivity(type, intent).setup()).get();
        } finally {
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        }
        held.forEach(BackgroundExecutor.DEFAULT_EXECUTOR::execute);
        idle(millis);
        return activity;
    }

    /** The user leaves the app from a screen that the driver started and comes back to it: it is paused and stopped, then resumed. */
    public static void leaveAndReturn(Activity activity, int millis) {
        for (ActivityController<?> screen : screens) {
            if (screen.get() == activity) {
                screen.pause().stop().restart().start().resume();
            }
        }
        idle(millis);
    }

    /** Starts the next activity that the given one started, which must be of the given type. */
    public static <T extends Activity> T follow(Activity from, Class<T> type, int millis) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started from " + from.getClass().getSimpleName(), next);
        assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(type.getName()));
        return start(type, next, millis);
    }
}
