/*
 * Shows the lessons of one thematic, fetched by its id, as grouped rows and routes taps on them to
 * lessons, lesson details, prerequisite popups or pro upsells. After the views are bound, init
 * styles the screen, fills the list with shimmer placeholders and starts an asynchronous fetch
 * whose promise ends in bindThematicList, which replaces the placeholders, scrolls to the last
 * solved lesson and, for non-pro users with a lesson limit, drives the lesson timer and the pro
 * banner. Lesson taps arrive as event bus events and share the lessonGroups list and the
 * openLessonInProgress flag. Results of started lessons come back through onActivityResult, and
 * onResume refetches the whole list so the rows stay current.
 */
package com.application.xeropan;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.adapters.LessonRecyclerAdapter;
import com.application.xeropan.classroom.model.AssignmentDTO;
import com.application.xeropan.classroom.utils.AssignmentUtils;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.CloseLessonListEvent;
import com.application.xeropan.core.event.DailyLessonCloseEvent;
import com.application.xeropan.core.event.OpenLessonEvent;
import com.application.xeropan.core.event.OpenLessonInfoEvent;
import com.application.xeropan.core.event.ProSubscriptionEvent;
import com.application.xeropan.core.event.PublicAdministrationModuleOpenEvent;
import com.application.xeropan.core.event.ShowProBannerEvent;
import com.application.xeropan.core.event.TimerClickEvent;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.game.GameActivity;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.LessonGroupDTO;
import com.application.xeropan.models.dto.ThematicDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.models.enums.SubscriptionState;
import com.application.xeropan.models.viewmodel.LessonVM;
import com.application.xeropan.modules.LessonManager;
import com.application.xeropan.modules.tooltip.TooltipManager;
import com.application.xeropan.modules.tooltip.TooltipType;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.presentation.RecyclerItemClickListener;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.shop.logic.ShopProvider;
import com.application.xeropan.shop.view.ProBannerView;
import com.application.xeropan.tests.LessonTimer;
import com.application.xeropan.tests.LessonTimer_;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.IslandRes;
import com.application.xeropan.utils.ProPopUpFactory;
import com.application.xeropan.utils.ShimmerLoader;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.ThematicRes;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.LessonListItemView;
import com.application.xeropan.views.LessonRecommendationsView;
import com.application.xeropan.views.tutorial.TutorialBubbleView;
import com.application.xeropan.views.tutorial.TutorialBubbleView_;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.greenrobot.eventbus.Subscribe;

import org.jdeferred.Promise;

@EActivity(R.layout.activity_lesson_list)
public class LessonListActivity extends XActivity {
    /**
     * Request code for ordinary lessons; onActivityResult also compares it to the result code of a
     * public administration exam.
     */
    public static final int RESOLVE_LESSON = 200;
    public static final int NO_THEMATIC_ID = -1;
    /**
     * Milliseconds to wait after a bind before checking whether a pro user's banner should be
     * forced closed.
     */
    private static final int PRO_BANNER_CHECK_DELAY = 2000;

    public enum Mode {THEMATIC_LESSONS, GRAMMAR_LESSONS,CHAT_BOT_LESSONS}

    /**
     * Thematic id used for every fetch and passed along when a lesson or its details screen is
     * opened.
     */
    @Extra
    int id;

    /**
     * Id of the lesson to scroll to. Zero means none, in which case the last solved lesson id from
     * the server is used.
     */
    @Extra
    int lastLessonId;

    /**
     * Cleared in onPause, so the automatic scroll to the last lesson only happens before the
     * screen is first left.
     */
    boolean firstVisit = true;

    @FragmentById
    TitleBar titleBar;

    @ViewById
    RelativeLayout root;

    @ViewById
    RelativeLayout mainRoot;

    @ViewById
    RecyclerView lessonsRecyclerView;

    @ViewById
    ShimmerFrameLayout shimmerLayout;

    LessonRecyclerAdapter adapter;
    /**
     * Set after the first fetch result, successful or not. From then on onResume refetches and
     * onStart restarts the banner, and the lesson limit banner is no longer bound.
     */
    boolean initialized = false;

    /**
     * Groups from the latest fetch, plus an extra group for recommendations when the server sent
     * any. The position lookups and prerequisite checks all index into this list.
     */
    private List<LessonGroupDTO> lessonGroups;

    @ViewById
    RelativeLayout contentRoot;

    @Extra
    @InstanceState
    String illustrationName;

    @ViewById
    TextView coinValue;

    private RecyclerItemClickListener recyclerItemClickListener;

    @InstanceState
    IslandRes islandRes;

    private ThematicRes thematicRes;

    @ViewById
    RelativeLayout shopContainer;

    ImageView arrow;

    private com.badoo.mobile.util.WeakHandler weakHandler;

    @ViewById
    ProBannerView thematicProBanner;

    private static final String LESSON_INDEX = "lesson_index";
    private static final String TARGET_GROUP_INDEX = "target_group_index";

    private SimplePopupHelper simplePopupHelper;

    private static final int ANIM_DELAY = 300;

    @Bean
    SalesFlowManager salesFlowManager;

    /**
     * Set when the timer banner must give way to the regular pro banner. The next successful bind
     * shows the pro banner and clears it.
     */
    private boolean clearLessonTimerProBanner;
    TutorialBubbleView tutorialBubble;
    private ShimmerLoader shimmerLoader;

    @Bean
    LessonManager lessonManager;

    /**
     * Blocks a second lesson from being opened while one is starting. startLesson sets it; any
     * fetch result, a locked lesson or an incomplete open event clears it.
     */
    private boolean openLessonInProgress;

    @ViewById
    FrameLayout tooltipContainer;

    @Bean
    TooltipManager tooltipManager;

