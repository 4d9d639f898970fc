/*
 * Decides where an app launch goes and shows the splash or update screen while it does. onCreate
 * reads redirect extras from the intent, and onStart runs init() once. onStart then either calls
 * resume() straight away, when the intent carried an openKey, or waits for the Branch deep-link
 * callback or a 3-second timeout, both of which call resume(). resume() checks once for a required
 * update and then calls start(). start() branches to the DKT redirect flow, the
 * public-administration switch popup, a profile download that ends in startGame(), or the
 * StartFragment login screen. Shared fields such as openKey, lessonId, updateChecked, isPaused and
 * gameStarted carry state between these asynchronous steps, so their order matters.
 */
package com.application.xeropan;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.FragmentTransaction;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.chat.ChatBotActivity_;
import com.application.xeropan.classroom.activity.ClassRoomPagerActivity_;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.utils.ClassRoomErrorHandler;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.ClassCodeParsedEvent;
import com.application.xeropan.core.event.OnBoardingLessonFinishedEvent;
import com.application.xeropan.dkt.DktRedirectCallback;
import com.application.xeropan.dkt.DktRedirectError;
import com.application.xeropan.dkt.DktRedirectManager;
import com.application.xeropan.dkt.DktRedirectManager_;
import com.application.xeropan.dkt.model.DktStateParam;
import com.application.xeropan.fragments.BaseLoginFragment;
import com.application.xeropan.fragments.StartFragment;
import com.application.xeropan.fragments.StartFragment_;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.models.SelectableLanguageRes;
import com.application.xeropan.models.dto.CountryCheckDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UpdateResponseDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.modules.LessonManager;
import com.application.xeropan.utils.BadgeUtils;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.LinkHelper;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.utils.UiUtils;

import java.io.File;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONObject;

import org.greenrobot.eventbus.Subscribe;

/**
 * The layout supplies the views bound below. Background and UI-thread methods are dispatched by
 * AndroidAnnotations through SplashActivity_, which is also the class that restarts and back-stack
 * intents target.
 */
@EActivity(R.layout.activity_splash)
public class SplashActivity extends XActivity {

