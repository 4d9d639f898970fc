/*
 * Runs one lesson as a sequence of swipeable pages. The lesson comes from the intent extra or is
 * loaded through the lesson manager, and setAdapter turns it into a TestFragmentAdapter on the
 * pager and a sectioned progress bar. Test pages report answers through addTestResult and its
 * sibling methods. When the pager lands on an evaluation page, evaluateLesson aggregates those
 * answers into a LessonResult and sends it to the server. The response is bound to the matching
 * evaluation fragment by showEvaluateFragment, after an advertisement screen when the response
 * carries one. A ContentABTestHelper, present only when retrying incorrect tests is enabled, can
 * append failed tests to the flow or first ask the user about it. The lesson timer, the shop
 * overlay, the title-bar menu and several event-bus handlers share the activity's flags, and
 * finish(FinishType, LessonDTO) turns the final state into the result code the caller receives.
 */
package com.application.xeropan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.application.xeropan.core.ActionUpEvent;
import com.application.xeropan.core.AudioItem;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XLog;
import com.application.xeropan.core.event.CanNotTranslateNotificationEvent;
import com.application.xeropan.core.event.ClearOnBoardingLessonEvent;
import com.application.xeropan.core.event.CorrectAnswerAvailabilityEvent;
import com.application.xeropan.core.event.CurrentTestCheckedEvent;
import com.application.xeropan.core.event.LoggInWithFacebookEvent;
import com.application.xeropan.core.event.OnBoardingLessonFinishedEvent;
import com.application.xeropan.core.event.OpenShopFromExpressionCardEvent;
import com.application.xeropan.core.event.PlacementTestSuccessEvent;
import com.application.xeropan.core.event.ProSubscriptionEvent;
import com.application.xeropan.core.event.ShareScreenshotOnFacebookEvent;
import com.application.xeropan.core.event.ShowBottomBarEvent;
import com.application.xeropan.core.event.ShowExpressionCardTutorialEvent;
import com.application.xeropan.core.event.ShowLessonDescriptionEvent;
import com.application.xeropan.core.event.ShowLessonMethodicEvent;
import com.application.xeropan.core.event.ShowShopEvent;
import com.application.xeropan.core.event.TimerClickEvent;
import com.application.xeropan.core.event.TooltipOnScreenEvent;
import com.application.xeropan.fragments.BaseLoginFragment;
import com.application.xeropan.fragments.LessonIntroFragment;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.fragments.evaluation.BaseEvaluationFragment;
import com.application.xeropan.fragments.evaluation.CampaignLessonEvaluationFragment;
import com.application.xeropan.fragments.evaluation.CheckpointLessonEvaluationFragment;
import com.application.xeropan.fragments.evaluation.DailyLessonEvaluationFragment;
import com.application.xeropan.fragments.evaluation.ExpressionLearnerEvaluationFragment;
import com.application.xeropan.fragments.evaluation.GrammarLessonEvaluationFragment;
import com.application.xeropan.fragments.evaluation.MonsterLessonEvaluationFragment;
import com.application.xeropan.fragments.evaluation.PublicAdministrationEvaluationFragment;
import com.application.xeropan.fragments.evaluation.RandomLessonEvaluationFragment;
import com.application.xeropan.fragments.evaluation.SampleLessonEvaluationFragment;
import com.application.xeropan.fragments.evaluation.TestFragmentAdapterMeta;
import com.application.xeropan.interfaces.ContentController;
import com.application.xeropan.models.EvaluateLessonVM;
import com.application.xeropan.models.LearnedWordsVM;
import com.application.xeropan.models.LessonSkillsVM;
import com.application.xeropan.models.MissedPronunciationStatDTO;
import com.application.xeropan.models.SkillRateVM;
import com.application.xeropan.models.dto.ExpressionCategoryDTO;
import com.application.xeropan.models.dto.ExpressionResultByTestTypeDTO;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.LessonFriendsDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.PlacementTestResultDTO;
import com.application.xeropan.models.dto.SkillPointDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.LessonIntroType;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.tests.AdvancedTestResult;
import com.application.xeropan.models.tests.LessonResult;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.models.tests.TestResultModel;
import com.application.xeropan.models.tests.TestTypeStatisticItem;
import com.application.xeropan.modules.tooltip.TooltipManager;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.presentation.BottomBarController;
import com.application.xeropan.shop.helper.SubscriptionTrackingHelper;
import com.application.xeropan.shop.logic.ShopProvider;
import com.application.xeropan.tests.EnableAdaptiveTestsFragment;
import com.application.xeropan.tests.LessonTimer;
import com.application.xeropan.tests.LessonTimer_;
import com.application.xeropan.tests.TestMotivationController;
import com.application.xeropan.tests.TestViewPager;
import com.application.xeropan.tests.adapters.TestFragmentAdapter;
import com.application.xeropan.tests.fragments.TestType1;
import com.application.xeropan.tests.fragments.TestType10;
import com.application.xeropan.tests.fragments.TestType12;
import com.application.xeropan.tests.fragments.TestType19;
import com.application.xeropan.tests.fragments.TestType20;
import com.application.xeropan.tests.fragments.TestType4;
import com.application.xeropan.tests.fragments.TestType7;
import com.application.xeropan.tests.fragments.TestType8;
import com.application.xeropan.tests.presenter.YoutubeController;
import com.application.xeropan.uielements.ContentContainer;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.ContentABTestHelper;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.ToastHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.ux.dropdown.DropDownHelper;
import com.application.xeropan.ux.dropdown.model.DropDownModel;
import com.application.xeropan.views.BottomBarView;
import com.application.xeropan.views.BottomBarView_;
import com.application.xeropan.views.ButtonView;
import com.application.xeropan.views.CustomToastMessageView;
import com.application.xeropan.views.CustomToastMessageView_;
import com.application.xeropan.views.LoadingIconView;
import com.application.xeropan.views.ProgressBar.ContentProgressBarView;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.WordCardsFragment;
import com.flipboard.bottomsheet.BottomSheetLayout;

import com.kochava.tracker.events.Event;
import com.flipboard.bottomsheet.OnSheetDismissedListener;
import org.greenrobot.eventbus.Subscribe;
import com.badoo.mobile.util.WeakHandler;
import com.facebook.FacebookSdk;
import io.branch.referral.util.BranchEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.content_layout)
public class ContentActivity extends BaseContentActivity implements BottomBarController, ContentController {
    /**
     * Broadcast action sent by finish when a MONSTER lesson is closed after an evaluation with
     * exactly 3 stars.
     */
    public static final String COMIC_START = "comic";
    /**
     * Result code set by the FINISH_AND_START branch of finish, together with the id of the lesson
     * to open next.
     */
    public static final int CROSS_REFERENCE_START_LESSON = 201;
    /**
     * Result code for a passed lesson. finish uses it when best stars are above 0 (or 3 stars for
     * a MONSTER lesson), and the expression-learner evaluation also uses it.
     */
    public static final int TEST_SUCCESS = 200;
    public static final int TEST_RETRY = 202;
    /**
     * Adapter index that closeIntroFragment inspects for a LessonIntroFragment to clear once the
     * intro is dismissed.
     */
    private static final int INTRO_FRAGMENT_POSITION = 0;
    /**
     * Request code matched in onRequestPermissionsResult to send the bug-report mail after storage
     * access is decided.
     */
    private static final int PERMISSION_REQUEST_READ_STORAGE = 2001;
    /**
     * Sentinel for notificationStreamValue meaning the notification volume has not been read yet.
     * unMuteNotificationChannel reads the live volume while the field holds this value or 0.
     */
    private static final int NOTIFICATION_VOLUME_NOT_INITIALIZED = -200;
    /**
     * Icon keys passed in the NotificationDTO of the info bars raised by the Facebook-login and
     * notifications-disabled handlers.
     */
    private static final String FB_ICON = "fb";
    private static final String NOTIFICATIONS_DISABLED_ICON = "notifications_disabled_icon";
    /**
     * Duration given to AnimationHelper for the pager fade-in in showContent and the fade-out in
     * retryTest.
     */
    private static final int FAST_ANIM = 200;
    public static final int AUDIO_PROGRESSBAR_REFRESH_MS = 10;

    @ViewById
    RelativeLayout main;

    @ViewById
    TestViewPager pager;

    /**
     * Title bar fragment that owns the dropdown menu, the mute icon, the coin counter and the
     * countdown of the lesson timer.
     */
    @FragmentById
    public TitleBar titleBar;
    @ViewById
    ContentProgressBarView contentProgressBar;
    @ViewById
    RelativeLayout shopContainer;
    @ViewById
    LoadingIconView loadingIcon;
    @ViewById
    FrameLayout titleBarContainer;
    @Bean
    TooltipManager tooltipManager;
    @Bean
    ToastHelper toastHelper;
    /**
     * Index of the page most recently settled on. onPageSelected updates it only after its
     * progress logic, so that logic still sees the previous page. closeIntroFragment increments it
     * and retryTest resets it to 0.
     */
    int savePosition;
    @Bean
    TestMotivationController testMotivationController;
    /**
     * Current dropdown entries. They are rebuilt from scratch by each buildContextMenu variant and
     * pushed to the title bar, so the checked states always mirror lessonSettingsManager.
     */
    protected List<DropDownModel> menuItems;
    @Bean
    AnalyticsManager analyticsManager;

    /**
     * Explicit title for the bar. When it is null, the lesson's name or an empty string is used
     * instead.
     */
    @Extra
    String title;
    @Extra
    LessonType lessonType;
    @Extra
    Integer islandId;
    /**
     * -1 means no thematic context. evaluateLesson copies the value into the LessonResult only
     * when it differs from -1.
     */
    @Extra
    int thematicId = -1;
    /**
     * When this extra is present, fetchData skips the network and builds the pages from it
     * directly. setAdapter overwrites it with whatever lesson it binds.
     */
    @Extra
    LessonDTO lesson;
    /**
     * Lesson id used to load the lesson. finish also reports it as the result id when the bound
     * lesson's own id is 0.
     */
    @Extra
    int id;
    /**
     * Placement-test mode. Results go to evaluatePlacementTest instead of the normal evaluation,
     * the timer is disabled, and leaving returns RESULT_CANCELED.
     */
    @Extra
    boolean placementTest;
    @Extra
    boolean startFromContentStart;
    @Extra
    boolean unknownExpressionExercise;
    @Extra
    ExpressionCategoryDTO expressionCategory;
    /**
     * When set, the class code and assignment id are attached to the result, and a valid
     * evaluation goes through getOpenAssignments instead of straight to showResult.
     */
    @Extra
    String assignmentId;
    @Extra
    String classCode;
    /**
     * Passed through to the evaluation fragments' bind calls to decide whether classmates' results
     * are shown.
     */
    @Extra
    boolean showClassMatesResults;

    TestFragmentAdapter mAdapter;
    /**
     * Server response of the finished lesson, set in showEvaluateFragment. While it is null,
     * finish treats the lesson as not evaluated and finishes with the plain OK path, and a retry
     * request also just finishes.
     */
    LessonResultResponse evaluatedLessonResult;
    /**
     * Skill points of the user captured at the start of evaluateLesson. showEvaluateFragment uses
     * them as the starting values of each SkillRateVM, or passes null if no user was known.
     */
    private SkillPointDTO userSkillsBeforeEvaluation;
    /**
     * Set by showResult when an advertisement comes before the evaluation. It makes
     * lessonTimerAvailable false and lets shopClosed bind the pending evaluation. retryTest clears
     * it again when a time limit exists.
     */
    private boolean evaluationProcessHasBegun;

    /**
     * Becomes true the first time startLessonTimer obtains a timer. The timer-popup checks require
     * it, so they never fire before a timer has run.
     */
    private boolean lessonTimerInitialized;

    /**
     * Evaluation page bound in showEvaluateFragment. It is re-read in onResume, notified on shop
     * close, forwarded login results, and cleared in onDestroy.
     */
    private BaseEvaluationFragment evaluationFragment;
    /**
     * Marks that the shop was opened from the timer, so closing it does not notify the evaluation
     * fragment. It is reset 1 second after the close.
     */
    private boolean shopCalledFromTimer;
    private BottomBarView bottomBarView;
    /**
     * Set by closeIntroFragment so the page selection that follows the intro is consumed without
     * advancing the progress bar. While it is set, scroll callbacks are ignored too.
     */
    private boolean disableProgressBar;
    /**
     * True after swiping was locked on the last word card. The next ActionUpEvent then completes
     * the move with executeScrollOver.
     */
    private boolean waitingForActionUpEvent;

    /**
     * Answers collected for the current run, subject to the helper's gate in addTestResult.
     * evaluateLesson turns them into per-type statistics.
     */
    List<TestResultModel> testResultLists = new ArrayList<>();
    List<AdvancedTestResult> advancedTestResults = new ArrayList<>();
    /**
     * Set to false while the pager is being dragged and back to true once a page is selected.
     */
    boolean clickOnProgressBar = true;
    int backCount = 0;
    /**
     * 1-based section number of the current page as computed by getPageNumber, or 0 when the
     * position lies beyond all sections.
     */
    int lastPage = 0;
    private WeakHandler weakHandler;
    /**
     * Guards next() against double advances. next moves only while this is true and then sets it
     * to false, and it is re-armed when the pager's scroll state returns to idle.
     */
    boolean scrollEnable = true;
    /**
     * Becomes true once the welcome page of a MONSTER lesson was closed. After that, rebuilt
     * adapters and the word-card index no longer account for a leading welcome page.
     */
    private boolean welcomeFragmentShowed;

    /**
     * holds the currently registered pager page change listener
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private ContentABTestHelper contentABTestHelper;
    /**
     * Outcome of the currently checked test: null before it is checked, then true or false. next()
     * resets it to null except on the adaptive-testing question page, and syncProgressBar reads
     * it.
     */
    private Boolean currentTestEvaluated;
    /**
     * Per test type totals of expression answers. The first DTO for a type is stored and later
     * ones are added into it by addExpressionResultsByTestType.
     */
    private HashMap<Integer, ExpressionResultByTestTypeDTO> expressionResultsByTestTypes;
    private List<MissedPronunciationStatDTO> missedPronunciationStat;
    private LessonResult lessonResult;
    /**
     * Height of the pager, captured once after the first layout pass. It stays 0 until then.
     */
    private int viewPagerHeight = 0;
    /**
     * Prevents the finish paths from running twice. It is set before finishing and cleared again
     * inside finish(FinishType, LessonDTO).
     */
    private boolean isInProgressAdLoading = false;
    /**
     * Set once an evaluation fragment is bound. From then on, onResume reloads the list of friends
     * shown on that page.
     */
    private boolean studentGroupFragmentIsBound = false;
    /**
     * Raised by onRequestPermissionsResult so that the following onResume restarts the timer
     * instead of showing the leave popup. onResume clears it.
     */
    private boolean permissionRequestInProgress;
    // skips the next progress bar step while a failed test is retried
    private boolean blockProgressbarDueRetryTest;
    SimplePopupHelper simplePopupHelper;
    /**
     * Highest word-card index reached. The progress bar steps only when a card beyond this index
     * is selected, so revisiting cards adds nothing.
     */
    int wordCardMaxPageIndex = 0;