    /**
     * Number of activity results after which the leave-thematic tooltip may be offered.
     */
    private static final int OPENED_LESSON_THRESHOLD = 6;
    private int openedLessonCounter;
    /**
     * Consecutive refetches triggered by checkTimerCorrectness, capped so a timer that disagrees
     * with the server cannot refetch without end.
     */
    private int timerSyncRetryCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @AfterViews
    void init() {
        // The handler must exist before the first fetch result, because bindThematicList posts the
        // pro banner check through it.
        weakHandler = new com.badoo.mobile.util.WeakHandler();
        // Runs before the adapter is built because it sets thematicRes, which the adapter
        // receives.
        customizeThematic(illustrationName);
        // While loading, the list shows placeholder rows and an empty title. The click listener is
        // removed before being added so that repeated load cycles do not register it twice.
        shimmerLoader = new ShimmerLoader(shimmerLayout) {
            @Override
            protected void onLoaded() {
                lessonsRecyclerView.removeOnItemTouchListener(recyclerItemClickListener);
                lessonsRecyclerView.addOnItemTouchListener(recyclerItemClickListener);
            }

            @Override
            protected void onLoading() {
                adapter.refreshData(provideMockData());
                // init toolbar with empty title
                titleBar.init(LessonListActivity.this, "");
            }
        };
        simplePopupHelper = new SimplePopupHelper();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        linearLayoutManager.setStackFromEnd(false);
        lessonsRecyclerView.setLayoutManager(linearLayoutManager);

        // The lambda opens the pro popup for a daily lesson when the adapter asks for it.
        adapter = new LessonRecyclerAdapter(this, new ArrayList<>(), () -> showProPopUp(new LessonDTO(LessonType.DAILY)), thematicRes, app.getUser_2().learnedLanguageIsEnpam());

        lessonsRecyclerView.setAdapter(adapter);

        // Starts the network fetch. Its result is handled by bindThematicList, which is marked to
        // run on the UI thread.
        initThematicList();
        lessonsRecyclerView.setNestedScrollingEnabled(false);

        recyclerItemClickListener = new RecyclerItemClickListener(LessonListActivity.this,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemReleased(View view, int position) {
                    }

                    @Override
                    public void onItemClick(View view, int position) {
                    }

                    @Override
                    public void onItemTapped(View view, int position) {
                    }
                });

        // Called only after the adapter exists, because onLoading refreshes the adapter with
        // placeholder data.
        shimmerLoader.startLoading();
        thematicProBanner.ignoreNotchSize();

        islandRes = UiUtils.getIslandResById(app.getCurrentIsland());
        thematicProBanner.setBackgroundColor(islandRes);

        // A negative top margin pulls the list under the tooltip container. When the tooltip
        // closes, the margin animates back to zero.
        if (shouldThematicTooltipShow()) {
            int recyclerViewMarginTop = Math.round(getResources().getDimension(R.dimen.tooltip_container_negative_margin));
            UiUtils.setMargin(lessonsRecyclerView, null, recyclerViewMarginTop, null, null);
            tooltipContainer.setVisibility(View.VISIBLE);
            tooltipManager.createTooltip(LessonListActivity.this, TooltipType.THEMATIC_LESSON, tooltipContainer, () -> {
                animateMarginChange(recyclerViewMarginTop);
            });
        }

