/*
 * Runs the main game screen: it loads an island and the user's classes and assignments in
 * parallel, binds them to the island page and bottom bar, and handles deeplinks, bus events and
 * popups around that. Loading goes showIsland, then loadIsland, getClasses and getAssignments,
 * then bind, which waits for showNotificationWithPromise before it binds the IslandFragment,
 * clears the loading view and runs handleDeeplink. A 5-second timer binds the island anyway if
 * that notification promise never resolves. Shared state lives in the island field, the static
 * ClassRoomDataHolder, openKey and a few flags that order deeplink, chat and popup handling.
 * Joining a classroom chains handleClassroomJoin, showClassroomJoinPopup, startJoinFlow,
 * startJoinRequest, getProfile, refreshLocalUser and doOnSuccessFullJoin.
 */
package com.application.xeropan.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.application.xeropan.ClassRoomOnboardingActivity_;
import com.application.xeropan.ContactsActivity_;
import com.application.xeropan.ContentActivity_;
import com.application.xeropan.ExpressionLearnerActivity_;
import com.application.xeropan.LanguagesActivity_;
import com.application.xeropan.LessonCatalogueActivity_;
import com.application.xeropan.LevelListFragment;
import com.application.xeropan.R;
import com.application.xeropan.SettingsActivity;
import com.application.xeropan.SplashActivity;
import com.application.xeropan.classroom.activity.ClassRoomPagerActivity_;
import com.application.xeropan.classroom.model.AssignmentResponse;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.ClassRoomJoinOrLeaveEvent;
import com.application.xeropan.classroom.model.NameRequest;
import com.application.xeropan.classroom.model.OpenClassroomConversationEvent;
import com.application.xeropan.classroom.model.RefreshMyClassesEvent;
import com.application.xeropan.classroom.model.RefreshUnreadMessagesEvent;
import com.application.xeropan.classroom.model.ReloadIslandEvent;
import com.application.xeropan.classroom.model.ShowClassNotFoundExplanationPopupEvent;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.net.UnseenMessagesWrapper;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.classroom.utils.ClassRoomErrorHandler;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.ClearOnBoardingLessonEvent;
import com.application.xeropan.core.event.DailyLessonCloseEvent;
import com.application.xeropan.core.event.IslandChangedEvent;
import com.application.xeropan.core.event.LoggedInAndUpdateIslandEvent;
import com.application.xeropan.core.event.OpenLanguageChooserEvent;
import com.application.xeropan.core.event.OpenLevelChooserEvent;
import com.application.xeropan.core.event.OpenWithProOfferDialogEvent;
import com.application.xeropan.core.event.ProSubscriptionEvent;
import com.application.xeropan.core.event.PublicAdministrationModuleOpenEvent;
import com.application.xeropan.core.event.SalesPopupOnScreenEvent;
import com.application.xeropan.core.event.ShowClassroomJoinDialogEvent;
import com.application.xeropan.core.event.ShowMoreAboutPROScreenEvent;
import com.application.xeropan.core.event.ShowShopEvent;
import com.application.xeropan.core.event.StartLessonEvent;
import com.application.xeropan.core.event.UpdateExpressionLearnerButtonBadgeEvent;
import com.application.xeropan.fragments.IntroFragment;
import com.application.xeropan.fragments.IntroFragment_;
import com.application.xeropan.fragments.ProfileFragment;
import com.application.xeropan.fragments.UxShopFragment;
import com.application.xeropan.game.models.HudVM;
import com.application.xeropan.game.presentation.GameController;
import com.application.xeropan.interfaces.ClassroomRetryCallback;
import com.application.xeropan.interfaces.OnNameChangedCallback;
import com.application.xeropan.models.ImageSpanDelegate;
import com.application.xeropan.models.dto.IslandDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.MapDTO;
import com.application.xeropan.models.dto.MapIslandDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OpenIslandDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.modules.LessonManager;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.shop.helper.SubscriptionTrackingHelper;
import com.application.xeropan.shop.model.BillingVM;
import com.application.xeropan.shop.view.OpenWithProOfferDialogFragment;
import com.application.xeropan.shop.view.OpenWithProOfferDialogFragment_;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.InputPopupHelper;
import com.application.xeropan.utils.LanguageChooserUtils;
import com.application.xeropan.utils.NotificationHelper;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.StringUtils;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.ux.dropdown.DropDownHelper_;
import com.application.xeropan.ux.hud.BottomBarView;
import com.application.xeropan.views.LessonRecommendationsView;
import com.application.xeropan.views.LevelJumpNoTestPopUpView;
import com.application.xeropan.views.LevelJumpNoTestPopUpView_;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.greenrobot.eventbus.Subscribe;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;

@EActivity(R.layout.activity_island)
public class GameActivity extends BaseIslandActivity {

    /**
     * Request code for the level-up result. onActivityResult reacts to it only when the result
     * code is 200, and then jumps to selectedLevel + 1.
     */
    public static int LEVELUP_MONSTER = 35464;

    /**
     * Milliseconds startLookingForTimeOut waits before forcing the island bind through
     * finishIslandInitializationAtTimeOut.
     */
    private static final int TIME_OUT_THRESHOLD = 5000;

    private static final int COMIC_BOOK_SHOW_DELAY = 300;
    /**
     * Bundle key set to true in onSaveInstanceState. onCreate reads it back to tell a recreated
     * activity from a fresh launch.
     */
    public static final String STATE_SAVED = "StateSaved";
    /**
     * Request code handed to lessonManager.startLesson for lessons opened from a deeplink.
     */
    private static final int LESSON_RESOLVE_CODE = 20001;

    /**
     * Injected bean that fetches a lesson and starts it in startLesson.
     */
    @Bean
    protected LessonManager lessonManager;

    /**
     * Overlay over the bottom navigation bar. prepareBottomNavBarMask sizes it and makes it
     * visible but fully transparent.
     */
    @ViewById
    FrameLayout bottomNavBarMask;

    /**
     * Full-screen overlay that swallows touches while visible. setScreenAndBottomBarEnabled
     * toggles it, and the shortcut deeplink skips opening the shop while it is showing.
     */
    @ViewById
    FrameLayout clickTrap;

    /**
     * onDestroy unregisters this receiver only when it is non-null.
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * Popup helper for dialogs. It is created in onCreate's normal branch, and several popup
     * methods create it themselves if it is still null.
     */
    SimplePopupHelper simplePopupHelper;
    /**
     * Created once, on the first showNameDialog call, and reused by every later name dialog and by
     * the name callback.
     */
    InputPopupHelper inputPopupHelper;

    /**
     * Last island returned by loadIsland. It is assigned before the promise resolves, so
     * getIsland, showPopUp, the star checks and the practice deeplink read the latest successful
     * load.
     */
    private IslandDTO island;

    @InstanceState
    int selectedLevel = 0;

    /**
     * Lesson to open for OPEN_LESSON_KEY. 0 means no lesson, and handleDeeplink sets it back to 0
     * after starting the lesson.
     */
    @Extra
    int lessonId;

    /**
     * Deeplink selector compared against SplashActivity keys in handleDeeplink. Any value above 0
     * counts as opened from a deeplink, and most branches reset it to 0 once handled.
     */
    @Extra
    int openKey;

    @Extra
    LessonType lessonType;

    @Extra
    boolean isShowLogin;

    /**
     * Forwarded unchanged when onCreate relaunches the activity.
     */
    @Extra
    public boolean fromSplashScreen;

    /**
     * When true, init fires ClearOnBoardingLessonEvent after the views are bound.
     */
    @Extra
    boolean fromOnBoardingLesson;

    /**
     * Id of a classroom whose chat should open once the island is ready. navigateToChat looks it
     * up in ClassRoomDataHolder, and showIsland clears it after opening the chat.
     */
    @Extra
    String classRoomIdToOpen;

    /**
     * Built once by initNameCallback. It keeps the OnNameChangedCallback from the first
     * showNameDialog call for every later dialog.
     */
    private InputPopupHelper.PopupCallback nameCallback;

    /**
     * Set after the first showNameDialog so inputPopupHelper and nameCallback are not rebuilt on
     * later calls.
     */
    private boolean nameCallbackSet;

    /**
     * Guards against opening a second name dialog. The callback's cancel, done and fail paths
     * clear it. An invalid name leaves it set because the dialog stays open.
     */
    private boolean nameChoosingInProgress;

    /**
     * Set to true at the end of onCreate. The relaunch check in onCreate runs only while it is
     * still false.
     */
    private boolean afterOnCreate;

    /**
     * Copied from cameraLaunched in onCreate. While true, onActivityResult stores the next camera
     * result code instead of dropping it.
     */
    protected boolean needToRestoreCameraResult;

    /**
     * Set when the classroom-join deeplink is handled, so openedForClassroomJoin still returns
     * true after openKey has been reset to 0.
     */
    private boolean isClassroomOpen = false;

    /**
     * Makes navigateToChat open the classroom screen at most once per activity instance, even
     * though bind, showIsland and the conversation event can each call it.
     */
    private boolean classroomOpened = false;

    /**
     * Updated from the type of each server notification. While true, bind's done callback neither
     * enables classroom navigation nor opens a pending chat or classroom page.
     */
    private boolean hasOffboardingPopup = false;

    /**
     * Set in onPause. onResume uses it to decide whether to refresh the island, and
     * isVisibleForUser reports its inverse.
     */
    boolean isPaused = false;
    /**
     * Handler and runnable of the island-bind timeout. Both are null when no timeout is pending.
     */
    private Handler timeOutHandler;
    private Runnable timeOutRunnable;

    /**
     * Camera result code held until the island is bound. null means nothing is pending. Only
     * RESULT_OK is ever forwarded to the profile page.
     */
    private Integer pendingCameraResultCode = null;
    /**
     * True from onCreate when the launch is a classroom-join deeplink, until
     * showClassroomJoinPopup runs. Exposed through isDialogWillAppearOnIsland.
     */
    private boolean classroomJoinPopupWillShow = false;
    /**
     * Notification deferred held back for sale-type notifications. SalesPopupOnScreenEvent, or
     * OpenWithProOfferDialogEvent on a deeplink launch, resolves it, which lets bind continue.
     */
    private Deferred pendingNotificationDeferred;

    /**
     * Handles the friend-invite deeplink. It does nothing when no invitation code is stored in
     * settings.
     */
    private void callProfileWithInviterCodeToMakeFriends() {
        if (app.getSettings().getInvitationCode() != null) {
            getProfileForFriendInvitation(app.getSettings().getInvitationCode());
        }
    }

    /**
     * Marks the welcome tutorial of the current island done, both in local settings and through
     * setOption, for island indexes 0, 1 and 2 only. At most one branch runs. With current island
     * 1 and its flag unset, only the island-2 flag and option are written. Island 3 or higher
     * writes nothing.
     */
    private void clearProfessorTutorial() {
        if (!isFinishing()) {

            // Each branch checks both the flag and the island index, so a tutorial already marked
            // done is not written again.
            if (!app.getSettings().isWelcomeTutorialDoneEnpamIsland1() && (app.getCurrentIsland() == 0)) {
                app.getSettings().setWelcomeTutorialDoneEnpamIsland1(true);
                setOption("welcome_tutorial_done_enpam_island_1", 1);
            } else if (!app.getSettings().isWelcomeTutorialDoneEnpamIsland2() && (app.getCurrentIsland() == 1)) {
                app.getSettings().setWelcomeTutorialDoneEnpamIsland2(true);
                setOption("welcome_tutorial_done_enpam_island_2", 1);
            } else if (!app.getSettings().isWelcomeTutorialDoneEnpamIsland3() && (app.getCurrentIsland() == 2)) {
                app.getSettings().setWelcomeTutorialDoneEnpamIsland3(true);
                setOption("welcome_tutorial_done_enpam_island_3", 1);
            }
        }
    }