    private ViewGroup rateUsTooltipContainer;
    private ViewGroup expressionListItemTooltipContainer;
    /**
     * Tells the toggle handlers which menu builder to rerun, so a toggle keeps the same menu
     * layout that was on screen.
     */
    private boolean menuForMotivation;
    /**
     * Debounce for shopClosed. It is false for 1000 ms after a close, so repeated close callbacks
     * in that window do nothing.
     */
    private boolean shopCanBeClosed = true;
    /**
     * Set by the pro-subscription event. After it, showEvaluateFragment does not overwrite the app
     * user with the user from the lesson result.
     */
    private boolean proSubscriptionHappened;
    private int notificationStreamValue = NOTIFICATION_VOLUME_NOT_INITIALIZED;

    /**
     * Start of the run in epoch milliseconds, set by initMain. getLessonSolutionTime measures from
     * it, so a retry restarts the clock.
     */
    private long lessonStartTime = 0;
    /**
     * Marks that a finish path started. The word-card tutorial is not opened once it is true.
     */
    private boolean isActivityFinished = false;
    public float old = 0.0F;

    /**
     * One-shot listener: when a bottom sheet is dismissed, it fires the screenshot-share event and
     * then unregisters itself.
     */
    private OnSheetDismissedListener dismissListener = new OnSheetDismissedListener() {
        @Override
        public void onDismissed(BottomSheetLayout sheetLayout) {
            ServiceBus.triggerEvent(new ShareScreenshotOnFacebookEvent());
            sheetLayout.removeOnSheetDismissedListener(this);
        }
    };

    /**
     * Dispatches dropdown taps by the string resource id the item was built with. An id not listed
     * here is ignored.
     */
    private DropDownHelper.OnItemClicked dropDownClickListener = new DropDownHelper.OnItemClicked() {
        @Override
        public void onItemClicked(DropDownModel item) {
            switch (item.getStringResId()) {
                case R.string.dropdown_play_audio_in_slow_mode:
                    playSlowAudioToggleClick();
                    break;
                case R.string.ChatBotActivity_DropDown_silent:
                    audioToggleClick();
                    break;
                case R.string.BottomBarView_description:
                    ServiceBus.triggerEvent(new ShowLessonMethodicEvent());
                    break;
                case R.string.BottomBarView_lesson_text:
                    ServiceBus.triggerEvent(new ShowLessonDescriptionEvent());
                    break;
                case R.string.BottomBarView_ask_help:
                    ServiceBus.triggerEvent(new ShareScreenshotOnFacebookEvent());
                    break;
                case R.string.dropdown_motivation_in_test:
                    testMotivationToggleClick();
                    break;
                case R.string.ReportBug:
                    requestFileReadPermission();
                    break;
                case R.string.optional_adaptive_testing_menu:
                    optionalAdaptiveTestingToggleClick();
                    break;
            }
        }
    };