    public static final int ONBOARDING_LESSON_REQUEST_CODE = 777;
    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Values for openKey. It arrives either as an int intent extra or as a string parameter of a
     * Branch link, and it is passed unchanged to the game screen. Zero means no target. Of these
     * constants, init() assigns only OPEN_SHORTCUT_KEY itself.
     */
    public static int OPEN_APP_KEY = 1;
    public static int OPEN_SHOP_KEY = 2;
    public static int OPEN_INVITE_KEY = 3;
    public static int OPEN_LESSON_KEY = 4;
    public static int OPEN_PROFILE_KEY = 5;
    public static int OPEN_EXPRESSION_LEARNER_KEY = 6;
    public static int OPEN_FREE_SHOP_ITEMS_KEY = 7;
    public static int OPEN_START_PRACTICE_KEY = 8;
    public static int FRIEND_INVITE_KEY = 9;
    public static int OPEN_PROFILE_NOTIFICATIONS = 10;
    public static int OPEN_CATALOGUE = 11;
    public static int OPEN_INVALID_CARD = 12;
    public static int OPEN_LEAGUE = 13;
    public static int OPEN_SUBSCRIPTION_SETTINGS = 14;
    public static int OPEN_SHORTCUT_KEY = 15;
    public static int OPEN_CLASSROOM_JOIN = 99;
    public static int OPEN_CLASSROOM_ASSIGNMENT = 100;
    /**
     * Intent action of the shop launcher shortcut. init() turns it into OPEN_SHORTCUT_KEY, but
     * only when a user is already cached.
     */
    private static final String OPEN_SHOP_SHORTCUT_ACTION = "com.application.xeropan.action.OEPN_SHOP";
    /**
     * Duration in milliseconds of the splash animations. The update screen fades in over half of
     * this, 250 ms.
     */
    public static int ANIMATION_DURATION = 500;
    /**
     * Final scale of the title image when hideXLoading() shrinks it away.
     */
    public static float ANIMATION_SCALE = .2f;
    /**
     * Milliseconds to wait for the Branch callback before resume() is called anyway.
     */
    public static final int BRANCH_IO_TIMEOUT = 3000;
    @ViewById
    RelativeLayout root;
    @ViewById
    RelativeLayout loginFragment;
    @ViewById
    LinearLayout loadingContainer;
    @ViewById
    ConstraintLayout splashContainer;
    @ViewById
    TextView loadingText;
    @ViewById
    ImageView xeropanTitleImage;
    @ViewById
    ImageView khSplashLogo;
    @ViewById
    LinearLayout updateContainer;
    @ViewById
    TextView updateAvailableTitle;
    @ViewById
    TextView updateDetails;
    /**
     * Both distances are set in init() from the screen height. For a 2000 px tall screen,
     * ANIMATION_DISTANCE is 500 (a quarter) and ANIMATION_DISTANCE_MINUS is -400 (a fifth,
     * negated). They are used as translationY start and end points.
     */
    public int ANIMATION_DISTANCE;
    public int ANIMATION_DISTANCE_MINUS;
    /**
     * Created in init(). It is used only by the update button.
     */
    LinkHelper linkHelper;
    @Bean
    LessonManager lessonManager;
    /**
     * Set from the Branch "inviter" parameter and also copied into settings.
     */
    private String inviterCode;
    private String classroomIdToOpen = null;
    /**
     * Zero means no deep-link target. A non-zero value set in init() makes onStart skip Branch,
     * and it makes the Branch listener skip parsing.
     */
    private int openKey = 0;
    /**
     * Zero means no lesson to open. It is filled from the Branch "lessonId" parameter.
     */
    private int lessonId = 0;
    private LessonType lessonType = LessonType.LESSON;
    /**
     * Guards startGame() so the game screen is launched at most once. It is reset when the app was
     * not visible at launch time.
     */
    private boolean gameStarted = false;
    /**
     * Makes onStart run init() only on the first start of this instance.
     */
    private boolean initialized = false;
    private StartFragment startFragment;
    /**
     * True while a required update is pending. start() does nothing in that state, so the update
     * screen stays.
     */
    private boolean updateAvailable = false;
    private boolean isClassroomInvitationFlow = false;
    private boolean hasToShowSales = false;
    /**
     * Lets resume() skip the network update check after the first answer. The update button resets
     * it.
     */
    private boolean updateChecked = false;
    /**
     * Set in onPause so that onResume calls resume() only after a real pause. onActivityResult
     * clears it for some requests to suppress that call.
     */
    private boolean isPaused = false;
    /**
     * When false, resume() returns at once. This stops the Branch callback, the timeout and
     * onResume from moving the flow forward.
     */
    private boolean resumeEnabled = true;
    /**
     * Passed to the game screen as fromOnBoardingLesson. It is set by the
     * onboarding-lesson-finished event.
     */
    private boolean hasOnBoardingLesson;
    /**
     * When true, startGame() skips the level chooser that a pending learned-language change would
     * otherwise show.
     */
    private boolean languageChangeInProgress;
    /**
     * Identity token from the redirect intent or the Branch link. When present, the DKT flow
     * authorizes it before anything else.
     */
    private String idpIdToken;
    private Handler branchTimeOutHandler;
    private Runnable branchTimeOutRunnable;
    private String dktClassId;
    private String dktAssignmentId;
    private String dktLessonId;
    /**
     * Non-null means the launch is a DKT redirect. start() then runs startDktRedirectFlow()
     * instead of the normal login or profile path.
     */
    private DktStateParam dktStateParam;
    /**
     * Non-null while a DKT redirect is in progress. start() uses it to avoid creating a second
     * flow.
     */
    private DktRedirectManager dktRedirectManager;
    /**
     * Read in onResume. When true, the process exits as soon as the activity resumes.
     */
    private boolean forceExitOnResume;
    /**
     * Parses the Branch link parameters into fields and settings. Each parameter sits in its own
     * try block, because JSONObject getters throw when a key is missing, so an absent key only
     * skips that one step. On success or on a Branch error it ends by cancelling the timeout and
     * calling resume(). The sample-test link is the exception: it returns early and hands off to
     * getSampleLesson().
     */
    private Branch.BranchReferralInitListener branchReferralInitListener = new Branch.BranchReferralInitListener() {
        @Override
        public void onInitFinished(JSONObject referringParams, BranchError error) {
            if (error == null) {
                // An openKey already set, for example from the intent extra, makes the link be
                // ignored. This return also skips stopLookingForBranchTimeOut() and resume(), so
                // in this case the still-pending timeout runnable is what calls resume(), after up
                // to 3000 ms.
                if (openKey != 0) {
                    return;
                }
                try {
                    // The value must be a string. "4", for example, gives 4 (OPEN_LESSON_KEY). A
                    // missing key, a non-string value or a non-numeric string all reset openKey to
                    // 0.
                    openKey = Integer.parseInt((String) referringParams.get("openKey"));
                } catch (JSONException | ClassCastException | NumberFormatException e) {
                    openKey = 0;
                }
                try {
                    // Single-letter codes: "d" maps to DAILY, "t" to LESSON and "g" to GRAMMAR.
                    // Any other letter leaves the current lessonType unchanged. A missing key
                    // falls back to LESSON.
                    String lessonTypeString = referringParams.getString("lessonType");
                    if (lessonTypeString != null) {
                        switch (lessonTypeString) {
                            case "d":
                                lessonType = LessonType.DAILY;
                                break;
                            case "t":
                                lessonType = LessonType.LESSON;
                                break;
                            case "g":
                                lessonType = LessonType.GRAMMAR;
                                break;
                            default:
                                break;
                        }
                    }
                } catch (JSONException ex) {
                    lessonType = LessonType.LESSON;
                }

                try {
                    Log.d(TAG, "PARSE");
                    // Same string-to-int rule as openKey. A missing or bad value leaves lessonId
                    // at 0, which means no lesson.
                    lessonId = Integer.parseInt((String) referringParams.get("lessonId"));
                } catch (JSONException | ClassCastException | NumberFormatException e) {
                    lessonId = 0;
                    Log.d(TAG, e.getMessage());
                }

                try {
                    Log.d(TAG,"PARSE INVITATION");
                    inviterCode = referringParams.getString("inviter");
                    app.getSettings().setInvitationCode(inviterCode);
                } catch (JSONException ignored) {
                }

                try {
                    // The classroom code is stored only when no user is cached, or when the cached
                    // user is not a public-administration member. The flag and the
                    // ClassCodeParsedEvent follow only if "code" is present, because getString
                    // throws before them otherwise.
                    if (app.getUser_2() == null || !sessionManager.isPublicAdministrationMember()) {
                        String classRoomCode = referringParams.getString("code");
                        app.getSettings().setClassRoomCode(classRoomCode);
                        isClassroomInvitationFlow = true;
                        ServiceBus.triggerEvent(new ClassCodeParsedEvent());
                    }
                } catch (JSONException ignored) {
                }

                try {
                    // Kept for callers through isHasToShowSales(). It stays false when the key is
                    // absent.
                    boolean sales = referringParams.getBoolean("sales");
                    hasToShowSales = sales;
                } catch (JSONException ignored) {
                }

                try {
                    String invitationToken = referringParams.getString("invitationToken");
                    app.getSettings().setInvitationToken(invitationToken);
                } catch (JSONException ignored) {
                }


                try {
                    // A present "idp_id_token" marks a DKT redirect. If "lesson_id" and
                    // "dkt_assignment_id" are also both present, the target is the assignment. If
                    // either is missing, the inner catch downgrades it to a plain redirect. A
                    // missing token lands in the outer catch, which only hides the loading and
                    // leaves any state set in onCreate.
                    idpIdToken = referringParams.getString("idp_id_token");
                    try {
                        dktLessonId = referringParams.getString("lesson_id");
                        dktAssignmentId = referringParams.getString("dkt_assignment_id");
                        dktStateParam = DktStateParam.DKT_REDIRECT_TO_ASSIGNMENT;
                    }catch (Exception e){
                        dktStateParam = DktStateParam.DKT_REDIRECT;
                    }
                    // The loading overlay is shown only when the start fragment already exists,
                    // that is, when a link arrives while the login screen is up.
                    if(startFragment != null) {
                        showXLoading(100,.5f);
                    }
                } catch (Exception ignore) {
                    hideFullScreenLoading();
                }

                try {
                    // A link whose encoded path matches the sample-test path opens that test
                    // directly. lessonId is re-read here, so a bad value throws into the empty
                    // catch and the normal flow continues below.
                    boolean opened_with_sample_test_link = Uri.parse(referringParams.getString("~referring_link")).getEncodedPath().equals("/xeropan-open");
                    if (opened_with_sample_test_link) {
                        lessonId = Integer.parseInt((String) referringParams.get("lessonId"));
                        String languageCode = referringParams.getString("language");
                        getSampleLesson(languageCode);
                        // Returning here skips resume(). getSampleLesson() either opens the test
                        // or calls resume() itself when the lesson cannot be loaded.
                        stopLookingForBranchTimeOut();
                        return;
                    }
                } catch (Exception e) {

                }

                // For openKey 908, the "authentication" parameter becomes the
                // public-administration token, or an empty string when it is missing, and the
                // locale is switched to Hungarian. A non-null token is what
                // needShowSwitchToPublicAdministrationPopup() and showLogin() react to.
                if(openKey == 908){
                    String token = "";
                    try{
                        token = referringParams.getString("authentication");
                    }catch (Exception ignored){

                    }
                    app.getSettings().setPublicAdministrationToken(token);
                    app.changeLocale(SelectableLanguageRes.HUNGARIAN.getLanguageCode());
                }else if(!app.getSettings().isSwitchToPublicAdministrationInProgress()){
                    app.getSettings().setPublicAdministrationToken(null);
                }

                Log.d(TAG, lessonId + " got");
            } else {
                Log.d("DEEPLINK_", "BranchIO error: " + error);
            }

            // Reached both on success and on a Branch error. The pending timeout is cancelled so
            // resume() is not triggered a second time by it.
            stopLookingForBranchTimeOut();
            resume();
        }
    };

