/*
 * Builds and drives one island screen: per-island art and colours, a scrolling list of thematic
 * rows, optional classroom rows, bonus and follow-us sections, a HUD, a CEO message view and a
 * login recommendation child fragment. The host calls bind with island data, and bind either
 * rebuilds the rows or refreshes them in place. The CEO message load callback then continues the
 * flow through ceoMessageReady, which finishes an island-jump animation, or auto-scrolls and
 * expands the last learned thematic, starts a masked tutorial, or queues the continue-last-lesson
 * popup. An island jump starts in startNextLevelLoadingAnim, and a bind that arrives while that
 * animation runs is parked in PendingIslandRequest and replayed when the scale animation ends.
 * Many boolean fields carry state between these paths, so changing one path usually means checking
 * how the others read the same flags.
 */
package com.application.xeropan.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.application.xeropan.LessonListActivity_;
import com.application.xeropan.R;
import com.application.xeropan.TestTestActivity_;
import com.application.xeropan.classroom.activity.ClassRoomPagerActivity_;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.core.event.CeoMessageHideEvent;
import com.application.xeropan.core.event.LessonRecommendationItemViewClickedEvent;
import com.application.xeropan.core.event.LoginAttemptEvent;
import com.application.xeropan.core.event.ProSubscriptionEvent;
import com.application.xeropan.core.event.PurchaseFlowEvent;
import com.application.xeropan.core.event.TimerClickEvent;
import com.application.xeropan.dkt.SessionManager;
import com.application.xeropan.fragments.IslandLoginRecommendationFragment;
import com.application.xeropan.fragments.IslandLoginRecommendationFragment_;
import com.application.xeropan.models.ChargedAlertDTO;
import com.application.xeropan.models.dto.IslandDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ThematicDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.models.enums.ThematicType;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.presentation.CeoMessageType;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.IslandRes;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.utils.tutorial.MaskedTutorialManager;
import com.application.xeropan.views.CeoMessageView;
import com.application.xeropan.views.ContinueWithLastLearnedLessonView;
import com.application.xeropan.views.ContinueWithLastLearnedLessonView_;
import com.application.xeropan.views.IslandHudView;
import com.application.xeropan.views.IslandLoadingView;
import com.application.xeropan.views.IslandLoadingView_;
import com.application.xeropan.views.IslandThematicListItemView;
import com.application.xeropan.views.IslandThematicListItemView_;
import com.application.xeropan.views.LessonRecommendationsView;
import com.application.xeropan.views.OverScrollNestedScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.fragment_island)
public class IslandFragment extends XFragment implements IslandThematicListItemView.ExpandedStateListener {

    private static final int HIDE_ISLAND_LOADING_ALPHA_DURATION = 500;
    private static final int NORMAL_ANIM_DURATION = 300;
    /**
     * In milliseconds. Used both as the delay before a row expands and as the delay before the
     * tutorial scroll starts.
     */
    private static final int OPEN_THEMATIC_ITEM_DELAY = 600;
    /**
     * Delay in milliseconds before the queued continue popup runnable fires.
     */
    private static final int CONTINUE_LESSON_DELAY = 300;
    /**
     * Ceiling for the HUD background alpha, reached once the list has scrolled past the title
     * threshold in handleHudAlphaByScrollState.
     */
    private static final float HUD_MAX_ALPHA = .7f;
    private static final int SCROLL_ANIM_DURATION = 500;
    /**
     * Fraction of screen height that limits overscroll. With a 2000 px screen, content moves only
     * while the new translation stays below 400 px.
     */
    private static final float OVERSCROLL_MAX_VALUE = .20f;
    private static final int SHOW_ISLAND_LOADING_SCALE_DURATION = 350;
    private static final int SHOW_ISLAND_LOADING_TRANSLATION_DURATION = 700;
    /**
     * Tag under which init adds the login recommendation fragment, so that
     * getLoginRecommendationFragment can find it again in the child fragment manager.
     */
    private static final String LOGIN_RECOMMENDATION_TAG = "login_recommendation_tag";
    @ViewById()
    ImageView illustrationBg;

    @ViewById()
    ImageView illustrationContent;

    @ViewById()
    ImageView titleImage;

    @ViewById()
    TextView levelName;

    @ViewById
    TextView levelTitle;

    @ViewById
    TextView myClassesTitle;

    @ViewById
    OverScrollNestedScrollView scrollView;

    @Bean
    ResourceManager resourceManager;

    @ViewById()
    LinearLayout thematicContainer;

    @ViewById()
    LinearLayout titleContainer;

    @ViewById()
    LinearLayout myClassesTitleContainer;

    @ViewById()
    LinearLayout classRoomsContainer;

    @ViewById()
    FrameLayout bonusLessonsMask;

    @ViewById()
    FrameLayout islandHudMask;

    @ViewById()
    ConstraintLayout root;

    @ViewById
    View clickTrap;

    @ViewById
    LessonRecommendationsView bonusLessonsView;

    @ViewById
    LessonRecommendationsView followUsView;

    @ViewById
    IslandHudView islandHud;

    @ViewById
    CeoMessageView ceoMessageView;

    @ViewById
    View headerView;

    @ViewById
    View headerBgView;

    @ViewById
    ConstraintLayout islandContentContainer;

    @ViewById
    ConstraintLayout levelChooserHud;

    @ViewById
    FrameLayout loginRecommendationContainer;

    @ViewById
    FrameLayout tutorialViewContainer;

    @ViewById
    FrameLayout islandLoadingViewContainer;

    @Bean
    SessionManager sessionManager;

    @InstanceState
    int notchSize = 0;

    /**
     * Island data from the latest bind. It is null until the first bind, and most methods read it
     * afterwards.
     */
    IslandDTO islandDTO;

    /**
     * Thematic rows keyed by thematic id. setThematicItems fills it, and refresh and lookup read
     * it; when it is empty, isNewIsland treats any bind as a new island.
     */
    private HashMap<Integer, IslandThematicListItemView> thematicItemViews;
    /**
     * Classroom rows keyed by classroom id. When it is non-empty, the scroll listener tracks the
     * my-classes title instead of the level title for HUD alpha.
     */
    private HashMap<String, IslandThematicListItemView> classRoomItemViews;
    /**
     * True between a login START event and its SUCCESS or ERROR. While it is true,
     * handleLoginRecommendationVisibility does not open or close the panel.
     */
    private boolean loginInProgress;
    private IslandLoginRecommendationFragment islandLoginRecommendationFragment;
    /**
     * True from startNextLevelLoadingAnim until hideLoadingIslandAnim. While it is set,
     * ceoMessageReady finishes the jump instead of expanding a row, and bind keeps the scroll view
     * hidden.
     */
    private boolean jumpToNewIslandInProgress;
    /**
     * Latest bind received during the jump animation. A later bind overwrites an earlier one, so
     * only the newest request is replayed.
     */
    private PendingIslandRequest pendingIslandRequest;
    /**
     * Id of the island currently shown; it stays 0 before the first bind.
     */
    private int islandId = 0;
    private int screenHeight = 0;
    @ViewById
    FrameLayout continueLastLearnedLessonContainer;
    /**
     * Counts open expansions reported by rows. findAndExpandThematicItem only scrolls to and
     * expands a row when this is empty, unless the scrolling flag below is set.
     */
    private ArrayList<Integer> expandedThematicsStack;
    /**
     * Set by setThematicItems and refreshThematicItems. While it is true, expandThematicItem does
     * nothing and isAutoScrollEnabled is false.
     */
    private boolean allThematicsCompleted = false;
    private ContinueWithLastLearnedLessonView continueWithLastLearnedLessonView;
    /**
     * Set when the user leaves for a lesson list or taps a recommendation. It blocks the continue
     * popup and lets the scroll-and-expand path run even with rows open; ceoMessageReady clears
     * it.
     */
    private boolean hasToUseScrollingInsteadContinueWithLastLearnedPopup = false;
    /**
     * Prevents a second popup. onResume, startNextLevelLoadingAnim and the public setter reset it
     * from the popup's current visibility.
     */
    private boolean isContinueWithLastLearnedLessonPopupShownInThisLifecycle = false;
    /**
     * Shared gate for both the continue popup and auto-scroll. It is cleared after a
     * scroll-and-expand, and set again in onStart when the island is visible, on recommendation
     * clicks, or through its setter.
     */
    private boolean hasToEnableContinueWithLastLearnedLessonLogic = true;
    /**
     * Posted with a delay on the main-looper handler below. startNextLevelLoadingAnim removes it
     * so a queued popup cannot show during an island jump.
     */
    private Runnable showContinueWithLastLearnedLessonRunnable;
    private Handler showContinueWithLastLearnedLessonHandler;
    /**
     * True only while the scroll-and-scale jump animation runs. During that time bind parks
     * requests and startLessonListActivity ignores clicks.
     */
    private boolean jumpToNewIslandAnimInProgress;
    /**
     * Keeps logPurchaseEvent from running again until the server option call has returned or
     * failed.
     */
    private boolean logPurchaseInProgress;
    /**
     * Set in init when the host is not yet started. It lets findAndExpandThematicItem still choose
     * the tutorial path on a later call.
     */
    private boolean showMaskedTutorialViewOnNextResume;
    /**
     * Once true, shouldForceTapToFirstThematic returns false and
     * shouldScrollFirstThematicItemToCenterOfScreen may return true.
     */
    private boolean maskedTutorialViewInitialized;
    private boolean dialogWillAppearOnIsland = false;