    /**
     * Fallback for when the notification promise in bind has not resolved in time. It binds the
     * island page with the level and island captured when the timer started, applies a pending
     * camera result and removes the loading view. It does this only if the loading view is still
     * up. Unlike bind's done path, it does not handle deeplinks or classroom navigation.
     */
    private void finishIslandInitializationAtTimeOut(int level, IslandDTO island) {
        if (launchIslandLoadingViewIsVisible()) {
            if (adapter.getPage(0) instanceof IslandFragment) {
                ((IslandFragment) adapter.getPage(0)).bind(level, island, ClassRoomDataHolder.getClassRooms(),
                        notificationHelper.hasNotification());
            }

            // The stored camera result goes to the ProfileFragment on page 2 with request code 747
            // and no intent data. Clearing the field stops bind's done path from applying the same
            // result again.
            if (pendingCameraResultCode != null && pendingCameraResultCode == Activity.RESULT_OK) {
                ((ProfileFragment)adapter.getPage(2)).onActivityResult(747, pendingCameraResultCode, null);
                pendingCameraResultCode = null;
                bottomBar.profileClick();
            }

            clearLaunchIslandLoadingView();
        }
        // Runs even when the loading view is already gone, so the handler and runnable are
        // released either way.
        stopLookingForTimeOut();
    }

    /**
     * Loads and binds the next island through showIsland, then tells the level list which level
     * was reached so it can update after the jump.
     */
    private void jumpToNextIsland(int level, IslandFragment.IslandLoadingListener islandLoadingListener) {
        loadingLevel++;
        showIsland(level, islandLoadingListener);
        levelListFragment.setUpLevelsAfterMonsterSuccess(level);
    }

    /**
     * Opens the classroom pager on page 2 for the classroom stored in classRoomIdToOpen, marked as
     * opened from the island. The classroomOpened flag makes any later call a no-op.
     */
    private void navigateToChat() {
        if (!classroomOpened) {
            classroomOpened = true;
            ClassRoomPagerActivity_.intent(this)
                    .classRoom(
                            ClassRoomDataHolder.getClassRoomById(classRoomIdToOpen)
                    )
                    .startingPage(2)
                    .openedFromIsland(true)
                    .start();
        }
    }

    /**
     * Final network step of a classroom join. It refreshes the local user through
     * salesFlowManager, then finishes the join in doOnSuccessFullJoin. On failure it shows an
     * error dialog whose retry repeats only this refresh, and only while the activity is not
     * finishing.
     */
    private void refreshLocalUser(Student student, ClassRoomDTO classRoomDTO) {
        new org.jdeferred.impl.DefaultDeferredManager()
                .when(salesFlowManager.refreshUser())
                .done(dto -> doOnSuccessFullJoin(student, classRoomDTO))
                .fail(error -> {
                    // Uses the failure cause's text as the message, or an empty string when there
                    // is no error or cause.
                    String message = (error != null && error.getCause() != null) ?
                            error.getCause().toString() : "";
                    handleError(new DialogMessage(
                            message,
                            DialogMessage.DialogType.ERROR,
                            new DialogErrorMessageAdapter() {
                                @Override
                                public void onRetry() {
                                    if (!isFinishing()) {
                                        refreshLocalUser(student, classRoomDTO);
                                    }
                                }
                            }
                    ));
                });
    }

    /**
     * Replaces any queued notifications with the learned-language-changed info bar. It then clears
     * both pending-change settings, so the next showNotificationWithDeferred call does not show it
     * again.
     */
    private void showLearnedLanguageChangedNotification() {
        if (!isFinishing() && notificationHelper != null) {
            notificationHelper.clear();
            notificationHelper.showInfoBar(notificationHelper.build(this, NotificationType.LEARNED_LANGUAGE_CHANGED));
            app.getSettings().clearPendingLearnedLanguageChangeLanguageId();
            app.getSettings().setNeedShowLevelChooserForPendingLearnedLanguageChange(false);
        }
    }

    /**
     * Runs when the map says the next island is not available. Users of the learnedLanguageIsEnpam
     * language get a module-not-available dialog. Pro users have the current island opened on the
     * server straight away. Others get the level-jump popup if they have enough stars, otherwise
     * the pro option popup. For example, with 30 stars required and 25 collected,
     * showJumpPopUpWithProOption(30, nextLevel) runs.
     */
    private void showPopUp(int nextLevel) {
        int requiredStars = island.getStarsForChangeLevel();
        int currentIsland = app.getCurrentIsland();

        if (sessionManager.learnedLanguageIsEnpam())
        {
            String title = "";
            String message = "";
            // Title and message come from the island's status details, and each falls back to an
            // empty string when missing.
            if (island != null && island.getStatusDetails() != null) {
                title = (island.getStatusDetails().getTitle() != null) ? island.getStatusDetails().getTitle():"";
                message = (island.getStatusDetails().getMessage() != null)? island.getStatusDetails().getMessage():"";
            }
            showModuleNotAvailableForEnpamUser(title, message);
            return;
        }

        if (app.getUser_2().getState().getPayment().isProStatus()) {
            openIsland(currentIsland);
        } else {
            if (island.getCurrentStars() >= requiredStars) {
                showLevelJumpPopUp();
            } else {
                showJumpPopUpWithProOption(requiredStars, nextLevel);
            }
        }
    }

    /**
     * Starts classroom onboarding. The user's classroom info decides whether the name chooser and
     * login steps are included. showClassroom tells the onboarding whether to show the classroom
     * right away.
     */
    private void startClassRoomOnboarding(Student student, ClassRoomDTO classRoomDTO, Boolean showClassroom){
        ClassRoomOnboardingActivity_.intent(this)
                .classRoom(classRoomDTO)
                .student(student)
                .showClassroomImmediately(showClassroom)
                .isNameChooserAndLoginNeeded(app.getUser_2().getClassroomInfo().isNeedToShowChangeNameScreen())
                .start();
    }

    /**
     * Each call cancels the pending runnable, then replaces timeOutHandler and timeOutRunnable.
     * The runnable does nothing if the activity is finishing or the adapter is missing.
     */
    private void startLookingForTimeOut(int level, IslandDTO island) {
        stopLookingForTimeOut();
        timeOutHandler = new Handler();
        timeOutRunnable = () -> {
            if(!isFinishing() && adapter != null) {
                finishIslandInitializationAtTimeOut(level, island);
            }
        };
        // If bind's done callback runs first, it calls stopLookingForTimeOut and this post is
        // removed before it fires.
        timeOutHandler.postDelayed(timeOutRunnable, TIME_OUT_THRESHOLD);
    }

    /**
     * Safe to call repeatedly: with nothing pending it does nothing. It runs before each new
     * timer, when the island is bound, on timeout and in onDestroy.
     */
    private void stopLookingForTimeOut() {
        if (timeOutHandler != null && timeOutRunnable != null) {
            timeOutHandler.removeCallbacks(timeOutRunnable);
            timeOutHandler = null;
            timeOutRunnable = null;
        }
    }

    /**
     * Sets up the island screen for a loaded island. A null island restarts the load for the
     * current island instead. Otherwise it wires the bottom bar to the pages, records the visit,
     * fires IslandChangedEvent, and defers binding the island page until pending intro or
     * notification popups have resolved their promise.
     */
    @UiThread
    void bind(int islandId, IslandDTO island) {
        if(!isFinishing()) {
            // This class overrides setupBase with an empty body, so the base setup runs only here,
            // once an island has been loaded.
            super.setupBase();

            if (island == null) {
                showIsland(app.getCurrentIsland(), null);
                return;
            }

            // HudVM gets the streak flames stored by loadIsland, the island, the current island
            // index and the points of the user that loadIsland attached to the island.
            bottomBar.bind(
                    new HudVM(
                            app.getSettings().getFlames(),
                            island,
                            true,
                            app.getCurrentIsland(),
                            island.getUser().getPoints()
                    ),
                    new GameController() {
                        // Choosing the learning tab shows the island page and reloads the current
                        // island, notifications and classes every time.
                        @Override
                        public boolean showIsland() {
                            showIslandFragment();
                            refreshIslandAndFetchNotificationsConcurrent(app.getCurrentIsland());
                            return false;
                        }

                        @Override
                        public void showMap() {
                            showMapFragment();
                        }

                        @Override
                        public void showLibrary() {
                            showLibraryFragment();
                        }

                        @Override
                        public void showShop() {
                            showShopFragment();
                        }

                        @Override
                        public void showProfile() {
                            showProfileFragment();
                        }

                        // Switches to the profile page first so the classroom screen opens on top
                        // of it. The notifications callback below uses the same order.
                        @Override
                        public void showMyClasses() {
                            showProfile();
                            showClassRoomScreen();
                        }

                        @Override
                        public void showProfileAndNotifications() {
                            showProfile();
                            showNotificationsScreen();
                        }
                    });
            // Stores the bound island id as last visited before IslandChangedEvent is fired, so
            // listeners see the new value.
            app.setLastVisitedIsland(islandId);
            ServiceBus.triggerEvent(new IslandChangedEvent());
            // The notification promise resolves once an intro or notification has been handled, or
            // later for sale popups. Because of that, the island page, camera result, deeplink and
            // classroom navigation all wait until those popups are on screen.
            new org.jdeferred.impl.DefaultDeferredManager().when(showNotificationWithPromise()).done(o -> {
                // Binds with the classes in ClassRoomDataHolder and tells the page whether a
                // notification is queued.
                if (adapter.getPage(0) instanceof IslandFragment) {
                    ((IslandFragment) adapter.getPage(0)).bind(islandId, island, ClassRoomDataHolder.getClassRooms(),
                            notificationHelper.hasNotification());
                }

                // Apply a camera result that arrived before the island was ready
                if (pendingCameraResultCode != null && pendingCameraResultCode == Activity.RESULT_OK) {
                    ((ProfileFragment)adapter.getPage(2)).onActivityResult(747, pendingCameraResultCode, null);
                    pendingCameraResultCode = null;
                    bottomBar.profileClick();
                }

                // The timeout path may already have removed the loading view, so it is cleared
                // only when still visible.
                if (launchIslandLoadingViewIsVisible()) {
                    clearLaunchIslandLoadingView();
                }
                stopLookingForTimeOut();

                // Deeplinks run only after the island is bound, so page switches and activities
                // they start land on a ready screen.
                handleDeeplink();
                if (!hasOffboardingPopup) {
                    // While an offboarding popup is showing, chat and classroom navigation stay
                    // disabled. Once enabled here, a later OpenClassroomConversationEvent opens
                    // the chat directly.
                    navigateToClassroomEnabled = true;
                    if (classRoomIdToOpen != null && !classRoomIdToOpen.isEmpty()) {
                        navigateToChat();
                    }
                    if (pendingNavigateToClassroomNotification != null) {
                        navigateToClassroomPage(pendingNavigateToClassroomNotification);
                    }
                }
            });

            // If the notification promise had already resolved, the done callback above has run
            // and the loading view is gone. The timer then fires later and only stops itself.
            startLookingForTimeOut(islandId, island);
        }
    }