    /**
     * Creates a fresh pager listener each time. setAdapter registers it and retryTest removes it,
     * so one adapter never has two copies. It drives the progress bar, audio, video and cleanup on
     * every page change.
     */
    protected void initPageChangeListener() {
        if (pageChangeListener != null) {
            pageChangeListener = null;

        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int i, final float v, final int i2) {
                // The word-card lock below applies only to a drag back from the saved page (i
                // below savePosition). If those cards are on their last page, swiping is disabled
                // and the next ActionUpEvent moves the pager forward instead.
                if (disableProgressBar) return;

                try {
                    // This branch covers word cards placed right after an intro page, whether on
                    // their own or inside a TestType20. Any lookup failure, for example at the
                    // ends of the adapter, is printed and ignored.
                    if (savePosition != 0 &&
                            mAdapter.getItem(savePosition - 1) instanceof LessonIntroFragment &&
                            i < savePosition) {
                        WordCardsFragment wordCardsFragment = null;
                        if (mAdapter.getItem(savePosition) instanceof TestType20) {
                            wordCardsFragment = ((TestType20) mAdapter.getItem(savePosition)).getWordCards();
                        } else if (mAdapter.getItem(savePosition) instanceof WordCardsFragment) {
                            wordCardsFragment = ((WordCardsFragment) mAdapter.getItem(savePosition));
                        }
                        if (wordCardsFragment != null && wordCardsFragment.onLastPage()) {
                            pager.setSwipeAble(false);
                            waitingForActionUpEvent = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The same lock applies to a TestType20 at any position, even without an intro
                // page before it.
                if (mAdapter.getItem(savePosition) instanceof TestType20 &&
                        i < savePosition) {
                    TestType20 testType20 = ((TestType20) mAdapter.getItem(savePosition));
                    if (testType20.getWordCards() != null &&
                            testType20.getWordCards().onLastPage()) {
                        pager.setSwipeAble(false);
                        waitingForActionUpEvent = true;
                    }
                }

                XLog.i("pager22", "onPageScrolled: i: " + i + " i2: " + i2 + " float:" + v);
                clickOnProgressBar = false;
            }

            @Override
            public void onPageSelected(final int i) {
                // This is the first selection after closeIntroFragment. closeIntroFragment has
                // already restarted the progress bar, so the flag is cleared, only the first
                // card's audio starts, and the normal page handling is skipped.
                if (disableProgressBar) {
                    disableProgressBar = false;
                    Fragment fragment = ((TestFragmentAdapter) pager
                            .getAdapter()).getItem(i);
                    if (fragment instanceof WordCardsFragment) {
                        ((WordCardsFragment) fragment).playFirstCard();
                    }
                    return;
                }

                try {
                    // savePosition still points at the page being left here. With optional
                    // adaptive testing allowed but off, the bar steps unless the next page is the
                    // adaptive-testing question. With it on, leaving a TestType12 always steps.
                    // Every other case goes through the retry-block check.
                    if (optionalAdaptiveTestingEnabledAtThisLesson()) {

                        if (!isOptionalAdaptiveTestingTurnedOn()) {
                            if (!(mAdapter.getItem(savePosition + 1) instanceof EnableAdaptiveTestsFragment)) {
                                contentProgressBar.next();
                            }
                        } else if (mAdapter.getItem(savePosition) instanceof TestType12) {
                            contentProgressBar.next();
                        } else {
                            handleProgressBarNextCall();
                        }

                    } else {
                        handleProgressBarNextCall();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                XLog.i("Pager", "onPageSelected: " + i);
                // Any playing audio is stopped before the new page starts its own.
                audioManager.stopCurrent();
                setTestDescription();

                final Fragment fragment = ((TestFragmentAdapter) pager.getAdapter()).getItem((pager.getCurrentItem()));

                if (fragment instanceof TestFragment) {
                    ((TestFragment) fragment).resetMediaPlayer();
                }

                buildContextMenu();

                // All added video pages are paused before the selected one is told to play, so the
                // new page is not paused right after starting.
                for (Fragment f : ((TestFragmentAdapter) pager.getAdapter()).getFragments()) {
                    if (f instanceof YoutubeController && f.isAdded()) {
                        ((YoutubeController) f).pause();
                    }
                }

                if (fragment instanceof YoutubeController) {
                    ((YoutubeController) fragment).play();
                }

                // The page just left is reset: word-card speed back to normal, skipped TestType12
                // answers recorded, TestType20 speed reset.
                if (i > 0) {
                    final Fragment previousFragment = ((TestFragmentAdapter) pager.getAdapter()).getItem(i - 1);

                    if (previousFragment instanceof WordCardsFragment) {
                        ((WordCardsFragment) previousFragment).resetLastItemSpeed();
                    }

                    if (previousFragment instanceof TestType12) {
                        if (((TestType12) previousFragment).needHandleSkippedTestResults())
                            ((TestType12) previousFragment).addSkippedTestResults();
                    }

                    if (previousFragment instanceof TestType20) {
                        ((TestType20) previousFragment).resetLastItemSpeed();
                    }
                }

                // start the audio of the selected page
                if (fragment instanceof TestType20) {
                    ((TestType20) fragment).playFirstCard();
                } else if (fragment instanceof TestType10) {
                    ((TestType10) fragment).autoPlayExpressionShortAudio();
                }

                // Updated only now, so the progress decisions above were made against the previous
                // page.
                savePosition = i;
                lastPage = getPageNumber(pager.getCurrentItem());


                clickOnProgressBar = true;

                // This runs on each selection until an evaluation page is reached. evaluateLesson
                // returns early elsewhere and leaves lessonResult null, and once it succeeds,
                // later selections do not send again. retryTest nulls lessonResult to allow a new
                // run.
                if (lessonResult == null) {
                    evaluateLesson();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (disableProgressBar) {
                    return;
                }

                Log.i("PAGER", "PageScrollStateChanged " + state);
                // When scrolling settles, next() is re-armed and the page before the current one
                // releases its state through clear().
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    scrollEnable = true;
                    if (pager.getCurrentItem() != 0) {
                        if (mAdapter.getFragments().get(pager.getCurrentItem() - 1) instanceof TestFragment) {
                            ((TestFragment) mAdapter.getFragments().get(pager.getCurrentItem() - 1)).clear();
                        } else if (mAdapter.getFragments().get(pager.getCurrentItem() - 1) instanceof ContentContainer) {
                            ((ContentContainer) mAdapter.getFragments().get(pager.getCurrentItem() - 1)).clear();
                        } else if (mAdapter.getFragments().get(pager.getCurrentItem() - 1) instanceof WordCardsFragment) {
                            ((WordCardsFragment) mAdapter.getFragments().get(pager.getCurrentItem() - 1)).clear();
                        }
                    }
                }
            }
        };
    }

    /**
     * Ends the time measurement and marks the content activity as no longer running. finish()
     * calls it.
     */
    public void killProcess() {
        timeMeasureEnd();
        app.getSettings().setContentActivityRunning(false);
    }

    @Override
    protected LessonDTO provideLessonForFontScaleCheck() {
        return lesson;
    }

    /**
     * Called after view injection and again by retryTest. It shows a placeholder two-section
     * progress bar and the loading icon. After 200 ms it builds the bottom bar and popup helper
     * and then loads the lesson through fetchData, checking first that the views still exist.
     */
    @AfterViews
    public void initMain() {
        if (assignmentId != null) {
            Log.d("ASSIGNMENT_DEBUG", assignmentId);
        } else {
            Log.d("ASSIGNMENT_DEBUG", "No assignment");
        }

        weakHandler = new WeakHandler();

        pager.setVisibility(View.INVISIBLE);
        titleBar.init(this, title != null ? title : lesson != null ? lesson.getName() : "", menuItems, dropDownClickListener);
        titleBar.setBackIcon(R.drawable.bezaras);
        LinkedHashMap<Integer, Integer> list = new LinkedHashMap<>();
        list.put(0, 5);
        list.put(1, 5);
        contentProgressBar.init(list);
        loadingIcon.setVisibility(View.VISIBLE);
        main.setVisibility(View.VISIBLE);
        main.setBackgroundColor(getResources().getColor(R.color.white));
        final Context context = this;
        // The pager stays invisible from here until showContent fades it in once the adapter is
        // set.
        weakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (main != null) {
                    simplePopupHelper = new SimplePopupHelper();
                    if (bottomBarView == null) {
                        // The bottom bar is built once and kept across retries, because initMain
                        // runs again on each retry.
                        bottomBarView = BottomBarView_.build(context);
                        bottomBarView.setController((BottomBarController) context);
                    }
                    if (pager != null) {
                        pager.setScrollDurationFactor(2);
                        fetchData();
                    }
                    // Records the pager height after the first layout pass and removes the
                    // listener so it is measured only once.
                    main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (main != null && pager != null) {
                                XActivity.removeOnGlobalLayoutListener(main, this);
                                viewPagerHeight = pager.getMeasuredHeight();
                            }
                        }
                    });

                }
            }
        }, 200);

        lessonStartTime = System.currentTimeMillis();

        // The motivation controller must know about placement mode before any test reports an
        // answer.
        testMotivationController.setPlacementTest(placementTest);

    }

    /**
     * Menu for the adaptive-testing question page. It has the sound, slow-audio and motivation
     * toggles plus bug report, but no adaptive toggle and no page-specific entries.
     * menuForMotivation is set false so later toggles rebuild with buildContextMenu.
     */
    public void buildContextMenuForAskOptionalAdaptiveTesting() {
        if (titleBar != null) {
            menuItems = new ArrayList<>();
            menuItems.add(new DropDownModel(R.string.ChatBotActivity_DropDown_silent,
                    getResources().getString(R.string.ChatBotActivity_DropDown_silent), false,
                    new DropDownModel.Selection(true, false, !lessonSettingsManager.isLessonSoundsEnabled())));

            menuItems.add(new DropDownModel(R.string.dropdown_play_audio_in_slow_mode,
                    getResources().getString(R.string.dropdown_play_audio_in_slow_mode), false,
                    new DropDownModel.Selection(true, false, lessonSettingsManager.isSlowSoundPlayEnabled())));

            menuItems.add(new DropDownModel(R.string.dropdown_motivation_in_test,
                    getResources().getString(R.string.dropdown_motivation_in_test), false,
                    new DropDownModel.Selection(true, false, lessonSettingsManager.isTestMotivationEnabled())));

            menuItems.add(new DropDownModel(R.string.ReportBug, getResources().getString(R.string.ReportBug), false, null));
            menuForMotivation = false;
            titleBar.setMenuItems(menuItems);
        }
    }

    /**
     * Menu without the bug-report entry, and with the adaptive toggle only when the lesson allows
     * it. Setting menuForMotivation true makes the toggle handlers keep this variant.
     */
    public void buildContextMenuForMotivation() {
        if (titleBar != null) {
            menuItems = new ArrayList<>();
            menuItems.add(new DropDownModel(R.string.ChatBotActivity_DropDown_silent,
                    getResources().getString(R.string.ChatBotActivity_DropDown_silent), false,
                    new DropDownModel.Selection(true, false, !lessonSettingsManager.isLessonSoundsEnabled())));
            if (optionalAdaptiveTestingEnabledAtThisLesson()) {
                menuItems.add(new DropDownModel(R.string.optional_adaptive_testing_menu,
                        getResources().getString(R.string.optional_adaptive_testing_menu), false,
                        new DropDownModel.Selection(true, false, isOptionalAdaptiveTestingTurnedOn())));
            }
            menuItems.add(new DropDownModel(R.string.dropdown_play_audio_in_slow_mode,
                    getResources().getString(R.string.dropdown_play_audio_in_slow_mode), false,
                    new DropDownModel.Selection(true, false, lessonSettingsManager.isSlowSoundPlayEnabled())));
            menuItems.add(new DropDownModel(R.string.dropdown_motivation_in_test,
                    getResources().getString(R.string.dropdown_motivation_in_test), false,
                    new DropDownModel.Selection(true, false, lessonSettingsManager.isTestMotivationEnabled())));
            menuForMotivation = true;
            titleBar.setMenuItems(menuItems);
        }
    }

    /**
     * Rebuilds the general menu from the current page. It needs an adapter on the pager. Besides
     * building entries, it also lowers the description panel and sets up the checker of the
     * current test page, or of the test after an intro page. The bug-report entry is always last.
     */
    public void buildContextMenu() {
        menuItems = new ArrayList<>();
        menuItems.add(new DropDownModel(R.string.ChatBotActivity_DropDown_silent,
                getResources().getString(R.string.ChatBotActivity_DropDown_silent), false,
                new DropDownModel.Selection(true, false, !lessonSettingsManager.isLessonSoundsEnabled())));

        if (optionalAdaptiveTestingEnabledAtThisLesson()) {
            menuItems.add(new DropDownModel(R.string.optional_adaptive_testing_menu,
                    getResources().getString(R.string.optional_adaptive_testing_menu), false,
                    new DropDownModel.Selection(true, false, isOptionalAdaptiveTestingTurnedOn())));
        }
        menuItems.add(new DropDownModel(R.string.dropdown_play_audio_in_slow_mode,
                getResources().getString(R.string.dropdown_play_audio_in_slow_mode), false,
                new DropDownModel.Selection(true, false, lessonSettingsManager.isSlowSoundPlayEnabled())));
        menuItems.add(new DropDownModel(R.string.dropdown_motivation_in_test,
                getResources().getString(R.string.dropdown_motivation_in_test), false,
                new DropDownModel.Selection(true, false, lessonSettingsManager.isTestMotivationEnabled())));

        final Fragment fragment = ((TestFragmentAdapter) pager.getAdapter())
                .getItem((pager.getCurrentItem()));
        if (fragment instanceof TestFragment) {
            // The ask-help entry is left out for users whose session reports isDktMember.
            if (!sessionManager.isDktMember()) {
                menuItems.add(new DropDownModel(R.string.BottomBarView_ask_help,
                        getResources().getString(R.string.BottomBarView_ask_help), false, null));
            }
            TestFragment testFragment = ((TestFragment) fragment);
            testFragment.testDescriptionDown();
            testFragment.setupChecker();

            TestDTO testDTO = testFragment.getTest();
            // The description entry appears only when a string resource exists for "TestInfo."
            // plus the test's instruction. A resource id of 0 means there is no such string.
            if (testDTO != null && resourceManager.getStringResIdRespectingLearningLanguage(this, "TestInfo.", testDTO.getInstruction()) != 0) {
                menuItems.add(new DropDownModel(R.string.BottomBarView_description,
                        getResources().getString(R.string.BottomBarView_description), false,
                        null));
            }
            // The lesson-text entry needs lesson contents and is never offered on WORD_TEST pages.
            if ((lesson.getContents() != null && lesson.getContents().size() > 0) && ((TestFragment) fragment).getTestType() != TestResultModel.TestType.WORD_TEST) {
                menuItems.add(new DropDownModel(R.string.BottomBarView_lesson_text,
                        getResources().getString(R.string.BottomBarView_lesson_text), false, null));
            }
        } else if (fragment instanceof ContentContainer) {
            menuItems.add(new DropDownModel(R.string.BottomBarView_description,
                    getResources().getString(R.string.BottomBarView_description), false,
                    null));
        } else if (fragment instanceof LessonIntroFragment) {
            // On an intro page, the next page's test is prepared ahead of time so it is ready when
            // the intro closes.
            Fragment fragmentAfter = ((TestFragmentAdapter) pager.getAdapter())
                    .getItem((pager.getCurrentItem() + 1));

            if (fragmentAfter instanceof TestFragment) {

                TestFragment testFragment = ((TestFragment) fragmentAfter);
                testFragment.testDescriptionDown();
                testFragment.setupChecker();
            }
        }
        menuItems.add(new DropDownModel(R.string.ReportBug, getResources().getString(R.string.ReportBug), false, null));
        menuForMotivation = false;
        titleBar.setMenuItems(menuItems);
    }

    private boolean isMonsterLesson() {
        return lesson != null &&
                lesson.getLessonType() != null
                && lesson.getLessonType() == LessonType.MONSTER;
    }

    /**
     * Runs on the UI thread. The mute icon is hidden while sounds are on and shown while they are
     * off, but only when no lesson timer is available, because the title bar shows the countdown
     * otherwise.
     */
    @UiThread
    void setupAudioToggle(boolean isActive) {
        if (!lessonTimerAvailable()) {
            if (isActive) {
                titleBar.hideMuteIcon();
            } else {
                titleBar.showMuteIcon();
            }
        }
    }

    /**
     * Flips the lesson-sound setting, updates the icon, and rebuilds the menu of the variant on
     * screen so its checkbox matches. A short toast confirms when sound has just been turned off.
     */
    void audioToggleClick() {
        lessonSettingsManager.setLessonSoundsEnabled(!lessonSettingsManager.isLessonSoundsEnabled());
        setupAudioToggle(lessonSettingsManager.isLessonSoundsEnabled());
        if (menuForMotivation) {
            buildContextMenuForMotivation();
        } else {
            buildContextMenu();
        }
        if (!lessonSettingsManager.isLessonSoundsEnabled())
            Toast.makeText(getBaseContext(), getResources().getString(R.string.Lesson_Mute_Toast), Toast.LENGTH_SHORT).show();
    }

    private void playSlowAudioToggleClick() {
        lessonSettingsManager.setSlowSoundPlayEnabled(!lessonSettingsManager.isSlowSoundPlayEnabled());

        if (menuForMotivation) {
            buildContextMenuForMotivation();
        } else {
            buildContextMenu();
        }
    }

    private void testMotivationToggleClick() {
        lessonSettingsManager.setTestMotivationEnabled(!lessonSettingsManager.isTestMotivationEnabled());
        if (menuForMotivation) {
            buildContextMenuForMotivation();
        } else {
            buildContextMenu();
        }
    }

    /**
     * Flips optional adaptive testing and reports the new state through setOption as 1 or 0. It
     * then rebuilds the menu and adjusts the progress bar, because turning retries on or off
     * changes how many pages remain.
     */
    private void optionalAdaptiveTestingToggleClick() {
        lessonSettingsManager.setOptionalAdaptiveTestingTurnedOn(!lessonSettingsManager.isOptionalAdaptiveTestingTurnedOn());

        setOption("optional_adaptive_testing_enabled", lessonSettingsManager.isOptionalAdaptiveTestingTurnedOn() ? 1 : 0);

        if (menuForMotivation) {
            buildContextMenuForMotivation();
        } else {
            buildContextMenu();
        }

        syncProgressBar();
    }

    private boolean isOptionalAdaptiveTestingTurnedOn() {
        return lessonSettingsManager.isOptionalAdaptiveTestingTurnedOn();
    }

    /**
     * Adds or removes the retry pages from the progress bar. currentTestAdjust is 1 only when the
     * current test was answered wrong and is not a TestType12; that test is then left out of the
     * count. Example: 3 incorrect tests and a wrong current answer give 3 - 1 = 2. Nothing happens
     * unless the helper exists and has tests to retry.
     */
    private void syncProgressBar() {
        int currentTestAdjust = mAdapter.getItem(savePosition) instanceof TestType12 || currentTestEvaluated == null || currentTestEvaluated ? 0 : 1;
        if (contentABTestHelper != null && contentABTestHelper.shouldRetryTest()) {
            if (lessonSettingsManager.isOptionalAdaptiveTestingTurnedOn()) {
                contentProgressBar.onAdaptiveTestingTurnedOn(contentABTestHelper.getIncorrectTestList().size() - currentTestAdjust);
            } else {
                contentProgressBar.onAdaptiveTestingTurnedOff(contentABTestHelper.getIncorrectTestList().size() - currentTestAdjust);
            }
        }
    }

    /**
     * Disables swiping whenever the current page is a TestFragment, so leaving a test depends on
     * the pager being moved by code, such as next().
     */
    private void setTestDescription() {
        if (((TestFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()) instanceof TestFragment) {
            pager.setSwipeAble(false);
        }
    }

    /**
     * Merges per test type. The first DTO for a type is kept as the stored object, and later DTOs
     * add their counts into it. Example: type 4 with success 2 and failure 1, then success 1 and
     * failure 0, holds success 3 and failure 1. A null DTO is ignored.
     */
    public void addExpressionResultsByTestType(ExpressionResultByTestTypeDTO dto) {
        if (dto != null) {
            if (expressionResultsByTestTypes == null) {
                expressionResultsByTestTypes = new HashMap<>();
            }

            if (expressionResultsByTestTypes.containsKey(dto.getTestType())) {

                ExpressionResultByTestTypeDTO existingTestTypeResult = expressionResultsByTestTypes.get(dto.getTestType());
                if (existingTestTypeResult != null) {
                    existingTestTypeResult.addFailedResults(dto.getFailure());
                    existingTestTypeResult.addSuccessResults(dto.getSuccess());
                }
            } else {
                expressionResultsByTestTypes.put(dto.getTestType(), dto);
            }
        }
    }

    /**
     * The list is created lazily, so it stays null when no pronunciation misses were reported, and
     * evaluateLesson then skips it.
     */
    public void addMissedPronunciationStat(MissedPronunciationStatDTO dto) {
        if (dto != null) {
            if (missedPronunciationStat == null) {
                missedPronunciationStat = new ArrayList<>();
            }
            missedPronunciationStat.add(dto);
        }
    }

    /**
     * The result is dropped while a helper exists and reports that results cannot be added.
     */
    public void addAdvancedTestResult(AdvancedTestResult advancedTestResult) {
        if (contentABTestHelper == null || contentABTestHelper.testResultCanBeAdded()) {
            this.advancedTestResults.add(advancedTestResult);
        }
    }

    /**
     * Goes through the same gate as addAdvancedTestResult. When optional adaptive testing is
     * enabled for this lesson and the gate is closed, the answer is kept as a draft instead.
     * evaluateLesson can then send the draft if the user did not turn retries on.
     */
    public void addTestResult(TestResultModel testResult) {
        if (contentABTestHelper == null || contentABTestHelper.testResultCanBeAdded()) {
            this.testResultLists.add(testResult);

        }
        if (optionalAdaptiveTestingEnabledAtThisLesson() &&
                !contentABTestHelper.testResultCanBeAdded()) {
            //Save only for later use
            contentABTestHelper.addDraftTestResult(testResult);
        }

    }

    /**
     * Appends without consulting the helper's gate.
     */
    public void addTestResultFixTrue(TestResultModel resultModel) {
        this.testResultLists.add(resultModel);
    }

    /**
     * Runs in the background. A lesson passed as an extra is used directly. Otherwise a sample
     * lesson or a lesson by id is requested, and the callbacks hand the result to setAdapter,
     * which switches to the UI thread. Lesson types in neither case group start no request.
     */
    @Background
    void fetchData() {
        if (lesson != null) {
            // Practice lessons drop their expressions and expression tests before the pages are
            // built.
            if (lessonType != null && lessonType.equals(LessonType.PRACTICE_LESSON)) {
                lesson.getExpressions().clear();
                lesson.getExpressionTests().clear();
            }
            setAdapter(lesson);
        } else {
            if (isSampleLesson()) {
                lessonManager.getSampleLesson(sampleLessonId, new Callback<LessonDTO>() {
                    @Override
                    public void success(LessonDTO lessonDTO, Response response) {
                        if (lessonDTO != null) {
                            // Marks the DTO as a sample lesson before binding. A null DTO goes on
                            // to setAdapter, which shows the error dialog.
                            lessonDTO.setSampleLesson(true);
                        }
                        setAdapter(lessonDTO);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        handleError(error);
                    }
                });
            } else if (lessonType != null) {
                switch (lessonType) {
                    case LESSON:
                    case PUBLIC_ADMINISTRATION_ISLAND_EXAM:
                    case PUBLIC_ADMINISTRATION_THEMATIC_EXAM:
                    case DAILY:
                    case ONBOARDING_LESSON:
                    case BONUS_LESSON:
                    case CHECKPOINT:
                    case GRAMMAR:
                    case GRAMMAR_PRACTICE:
                    case OVERALL_LESSON:
                    case GRAMMAR_OVERALL_LESSON:
                    case EXPRESSION_LEARNER:
                    case PRONUNCIATION_LESSON:
                    case VOCABULARY_PRACTICE:
                        lessonManager.getLesson(id, new Callback<LessonDTO>() {
                            @Override
                            public void success(LessonDTO lessonDTO, Response response) {
                                setAdapter(lessonDTO);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                handleError(error);
                            }
                        });
                        break;
                    // The practice deep link (openKey 8) opens EXERCISE: loaded as a practice
                    // lesson.
                    case EXERCISE:
                    case PRACTICE_LESSON:
                        lessonManager.getLesson(id, new Callback<LessonDTO>() {
                            @Override
                            public void success(LessonDTO lessonDTO, Response response) {
                                // EXERCISE and PRACTICE_LESSON are loaded like any lesson, then
                                // stripped of expressions and expression tests, and the font scale
                                // is checked afterwards.
                                lessonDTO.getExpressions().clear();
                                lessonDTO.getExpressionTests().clear();
                                setAdapter(lessonDTO);
                                checkFontScale();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                handleError(error);
                            }
                        });
                        break;
                }
            }
        }
    }

    /**
     * Returns the intro page to put in front of the lesson, or null. The result is null for a null
     * type, an onboarding lesson, when no intro is needed at all, or when the intro for this type
     * was already shown. lessonTimerAvailable calls it with the lessonType extra, while setAdapter
     * passes the bound lesson's type.
     */
    private LessonIntroType getLessonIntroByLessonType(LessonType lessonType) {
        if (lessonType != null && !lessonType.equals(LessonType.ONBOARDING_LESSON)) {
            if (!lessonSettingsManager.needLessonIntro()) {
                return null;
            }
            // the cases are LessonType ordinals
            switch (lessonType.ordinal()) {
                case 0:
                    if (lesson != null) {
                        // The intro is chosen by whether the lesson has video, and each kind has
                        // its own shown flag.
                        if (lesson.hasVideo()) {
                            if (!lessonSettingsManager.isVideoLessonIntroShown()) {
                                return LessonIntroType.VIDEO_INTRO;
                            } else {
                                return null;
                            }
                        } else {
                            if (!lessonSettingsManager.isAudioLessonIntroShown()) {
                                return LessonIntroType.AUDIO_INTRO;
                            } else {
                                return null;
                            }
                        }
                    }
                    return null;
                case 1:
                    if (lesson != null) {
                        if (lesson.isSpeakBotExpressionLearner()) {
                            if (!lessonSettingsManager.isTeachbotExpressionLearnerLessonIntroShown()) {
                                return LessonIntroType.TEACHBOT_EXPRESSION_LEARNER_INTRO;
                            } else {
                                return null;
                            }
                        } else {
                            // When this intro was already shown, control falls out of the if and
                            // returns null below.
                            if (!lessonSettingsManager.isExpressionLearnerLessonIntroShown()) {
                                return LessonIntroType.EXPRESSION_LEARNER_INTRO;
                            }
                        }
                    }
                    return null;
                case 2:
                    if (!lessonSettingsManager.isTeachbotLessonIntroShown()) {
                        return LessonIntroType.TEACHBOT_INTRO;
                    } else {
                        return null;
                    }
                // This case returns the expression-learner intro but checks the
                // vocabulary-practice shown flag.
                case 15:
                    if (!lessonSettingsManager.isVocabularyPracticeLessonIntroShown()) {
                        return LessonIntroType.EXPRESSION_LEARNER_INTRO;
                    } else {
                        return null;
                    }
                case 8: {
                    // This case guards against null contents before testing for emptiness, and
                    // both of its branches read the same shown flag.
                    if (lesson != null && lesson.getContents() != null && lesson.getContents().isEmpty()) {
                        if (!lessonSettingsManager.isGrammarPracticeIntroShown()) {
                            return LessonIntroType.GRAMMAR_NO_CONTENT_INTRO;
                        } else {
                            return null;
                        }
                    } else {
                        if (!lessonSettingsManager.isGrammarPracticeIntroShown()) {
                            return LessonIntroType.GRAMMAR_INTRO;
                        } else {
                            return null;
                        }
                    }
                }
                case 7:
                    // Here only the empty-contents branch uses its own flag, and contents are read
                    // without a null guard.
                    if (lesson != null && lesson.getContents().isEmpty()) {
                        if (!lessonSettingsManager.isGrammarLessonNoContentIntroShown()) {
                            return LessonIntroType.GRAMMAR_NO_CONTENT_INTRO;
                        } else {
                            return null;
                        }
                    } else {
                        if (!lessonSettingsManager.isGrammarLessonIntroShown()) {
                            return LessonIntroType.GRAMMAR_INTRO;
                        } else {
                            return null;
                        }
                    }
                case 3:
                    if (!lessonSettingsManager.isDailyEnglishLessonIntroShown()) {
                        return LessonIntroType.DAILY_ENGLISH_INTRO;
                    } else {
                        return null;
                    }
                case 13:
                    if (!lessonSettingsManager.isBonusLessonIntroShown()) {
                        return LessonIntroType.BONUS_INTRO;
                    } else {
                        return null;
                    }
                case 17:
                    if (!lessonSettingsManager.isPronunciationLessonIntroShown()) {
                        return LessonIntroType.PRONUNCIATION_INTRO;
                    } else {
                        return null;
                    }
                case 14:
                    if (!lessonSettingsManager.isCheckpointLessonIntroShown()) {
                        return LessonIntroType.CHECKPOINT_INTRO;
                    } else {
                        return null;
                    }
                default:
                    break;
            }

        }
        return null;


    }

    /**
     * Runs on the UI thread. The order matters: the adapter and listener come first, then the
     * word-card progress hook, the menu and title bar, the real progress bar, and finally
     * showContent, which starts audio and the timer. A null lesson or one without a type shows an
     * error whose retry calls fetchData again.
     */
    @UiThread
    public void setAdapter(final LessonDTO lesson) {
        if (pager != null) {
            this.lesson = lesson;
            hideFullScreenLoading();

            // The helper is created only when retrying incorrect tests is enabled for this
            // context. Its mere presence switches on all retry logic in this class.
            if (lessonSettingsManager.retryIncorrectTestsEnabled(placementTest, unknownExpressionExercise, assignmentId,
                    (lesson != null && lesson.getLessonType() != null) ? lesson.getLessonType() : null)) {
                contentABTestHelper = new ContentABTestHelper();
            }

            if (lesson == null || lesson.getLessonType() == null) {
                String message = "";
                if (lesson != null && lesson.getErrorMessage() != null) {
                    message = lesson.getErrorMessage();
                }
                handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (!isFinishing()) {
                            fetchData();
                        }
                    }
                }));
                return;
            }

            initPageChangeListener();
            // The adapter gets the intro type, if any, and whether the welcome page was already
            // shown, so a rebuilt adapter can leave out the pages already seen.
            mAdapter = new TestFragmentAdapter(getSupportFragmentManager(), lesson, pager, app.getUser_2(), getLessonIntroByLessonType(lesson.getLessonType()), new TestFragmentAdapterMeta(welcomeFragmentShowed, isSampleLesson()));
            Log.d("pager height", pager.getHeight() + "");
            pager.setAdapter(mAdapter);
            Log.d("pager height", pager.getHeight() + "");
            pager.addOnPageChangeListener(pageChangeListener);

            // The word cards sit at index 1 when a MONSTER welcome page or an intro page comes
            // first, and at index 0 otherwise.
            final int wordCardFragmentPosition = (lesson.getLessonType().equals(LessonType.MONSTER) && !welcomeFragmentShowed) || getLessonIntroByLessonType(lesson.getLessonType()) != null ? 1 : 0;

            if (mAdapter != null && mAdapter.getCount() > 0 && mAdapter.getItem(wordCardFragmentPosition) instanceof WordCardsFragment) {
                ((WordCardsFragment) mAdapter.getItem(wordCardFragmentPosition)).setLesson(lesson);
                ((WordCardsFragment) mAdapter.getItem(wordCardFragmentPosition)).setContentActivityListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i2) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        // The bar steps once per newly reached card. Example: from card 0,
                        // selecting 1 raises the maximum to 1 and steps. Going back to 0 and
                        // forward to 1 again steps nothing.
                        if (wordCardMaxPageIndex < i) {
                            wordCardMaxPageIndex++;
                            contentProgressBar.next();
                        }

                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });
            }

            buildContextMenu();
            titleBar.init(this, lesson.getName(), menuItems, dropDownClickListener);
            titleBar.setMuteCallback(view -> audioToggleClick());
            setupAudioToggle(lessonSettingsManager.isLessonSoundsEnabled());
            titleBar.setBackIcon(R.drawable.bezaras);

            titleBar.setBackListener(view -> showAreYouSureLeavePopup());

            // The first page gets its description lowered and, for TestType1 or TestType7, its
            // drag-and-drop listeners attached, because no page-selected event fires for it.
            final Fragment fr = ((TestFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
            if (fr instanceof TestFragment) {
                TestFragment fragment = ((TestFragment) fr);
                fragment.testDescriptionDown();
                if (fr instanceof TestType1) {
                    ((TestType1) fr).setDragAndDropListeners();
                } else if (fr instanceof TestType4) {

                } else if (fr instanceof TestType7) {
                    ((TestType7) fr).setDragAndDropListeners();
                }
            }

            // Builds the real progress bar: one section per page except the last, sized by the
            // adapter's part counts, with 0 parts for the final page. Example: 4 pages with parts
            // 1, 3, 2 give {0:1, 1:3, 2:2, 3:0}.
            LinkedHashMap<Integer, Integer> list = new LinkedHashMap<>();
            for (int i = 0; i < mAdapter.getPageNumber() - 1; i++) {
                list.put(i, mAdapter.getPartNumber().get(i));
            }

            list.put(mAdapter.getPageNumber() - 1, 0);
            contentProgressBar.init(list);

            // Without an intro page the bar starts at once. With one, closeIntroFragment starts it
            // when the intro is dismissed.
            if(!mAdapter.hasIntroFragment()){
                contentProgressBar.startFromZero();
            }

            Log.d("pager height", pager.getHeight() + "");
            showContent();

            // When the lesson's content language differs from the user's, the profile for that
            // language is loaded into user. An error offers a retry with the same manager.
            // Otherwise the app's user is used as is.
            if (hasLanguageCollision(lesson)) {
                getLanguageProfile(new BaseContentLanguageProfileManager() {
                    @Override
                    public void onError(RetrofitError error) {
                        final BaseContentLanguageProfileManager self = this;
                        String message = "";
                        if (error != null && error.getCause() != null) {
                            message = error.getCause().toString();
                        }

                        handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                            @Override
                            public void onRetry() {
                                if (!isFinishing()) {
                                    getLanguageProfile(self, lesson.getLessonContentLanguageId());
                                }
                            }
                        }));
                    }

                    @Override
                    public void onSuccess(UserDTO userDTO) {
                        user = userDTO;
                    }
                }, lesson.getLessonContentLanguageId());
            } else if (app.getUser_2() != null) {
                user = app.getUser_2();
            }
        }
        checkFontScale();
    }

    /**
     * Resets everything collected during the run and tears down the shop, then fades the pager out
     * and calls initMain to rebuild. Public administration exams clear lesson so fetchData reloads
     * them. Other lessons are rebuilt from the DTO still held in lesson. The timer restarts only
     * when a time limit applies.
     */
    @UiThread
    protected void retryTest() {
        lessonResult = null;
        wordCardMaxPageIndex=0;
        missedPronunciationStat = null;
        expressionResultsByTestTypes = null;
        evaluationBindFinished = false;
        testResultLists.clear();
        advancedTestResults.clear();
        savePosition = 0;
        lastPage = 0;

        // reset shop
        if(getShop() != null){
            getShop().onDispose();
            shopContainer.removeAllViews();
            shopFragment = null;
        }

        // The old listener and views are removed only after the fade finishes, so the fade-out
        // stays visible.
        AnimationHelper.alphaFadeOutAnimation(pager, FAST_ANIM, () -> {
            pager.setVisibility(View.INVISIBLE);
            pager.removeOnPageChangeListener(pageChangeListener);
            pager.removeAllViews();
            if (lessonType != null && (lessonType.equals(LessonType.PUBLIC_ADMINISTRATION_ISLAND_EXAM) || lessonType.equals(LessonType.PUBLIC_ADMINISTRATION_THEMATIC_EXAM))) {
                lesson = null;
                showFullScreenLoading();
            }
            initMain();

            if(lessonSettingsManager.hasTimeInLessonsLimit()){
                evaluationProcessHasBegun = false;
                if (lessonTimerAvailable()) {
                    startLessonTimer();
                }
            }
        });
    }

    /**
     * Runs on the UI thread. It reveals the pager and starts the first page's media: word-card
     * audio, TestType20 audio, video, or the visibility hint of a TestType8. hideXLoading in this
     * class runs the callback immediately.
     */
    @UiThread
    void showContent() {
        if (pager != null) {
            main.setVisibility(View.VISIBLE);
            main.setBackgroundColor(getResources().getColor(R.color.white));
            Log.d("pager height", pager.getHeight() + "");
            AnimationHelper.alphaFadeOutAnimation(loadingIcon, 100);
            AnimationHelper.alphaFadeInAnimation(pager, FAST_ANIM);
            Log.d("pager height", pager.getHeight() + "");
            hideXLoading(() -> {
                if (pager != null) {
                    Log.d("pager height", pager.getHeight() + "");
                    if (mAdapter.getFragments().size() > 0 && mAdapter.getFragments().get(0) instanceof WordCardsFragment) {
                        ((WordCardsFragment) mAdapter.getFragments().get(0)).playFirstCard();
                    }

                    if (mAdapter.getFragments().size() > 0 && mAdapter.getFragments().get(0) instanceof TestType20) {
                        ((TestType20) mAdapter.getFragments().get(0)).playFirstCard();
                    }

                    if (mAdapter.getFragments().size() > 0 && mAdapter.getFragments().get(0) instanceof YoutubeController) {
                        ((YoutubeController) mAdapter.getFragments().get(0)).play();
                    }

                    if (mAdapter.getFragments().size() > 0 && mAdapter.getFragments().get(0) instanceof TestType8 && !(mAdapter.getFragments().get(0) instanceof YoutubeController)) {
                        ((TestType8) mAdapter.getFragments().get(0)).setUserVisibleHint(true);
                    }
                }
            });

            if (lessonTimerAvailable()) {
                startLessonTimer();
            }
        }
    }

    /**
     * Maps a pager position to a 1-based section by adding up the part counts. Example: parts 2,
     * 3, 1 give position 0 → 1, 2 → 2, 4 → 2, 5 → 3. A position past the total returns 0.
     */
    private int getPageNumber(int position) {
        int translate = 0, persize = 0;
        for (Integer integer : mAdapter.getPartNumber()) {
            translate += integer;
            persize++;

            if (translate >= position + 1) {
                return persize;
            }

        }

        return 0;
    }

    public void onBillingError() {
        getShop().handleFullScreenSalesPopupWithoutUserRefresh();
    }

    /**
     * Opens the sales popup when a shop exists. Otherwise the caller is told through the callback,
     * if it gave one.
     */
    @Override
    public void onBillingError(ContentController.ShopErrorCallback callback) {
        if (getShop() != null) {
            getShop().handleFullScreenSalesPopupWithoutUserRefresh();
        } else if (callback != null) {
            callback.onShopError();
        }
    }

    /**
     * Quantity reported for a test type: 3 for type 1, 1 for types 12 and 17, otherwise the number
     * of answers of that type, as an int.
     */
    private int getTestTypeQuantity(int i, double areSize) {
        switch (i) {
            case 1:
                return 3;
            case 12:
            case 17:
                return 1;
            default:
                return (int) areSize;
        }
    }

    /**
     * Proceeds only when the current page is an evaluation page. It stops the timer and puts the
     * page into its loading state, except in placement mode. It then tallies the answers per type
     * into a LessonResult with statistics, advanced results, solution time and the optional
     * extras, and sends it to the endpoint matching the lesson.
     */
    void evaluateLesson() {
        if (user != null)
            userSkillsBeforeEvaluation = user.getSkillPoint();

        if (mAdapter.getItem(pager.getCurrentItem()) instanceof BaseEvaluationFragment) {
            if (lessonTimerAvailable() && lessonTimer != null) {
                lessonTimer.stopTimeInLessons();
            }

            ((BaseEvaluationFragment) mAdapter.getItem(pager.getCurrentItem())).setHasLanguageCollision(hasLanguageCollision(lesson));

            if (!placementTest) {
                ((BaseEvaluationFragment) mAdapter.getItem(pager.getCurrentItem())).loading(lesson.getLessonType());
            }
        } else {
            return;
        }

        try {
            new BranchEvent("lesson_completed").addCustomDataProperty("lesson_id", String.valueOf(lesson.getId())).logEvent(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new LessonResult is assigned before sending. From here on, onPageSelected will not
        // trigger evaluation again, and the error retry rebuilds it from the same collected
        // answers.
        lessonResult = new LessonResult();

        if (lesson != null) {
            lessonResult.setLessonId(lesson.getId());
        }

        if (expressionCategory != null) {
            lessonResult.setExpressionTagId(expressionCategory.getId());
        }
        Map<Integer, Pair<Integer, Integer>> map = new LinkedHashMap<>();

        // A copy is made so adding drafts never changes testResultLists. Drafts are added only
        // when the helper asks for them and retries stayed off.
        List<TestResultModel> resultsToSend = new ArrayList<>(testResultLists);
        if (contentABTestHelper != null && contentABTestHelper.shouldUseDraftedTestResults()
                && !isOptionalAdaptiveTestingTurnedOn()) {
            resultsToSend.addAll(contentABTestHelper.getDraftedTestResults());
        }

        // Tallies a (correct, wrong) pair per test type. LESSON_TEST answers go to the test
        // results and all other answers to the expression results.
        for (TestResultModel testResult : resultsToSend) {
            Pair<Integer, Integer> currentPair;
            if (map.containsKey(testResult.getTestType())) {
                currentPair = map.get(testResult.getTestType());
            } else {
                currentPair = new Pair<>(0, 0);
            }
            if (testResult.isResolvedCorrectly()) {
                map.put(testResult.getTestType(), new Pair<>(currentPair.first + 1, currentPair.second));
            } else {
                map.put(testResult.getTestType(), new Pair<>(currentPair.first, currentPair.second + 1));
            }
            if (testResult.getType().equals(TestResultModel.TestType.LESSON_TEST)) {
                lessonResult.addTestResult(testResult);
            } else {
                lessonResult.addExpressionResult(testResult);
                Log.i("expressionResult", "type" + testResult.getType().toString() + " " + "id: " + testResult.getTestId());
            }
        }
        // The ratio is correct / total for each type. Example: type 4 with pair (3, 1) gives 4
        // answers, ratio 0.75 and quantity 4. Type 1 with (1, 1) gives ratio 0.5 and quantity 3.
        // Each type in the map has at least one answer, so the total is never 0.
        HashMap<Integer, TestTypeStatisticItem> testTypeStatisticItemMap = new LinkedHashMap<>();
        for (int i : map.keySet()) {
            Pair<Integer, Integer> item = map.get(i);
            Double allSize = (double) (item.first + item.second);
            Double areSize = item.first / allSize;
            testTypeStatisticItemMap.put(i, new TestTypeStatisticItem(areSize, getTestTypeQuantity(i, allSize)));
        }
        if (assignmentId != null) {
            lessonResult.setClassCode(classCode);
            lessonResult.setAssignmentId(assignmentId);
        }
        lessonResult.setAdvancedTestResults(advancedTestResults);
        lessonResult.setSolutionTime(
                getLessonSolutionTime()
        );
        lessonResult.setTestTypeStatistics(testTypeStatisticItemMap);

        // Repeated-test statistics are attached when the helper has any. If optional adaptive
        // testing is enabled for this lesson, they are attached only when retries are on or when
        // the drafts are used.
        if (optionalAdaptiveTestingEnabledAtThisLesson()) {
            if (isOptionalAdaptiveTestingTurnedOn() || (contentABTestHelper.shouldUseDraftedTestResults()
                    && !isOptionalAdaptiveTestingTurnedOn())) {

                if (contentABTestHelper != null &&
                        contentABTestHelper.hasRepeatedTestsStat()) {
                    lessonResult.addRepeatedTests(contentABTestHelper.convertRepeatedTestStatToList());
                }
            }
        } else {

            if (contentABTestHelper != null &&
                    contentABTestHelper.hasRepeatedTestsStat()) {
                lessonResult.addRepeatedTests(contentABTestHelper.convertRepeatedTestStatToList());
            }
        }

        if (missedPronunciationStat != null) {
            lessonResult.addMissedPronunciationStat(missedPronunciationStat);
        }

        if (expressionResultsByTestTypes != null && expressionResultsByTestTypes.size() > 0) {
            lessonResult.addExpressionResultByTestType(convertExpressionResultByTestTypeToList());
        }
        if(thematicId != -1) {
            lessonResult.setThematicId(thematicId);
        }

        Log.d("RESULT", lessonResult.toString());
        // Placement mode returns to the caller directly. Success sends the recommended level with
        // RESULT_OK, and failure sends RESULT_CANCELED with server_error true. Both then finish.
        if (placementTest) {
            if (app.getUser_2() != null && lesson != null) {
                Log.d("RESULT_ID-->", String.valueOf(lesson.getId()));
                lessonResult.setLessonId(lesson.getId());
            }
            resourceManager.setLessonLanguage(lesson.getLessonContentLanguageId());
            lessonManager.evaluatePlacementTest(lessonResult, new Callback<PlacementTestResultDTO>() {
                @Override
                public void success(PlacementTestResultDTO placementTestResultDTO, Response response) {
                    ServiceBus.triggerEvent(new PlacementTestSuccessEvent());
                    Intent intent = new Intent();
                    intent.putExtra("recommended_level", placementTestResultDTO.getRecommendedLevel());
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    Intent intent = new Intent();
                    intent.putExtra("server_error", true);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
            });
        } else {
            // Shared by both evaluation endpoints. A valid response goes to assignments or to
            // showResult. An invalid one shows its message with a retry that runs evaluateLesson
            // again.
            Callback<LessonResultResponse> onEvaluateLesson = new Callback<LessonResultResponse>() {
                @Override
                public void success(LessonResultResponse lessonResultResponse, Response response) {
                    if (lessonResultResponse.isValid()) {
                        if (assignmentId != null) {
                            getOpenAssignments(lessonResultResponse);
                        } else {
                            showResult(lessonResultResponse);
                        }
                    } else {
                        String message = "";
                        if (lessonResultResponse.getErrorMessage() != null) {
                            message = lessonResultResponse.getErrorMessage();
                        }
                        handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                            @Override
                            public void onRetry() {
                                if (!isFinishing()) {
                                    evaluateLesson();
                                }
                            }
                        }));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    handleEvaluateError(error);
                }
            };
            // The lesson's content language is set before the request is made.
            resourceManager.setLessonLanguage(lesson.getLessonContentLanguageId());
            if (isSampleLesson()) {
                lessonManager.evaluateSampleLesson(sampleLessonId, lessonResult, onEvaluateLesson);
            } else {
                Event.buildWithEventName(AnalyticsManager.CTAEvent.LESSON_COMPLETED.name())
                        .send();
                // Expression exercises use the expression-test endpoint without a lesson id. Every
                // other type is evaluated by lesson id.
                switch (lesson.getLessonType()) {
                    case EXPRESSION_EXERCISE:
                        lessonManager.evaluateExpressionTest(lessonResult, onEvaluateLesson);
                        break;
                    default:
                        lessonManager.evaluateLesson(lesson.getId(), lessonResult, onEvaluateLesson);
                }
            }
        }
    }

    /**
     * Runs on the UI thread. It shows the error's cause, or an empty message, with a retry that
     * calls evaluateLesson again.
     */
    @UiThread
    void handleEvaluateError(RetrofitError error) {
        String message = "";
        if (error != null && error.getCause() != null) {
            message = error.getCause().toString();
        }
        handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
            @Override
            public void onRetry() {
                if (!isFinishing()) {
                    evaluateLesson();
                }
            }
        }));
    }

    /**
     * Copies each merged entry into a new DTO keyed by its test type. It returns null when nothing
     * was collected.
     */
    public List<ExpressionResultByTestTypeDTO> convertExpressionResultByTestTypeToList() {
        if (expressionResultsByTestTypes != null && expressionResultsByTestTypes.size() > 0) {
            List<ExpressionResultByTestTypeDTO> expressionResultByTestTypeDTOs = new ArrayList<>();
            for (Map.Entry<Integer, ExpressionResultByTestTypeDTO> expressionResultByTestTypeDTOEntry : expressionResultsByTestTypes.entrySet()) {
                expressionResultByTestTypeDTOs
                        .add(
                                new ExpressionResultByTestTypeDTO(expressionResultByTestTypeDTOEntry.getKey(),
                                        expressionResultByTestTypeDTOEntry.getValue().getSuccess(),
                                        expressionResultByTestTypeDTOEntry.getValue().getFailure())
                        );
            }
            return expressionResultByTestTypeDTOs;
        }
        return null;
    }

    /**
     * Does nothing until initMain's delayed step has created simplePopupHelper. While the timer
     * runs with time left, the timer is paused during the dialog and cancelling resumes it.
     * Confirming either dialog finishes with FINISH_WITH_LESSON_RESULT.
     */
    private void showAreYouSureLeavePopup() {
        if (simplePopupHelper != null) {

            if(shouldShowTimerStoppedPopup()){
                lessonTimer.stopTimeInLessons();
                simplePopupHelper.showWordInfoDialog(this,
                        getResources().getString(R.string.ContentActivity_TimerPopup_Title),
                        getResources().getString(R.string.ContentActivity_TimerPopup_Description),
                        getResources().getString(R.string.ContentActivity_TimerPopup_Cta_Ok),
                        getResources().getString(R.string.ContentActivity_TimerPopup_Cta_Cancel),
                        0, view -> finishContent(FinishType.FINISH_WITH_LESSON_RESULT, null), view -> {
                            if (!isFinishing()) startLessonTimer();
                        }, true, false, false);
            } else {
                simplePopupHelper.showWordInfoDialog(this,
                        getResources().getString(R.string.ContentActivity_ExitPopup_Title),
                        getResources().getString(R.string.ContentActivity_ExitPopup_Description),
                        getResources().getString(R.string.ContentActivity_ExitPopup_Cta_Ok),
                        getResources().getString(R.string.ContentActivity_ExitPopup_Cta_Cancel),
                        0, view -> finishContent(FinishType.FINISH_WITH_LESSON_RESULT, null), null, true);
            }
        }
    }

    /**
     * The order decides what Back closes: an open shop first, then the help overlay of a test or
     * content page, then the evaluation page's own close flow, and only then the leave popup.
     */
    @Override
    public void onBackPressed() {
        if (shopIsOnScreen() && backPressEnabled) {
            closeShopScreen();
            return;
        }

        final TestViewPager pager = this.pager;
        Fragment currentFragmentItem = null;
        if (pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0) {
            currentFragmentItem = ((TestFragmentAdapter) pager.getAdapter()).getItem((pager.getCurrentItem()));
        }
        if (currentFragmentItem instanceof TestFragment &&
                ((TestFragment) currentFragmentItem).getCheckerState() == TestFragment.CheckerState.BACK_FROM_HELP) {
            ((TestFragment) currentFragmentItem).hideHelp();
            return;
        } else if (currentFragmentItem instanceof ContentContainer &&
                ((ContentContainer) currentFragmentItem).getButtonState() == ContentContainer.ButtonState.BACK_TO_LESSON) {
            ((ContentContainer) currentFragmentItem).hideHelp();
            return;
        } else if (currentFragmentItem instanceof BaseEvaluationFragment) {
            ((BaseEvaluationFragment) currentFragmentItem).clearPendingContinueWithLessonStates();
            ((BaseEvaluationFragment) currentFragmentItem).checkSalesPopupBeforeClose(ButtonView.ButtonType.DONE_BUTTON);
            return;
        } else {
            showAreYouSureLeavePopup();
        }

    }

    @Override
    public void dismissBottomBar(boolean immediately) {
    }

    public TestViewPager getPager() {
        return pager;
    }

    @Override
    public RelativeLayout getShopContainer() {
        return shopContainer;
    }

    public int getPosition() {
        return pager.getCurrentItem();
    }

    @Override
    public void showFullScreenSalesPopup() {
        initAndShowFullScreenSalesPopup(shopContainer);
        Log.d("TAG--->", "showFullScreenSalesPopup: ");
    }

    /**
     * Runs at most once per 1000 ms. If the evaluation was held back for an advertisement and not
     * yet bound, it is bound now from the stored response. Otherwise the evaluation page hears
     * about the close, unless the shop came from the timer. The timer resumes when it is
     * available.
     */
    @Override
    protected void shopClosed() {
        super.shopClosed();
        if (shopCanBeClosed) {
            shopCanBeClosed = false;
            if (evaluationProcessHasBegun && !evaluationBindFinished) {
                showEvaluateFragment(lessonResult, lessonResultResponseAfterAd, lessonResultResponseAfterAd.getFriends());
            } else if (evaluationFragment != null && !shopCalledFromTimer) {
                evaluationFragment.onShopClosed();
            }
            new Handler().postDelayed(() -> {
                if (!isFinishing()) {
                    shopCanBeClosed = true;
                    shopCalledFromTimer = false;
                }
            }, 1000);
            if (lessonTimerAvailable()) {
                startLessonTimer();
            }
        }
    }

    @Override
    public void showXLoading(int duration, float scale) {
    }

    /**
     * The callback runs at once and the animation flag is ignored, which showContent relies on to
     * start the first page's media.
     */
    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, boolean animated) {
        if (callback != null) {
            callback.onDone();
        }
    }

    public int getViewPagerHeight() {
        return this.viewPagerHeight;
    }

    /**
     * Audio stops and the timer pauses whenever the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        audioManager.stopCurrent();
        if(lessonTimerAvailable() && lessonTimer != null) {
            lessonTimer.stopTimeInLessons();

        }
    }

    /**
     * Marks the activity as running and hands the settings manager to the audio manager and to
     * each online audio item. Items left at speed 0.7F are reset first.
     */
    @Override
    protected void onStart() {
        super.onStart();
        app.getSettings().setContentActivityRunning(true);
        audioManager.setLessonSettingsManager(lessonSettingsManager);
        for (Map.Entry<String, AudioItem> entry : audioManager.getOnlineAudios().entrySet()) {
            AudioItem audioItem = entry.getValue();
            // slowed down audio goes back to normal speed
            if (audioItem.getSlowAudioPlayHelper() != null && audioItem.getSlowAudioPlayHelper().getSpeed() == 0.7F) {
                audioManager.resetAudioItemMediaPlayerToNormaSpeed(audioItem.getAudio().getUrl());
            }
            audioItem.setLessonSettingsManager(lessonSettingsManager);
        }
    }

    /**
     * Mirrors onStart: speeds are reset and the settings manager is detached from the audio
     * manager and its items.
     */
    @Override
    protected void onStop() {
        super.onStop();
        audioManager.setLessonSettingsManager(null);
        for (Map.Entry<String, AudioItem> entry : audioManager.getOnlineAudios().entrySet()) {
            AudioItem audioItem = entry.getValue();
            if (audioItem.getSlowAudioPlayHelper() != null && audioItem.getSlowAudioPlayHelper().getSpeed() == 0.7F) {
                audioManager.resetAudioItemMediaPlayerToNormaSpeed(audioItem.getAudio().getUrl());
            }
            audioItem.setLessonSettingsManager(null);
        }
    }

    /**
     * Clears the evaluation page, destroys the adapter, detaches the pager and drops references.
     * It also unregisters from the event bus that onCreate registered with.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        clearEvaluationFragment();

        if (mAdapter != null) {
            mAdapter.destroy();
            mAdapter = null;
        }

        if (pager != null) {
            pager.setAdapter(null);
            pager.clear();
            pager = null;
        }

        if (tooltipManager != null) {
            tooltipManager.removeTooltipViews(rateUsTooltipContainer, expressionListItemTooltipContainer);
        }

        if (contentABTestHelper != null) {
            contentABTestHelper.clear();
        }

        if (toastHelper != null) {
            toastHelper.clear();
        }

        pageChangeListener = null;
        lesson = null;
        lessonType = null;
        evaluatedLessonResult = null;
        lessonResult = null;
        dismissListener = null;
        dropDownClickListener = null;
        lessonResultResponseAfterAd = null;
        contentABTestHelper = null;
        if (testResultLists != null) {
            testResultLists.clear();
            testResultLists = null;
        }
        evaluationFragment = null;
        if (main != null) {
            main.removeAllViews();
        }
        testMotivationController.clear();
        ServiceBus.unregister(this);
        UiUtils.clearImageCache();
    }

    /**
     * Registers for bus events. A restored instance finishes immediately, so a lesson is never
     * rebuilt from saved state. The settings manager is given to the motivation controller before
     * loading starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.color.white);
        ServiceBus.register(this);
        if (savedInstanceState != null) {
            finish();
        }
        if (testMotivationController != null) {
            testMotivationController.setLessonSettingsManager(lessonSettingsManager);
        }
        showXLoading();
    }

    /**
     * Handles only clicks from the lesson timer. It pauses the timer, reuses or creates the shop
     * for the timer context, and tracks the click, ignoring any tracking failure.
     */
    @Subscribe
    public void onTimerClickEvent(TimerClickEvent event) {
        if (event != null && event.getPlace().equals(TimerClickEvent.Place.LESSON)) {
            shopCalledFromTimer = true;
            if (lessonTimerAvailable()) {
                lessonTimer.stopTimeInLessons();
            }
            if (getShopFragment() != null) {
                showShop();
            } else {
                initShopFragment(shopContainer, ShopProvider.ProvideFor.TIMER);
            }
            try {
                AnalyticsManager_.getInstance_(this)
                        .trackEvent(AnalyticsManager.CTAEvent.TIMER_CLICK.setAction(event.getLabel())
                                .setCategory(event.getLabel()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A new subscription removes the time limit for this session. The timer stops watching for
     * restarts, is dropped, and its countdown is hidden.
     */
    @Subscribe
    public void onProSubscriptionEvent(ProSubscriptionEvent event) {
        if (!isFinishing()) {
            proSubscriptionHappened = true;
            if (lessonTimer != null) {
                lessonTimer.stopLookingForRestartTimer();
                lessonTimer = null;
                if (titleBar != null) {
                    titleBar.setRemainingTimeUntilBlockInTestVisibility(false);
                }
            }
        }

    }

    @Subscribe
    public void onShowShopEvent(ShowShopEvent event) {
        if (getShop() != null) {
            showShop();
        }

    }

    /**
     * Keeps the tooltip containers so finish and onDestroy can remove them.
     */
    @Subscribe
    public void onTooltipOnScreenEvent(TooltipOnScreenEvent event) {
        if (event != null) {
            switch (event.getTooltipType()) {
                case RATE_US:
                    rateUsTooltipContainer = event.getTooltipContainer();
                    break;
                case EXPRESSION_LEARNER_ITEM:
                    expressionListItemTooltipContainer = event.getTooltipContainer();
                    break;
            }
        }
    }

    @Subscribe
    public void onClearOnBoardingLessonEvent(ClearOnBoardingLessonEvent event) {
        if (!isFinishing()) {
            closeOnBoardingLesson();
        }
    }

    /**
     * Removes the remaining fragments and finishes, guarded by isInProgressAdLoading so it happens
     * only once.
     */
    public void closeOnBoardingLesson() {
        removeLeakedFragmentsBeforeFinish();
        isActivityFinished = true;
        if (!isInProgressAdLoading) {
            isInProgressAdLoading = true;
            finish();
        }
    }

    /**
     * True once an evaluation page has been bound. shopClosed checks it to avoid binding twice,
     * and retryTest resets it.
     */
    private boolean evaluationBindFinished;

    /**
     * disableProgressBar must be set before next(), so the selection that follows is consumed
     * without a second progress step. savePosition is bumped by hand because that consumed
     * selection does not store it. A MONSTER lesson records that its welcome page was shown.
     */
    public void closeIntroFragment() {
        disableProgressBar = true;
        contentProgressBar.startFromZero();
        savePosition++;
        if (lesson.getLessonType() != null && lesson.getLessonType().equals(LessonType.MONSTER)) {
            welcomeFragmentShowed = true;
        }

        if (mAdapter.getItem(INTRO_FRAGMENT_POSITION) != null &&
                mAdapter.getItem(INTRO_FRAGMENT_POSITION) instanceof LessonIntroFragment) {
            ((LessonIntroFragment) mAdapter.getItem(INTRO_FRAGMENT_POSITION)).clear();
        }
        if (lessonTimerAvailable()) {
            startLessonTimer();
        }

        next();
    }

    /**
     * The timer applies only to non-pro users with a time limit, lessons without an intro, and
     * outside placement, onboarding, bonus and MONSTER lessons. It stops applying once an
     * advertisement has started the evaluation process.
     */
    private boolean lessonTimerAvailable() {
        return !lessonSettingsManager.isProUser() &&
                lessonSettingsManager.hasTimeInLessonsLimit() &&
                getLessonIntroByLessonType(lessonType) == null &&
                !placementTest &&
                ((lessonType == null || lessonType != LessonType.ONBOARDING_LESSON) &&
                        (lessonType == null || lessonType != LessonType.BONUS_LESSON) &&
                        !isMonsterLesson()) &&
                !evaluationProcessHasBegun;
    }

    @Override
    public TitleBar getTitleBar() {
        return titleBar;
    }


    /**
     * Obtains the timer once and reuses it on later calls. It shows the countdown in the title
     * bar, and each tick updates it while the title bar exists.
     */
    private void startLessonTimer() {

        if (lessonTimer == null) {
            lessonTimer = LessonTimer_.getInstance_(this);
            lessonTimerInitialized = true;
        }
        titleBar.setRemainingTimeUntilBlockInTestVisibility(true);
        LessonTimer.LessonTimerCallback callback = new LessonTimer.LessonTimerCallback() {
            @Override
            public void provideInitialAvailableTime(String remainingTime) {
                // NO-OP
            }

            @Override
            public void onAvailableTimeTick(String time) {
                if (titleBar != null) {
                    titleBar.setRemainingTimeUntilBlockInTest(time);
                }
            }

            @Override
            public void onRemainingTimeUntilSessionRestartTick(String time) {
                // NO-OP
            }

            @Override
            public void onSessionRestarted() {
                // NO-OP
            }
        };
        lessonTimer.startTimeInLessons(callback, "content_activity");
    }

    /**
     * Runs on the UI thread and does nothing while finishing or after the pager is gone. It
     * removes test fragments, stores the response, updates the user, and binds the view models to
     * whichever evaluation fragment class is current. Each branch builds its own EvaluateLessonVM.
     */
    @UiThread
    void showEvaluateFragment(final LessonResult lessonResult, final LessonResultResponse lessonResultResponse, List<FriendDTO> friendList) {
        if (isFinishing() || pager == null) {
            return;
        }
        try {
            if (!isSampleLesson()) {
                AnalyticsManager_.getInstance_(this).trackEvent(AnalyticsManager.CTAEvent.LESSON_COMPLETED.setCategory(String.valueOf(app.getCurrentIsland())));
            }
        } catch (Exception e) {
            // no-op
        }

        removeLeakedTestFragments();
        evaluatedLessonResult = lessonResultResponse;
        LearnedWordsVM learnedWordsVM;

        titleBar.updateCoin(true);
        titleBar.hideMoreIcons();
        titleBar.setBackIcon(R.drawable.bezaras);
        evaluationFragment = ((BaseEvaluationFragment) mAdapter.getItem(pager.getCurrentItem()));

        // The user is updated from the response only when this is not a sample lesson, no
        // subscription happened this session, and no language collision exists.
        if (!isSampleLesson() && !proSubscriptionHappened && !hasLanguageCollision(lesson)) {
            app.setUser(lessonResultResponse.getUser());
            this.user = lessonResultResponse.getUser();
        }

        // Expression counts fall back to the user's counts when the response has none. The
        // vocabulary level falls back to 0 without a user, and the expressions fall back to the
        // lesson's own when the response list is empty.
        learnedWordsVM = new LearnedWordsVM(lessonResultResponse.getExpressionCount() != null ? lessonResultResponse.getExpressionCount().getActive() : lessonResultResponse.getUser().getActiveExpressionsCount(),
                lessonResultResponse.getExpressionCount() != null ? lessonResultResponse.getExpressionCount().getPassive() : lessonResultResponse.getUser().getPassiveExpressionsCount(),
                lessonResultResponse.getUser() != null ? lessonResultResponse.getUser().getSkillPoint().getVocabulary().getLevel() : 0,
                lessonResultResponse.getExpressions().isEmpty() ? lesson.getExpressions() : lessonResultResponse.getExpressions());

        // Sample lessons bind the reduced view and return early, so evaluationBindFinished stays
        // false for them.
        if (isSampleLesson() && evaluationFragment instanceof SampleLessonEvaluationFragment) {
            learnedWordsVM.setSampleTestExpressions(true);
            EvaluateLessonVM evaluateLessonVM = new EvaluateLessonVM(lessonResultResponse.getStars(), lessonResultResponse.getTestSummary().getTotal(),
                    lessonResultResponse.getTestSummary().getCorrect(), lessonResultResponse.getEarnedCoins(),
                    lessonResultResponse.getLevelPointsIncreased(), false, lessonResultResponse.isMinimumLevelReached());
            ((SampleLessonEvaluationFragment) evaluationFragment).bind(evaluateLessonVM, learnedWordsVM);
            return;
        }

        // Counted as a level-up when an island was completed, an old level above 0 is reported, or
        // an old rank is present.
        boolean isLevelUp = evaluatedLessonResult.getIslandCompleted() != null;
        if (evaluatedLessonResult.getUser().getLevel().getOldLevel() > 0 || evaluatedLessonResult.getUser().getLevel().getOldRank() != null) {
            isLevelUp = true;
        }

        // Each skill row pairs the points gained with the lesson's reward for that skill and the
        // user's value before evaluation. Only the vocabulary row passes true.
        LessonSkillsVM lessonSkillsVM = new LessonSkillsVM(
                new SkillRateVM(lessonResultResponse.getIncraseSkillPoints().getWriting(), lesson.getSkillRewards().getWriting(), false, userSkillsBeforeEvaluation != null ? userSkillsBeforeEvaluation.getWriting() : null),
                new SkillRateVM(lessonResultResponse.getIncraseSkillPoints().getReading(), lesson.getSkillRewards().getReading(), false, userSkillsBeforeEvaluation != null ? userSkillsBeforeEvaluation.getReading() : null),
                new SkillRateVM(lessonResultResponse.getIncraseSkillPoints().getSpeaking(), lesson.getSkillRewards().getSpeaking(), false, userSkillsBeforeEvaluation != null ? userSkillsBeforeEvaluation.getSpeaking() : null),
                new SkillRateVM(lessonResultResponse.getIncraseSkillPoints().getListening(), lesson.getSkillRewards().getListening(), false, userSkillsBeforeEvaluation != null ? userSkillsBeforeEvaluation.getListening() : null),
                new SkillRateVM(lessonResultResponse.getIncraseSkillPoints().getVocabulary(), lesson.getSkillRewards().getVocabulary(), true, userSkillsBeforeEvaluation != null ? userSkillsBeforeEvaluation.getVocabulary() : null));

        if (evaluationFragment instanceof CampaignLessonEvaluationFragment) {
            studentGroupFragmentIsBound = true;

            EvaluateLessonVM evaluateLessonVM = new EvaluateLessonVM(lessonResultResponse.getStars(), lessonResultResponse.getTestSummary().getTotal(),
                    lessonResultResponse.getTestSummary().getCorrect(), lessonResultResponse.getEarnedCoins(),
                    lessonResultResponse.getLevelPointsIncreased(), isLevelUp, lessonResultResponse.isMinimumLevelReached());
            ((CampaignLessonEvaluationFragment) evaluationFragment).bind(lessonResultResponse, this.user, evaluateLessonVM, lessonSkillsVM, learnedWordsVM, lesson.getGrammarReferences(), friendList, false, lesson.getLessonType(), showClassMatesResults);


            if (lesson.getLevel() > 0) {

                // This is decided once, while the stored setting is still -1. The flag is true
                // when at most one point was missed. Example: 9 of 10 gives 9 >= 9, so true. The
                // stored value is then reported through setOption.
                if (app.getSettings().getTooEasyNotification() == -1) {
                    final boolean lessonDifficult = evaluateLessonVM.getAchievedPoints() >= (evaluateLessonVM.getMaxPoints() - 1);
                    app.getSettings().setTooEasyNotification(lessonDifficult);
                    setOption("too_easy_notification", app.getSettings().getTooEasyNotification());
                }

            }
        } else if (evaluationFragment instanceof RandomLessonEvaluationFragment) {

            studentGroupFragmentIsBound = true;

            // Random lessons show no stars or coins, so both are passed as null.
            EvaluateLessonVM evaluateLessonVM = new EvaluateLessonVM(null, lessonResultResponse.getTestSummary().getTotal(),
                    lessonResultResponse.getTestSummary().getCorrect(), null,
                    lessonResultResponse.getLevelPointsIncreased(), isLevelUp, lessonResultResponse.isMinimumLevelReached());

            ((RandomLessonEvaluationFragment) evaluationFragment).bind(lessonResultResponse, this.user, evaluateLessonVM, lessonSkillsVM, learnedWordsVM, false);

        } else if (evaluationFragment instanceof GrammarLessonEvaluationFragment) {
            studentGroupFragmentIsBound = true;
            EvaluateLessonVM evaluateLessonVM = new EvaluateLessonVM(lessonResultResponse.getStars(), lessonResultResponse.getTestSummary().getTotal(),
                    lessonResultResponse.getTestSummary().getCorrect(), lessonResultResponse.getEarnedCoins(),
                    lessonResultResponse.getLevelPointsIncreased(), isLevelUp, lessonResultResponse.isMinimumLevelReached());
            ((GrammarLessonEvaluationFragment) evaluationFragment).bind(lessonResultResponse, this.user, evaluateLessonVM, lessonSkillsVM, learnedWordsVM, friendList, false, showClassMatesResults);
        } else if (evaluationFragment instanceof DailyLessonEvaluationFragment) {
            studentGroupFragmentIsBound = true;
            // Daily lessons show stars only when opened as an onboarding lesson.
            EvaluateLessonVM evaluateLessonVM = new EvaluateLessonVM((lessonType != null && lessonType.equals(LessonType.ONBOARDING_LESSON)) ? Integer.valueOf(lessonResultResponse.getStars()) : null,
                    lessonResultResponse.getTestSummary().getTotal(),
                    lessonResultResponse.getTestSummary().getCorrect(),
                    lessonResultResponse.getEarnedCoins(),
                    lessonResultResponse.getLevelPointsIncreased(), isLevelUp, lessonResultResponse.isMinimumLevelReached());
            ((DailyLessonEvaluationFragment) evaluationFragment).bind(lessonResultResponse, this.user, evaluateLessonVM, lessonSkillsVM, learnedWordsVM, friendList, false, showClassMatesResults);

        } else if (evaluationFragment instanceof PublicAdministrationEvaluationFragment) {
            studentGroupFragmentIsBound = true;
            EvaluateLessonVM evaluateLessonVM = new EvaluateLessonVM(lessonResultResponse.getStars(), lessonResultResponse.getTestSummary().getTotal(),
                    lessonResultResponse.getTestSummary().getCorrect(), lessonResultResponse.getEarnedCoins(),
                    lessonResultResponse.getLevelPointsIncreased(), isLevelUp, lessonResultResponse.isMinimumLevelReached());
            ((PublicAdministrationEvaluationFragment) evaluationFragment).bind(lessonResultResponse, this.user, evaluateLessonVM, lessonSkillsVM, learnedWordsVM, lesson.getGrammarReferences(), friendList, true, lessonType);
        } else if (evaluationFragment instanceof MonsterLessonEvaluationFragment) {
            studentGroupFragmentIsBound = true;
            EvaluateLessonVM evaluateLessonVM = new EvaluateLessonVM(lessonResultResponse.getStars(), lessonResultResponse.getTestSummary().getTotal(),
                    lessonResultResponse.getTestSummary().getCorrect(), lessonResultResponse.getEarnedCoins(),
                    lessonResultResponse.getLevelPointsIncreased(), isLevelUp, lessonResultResponse.isMinimumLevelReached());
            ((MonsterLessonEvaluationFragment) evaluationFragment).bind(lessonResultResponse, this.user, evaluateLessonVM, lessonSkillsVM, learnedWordsVM, lesson.getGrammarReferences(), friendList, true, lessonType);
        } else if (evaluationFragment instanceof CheckpointLessonEvaluationFragment) {
            studentGroupFragmentIsBound = true;
            EvaluateLessonVM evaluateLessonVM = new EvaluateLessonVM(lessonResultResponse.getStars(), lessonResultResponse.getTestSummary().getTotal(),
                    lessonResultResponse.getTestSummary().getCorrect(), lessonResultResponse.getEarnedCoins(),
                    lessonResultResponse.getLevelPointsIncreased(), isLevelUp, lessonResultResponse.isMinimumLevelReached());
            ((CheckpointLessonEvaluationFragment) evaluationFragment).bind(lessonResultResponse, this.user, evaluateLessonVM, lessonSkillsVM, learnedWordsVM, lesson.getGrammarReferences(), friendList, false);
        } else if (evaluationFragment instanceof ExpressionLearnerEvaluationFragment) {
            studentGroupFragmentIsBound = true;

            EvaluateLessonVM evaluateLessonVM = new EvaluateLessonVM(null, lessonResultResponse.getTestSummary().getTotal(),
                    lessonResultResponse.getTestSummary().getCorrect(), null,
                    lessonResultResponse.getLevelPointsIncreased(), isLevelUp, lessonResultResponse.isMinimumLevelReached());

            ((ExpressionLearnerEvaluationFragment) evaluationFragment).bind(lessonResultResponse, this.user, evaluateLessonVM, lessonSkillsVM, learnedWordsVM, friendList, false, showClassMatesResults);

            // The expression learner reports TEST_SUCCESS right away when any star was earned.
            if (lessonResultResponse.getStars() > 0) {
                setResult(TEST_SUCCESS);
            }
        }

        evaluationBindFinished = true;

    }

    /**
     * Asks for storage read access on API 23 and above when it is not yet granted. Otherwise the
     * bug-report mail is sent at once. The answer arrives in onRequestPermissionsResult.
     */
    public void requestFileReadPermission() {
        if (Build.VERSION.SDK_INT >= 23
                && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_READ_STORAGE);
        } else {
            sendEmailWithScreenshot(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Set before handling, so the onResume after the system dialog restarts the timer instead
        // of showing the leave popup.
        permissionRequestInProgress = true;
        if (requestCode == PERMISSION_REQUEST_READ_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sendEmailWithScreenshot(false);
            } else {
                Toast.makeText(this, getResources().getString(R.string.Lesson_ReportBug_Error), Toast.LENGTH_LONG).show();
            }
        }
        // microphone permission of the pronunciation lesson
        if (requestCode == TestType19.REQUEST_MICROPHONE_FOR_PRONUNCIATION_TEST)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                app.remoteLog("SR", "Permission granted in pronunciation lesson, staring");
                final Fragment fragmentItem = ((TestFragmentAdapter) pager.getAdapter()).getItem((pager.getCurrentItem()));
                if (fragmentItem instanceof TestType19) {
                    ((TestType19) fragmentItem).onMicPermissionGranted();
                }
            }
            else
            {
                app.remoteLog("SR", "Permission not granted in pronunciation lesson");
            }

        }
    }

    /**
     * On an evaluation page, the friend list is reloaded and the page shows a loading state until
     * the reply. A failed reload is ignored. Afterwards the timer is resumed or the leave popup is
     * shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (studentGroupFragmentIsBound) {
            if (mAdapter.getItem(pager.getCurrentItem()) instanceof BaseEvaluationFragment) {
                evaluationFragment = (BaseEvaluationFragment) mAdapter.getItem(pager.getCurrentItem());
                evaluationFragment.setStudentGroupLoading(true);
            }
            webServerService.refreshLessonFriends(lesson.getId(), new Callback<LessonFriendsDTO>() {
                @Override
                public void success(LessonFriendsDTO lessonFriendsDTO, Response response) {
                    if (!isFinishing() && mAdapter != null && pager != null) {
                        if (mAdapter.getItem(pager.getCurrentItem()) instanceof BaseEvaluationFragment) {
                            evaluationFragment = (BaseEvaluationFragment) mAdapter.getItem(pager.getCurrentItem());
                        }
                        if (evaluationFragment instanceof CampaignLessonEvaluationFragment) {
                            ((CampaignLessonEvaluationFragment) evaluationFragment).refreshStudentGroup(lessonFriendsDTO.getFriends());
                        } else if (evaluationFragment instanceof GrammarLessonEvaluationFragment) {
                            ((GrammarLessonEvaluationFragment) evaluationFragment).refreshStudentGroup(lessonFriendsDTO.getFriends());
                        } else if (evaluationFragment instanceof DailyLessonEvaluationFragment) {
                            ((DailyLessonEvaluationFragment) evaluationFragment).refreshStudentGroup(lessonFriendsDTO.getFriends());
                        } else if (evaluationFragment instanceof PublicAdministrationEvaluationFragment) {
                            ((PublicAdministrationEvaluationFragment) evaluationFragment).refreshStudentGroup(lessonFriendsDTO.getFriends());
                        } else if (evaluationFragment instanceof MonsterLessonEvaluationFragment) {
                            ((MonsterLessonEvaluationFragment) evaluationFragment).refreshStudentGroup(lessonFriendsDTO.getFriends());
                        } else if (evaluationFragment instanceof CheckpointLessonEvaluationFragment) {
                            ((CheckpointLessonEvaluationFragment) evaluationFragment).refreshStudentGroup(lessonFriendsDTO.getFriends());
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }

        // When the timer was paused with time left, returning from a permission dialog resumes it,
        // and any other return shows the leave popup. Otherwise the timer is restarted if it still
        // applies.
        if(shouldShowTimerStoppedPopup()){
            if (permissionRequestInProgress) {
                startLessonTimer();
            } else {
                showAreYouSureLeavePopup();
            }
        } else if(shouldContinueTimerAfterRunOutOfTime()){
            startLessonTimer();
        }
        if (permissionRequestInProgress) {
            permissionRequestInProgress = false;
        }
    }

    /**
     * A wrong answer is recorded in the helper. If a retry will follow, the next progress step is
     * blocked so the bar does not count a page that will come back. A correct answer clears the
     * block.
     */
    @Subscribe
    public void onCurrentTestCheckedEvent(CurrentTestCheckedEvent event) {
        if (event != null && event.getTest() != null) {
            if (contentABTestHelper != null) {
                if (event.isCorrect()) {
                    blockProgressbarDueRetryTest = false;
                    contentABTestHelper.onCorrectTest();
                } else {
                    contentABTestHelper.onIncorrectTest(event.getTest());
                    blockProgressbarDueRetryTest = contentABTestHelper.shouldRetryTest();
                }
            }

            currentTestEvaluated = event.isCorrect();
        }
    }


    @Subscribe
    public void onShowBottomBarEvent(ShowBottomBarEvent event) {
        Log.d("onShowBottomBarEvent", "onShowBottomBarEvent");
    }

    @Subscribe
    public void onOpenShopFromExpressionCardEvent(OpenShopFromExpressionCardEvent openShopFromExpressionCardEvent) {
        // open from expression card tests
        // show full screen shop
        showShopScreen();
    }

    /**
     * Shows the notifications-disabled info bar only while notifications are off and no such
     * message is already showing.
     */
    @Subscribe
    public void onCanNotTranslateNotificationEvent(CanNotTranslateNotificationEvent canNotTranslateNotificationEvent) {
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled() && notificationHelper != null && !notificationHelper.isShowing()) {
            notificationHelper.showMessage(this, new NotificationDTO(
                    NotificationType.NOTIFICATIONS_DISABLED
                    , NOTIFICATIONS_DISABLED_ICON
                    , getResources().getString(R.string.notofications_disabled_infobar_title)
                    , getResources().getString(R.string.notofications_disabled_infobar_message)));
        }
    }

    @Subscribe
    public void onLoggInWithFacebookEvent(LoggInWithFacebookEvent loggInWithFacebookEvent) {
        notificationHelper.showMessage(this, new NotificationDTO(
                NotificationType.NOTIFICATIONS_DISABLED
                , FB_ICON
                , null
                , getResources().getString(R.string.screen_share_not_looged_in)));
    }

    @Subscribe
    public void onCorrectAnswerAvailabilityChangeEvent(CorrectAnswerAvailabilityEvent correctAnswerAvailabilityEvent) {

        bottomBarView.setTestHelpIsShowing(!correctAnswerAvailabilityEvent.isAvailable());
    }

    /**
     * Takes the screenshot first, then opens the share screen only when the package checked here
     * is installed and the current page is visible to the user. Otherwise a custom toast explains
     * that sharing is not possible.
     */
    @Subscribe
    public void onShareScreenshotOnFacebookEvent(ShareScreenshotOnFacebookEvent actionUpEvent) {
        final byte[] screenshot = takeScreenshot();
        final Fragment fragment = ((TestFragmentAdapter) pager.getAdapter())
                .getItem((pager.getCurrentItem()));

        if (UiUtils.isPackageExisted(this, "com.facebook.katana")) {
            if (fragment.getUserVisibleHint()) {

                try {
                    AnalyticsManager_.getInstance_(this).trackEvent(AnalyticsManager.CTAEvent.SCREEN_HELP);
                } catch (Exception e) {

                }

                ShowScreenShotActivity_.intent(this)
                        .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .screenshot(screenshot)
                        .start();
            }
        } else {
            CustomToastMessageView messageView = CustomToastMessageView_.build(this);
            messageView.bind(getResources().getString(R.string.ContentActivity_facebook_not_installed));
            Toast toast = new Toast(this);
            toast.setView(messageView);
            toast.show();
        }

    }

    /**
     * The tutorial opens only while the first page is current and no finish path has started.
     */
    @Subscribe
    public void onShowExpressionCardTutorialEvent(ShowExpressionCardTutorialEvent showTutorialEvent) {
        if (!isActivityFinished &&
                pager != null &&
                pager.getCurrentItem() == 0) {
            WordCardTutorialActivity_.intent(this)
                    .startForResult(3201);
        }
    }

    /**
     * After the advertisement screen, RESULT_OK opens the shop after 500 ms, and any other result
     * binds the evaluation held back in lessonResultResponseAfterAd. Login request codes are
     * forwarded to the evaluation page's login fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the advertisement screen
        if (requestCode == AdvertisementActivity.FOR_ADVERTISEMENT) {
            if (resultCode == RESULT_OK) {
                RunTask.statTask(500, () -> showShopScreen());
            } else {
                showEvaluateFragment(lessonResult, lessonResultResponseAfterAd, lessonResultResponseAfterAd.getFriends());
            }
        } else if (FacebookSdk.isFacebookRequestCode(requestCode) || requestCode == 5554 || requestCode == BaseLoginFragment.IDP_REQUEST_CODE) {
            if (evaluationFragment != null && evaluationFragment.getLoginFragment() != null) {
                evaluationFragment.getLoginFragment().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Runs on the UI thread. It pauses the timer, then reuses an existing shop with the best-deal
     * purchase queued, or creates one for the advertisement context.
     */
    @UiThread
    protected void showShopScreen() {
        if(lessonTimerAvailable()){
            lessonTimer.stopTimeInLessons();
        }
        if (getShopFragment() != null) {
            getShop().getBaseSubscriptionComponent().setPurchaseType(SubscriptionTrackingHelper.PurchaseType.ADVERTISEMENT);
            getShop().provideStartBestDealPurchaseCommand();
            showShop();
        } else {
            initShopFragment(shopContainer, ShopProvider.ProvideFor.ADVERTISEMENT);
        }
    }

    /**
     * Response held while the advertisement screen is open. It is bound later by onActivityResult
     * or shopClosed.
     */
    private LessonResultResponse lessonResultResponseAfterAd;

    @Override
    @UiThread
    protected void showResult(LessonResultResponse lessonResultResponse) {
        // When the response carries an advertisement, the evaluation waits: the response is
        // stored, the timer is disabled, and the advertisement screen opens. Its run-out flag is
        // true only when a time limit exists and the timer has no time left.
        if (lessonResultResponse.getAdvertisement() != null) {
            lessonResultResponseAfterAd = lessonResultResponse;
            evaluationProcessHasBegun = true;
            AdvertisementActivity_
                    .intent(ContentActivity.this)
                    .advertisement(lessonResultResponse.getAdvertisement())
                    .title(title != null ? title : lesson != null ? lesson.getName() : "")
                    .runOutTimeAdvertisement(lessonSettingsManager.hasTimeInLessonsLimit() && lessonTimer != null && !lessonTimer.hasTimeToSolveLessons())
                    .startForResult(AdvertisementActivity.FOR_ADVERTISEMENT);
            overridePendingTransition(R.anim.advertisement_slide_up, R.anim.activity_no_change);
        } else {
            showEvaluateFragment(lessonResult, lessonResultResponse, lessonResultResponse.getFriends());
        }
    }

    /**
     * Restores the notification volume. The remembered value is read from the system while it is
     * still the sentinel or 0, and otherwise the earlier value is written back. Failures are
     * printed and ignored.
     */
    public void unMuteNotificationChannel() {
        try {
            AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (notificationStreamValue == NOTIFICATION_VOLUME_NOT_INITIALIZED || notificationStreamValue == 0) {
                notificationStreamValue = manager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            }
            manager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, notificationStreamValue, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void muteNotificationChannel() {
        try {
            AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            manager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, -1, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the tooltip views once and marks the activity as not running through killProcess.
     */
    @Override
    public void finish() {
        super.finish();

        if (tooltipManager != null) {
            tooltipManager.removeTooltipViews(rateUsTooltipContainer, expressionListItemTooltipContainer);
            tooltipManager = null;
        }
        killProcess();
    }

    /**
     * Completes the move locked in onPageScrolled, only while swiping is disabled and such a move
     * is pending.
     */
    @Subscribe
    public void onActionUpEvent(ActionUpEvent actionUpEvent) {
        if (pager != null && !pager.isSwipeAble() && waitingForActionUpEvent) {
            executeScrollOver();
            waitingForActionUpEvent = false;
        }
    }

    /**
     * Runs on the UI thread. It hides the full-screen loading and shows the cause of the load
     * error, with a retry that calls fetchData again.
     */
    @UiThread
    void handleError(RetrofitError error) {
        hideFullScreenLoading();

        String message = "";
        if (error != null && error.getCause() != null) {
            message = error.getCause().toString();
        }

        handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
            @Override
            public void onRetry() {
                if (!isFinishing()) {
                    fetchData();
                }
            }
        }));
    }

    /**
     * Moves to the page after savePosition. It stops when finishing, when the views or adapter are
     * gone, or when the adapter has no item there.
     */
    protected void executeScrollOver() {
        if (isFinishing() || pager == null || mAdapter == null || mAdapter.getItem(savePosition + 1) == null) {
            return;
        }

        pager.setCurrentItem(savePosition + 1);
    }

    @Override
    protected LessonDTO provideLessonDTO() {
        return lesson;
    }

    @Override
    public LessonResultResponse getEvaluatedLessonResult() {
        return evaluatedLessonResult;
    }

    /**
     * With a language collision, the language profile is updated first and a failure offers
     * retrying the whole finish. Otherwise finishOnUI runs directly.
     */
    @Override
    public void finishContent(FinishType type, LessonDTO dto) {
        if (hasLanguageCollision(lesson)) {
            updateLanguageProfile(new BaseContentLanguageProfileManager() {
                @Override
                public void onError(RetrofitError error) {
                    String message = "";
                    if (error != null && error.getCause() != null) {
                        message = error.getCause().toString();
                    }

                    handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                        @Override
                        public void onRetry() {
                            if (!isFinishing()) {
                                finishContent(type, dto);
                            }
                        }
                    }));
                }

                @Override
                public void onSuccess(UserDTO userDTO) {
                    finishOnUI(type, dto);
                }
            });
        } else {
            finishOnUI(type, dto);
        }
    }

    /**
     * Onboarding lessons only post the finished event here and do not finish. Other lessons remove
     * their fragments and finish once, guarded by isInProgressAdLoading.
     */
    @UiThread
    public void finishOnUI(FinishType finishType, LessonDTO lessonDTO) {
        if (lessonType != null && lessonType.equals(LessonType.ONBOARDING_LESSON)) {
            ServiceBus.triggerEvent(new OnBoardingLessonFinishedEvent());
            return;
        }

        removeLeakedFragmentsBeforeFinish();
        isActivityFinished = true;
        if (!isInProgressAdLoading) {
            isInProgressAdLoading = true;
            finish(finishType, lessonDTO);
        }
    }

    /**
     * Maps the finish type to a result. FINISH_WITH_LESSON_RESULT reports success for best stars
     * above 0, for exactly 3 stars on a MONSTER lesson, or for a successful public administration
     * exam without status details. FINISH_RETRY_LESSON restarts an evaluated lesson.
     * FINISH_AND_START asks the caller to open the given lesson.
     */
    public void finish(FinishType finishType, LessonDTO lessonDTO) {
        isInProgressAdLoading = false;
        if (placementTest) {
            Intent intent = new Intent();
            intent.putExtra("server_error", false);
            setResult(RESULT_CANCELED, intent);
            finish();
        }

        switch (finishType) {
            case FINISH_WITH_LESSON_RESULT:
                if (evaluatedLessonResult != null) {
                    Intent returnIntent = new Intent();

                    // A lesson id of 0 is replaced by the id extra the activity was started with.
                    if (lesson.getId() == 0) {
                        returnIntent.putExtra("id", id);
                    } else {
                        returnIntent.putExtra("id", lesson.getId());
                    }

                    returnIntent.putExtra("result", evaluatedLessonResult.getBestStars());
                    returnIntent.putExtra("lessonType", lesson.getLessonType());
                    returnIntent.putExtra("bestResult", lesson.getBestResult());

                    if (!lesson.getLessonType().equals(LessonType.PUBLIC_ADMINISTRATION_ISLAND_EXAM)
                            && !lesson.getLessonType().equals(LessonType.PUBLIC_ADMINISTRATION_THEMATIC_EXAM)) {
                        if (lesson.getLessonType().equals(LessonType.MONSTER)) {
                            if (evaluatedLessonResult.getStars() == 3) {
                                sendBroadcast(new Intent(COMIC_START));
                                Log.d("gameActContentAct", "broadCast sent");
                                setResult(TEST_SUCCESS, returnIntent);
                                finish();
                            } else {
                                finishWithOk();
                            }
                        } else {
                            if (evaluatedLessonResult.getBestStars() > 0) {
                                setResult(TEST_SUCCESS, returnIntent);
                                finish();
                            } else {
                                finishWithOk();
                            }
                        }
                    } else if (getEvaluatedLessonResult().getTestSummary().isSuccess()
                            && getEvaluatedLessonResult().getTestSummary().getStatusDetails() == null) {
                        setResult(TEST_SUCCESS, returnIntent);
                        finish();
                    } else {
                        finishWithOk();
                    }

                } else {
                    finishWithOk();
                }
                break;
            case FINISH_RETRY_LESSON:
                if (evaluatedLessonResult != null) {
                    retryTest();
                } else {
                    finishWithOk();
                }
                break;
            case FINISH_AND_START:
                final Intent returnIntent = new Intent();
                // lessonDTO must not be null here, because its id is the lesson the caller should
                // open next.
                returnIntent.putExtra("lessonId", lessonDTO.getId());

                if (evaluatedLessonResult != null &&
                        evaluatedLessonResult.getBestStars() > 0) {
                    if (lesson.getId() == 0) {
                        returnIntent.putExtra("id", id);
                    } else {
                        returnIntent.putExtra("id", lesson.getId());
                    }
                    returnIntent.putExtra("result", evaluatedLessonResult.getBestStars());
                    returnIntent.putExtra("lessonType", lesson.getLessonType());
                }
                setResult(CROSS_REFERENCE_START_LESSON, returnIntent);
                sendBroadcast(new Intent(getString(R.string.loading_needed)));
                finish();
                break;
        }
    }

    /**
     * Removes each fragment except the TitleBar, each in its own transaction that allows state
     * loss. An IllegalStateException ends the loop silently.
     */
    public void removeLeakedFragmentsBeforeFinish() {
        final List<Fragment> fragments = getSupportFragmentManager().getFragments();

        if (fragments != null && fragments.size() > 0) {
            try {
                for (Fragment fragment : fragments) {
                    if (!(fragment instanceof TitleBar)) {
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.remove(fragment);
                        ft.commitAllowingStateLoss();
                    }
                }
            } catch (IllegalStateException ise) {
                // No-op
            }
        }
    }

    /**
     * Clears and removes only test fragments, so the evaluation page that showEvaluateFragment
     * binds next remains.
     */
    public void removeLeakedTestFragments() {
        final List<Fragment> fragments = getSupportFragmentManager().getFragments();

        if (fragments != null && fragments.size() > 0) {
            try {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof TestFragment) {
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ((TestFragment) fragment).clear();
                        ft.remove(fragment);
                        ft.commitAllowingStateLoss();
                    }
                }
            } catch (IllegalStateException ise) {
                // No-op
            }
        }
    }

    private void clearEvaluationFragment() {
        if (evaluationFragment != null) {
            evaluationFragment.clear();
        }
    }

    public void setContentProgressbarVisibility(int visibility) {
        if (contentProgressBar != null) {
            contentProgressBar.setVisibility(visibility);
        }
    }

    @Override
    public int getThematicId() {
        return thematicId;
    }

    public TestMotivationController getTestMotivationController() {
        return testMotivationController;
    }

    /**
     * Whole seconds since initMain last ran. Example: 95 500 ms gives 95.
     */
    protected long getLessonSolutionTime() {
        long solutionTime = System.currentTimeMillis() - lessonStartTime;
        return TimeUnit.MILLISECONDS.toSeconds(solutionTime);
    }

    @Override
    public boolean isStartFromContentStart() {
        return startFromContentStart;
    }

    public TestFragmentAdapter getmAdapter() {
        return mAdapter;
    }

    /**
     * Skips exactly one step when the current answer will be retried, then lets later pages step
     * normally.
     */
    private void handleProgressBarNextCall() {
        if (contentABTestHelper != null && blockProgressbarDueRetryTest) {
            blockProgressbarDueRetryTest = false;
        } else {
            contentProgressBar.next();
        }
    }

    /**
     * The question is offered only while retries are off. The helper decides on the first request,
     * and on the second request it is given the number of answers so far. Once both requested
     * flags are set it returns false.
     */
    private boolean shouldRequestAdaptiveTestPermission() {
        if (!isOptionalAdaptiveTestingTurnedOn()) {
            if(!lessonSettingsManager.isOptionalAdaptiveTestingRequestedFirstTime()){
                return contentABTestHelper.showOptionalAdaptiveTestingAtFirstTime();
            } else if(!lessonSettingsManager.isOptionalAdaptiveTestingRequestedSecondTime()){
                return contentABTestHelper.showOptionalAdaptiveTestingAtSecondTime(testResultLists != null ? testResultLists.size() : 0);
            }
        }

        return false;
    }

    /**
     * True when the user may choose retries and retrying by test type is enabled for this lesson's
     * context.
     */
    private boolean optionalAdaptiveTestingEnabledAtThisLesson() {
        return lessonSettingsManager.optionalAdaptiveTestingAllowedForUser() &&
                lessonSettingsManager.retryIncorrectTestsEnabledByTestType(
                        placementTest, unknownExpressionExercise, assignmentId,
                        (lesson != null && lesson.getLessonType() != null) ? lesson.getLessonType() : null
                );
    }

    /**
     * Appends each incorrect test as a new page and notifies the adapter once. It then moves
     * forward into the first of them and empties the list so the tests are not appended twice.
     */
    private void addIncorrectTestsToTestFlow() {
        if (pager != null) {
            for (TestDTO testDTO : contentABTestHelper.getIncorrectTestList()) {
                mAdapter.addFragmentWithoutNotify(testDTO);
            }
            mAdapter.notifyDataSetChanged();
            pager.setCurrentItem((pager.getCurrentItem() + 1), true);
            contentABTestHelper.clearIncorrectTestList();
        }
    }

    /**
     * The question page is offered only while retries are off, so the toggle here turns them on
     * before the failed tests are appended.
     */
    public void continueWithAdaptiveTests() {

        if (pager != null) {
            buildContextMenu();
            optionalAdaptiveTestingToggleClick();
            addIncorrectTestsToTestFlow();
        }
    }

    /**
     * Moves past the question page, drops the pending retries and steps the progress bar directly.
     */
    public void continueWithoutAdaptiveTests() {

        if (pager != null) {
            buildContextMenu();

            pager.setCurrentItem((pager.getCurrentItem() + 1), true);
            scrollEnable = false;
            contentABTestHelper.clearIncorrectTestList();
            contentProgressBar.next();
        }
    }

    /**
     * Scrolls to the next page if scrolling is enabled; before the last page the
     * incorrectly solved tests may be added or the adaptive testing question shown.
     */
    @UiThread
    public void next() {
        if (scrollEnable && !isFinishing()) {
            pager.setScrollDurationFactor(3);

            // The retry decision is made only when leaving the page before the last one, so
            // appended tests come just before the final page.
            if (contentABTestHelper != null && pager.getCurrentItem() == mAdapter.getCount() - 2) {
                if (contentABTestHelper.shouldRetryTest()) {

                    if (lessonSettingsManager.optionalAdaptiveTestingAllowedForUser()) {

                        if (shouldRequestAdaptiveTestPermission()) {
                            mAdapter.addEnableAdaptiveTestsFragment();
                            mAdapter.notifyDataSetChanged();
                            pager.setCurrentItem((pager.getCurrentItem() + 1), true);
                        } else {
                            if (isOptionalAdaptiveTestingTurnedOn()) {
                                addIncorrectTestsToTestFlow();

                            } else {
                                pager.setCurrentItem((pager.getCurrentItem() + 1), true);
                                contentABTestHelper.clearIncorrectTestList();
                            }
                        }
                    } else {
                        addIncorrectTestsToTestFlow();
                    }
                    scrollEnable = false;
                } else {
                    pager.setCurrentItem((pager.getCurrentItem() + 1), true);
                    scrollEnable = false;
                    contentABTestHelper.clearIncorrectTestList();
                }
            } else {
                pager.setCurrentItem((pager.getCurrentItem() + 1), true);
                scrollEnable = false;
            }
        }

        // On the adaptive-testing question page the reduced menu is shown. On any other page, the
        // checked state is cleared for the next test.
        if (mAdapter.getItem(savePosition) instanceof EnableAdaptiveTestsFragment) {
            buildContextMenuForAskOptionalAdaptiveTesting();
        } else {
            currentTestEvaluated = null;
        }
    }

    /**
     * True while a started timer applies, still has time left, and the shop is not on screen.
     * onResume and the leave popup use it.
     */
    private boolean shouldShowTimerStoppedPopup(){
        return lessonTimer != null &&
                lessonTimerInitialized && lessonTimerAvailable() &&
                (lessonTimer.hasTimeToSolveLessons() && !shopIsOnScreen());
    }

    /**
     * Unlike the check above, this does not look at the remaining time. onResume uses it to
     * restart the timer when the popup case does not apply.
     */
    private boolean shouldContinueTimerAfterRunOutOfTime(){
        return lesson != null && lessonTimer != null &&
                lessonTimerInitialized && lessonTimerAvailable() &&
                !(shopIsOnScreen());
    }
}
