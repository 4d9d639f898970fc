/*
 * Starts the shared services on creation, tracks whether any activity is resumed, and fronts a
 * lazily created Settings store that holds the user, the tokens, the island and the languages. The
 * server addresses are static fields, computed when the class loads, and each is built from
 * BACKEND_ADDRESS. Analytics loggers are created on first request and then reused. The locale
 * methods store a language in Settings and push it into the default Locale and the base context's
 * resources.
 */
package com.application.xeropan.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings.Secure;
import android.util.Log;

import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.modules.DeviceManager;
import com.application.xeropan.utils.NotificationHelper;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Locale;
import java.util.TimeZone;

import entitlements.EntitlementsApi;
import entitlements.EntitlementsManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The application: it holds the stored settings, the signed-in user, the app and content
 * languages, and the addresses of the backend. The addresses derive from the system property
 * {@code xeropan.backend.address} (the base URL of the server, without a trailing slash), the
 * school IdP's from {@code xeropan.idp.address}, so that a run points them at this machine.
 */
@EApplication
public class XeropanApplication extends Application {

    public enum Env {
        DEVELOPMENT,
        PRODUCTION
    }

    public static final String BACKEND_ADDRESS_PROPERTY = "xeropan.backend.address";
    public static String BACKEND_ADDRESS = System.getProperty(BACKEND_ADDRESS_PROPERTY, "http://127.0.0.1:8080");
    /**
     * The derived addresses copy BACKEND_ADDRESS in their initializers. With the property set to a
     * base B, the chat API address is B plus a slash and the nexus address is B plus /nexus.
     * Reassigning BACKEND_ADDRESS later does not move them.
     */
    public static String WEB_ENDPOINT_ADDRESS = BACKEND_ADDRESS;
    /** The school IdP's issuer: https, as AppAuth connects to https only (its own setting). */
    public static String IDP_ADDRESS = System.getProperty("xeropan.idp.address", "https://127.0.0.1:8443/idp");
    public static String CLASSROOM_CHAT_API_ADDRESS = BACKEND_ADDRESS + "/";
    public static String CLASSROOM_CHAT_SOCKET_ADDRESS = BACKEND_ADDRESS;
    public static String CLASSROOM_API_ADDRESS = BACKEND_ADDRESS;
    public static String CLASSROOM_NEXUS_API_ADDRESS = BACKEND_ADDRESS + "/nexus";
    public static String SAMPLE_TEST_ADDRESS = BACKEND_ADDRESS + "/sample";

    /**
     * An unset property gives PRODUCTION. A value other than an exact constant name makes valueOf
     * throw, and the class then fails to initialize.
     */
    public static Env env = Env.valueOf(System.getProperty("xeropan.env", Env.PRODUCTION.name()));

    private static final String PLATFORM = "android";

    /**
     * This flag is shared by all activities. It is set on resume and cleared on pause, so in a
     * switch from A to B it goes false when A pauses and true again when B resumes.
     */
    private static boolean activityVisible;

    @Bean
    protected NotificationHelper notificationHelper;
    @Bean
    protected DeviceManager deviceManager;