    /**
     * Wraps the Retrofit name update in a promise. Success resolves with the user from the
     * returned profile. Failure rejects with a localized message rather than the server error. The
     * pending check stops a second rejection.
     */
    protected Promise<UserDTO, String, Object> changeUserName(final NameRequest nameRequest) {

        final Deferred deferred =  new org.jdeferred.impl.DeferredObject<>();

        webServerService.updateUserName(nameRequest, new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profileDTO, Response response) {
                deferred.resolve(profileDTO.getUser());
            }

            @Override
            public void failure(RetrofitError error) {
                String errorMessage = getResources().getString(R.string.name_chooser_popup_error_message);
                if (deferred.isPending() && !deferred.isRejected()) {
                    deferred.reject(errorMessage);
                }
            }
        });

        return deferred.promise();
    }

    /**
     * Finishes a classroom join on the UI thread. It clears the stored invitation and classroom
     * codes so the join is not repeated, and closes open dialogs. Onboarding starts only if the
     * interest chooser was never shown and the user is not isDktMember. It then broadcasts
     * ClassRoomJoinOrLeaveEvent, passing whether the interest chooser is still pending.
     */
    @UiThread
    void doOnSuccessFullJoin(Student student, ClassRoomDTO classRoomDTO) {
        app.getSettings().setInvitationCode(null);
        app.getSettings().setClassRoomCode(null);
        simplePopupHelper.closeDialogs();

        if (!app.getSettings().isClassroomInterestChooserShown() && !sessionManager.isDktMember()) {
            startClassRoomOnboarding(student, classRoomDTO, true);
        }
        ServiceBus.triggerEvent(new ClassRoomJoinOrLeaveEvent(true, classRoomDTO,
                false,
                !app.getSettings().isClassroomInterestChooserShown(),
                true,
                true
        ));
    }

    /**
     * isKillProcess makes onDestroy kill the process after finish() tears the activity down.
     */
    @UiThread
    public void exit() {
        isKillProcess = true;
        finish();
    }


    /**
     * Resolves with the classrooms after storing open assignments in ClassRoomDataHolder. It never
     * rejects. A non-member, a null response or a failed request resolves with null, and a
     * non-member also empties the holder. A retry from the error dialog starts a new request; the
     * promise returned here has already resolved with null by then.
     */
    public Promise getAssignments() {
        final org.jdeferred.impl.DeferredObject deferred = new org.jdeferred.impl.DeferredObject<>();

        if (!app.getUser_2().isClassroomOrNexusMember()) {
            deferred.resolve(null);
            ClassRoomDataHolder.clear();
        } else {
            classRoomWebServerService.getOpenAssignments(app.getUser_2().getId(), new Callback<AssignmentResponse>() {
                @Override
                public void success(AssignmentResponse assignmentResponse, Response response) {
                    if (assignmentResponse != null) {
                        ClassRoomDataHolder.setAssignmentList(assignmentResponse.getAssignments());
                        deferred.resolve(ClassRoomDataHolder.getClassRooms());
                    } else {
                        deferred.resolve(null);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    ClassRoomErrorHandler.handleError(error, GameActivity.this, new ClassroomRetryCallback() {
                        @Override
                        public void onRetryRequest() {
                            getAssignments();
                        }
                    });
                    deferred.resolve(null);
                }
            });
        }

        return deferred.promise();
    }

    /**
     * Returns 0 until the bottom bar view exists.
     */
    @Override
    public int getBottomBarHeight() {
        if (bottomBar != null) {
            return bottomBar.getHeight();
        } else {
            return 0;
        }
    }

    /**
     * Fetches the user's classrooms, stores them and broadcasts RefreshMyClassesEvent. It never
     * rejects: a failure resolves with null, and a non-member resolves with null and empties
     * ClassRoomDataHolder.
     */
    public Promise getClasses(boolean isClassroomOrNexusMember) {
        final org.jdeferred.impl.DeferredObject deferred = new org.jdeferred.impl.DeferredObject<>();

        if (!isClassroomOrNexusMember) {
            deferred.resolve(null);
            ClassRoomDataHolder.clear();
        } else {
            classRoomWebServerService.getClassRooms(app.getUser_2().getId(), new retrofit.Callback<List<ClassRoomDTO>>() {
                @Override
                public void success(List<ClassRoomDTO> classRooms, Response response) {
                    if (classRooms != null) {
                        ClassRoomDataHolder.setClassRooms(classRooms);
                        ServiceBus.triggerEvent(new RefreshMyClassesEvent(classRooms));
                    }
                    deferred.resolve(classRooms);
                }

                @Override
                public void failure(RetrofitError error) {
                    deferred.resolve(null);
                }
            });
        }
        return deferred.promise();
    }

    /**
     * Returns null while the pager or adapter is missing or page 0 is not an IslandFragment.
     */
    public IslandFragment getIslandFragment() {
        if (viewPager != null && adapter != null && adapter.getPage(0) instanceof IslandFragment) {
            return (IslandFragment) adapter.getPage(0);
        }
        return null;
    }

    /**
     * Fetches the unread count for one classroom's chat. Classrooms without a chat room id, or
     * calls with no user, are skipped. The chat service's mode follows the user's isNexusMember
     * flag. On success the count updates the island item at the given position and
     * RefreshUnreadMessagesEvent is posted. A failure shows an error dialog only when an HTTP
     * response came back.
     */
    @Background
    void getUnreadMessageByClassId(ClassRoomDTO classRoom, int position) {
        if (classRoom != null && classRoom.getChatRoomId() != null && app.getUser_2() != null) {
            classRoomChatService.setRestService(app.getUser_2().isNexusMember());
            classRoomChatService.getUnseenMessagesByChatRoomId(
                    classRoom.getChatRoomId(),
                    app.getAccessToken(),
                    new Callback<UnseenMessagesWrapper>() {
                @Override
                public void failure(final RetrofitError error) {
                    if (error != null && error.getResponse() != null) {
                        String message = error.getResponse().getReason();
                        handleError(new DialogMessage(
                                message,
                                DialogMessage.DialogType.ERROR,
                                new DialogErrorMessageAdapter() {
                                    @Override
                                    public void onRetry() {
                                        getUnreadMessageByClassId(classRoom, position);
                                    }
                                }
                        ));
                    }
                }

                @Override
                public void success(UnseenMessagesWrapper unseenMessagesWrapper, Response response) {
                    updateIslandItem(classRoom, position, unseenMessagesWrapper.getTotal());
                    ServiceBus.triggerEvent(new RefreshUnreadMessagesEvent(classRoom.getId(), position));
                }
            });
        }
    }

    /**
     * Issues one unread-count request per classroom, passing the list index as the item position.
     * An empty list sends none.
     */
    void getUnreadMessagesForClasses(List<ClassRoomDTO> classes) {
        for (int i = 0; i < classes.size(); i++) {
            getUnreadMessageByClassId(classes.get(i), i);
        }
    }

    /**
     * Uses the classroom code stored in settings, because no explicit code is passed.
     */
    void handleClassroomJoin(boolean showPopup) {
        handleClassroomJoin(showPopup, null);
    }

    /**
     * Handles the deeplink in openKey. At most one branch runs per call. Most branches set openKey
     * back to 0 so a later bind does not repeat them. The friend-invite and classroom-assignment
     * branches leave openKey as it is. OPEN_LESSON_KEY with lessonId 0 matches no branch and
     * changes nothing.
     */
    @Override
    public void handleDeeplink() {
        Log.d("DEEPLINK", "Open key: " + getOpenKey());
        if (getOpenKey() == SplashActivity.OPEN_SHOP_KEY) {
            setOpenKey(0);
            getBottomBar().shopClick();

        } else if (getOpenKey() == SplashActivity.OPEN_INVITE_KEY) {
            ContactsActivity_.intent(this).start();
            setOpenKey(0);

        } else if (getOpenKey() == SplashActivity.OPEN_LESSON_KEY && getLessonId() != 0) {
            startLesson(getLessonId(), getLessonType());
            setOpenKey(0);
            setLessonId(0);

        } else if (getOpenKey() == SplashActivity.OPEN_PROFILE_KEY) {
            getBottomBar().profileClick();
            setOpenKey(0);

        } else if (getOpenKey() == SplashActivity.OPEN_EXPRESSION_LEARNER_KEY) {
            ExpressionLearnerActivity_.intent(this).start();
            setOpenKey(0);

        } else if (getOpenKey() == SplashActivity.OPEN_FREE_SHOP_ITEMS_KEY) {
            getBottomBar().shopClick();
            setOpenKey(0);

        } else if (getOpenKey() == SplashActivity.OPEN_START_PRACTICE_KEY) {
            // Practice is opened for the island stored by loadIsland, which has already run when
            // bind calls this method.
            ContentActivity_.intent(GameActivity.this)
                    .title(GameActivity.this.getString(R.string.gameHudItem_PRACTICE))
                    .lessonType(LessonType.EXERCISE)
                    .id(island.getId())
                    .start();
            setOpenKey(0);
            setLessonId(0);
        } else if (getOpenKey() == SplashActivity.FRIEND_INVITE_KEY) {
            callProfileWithInviterCodeToMakeFriends();
        } else if (getOpenKey() == SplashActivity.OPEN_PROFILE_NOTIFICATIONS) {
            getBottomBar().profileClick();
            showNotificationsScreen();
            setOpenKey(0);
        } else if (getOpenKey() == SplashActivity.OPEN_CATALOGUE) {
            getBottomBar().libraryClick();
            LessonCatalogueActivity_.intent(GameActivity.this).start();
            setOpenKey(0);
        } else if (getOpenKey() == SplashActivity.OPEN_INVALID_CARD || getOpenKey() == SplashActivity.OPEN_SUBSCRIPTION_SETTINGS) {
            // Opens the subscription-management link with a view intent. If no activity can handle
            // it, the exception is only logged and the deeplink is still marked handled.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(
                        R.string.open_play_store_and_manage_subscription_link,
                        ""
                ))));
            } catch (Exception e) {
                Log.d("ProBannerView-->", "Google Play can not open");
            }
            setOpenKey(0);
        } else if (getOpenKey() == SplashActivity.OPEN_LEAGUE) {
            Log.d("Deeplink", "openLeague");
            getBottomBar().profileClick();
            showLeagueScreen();
            setOpenKey(0);
        } else if (getOpenKey() == SplashActivity.OPEN_CLASSROOM_ASSIGNMENT) {
            // Shows the classroom screen and keeps openKey unchanged.
            showClassRoomScreen();
        } else if (getOpenKey() == SplashActivity.OPEN_CLASSROOM_JOIN) {
            Log.d("DEEPLINK", "get classroom by code");
            isClassroomOpen = true;
            handleClassroomJoin(true);
            setOpenKey(0);
        } else if (getOpenKey() == SplashActivity.OPEN_SHORTCUT_KEY) {
            // The shop opens only when the click trap is not blocking the screen. The
            // special-offer purchase type is set only if the shop page exists.
            if (clickTrap == null || clickTrap.getVisibility() != View.VISIBLE) {
                getBottomBar().shopClick();
                if (getShop() != null) {
                    getShop().setPurchaseType(SubscriptionTrackingHelper.PurchaseType.SPECIAL_OFFER);
                }
            }

            setOpenKey(0);
        }
    }

    /**
     * Runs after views are injected. It clears a finished onboarding lesson when the screen was
     * opened from one.
     */
    @AfterViews
    protected void init() {
        if(fromOnBoardingLesson) {
            ServiceBus.triggerEvent(new ClearOnBoardingLessonEvent());
        }
    }

    /**
     * Loads one island for the current locale and records it in loadingLevel. On success it stores
     * the streak count as flames when results are present, attaches the current user, keeps the
     * island in the island field and posts its badge info. It never rejects: a failure resolves
     * with null, which callers treat as a missing island.
     */
    public Promise loadIsland(int islandId) {
        loadingLevel = islandId;
        final org.jdeferred.impl.DeferredObject deferred = new org.jdeferred.impl.DeferredObject<>();
        webServerService.getThematicsByLevel(app.getCurrentLocale(), islandId, new Callback<IslandDTO>() {
            @Override
            public void success(IslandDTO islandDTO, Response response) {
                if (islandDTO.getMyResults() != null) {
                    app.getSettings().setFlames(islandDTO.getMyResults().getCurrentStreakCount());
                }
                islandDTO.setUser(app.getUser_2());
                island = islandDTO;
                ServiceBus.triggerEvent(new UpdateExpressionLearnerButtonBadgeEvent(islandDTO.getBadgeInfo()));
                deferred.resolve(islandDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                deferred.resolve(null);
            }
        });
        return deferred.promise();
    }

    /**
     * Looks the island up on the map under "island_" plus its id, so id 4 uses the key island_4.
     * An island missing from the map counts as available, and only a present entry can block the
     * jump.
     */
    public boolean nextLevelIsAvailable(MapDTO mapDTO, int nextIslandId) {
        String key = "island_" + nextIslandId;
        MapIslandDTO mapIslandDTO = mapDTO.findMapIsland(key);

        return mapIslandDTO==null || mapIslandDTO.isAvailable();
    }

    /**
     * Handles results in order. Blocker-fragment results and camera results are consumed and
     * return early. Every other result runs through the level-up, daily-lesson,
     * login-recommendation and classroom-join checks, and more than one of them can apply.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 6451 goes only to the blocker fragment, and only when one exists. Without
        // it, the result falls through to the checks below.
        if(requestCode == 6451 && getBlockerFragment() != null) {
            getBlockerFragment().onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (requestCode == 745
                || requestCode == 69
                || requestCode == 747) {
            // Camera results are kept until the island is bound
            if (needToRestoreCameraResult) {
                // Only the first camera result after a relaunch is kept, because the flag is
                // cleared. Later ones are dropped, and these codes always return early.
                pendingCameraResultCode = resultCode;
                needToRestoreCameraResult = false;
            }
            return;
        }
        // Clears isPaused so onResume does not also refresh the island. The jump waits for the
        // level chooser to slide away if it is showing.
        if(requestCode == LEVELUP_MONSTER && resultCode == 200) {
            isPaused = false;
            if(levelChooserIsVisible) {
                hideLevelChooser(new SimpleSuccessCallback() {
                    @Override
                    public void success() {
                        performIslandJump(selectedLevel + 1);
                    }
                });
            } else {
                performIslandJump(selectedLevel + 1);
            }
        }

        // The daily lesson's request is wrapped into a DailyLessonCloseEvent that carries both codes.
        if(requestCode == LessonRecommendationsView.RESOLVE_DAILY_LESSON) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new DailyLessonCloseEvent(resultCode, requestCode));
        }
        // Every result that reaches this point is also forwarded to the island's login
        // recommendation page, when one exists.
        if(getIslandFragment() != null &&
                getIslandFragment().getLoginRecommendationFragment() != null) {
            getIslandFragment().getLoginRecommendationFragment().onActivityResult(requestCode, resultCode, data);
        }

        // After a successful join from settings, onboarding starts with the stored student and the
        // classroom kept for joining. It starts only if the interest chooser was never shown and
        // the user is not isDktMember. The classroom is not shown immediately.
        if (requestCode == SettingsActivity.CLASSROOM_JOIN_RESULT_CODE
                && resultCode == Activity.RESULT_OK) {
            if (!app.getSettings().isClassroomInterestChooserShown() && !sessionManager.isDktMember()) {
                startClassRoomOnboarding(
                        app.getStudent(),
                        ClassRoomDataHolder.getClassroomToJoin(),
                        false);
            }
        }
    }

    /**
     * Ignores back while back is disabled or the level chooser is animating. On a page other than
     * the island, back closes the level chooser, or returns to the learning tab and closes any
     * dropdown. On the island, it asks for confirmation before exiting the app.
     */
    @Override
    public void onBackPressed() {
        if(!backPressEnabled || levelChooserAnimInProgress) {
            return;
        }

        if(!isIsland())
        {
            if(levelChooserIsVisible)
            {
                hideLevelChooser(null);
            } else {
                bottomBar.learningClick();
                DropDownHelper_.getInstance_(this).closePopup();
            }
            return;
        }

        simplePopupHelper.showWordInfoDialog(
                GameActivity.this,
                null,
                getResources().getString(R.string.App_ExitPopup_Description),
                getResources().getString(R.string.App_ExitPopup_Cta_Ok),
                getResources().getString(R.string.App_ExitPopup_Cta_Cancel),
                0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // exit() sets isKillProcess and finishes the activity. System.exit(0) then
                        // ends the VM right away.
                        exit();
                        System.exit(0);
                    }
                },
                null,
                true
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Registering before super.onCreate means the activity is already a subscriber while
        // base-class setup runs. onDestroy unregisters it.
        ServiceBus.register(this);

        super.onCreate(savedInstanceState);

        boolean hasState = savedInstanceState != null && savedInstanceState.getBoolean(STATE_SAVED, false);

        // Saved state present: relaunch with the same extras instead of restoring
        if (hasState && !afterOnCreate && !cameraLaunched) {
            // Only these extras are carried over to the new instance. classRoomIdToOpen and
            // fromOnBoardingLesson are not passed on.
            GameActivity_.intent(this)
                    .openKey(openKey)
                    .fromSplashScreen(fromSplashScreen)
                    .lessonId(lessonId)
                    .notificationIdFromPush(notificationIdFromPush)
                    .pushNotificationId(pushNotificationId)
                    .lessonType(lessonType)
                    .notchSize(notchSize)
                    .start();
            finish();
        } else {

            // Runs only for an instance that is kept. The relaunch branch finishes without
            // creating the popup helper.
            simplePopupHelper = new SimplePopupHelper();

            // Resets the daily-task flag so the daily task can show again for this launch.
            app.getSettings().setDailyTaskIsShowedWhenAppOpened(false);

            needToRestoreCameraResult = cameraLaunched;
        }

        // Runs in both branches, so the join-popup flag and afterOnCreate are also set on an
        // instance that is about to finish.
        if (getOpenKey() == SplashActivity.OPEN_CLASSROOM_JOIN) {
            classroomJoinPopupWillShow = true;
        }

        afterOnCreate = true;
    }

    private boolean isKillProcess = false;

    /**
     * When exit() was used, the process is killed after super.onDestroy. The receiver and bus
     * cleanup below then never runs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(isKillProcess) {
            isKillProcess = false;
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        stopLookingForTimeOut();
        ServiceBus.unregister(this);
    }


    /**
     * Always stores the classroom id. The chat opens now only if bind has enabled classroom
     * navigation. Otherwise the stored id is used when the island is next shown or bound.
     */
    @Subscribe
    public void onOpenClassroomConversationEvent(OpenClassroomConversationEvent event) {
        classRoomIdToOpen = event.getClassRoomId();
        if (navigateToClassroomEnabled) {
            navigateToChat();
        }
    }

    /**
     * An analytics failure is printed and ignored, so the language list still opens with its
     * slide-in animation.
     */
    @Subscribe
    public void onOpenLanguageChooserEvent(OpenLanguageChooserEvent languageChooserEvent) {
        try {
            AnalyticsManager_.getInstance_(this).trackEvent(AnalyticsManager.CTAEvent.LEARN_OTHER_LANGUAGE);
        } catch (Exception ignored) { ignored.printStackTrace();}
        LanguagesActivity_.intent(this).start();
        overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
    }

    /**
     * Tracks the switch-level action only when the request came from the profile, then opens the
     * level chooser through the bottom bar.
     */
    @Subscribe
    public void onOpenLevelChooserEvent(OpenLevelChooserEvent event) {
        if(event!=null && event.isFromProfile())
        {
            try {
                AnalyticsManager_.getInstance_(this).trackEvent(AnalyticsManager.CTAEvent.SWITCH_LEVEL);
            } catch (Exception e) {}
        }
        getBottomBar().levelChooserClick();
    }

    /**
     * On a normal launch it shows the pro offer dialog. On a deeplink launch it shows nothing and
     * instead releases a held notification deferred, so island binding can go on.
     */
    @Subscribe
    public void onOpenWithProOfferDialog(OpenWithProOfferDialogEvent eventModel) {
        if (!openedFromDeepLink()) {
            OpenWithProOfferDialogFragment fragment = OpenWithProOfferDialogFragment_.builder().build();
            fragment.show(getSupportFragmentManager(), fragment.getTag());
        } else {
            if (pendingNotificationDeferred != null && pendingNotificationDeferred.isPending()) {
                pendingNotificationDeferred.resolve(true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Marks the activity as paused so the next onResume refreshes the island.
        isPaused = true;
    }

    /**
     * Refetches the island list after the user becomes pro, because pro status changes which
     * islands are available.
     */
    @Subscribe
    public void onProSubscriptionEvent(ProSubscriptionEvent event) {
        if (event.isUserPro()) {
            levelListFragment.fetchIslands(null);
        }
    }

    /**
     * For learnedLanguageIsEnpam users it first marks the current island's welcome tutorial done.
     * It then jumps to the island after the current one.
     */
    @Subscribe
    public void onPublicAdministrationModuleOpenEvent(PublicAdministrationModuleOpenEvent event) {
        if (event != null) {
            if (sessionManager.learnedLanguageIsEnpam()) {
                clearProfessorTutorial();
            }

            performIslandJump(app.getCurrentIsland() + 1);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        Log.d("ONRESTART", "run");
    }

    /**
     * Refreshes only when resuming after a pause with the island page (index 0) showing. The first
     * resume after creation skips it, because isPaused starts false and the initial load comes
     * from showIsland.
     */
    @Override
    protected synchronized void onResume() {
        super.onResume();

        if (isPaused && viewPager.getCurrentItem() == 0) {
            refreshIslandAndFetchNotificationsConcurrent(app.getCurrentIsland());
        }
        isPaused = false;
    }

    /**
     * The sale popup is now on screen, so a held notification deferred is resolved and bind's done
     * callback can run.
     */
    @Subscribe
    public void onSalesPopupOnScreenEvent(SalesPopupOnScreenEvent event) {
        if (pendingNotificationDeferred != null && pendingNotificationDeferred.isPending()) {
            pendingNotificationDeferred.resolve(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Written before the super call so the flag is saved with the rest of the state. onCreate
        // reads it to decide on a relaunch.
        savedInstanceState.putBoolean(STATE_SAVED, true);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Runs the join flow for the given classroom id, showing the join popup before anything else.
     */
    @Subscribe
    public void onShowClassroomJoinDialogEvent(ShowClassroomJoinDialogEvent event) {
        handleClassroomJoin(true, event.getClassroomId());
    }

    /**
     * Closes open dialogs before preparing and showing the shop. Nothing happens if the shop page
     * does not exist yet.
     */
    @Subscribe
    public void onShowMoreAboutPROScreen(ShowMoreAboutPROScreenEvent event) {
        simplePopupHelper.closeDialogs();
        if (getShop() != null) {
            getShop().prepareScreen();
            showShop();
        }
    }

    /**
     * Unlike the PRO screen event, this calls showShop even when the shop page is missing. The
     * best-deal purchase is only requested when the page exists.
     */
    @Subscribe
    public void onShowShopEvent(ShowShopEvent event) {
        simplePopupHelper.closeDialogs();
       if (getShop() != null) {
           getShop().provideStartBestDealPurchaseCommand();
       }
       showShop();
    }

    @Override
    protected void onStop() {
        // Clears isFirstStart so later starts are not treated as the first one.
        isFirstStart = false;
        super.onStop();
    }

    /**
     * Asks the server to open the given level. A true result closes the popups and, after a delay,
     * jumps to the current island plus one; that target does not depend on actualLevel. A failure
     * closes the popups and shows an error dialog whose retry repeats the request while the
     * activity is not finishing.
     */
    @Background
    protected void openIsland(final int actualLevel) {

        OpenIslandDTO model = new OpenIslandDTO(actualLevel);
        webServerService.openIsland(model, new Callback<Boolean>() {
            @Override
            public void success(Boolean result, Response response) {
                if(result != null && result.equals(true)) {
                    simplePopupHelper.closeDialogs();
                    performIslandLevelUpWithoutMonster(app.getCurrentIsland() + 1);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                simplePopupHelper.closeDialogs();
                String message = (error != null && error.getCause() != null) ?
                        error.getCause().toString() : "";
                handleError(new DialogMessage(
                        message,
                        DialogMessage.DialogType.ERROR,
                        new DialogErrorMessageAdapter() {
                            @Override
                            public void onRetry() {
                                if (!isFinishing()) {
                                    openIsland(actualLevel);
                                }
                            }
                        }
                ));
            }
        });
    }

    /**
     * True for a classroom-join deeplink, even after openKey has been reset, through
     * isClassroomOpen.
     */
    public boolean openedForClassroomJoin() {
        if (getOpenKey() == SplashActivity.OPEN_CLASSROOM_JOIN) {
            return true;
        } else {
            return isClassroomOpen;
        }
    }

    /**
     * Updates the level list for the reached island before the animated switch starts.
     */
    @UiThread
    protected void performIslandJump(int nextIslandId) {
        refreshLevelListWhenMonsterSuccess(nextIslandId);

        showNewIslandWithAnimation(nextIslandId);
    }

    /**
     * Makes the mask as tall as the bottom bar minus the _7sdp dimension. For example, a 200 px
     * bar and a 14 px dimension give 186 px. It starts transparent but visible so it can be faded
     * in.
     */
    public void prepareBottomNavBarMask() {
        if (bottomNavBarMask != null) {
            bottomNavBarMask.getLayoutParams().height = bottomBar.getHeight() - Math.round(getResources().getDimension(R.dimen._7sdp));
            bottomNavBarMask.setAlpha(0);
            bottomNavBarMask.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes the island screen in place. It runs four requests in parallel; results 0 to 3 are
     * the island, notification, classes and assignments. loadIsland, getClasses and getAssignments
     * resolve with null instead of failing. The island page is bound 400 ms later on the main
     * looper, only with a non-null island while the activity is started, and the bottom bar
     * becomes clickable again. Both dialog buttons on failure reload the island.
     */
    public void refreshIslandAndFetchNotificationsConcurrent(int islandId) {
        new org.jdeferred.impl.DefaultDeferredManager().when(loadIsland(islandId),
                showNotificationWithPromise(),
                getClasses(app.getUser_2().isClassroomOrNexusMember()),
                getAssignments()).
                done(results -> {
                    if (adapter.getPage(0) instanceof IslandFragment) {
                        // Classes are stored and their unread counts fetched before the delayed
                        // bind, so the bind sees the fresh holder contents.
                        if (results.get(2) != null && results.get(2).getResult() != null) {
                            ClassRoomDataHolder.setClassRooms((List<ClassRoomDTO>) results.get(2).getResult());
                            if (results.get(2).getResult() != null) {
                                getUnreadMessagesForClasses(ClassRoomDataHolder.getClassRooms());
                            }
                        }

                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            if (results.get(0).getResult() != null && isStarted()) {
                                ((IslandFragment) adapter.getPage(0)).bind(
                                        islandId,
                                        (IslandDTO) results.get(0).getResult(),
                                        ClassRoomDataHolder.getClassRooms(),
                                        notificationHelper.hasNotification());

                                if (bottomBar != null) {
                                    bottomBar.setBottomBarClickable(true);
                                }
                            }
                        }, 400);
                    }
                }).
                fail(o -> {
                    String message = getResources().
                            getString(R.string.refresh_island_and_fetch_notifications_concurrent_failed);
                    handleError(new DialogMessage(
                            message,
                            DialogMessage.DialogType.ERROR,
                            new DialogErrorMessageAdapter() {
                                @Override
                                public void onRetry() {
                                    if (!isFinishing()) {
                                        showIsland(islandId);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    if (!isFinishing()) {
                                        showIsland(islandId);
                                    }
                                }
                            }
                    ));
                });
    }

    /**
     * Bottom bar taps are enabled and disabled together with back presses.
     */
    @Override
    public void setBackPressEnabled(boolean backPressEnabled) {
        getBottomBar().setBottomBarClickable(backPressEnabled);
        super.setBackPressEnabled(backPressEnabled);
    }

    /**
     * Passing false shows the click trap and makes it clickable and focusable, so it swallows
     * touches. Passing true hides it. Nothing happens before the view is bound.
     */
    public void setScreenAndBottomBarEnabled(boolean enabled) {
        if (clickTrap != null) {
            clickTrap.setFocusable(!enabled);
            clickTrap.setClickable(!enabled);
            clickTrap.setVisibility(enabled ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Empty on purpose. The base-class setup runs only when bind calls super.setupBase for a
     * loaded island.
     */
    @Override
    public void setupBase() {}

    /**
     * True when the user sits on the island just before islandId and has enough stars on the
     * loaded island to change level. With islandId 5, current island 4, and 30 stars against 25
     * required, it returns true. islandId 0 is clamped, so it compares against island 0.
     */
    public boolean shouldShowPopupOnLevelList(int islandId) {
        int currentLevel = app.getCurrentIsland();
        int requiredStars = island.getStarsForChangeLevel();

        return currentLevel == Math.max(0, islandId - 1) && island.getCurrentStars() >= requiredStars;
    }

    /**
     * An unregistered user who changes level is offered login: the level chooser slides away and
     * the island's login recommendation opens.
     */
    public void showLogin() {
        hideLevelChooser(() -> {
            if (getIslandFragment() != null && getIslandFragment().getLoginRecommendationFragment() != null) {
                getIslandFragment().getLoginRecommendationFragment().openContainer();
            }
        });
    }

    /**
     * Ignored until the activity is started. Title and message are chosen by isDktMember, and OK
     * only closes the dialog.
     */
    @Subscribe
    public void showCantJoinClassExplanation(ShowClassNotFoundExplanationPopupEvent event) {
        if (event != null && started) {
            String title = sessionManager.isDktMember() ?
                getResources().getString(R.string.classroom_join_popup_error_explanation_title_for_dkt_user) :
                getResources().getString(R.string.classroom_join_popup_error_explanation_title_for_b2c_user);
            String message = sessionManager.isDktMember() ?
                getResources().getString(R.string.classroom_join_popup_error_explanation_message_for_dkt_user) :
                getResources().getString(R.string.classroom_join_popup_error_explanation_message_for_b2c_user);
            UXDialogManager dialogManager = new UXDialogManager.Builder()
                    .setTitle(title)
                    .setMessage(message)
                    .setNextButtonText(getResources().getString(R.string.ok))
                    .setNextButtonListener(list -> {
                        if (simplePopupHelper != null) {
                            simplePopupHelper.closeDialogs();
                        }
                    })
                    .build();
            simplePopupHelper.showUXDialog(this, dialogManager, true);
        }
    }

    /**
     * Fills the invitation text with the class name, the teacher's full name twice and the
     * teacher's email, or an empty string if there is none. Joining goes through startJoinFlow.
     * Cancel only closes dialogs, and plain dismissal does not fire the cancel callback. The
     * dialog counts as shown, so classroomJoinPopupWillShow is cleared.
     */
    @UiThread
    void showClassroomJoinPopup(final ClassRoomDTO classRoomDTO) {
        Log.d("CLASSROOM", "show join popup");
        UXDialogManager dialogManager = new UXDialogManager.Builder()
                .setTitle(getResources().getString(R.string.deeplink_classroom_invite_popup_join_to_classroom))
                .setMessage(getResources().getString(R.string.deeplink_classroom_invite_popup_message,
                        classRoomDTO.getName(),
                        classRoomDTO.getTeacher().getFullName(),
                        classRoomDTO.getTeacher().getFullName(),
                        classRoomDTO.getTeacher().getEmail() != null ? classRoomDTO.getTeacher().getEmail() : ""
                ))
                .setNextButtonText(getResources().getString(R.string.classroom_join_popup_button_label))
                .setCancelButtonText(getResources().getString(R.string.deeplink_classroom_invite_popup_negative_button_label))
                .setNextButtonListener(list -> startJoinFlow(classRoomDTO))
                .setCancelCallback(() -> simplePopupHelper.closeDialogs())
                .preventCancelCallbackInvokeOnDismiss()
                .build();
        simplePopupHelper.showUXDialog(this, dialogManager, true);

        classroomJoinPopupWillShow = false;
    }

    /**
     * With the level chooser open, the chooser slides away first and the island then switches with
     * animation. If the pager is gone by then, nothing loads. Otherwise the island loads directly
     * without a loading listener.
     */
    public void showIsland(int nextIslandId) {
        if(levelChooserIsVisible)
        {
            hideLevelChooser(() -> {
                if(viewPager!=null)
                {
                    showNewIslandWithAnimation(nextIslandId);
                }
            });
        } else {
            showIsland(nextIslandId, null);
        }
    }

    /**
     * Offers pro to users without enough stars. The CTA title in the custom view is filled in
     * whenever the shop returns a price title, or with the failure reason. The purchase type is
     * set to unlock island before any purchase. The next button fetches the monster for the target
     * island and closes the dialog.
     */
    @UiThread
    public void showJumpPopUpWithProOption(int requiredStars, int nextIslandId) {
        if (simplePopupHelper == null) {
            simplePopupHelper = new SimplePopupHelper();
        }
        try {
            AnalyticsManager_.getInstance_(this).trackEvent(AnalyticsManager.CTAEvent.PRO_LEVEL_UP);
        } catch (Exception ignored) { ignored.printStackTrace();}

        final LevelJumpNoTestPopUpView levelJumpNoTestPopUpView = LevelJumpNoTestPopUpView_.build(this);

        getShop().getBaseSubscriptionComponent().setPurchaseType(SubscriptionTrackingHelper.PurchaseType.UNLOCK_ISLAND);

        getShop().getTitleForPopupCTA(new UxShopFragment.CtaTitleCallback() {
            @Override
            public void ctaTitleReady(BillingVM vm, String title, boolean isDiscounted) {
                if (levelJumpNoTestPopUpView != null) {
                    levelJumpNoTestPopUpView.setCtaTitle(vm, title);
                }
            }

            @Override
            public void onFail(String reason, boolean isBestDeal) {
                if (levelJumpNoTestPopUpView != null) {
                    levelJumpNoTestPopUpView.setCtaTitle(null, reason);
                }
            }
        });

        UXDialogManager dialogManager = new UXDialogManager.Builder()
                .setTitle(getResources().getString(R.string.Level_Jump_Not_Enough_Stars_Dialog_Title))
                .setTitleBottomPadding(Math.round(getResources().getDimension(R.dimen.Can_not_find_language_popUp_titleBottomPadding)))
                .setMessage(getResources().getString(R.string.Level_Jump_Without_Test_Dialog_Message, String.valueOf(requiredStars)))
                .setNextButtonText(getResources().getString(R.string.Level_Jump_Without_Test_Dialog_Next_Button))
                .setNextButtonTopMargin(Math.round(getResources().getDimension(R.dimen.Can_not_find_language_popUp_nextButtonTopMargin)))
                .setImageSpanDelegate(new ImageSpanDelegate(getResources().getString(R.string.Level_Jump_Not_Enough_Stars_Dialog_Flag_Key),
                        R.drawable.star_small,
                        R.dimen.level_jump_popup_span_icon_size,
                        R.dimen.level_jump_popup_span_icon_bottom_padding))
                .setNextButtonListener(list -> {
                    levelListFragment.fetchMonster(nextIslandId);
                    simplePopupHelper.closeDialogs();
                })
                .setLowerCustomView(levelJumpNoTestPopUpView)
                .showCloseButton()
                .build();
        simplePopupHelper.showUXDialog(this, dialogManager, false);
    }

    /**
     * Confirms a level jump for a user with enough stars. The current island is captured when the
     * popup is built. On the level chooser page, the chooser is hidden behind a loading view
     * before the server call. Elsewhere openIsland runs at once.
     */
    @UiThread
    public void showLevelJumpPopUp() {
        if (simplePopupHelper == null) {
            simplePopupHelper = new SimplePopupHelper();
        }
        int requiredStars = island.getStarsForChangeLevel();
        int currentIsland = app.getCurrentIsland();
        UXDialogManager dialogManager = new UXDialogManager.Builder()
                .setTitle(getResources().getString(R.string.Level_Jump_Dialog_Title))
                .setTitleBottomPadding(Math.round(
                        getResources().getDimension(R.dimen.level_jump_popup_title_bottom_padding))
                )
                .setMessage(getResources().getString(R.string.Level_Jump_Dialog_Message, String.valueOf(requiredStars)))
                .setMessageBottomPadding(Math.round(
                        getResources().getDimension(R.dimen.level_jump_popup_message_bottom_padding))
                )
                .setNextButtonText(getResources().getString(R.string.Level_Jump_Dialog_Next_Button))
                .setImageSpanDelegate(new ImageSpanDelegate(getResources().getString(R.string.Level_Jump_Dialog_Flag_Key),
                        R.drawable.star_small,
                        R.dimen.level_jump_popup_span_icon_size,
                        R.dimen.level_jump_popup_span_icon_bottom_padding))
                .setNextButtonListener(list -> {
                    if (!isIsland() && levelChooserIsVisible) {
                        showFullScreenLoading(300, 0.5f);
                        hideLevelChooser(() -> {
                            if (viewPager != null) {
                                openIsland(currentIsland);
                            }
                        });
                    } else {
                        openIsland(currentIsland);
                    }
                })
                .showCloseButton()
                .build();
        simplePopupHelper.showUXDialog(this, dialogManager, false);
    }

    /**
     * Shows a plain informational dialog with the given title and message. OK closes it. Nothing
     * is shown while the activity is finishing.
     */
    @UiThread
    public void showModuleNotAvailableForEnpamUser(String title, String message) {
        if (!isFinishing()) {
            if (simplePopupHelper == null) {
                simplePopupHelper = new SimplePopupHelper();
            }
            UXDialogManager dialogManager = new UXDialogManager.Builder()
                    .setTitle(title)
                    .setMessage(message)
                    .setNextButtonText(getResources().getString(R.string.ok))
                    .setNextButtonListener(list -> {
                        if (simplePopupHelper != null) {
                            simplePopupHelper.closeDialogs();
                        }
                    })
                    .showCloseButton()
                    .build();
            simplePopupHelper.showUXDialog(this, dialogManager, false);
        }
    }

    /**
     * Opens the name input prefilled with the user's current name. A call made while a dialog is
     * in progress does nothing. The callback passed on the first call is kept for the life of the
     * activity.
     */
    public void showNameDialog(OnNameChangedCallback callback) {
        if (!nameChoosingInProgress) {
            nameChoosingInProgress = true;
            if (!nameCallbackSet) {
                inputPopupHelper = new InputPopupHelper();
                initNameCallback(callback);
                nameCallbackSet = true;
            }

            inputPopupHelper.showWordInfoDialog(
                    this,
                    getResources().getString(R.string.profile_change_name_popup_title),
                    app.getUser_2().getName(),
                    getResources().getString(R.string.profile_change_name_popup_ok_button_label),
                    getResources().getString(R.string.profile_change_name_popup_cancel_button_label),
                    nameCallback
            );
        }
    }

    /**
     * Moves to nextIslandId when the learned language has one; otherwise it opens the level
     * chooser. It waits for the level list's map, showing a loading view only if the map is not
     * ready yet. An unavailable island leads to showPopUp. An available one notifies the listener,
     * then loads. A failure notifies the listener and offers a retry of this whole call.
     */
    public void showNewIslandById(int nextIslandId, final IslandFragment.IslandLoadingListener islandLoadingListener) {
            if (LanguageChooserUtils.hasNextIsland(app.getLearnedLanguageCode(), nextIslandId)) {
                final LevelListFragment levelListFragment = this.levelListFragment;

                if (!levelListFragment.mapInitialized()) {
                    showFullScreenLoading(300, 0.5f);
                }

            new org.jdeferred.impl.DefaultDeferredManager().when(levelListFragment.getMap())
                    .done(mapDTO -> {
                        hideFullScreenLoading(null, true);

                        if (!nextLevelIsAvailable(mapDTO, nextIslandId)) {
                            showPopUp(nextIslandId);
                            return;
                        }

                        if (islandLoadingListener != null) {
                            islandLoadingListener.onReadyToLoadIsland(nextIslandId);
                        }

                        jumpToNextIsland(nextIslandId, islandLoadingListener);

                    })
                    .fail(error -> {
                        if(islandLoadingListener!=null)
                        {
                            islandLoadingListener.onError();
                        }
                        hideFullScreenLoading(null, true);
                        String message = (error != null && error.getCause() != null) ?
                                error.getCause().toString() : "";
                        handleError(new DialogMessage(
                                message,
                                DialogMessage.DialogType.ERROR,
                                new DialogErrorMessageAdapter() {
                                    @Override
                                    public void onRetry() {
                                        if (!isFinishing()) {
                                            showNewIslandById(nextIslandId, islandLoadingListener);
                                        }
                                    }
                                }
                        ));
                    });
        } else {
            getBottomBar().levelChooserClick();
        }
    }

    /**
     * Switches to another island with the loading animation, but only when the island page exists.
     * The profile page (index 2) is left for the learning tab first. If the target is already the
     * current island, the method stops there. The listener starts the page's loading animation or
     * reports a loading error.
     */
    public void showNewIslandWithAnimation(final int nextIslandId) {
        if (getIslandFragment() != null) {
            final IslandFragment islandFragment = (IslandFragment) adapter.getPage(0);

            // Enables continue-with-last-learned-lesson on the island page before the switch, so
            // it applies to the island that is about to load.
            if (adapter.getPage(selectedPagePosition) != null && adapter.getPage(0) instanceof IslandFragment) {
                ((IslandFragment) adapter.getPage(0)).setHasToEnableContinueWithLastLearnedLessonLogic(true);
            }

            hideFullScreenLoading(null, false);
            if (viewPager.getCurrentItem() == 2) {
                showIslandFragment();
                bottomBar.resetFromProfileToLearning();
            }

            if (nextIslandId == islandFragment.getCurrentIslandId()) {
                return;
            }

            showNewIslandById(nextIslandId, new IslandFragment.IslandLoadingListener() {
                @Override
                public void onReadyToLoadIsland(int islandId) {
                        if (islandFragment != null) {
                            islandFragment.startNextLevelLoadingAnim(islandId);
                        }

                }

                @Override
                public void onError() {
                    if (islandFragment != null) {
                        islandFragment.handleIslandLoadingError();
                    }
                }
            });
        }
    }

    /**
     * Unlike the other jump popups, the next button here asks the server to open nextIslandId
     * itself. The cancel button is labelled as staying on the current island.
     */
    @UiThread
    public void showNotEnoughStarsForJumpPopUp(int requiredStars, int nextIslandId) {
        if (simplePopupHelper == null) {
            simplePopupHelper = new SimplePopupHelper();
        }
        UXDialogManager dialogManager = new UXDialogManager.Builder()
                .setTitle(getResources().getString(R.string.Level_Jump_Not_Enough_Stars_Dialog_Title))
                .setTitleBottomPadding(Math.round(
                        getResources().getDimension(R.dimen.level_jump_popup_title_bottom_padding))
                )
                .setMessage(getResources().getString(R.string.Level_Jump_Not_Enough_Stars_Dialog_Message, String.valueOf(requiredStars)))
                .setMessageBottomPadding(Math.round(
                        getResources().getDimension(R.dimen.level_jump_popup_message_bottom_padding))
                )
                .setNextButtonText(getResources().getString(R.string.Level_Jump_Not_Enough_Stars_Dialog_Next_Button))
                .setCancelButtonText(getResources().getString(R.string.Level_Jump_Not_Enough_Stars_Dialog_Stay))
                .setCancelButtonTopMargin(Math.round(
                        getResources().getDimension(R.dimen.level_jump_popup_cancel_button_top_margin))
                )
                .setBottomMargin(Math.round(
                        getResources().getDimension(R.dimen.level_jump_popup_bottom_padding))
                )
                .setImageSpanDelegate(new ImageSpanDelegate(getResources().getString(R.string.Level_Jump_Not_Enough_Stars_Dialog_Flag_Key),
                        R.drawable.star_small,
                        R.dimen.level_jump_popup_span_icon_size,
                        R.dimen.level_jump_popup_span_icon_bottom_padding))
                .setNextButtonListener(list -> openIsland(nextIslandId))
                .showCloseButton()
                .build();
        simplePopupHelper.showUXDialog(this, dialogManager, false);
    }

    /**
     * Shows the next intro or notification without anyone waiting on a result.
     */
    public void showNotification() {
        showNotificationWithDeferred(null);
    }

    /**
     * Intro popups come in a fixed order: welcome, pronunciation, German welcome, Spanish/French
     * welcome. One intro is shown per call; it marks itself done locally and through setOption,
     * completes the deferred with true, and returns without fetching a server notification. Every
     * other path also calls resolve(true), except the two sale types, which park the deferred in
     * pendingNotificationDeferred.
     */
    public void showNotificationWithDeferred(final Deferred notificationDeferred) {
        // With no user loaded, nothing is shown and the deferred is resolved right away, so bind
        // can continue.
        if (app.getUser_2() != null) {
            if (!app.getSettings().is4_0IntroCompleted()) {
                IntroFragment_.builder()
                        .expirationDay(0)
                        .remainingCoins(app.getUser_2().getVirtualCash())
                        .introPopupType(IntroFragment.IntroPopupType.WELCOME)
                        .build()
                        .show(getSupportFragmentManager(), "intro");

                app.getSettings().set4_0IntroCompleted(true);
                app.getSettings().set4_0_PronunciationShown(true);
                app.getSettings().setNeedLessonIntro(false);
                setOption(
                        "intro_4_0_shown",
                        1
                );
                setOption(
                        "intro_4_0_pronunciation_shown",
                        1
                );
                setOption(
                        "need_lesson_intro",
                        0
                );
                if (notificationDeferred != null) {
                    notificationDeferred.resolve(true);
                }
                return;
            } else if (!app.getSettings().is4_0_PronunciationShown()) {
                IntroFragment_.builder()
                        .expirationDay(0)
                        .remainingCoins(app.getUser_2().getVirtualCash())
                        .introPopupType(IntroFragment.IntroPopupType.PRONUNCIATION)
                        .build()
                        .show(getSupportFragmentManager(), "intro");

                app.getSettings().set4_0_PronunciationShown(true);
                app.getSettings().setNeedLessonIntro(false);
                setOption(
                        "intro_4_0_pronunciation_shown",
                        1
                );
                setOption(
                        "need_lesson_intro",
                        0
                );
                if (notificationDeferred != null) {
                    notificationDeferred.resolve(true);
                }
                return;
            } else if (!app.getSettings().isWelcomeGermanShown()) {
                IntroFragment_.builder()
                        .expirationDay(0)
                        .remainingCoins(app.getUser_2().getVirtualCash())
                        .introPopupType(IntroFragment.IntroPopupType.WELCOME_GERMAN)
                        .build()
                        .show(getSupportFragmentManager(), "intro");

                app.getSettings().setWelcomeGermanShown(true);
                setOption(
                        "welcome_german_shown",
                        1
                );
                if (notificationDeferred != null) {
                    notificationDeferred.resolve(true);
                }
                return;
            } else if (!app.getSettings().isWelcomeEsFrShown()) {
                IntroFragment_.builder()
                        .expirationDay(0)
                        .remainingCoins(app.getUser_2().getVirtualCash())
                        .introPopupType(IntroFragment.IntroPopupType.WELCOME_ES_FR)
                        .build()
                        .show(getSupportFragmentManager(), "intro");

                app.getSettings().setWelcomeEsFrShown(true);
                setOption(
                        "welcome_es_fr_shown",
                        1
                );
                if (notificationDeferred != null) {
                    notificationDeferred.resolve(true);
                }
                return;
            }

            // A pending learned-language change is shown before any other notification is looked
            // up.
            if (app.getSettings().hasPendingLanguageChange()) {
                showLearnedLanguageChangedNotification();
            }

            // A locally queued notification takes priority, and no server request is made.
            if (notificationHelper.hasNotification()) {
                notificationHelper.showMessage(this, false);
                if (notificationDeferred != null) {
                    notificationDeferred.resolve(true);
                }
            } else {
                // Classroom navigation is turned off while the server notification is fetched.
                // bind's done callback turns it back on unless an offboarding popup arrived.
                navigateToClassroomEnabled = false;
                webServerService.getNotification(new Callback<NotificationDTO>() {
                    @Override
                    public void success(NotificationDTO notificationDTO, Response response) {
                        // An invalid or empty notification is skipped, but the deferred is still
                        // resolved.
                        if(notificationDTO != null && notificationDTO.isValid()) {
                            notificationHelper.addNotification(notificationDTO);
                            notificationHelper.showMessage(GameActivity.this, false);
                            if (notificationDTO.getType() != null) {
                                hasOffboardingPopup = notificationDTO.getType() == NotificationType.OFFBOARDING_ISLAND_ALERT;
                                // Sale popups resolve the deferred themselves once they are on screen
                                if (notificationDTO.getType() == NotificationType.SHOW_FULLSCREEN_SALE
                                        || notificationDTO.getType() == NotificationType.ISLAND_EXTRA_OFFER) {
                                    pendingNotificationDeferred = notificationDeferred;
                                } else if (notificationDeferred != null) {
                                    notificationDeferred.resolve(true);
                                }
                            } else if (notificationDeferred != null) {
                                notificationDeferred.resolve(true);
                            }
                        } else if (notificationDeferred != null){
                            notificationDeferred.resolve(true);
                        }
                    }

                    // A failed fetch still resolves the deferred so the island binding is never
                    // held up.
                    @Override
                    public void failure(RetrofitError error) {
                        if (notificationDeferred != null) {
                            notificationDeferred.resolve(true);
                        }
                    }
                });
            }
        } else if (notificationDeferred != null){
            notificationDeferred.resolve(true);
        }
    }

    /**
     * Adapts showNotificationWithDeferred to a promise. It resolves with true, or stays pending
     * while a sale popup holds its deferred.
     */
    public Promise showNotificationWithPromise() {
        org.jdeferred.impl.DeferredObject deferred = new org.jdeferred.impl.DeferredObject<>();
        showNotificationWithDeferred(deferred);
        return deferred.promise();
    }

    /**
     * Picks the join path. A faculty class for an isDktMember user, or a user registered with a
     * provider, joins at once. Anyone else has the classroom stored for joining; they join at once
     * if the interest chooser was already shown. Otherwise the dialogs close and onboarding starts
     * with no student and shows the classroom right away.
     */
    public void startJoinFlow(ClassRoomDTO classRoomDTO) {
        if (classRoomDTO.isFaculty() && sessionManager.isDktMember()) {
            startJoinRequest(classRoomDTO);
        } else {
            if (app.getUser_2() != null && app.getUser_2().isRegisteredWithProvider()) {
                startJoinRequest(classRoomDTO);
            } else {
                ClassRoomDataHolder.setClassroomToJoin(classRoomDTO);
                if (app.getSettings().isClassroomInterestChooserShown()) {
                    startJoinRequest(classRoomDTO);
                } else {
                    simplePopupHelper.closeDialogs();
                    startClassRoomOnboarding(
                            null,
                            ClassRoomDataHolder.getClassroomToJoin(),
                            true);
                }
            }
        }
    }

    /**
     * Builds a Student from the stored invitation token and the current user's profile, pro flag
     * as 1 or 0, points, the current time as text and the provider value. It then sends the join
     * request with the class code. Success clears the token and continues with getProfile. Failure
     * closes the dialogs, clears the token and lets the classroom error handler offer a retry.
     */
    @Background
    void startJoinRequest(final ClassRoomDTO classRoomDTO) {

        Student student = new Student(app.getSettings().getInvitationToken(),
                app.getUser_2().getName(),
                app.getAccessToken(),
                app.getUser_2().getProfileImageUrl(),
                app.getUser_2().getEmail(),
                app.getUser_2().getState().getPayment().isProStatus() ? 1 : 0,
                app.getUser_2().getId(),
                app.getUser_2().getLevel().getPoints(),
                Calendar.getInstance().getTime().toString(),
                new ArrayList<>(),
                app.getUser_2().getProvider().getValue()
                );

        // Attaches the user's info only when the user is isDktMember and has that info.
        if (app.getUser_2() != null && app.getUser_2().isDktMember() && app.getUser_2().getDktInfo() != null) {
            student.setDktInfo(app.getUser_2().getDktInfo());
        }

        classRoomWebServerService.joinToClassWithInvitationToken(classRoomDTO.getCode(), student,
                new Callback<Student>() {
                    @Override
                    public void success(Student student, Response response) {
                        app.getSettings().setInvitationToken(null);
                        getProfile(student, classRoomDTO);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        simplePopupHelper.closeDialogs();
                        app.getSettings().setInvitationToken(null);
                        ClassRoomErrorHandler.handleError(error, classRoomDTO.getTeacher().getFullName(), GameActivity.this,
                                () -> startJoinRequest(classRoomDTO));
                    }
                });
    }

    /**
     * Stores the unread count first. The island item is updated only if the classroom is still in
     * the holder and page 0 is the island page.
     */
    @UiThread
    void updateIslandItem(ClassRoomDTO classRoom, int position, int unreadMessagesCount) {
        ClassRoomDataHolder.setUnreadMessagesCountForClassroom(classRoom.getId(), unreadMessagesCount);
        if (adapter.getPage(0) instanceof IslandFragment && ClassRoomDataHolder.getClassRoomById(classRoom.getId()) != null) {
            ((IslandFragment) adapter.getPage(0)).updateIslandItemByConversationId(ClassRoomDataHolder.getClassRoomById(classRoom.getId()), position);
        }
    }

    /**
     * Looks up a classroom by code and starts the join. An explicit classCode overrides the code
     * stored in settings, and with neither nothing happens. A code matching the nexus_code_regex
     * resource, ignoring case, switches the service to REST mode. A joinable class gets the popup
     * or the join flow depending on showFirst. Any other result posts
     * ShowClassNotFoundExplanationPopupEvent. A failure offers a retry of the same lookup.
     */
    @Background
    void handleClassroomJoin(boolean showFirst, String classCode) {
        String code = app.getSettings().getClassRoomCode();

        if (classCode != null)
            code = classCode;
        if (code != null) {
            Pattern pattern = Pattern.compile(getResources().getString(R.string.nexus_code_regex), Pattern.CASE_INSENSITIVE);
            if (pattern.matcher(code).matches()) {
                classRoomWebServerService.setRestService(true);
            }

            classRoomWebServerService.getClassByCode(code, new Callback<ClassRoomDTO>() {
                @Override
                public void success(ClassRoomDTO classRoomDTO, Response response) {
                    if (classRoomDTO != null && classRoomDTO.canJoinToClass(sessionManager.isDktMember())) {
                        if (showFirst) {
                            showClassroomJoinPopup(classRoomDTO);
                        } else {
                            startJoinFlow(classRoomDTO);
                        }
                    } else {
                        ServiceBus.triggerEvent(new ShowClassNotFoundExplanationPopupEvent());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    simplePopupHelper.closeDialogs();
                    ClassRoomErrorHandler.handleError(error, GameActivity.this, () -> handleClassroomJoin(showFirst, classCode));
                }
            });
        }
    }

    /**
     * Routes bus-driven notifications through showMessageOnce, passing both click listeners.
     */
    @Override
    public void showNotification(NotificationDTO notification, View.OnClickListener listener, View.OnClickListener question) {
        notificationHelper.showMessageOnce(GameActivity.this,
                notification,
                listener,
                question
        );
    }

    /**
     * Loads and binds an island. It selects the learning tab and runs three requests in parallel;
     * results 0 to 2 are the island, classes and assignments. A null island, which is how
     * loadIsland reports failure, shows an error dialog whose buttons both retry. Otherwise the
     * classes are stored, their unread counts fetched and the island bound. hideFragments runs at
     * once, before any request finishes.
     */
    public void showIsland(final int nextIslandId, final IslandFragment.IslandLoadingListener islandLoadingListener) {
        Log.d("ISLAND_LOAD", "showIsland");
        Log.d("showIsland", "LEVEL--> " + nextIslandId);
        getBottomBar().setSelectedItem(BottomBarView.MenuItem.LEARNING);
        new org.jdeferred.impl.DefaultDeferredManager().when(loadIsland(nextIslandId), getClasses(app.getUser_2().isClassroomOrNexusMember()),
                getAssignments()).done(results -> {
                if (results.get(0).getResult() != null) {
                            if (results.get(1).getResult() != null) {
                                ClassRoomDataHolder.setClassRooms((List<ClassRoomDTO>) results.get(1).getResult());
                                if (results.get(1).getResult() != null) {
                                        getUnreadMessagesForClasses((List<ClassRoomDTO>) results.get(1).getResult());
                                }
                            }

                            bind(nextIslandId, (IslandDTO) results.get(0).getResult());
                            // Opens the chat as soon as the island data is in. classroomOpened
                            // stops bind's done callback from opening it a second time.
                            if (classRoomIdToOpen != null) {
                                navigateToChat();
                                classRoomIdToOpen = null;
                            }
                        } else {
                            String message = getResources().getString(R.string.island_result_is_null);
                            handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR,
                                    new DialogErrorMessageAdapter() {
                                        @Override
                                        public void onRetry() {
                                            if(!isFinishing()) {
                                                showIsland(nextIslandId);
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                            if(!isFinishing()) {
                                                showIsland(nextIslandId);
                                            }
                                        }
                                    }
                            ));
                        }
                    }).
                    fail(new org.jdeferred.FailCallback() {
                        @Override
                        public void onFail(Object result) {
                            // The loading listener hears about the failure before the error
                            // dialog, so the island page can leave its loading state.
                            if (islandLoadingListener != null) {
                                islandLoadingListener.onError();
                            }
                            String message = getResources().getString(R.string.island_result_rejected);
                            handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR,
                                    new DialogErrorMessageAdapter() {
                                        @Override
                                        public void onRetry() {
                                            if(!isFinishing()) {
                                                showIsland(nextIslandId);
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                            if(!isFinishing()) {
                                                showIsland(nextIslandId);
                                            }
                                        }
                                    }
                            ));
                        }
                    }
            );
        hideFragments();
    }

    /**
     * Reloads the current island. If the level chooser is showing, it is hidden first.
     */
    @Override
    public void showIsland() {
        Log.d("showIsland a main", "LEVEL--> " + app.getCurrentIsland());
        showIsland(app.getCurrentIsland());
    }

    /**
     * Fetches a lesson and starts it with LESSON_RESOLVE_CODE as request code. An invalid lesson
     * shows its error message, or an empty one. A network failure shows the failure cause. Both
     * offer a retry of the whole call while the activity is not finishing. Started and locked
     * outcomes are only logged.
     */
    public void startLesson(int lessonId, LessonType type) {
        lessonManager.getLesson(lessonId, new retrofit.Callback<LessonDTO>() {
            @Override
            public void success(LessonDTO lessonDTO, Response response) {
                if (lessonDTO.isValid()) {
                    lessonManager.startLesson(GameActivity.this, lessonDTO, LESSON_RESOLVE_CODE, new LessonManager.LessonCallback() {
                        @Override
                        public void onLessonStarted() {
                            Log.d(getClass().getCanonicalName(), "onLessonStarted: ");
                        }

                        @Override
                        public void onLessonLocked() {
                            Log.d(getClass().getCanonicalName(), "onLessonLocked: ");

                        }
                    });
                } else {
                    String message = (lessonDTO.getErrorMessage()!=null)? lessonDTO.getErrorMessage():"";
                    handleError(new DialogMessage(
                            message,
                            DialogMessage.DialogType.ERROR,
                            new DialogErrorMessageAdapter() {
                                @Override
                                public void onRetry() {
                                    if(!isFinishing()) {
                                        startLesson(lessonId, type);
                                    }
                                }
                            }
                    ));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                String message = (error != null && error.getCause() != null) ?
                        error.getCause().toString() : "";
                handleError(new DialogMessage(
                        message,
                        DialogMessage.DialogType.ERROR,
                        new DialogErrorMessageAdapter() {
                            @Override
                            public void onRetry() {
                                if(!isFinishing()) {
                                    startLesson(lessonId, type);
                                }
                            }
                        }
                ));
            }
        });
    }

    /**
     * Reloads the island, notifications and classes in place for the current island.
     */
    @Subscribe
    public void onReloadIslandEvent(ReloadIslandEvent event) {
        refreshIslandAndFetchNotificationsConcurrent(app.getCurrentIsland());
    }

    @Subscribe
    public void startLessonEvent(StartLessonEvent event) {
    }

    /**
     * After login, the island and related data are refreshed in place for the current island.
     */
    @Subscribe
    public void onLoggedInAndUpdateIslandEvent(LoggedInAndUpdateIslandEvent event) {
        refreshIslandAndFetchNotificationsConcurrent(app.getCurrentIsland());
    }

    /**
     * Builds the popup callback used by every name dialog. OK with a name that fails validation
     * marks the input wrong and leaves the dialog open. A valid name shows loading and sends the
     * update. Success stores the user, reports the new name, closes the dialog and shows a
     * confirmation. Failure shows the error with a reset action that reopens the input using this
     * same callback. Cancel ends the in-progress state.
     */
    private void initNameCallback(final OnNameChangedCallback callback) {
        nameCallback = new InputPopupHelper.PopupCallback() {
            @Override
            public void ok(String name) {
                if (StringUtils.isNameValid(name)) {
                    inputPopupHelper.showLoading();
                    final String processedName = name;
                    new org.jdeferred.impl.DefaultDeferredManager().when(changeUserName(StringUtils.getNameRequestFromString(processedName)))
                            .done(userDTO -> {
                                // Cleared before the null check. A null user therefore ends the
                                // in-progress state but leaves the dialog and the loading view as
                                // they are.
                                nameChoosingInProgress = false;
                                if (userDTO != null) {
                                    app.setUser(userDTO);
                                    runOnUiThread(() -> {
                                        callback.onNameChanged(userDTO.getName());
                                        inputPopupHelper.closeDialogs();
                                        showNameSavedDropdownNotification();
                                    });
                                }
                            })
                            .fail(errorMessage -> {
                                nameChoosingInProgress = false;
                                runOnUiThread(() -> {
                                    inputPopupHelper.inputFailed(
                                            GameActivity.this,
                                            errorMessage, () -> {
                                                inputPopupHelper.resetInput(
                                                        GameActivity.this,
                                                        getResources().getString(R.string.profile_change_name_popup_title),
                                                        nameCallback,
                                                        getResources().getString(R.string.profile_change_name_popup_ok_button_label));
                                            },
                                            true
                                    );
                                });
                            });
                } else {
                    inputPopupHelper.wrongInput(GameActivity.this);
                }
            }

            @Override
            public void cancel() {
                nameChoosingInProgress = false;
            }
        };
    }

    /**
     * Shows the name-saved info bar 400 ms later on the main looper, after the name dialog has
     * closed.
     */
    private void showNameSavedDropdownNotification() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            notificationHelper.showInfoBar(
                    GameActivity.this,
                    new NotificationDTO(NotificationType.DEFAULT_DROPDOWN,
                            "ic_notification_pipe_blue_bg",
                            getResources().getString(R.string.dropdown_notification_name_saved_title),
                            getResources().getString(R.string.dropdown_notification_name_saved_description)
                            )
            );
        }, 400);
    }

    public FrameLayout getBottomNavBarMask() {
        return bottomNavBarMask;
    }

    public IslandDTO getIsland() {
        return island;
    }

    public int getLessonId() {
        return lessonId;
    }

    public LessonType getLessonType() {
        return lessonType;
    }

    public int getOpenKey() {
        return openKey;
    }

    /**
     * Reloads the simple-user profile after a join. With a valid profile it stores the student and
     * refreshes the local user. An invalid profile ends the chain silently. A failure offers a
     * retry of this step while the activity is not finishing.
     */
    @Background
    public void getProfile(final Student student, final ClassRoomDTO classRoomDTO) {
        webServerService.getProfileWithScopes(ProfileScopes.getForSimpleUser(), new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profile, Response response) {
                if(profile != null && profile.isValid()) {
                    app.setStudent(student);
                    refreshLocalUser(student, classRoomDTO);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                String message = (error != null && error.getCause() != null) ?
                        error.getCause().toString() : "";
                handleError(new DialogMessage(
                        message,
                        DialogMessage.DialogType.ERROR,
                        new DialogErrorMessageAdapter() {
                            @Override
                            public void onRetry() {
                                if(!isFinishing()) {
                                    getProfile(student, classRoomDTO);
                                }
                            }
                        }
                ));
            }
        });
    }

    /**
     * Fetches the profile for a friend invitation code. When the inviter's name comes back, it
     * shows a follow info bar with the inviter's name and user id 400 ms later on the main looper.
     * A failure shows an error dialog with retry.
     */
    @Background
    void getProfileForFriendInvitation(final String invitationCode) {
        webServerService.getProfileForFriendInvitation(ProfileScopes.getForSimpleUser(), invitationCode, new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profile, Response response) {
                if (profile != null && profile.isValid() && profile.getInviterUserName() != null) {
                    final NotificationDTO notification = new NotificationDTO(NotificationType.SOMEBODY_FOLLOW_YOU,
                            "ic_notification_pipe_blue_bg",
                            getResources().getString(R.string.new_friend_dropdown_notification_title),
                            StringUtils.parseEmoji(getResources().getString(R.string.new_friend_dropdown_notification_description, profile.getInviterUserName()))
                                    .toString());
                    notification.setRelatedUserId(profile.getInviterUserId());
                    new Handler(Looper.getMainLooper()).postDelayed(() ->
                                    notificationHelper.showInfoBar(
                                            GameActivity.this,
                                            notification),
                            400);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                String message = (error != null && error.getCause() != null) ?
                        error.getCause().toString() : "";
                handleError(new DialogMessage(
                        message,
                        DialogMessage.DialogType.ERROR,
                        new DialogErrorMessageAdapter() {
                            @Override
                            public void onRetry() {
                                if (!isFinishing()) {
                                    getProfileForFriendInvitation(invitationCode);
                                }
                            }
                        }
                ));
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Lets other screens know the classroom-join popup is still expected on the island.
     */
    public Boolean isDialogWillAppearOnIsland() {
        return classroomJoinPopupWillShow;
    }

    /**
     * True only when the pager's current page is the IslandFragment.
     */
    public boolean isIslandVisible() {
        return adapter != null && viewPager != null && adapter.getPage(viewPager.getCurrentItem()) instanceof IslandFragment;
    }

    /**
     * Reports false between onPause and the next onResume or level-up result.
     */
    public boolean isVisibleForUser() {
        return !isPaused;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    /**
     * Any positive openKey counts as a deeplink launch. handleDeeplink resets most keys to 0,
     * after which this returns false.
     */
    protected Boolean openedFromDeepLink() {
        return openKey > 0;
    }

    /**
     * Runs the island jump through RunTask.statTask with 300 instead of at once. openIsland calls
     * this after the server confirms the unlock.
     */
    @UiThread
    protected void performIslandLevelUpWithoutMonster(int nextIslandId) {
        RunTask.statTask(300, () -> performIslandJump(nextIslandId));
    }

    public void setClassRoomIdToOpen(String classRoomIdToOpen) {
        this.classRoomIdToOpen = classRoomIdToOpen;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    /**
     * Passing 0 marks the current deeplink as handled.
     */
    public void setOpenKey(int openKey) {
        this.openKey = openKey;
    }

    /**
     * Stores the level that a later level-up result jumps past, through selectedLevel + 1.
     */
    public void setSelectedLevel(int selectedLevel) {
        this.selectedLevel = selectedLevel;
    }
}