        // Runs once, after the first layout, and then unregisters itself. On devices with a notch
        // it pushes the content down by the notch height.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (root != null) {
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (UiUtils.hasNotch(LessonListActivity.this)) {
                        root.setPadding(root.getPaddingLeft(), UiUtils.getNotchHeight(LessonListActivity.this), root.getPaddingRight(), root.getPaddingBottom());
                    }
                }

            }
        });

        // The title bar drops its shadow while the pro banner below it is visible, so only one
        // shadow shows.
        thematicProBanner.setProBannerVisibilityListener(isInvisible -> {
            if (titleBar != null) {
                titleBar.setShadowInvisible(isInvisible);
            }
        });

    }

    /**
     * Animates the list's top margin from the given negative value to 0 over 200 ms, for example
     * from -40 px to 0, so the list slides up when a tooltip is removed.
     */
    private void animateMarginChange(int negativeVerticalMargin) {
        ValueAnimator shiftMarginAnimator = ValueAnimator.ofInt(negativeVerticalMargin, 0);
        shiftMarginAnimator.addUpdateListener(valueAnimator -> {
            int animatedValue = (int) valueAnimator.getAnimatedValue();
            UiUtils.setMargin(lessonsRecyclerView, null, animatedValue, null, null);
        });
        shiftMarginAnimator.setDuration(200);
        shiftMarginAnimator.start();
    }

    /**
     * Looks up the colour set for the illustration name. When there is none, the default layout
     * colours stay.
     */
    private void customizeThematic(String illustrationName) {
        thematicRes = UiUtils.getThematicResByIllustrationName(this, illustrationName);
        if (thematicRes != null) {
            root.setBackgroundColor(getResources().getColor(thematicRes.getPrimaryColorRes()));
            contentRoot.setBackgroundColor(getResources().getColor(thematicRes.getSecondaryColorRes()));
            tooltipContainer.setBackgroundColor(getResources().getColor(thematicRes.getSecondaryColorRes()));
            titleBar.customizeToolbar(thematicRes.getPrimaryColorRes(), R.color.white);

        }
    }

    /***
     * !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
     * Please be careful with resources!
     * Use UI thread.
     * !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
     */
    @UiThread
    protected void bindThematicList(ThematicDTO dto) {
        // A null or invalid DTO falls through to the error branch, which still marks the screen as
        // initialized so that onResume retries later.
        if (dto != null && dto.isValid()) {
            if (shimmerLoader != null) {
                shimmerLoader.stopLoading();
            }
            root.setVisibility(View.VISIBLE);

            titleBar.init(this, dto.getName());

            // The recommendations are appended as a trailing group and then removed from the DTO,
            // so binding the same DTO again would not add them twice.
            lessonGroups = dto.getLessonGroups();
            if (dto.getLessonRecommendations() != null) {
                lessonGroups.add(new LessonGroupDTO(dto.getLessonRecommendations()));
                dto.setLessonRecommendations(null);
            }
            // Attaches any classroom assignment data to the lessons of every group before they
            // reach the adapter.
            for (LessonGroupDTO lessonGroup : lessonGroups) {
                ClassRoomDataHolder.setAssignmentForLessonGroups(lessonGroup.getLessons());
            }

            //set data
            if (adapter != null) {
                adapter.refreshData(lessonGroups);
            }

            // Uses the server's last solved lesson only when no lesson id was passed in. For
            // example, an extra of 0 and a server value of 57 make the list scroll to lesson 57.
            if (dto.getLastSolvedLessonId() > 0 && lastLessonId == 0) {
                lastLessonId = dto.getLastSolvedLessonId();
                scrollToLastLesson();
            }

            hideXLoading();

            if (salesFlowManager.hasProBanner()) {
                initShopFragment(shopContainer, ShopProvider.ProvideFor.BANNER);
            }

            // Timer handling applies only to non-pro users who have a lesson limit. The timer is
            // created on the first bind and reused after that.
            if (lessonTimerAvailable()) {
                if (lessonTimer == null) {
                    lessonTimer = LessonTimer_.getInstance_(this);
                }
                // The lesson limit banner is bound only on the very first bind, when no solving
                // time is left.
                if (!lessonTimer.hasTimeToSolveLessons() && !initialized) {
                    thematicProBanner.bindAsLessonLimitTimer();
                }

                if (clearLessonTimerProBanner && salesFlowManager.hasProBanner()) {
                    thematicProBanner.bind(this, ProBannerView.VisibilityState.VISIBLE);
                    clearLessonTimerProBanner = false;
                }

                startLookingForAvailableTime();

                // The floating tutorial bubble appears until it has been dismissed once or a timer
                // session has started. Otherwise any bubble still on screen is hidden.
                if (!app.getSettings().getTimerFloatingTutorialShown() && !app.getSettings().getLessonTimerSessionStarted()) {
                    showTimerTutorialBubble();
                } else {
                    if (tutorialBubble != null) {
                        hideTimerTutorialBubble();
                    }
                }

                // The timer state is compared with the freshly bound lessons one second later,
                // unless the screen is closing by then.
                new Handler().postDelayed(() -> {
                    if (!isFinishing()) {
                        checkTimerCorrectness(lessonGroups);
                    }
                }, 1000);

            }

            initialized = true;

            // Scrolls again for a lesson id passed in as an extra. Any failure while scrolling is
            // ignored, so it cannot break the bind.
            try {
                scrollToLastLesson();
            } catch (Exception exception) {
                //noneed to do too much
            }
        } else {
            initialized = true;

            // Falls back to an empty message when the DTO or its error text is missing.
            String errorMessage = dto != null && dto.getErrorMessage() != null ? dto.getErrorMessage() : "";

            handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                @Override
                public void onRetry() {
                    // Retry repeats the whole fetch; cancel only hides the loading indicator.
                    if (!isFinishing()) {
                        initThematicList();
                    }
                }

                @Override
                public void onCancel() {
                    if (!isFinishing()) {
                        hideXLoading();
                    }
                }

            }));

        }
        if (weakHandler != null) {
            // Runs after both success and failure. Two seconds later, if the activity is still
            // started and the check passes, the pro banner is forced closed.
            weakHandler.postDelayed(() -> {
                if (started && shouldProBannerViewForceToClose()) {
                    thematicProBanner.forceToClose(LessonListActivity.this);
                }
            }, PRO_BANNER_CHECK_DELAY);
        }
        // Any fetch result re-enables lesson opening, including the refetch that follows returning
        // from a lesson.
        openLessonInProgress = false;

    }

    @Override
    public void finish() {
        super.finish();
        // The fade animation replaces the default exit transition. It must be set right after
        // super.finish to take effect.
        overridePendingTransition(R.anim.skills_fade_in, R.anim.skills_fade_out
        );
    }

    /**
     * True only for a pro user whose banner is visible, has a non-zero height and has no banner
     * type from the sales flow.
     */
    private boolean shouldProBannerViewForceToClose() {
        if (salesFlowManager.isUserPro() && thematicProBanner != null && thematicProBanner.getVisibility() == View.VISIBLE && salesFlowManager.getBannerType() == null && thematicProBanner.getHeight() > 0) {
            return true;
        }
        return false;
    }

    /**
     * A single group with an empty title and five blank lessons, shown as shimmer placeholders
     * while the real data loads.
     */
    private List<LessonGroupDTO> provideMockData() {
        List<LessonGroupDTO> list = new ArrayList<>();
        list.add(new LessonGroupDTO("", Arrays.asList(new LessonDTO(), new LessonDTO(), new LessonDTO(), new LessonDTO(), new LessonDTO())));
        return list;
    }

    /**
     * Chains the promise from loadThematic. Success goes to bindThematicList. On failure, the
     * error cause's text is shown with a retry option.
     */
    private void initThematicList() {
        new org.jdeferred.impl.DefaultDeferredManager()
                .when(loadThematic(id))
                .then(this::bindThematicList)
                .fail(e -> {
                    String errorMessage = e != null && e.getCause() != null ? e.getCause().toString() : "";
                    handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                        @Override
                        public void onRetry() {
                            if (!isFinishing()) {
                                initThematicList();
                            }
                        }
                    }));

                });
    }

    /**
     * Adapts the callback-based web service call to a promise. A success resolves it with the DTO
     * and a failure rejects it with the RetrofitError.
     */
    private Promise<ThematicDTO, RetrofitError, Object> loadThematic(int id) {
        org.jdeferred.impl.DeferredObject<ThematicDTO, RetrofitError, Object> deferred = new org.jdeferred.impl.DeferredObject<>();
        webServerService.getThematic(id, new Callback<ThematicDTO>() {
            @Override
            public void success(ThematicDTO thematicDTO, Response response) {
                deferred.resolve(thematicDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                deferred.reject(error);
            }
        });
        return deferred.promise();
    }

    /**
     * Does nothing without an adapter, without a target lesson or after the first pause. The short
     * delay gives the list time to lay out the new rows before the scroll.
     */
    private void scrollToLastLesson() {
        if (adapter != null && lastLessonId != 0) {

            if (firstVisit) {

                int position = adapter.getPositionForLesson(lastLessonId);
                new Handler().postDelayed(() -> scrollOnUI(position), 100);
            }
        }
    }

    @UiThread
    public void scrollOnUI(int position) {
        // Places the row 100 px below the top of the list instead of flush with it.
        if (lessonsRecyclerView != null) {
            ((LinearLayoutManager) lessonsRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 100);
        }
    }

    @Subscribe
    public void onOpenLessonItem(OpenLessonEvent event) {
        // Already-solved lessons start at once. Unsolved lessons either show the pro popup when
        // locked or go through the prerequisite checks first. An incomplete event, or data that
        // has not loaded yet, only clears the in-progress flag.
        if (!openLessonInProgress) {
            if (event != null
                    && event.getLesson() != null
                    && event.getLesson().getSubscriptionState() != null
                    && lessonGroups != null) {
                if (event.getLesson().getBestResult() > 0) {
                    startLesson(event.getLesson(), event.getAssignment());
                } else {
                    if (event.getLesson().getSubscriptionState().equals(SubscriptionState.LOCKED)) {
                        showProPopUp(event.getLesson());
                    } else {
                        checkSolvePreviousLessonsRecommendation(event.getLesson(), event.getAssignment());
                    }
                }
            } else {
                openLessonInProgress = false;
            }
        }
    }

    /**
     * Public administration members get a dialog with the lesson's status details. Everyone else
     * gets the pro popup chosen for the lesson type, or nothing when no popup type matches.
     */
    private void showProPopUp(LessonVM lesson) {
        if (lesson != null) {
            if (sessionManager.isPublicAdministrationMember()) {
                showExamLockedPopup(lesson);
            } else {
                ProPopUpFactory.Type proPopupType = ProPopUpFactory.getProPopupTypeByLessonType(lesson);
                if (proPopupType != null) {
                    initAndShowProPopup(proPopupType, shopContainer);
                }
            }
        }
    }

    /**
     * Marks an open as in progress before handing off to LessonManager. Public administration
     * exams use the LEVELUP_MONSTER request code so onActivityResult can treat their result
     * separately.
     */
    public void startLesson(LessonVM lesson, AssignmentDTO assignment) {
        openLessonInProgress = true;

        boolean publicAdministrationExam = lesson.getLessonType().equals(LessonType.PUBLIC_ADMINISTRATION_ISLAND_EXAM) || lesson.getLessonType().equals(LessonType.PUBLIC_ADMINISTRATION_THEMATIC_EXAM);

        int lessonActivityForResultCode = publicAdministrationExam ? GameActivity.LEVELUP_MONSTER : RESOLVE_LESSON;
        lessonManager.startLesson(
                LessonListActivity.this,
                lesson,
                lessonActivityForResultCode,
                new LessonManager.LessonCallback() {
                    @Override
                    public void onLessonStarted() {
                        // Purchases from the more-about-pro screen are disabled while a lesson
                        // runs and turned back on in onActivityResult.
                        if (!isFinishing()) {
                            if (getShop() != null) {
                                getShop().setEnablePurchaseFromMoreAboutPro(false);
                            }
                        }
                    }

                    @Override
                    public void onLessonLocked() {
                        // A locked lesson releases the guard so the user can tap again after the
                        // pro popup.
                        openLessonInProgress = false;
                        showProPopUp(lesson);
                    }
                },
                AssignmentUtils.getSafeAssignmentId(assignment),
                AssignmentUtils.getSafeShowClassmatesResultFromAssignment(assignment),
                AssignmentUtils.getSafeClassCodeFromAssignment(assignment),
                id
        );
    }

    @Subscribe
    public void onTimerClickEvent(TimerClickEvent event) {
        // Handles only clicks from the thematics screen. An existing shop is shown; otherwise the
        // shop is set up in timer mode.
        if (event != null) {
            if (event.getPlace().equals(TimerClickEvent.Place.THEMATICS)) {

                if (getShopFragment() != null) {
                    showShop();
                } else {
                    initShopFragment(shopContainer, ShopProvider.ProvideFor.TIMER);
                }

                try {
                    // Analytics uses the event label as both action and category. A tracking
                    // failure is printed and does not stop the click handling.
                    AnalyticsManager_.getInstance_(this).trackEvent(AnalyticsManager.CTAEvent.TIMER_CLICK.setAction(event.getLabel()).setCategory(event.getLabel()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

    }

    @Subscribe
    public void onProSubscriptionEvent(ProSubscriptionEvent event) {
        // After a purchase, the banner, the timer, the remaining time display and the tutorial
        // bubble are all removed. The list is then refetched so locked rows update.
        if (thematicProBanner != null) {
            thematicProBanner.bind(this, ProBannerView.VisibilityState.NOT_VISIBLE);
        }

        if (lessonTimerAvailable()) {
            if (lessonTimer != null) {
                lessonTimer.stopLookingForRestartTimer();
                lessonTimer = null;
            }
        }

        if (titleBar != null) {
            titleBar.setRemainingTimeUntilBlockVisibility(false);
        }

        if (tutorialBubble != null) {
            hideTimerTutorialBubble();
        }

        refreshUi();
    }

    private void showExamLockedPopup(LessonVM lesson) {
        if (!isFinishing()) {
            // Title and message fall back to empty strings when the lesson or its status details
            // are missing.
            String title = lesson != null && lesson.getStatusDetails() != null && lesson.getStatusDetails().getTitle() != null ? lesson.getStatusDetails().getTitle() : "";
            String message = lesson != null && lesson.getStatusDetails() != null && lesson.getStatusDetails().getMessage() != null ? lesson.getStatusDetails().getMessage() : "";

            UXDialogManager dialog = new UXDialogManager.Builder()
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

            simplePopupHelper.showUXDialog(this, dialog, false);
        }
    }

    @Override
    protected void onDestroy() {
        // All teardown sits behind this check, so it runs only when the list and its adapter were
        // set up. The adapter is detached from the list before it is cleared and destroyed.
        if (adapter != null && lessonsRecyclerView != null) {
            lessonsRecyclerView.setAdapter(null);
            lessonsRecyclerView.removeOnItemTouchListener(recyclerItemClickListener);
            recyclerItemClickListener = null;
            adapter.clear();
            adapter.destroy();
            tooltipManager.removeTooltipViews(tooltipContainer);
            adapter = null;
            shopContainer = null;
            if (shopFragment != null) {
                shopFragment.onDispose();
                shopFragment = null;
            }
            weakHandler = null;
        }
        super.onDestroy();
    }

    @Subscribe
    public void onOpenLessonInfoEvent(OpenLessonInfoEvent event) {
        // Mirrors the open-lesson checks, but opens the details screen and passes a flag telling
        // it whether to show the prerequisite popup. Ignored while a lesson is being opened or
        // before the data has loaded.
        if (event != null && lessonGroups != null && event.getLesson() != null && !openLessonInProgress) {
            boolean solvePrevLessonsPopUp = false;
            LessonVM lesson = event.getLesson();

            if (lesson.getBestResult() > 0) {
                showLessonInfo(lesson, -1, solvePrevLessonsPopUp, event.getAssignment());
            } else {

                HashMap<String, Integer> targetLessonPositionInLessonGroup = getTargetLessonPositionInLessonGroup(lesson);

                // For a chatbot the flag follows whether its expression test is solved. The id of
                // the group's linked expression learner is passed along, or -1 when there is none.
                if (lesson.getLessonType().equals(LessonType.CHAT_BOT)) {
                    solvePrevLessonsPopUp = !lesson.getChatbot().isTeachbotExpressionTestSolved();
                    LessonVM expressionLearnerLesson = getExpressionLessonForChatbot(targetLessonPositionInLessonGroup.get(TARGET_GROUP_INDEX));
                    showLessonInfo(lesson, expressionLearnerLesson != null ? expressionLearnerLesson.getId() : -1, solvePrevLessonsPopUp, event.getAssignment());

                } else if (lesson.getLessonType().equals(LessonType.EXPRESSION_LEARNER) && isItChatbotExpressionLearner(targetLessonPositionInLessonGroup.get(TARGET_GROUP_INDEX), lesson.getId())) {
                    showLessonInfo(lesson, -1, solvePrevLessonsPopUp, event.getAssignment());
                } else {

                    // Raises the flag if any earlier lesson in the same group is unsolved. A
                    // lesson at index 0 never has earlier lessons.
                    if (targetLessonPositionInLessonGroup.get(LESSON_INDEX) != 0) {
                        for (int i = 0; i < targetLessonPositionInLessonGroup.get(LESSON_INDEX); i++) {
                            if (lessonGroups.get(targetLessonPositionInLessonGroup.get(TARGET_GROUP_INDEX)).getLessons().get(i).getBestResult() == 0) {
                                solvePrevLessonsPopUp = true;
                                break;
                            }
                        }
                    }
                    showLessonInfo(lesson, -1, solvePrevLessonsPopUp, event.getAssignment());

                }
            }
        }
    }

    /**
     * Confirming starts the lesson anyway; cancelling only closes the dialog.
     */
    private void showSolvePrevLessonsPopup(LessonVM lesson, AssignmentDTO assignment) {

        UXDialogManager dialog = new UXDialogManager.Builder()
                .setTitle(getResources().getString(R.string.solve_previous_lessons_popup_title))
                .setMessage(getResources().getString(R.string.solve_previous_lessons_popup_message))
                .setNextButtonText(getResources().getString(R.string.solve_previous_lessons_popup_next_button))
                .setCancelButtonText(getResources().getString(R.string.solve_previous_lessons_popup_cancel_button))
                .setNextButtonListener(list -> {
                    simplePopupHelper.closeDialogs();
                    startLesson(lesson, assignment);
                })
                .setCancelCallback(() -> simplePopupHelper.closeDialogs())
                .build();
        simplePopupHelper.showUXDialog(this, dialog, true);
    }

    /**
     * Here both buttons start a lesson: confirming starts the chatbot anyway, and cancelling
     * starts the expression learner. The builder is also told not to run the cancel callback on
     * dismiss.
     */
    private void showSolveExpressionLearnerForChatbotPopup(LessonVM chatbotLesson, LessonVM expressionLearner, AssignmentDTO assignment) {

        UXDialogManager dialog = new UXDialogManager.Builder()
                .setTitle(getResources().getString(R.string.solve_expression_learner_popup_title))
                .setMessage(getResources().getString(R.string.solve_expression_learner_popup_message))
                .setNextButtonText(getResources().getString(R.string.solve_expression_learner_popup_next_button))
                .setCancelButtonText(getResources().getString(R.string.solve_expression_learner_popup_cancel_button))
                .setNextButtonListener(list -> {
                    simplePopupHelper.closeDialogs();
                    startLesson(chatbotLesson, assignment);
                })
                .setCancelCallback(() -> {
                    simplePopupHelper.closeDialogs();
                    startLesson(expressionLearner, assignment);
                })
                .preventCancelCallbackInvokeOnDismiss()
                .build();
        simplePopupHelper.showUXDialog(this, dialog, true);
    }

    /**
     * A missing subscription state is treated as locked on the details screen. A positive best
     * result counts as completed.
     */
    private void showLessonInfo(LessonVM lesson, int expressionLearnerLessonIdForChatbot, boolean solvePrevLessonsPopUp, AssignmentDTO assignment) {
        LessonDetailsActivity_.intent(LessonListActivity.this)
                .lessonId(lesson.getId())
                .lessonType(lesson.getLessonType())
                .classRoomCode(AssignmentUtils.getSafeClassCodeFromAssignment(assignment))
                .lessonName(lesson.getName())
                .assignmentId(AssignmentUtils.getSafeAssignmentId(assignment))
                .showClassMatesResults(AssignmentUtils.getSafeShowClassmatesResultFromAssignment(assignment))
                .lessonCompleted(lesson.getBestResult() > 0)
                .lessonLocked(lesson.getSubscriptionState() == null || lesson.getSubscriptionState().equals(SubscriptionState.LOCKED))
                .expressionLearnerLessonIdForChatbot(expressionLearnerLessonIdForChatbot)
                .showSolvePrevLessonsPopup(solvePrevLessonsPopUp)
                .thematicId(id)
                .start();
    }

    /**
     * Returns the group index and the index within the group for the lesson's id, from a linear
     * scan that stops at the first match. For groups [[a,b],[c,d,e]] and lesson d, the result is
     * group 1, lesson 1. A lesson not found maps to 0 and 0.
     */
    private HashMap<String, Integer> getTargetLessonPositionInLessonGroup(LessonVM lesson) {
        HashMap<String, Integer> map = new HashMap<>();
        int lessonIndex = 0;
        boolean isFound = false;
        int targetGroupIndex = 0;
        for (int i = 0; i < lessonGroups.size(); i++) {
            for (int j = 0; j < lessonGroups.get(i).getLessons().size(); j++) {
                if (lessonGroups.get(i).getLessons().get(j).getId() == lesson.getId()) {
                    lessonIndex = j;
                    isFound = true;
                    targetGroupIndex = i;
                    break;
                }
            }
            if (isFound) {
                break;
            }
        }
        map.put(TARGET_GROUP_INDEX, targetGroupIndex);
        map.put(LESSON_INDEX, lessonIndex);
        return map;
    }

    /**
     * Takes the first lesson in the group that has a chatbot and asks whether it contains the
     * given lesson id. A group without a chatbot gives false.
     */
    private boolean isItChatbotExpressionLearner(int targetLessonGroupIndex, int lessonId) {
        LessonDTO chatbot = null;
        for (LessonDTO lessonDTO : lessonGroups.get(targetLessonGroupIndex).getLessons()) {
            if (lessonDTO.getChatbot() != null) {
                chatbot = lessonDTO;
                break;
            }
        }
        return chatbot != null ? chatbot.containsSpecificExpressionLearner(lessonId) : false;
    }

    /**
     * Returns the first expression learner in the group that belongs to the group's chatbot, or
     * null when none does.
     */
    public LessonDTO getExpressionLessonForChatbot(int targetLessonGroupIndex) {
        LessonDTO expressionLesson = null;
        for (LessonDTO lessonDTO : lessonGroups.get(targetLessonGroupIndex).getLessons()) {
            if (lessonDTO.getLessonType().equals(LessonType.EXPRESSION_LEARNER) && isItChatbotExpressionLearner(targetLessonGroupIndex, lessonDTO.getId())) {
                expressionLesson = lessonDTO;
                break;
            }
        }
        return expressionLesson;
    }

    private void checkSolvePreviousLessonsRecommendation(LessonVM lesson, AssignmentDTO assignment) {

        HashMap<String, Integer> targetLessonPositionInLessonGroup = getTargetLessonPositionInLessonGroup(lesson);

        // Chatbot lessons depend only on their expression test. The chatbot's own expression
        // learner always starts directly. Both paths return before the general check.
        if (lesson.getLessonType().equals(LessonType.CHAT_BOT)) {
            if (lesson.getChatbot().isTeachbotExpressionTestSolved()) {
                startLesson(lesson, assignment);
            } else {
                showSolveExpressionLearnerForChatbotPopup(lesson, getExpressionLessonForChatbot(targetLessonPositionInLessonGroup.get(TARGET_GROUP_INDEX)), assignment);
            }
            return;
        } else if (lesson.getLessonType().equals(LessonType.EXPRESSION_LEARNER) && isItChatbotExpressionLearner(targetLessonPositionInLessonGroup.get(TARGET_GROUP_INDEX), lesson.getId())) {
            startLesson(lesson, assignment);
            return;
        }

        boolean lessonToSolvePop = false;
        // For example, a lesson at index 2 whose group has lesson 0 solved and lesson 1 with best
        // result 0 gets the popup. With both earlier lessons solved, it starts directly.
        if (targetLessonPositionInLessonGroup.get(LESSON_INDEX) != 0) {
            for (int i = 0; i < targetLessonPositionInLessonGroup.get(LESSON_INDEX); i++) {
                if (lessonGroups.get(targetLessonPositionInLessonGroup.get(TARGET_GROUP_INDEX)).getLessons().get(i).getBestResult() == 0) {
                    lessonToSolvePop = true;
                    break;
                }
            }
        }

        if (lessonToSolvePop) {
            showSolvePrevLessonsPopup(lesson, assignment);
        } else {
            startLesson(lesson, assignment);
        }

    }

    /**
     * The flag stops onResume from refetching while the stars animate. It is set only when the
     * row's stars animate, and cleared, and the list refetched, in the animation's completion
     * callback.
     */
    private void updateEvaluatedLessonUi(int evaluationResultBundleId, int evaluationResultBestresult) {
        // The adapter returns null when no item matches the id. In that case nothing is redrawn
        // here and the refetch is left to onResume.
        LessonDTO item = adapter.updateItem(evaluationResultBundleId, evaluationResultBestresult);
        if (item != null) {
            int position = adapter.getPositionForLesson(evaluationResultBundleId);
            try {
                // The row may be off screen, which gives a null view, and then no star animation
                // runs. A row of another view type would throw here; that exception is caught and
                // printed.
                LessonListItemView itemView = (LessonListItemView) lessonsRecyclerView.getLayoutManager().findViewByPosition(position);
                if (itemView != null) {
                    animAfterEvaluationInProgress = true;
                    itemView.updateStars(item, item.getOldResult() != -1, () -> { // no old exist in oldResult.
                        if (!isFinishing()) {
                            refreshUi();
                            animAfterEvaluationInProgress = false;
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startLookingForAvailableTime() {

        // Registers for timer updates under the "thematics" tag. onPause stops them, so they only
        // arrive while this screen is in front.
        if (!isFinishing()) {
            LessonTimer.LessonTimerCallback callback = new LessonTimer.LessonTimerCallback() {
                @Override
                public void provideInitialAvailableTime(String remainingTimeUntilBlock) {
                    // The first value shows the remaining time in the title bar. The container
                    // fades in over 200 ms when animations are enabled; otherwise it becomes
                    // visible at once.
                    if (titleBar != null) {
                        titleBar.setRemainingTimeUntilBlock(remainingTimeUntilBlock);
                        if (!titleBar.isRemainingTimeUntilBlockVisible()) {
                            if (UiUtils.isAnimationEnabled(LessonListActivity.this)) {
                                AnimationHelper.alphaFadeInAnimation(titleBar.getRemainingTimeUntilBlockContainer(), 200);
                            } else {
                                titleBar.setRemainingTimeUntilBlockVisibility(true);
                            }
                        }
                    }
                }

                @Override
                public void onAvailableTimeTick(String remainingTimeUntilBlock) {
                }

                @Override
                public void onRemainingTimeUntilSessionRestartTick(String remainingTimeUntilSessionRestart) {
                    // Switches the banner into countdown mode once, then updates the countdown on
                    // every tick.
                    if (thematicProBanner != null) {
                        if (!thematicProBanner.isBoundAsLessonLimitTimer()) {
                            thematicProBanner.startLessonTimerInAnim();
                        }
                        thematicProBanner.setRemainingTimeUntilSessionRestart(remainingTimeUntilSessionRestart);
                    }
                }

                @Override
                public void onSessionRestarted() {
                    // When a new session starts, a banner in timer mode animates out and is
                    // flagged to give way to the pro banner. The list is refetched 200 ms later so
                    // the lessons unlock.
                    if (!isFinishing()) {
                        if (thematicProBanner != null && thematicProBanner.isBoundAsLessonLimitTimer()) {
                            clearLessonTimerProBanner = true;
                            thematicProBanner.startLessonTimerOutAnim();
                        }
                        new Handler().postDelayed(() -> {
                            if (thematicProBanner != null) {
                                refreshUi();
                            }
                        }, 200);
                    }
                }
            };
            lessonTimer.startLookingForRestartTimer(callback, "thematics");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getShop() != null && !getShop().isEnablePurchaseFromMoreAboutPro()) {
            getShop().setEnablePurchaseFromMoreAboutPro(true);
        }
        // Counts every activity result, including ones not from lessons, toward the tooltip
        // threshold.
        openedLessonCounter++;
        if (!shouldThematicTooltipShow() && shouldLeaveThematicTooltipShow() && openedLessonCounter == OPENED_LESSON_THRESHOLD) {
            int recyclerViewMarginTop = Math.round(getResources().getDimension(R.dimen.tooltip_container_negative_margin));
            UiUtils.setMargin(lessonsRecyclerView, null, recyclerViewMarginTop, null, null);
            tooltipContainer.setVisibility(View.VISIBLE);
            tooltipManager.createTooltipWithAnimation(LessonListActivity.this, TooltipType.LEAVE_THEMATIC, tooltipContainer, () -> {
                animateMarginChange(recyclerViewMarginTop);
            }, null);
        }
        // A public administration exam that finished with RESOLVE_LESSON as its result leaves this
        // screen for the module. No further result handling runs.
        if (requestCode == GameActivity.LEVELUP_MONSTER && resultCode == LessonListActivity.RESOLVE_LESSON && data != null) {
            initiatePublicAdministrationModuleOpen();
            return;
        }

        if (requestCode == RESOLVE_LESSON && data != null) {
            // Both extras default to 0 when missing, and a 0 in either skips the star update.
            int bundleId = data.getIntExtra("id", 0);
            int result = data.getIntExtra("result", 0);
            if (bundleId != 0 && result != 0) {
                updateEvaluatedLessonUi(bundleId, result);
            }
        }

        // Passes daily lesson results on to subscribers through the default event bus.
        if (requestCode == LessonRecommendationsView.RESOLVE_DAILY_LESSON) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new DailyLessonCloseEvent(resultCode, requestCode));
        }
    }

    /**
     * Every refresh is a full refetch and rebind of the thematic.
     */
    private void refreshUi() {
        initThematicList();
    }

    @Subscribe
    public void onCloseLessonListEvent(CloseLessonListEvent event) {
        // Only the public administration exam reason closes this list. Other reasons are ignored.
        if (event != null && event.getReason() != null && event.getReason().equals(CloseLessonListEvent.Reason.DUE_TO_PUBLIC_ADMINISTRATION_EXAM)) {
            initiatePublicAdministrationModuleOpen();
        }
    }

    /**
     * Fires the module open event before finishing. The finishing check keeps a second trigger
     * from firing it again.
     */
    private void initiatePublicAdministrationModuleOpen() {
        if (!isFinishing()) {
            ServiceBus.triggerEvent(new PublicAdministrationModuleOpenEvent());
            finish();
        }
    }

    @Subscribe
    public void onShowProBannerEvent(ShowProBannerEvent event) {
        if (thematicProBanner != null) {
            // Shows the banner only when the sales flow currently has one.
            thematicProBanner.bind(this, salesFlowManager.hasProBanner() ? ProBannerView.VisibilityState.VISIBLE : ProBannerView.VisibilityState.NOT_VISIBLE);
        }
    }

    @Override
    public void shopReadyAndConnected(ShopProvider.ProvideFor provideFor) {
        super.shopReadyAndConnected(provideFor);
        // Only the banner shop binds the banner here; a shop set up for the timer leaves it as it
        // is.
        if (provideFor.equals(ShopProvider.ProvideFor.BANNER)) {
            if (thematicProBanner != null) {
                thematicProBanner.bind(this, salesFlowManager.hasProBanner() ? ProBannerView.VisibilityState.VISIBLE : ProBannerView.VisibilityState.NOT_VISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        // Cleared before anything else, so scrolls are no longer automatic after the user leaves
        // the screen.
        firstVisit = false;
        super.onPause();
        if (titleBar != null) {
            titleBar.resetShadowColor();
        }
        if (thematicProBanner != null) {
            thematicProBanner.resetShadowColor();
        }
        // Stops the timer updates while paused and puts the title bar's remaining time into a
        // loading state until the next bind restarts them.
        if (lessonTimerAvailable() && lessonTimer != null) {
            lessonTimer.stopLookingForRestartTimer();
            titleBar.setRemainingTimerUntilBlockLoading(true);
        }
    }

    /**
     * The timer applies only when the lesson limit exists and a user is present who is not pro.
     */
    private boolean lessonTimerAvailable() {
        return hasTimeInLessonsLimit()
                && app.getUser_2() != null
                && !app.getUser_2().isPro()
                ;
    }

    private boolean animAfterEvaluationInProgress;

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped before the first result and while stars animate; the animation's callback
        // refetches instead.
        if (root != null && initialized && !animAfterEvaluationInProgress) {
            refreshUi();
        }
        if (islandRes != null) {
            titleBar.setShadowColor(islandRes.getProBannerColorRes());
            if (thematicProBanner != null) {
                thematicProBanner.setShadowColor(islandRes.getProBannerColorRes());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts the banner only after the first bind has set it up.
        if (initialized) {
            if (thematicProBanner != null) {
                thematicProBanner.restart(this);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (thematicProBanner != null && salesFlowManager.hasProBanner()) {
            thematicProBanner.pause();
        }
    }

    private boolean shouldThematicTooltipShow() {
        return tooltipManager.shouldShow(TooltipType.THEMATIC_LESSON);
    }

    private boolean shouldLeaveThematicTooltipShow() {
        return false;
    }

    /**
     * Refetches when the timer says time is left but the first lesson of the first group is not
     * yet AVAILABLE. Counts 0, 1 and 2 each allow a retry. A fourth mismatch in a row resets the
     * count to 0 without refetching, as does any matching state.
     */
    private void checkTimerCorrectness(List<LessonGroupDTO> lessonGroups) {
        if (lessonTimerAvailable()) {
            if (adapter != null) {
                if (timerSyncRetryCount <= 2) {
                    if (lessonTimer != null && lessonTimer.hasTimeToSolveLessons()) {
                        if (lessonGroups != null && lessonGroups.size() > 0 && lessonGroups.get(0).getChildItems() != null && lessonGroups.get(0).getChildItems().size() > 0 && lessonGroups.get(0).getChildItems().get(0) != null) {
                            if (lessonGroups.get(0).getChildItems().get(0).getSubscriptionState() != null && !lessonGroups.get(0).getChildItems().get(0).getSubscriptionState().equals(SubscriptionState.AVAILABLE)) {
                                timerSyncRetryCount++;
                                clearLessonTimerProBanner = true;
                                refreshUi();
                                return;
                            }
                        }
                    }
                }
            }
            timerSyncRetryCount = 0;
        }
    }

    private void showTimerTutorialBubble() {

        // Only one bubble exists at a time. It sits below the title bar at the end edge and uses a
        // smaller negative top margin on tablets.
        if (root != null) {
            if (tutorialBubble == null) {
                tutorialBubble = TutorialBubbleView_.build(LessonListActivity.this);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.titleBar);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                int bubbleNegativeTopMargin = Math.round(getResources().getDimension(R.dimen._minus16sdp));
                int bubbleTopMargin = UiUtils.isTablet(LessonListActivity.this) ? Math.round(getResources().getDimension(R.dimen._minus7sdp)) : bubbleNegativeTopMargin;
                layoutParams.setMargins(0, bubbleTopMargin, Math.round(getResources().getDimension(R.dimen._12sdp)), 0);

                tutorialBubble.setLayoutParams(layoutParams);

                // Tapping the bubble shows the timer info bar and then dismisses the bubble.
                tutorialBubble.bind(getResources().getString(R.string.tutorial_bubble_content_text), v -> {
                    notificationHelper.showInfoBar(notificationHelper.build(LessonListActivity.this, NotificationType.HUD_TIMER_INFO));
                    hideTimerTutorialBubble();
                });
                root.addView(tutorialBubble, layoutParams);
                tutorialBubble.show();
            }
        }
    }

    private void hideTimerTutorialBubble() {
        if (!isFinishing() && tutorialBubble != null) {
            // Once the hide animation ends, the bubble is stored as shown in both the settings and
            // the options, and the reference is dropped.
            tutorialBubble.hide(() -> {
                app.getSettings().setTimerFloatingTutorialShown(true);
                setOption("timer_floating_tutorial_shown", 1);
                tutorialBubble = null;
            });

        }
    }

}