    /**
     * Logs the user out and restarts the whole process in public-administration mode. The token is
     * read before the clears and written back afterwards, so it is set whatever the clears do. The
     * in-progress flag keeps the Branch listener from dropping the token after the restart. After
     * 600 ms, a splash is started in a fresh task and the process exits.
     */
    private void clearUserAndRestartAppWithPublicAdministration(){
        String token = app.getSettings().getPublicAdministrationToken();
        app.clearUser();
        app.clearStudent();
        app.setContentLanguage(SelectableLanguageRes.ENGLISH_PA.getLanguageCode());
        app.changeLocale(SelectableLanguageRes.HUNGARIAN.getLanguageCode());
        app.getSettings().setPublicAdministrationToken(token);
        app.getSettings().setSwitchToPublicAdministrationInProgress(true);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            SplashActivity_.intent(app.getBaseContext()).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
            Runtime.getRuntime().exit(0);
        }, 600);
    }

    /**
     * Deletes a directory tree depth first and stops at the first child that cannot be deleted,
     * returning false. It returns true only when the given file or directory itself was deleted. A
     * plain file skips the loop and is deleted directly, and null gives false.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir != null && dir.delete();
    }

    /**
     * Starts the Branch session for the current intent's data URI. The timeout is armed first, so
     * a Branch callback that never arrives still leads to resume() after 3000 ms. If building the
     * session throws, the timeout is cancelled and the flow resumes at once.
     */
    private void initBranchIo() {
        Log.d(TAG + "-B-->", "Init branch.io");

        startLookingForBranchTimeOut();
        try {
            Uri uri = getIntent() != null ? getIntent().getData() : null;
            Branch.sessionBuilder(this).withCallback(branchReferralInitListener).withData(uri).init();
        } catch (Exception e) {
            e.printStackTrace();
            stopLookingForBranchTimeOut();
            resume();
        }
    }

    /**
     * Offers a signed-in user who is not a public-administration member the switch to that mode.
     * The main button restarts the app through clearUserAndRestartAppWithPublicAdministration().
     * The secondary button drops the token and continues the normal path with the loading overlay
     * and a profile download. Both buttons do nothing once the activity is finishing. The false
     * argument is passed as it stands to showUXDialog.
     */
    private void showSwitchToPublicAdministrationPopup() {
        SimplePopupHelper simplePopupHelper = new SimplePopupHelper();
        UXDialogManager uxDialogManager = new UXDialogManager.Builder()
                .setTitle(getString(R.string.switch_to_public_administration_popup_title))
                .setMessage(getString(R.string.switch_to_public_administration_popup_message))
                .setNextButtonText(getString(R.string.switch_to_public_administration_popup_main_cta))
                .setNextButtonListener((selectedAnswers) -> {
                    if (!isFinishing()) {
                        clearUserAndRestartAppWithPublicAdministration();
                    }
                })
                .setCancelButtonText(getString(R.string.switch_to_public_administration_popup_secondary_cta))
                .setCancelCallback(() -> {
                    if (!isFinishing()) {
                        app.getSettings().setPublicAdministrationToken(null);
                        simplePopupHelper.closeDialogs();
                        showXLoading();
                        downloadUser();
                    }
                })
                .build();

        simplePopupHelper.showUXDialog(this, uxDialogManager, false);
    }

    /**
     * While an update is required, nothing happens, so the update screen stays. A DKT redirect
     * starts its flow only when none is running, so repeated resume() calls do not bind twice.
     * Otherwise a cached access token leads to the popup or to a profile download, and no token
     * leads to the login screen.
     */
    private void start() {
        Log.d("PA-->", "start called");
        if (!updateAvailable) {
            if(dktStateParam != null){
                if(dktRedirectManager == null){
                    startDktRedirectFlow();
                }
            }else {
                if (app.getAccessToken() != null) {
                    if (needShowSwitchToPublicAdministrationPopup()) {
                        showSwitchToPublicAdministrationPopup();
                    } else {
                        showXLoading();
                        downloadUser();
                    }
                } else {
                    showLogin();
                }
            }
        }
    }

    /**
     * Creates the redirect manager, binds the ids, state and callbacks, and then either authorizes
     * the identity token or, for an assignment without a token, fetches the lesson and class.
     * Authorization comes back through onActivityResult with IDP_AUTHORIZE_CODE. A plain redirect
     * without a token starts nothing further here. Every callback is ignored once the activity is
     * finishing.
     */
    private void startDktRedirectFlow(){
        dktRedirectManager = DktRedirectManager_.getInstance_(this);
        DktRedirectCallback callback = new DktRedirectCallback() {
            @Override
            public void onError(DktRedirectError error) {
                if(!isFinishing()){
                    handleDktError(error);
                }
            }

            @Override
            public void onRedirectToIsland() {
                // Clearing the DKT state before downloadUser() lets later start() calls take the
                // normal path.
                if(!isFinishing()){
                    clearDktStateParam();
                    downloadUser();
                }
            }

            @Override
            public void onRedirectToLessonWithOnboarding(LessonDTO lessonDTO, ClassRoomDTO classRoomDTO, String dktAssignmentId) {
                if(!isFinishing()){
                    buildTaskStackForDktResolveLessonWithOnboarding(lessonDTO, classRoomDTO, dktAssignmentId);
                }
            }

            @Override
            public void onRedirectToLessonWithoutOnboarding(LessonDTO lessonDTO, ClassRoomDTO classRoomDTO, String dktAssignmentId) {
                if(!isFinishing()){
                    buildTaskStackForDktResolveLesson(lessonDTO,classRoomDTO, dktAssignmentId);
                }
            }

            @Override
            public void onRedirectToOnboarding() {
                // Sends the user to the login screen in DKT mode. For a cached classroom member
                // with no student loaded, the student is fetched first. The state is cleared
                // afterwards so that start() no longer routes here.
                if(!isFinishing()){
                    if(startFragment != null){
                        startFragment.modifyStartScreenForDktMembers();
                    }
                    if(app.getUser_2() != null && app.getStudent() == null && app.getUser_2().isClassroomMember()){
                        dktRedirectManager.getStudentById(app.getUser_2().getId(), SplashActivity.this);
                    }
                    showLogin();
                    clearDktStateParam();
                }
            }
        };

        dktRedirectManager.bind(dktClassId, dktLessonId, dktAssignmentId, dktStateParam, callback);
        if(idpIdToken != null && !idpIdToken.isEmpty()){
            dktRedirectManager.authorizeIdpToken(idpIdToken, this);
        }else{
            if(dktStateParam.equals(DktStateParam.DKT_REDIRECT_TO_ASSIGNMENT)) {
                dktRedirectManager.fetchLessonAndClassForRedirect();
            }
        }
    }

    /**
     * One-time setup run from the first onStart. It clears the webview cache and the notification
     * badge, sizes the animation distances from the screen height, shows the splash, and reads
     * openKey from the intent. The shop shortcut overrides openKey only when a user is cached. The
     * country check runs only for a launch without a cached user. On tablets, the title image is
     * limited to 20% of the container width.
     */
    void init() {
        trimCache();
        loadingText.setText(getResourcesForString().getString(R.string.loading_text));

        ANIMATION_DISTANCE = UiUtils.getHeight(this) / 4;
        ANIMATION_DISTANCE_MINUS = -(UiUtils.getHeight(this) / 5);

        linkHelper = new LinkHelper(this);

        app.getSettings().clearNotificationBadgeCount();
        BadgeUtils.clearBadge(this);

        root.setVisibility(View.VISIBLE);

        setupSplashscreen(updateAvailable);

        Log.d("SCREEN_INFO", "" + getResources().getConfiguration().screenWidthDp + "dp" + " , 1sdp = " + getResources().getDimension(R.dimen._1sdp) + "dp");
        // A missing extra gives 0. In that case onStart waits for Branch to supply an openKey.
        openKey = getIntent().getIntExtra("openKey", 0);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getAction() != null
                    && intent.getAction().equals(OPEN_SHOP_SHORTCUT_ACTION)
                    && app.getUser_2() != null) {
                openKey = OPEN_SHORTCUT_KEY;
            }
        }

        Log.d("PUSH_MESSAGE_STARTED", "" + getNotificationIdFromPush());

        if (app.getUser_2() == null) {
            checkIsEuropeanCountry();
        }

        initialized = true;

        if(UiUtils.isTablet(this)){
            ConstraintSet set = new ConstraintSet();
            set.clone(splashContainer);
            set.constrainPercentWidth(R.id.xeropanTitleImage, 0.2f);
            set.applyTo(splashContainer);
        }
    }

    /**
     * onActivityResult runs before onResume. Clearing isPaused for placement-test and IDP login
     * results stops onResume from calling resume() and restarting the launch flow over the screen
     * that just returned. DKT identity authorization results go only to the redirect manager. All
     * other results go to the start fragment, or, when there is none, a 5554 result tells an
     * active redirect manager to restart with the cached user.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == StartFragment.PLACEMENT_TEST_REQUEST) {
            isPaused = false;
        }
        if (requestCode == BaseLoginFragment.IDP_REQUEST_CODE) {
            isPaused = false;
        }
        if (requestCode == DktRedirectManager.IDP_AUTHORIZE_CODE) {
            if(dktRedirectManager != null) {
                dktRedirectManager.requestIdpAccessTokenChange(this, data);
            }
            return;
        }
        if (startFragment != null) {
            startFragment.onActivityResult(requestCode, resultCode, data);
        }else{
            if(dktRedirectManager != null) {
                if (requestCode == 5554) {
                    dktRedirectManager.notifyLoggedInAndRestartAppWithCachedUser(this);
                }
            }
        }

    }

    /**
     * Back navigation is handed to the start fragment only when its internal stack has a root.
     * Otherwise the activity handles back itself.
     */
    @Override
    public void onBackPressed() {
        if (startFragment != null) {
            if (startFragment.getStack() != null
                    && startFragment.getStack().getRoot() != null) {
                startFragment.onBackPressed();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A launcher tap on a task that is not rooted at this activity finishes this new instance, so
     * the task already running underneath shows instead. It then marks a tapped notification as
     * consumed, when its id is positive, and reads DKT redirect extras. A non-null assignment id
     * upgrades the state from a plain redirect to an assignment redirect.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
        }

        Intent intent = getIntent();
        if(intent != null) {
            Log.d("REDIRECT-->", "onCreate: has intent");
            int notificationId = intent.getIntExtra("notification_id_key",0);
            if(notificationId > 0){
                updateNotificationStatus(notificationId);
            }
            if(isFromDktRedirectIntent()) {
                dktStateParam = DktStateParam.DKT_REDIRECT;
                try {
                    idpIdToken = getIntent().getStringExtra("idp_id_token");
                    dktClassId = getIntent().getStringExtra("class_id");
                    dktLessonId = getIntent().getStringExtra("lesson_id");
                    dktAssignmentId = getIntent().getStringExtra("dkt_assignment_id");
                    if(dktAssignmentId != null){
                        dktStateParam = DktStateParam.DKT_REDIRECT_TO_ASSIGNMENT;
                    }
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        }
    }

    /**
     * Storing the new intent first is required, because initBranchIo() reads its data URI through
     * getIntent(). init() is not repeated, so only Branch parameters can change openKey here.
     */
    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
        initBranchIo();
    }

    /**
     * Called when the onboarding lesson ends. With a cached user, the game is started with that
     * user's registration state. Without one, start() picks the next step. Clearing isPaused stops
     * the next onResume from also calling resume().
     */
    @Subscribe
    public void onOnBoardingLessonFinishedEvent(OnBoardingLessonFinishedEvent event) {
        hasOnBoardingLesson = true;
        isPaused = false;
        if (app.getUser_2() != null) {
            startGame(app.getUser_2().isRegistered());
        }else{
            start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks that the activity really left the foreground, so that onResume resumes the launch
        // flow.
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // forceExitOnResume ends the process instead of resuming.
        if(forceExitOnResume){
            Runtime.getRuntime().exit(0);
            return;
        }
        // The first onResume after onStart finds isPaused false and does nothing here, because
        // onStart has already started the flow.
        if (isPaused) {
            isPaused = false;
            resume();
        }
    }

    /**
     * init() and the first routing step run only on the first start. An openKey from the intent
     * extras goes straight to resume(). Otherwise Branch is asked for link parameters first.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        if (initialized) {
            return;
        }
        init();
        if (openKey != 0) {
            resume();
        } else {
            initBranchIo();
        }
    }

    /**
     * Continues the launch once the deep-link parameters are known. The update check runs over the
     * network only until it has answered once, and a network failure counts as no update. A null
     * response counts as an update being required. The splash is rebuilt only when the answer
     * differs from the current state. For example, starting from false, a required update runs
     * setupSplashscreen(true), and the following start() then returns without doing anything.
     */
    protected void resume() {
        if (!resumeEnabled) {
            return;
        }

        if (!updateChecked) {
            checkForUpdates(new Callback<UpdateResponseDTO>() {
                @Override
                public void failure(RetrofitError error) {
                    updateAvailable = false;
                    updateChecked = true;
                    start();
                }

                @Override
                public void success(final UpdateResponseDTO updateResponseDTO, Response response) {
                    boolean newUpdateAvailable = updateResponseDTO == null || updateResponseDTO.isUpdateRequired();
                    if(newUpdateAvailable){
                        bindUpdateScreen(updateResponseDTO);
                    }
                    if (updateAvailable != newUpdateAvailable) {
                        setupSplashscreen(newUpdateAvailable);
                    }
                    updateAvailable = newUpdateAvailable;
                    updateChecked = true;
                    start();
                }
            });
        } else {
            start();
        }
    }

    /**
     * Runs the request on a background thread and forwards both results to the given callback. The
     * Response argument is passed on as null, and the callback only ever reads the DTO.
     */
    @Background
    protected void checkForUpdates(final Callback<UpdateResponseDTO> callback) {
        webServerService.checkForUpdates(new Callback<UpdateResponseDTO>() {
            @Override
            public void success(UpdateResponseDTO updateResponseDTO, Response response) {
                callback.success(updateResponseDTO, null);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Fills the update screen with the server's title and text. An empty or missing value keeps
     * the layout's own text. It returns early when there is no response or the views are not bound
     * yet.
     */
    protected void bindUpdateScreen(final UpdateResponseDTO updateResponseDTO) {
        if (updateResponseDTO == null || updateAvailableTitle == null) return;
        if (updateResponseDTO.getTitle() != null && !updateResponseDTO.getTitle().isEmpty()) {
            updateAvailableTitle.setText(updateResponseDTO.getTitle());
        }
        if (updateResponseDTO.getText() != null && !updateResponseDTO.getText().isEmpty()) {
            updateDetails.setText(updateResponseDTO.getText());
        }
    }

    /**
     * Two layouts share one container. For an update, the title moves up to
     * ANIMATION_DISTANCE_MINUS with an overshoot over 500 ms, while the update box slides in from
     * ANIMATION_DISTANCE and fades in over 250 ms. Otherwise the loading row fades in over 500 ms,
     * and for public-administration members the extra logo fades in with it.
     */
    @UiThread
    void setupSplashscreen(boolean updateAvailable) {
        if (updateAvailable) {
            xeropanTitleImage.setVisibility(View.VISIBLE);
            updateContainer.setVisibility(View.VISIBLE);
            loadingContainer.setVisibility(View.GONE);

            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator moveUp = ObjectAnimator.ofFloat(xeropanTitleImage, "translationY", xeropanTitleImage.getTranslationY(), ANIMATION_DISTANCE_MINUS);
            ObjectAnimator moveUpUpdates = ObjectAnimator.ofFloat(updateContainer, "translationY", ANIMATION_DISTANCE, updateContainer.getTranslationY());
            ObjectAnimator alpha = ObjectAnimator.ofFloat(updateContainer, "alpha", 0.f, 1.f);
            moveUp.setInterpolator(new OvershootInterpolator());
            moveUp.setDuration(ANIMATION_DURATION);
            alpha.setDuration(ANIMATION_DURATION / 2);
            alpha.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.play(moveUp).with(alpha).with(moveUpUpdates);
            animatorSet.start();
        } else {
            updateContainer.setVisibility(View.GONE);
            loadingContainer.setVisibility(View.VISIBLE);
            xeropanTitleImage.setVisibility(View.VISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(loadingContainer, "alpha", 0.f, 1.f);
            alpha.setDuration(ANIMATION_DURATION);
            alpha.setInterpolator(new AccelerateDecelerateInterpolator());
            if (sessionManager.isPublicAdministrationMember()) {
                khSplashLogo.setVisibility(View.VISIBLE);
                ObjectAnimator khSplashLogoAlpha = ObjectAnimator.ofFloat(khSplashLogo, "alpha", 0.f, 1.f);
                khSplashLogoAlpha.setDuration(ANIMATION_DURATION);
                khSplashLogoAlpha.setInterpolator(new AccelerateDecelerateInterpolator());
                animatorSet.play(alpha).with(khSplashLogoAlpha);
            } else {
                animatorSet.play(alpha);
            }
            animatorSet.start();
        }
    }

    /**
     * Shows an error dialog with the message for the given error, or a generic DKT login message
     * when it is null. On retry, AUTH_ERROR authorizes the token again and REDIRECT_ERROR fetches
     * the lesson and class again. Any other error type, or a missing manager, makes retry do
     * nothing.
     */
    @UiThread
    protected void handleDktError(DktRedirectError error) {
        String errorRes = getResources().getString(R.string.dkt_login_error);
        String errorMsg = error != null ? getResourcesForString().getString(error.getErrorRes()) : errorRes;
        handleError(new DialogMessage(errorMsg, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
            @Override
            public void onRetry() {
                if(dktRedirectManager != null && error != null) {
                    switch (error){
                        case AUTH_ERROR:
                            dktRedirectManager.authorizeIdpToken(idpIdToken, SplashActivity.this);
                            break;
                        case REDIRECT_ERROR:
                            dktRedirectManager.fetchLessonAndClassForRedirect();
                            break;

                    }
                }
            }
        }));
        hideFullScreenLoading();
    }


    /**
     * Shrinks the title to ANIMATION_SCALE while moving it up over ANIMATION_DURATION, then hides
     * the whole splash container. The container is hidden on both end and cancel, so an
     * interrupted animation still uncovers the screen below.
     */
    @Override
    @UiThread
    public void hideXLoading() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator moveUp = ObjectAnimator.ofFloat(xeropanTitleImage, "translationY", xeropanTitleImage.getTranslationY(), ANIMATION_DISTANCE_MINUS);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(xeropanTitleImage, "scaleX", xeropanTitleImage.getScaleX(), ANIMATION_SCALE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(xeropanTitleImage, "scaleY", xeropanTitleImage.getScaleY(), ANIMATION_SCALE);
        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.play(moveUp).with(scaleX).with(scaleY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                splashContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                splashContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Replaces the fragment area with the start fragment in level-chooser state and hides the
     * splash. It does nothing while a link-error screen is showing, or when the first attached
     * fragment is already a StartFragment, so an existing start screen is never replaced.
     * commitAllowingStateLoss lets the transaction commit even after the activity state has been
     * saved.
     */
    @UiThread
    public void showLevelChooser() {
        //Check if linkError fragment is in stack
        if(startFragment != null && startFragment.isLinkError()){
            return;
        }
        if(getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0){
            if(getSupportFragmentManager().getFragments().get(0) instanceof StartFragment){
                return;
            }
        }
        startFragment = StartFragment_.builder().stateParam(StartFragment.State.LEVEL).build();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadeout, R.anim.fadein);
        transaction.replace(R.id.loginFragment, startFragment);
        transaction.commitAllowingStateLoss();
        hideXLoading();
    }

    /**
     * Same replacement as showLevelChooser(), but with the language step first. It has no check
     * for an attached StartFragment, so it always swaps in a new one unless a link error is
     * showing.
     */
    @UiThread
    public void showLanguageAndLevelChooser() {
        //Check if linkError fragment is in stack
        if(startFragment != null && startFragment.isLinkError()){
            return;
        }
        startFragment = StartFragment_.builder().stateParam(StartFragment.State.LANGUAGE).build();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadeout, R.anim.fadein);
        transaction.replace(R.id.loginFragment, startFragment);
        transaction.commitAllowingStateLoss();
        hideXLoading();
    }

    /**
     * Creates the login fragment only once, so repeated calls from resume() keep the screen as it
     * is and only hide the splash. The start mode is public administration exactly when a token is
     * stored in settings.
     */
    @UiThread
    public void showLogin() {
        Log.d("PA-->", "showLogin called");
        if (startFragment == null) {
            startFragment = StartFragment_.builder().stateParam(StartFragment.State.START)
                    .startMode(app.getSettings().getPublicAdministrationToken() != null ? StartFragment.StartMode.PUBLIC_ADMINISTRATION : StartFragment.StartMode.REGULAR)
                    .build();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadeout, R.anim.fadein);
            transaction.replace(R.id.loginFragment, startFragment);
            transaction.commitAllowingStateLoss();
        }
        hideXLoading();
    }

    /**
     * Shows the start fragment in the pro-offer state. startGame() calls this until settings
     * record that the onboarding offer has been shown.
     */
    @UiThread
    public void showProOffer(){
        //Check if linkError fragment is in stack
        if(startFragment != null && startFragment.isLinkError()){
            return;
        }
        startFragment = StartFragment_.builder().stateParam(StartFragment.State.PRO_OFFER).build();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadeout, R.anim.fadein);
        transaction.replace(R.id.loginFragment, startFragment);
        transaction.commitAllowingStateLoss();
        hideXLoading();
    }

    /**
     * Resets the title's position and scale and shows the splash again, so that hideXLoading() can
     * animate it away once more. After the level chooser, the splash stays hidden so the start
     * fragment remains visible.
     */
    @Override
    @UiThread
    public void showXLoading() {
        if (!isAfterLevelChoose()) {
            xeropanTitleImage.setTranslationY(0);
            xeropanTitleImage.setScaleX(1);
            xeropanTitleImage.setScaleY(1);
            splashContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the gates in order: language and level choice, pro offer, pending language change,
     * and only then the game. Example: an unregistered user with chosen level -1 gets the language
     * and level chooser, unless settings say the user is stuck in a class, in which case a DKT
     * assignment redirect for that class is started instead. Only when every gate passes is the
     * game screen launched.
     */
    @UiThread
    public void startGame(boolean isRegistered) {
        if (gameStarted) {
            return;
        }
        trackAppOpen();
        if(app.getUser_2().getLanguageCode() != null){
            app.changeLocale(app.getUser_2().getLanguageCode());
        }
        // Taken only when the caller says unregistered and, in addition, either no level has been
        // chosen yet or the cached user is not registered.
        if (!isRegistered && (app.getSettings().getChosenLevel() == -1 || !app.getUser_2().isRegistered())) {
            if(app.getSettings().isStuckInClass()){
                dktStateParam = DktStateParam.DKT_REDIRECT_TO_ASSIGNMENT;
                dktClassId = app.getSettings().getStuckInClass();
                startDktRedirectFlow();
            }else{
                showLanguageAndLevelChooser();
            }
            return;
        }

        if (!app.getSettings().isOnBoardingProOfferShown()) {
            showProOffer();
            return;
        }

        if (app.getSettings().needShowLevelChooserForPendingLearnedLanguageChange() && !languageChangeInProgress) {
            showLevelChooser();
            return;
        }

        if (app.getUser_2().isRegistered()) {
            app.getSettings().setAdShowing(true);
        }


        // The flag is set before launching and reset when the app is not visible, so a later call
        // can still launch the game.
        gameStarted = true;

        if(XeropanApplication.isActivityVisible()) {
            boolean fromSplashScreen = !isAfterLevelChoose();
            Log.d(TAG, "START " + lessonId);
            if(lessonId == 0){
                Log.d(TAG,"START " + lessonId);
            }
            // Every routing field gathered so far, such as the deep-link target, lesson, push ids
            // and classroom id, is handed to the game screen.
            GameActivity_.intent(this)
                    .openKey(openKey)
                    .fromSplashScreen(fromSplashScreen)
                    .lessonId(lessonId)
                    .chatPushId(chatPushId)
                    .classRoomIdToOpen(classroomIdToOpen)
                    .notificationIdFromPush(notificationIdFromPush)
                    .pushNotificationId(pushNotificationId)
                    .lessonType(lessonType)
                    .fromOnBoardingLesson(hasOnBoardingLesson)
                    .notchSize(UiUtils.getNotchHeight(this))
                    .start();
        }else{
            gameStarted = false;
        }
        // finishAffinity runs only after a real launch, so the splash is not closed while it still
        // has to show something.
        if(gameStarted) {
            try {
                finishAffinity();
            } catch (Exception ignored) {

            }
        }else{
            Log.d(TAG,"NOT finishing activity");
        }
    }

    /**
     * Removes the app_webview directory next to the app's files directory on every launch.
     * Failures are only logged.
     */
    void trimCache() {
        try {
            String cacheWebView = getFilesDir().getParent() + "/app_webview";
            Log.d("CACHE", cacheWebView);
            File dir = new File(cacheWebView);
            if (dir.isDirectory()) {
                Log.d("CACHE", "deleted");
                deleteDir(dir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the start fragment reports that it came from the level chooser. This keeps the
     * splash hidden and sets fromSplashScreen to false.
     */
    private boolean isAfterLevelChoose() {
        return startFragment != null && startFragment.isFromLevelChooser();
    }

    /**
     * Hands off to linkHelper and clears updateChecked. Coming back from that screen passes
     * through onPause and onResume, and onResume then calls resume(), which checks for updates
     * again.
     */
    @Click(R.id.updateButton)
    public void updateButtonClicked() {
        linkHelper.rateUsForSettings();
        updateChecked = false;
    }

    /**
     * True only for an intent whose action is the DKT redirect action. Any other action, or no
     * action at all, gives false.
     */
    private boolean isFromDktRedirectIntent(){
        return getIntent() != null && (getIntent().getAction() != null && !getIntent().getAction().isEmpty() && getIntent().getAction().equals("com.application.xeropan.DKT_REDIRECT"));
    }

    /**
     * Asks the server whether the user is in a European country. Outside Europe, marketing and
     * system opt-ins are set to true. The EU flag is stored only for a valid answer, and a failure
     * shows an error dialog whose retry runs the check again.
     */
    @Background
    public void checkIsEuropeanCountry() {
        webServerService.checkCountry(new Callback<CountryCheckDTO>() {
            @Override
            public void failure(RetrofitError error) {
                String errorLog = error != null && error.getCause() != null ? error.getCause().toString() : "";
                handleError(new DialogMessage(errorLog, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (!isFinishing()) {
                            checkIsEuropeanCountry();
                        }
                    }
                }));
            }

            @Override
            public void success(CountryCheckDTO countryCheckDTO, Response response) {
                if (countryCheckDTO != null && countryCheckDTO.isValid()) {

                    if (!countryCheckDTO.isEuropeanCountry()) {
                        app.getSettings().setUserOptionInMarketing(true);
                        app.getSettings().setUserOptionInSystem(true);
                    }
                    app.setIsEuCountry(countryCheckDTO.isEuropeanCountry());
                }
            }
        });
    }

    /**
     * True only for a cached user who is not a public-administration member while a
     * public-administration token is stored, for example one set by an openKey 908 link.
     */
    private boolean needShowSwitchToPublicAdministrationPopup() {
        return app.getUser_2() != null && !sessionManager.isPublicAdministrationMember() && app.getSettings().getPublicAdministrationToken() != null;
    }

    /**
     * Loads the profile and routes on it. A valid profile stores the token and user and syncs
     * local settings. Classroom or Nexus members then load their student record before the game,
     * and Nexus members also switch the classroom service mode. An invalid profile clears the
     * token, so the dialog's retry through start() leads to the login screen. A network failure
     * offers retry or process exit.
     */
    @Background
    public void downloadUser() {
        webServerService.getProfileWithScopes(ProfileScopes.getForSimpleUser(), new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profileDTO, Response response) {
                if (profileDTO.isValid()) {
                    app.setAccessToken(profileDTO.getUser().getAccessToken());
                    app.setUser(profileDTO.getUser());


                    userActionManager.updateLocalSettings(profileDTO.getUser());

                    if (profileDTO.getUser().isClassroomOrNexusMember()) {
                        if(profileDTO.getUser().isNexusMember()){
                            classRoomWebServerService.setRestService(true);
                        }
                        getStudentById(profileDTO);
                    } else {
                        startGameActivityFlow(profileDTO);
                    }
                } else {
                    app.setAccessToken(null);
                    String errorMessage = profileDTO.getErrorMessage() != null ? profileDTO.getErrorMessage() : "";
                    handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                        @Override
                        public void onRetry() {
                            if (!isFinishing()) {
                                start();
                            }
                        }
                    }));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideXLoading();
                String errorMessage = error != null && error.getCause() != null ? error.getCause().toString() : "";
                DialogErrorMessageAdapter dialogErrorMessageAdapter = new DialogErrorMessageAdapter() {
                    @Override
                    public void onCancel() {
                        if (!isFinishing()) {
                            System.exit(0);
                        }
                    }

                    @Override
                    public void onRetry() {
                        if (!isFinishing()) {
                            downloadUser();
                        }
                    }
                };
                handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, dialogErrorMessageAdapter));
            }
        });
    }

    private void startGameActivityFlow(ProfileDTO profileDTO) {
        startGame(profileDTO.getUser().isRegistered());
    }

    /**
     * Loads the sample lesson named by lessonId, then opens it in the chat-bot or content screen
     * depending on its type. An invalid lesson or a failed request falls back to resume(), so the
     * normal launch continues.
     */
    @Background
    protected void getSampleLesson(String languageCode) {
        lessonManager.getSampleLesson(lessonId, new Callback<LessonDTO>() {
            @Override
            public void success(LessonDTO lessonDTO, Response response) {
                if(lessonDTO != null && lessonDTO.isValid()){
                    boolean isTeachBot = lessonDTO.getLessonType() != null && lessonDTO.getLessonType().equals(LessonType.CHAT_BOT);
                    handleSampleLesson(isTeachBot, languageCode);
                } else{
                    resume();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                resume();
            }
        });
    }

    /**
     * Rebuilds the back stack for a DKT assignment: the game screen at the bottom, then the
     * classroom pager when a class is given, then the lesson screen when a lesson is given. It
     * needs at least one of the two and reports UNKNOWN_ERROR otherwise. The game extras use the
     * same keys and values as the launch in startGame().
     */
    protected void buildTaskStackForDktResolveLesson(LessonDTO lessonDTO, ClassRoomDTO classRoomDTO, String dktAssignmentId) {
        if(classRoomDTO == null && lessonDTO == null){
            handleDktError(DktRedirectError.UNKNOWN_ERROR);
            return;
        }
        Intent gameIntent = new Intent(this, GameActivity_.class);
        gameIntent.putExtra("openKey", openKey);
        gameIntent.putExtra("fromSplashScreen", !isAfterLevelChoose());
        gameIntent.putExtra("lessonId", lessonId);
        gameIntent.putExtra("chatPushId", chatPushId);
        gameIntent.putExtra("classRoomIdToOpen", classroomIdToOpen);
        gameIntent.putExtra("notificationIdFromPush", notificationIdFromPush);
        gameIntent.putExtra("pushNotificationId", pushNotificationId);
        gameIntent.putExtra("lessonType", lessonType);
        gameIntent.putExtra("fromOnBoardingLesson", hasOnBoardingLesson);
        gameIntent.putExtra("notchSize", UiUtils.getNotchHeight(this));

        Intent classRoomPageIntent = new Intent(this, ClassRoomPagerActivity_.class);
        if(classRoomDTO != null) {
            classRoomPageIntent.putExtra("classRoom", classRoomDTO);
            classRoomPageIntent.putExtra("startingPage", 0);
            classRoomPageIntent.putExtra("fromDktRedirect", true);
        }
        Intent testActivityIntent = new Intent(this, ContentActivity_.class);
        if(lessonDTO != null) {
            // Chat-bot lessons get the whole lesson object, while other types get only their type
            // and id. The extras that follow are shared by both screens.
            if (lessonDTO.getLessonType() != null && lessonDTO.getLessonType().equals(LessonType.CHAT_BOT)) {
                testActivityIntent = new Intent(this, ChatBotActivity_.class);
                testActivityIntent.putExtra("lesson", lessonDTO);
            } else {
                testActivityIntent.putExtra("lessonType", lessonDTO.getLessonType());
                testActivityIntent.putExtra("id", lessonDTO.getId());
            }
            testActivityIntent.putExtra("classCode", classRoomDTO != null ? classRoomDTO.getCode() : "");
            testActivityIntent.putExtra("assignmentId", dktAssignmentId);
            testActivityIntent.putExtra("title", lessonDTO.getName());
            testActivityIntent.putExtra("showClassMatesResults", classRoomDTO != null && classRoomDTO.getSettings().isStudentCanSeeEachOtherResults());
            testActivityIntent.putExtra("thematicId", -1);
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(GameActivity_.class);
        stackBuilder.addNextIntent(gameIntent);
        if(classRoomDTO != null) {
            stackBuilder.addNextIntent(classRoomPageIntent);
        }
        if(lessonDTO != null) {
            stackBuilder.addNextIntent(testActivityIntent);
        }
        // All intents start together, and the splash then finishes with the activities below it in
        // its affinity.
        stackBuilder.startActivities();
        try {
            finishAffinity();
        } catch (Exception ignored) {}
    }

    /**
     * Same stack as buildTaskStackForDktResolveLesson(), but with a fresh splash at the bottom
     * instead of the game screen, and no game extras. Leaving the classroom or lesson therefore
     * returns to the splash flow, where onboarding continues.
     */
    protected void buildTaskStackForDktResolveLessonWithOnboarding(LessonDTO lessonDTO, ClassRoomDTO classRoomDTO, String dktAssingmentId) {
        if(classRoomDTO == null && lessonDTO == null){
            handleDktError(DktRedirectError.UNKNOWN_ERROR);
            return;
        }
        Intent splashActivityForBackIntent = new Intent(this, SplashActivity_.class);

        Intent classRoomPageIntent = new Intent(this, ClassRoomPagerActivity_.class);
        if(classRoomDTO != null) {
            classRoomPageIntent.putExtra("classRoom", classRoomDTO);
            classRoomPageIntent.putExtra("startingPage", 0);
            classRoomPageIntent.putExtra("fromDktRedirect", true);
        }
        Intent testActivityIntent = new Intent(this, ContentActivity_.class);
        if(lessonDTO != null) {
            if (lessonDTO.getLessonType() != null && lessonDTO.getLessonType().equals(LessonType.CHAT_BOT)) {
                testActivityIntent = new Intent(this, ChatBotActivity_.class);
                testActivityIntent.putExtra("lesson", lessonDTO);
            } else {
                testActivityIntent.putExtra("lessonType", lessonDTO.getLessonType());
                testActivityIntent.putExtra("id", lessonDTO.getId());
            }
            testActivityIntent.putExtra("classCode", classRoomDTO != null ? classRoomDTO.getCode() : "");
            testActivityIntent.putExtra("assignmentId", dktAssingmentId);
            testActivityIntent.putExtra("title", lessonDTO.getName());
            testActivityIntent.putExtra("showClassMatesResults", classRoomDTO != null && classRoomDTO.getSettings().isStudentCanSeeEachOtherResults());
            testActivityIntent.putExtra("thematicId", -1);
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(SplashActivity_.class);
        stackBuilder.addNextIntent(splashActivityForBackIntent);
        if(classRoomDTO != null) {
            stackBuilder.addNextIntent(classRoomPageIntent);
        }
        if(lessonDTO != null) {
            stackBuilder.addNextIntent(testActivityIntent);
        }
        stackBuilder.startActivities();
        try {
            finishAffinity();
        } catch (Exception ignored) {}
    }

    /**
     * Opens the sample test in a new task that clears the current one. The action string tells the
     * target screen that this is a sample test, and the test id and language travel as extras. The
     * splash finishes right after.
     */
    @UiThread
    protected void handleSampleLesson(boolean isTeachBot,String languageCode) {
        Intent intent = new Intent(this, isTeachBot ? ChatBotActivity_.class : ContentActivity_.class);
        intent.setAction(isTeachBot ? "com.application.xeropan.VIEW_SAMPLE_TEACHBOT_TEST" : "com.application.xeropan.VIEW_SAMPLE_TEST");
        intent.putExtra("sample_test_id", lessonId);
        intent.putExtra("sample_test_language_code", languageCode);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }


    /**
     * Set from outside this class. While true, startGame() skips the level chooser for a pending
     * language change.
     */
    public void setLanguageChangeInProgress(boolean languageChangeInProgress) {
        this.languageChangeInProgress = languageChangeInProgress;
    }

    /**
     * String lookups prefer the application's base context resources and fall back to the
     * activity's own only when app is null.
     */
    @Override
    public Resources getResourcesForString() {
        if (app != null) {
            return app.getBaseContext().getResources();
        }
        return super.getResources();
    }

    /**
     * Ends the DKT redirect: it releases the manager and clears the token and state. After this,
     * start() takes the normal path and a new redirect can create a new manager. The class, lesson
     * and assignment ids are kept.
     */
    public void clearDktStateParam(){
        if(dktRedirectManager != null){
            dktRedirectManager.clear();
            dktRedirectManager = null;
        }
        idpIdToken = null;
        dktStateParam = null;
    }

    /**
     * Loads the classroom student for the profile's user and stores it before the game flow. On
     * failure, the error goes to the classroom error handler with a retry that repeats this call,
     * and the game flow is also started right away without a student.
     */
    @Background
    void getStudentById(ProfileDTO profileDTO) {
        classRoomWebServerService.getStudentById(profileDTO.getUser().getId(), app.getAccessToken(), new Callback<Student>() {
            @Override
            public void success(Student student, Response response) {
                app.setStudent(student);
                startGameActivityFlow(profileDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                ClassRoomErrorHandler.handleError(error, SplashActivity.this, () -> getStudentById(profileDTO));
                startGameActivityFlow(profileDTO);
            }
        });
    }

    public String getClassroomIdToOpen() {
        return classroomIdToOpen;
    }

    /**
     * True once a Branch link carried a classroom code.
     */
    public boolean isClassroomInvitationFlow() {
        return isClassroomInvitationFlow;
    }

    public boolean isHasToShowSales() {
        return hasToShowSales;
    }

    public void setClassroomIdToOpen(String classroomIdToOpen) {
        this.classroomIdToOpen = classroomIdToOpen;
    }

    /**
     * Reports an app-open action with the user's virtual cash, or 1 when no user is cached. It
     * runs on a background thread.
     */
    @Background
    void trackAppOpen() {
        userActionManager.sendUserAction(UserActionType.USER_ACTION_APP_OPEN, app != null && app.getUser_2() != null ? app.getUser_2().getVirtualCash() : 1);
    }

    /**
     * Passing false makes resume() a no-op until it is set back to true.
     */
    public void setResumeEnabled(boolean resumeEnabled) {
        this.resumeEnabled = resumeEnabled;
    }

    /**
     * Posts a runnable that calls resume() after BRANCH_IO_TIMEOUT unless the activity is
     * finishing. The Handler binds to the calling thread's looper, which is the main thread when
     * called from onStart or onNewIntent. Each call replaces the stored handler and runnable.
     */
    private void startLookingForBranchTimeOut() {
        Log.d(TAG + "-B-->", "Start looking for branch.io timeout");
        branchTimeOutHandler = new Handler();

        branchTimeOutRunnable = () -> {
            if (!isFinishing()) {
                Log.e(TAG + "-B-->", "Branch.getInstance().initSession() has not responded. Please check for related Branch errors!");
                resume();
            }
        };

        branchTimeOutHandler.postDelayed(branchTimeOutRunnable, BRANCH_IO_TIMEOUT);
    }

    /**
     * Cancels the pending timeout and forgets it, so a second call does nothing. After this, only
     * the Branch callback can call resume().
     */
    public void stopLookingForBranchTimeOut() {
        Log.d(TAG + "-B-->", "Stop looking for branch.io timeot");
        if (branchTimeOutHandler != null && branchTimeOutRunnable != null) {
            branchTimeOutHandler.removeCallbacks(branchTimeOutRunnable);
            branchTimeOutRunnable = null;
            branchTimeOutHandler = null;
        }
    }

    /**
     * Marks a tapped notification as consumed on the server. It runs on a background thread, and
     * both outcomes are only logged.
     */
    @Background
    protected void updateNotificationStatus(int notificationId){
        webServerService.consumeNotification(notificationId, new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                Log.d(TAG,"Notification status update success");
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG,"Notification status update failed");
            }
        });
    }
}