    /**
     * Set by PurchaseFlowEvent. The next onResume skips restarting the HUD restart-time watcher
     * once, then clears the flag.
     */
    private boolean purchaseFlowStarted;
    /**
     * While true, the scroll listener leaves the HUD alpha alone. Centring the first thematic sets
     * it; a tutorial tap or a thematic tap clears it.
     */
    private boolean isScrolledToFirstItemInABTest;
    /**
     * Set when a classroom is opened, which blocks the continue popup. It is cleared after the
     * next CEO message load.
     */
    private boolean navigatedBackFromClassroom = false;
    /**
     * Non-null only while a masked tutorial is shown. During that time the scroll view's touch
     * listener swallows every touch.
     */
    private MaskedTutorialManager maskedTutorialManager;

    @AfterViews
    @SuppressLint("ClickableViewAccessibility")
    protected void init() {

        // The maps and the stack must exist before any bind, because isNewIsland and the row
        // builders read them directly.
        thematicItemViews = new HashMap<>();
        classRoomItemViews = new HashMap<>();
        expandedThematicsStack = new ArrayList<>();

        showContinueWithLastLearnedLessonHandler = new Handler(Looper.getMainLooper());

        // The runnable runs after a delay, so it checks isAdded to skip showing the popup on a
        // detached fragment.
        showContinueWithLastLearnedLessonRunnable = () -> {
            if (isAdded()) {
                showContinueWithLastLearnedLessonView();
            }
        };

        // Must run before setHeaderViewHeight, which adds notchSize to the header height.
        prepareForNotch();

        setHeaderViewHeight();

        // Initial art comes from the app's current island with transparent title backgrounds. bind
        // later applies the real island id.
        setIslandResources(app.getCurrentIsland(), false);

        if (bonusLessonsView != null) {
            bonusLessonsView.setOnIsland(true);
        }

        if (followUsView != null) {
            followUsView.setOnIsland(true);
        }

        // HUD alpha follows whichever title sits first in the layout: the level title without
        // classrooms, or the my-classes title with them.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {

            if (!isScrolledToFirstItemInABTest) {
                if (classRoomItemViews.isEmpty()) {
                    handleHudAlphaByScrollState(scrollY, titleContainer, levelTitle);
                } else {
                    handleHudAlphaByScrollState(scrollY, myClassesTitleContainer, myClassesTitle);
                }
            }
        });

        scrollView.setOverScrollListener(delta -> handleOverscroll(delta));

        // Returning true consumes the touch, so the list cannot scroll while a tutorial is shown
        // or a forced tap is pending. Lifting a finger after overscroll springs the content back,
        // and touching down hides the CEO bubble.
        scrollView.setOnTouchListener((view, event) -> {
            if (maskedTutorialManager != null || shouldForceTapToFirstThematic()) {
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (illustrationContent.getTranslationY() > 0f) {
                    resetOverScrolledStateToBase();
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ceoMessageView.hideCeoBubbleAtScrolling();
            }
            return false;
        });

        // The recommendation panel is created only for users who are not members and have neither
        // social id set. commitAllowingStateLoss lets the commit go through even after state has
        // been saved.
        if (needToCreateLoginRecommendation()) {
            islandLoginRecommendationFragment = IslandLoginRecommendationFragment_.builder().build();

            getChildFragmentManager()
                    .beginTransaction()
                    .replace(loginRecommendationContainer.getId(), islandLoginRecommendationFragment, LOGIN_RECOMMENDATION_TAG)
                    .commitAllowingStateLoss();
        }
        ceoMessageView.init(getXActivity());

        // When a forced first tap applies, screen and bottom bar are disabled at once if the host
        // has started. Otherwise the flag is stored so the tutorial path is still chosen later.
        if (isAdded() && shouldForceTapToFirstThematic()) {
            if (getXActivity() instanceof GameActivity) {
                if (getXActivity().isStarted()) {
                    ((GameActivity) getXActivity()).setScreenAndBottomBarEnabled(false);
                } else {
                    showMaskedTutorialViewOnNextResume = true;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keeps the subscriptions alive
        // even while views are absent, which is why the event handlers null-check their views.
        ServiceBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceBus.unregister(this);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onProSubscriptionEvent(ProSubscriptionEvent event) {
        if (followUsView != null && !sessionManager.isDktMember()) {
            followUsView.bindForFollowUs();
        }
        if (islandHud != null && islandDTO != null && getActivity() != null) {
            islandHud.onProSubscriptionEvent(islandDTO, getActivity());
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onLoginAttemptEvent(LoginAttemptEvent event) {
        switch (event.getState()) {
            case START:
                loginInProgress = true;

                if (ceoMessageView != null) {
                    ceoMessageView.hideCeoBubbleAtScrolling();
                }
                break;
            case SUCCESS:
                loginInProgress = false;
                removeLoginRecommendation();
                break;
            case ERROR:
                loginInProgress = false;
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getXActivity() instanceof GameActivity && ((GameActivity) getXActivity()).isIslandVisible()) {

            hasToEnableContinueWithLastLearnedLessonLogic = true;
        }
    }

    /**
     * Sets up the layout first, then rebuilds rows for a new island or refreshes them for the same
     * one. It updates the HUD and bonus lessons, then starts the CEO load, whose callback
     * continues into ceoMessageReady. Classroom handling: an empty list colours the title
     * backgrounds, while a null list removes the classroom section but leaves the titles
     * transparent.
     */
    public void bind(final int islandId, final IslandDTO islandDTO, final List<ClassRoomDTO> classRooms, boolean dialogWillAppearOnIsland) {
        this.dialogWillAppearOnIsland = dialogWillAppearOnIsland;
        this.islandDTO = islandDTO;

        if (classRooms == null || classRooms.isEmpty()) {
            setVisibilitiesAndConstraintsWithoutClassrooms();
        } else {
            setVisibilitiesAndConstraintsWithClassrooms(classRooms);
        }

        // isNewIsland compares against the islandId field, so it must run before this.islandId is
        // updated further down. After that assignment every call for the same id counts as a
        // refresh.
        if (isNewIsland(islandId)) {
            // The request is parked during the animation. Returning before islandId is assigned
            // means the replay is still treated as a new island.
            if (jumpToNewIslandAnimInProgress) {
                pendingIslandRequest = new PendingIslandRequest(islandDTO, islandId);
                return;
            } else {
                resetAndClearScrollView();
            }

            clearHud();
            // Title backgrounds get the island colour only for a non-null empty classroom list;
            // any other case gives transparent titles.
            setIslandResources(islandId, classRooms != null && classRooms.isEmpty());
            setThematicItems(islandId, islandDTO.getThematics());
            bindFollowUsView();
        } else {
            refreshThematicItems(islandId, islandDTO.getThematics());
        }

        this.islandId = islandId;

        if (islandHud != null) {
            islandHud.bind(islandDTO, getActivity());
        }

        // This runs after islandId has been updated, so the bonus description uses the new
        // island's title string.
        bindBonusLessons(islandDTO.getBonusLessons());

        if (ceoMessageView != null) {
            // The listener is where the flow continues after bind. Both paths call
            // ceoMessageReady, so an island jump is finished even if the CEO load fails.
            ceoMessageView.bindCeo(new CeoMessageView.CeoMessageListener() {
                @Override
                public void ceoMessageLoaded(NotificationDTO ceoNotification) {
                    if (IslandFragment.this.isAdded() && islandHud != null) {
                        ceoMessageReady();
                        if (ceoNotification != null) {
                            // Any CEO notification counts as a dialog on the island, which turns
                            // off the continue popup through
                            // continueWithLastLearnedLessonOptionEnabled.
                            IslandFragment.this.dialogWillAppearOnIsland = true;
                            // The bubble opens only for CEO messages whose group type equals the
                            // ordinal of INVITE_MESSAGE.
                            if (ceoNotification.getType() != null && ceoNotification.getType() == NotificationType.CEO_MESSAGE &&
                                    ceoNotification.getNotificationGroupType() == CeoMessageType.INVITE_MESSAGE.ordinal()) {
                                ceoMessageView.showCeoBubble();
                            }
                        }
                    }
                    // This runs even when the fragment is detached; the delayed runnable it may
                    // post checks isAdded itself.
                    showContinuePopupOrScroolToThematics();
                    navigatedBackFromClassroom = false;
                }

                @Override
                public void onError(RetrofitError error) {
                    if (IslandFragment.this.isAdded() && islandHud != null) {
                        String message;
                        // The dialog text is the cause's toString when one exists, otherwise
                        // empty. Retry rebinds the same arguments with the dialog flag cleared.
                        if (error != null && error.getCause() != null) {
                            message = error.getCause().toString();
                        } else {
                            message = "";
                        }
                        getXActivity().handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                            @Override
                            public void onRetry() {
                                if (IslandFragment.this.isAdded()) {
                                    bind(islandId, islandDTO, classRooms, false);
                                }
                            }
                        }));
                        ceoMessageReady();
                    }
                }
            });
        }

        handleLoginRecommendationVisibility();

        // During a jump, the list stays invisible and at rest until hideLoadingIslandAnim fades it
        // in.
        if (jumpToNewIslandInProgress && scrollView != null) {
            scrollView.setAlpha(0);
            scrollView.setTranslationY(0);
        }

        handleFirstTimeIslandAnalytics();

        // A pending charged alert in the user's payment state is logged once per arrival.
        // logPurchaseEvent clears it afterwards.
        if (needToLogPurchaseEvent(app.getUser_2())) {
            logPurchaseEvent(app.getUser_2().getState().getPayment().getChargedAlertInfo());
        }
    }

    @UiThread
    protected void ceoMessageReady() {
        if (jumpToNewIslandInProgress) {
            finishJumpToNewIslandProcess();
        } else {
            findAndExpandThematicItem();
            islandHud.setHudVisibility(true);
        }
        hasToUseScrollingInsteadContinueWithLastLearnedPopup = false;

        // A classroom join requested before a restart is carried out once here, and the setting is
        // cleared so it does not repeat on the next load.
        if (app.getSettings().getClassRoomCode() != null &&
                app.getSettings().isNeedsToJoinClassAfterRestart() && getXActivity() instanceof GameActivity) {
            ((GameActivity) getXActivity()).handleClassroomJoin(false);
            app.getSettings().setNeedsToJoinClassAfterRestart(false); // Resetting the setting
        }
    }

    /**
     * Rebuilds the classroom rows from scratch on each call. Classrooms are keyed by id so
     * updateIslandItemByConversationId can rebind a single row later.
     */
    private void setClassRoomItems(List<ClassRoomDTO> classRooms) {
        if (classRoomsContainer != null) {
            classRoomsContainer.removeAllViews();
            classRoomItemViews.clear();

            if (isAdded() && classRooms != null && !classRooms.isEmpty()) {
                for (int i = 0; i < classRooms.size(); i++) {
                    IslandThematicListItemView itemView = IslandThematicListItemView_.build(getContext());
                    itemView.bind(classRooms.get(i), provideClickListener(classRooms.get(i)), i);
                    classRoomsContainer.addView(itemView);
                    classRoomItemViews.put(classRooms.get(i).getId(), itemView);
                }
            }
        }
    }

    /**
     * Ends a jump without new data. It hides the list and runs the normal finish so the loading
     * overlay clears and the jump flags reset.
     */
    public void handleIslandLoadingError() {
        if (scrollView != null) {
            scrollView.setAlpha(0);
            scrollView.setTranslationY(0);

            finishJumpToNewIslandProcess();
        }
    }

    private boolean needToLogPurchaseEvent(UserDTO userDTO) {
        return userDTO != null && userDTO.getState() != null && userDTO.getState().getPayment() != null &&
                userDTO.getState().getPayment().getChargedAlertInfo() != null;
    }

    /**
     * Sends the analytics purchase event, clears the charged alert from the stored user so
     * needToLogPurchaseEvent becomes false, and resets the server option. The guard flag is
     * released in both callback paths and on any exception.
     */
    private void logPurchaseEvent(ChargedAlertDTO chargedAlertDTO) {
        if (logPurchaseInProgress) {
            return;
        } else {
            logPurchaseInProgress = true;
        }
        try {
            AnalyticsManager_.getInstance_(getContext()).logPurchaseEvent(
                    chargedAlertDTO.getProductName(),
                    chargedAlertDTO.getProductName(),
                    chargedAlertDTO.getCurrencyCode(),
                    chargedAlertDTO.getPrice());

            if (app.getUser_2() != null && app.getUser_2().getState() != null &&
                    app.getUser_2().getState().getPayment() != null) {
                final UserDTO userDTO = app.getUser_2();
                if (userDTO != null && userDTO.getState() != null && userDTO.getState().getPayment() != null) {
                    userDTO.getState().getPayment().setChargedAlertInfo(null);
                    app.setUser(userDTO);
                }
            }

            getXActivity().setOption("need_to_send_charged_alert", 0, new Callback<OptionsDTO>() {
                @Override
                public void success(OptionsDTO optionsDTO, Response response) {
                    logPurchaseInProgress = false;
                }

                @Override
                public void failure(RetrofitError error) {
                    logPurchaseInProgress = false;
                }
            });

        } catch (Exception e) {
            logPurchaseInProgress = false;
        }
    }

    /**
     * When the learned language is Enpam and the current island is 2, it clears the local island-3
     * setting and its server option. Otherwise it records on the server that the forced-tap test
     * was shown.
     */
    public void setForceTapToFirstThematicShownUserSettings() {
        if (sessionManager.learnedLanguageIsEnpam() && app.getCurrentIsland() == 2) {
            app.getSettings().setTapToFirstThematicOnIsland3(false);
            getXActivity().setOption("ab_test_force_to_tap_on_the_first_thematics_island_3", 0);
        } else {
            getXActivity().setOption("shown_ab_test_force_to_tap_on_the_first_thematics", 1);
        }
    }

    private boolean needToCreateLoginRecommendation() {
        return !sessionManager.isDktMember() &&
                (app.getUser_2().getFacebookId() == null || app.getUser_2().getFacebookId().isEmpty()) &&
                (app.getUser_2().getGooglePlusId() == null || app.getUser_2().getGooglePlusId().isEmpty());
    }


    /**
     * A saved notch height wins. Otherwise the height is measured only on devices with a notch;
     * with no notch, neither HUD nor margin changes.
     */
    private void prepareForNotch() {
        if (notchSize > 0) {
            islandHud.prepareForNotch(notchSize);
            UiUtils.setMargin(loginRecommendationContainer, null, notchSize, null, null);
        } else if (UiUtils.hasNotch(getActivity())) {
            notchSize = UiUtils.getNotchHeight(getActivity());
            islandHud.prepareForNotch(notchSize);
            UiUtils.setMargin(loginRecommendationContainer, null, notchSize, null, null);
        }
    }

    /**
     * The header fills the screen minus a bottom margin, plus the notch. Example: with a 2000 px
     * screen, a 300 px margin and an 80 px notch, the header is 1780 px.
     */
    private void setHeaderViewHeight() {
        if (isAdded() && getContext() != null) {
            screenHeight = UiUtils.getHeight(getContext());
            int headerHeight = Math.round(screenHeight - getResources().getDimension(R.dimen.island_header_bottom_margin) + notchSize);
            headerView.getLayoutParams().height = headerHeight;
            Log.d("HEADER-->", String.valueOf(headerHeight));
        }
    }

    /**
     * An empty or null list hides the section. Otherwise the artwork comes from the first
     * thematic's illustration, and the title string resource is looked up by appending islandId to
     * a fixed name prefix.
     */
    private void bindBonusLessons(List<LessonDTO> bonusLessons) {
        if (bonusLessonsView == null) {
            return;
        }
        if (bonusLessons == null || bonusLessons.isEmpty()) {
            bonusLessonsView.setVisibility(View.GONE);
        } else {
            bonusLessonsView.setThematicRes(
                    UiUtils.getThematicResByIllustrationName(
                            getContext(),
                            islandDTO.getThematics().get(0).getIllustrationImageRes()));
            String bonusLessonDescription = getResources().getString(
                    R.string.bonus_lessons_description,
                    getResources().getString(UiUtils.getStringResName(getContext(), "onboarding_level_chooser_level_title_" + islandId)));
            bonusLessonsView.bindForBonusLessons(islandDTO.getBonusLessons(), bonusLessonDescription);
            bonusLessonsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Members get no follow-us section. Any exception, such as an island with no thematics making
     * get(0) fail, is printed and the view keeps its earlier binding.
     */
    private void bindFollowUsView() {
        if (!isAdded()) {
            return;
        }
        if (sessionManager.isDktMember()) {
            followUsView.setVisibility(View.GONE);
        } else {
            try {
                followUsView.setThematicRes(
                        UiUtils.getThematicResByIllustrationName(
                                getContext(),
                                islandDTO.getThematics().get(0).getIllustrationImageRes()));
                followUsView.bindForFollowUs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For an invalid island, the error dialog's retry re-runs this method. A detached fragment
     * does nothing. The server message is preferred over the generic text.
     */
    private void findAndExpandThematicItem() {
        if (!isAdded()) {
            return;
        }
        if (islandDTO == null || !islandDTO.isValid()) {
            String errorMessage;

            if (islandDTO != null && islandDTO.getErrorMessage() != null && !islandDTO.getErrorMessage().isEmpty()) {
                errorMessage = islandDTO.getErrorMessage();
            } else {
                errorMessage = getResources().getString(R.string.island_is_not_valid);
            }

            getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                @Override
                public void onRetry() {
                    if (IslandFragment.this.isAdded()) {
                        findAndExpandThematicItem();
                    }
                }
            }));
        } else {
            // With last learned info, any pending forced-tap test is marked shown and the screen
            // is unlocked, because the user has already learned here.
            if (islandDTO.getLastLearnedInfo() != null) {
                if (shouldForceTapToFirstThematic()) {
                    setForceTapToFirstThematicShownUserSettings();
                    ((GameActivity) getXActivity()).setScreenAndBottomBarEnabled(true);
                    setIslandScreenEnabled(true);
                }

                // Scrolling only happens when no row is open, or when the user has just come back
                // from a lesson list or recommendation.
                if (expandedThematicsStack.size() == 0 || hasToUseScrollingInsteadContinueWithLastLearnedPopup) {
                    final IslandThematicListItemView targetItemView = findThematicItemViewById(islandDTO.getLastLearnedInfo().getThematicId());
                    if (targetItemView != null) {
                        final int scrollPosition = calculateScrollPosition(findViewAbsoluteYPositionOnScreen(targetItemView));
                        // During auto-scroll the click trap blocks input. The row expands and
                        // input returns in the scroll's end callback.
                        if (isAutoScrollEnabled()) {
                            setIslandScreenEnabled(false);
                            smoothScrollTo(scrollPosition, () -> {
                                if (isAdded()) {
                                    expandThematicItem(targetItemView);
                                    setIslandScreenEnabled(true);
                                }
                            });
                        } else {
                            expandThematicItem(targetItemView);
                        }
                    }
                    // Clearing the gate stops a second auto-scroll or popup until something
                    // re-arms it.
                    hasToEnableContinueWithLastLearnedLessonLogic = false;
                }
            } else {
                // Without last learned info the first thematic is the target. This assumes the
                // island has at least one thematic.
                final IslandThematicListItemView targetItemView = findThematicItemViewById(islandDTO.getThematics().get(0).getId());
                // The tutorial starts only in a resumed fragment. If a tutorial is wanted but the
                // fragment is paused, nothing happens here, and the next call can still pick this
                // path.
                if ((shouldForceTapToFirstThematic() || maskedTutorialManager != null || showMaskedTutorialViewOnNextResume) && isResumed()) {
                    final MaskedTutorialManager.Type type;
                    final IslandThematicListItemView itemView;
                    // For users with a class, the tutorial points at the first classroom row
                    // instead of the first thematic.
                    if (sessionManager.isIsDktUserWithClass()) {
                        type = MaskedTutorialManager.Type.FIRST_CLASS;
                        itemView = (IslandThematicListItemView) classRoomsContainer.getChildAt(0);
                    } else {
                        type = MaskedTutorialManager.Type.FIRST_THEMATIC;
                        itemView = targetItemView;
                    }
                    if (targetItemView != null && maskedTutorialManager == null) {
                        // The delay matches the expand delay. The null check on
                        // maskedTutorialManager keeps repeated calls from stacking tutorials. The
                        // mask's hole stays where the target stands when it shows, so the target
                        // is first scrolled into sight, just under the HUD.
                        new Handler().postDelayed(() -> smoothScrollTo(calculateScrollPosition(findViewAbsoluteYPositionOnScreen(itemView)),
                                () -> showForceClickTutorial(type, itemView)), OPEN_THEMATIC_ITEM_DELAY);
                    }
                } else {
                    expandThematicItem(targetItemView);
                }
            }
        }
    }

    /**
     * Returns false once the tutorial has started, with no AB info, or outside GameActivity.
     * Opening for a classroom join marks the test shown and skips it. For Enpam, island 0 follows
     * the AB flag, island 1 never forces, island 2 follows the stored setting, and any other
     * island always forces.
     */
    private boolean shouldForceTapToFirstThematic() {
        if (maskedTutorialViewInitialized || app.getUser_2() == null || app.getUser_2().getAbInfo() == null || !(getXActivity() instanceof GameActivity)) {
            return false;
        }
        if (((GameActivity) getXActivity()).openedForClassroomJoin()) {
            setForceTapToFirstThematicShownUserSettings();
            return false;
        }
        if (sessionManager.learnedLanguageIsEnpam()) {

            switch (app.getCurrentIsland()) {
                case 0:
                    return app.getUser_2().getAbInfo().shouldForceTapToFirstThematic();
                case 1:
                    return false;
                case 2:
                    return app.getSettings().tapToFirstThematicOnIsland3();
                default:
                    return true;
            }
        } else {
            return app.getUser_2().getAbInfo().shouldForceTapToFirstThematic();
        }
    }

    /**
     * Only applies after the masked tutorial has started, and only when the AB info asks for a
     * scroll after the highlight.
     */
    private boolean shouldScrollFirstThematicItemToCenterOfScreen() {
        if (!maskedTutorialViewInitialized || app.getUser_2() == null || app.getUser_2().getAbInfo() == null || !(getXActivity() instanceof GameActivity)) {
            return false;
        }
        return app.getUser_2().getAbInfo().shouldScrollToFirstThematicAfterHighlight();
    }

    /**
     * Creating the manager makes the touch listener swallow scrolling. The tutorial's tap callback
     * performs the real action, clears the manager and ends the test-scroll state, which gives
     * touch control back.
     */
    private void showForceClickTutorial(MaskedTutorialManager.Type type, IslandThematicListItemView targetItemView) {
        Log.d("CLICK_TRAP", "Show masked tutorial view");

        showMaskedTutorialViewOnNextResume = false;

        maskedTutorialManager = MaskedTutorialManager.createMaskedTutorialManager(type, this, targetItemView, tutorialViewContainer, islandHudMask, bonusLessonsMask, islandHud);
        if (maskedTutorialManager != null) {
            maskedTutorialManager.showForeFirstThematicClickTutorial(getContext(), () -> {
                if (isAdded()) {
                    handleForceClickTutorialClick(type, targetItemView);
                    maskedTutorialManager.clear();
                    maskedTutorialManager = null;
                    isScrolledToFirstItemInABTest = false;
                }
            });
        }
    }

    private void handleForceClickTutorialClick(MaskedTutorialManager.Type type, IslandThematicListItemView targetItemView) {
        if (!isAdded() || targetItemView == null) {
            return;
        }
        // FIRST_CLASS clicks the header inside the classroom row, as a user tap would.
        // FIRST_THEMATIC opens the first thematic's lesson list directly.
        switch (type) {
            case FIRST_CLASS:
                View headerContainer = targetItemView.findViewById(R.id.headerContainer);
                if (headerContainer != null) {
                    headerContainer.performClick();
                }
                break;
            case FIRST_THEMATIC:
                if (islandDTO != null && islandDTO.getThematics() != null && islandDTO.getThematics().get(0) != null) {
                    startLessonListActivity(islandDTO.getThematics().get(0).getId(), islandDTO.getThematics().get(0).getIllustrationImageRes());
                }
                break;
        }
    }

    private IslandThematicListItemView findThematicItemViewById(int itemId) {
        if (thematicItemViews != null) {
            return thematicItemViews.get(itemId);
        }
        return null;
    }

    /**
     * The expand is posted after OPEN_THEMATIC_ITEM_DELAY, so it comes after any layout and scroll
     * work queued ahead of it.
     */
    private void expandThematicItem(IslandThematicListItemView itemView) {
        if (itemView == null || !isAdded() || allThematicsCompleted) {
            return;
        }
        new Handler().postDelayed(() -> itemView.expandItem(), OPEN_THEMATIC_ITEM_DELAY);
    }

    /**
     * Turns a screen y into a scroll target that puts the view just below the HUD. Example: a view
     * at screen y 1200 with scrollY 300 and a 150 px HUD gives 1350, leaving the view 150 px from
     * the top.
     */
    private int calculateScrollPosition(int viewPos) {
        if (isAdded() && scrollView != null) {
            int hudHeight = Math.round(getResources().getDimension(R.dimen.hud_height));
            return viewPos + scrollView.getScrollY() - hudHeight;
        }
        return 0;
    }

    private int findViewAbsoluteYPositionOnScreen(View view) {
        if (view != null) {
            int[] viewPos = new int[2];
            view.getLocationOnScreen(viewPos);
            return viewPos[1];
        }
        return 0;
    }

    @Override
    public void onExpandedStateChange(boolean isEpanded, int position) {
        if (isEpanded) {
            expandedThematicsStack.add(islandId);
        } else if (expandedThematicsStack.contains(islandId)) {
            expandedThematicsStack.remove(Integer.valueOf(islandId));
        }
    }

    /**
     * Animates the scroll view's scrollY property. The end listener runs whether the animation
     * finishes or is cancelled, so follow-up steps such as re-enabling input are not lost. When
     * detached, nothing runs.
     */
    private void smoothScrollTo(int scrollPosition, SimpleSuccessCallback endListener) {
        if (isAdded()) {
            ObjectAnimator animator = ObjectAnimator.ofInt(scrollView, "scrollY", scrollPosition);

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (endListener != null) {
                        endListener.success();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (endListener != null) {
                        endListener.success();
                    }
                }
            });
            animator.setDuration(SCROLL_ANIM_DURATION);
            animator.start();
        }
    }

    /**
     * Clicks are ignored during level-chooser or jump animations. The scrolling flag makes the
     * return from the lesson list use scroll-and-expand rather than the continue popup, and any
     * open popup is removed.
     */
    private void startLessonListActivity(int thematicId, String illustrationName) {
        if (!isAdded() || isLevelChooserAnimInProgress() || jumpToNewIslandAnimInProgress) {
            return;
        }
        hasToUseScrollingInsteadContinueWithLastLearnedPopup = true;
        LessonListActivity_.intent(getActivity()).id(thematicId).illustrationName(illustrationName).start();

        if (continueWithLastLearnedLessonView != null) {
            removeContinueWithLastLearnedLessonView();
        }
    }

    private View.OnClickListener provideClickListener(ThematicDTO thematicDTO) {
        // LESSON rows open their lesson list and MONSTER_2 rows ask GameActivity to jump to the
        // next island id; any other type does nothing.
        return view -> {
            if (thematicDTO != null) {
                isScrolledToFirstItemInABTest = false;
                if (thematicDTO.getThematicType().equals(ThematicType.LESSON)) {
                    startLessonListActivity(thematicDTO.getId(), thematicDTO.getIllustrationImageRes());
                } else if (thematicDTO.getThematicType().equals(ThematicType.MONSTER_2) && getActivity() instanceof GameActivity) {
                    ((GameActivity) getActivity()).showNewIslandWithAnimation(islandId + 1);
                }
            }
        };
    }

    private View.OnClickListener provideClickListener(ClassRoomDTO classRoomDTO) {
        // Opens on page 2 only when there are no unresolved assignments but there are unread
        // messages. For example, 0 assignments and 3 messages give page 2, while 1 assignment and
        // 3 messages give page 0.
        return view -> {
            navigatedBackFromClassroom = true;
            int startingPage = 0;

            if (classRoomDTO.getUnresolvedAssignments() == 0 && classRoomDTO.getUnreadMessages() > 0) {
                startingPage = 2;
            }
            ClassRoomPagerActivity_.intent(getContext())
                    .classRoom(classRoomDTO).startingPage(startingPage)
                    .openedFromIsland(true).start();
        };
    }

    private void finishJumpToNewIslandProcess() {
        // A detached fragment or missing list leaves the jump flags set; they clear only through
        // hideLoadingIslandAnim.
        if (!isAdded() || scrollView == null) {
            return;
        }

        hideLoadingIslandAnim();
    }

    /**
     * A visible, clickable click trap over the screen absorbs touches; hiding it gives input back.
     */
    private void setIslandScreenEnabled(boolean isEnabled) {
        if (clickTrap != null) {
            if (isEnabled) {
                clickTrap.setVisibility(View.GONE);
            } else {
                clickTrap.setVisibility(View.VISIBLE);
                clickTrap.setFocusable(true);
                clickTrap.setClickable(true);
            }
        }
    }

    private void showContinueWithLastLearnedLessonOptionWithTiming() {
        showContinueWithLastLearnedLessonHandler.postDelayed(showContinueWithLastLearnedLessonRunnable, CONTINUE_LESSON_DELAY);
    }

    /**
     * Auto-scroll needs incomplete thematics, no CEO notifications, the continue popup switched
     * off, and the shared gate open.
     */
    private boolean isAutoScrollEnabled() {
        return !allThematicsCompleted &&
                !ceoMessageView.hasNotifications() &&
                !continueWithLastLearnedLessonOptionEnabled() &&
                hasToEnableContinueWithLastLearnedLessonLogic;
    }

    /**
     * The popup needs AB permission and last learned data. It must not be blocked by a recent
     * lesson visit, a dialog expected by either host or fragment, a closed gate, or a classroom
     * visit.
     */
    private boolean continueWithLastLearnedLessonOptionEnabled() {
        return app.getUser_2() != null &&
                app.getUser_2().getAbInfo() != null &&
                getXActivity() != null &&
                getXActivity() instanceof GameActivity &&
                islandDTO != null &&
                islandDTO.getLastLearnedInfo() != null &&
                app.getUser_2().getAbInfo().continueWithLastLearnedLesson() &&
                !hasToUseScrollingInsteadContinueWithLastLearnedPopup &&
                !((GameActivity) getXActivity()).isDialogWillAppearOnIsland() &&
                !dialogWillAppearOnIsland &&
                hasToEnableContinueWithLastLearnedLessonLogic && !navigatedBackFromClassroom;
    }

    public void showContinuePopupOrScroolToThematics() {
        if (continueWithLastLearnedLessonOptionEnabled()) {
            showContinueWithLastLearnedLessonOptionWithTiming();
        }
    }

    @UiThread
    protected void showContinueWithLastLearnedLessonView() {
        if (!isAdded() || continueWithLastLearnedLessonView != null || isContinueWithLastLearnedLessonPopupShownInThisLifecycle) {
            return;
        }
        continueLastLearnedLessonContainer.setVisibility(View.VISIBLE);
        continueLastLearnedLessonContainer.setTranslationY(500);
        continueLastLearnedLessonContainer.setAlpha(0f);

        continueWithLastLearnedLessonView = ContinueWithLastLearnedLessonView_.build(getContext());
        continueWithLastLearnedLessonView.setContinueLastLessonCallback(new ContinueWithLastLearnedLessonView.ContinueLastLessonCallback() {
            @Override
            public void onContinue() {
                if (IslandFragment.this.isAdded()) {
                    // With no last learned data, Continue just closes the popup instead of opening
                    // a list.
                    if (islandDTO != null && islandDTO.getLastLearnedInfo() != null) {
                        startLessonListActivity(islandDTO.getLastLearnedInfo().getThematicId(), islandDTO.getLastLearnedInfo().getIllustrationImageRes());
                    } else {
                        removeContinueWithLastLearnedLessonView();
                    }
                }
            }

            @Override
            public void onDismiss() {
                removeContinueWithLastLearnedLessonView();
            }
        });
        continueLastLearnedLessonContainer.addView(continueWithLastLearnedLessonView);
        if (UiUtils.isAnimationEnabled(getContext())) {
            AnimatorSet showAnimatorSet = new AnimatorSet();

            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(continueLastLearnedLessonContainer, View.ALPHA, 0f, 1f);
            ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(continueLastLearnedLessonContainer, View.TRANSLATION_Y, 500, 0);

            showAnimatorSet.playTogether(alphaAnimator, translationYAnimator);
            showAnimatorSet.setDuration(NORMAL_ANIM_DURATION);
            showAnimatorSet.setInterpolator(new OvershootInterpolator());
            showAnimatorSet.start();
        } else {
            continueLastLearnedLessonContainer.setTranslationY(0);
            continueLastLearnedLessonContainer.setAlpha(1f);
        }
        isContinueWithLastLearnedLessonPopupShownInThisLifecycle = true;
    }

    /**
     * Clears the popup view before removing it from the container and hiding the container; the
     * null field lets the next show build a fresh one.
     */
    public void removeContinueWithLastLearnedLessonView() {
        if (!isAdded() || continueWithLastLearnedLessonView == null || continueLastLearnedLessonContainer == null) {
            return;
        }

        continueWithLastLearnedLessonView.clear();
        continueLastLearnedLessonContainer.removeAllViews();
        continueWithLastLearnedLessonView = null;
        continueLastLearnedLessonContainer.setVisibility(View.GONE);
    }

    /**
     * Without classrooms, the title's bottom is pinned to the header's bottom, the CEO guideline
     * sits above the title, and the level name gets extra top padding.
     */
    private void setVisibilitiesAndConstraintsWithoutClassrooms() {
        if (!isAdded() || classRoomsContainer == null) {
            return;
        }

        classRoomsContainer.removeAllViews();

        levelName.setPadding(
                Math.round(getXActivity().getResources().getDimension(R.dimen.ux_default_side_margin)),
                Math.round(getXActivity().getResources().getDimension(R.dimen._30sdp)),
                Math.round(getXActivity().getResources().getDimension(R.dimen.ux_default_side_margin)),
                0);

        ConstraintSet constraintset = new ConstraintSet();
        constraintset.clone(islandContentContainer);
        constraintset.clear(R.id.titleContainer, ConstraintSet.TOP);
        constraintset.connect(R.id.titleContainer, ConstraintSet.BOTTOM, R.id.headerView, ConstraintSet.BOTTOM);
        constraintset.clear(R.id.ceoMessageGuideline, ConstraintSet.BOTTOM);
        constraintset.connect(R.id.ceoMessageGuideline, ConstraintSet.BOTTOM, R.id.titleContainer, ConstraintSet.TOP);
        constraintset.applyTo(islandContentContainer);

        myClassesTitleContainer.setVisibility(View.GONE);
        classRoomsContainer.setVisibility(View.GONE);
    }

    /**
     * With classrooms, the title sits below the classroom rows, the CEO guideline sits above the
     * my-classes title, and the level name loses its top padding. The rows are then rebuilt.
     */
    private void setVisibilitiesAndConstraintsWithClassrooms(List<ClassRoomDTO> classRooms) {
        myClassesTitleContainer.setVisibility(View.VISIBLE);
        classRoomsContainer.setVisibility(View.VISIBLE);

        levelName.setPadding(
                Math.round(getXActivity().getResources().getDimension(R.dimen.ux_default_side_margin)),
                0,
                Math.round(getXActivity().getResources().getDimension(R.dimen.ux_default_side_margin)),
                0);

        ConstraintSet constraintset = new ConstraintSet();
        constraintset.clone(islandContentContainer);
        constraintset.clear(R.id.titleContainer, ConstraintSet.BOTTOM);
        constraintset.connect(R.id.titleContainer, ConstraintSet.TOP, R.id.classRoomsContainer, ConstraintSet.BOTTOM);

        constraintset.clear(R.id.ceoMessageGuideline, ConstraintSet.BOTTOM);
        constraintset.connect(R.id.ceoMessageGuideline, ConstraintSet.BOTTOM, R.id.myClassesTitleContainer, ConstraintSet.TOP);

        constraintset.applyTo(islandContentContainer);

        setClassRoomItems(classRooms);
    }

    /**
     * With animations on, the list fades in and then expands a row, unlocks input and removes the
     * loading view. With them off, it does the same at once and hides the host's full-screen
     * loading. The jump flags reset right away in both cases, before any fade ends.
     */
    private void hideLoadingIslandAnim() {
        if (getContext() == null) {
            return;
        }
        if (UiUtils.isAnimationEnabled(getContext())) {
            AnimationHelper.alphaFadeInAnimation(scrollView, HIDE_ISLAND_LOADING_ALPHA_DURATION, () -> {
                findAndExpandThematicItem();
                setIslandScreenEnabled(true);

                islandLoadingViewContainer.removeAllViews();
            });
        } else {
            scrollView.setAlpha(1);
            findAndExpandThematicItem();
            setIslandScreenEnabled(true);
            if (getActivity() instanceof GameActivity) {
                ((GameActivity) getActivity()).hideFullScreenLoading(null, false);
            }
        }
        islandHud.setHudVisibility(true);

        pendingIslandRequest = null;
        jumpToNewIslandInProgress = false;
        jumpToNewIslandAnimInProgress = false;
    }

    private void removeLoginRecommendation() {
        if (islandLoginRecommendationFragment != null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .remove(islandLoginRecommendationFragment)
                    .commitAllowingStateLoss();
            islandLoginRecommendationFragment = null;
        }
    }

    /**
     * Openness follows the user's login-recommending flag, but it is not touched while no fragment
     * exists or a login is running.
     */
    private void handleLoginRecommendationVisibility() {
        if (islandLoginRecommendationFragment == null || loginInProgress) {
            return;
        }

        if (app.getUser_2().isLoginRecommending()) {
            islandLoginRecommendationFragment.openContainer();
        } else {
            islandLoginRecommendationFragment.closeContainer(null);
        }
    }

    /**
     * A different id, or no rows built yet, means a full rebuild. The same id with rows present
     * means a refresh.
     */
    private boolean isNewIsland(int newIslandId) {
        return islandId != newIslandId || thematicItemViews.size() == 0;
    }

    /**
     * Scrolls back to the top and drops every row, its map entry and every recorded expansion, so
     * the next island starts clean.
     */
    private void resetAndClearScrollView() {
        if (isAdded() && scrollView != null) {
            scrollView.scrollTo(0, 0);
            expandedThematicsStack.clear();
            thematicContainer.removeAllViews();
            thematicItemViews.clear();
        }
    }

    private void clearHud() {
        if (isAdded() && islandHud != null) {
            islandHud.clearHud();
        }
    }

    /**
     * Art, colours and names all come from the island id. Passing true gives the titles the island
     * colour; passing false makes them transparent.
     */
    private void setIslandResources(int islandId, Boolean shouldResetTitleBgColors) {
        if (!isAdded()) {
            return;
        }
        IslandRes islandRes = UiUtils.getIslandResById(islandId);
        illustrationBg.setImageResource(islandRes.getIllustrationBackgroundRes());
        illustrationContent.setImageResource(islandRes.getIllustrationContentRes());
        titleImage.setImageResource(islandRes.getIllustrationFooterRes());

        root.setBackgroundColor(getResources().getColor(islandRes.getPrimaryColorRes()));

        scrollView.setBackgroundColor(getResources().getColor(islandRes.getPrimaryColorRes()));
        thematicContainer.setBackgroundColor(getResources().getColor(islandRes.getPrimaryColorRes()));
        bonusLessonsView.setBackgroundColor(getResources().getColor(islandRes.getPrimaryColorRes()));
        classRoomsContainer.setBackgroundColor(getResources().getColor(islandRes.getPrimaryColorRes()));
        followUsView.setBackgroundColor(getResources().getColor(islandRes.getPrimaryColorRes()));
        headerBgView.setBackgroundColor(getResources().getColor(islandRes.getPrimaryColorRes()));

        if (shouldResetTitleBgColors) {
            levelName.setBackgroundColor(getResources().getColor(islandRes.getPrimaryColorRes()));
            titleContainer.setBackgroundColor(getResources().getColor(islandRes.getPrimaryColorRes()));
        } else {
            levelName.setBackgroundColor(getResources().getColor(R.color.transparent));
            titleContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
        }

        levelName.setText(resourceManager.getIslandName(requireContext(), app.getUser_2().getLearnedLanguageCode(), islandId));
        levelTitle.setText(resourceManager.getIslandTitle(requireContext(), app.getUser_2().getLearnedLanguageCode(), islandId));
    }

    /**
     * Builds one row per thematic. allThematicsCompleted stays true only if every non-monster
     * thematic with statistics has 100% stars; once one fails the rest are not checked. For
     * example, 100, 100, 80 gives false, while an island of monster rows alone gives true.
     */
    private void setThematicItems(int islandId, List<ThematicDTO> thematics) {
        if (!isAdded() || thematics == null) {
            return;
        }
        final IslandRes islandRes = UiUtils.getIslandResById(islandId);
        boolean allCompleted = true;

        for (ThematicDTO thematicDTO : thematics) {
            IslandThematicListItemView itemView = IslandThematicListItemView_.build(getContext());
            itemView.bind(thematicDTO, islandDTO.getStarsForChangeLevel(), provideClickListener(thematicDTO), islandRes, islandDTO.isNextIslandIsOpened());
            itemView.setExpandedStateListener(this);

            thematicContainer.addView(itemView);
            thematicItemViews.put(thematicDTO.getId(), itemView);

            if (allCompleted && thematicDTO.getThematicType() != ThematicType.MONSTER_2 && thematicDTO.getStatistic() != null) {
                allCompleted = thematicDTO.getStatistic().getCollectedStar().getPercentage() == 100;
            }
        }
        allThematicsCompleted = allCompleted;
    }

    /**
     * Rebinds only rows that already exist and skips thematics without a row, so new thematics are
     * not added. It reads islandDTO, which bind has just set to the same data as the argument.
     */
    private void refreshThematicItems(int islandId, List<ThematicDTO> thematics) {
        if (!isAdded() || thematics == null) {
            return;
        }
        final IslandRes islandRes = UiUtils.getIslandResById(islandId);
        boolean allCompleted = true;

        for (ThematicDTO thematicDTO : islandDTO.getThematics()) {
            IslandThematicListItemView itemView = thematicItemViews.get(thematicDTO.getId());

            if (itemView != null) {
                itemView.bind(thematicDTO, islandDTO.getStarsForChangeLevel(), provideClickListener(thematicDTO), islandRes, islandDTO.isNextIslandIsOpened());
            }
            if (allCompleted && thematicDTO.getThematicType() != ThematicType.MONSTER_2 && thematicDTO.getStatistic() != null) {
                allCompleted = thematicDTO.getStatistic().getCollectedStar().getPercentage() == 100;
            }
        }
        allThematicsCompleted = allCompleted;
    }

    public IslandLoginRecommendationFragment getLoginRecommendationFragment() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(LOGIN_RECOMMENDATION_TAG);

        if (fragment instanceof IslandLoginRecommendationFragment) {
            return (IslandLoginRecommendationFragment) fragment;
        } else {
            return null;
        }
    }

    private boolean isLevelChooserAnimInProgress() {
        if (getXActivity() instanceof BaseIslandActivity) {
            return ((BaseIslandActivity) getXActivity()).isLevelChooseAnimInProgress();
        }
        return false;
    }

    /**
     * Let T be the target top plus the title top. Alpha is 0 up to T minus the header margin, then
     * rises 0.01 per pixel, capped at HUD_MAX_ALPHA. Example: with T 1000 and margin 120, scrollY
     * 880 gives 0 and 930 gives 0.5. Above T+70 it stays at maximum.
     */
    private void handleHudAlphaByScrollState(int scrollY, LinearLayout translationTarget, TextView titleToBeChecked) {
        if (!isAdded() || translationTarget == null) {
            return;
        }

        final int defaultMargin = Math.round(getResources().getDimension(R.dimen.island_thematics_item_header_height));

        if (scrollY > (translationTarget.getTop() + titleToBeChecked.getTop()) - defaultMargin) {
            if (scrollY <= (translationTarget.getTop() + titleToBeChecked.getTop()) + 70) {
                float alpha = Math.min(((scrollY - ((translationTarget.getTop() + titleToBeChecked.getTop()) - defaultMargin)) / 100f), HUD_MAX_ALPHA);
                islandHud.setBackgroundAlpha(alpha);
            } else {
                islandHud.setBackgroundAlpha(HUD_MAX_ALPHA);
            }
        } else {
            islandHud.setBackgroundAlpha(0f);
        }
    }

    /**
     * Resets popup state, marks the jump, locks input, hides the bubble and cancels any queued
     * popup. With animations on, a full-size loading view is added at 0.9 scale. After a 300 ms
     * delay, the list slides away and the loading root scales to 1. With animations off, the host
     * shows full-screen loading, which hideLoadingIslandAnim hides later.
     */
    public void startNextLevelLoadingAnim(final int newIslandId) {
        isContinueWithLastLearnedLessonPopupShownInThisLifecycle = false;
        jumpToNewIslandInProgress = true;
        setIslandScreenEnabled(false);
        ceoMessageView.hideCeoBubbleAtScrolling();
        showContinueWithLastLearnedLessonHandler.removeCallbacks(showContinueWithLastLearnedLessonRunnable);

        if (continueWithLastLearnedLessonView != null) {
            removeContinueWithLastLearnedLessonView();
        }

        if (UiUtils.isAnimationEnabled(getContext())) {
            if (scrollView != null) {
                jumpToNewIslandAnimInProgress = true;
                islandHud.setHudVisibility(false);

                IslandLoadingView loadingView = IslandLoadingView_.build(getContext());
                islandLoadingViewContainer.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                loadingView.bind(newIslandId, UiUtils.getNotchHeight(getActivity()), app.getUser_2().isClassroomOrNexusMember());

                View scalableRoot = loadingView.getScalableRoot();

                scalableRoot.setScaleX(.9f);
                scalableRoot.setScaleY(.9f);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setStartDelay(NORMAL_ANIM_DURATION);

                int scrollViewCurrentYPos = 0;

                int[] followUsViewCoordinates = new int[2];
                if (newIslandId > islandId) {
                    int height = 0;
                    // Moving forward: slide the content up past the last visible section
                    if (sessionManager.isDktMember()) {
                        if (app.getUser_2().learnedLanguageIsEnpam()) {
                            thematicContainer.getLocationOnScreen(followUsViewCoordinates);
                            height = thematicContainer.getHeight();
                        } else {
                            bonusLessonsView.getLocationOnScreen(followUsViewCoordinates);
                            height = bonusLessonsView.getHeight();
                        }
                    } else {
                        followUsView.getLocationOnScreen(followUsViewCoordinates);
                        height = followUsView.getHeight();
                    }
                    // Example: a last section at screen y 1500 with height 400 slides the list by
                    // -1900, which puts its bottom edge at the top of the screen.
                    scrollViewCurrentYPos = -(followUsViewCoordinates[1] + height);
                } else {
                    // Going back slides the list downward by the header's offset plus screen
                    // height plus bottom bar. Example: header at -3000 with a 2000 px screen and a
                    // 150 px bar gives 5150.
                    headerView.getLocationOnScreen(followUsViewCoordinates);
                    scrollViewCurrentYPos = Math.abs(followUsViewCoordinates[1]) + screenHeight + Math.round(getResources().getDimension(R.dimen.ux_bottom_bar_height));
                }
                ObjectAnimator scrollTranslationY = ObjectAnimator.ofFloat(scrollView, View.TRANSLATION_Y, scrollViewCurrentYPos);
                scrollTranslationY.setDuration(SHOW_ISLAND_LOADING_TRANSLATION_DURATION);

                ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(scalableRoot, View.SCALE_X, 1f);
                scaleXAnim.setDuration(SHOW_ISLAND_LOADING_SCALE_DURATION);

                ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(scalableRoot, View.SCALE_Y, 1f);
                scaleYAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Ending the animation allows binds again. A request parked meanwhile is
                        // replayed with the current classrooms; otherwise the next bind goes
                        // straight through.
                        if (IslandFragment.this.isAdded()) {
                            jumpToNewIslandAnimInProgress = false;
                            if (pendingIslandRequest != null) {
                                Log.d("ISL_ANIM-->", "Sziget ugr\u00e1s megt\u00f6rt\u00e9nt. Anim kezd\u0151dhet!");
                                bind(pendingIslandRequest.getIslandId(), pendingIslandRequest.getIslandDTO(), ClassRoomDataHolder.getClassRooms(), false);
                            } else {
                                Log.d("ISL_ANIM-->", "Sziget ugr\u00e1s m\u00e9g nem t\u00f6rt\u00e9nt meg. Anim m\u00e9g nem kezd\u0151dhet!");
                            }
                        }
                    }
                });
                scaleYAnim.setDuration(SHOW_ISLAND_LOADING_SCALE_DURATION);

                animatorSet.play(scrollTranslationY);
                // The scale pair starts only after the slide ends, so the listener on scaleY marks
                // the true end of the sequence.
                animatorSet.play(scaleXAnim).with(scaleYAnim).after(scrollTranslationY);

                animatorSet.start();
            }
        } else if (getActivity() instanceof GameActivity) {
            ((GameActivity) getActivity()).showFullScreenLoading(200, 0.5f);
        }
    }

    @LongClick(R.id.root)
    void startTestActivity() {
        TestTestActivity_.intent(getActivity()).start();
    }

    /**
     * Returns an empty string when there is no island data or the thematic list is empty.
     */
    public String getFirstThematicName() {
        if (islandDTO == null || islandDTO.getThematics() == null || islandDTO.getThematics().size() <= 0) {
            return "";
        }
        return islandDTO.getThematics().get(0).getName();
    }

    /**
     * Passing false clears the shown flag only when a popup exists but is not fully opaque.
     * Passing true sets it only when a popup exists and is fully opaque.
     */
    public void setContinueWithLastLearnedLessonPopupShownInThisLifecycle(boolean shownInThisLifecycle) {
        if (continueWithLastLearnedLessonView != null && continueLastLearnedLessonContainer.getAlpha() != 1f && !shownInThisLifecycle) {
            isContinueWithLastLearnedLessonPopupShownInThisLifecycle = false;
        }
        if (shownInThisLifecycle) {
            isContinueWithLastLearnedLessonPopupShownInThisLifecycle = continueWithLastLearnedLessonView != null && continueLastLearnedLessonContainer.getAlpha() == 1f;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (continueWithLastLearnedLessonView == null) {
            isContinueWithLastLearnedLessonPopupShownInThisLifecycle = false;
        } else {
            isContinueWithLastLearnedLessonPopupShownInThisLifecycle = continueLastLearnedLessonContainer.getAlpha() == 1f;
        }

        if (islandHud != null && hasTimeInLessonsLimit()) {
            if (!purchaseFlowStarted) {
                islandHud.startLookingForRestartTime();
            }
            purchaseFlowStarted = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (islandHud != null && hasTimeInLessonsLimit()) {
            islandHud.stopLookingForRestartTime();
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onTimerClickEvent(TimerClickEvent event) {
        // Only timer taps on the island open the shop; the analytics event uses the tap's label as
        // both action and category, and any tracking failure is printed.
        if (isAdded() && event != null && event.getPlace().equals(TimerClickEvent.Place.ISLAND)) {
            if (getActivity() instanceof BaseIslandActivity) {
                ((BaseIslandActivity) getActivity()).showShop();
            }
            try {
                AnalyticsManager_.getInstance_(getContext()).trackEvent(
                        AnalyticsManager.CTAEvent.TIMER_CLICK
                                .setAction(event.getLabel())
                                .setCategory(event.getLabel())
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebinds only an existing classroom row with a new badge count; unknown ids are ignored.
     */
    public void updateIslandItemByConversationId(ClassRoomDTO conversationDTO, int badgeCount) {
        if (classRoomItemViews != null && classRoomItemViews.get(conversationDTO.getId()) != null) {
            classRoomItemViews.get(conversationDTO.getId()).bind(conversationDTO, provideClickListener(conversationDTO), badgeCount);
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onLessonRecommendationItemViewClickedEvent(LessonRecommendationItemViewClickedEvent event) {
        hasToUseScrollingInsteadContinueWithLastLearnedPopup = true;
        hasToEnableContinueWithLastLearnedLessonLogic = true;
    }


    /**
     * Adds delta to the current translation and moves all content views together. A step that
     * would reach 20% of screen height is dropped whole. Example: with a 2000 px screen, 390 plus
     * 20 gives 410, so the content stays at 390.
     */
    private void handleOverscroll(int delta) {
        if (!isAdded()) {
            return;
        }
        float newOverScrollPosition = illustrationContent.getTranslationY() + delta;

        if (newOverScrollPosition < (float) screenHeight * OVERSCROLL_MAX_VALUE) {
            illustrationContent.setTranslationY(newOverScrollPosition);
            thematicContainer.setTranslationY(newOverScrollPosition);
            titleContainer.setTranslationY(newOverScrollPosition);
            titleImage.setTranslationY(newOverScrollPosition);
            classRoomsContainer.setTranslationY(newOverScrollPosition);
            myClassesTitleContainer.setTranslationY(newOverScrollPosition);
            bonusLessonsView.setTranslationY(newOverScrollPosition);
            followUsView.setTranslationY(newOverScrollPosition);
            headerBgView.setTranslationY(newOverScrollPosition);
        }
    }

    /**
     * Animates the illustration back to 0 with overshoot and copies each frame's value onto the
     * other translated views, so they move back together.
     */
    private void resetOverScrolledStateToBase() {
        if (!isAdded()) {
            return;
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(illustrationContent, View.TRANSLATION_Y, illustrationContent.getTranslationY(), 0f);
        animator.addUpdateListener((ValueAnimator.AnimatorUpdateListener) valueAnimator -> {
            float animatedValue = (float) valueAnimator.getAnimatedValue();
            thematicContainer.setTranslationY(animatedValue);
            titleContainer.setTranslationY(animatedValue);
            titleImage.setTranslationY(animatedValue);
            classRoomsContainer.setTranslationY(animatedValue);
            myClassesTitleContainer.setTranslationY(animatedValue);
            bonusLessonsView.setTranslationY(animatedValue);
            followUsView.setTranslationY(animatedValue);
            headerBgView.setTranslationY(animatedValue);
        });
        animator.setDuration(NORMAL_ANIM_DURATION);
        animator.setInterpolator(new OvershootInterpolator());
        animator.start();

    }

    /**
     * Sent only before the welcome tutorial is done and only once. The sent flag is set after
     * tracking succeeds, so a thrown exception leaves it false and the event is tried again on the
     * next bind.
     */
    private void handleFirstTimeIslandAnalytics() {
        if (!app.getSettings().isWelcomeTutorialDone() && !app.getSettings().isFirstTimeIslandAnalyticsSent()) {
            try {
                AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.FIRST_TIME_ISLAND
                        .setLabel(String.valueOf(islandDTO.getId())));
                app.getSettings().setFirstTimeIslandAnalyticsSent(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showRefreshedCeoMessage(NotificationDTO notificationDTO) {
        if (ceoMessageView != null) {
            ceoMessageView.showRefreshedCeoMessage(notificationDTO);
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onPurchaseFlowStartedEvent(PurchaseFlowEvent event) {
        if (event != null) {
            purchaseFlowStarted = true;
        }
    }

    public int getCurrentIslandId() {
        return islandId;
    }

    public void setHasToEnableContinueWithLastLearnedLessonLogic(boolean hasToEnableContinueWithLastLearnedLessonLogic) {
        this.hasToEnableContinueWithLastLearnedLessonLogic = hasToEnableContinueWithLastLearnedLessonLogic;
    }

    public void setMaskedTutorialViewInitialized() {
        maskedTutorialViewInitialized = true;
    }

    @org.greenrobot.eventbus.Subscribe
    public void CeoMessageHideEvent(CeoMessageHideEvent event) {
        if (shouldScrollFirstThematicItemToCenterOfScreen()) {
            scrollFirstThematicItemToCenterOfScreen();
        }
    }

    /**
     * Targets the position below the HUD of the tutorial's mask view, shifted by half the screen
     * height and back by the bottom bar. Example: 800 plus 1000 minus 120 gives 1680. The HUD
     * alpha listener stays off until a tap clears the flag.
     */
    private void scrollFirstThematicItemToCenterOfScreen() {
        isScrolledToFirstItemInABTest = true;
        int bottomBarHeight;
        if (getXActivity() instanceof GameActivity) {
            bottomBarHeight = ((GameActivity) getXActivity()).getBottomBarHeight();
        } else {
            bottomBarHeight = 0;
        }
        if (getContext() != null && maskedTutorialManager != null && maskedTutorialManager.getMaskedTutorialView() != null) {
            int targetYPosition = calculateScrollPosition(findViewAbsoluteYPositionOnScreen(maskedTutorialManager.getMaskedTutorialView()));

            targetYPosition = targetYPosition + (UiUtils.getHeight(getContext()) / 2) - bottomBarHeight;

            smoothScrollTo(targetYPosition, () -> {

            });
        }
    }

    /**
     * Holds the latest island id and data received during a jump animation until the animation's
     * end listener replays them through bind.
     */
    static class PendingIslandRequest {
        private final IslandDTO islandDTO;
        private final int islandId;

        PendingIslandRequest(IslandDTO islandDTO, int islandId) {
            this.islandDTO = islandDTO;
            this.islandId = islandId;
        }

        IslandDTO getIslandDTO() {
            return islandDTO;
        }

        public int getIslandId() {
            return islandId;
        }
    }

    /**
     * Callback pair for reporting that a new island id is ready to load, or that loading failed.
     */
    interface IslandLoadingListener {
        void onReadyToLoadIsland(int newIslandId);

        void onError();

    }
}