    /**
     * Access this through getSettings, which creates it on first use.
     */
    private Settings settings;
    private Tracker tracker;
    private AppEventsLogger facebookLogger;
    /**
     * Enabled by default until onCreate sets it from the stored user.
     */
    private boolean loggingEnabled = true;
    private boolean userInLanguageCollision;
    private boolean accountSwitchInProgress;
    private boolean errorMessageIsShowing;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceBus.initialize();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                activityVisible = true;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                activityVisible = false;
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // Analytics stay off for members of the school IdP, as after their login.
        UserDTO user = getUser_2();
        // With no stored user, logging is enabled. A stored user for whom isDktMember is true
        // turns it off.
        loggingEnabled = user == null || !user.isDktMember();
        // Applies the stored app language to the resources as soon as the process starts. With no
        // stored language, the current configuration stays unchanged.
        refreshCurrentLocale();
        // The entitlements SDK sends the purchase receipts; it starts once an identity is registered.
        EntitlementsApi entitlements = EntitlementsManager.getInstance();
        // The identity is registered before start, so the SDK starts with it in place.
        entitlements.registerIdentity("android_id", getAndroidId());
        entitlements.start(this);
    }

    public Settings getSettings() {
        if (settings == null) {
            settings = new Settings(this);
        }
        return settings;
    }

    /**
     * The signed-in user, or null. (Named so because Context already has a getUser().)
     */
    public UserDTO getUser_2() {
        // Reads Settings each time, so it returns whatever user was last stored.
        return getSettings().getUser();
    }

    public UserDTO getCurrentUser() {
        return getUser_2();
    }

    public void setUser(UserDTO user) {
        getSettings().setUser(user);
    }

    /**
     * Drops the session: the user, its token and the public-administration token.
     */
    public void clearUser() {
        // The stored student is kept; clearStudent drops it separately.
        getSettings().setUser(null);
        getSettings().setAccessToken(null);
        getSettings().setPublicAdministrationToken(null);
        getSettings().clearLastVisitedIsland();
    }

    public Student getStudent() {
        return getSettings().getStudent();
    }

    public void setStudent(Student student) {
        getSettings().setStudent(student);
    }

    public void clearStudent() {
        getSettings().setStudent(null);
    }

    public String getAccessToken() {
        return getSettings().getAccessToken();
    }

    public void setAccessToken(String accessToken) {
        getSettings().setAccessToken(accessToken);
    }

    /**
     * The island last shown, or the user's current island when none was recorded.
     */
    public int getCurrentIsland() {
        // Examples: a stored 3 gives 3 whatever the user has. A stored -1 with the user on island
        // 5 gives 5. A stored -1 with no user gives max(-1, 0), which is 0. Any negative result is
        // raised to 0.
        int island = getSettings().getLastVisitedIsland();
        if (island == -1 && getUser_2() != null) {
            island = getUser_2().getCurrentIsland();
        }
        return Math.max(island, 0);
    }

    public void setLastVisitedIsland(int islandId) {
        getSettings().setLastVisitedIsland(islandId);
    }

    public String getContentLanguage() {
        return getSettings().getContentLanguage();
    }

    public void setContentLanguage(String language) {
        getSettings().setContentLanguage(language);
    }

    public String getLearnedLanguageCode() {
        // Returns the user's learned language when both the user and the code exist, and the
        // content language otherwise.
        if (getUser_2() != null && getUser_2().getLearnedLanguageCode() != null) {
            return getUser_2().getLearnedLanguageCode();
        }
        return getContentLanguage();
    }

    /**
     * Stores the app language and applies it to the application's resources.
     */
    public void changeLocale(String language) {
        // A null or empty language is ignored, so both the stored language and the resources stay
        // as they were.
        if (language == null || language.isEmpty()) {
            return;
        }
        getSettings().setLanguage(language);
        applyLocale(language);
    }

    /**
     * Applies the stored app language again (for instance after the system reset the
     * configuration).
     */
    public void refreshCurrentLocale() {
        String language = getSettings().getLanguage();
        if (language != null && !language.isEmpty()) {
            applyLocale(language);
        }
    }

    /**
     * The stored app language, or the device language when none was chosen.
     */
    public String getCurrentLocale() {
        String language = getSettings().getLanguage();
        // This differs from getAppLocale: it reads the stored choice, not the locale the resources
        // actually use.
        if (language == null || language.isEmpty()) {
            return Locale.getDefault().getLanguage();
        }
        return language;
    }

    /**
     * The language of the resources the application uses now.
     */
    public String getAppLocale() {
        // Reads the locale that applyLocale last set on the configuration. It falls back to
        // getCurrentLocale only when that locale is null.
        Locale locale = getBaseContext().getResources().getConfiguration().locale;
        return locale != null ? locale.getLanguage() : getCurrentLocale();
    }

    @SuppressWarnings("deprecation")
    private void applyLocale(String language) {
        Locale locale = new Locale(language);
        // Setting the JVM default as well makes code that formats with the default locale follow
        // the app language.
        Locale.setDefault(locale);
        Resources resources = getBaseContext().getResources();
        // Works on a copy of the current configuration and hands it to updateConfiguration, which
        // is deprecated; that is what the suppression covers.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public boolean isEuCountry() {
        return getSettings().isEuCountry();
    }

    public void setIsEuCountry(boolean isEuCountry) {
        getSettings().setIsEuCountry(isEuCountry);
    }

    public boolean isUserInLanguageCollision() {
        return userInLanguageCollision;
    }

    public void setUserInLanguageCollision(boolean userInLanguageCollision) {
        this.userInLanguageCollision = userInLanguageCollision;
    }

    public void setAccountSwitchInProgress(boolean accountSwitchInProgress) {
        this.accountSwitchInProgress = accountSwitchInProgress;
    }

    public void setErrorMessageIsShowing(boolean errorMessageIsShowing) {
        this.errorMessageIsShowing = errorMessageIsShowing;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    public RestAdapter.LogLevel getLogLevel() {
        // Retrofit logs full requests and responses in DEVELOPMENT and nothing in PRODUCTION.
        return env == Env.PRODUCTION ? RestAdapter.LogLevel.NONE : RestAdapter.LogLevel.FULL;
    }

    public String getPlatform() {
        return PLATFORM;
    }

    public String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public boolean isPowerSafeMode() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // If the power service is not available, this reports false.
        return powerManager != null && powerManager.isPowerSaveMode();
    }

    public String getAndroidId() {
        return Secure.getString(getContentResolver(), Secure.ANDROID_ID);
    }

    /**
     * The text-to-speech demo service takes no token from this app.
     */
    public String getCereProcToken() {
        return "";
    }

    public void remoteLog(String tag, String message) {
        // Writes to the local log at debug level only.
        Log.d(tag, message);
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return FirebaseAnalytics.getInstance(this);
    }

    public synchronized Tracker getDefaultTracker() {
        // Synchronized, so concurrent first calls create a single tracker that is then shared.
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker("");
        }
        return tracker;
    }

    public synchronized AppEventsLogger getFacebookLogger() {
        if (facebookLogger == null) {
            // The SDK is initialized here only if it has not been already, because the logger
            // needs it.
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(this);
            }
            facebookLogger = AppEventsLogger.newLogger(this);
        }
        return facebookLogger;
    }

    /**
     * Registers the new push token for the signed-in user, and stores it once the server took it.
     */
    public void updateDeviceToken(final String token) {
        // The old token is read before the call so the server can replace it. The new token is
        // stored only on success, so after a failure Settings still holds the old one, and the
        // next call sends that old token again as oldToken.
        final String oldToken = getSettings().getFcmToken();
        notificationHelper.webServerService.registerDevice(token, oldToken, deviceManager.getDeviceName(), new Callback<UserDTO>() {
            @Override
            public void success(UserDTO user, Response response) {
                getSettings().setFcmToken(token);
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }
}
