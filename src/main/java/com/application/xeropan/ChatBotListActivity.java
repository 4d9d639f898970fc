/*
 * Displays chat bot lessons grouped by level as swipeable tabs, with one ChatBotListFragment_ page
 * per island of the learned language. init builds the tabs and calls fetchSkeleton, which loads
 * every group. fillSkeleton seeds dataProvider with them, and from then on each selected page
 * loads its full data through startLoadLevel, fetchPage and fillLevel. Event bus handlers open
 * lessons or lesson details and react to pro subscriptions. The refreshInProgress and
 * needToUnlockAllLessons flags put off unlocking until a level reload has finished, and
 * lessonCanBeOpen stops a second lesson from opening while one is still being started.
 */
package com.application.xeropan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.application.xeropan.classroom.model.AssignmentDTO;
import com.application.xeropan.classroom.utils.AssignmentUtils;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.OpenLessonEvent;
import com.application.xeropan.core.event.OpenLessonInfoEvent;
import com.application.xeropan.core.event.ProSubscriptionEvent;
import com.application.xeropan.fragments.ChatBotListFragment_;
import com.application.xeropan.fragments.GrammarListFragment;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.ChatBotGroupsDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.SubscriptionState;
import com.application.xeropan.models.viewmodel.LessonVM;
import com.application.xeropan.modules.ChatBotGroupDataProvider;
import com.application.xeropan.modules.LessonManager;
import com.application.xeropan.modules.tooltip.TooltipManager;
import com.application.xeropan.modules.tooltip.TooltipType;
import com.application.xeropan.tests.LessonTimer;
import com.application.xeropan.tests.LessonTimer_;
import com.application.xeropan.tests.view.GrammarSearchEmptyView;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.LanguageChooserUtils;
import com.application.xeropan.utils.ProPopUpFactory;
import com.application.xeropan.utils.ScrollStateSwitcherViewPager;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.utils.UiUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.List;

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

import org.greenrobot.eventbus.Subscribe;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;

import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.impl.DeferredObject;

/**
 * AndroidAnnotations generates the ChatBotListActivity_ subclass, which inflates
 * R.layout.activity_grammar and injects the annotated views, extras, fragments and beans below.
 */
@EActivity(R.layout.activity_grammar)
public class ChatBotListActivity extends XActivity {
    /**
     * Request code passed to lessonManager.startLesson; onActivityResult only defers to super, so
     * no result is handled here.
     */
    private static final int START_CHATBOT = 300;

    @ViewById
    protected ConstraintLayout root;
    @ViewById
    protected AppBarLayout appBarLayout;
    /**
     * Index of the tab to show first. onPageSelected overwrites it, and refreshData and
     * startLesson read it as the current level.
     */
    @Extra
    int level;

    @ViewById
    protected FrameLayout titleBarContainer;
    @ViewById
    protected FrameLayout shopContainer;
    @ViewById
    protected FrameLayout tooltipContainer;
    @FragmentById
    protected TitleBar titleBar;
    @ViewById
    protected ScrollStateSwitcherViewPager viewPager;
    @ViewById
    protected SmartTabLayout smartTabLayout;
    /**
     * Built in init with one page per island; each page receives its index under the "level" key.
     */
    protected FragmentPagerItemAdapter adapter;
    @Bean
    protected LessonManager lessonManager;
    @Bean
    protected TooltipManager tooltipManager;
    /**
     * Holds the skeleton and the per-level full data; lesson locking and unlocking go through it,
     * and it is cleared in onDestroy.
     */
    @Bean
    ChatBotGroupDataProvider dataProvider;

    /**
     * Used here only so its data provider can be cleared in onDestroy.
     */
    @FragmentById
    GrammarListFragment searchResultsFragment;
    @ViewById
    GrammarSearchEmptyView searchEmptyView;
    @ViewById
    FrameLayout searchResultContainer;

    /**
     * Becomes true only after fillSkeleton has run; handleError's retry uses it to choose between
     * reloading the skeleton and reloading the level.
     */
    boolean initialized = false;

    private SimplePopupHelper simplePopupHelper;
    /**
     * Set in onResume before a level reload and cleared when any fetchPage succeeds; while it is
     * set, unlock requests are put off into needToUnlockAllLessons.
     */
    private boolean refreshInProgress;
    /**
     * Pending unlock flag, applied after the next successful fetchPage and cleared by
     * openAllLessons.
     */
    private boolean needToUnlockAllLessons;
    /**
     * Makes sure the offscreen page limit is raised only once, after the first level loads
     * successfully.
     */
    private boolean viewPagerLimitIncreased;
    private boolean isSearching = false;
    private boolean openLessonEnabled = true;

    /**
     * Guard against double opens: cleared when an open event is accepted, and restored by the
     * lesson callbacks or right after a popup is shown instead.
     */
    private boolean lessonCanBeOpen = true;

    /**
     * True only when a lessons time limit applies, a user is signed in and that user is not pro;
     * the null check comes before isPro so it cannot throw.
     */
    private boolean lessonTimerAvailable() {
        return hasTimeInLessonsLimit() && app.getCurrentUser() != null && !app.getCurrentUser().isPro();
    }

    /**
     * Runs on the UI thread because it is called from the skeleton network callback.
     */
    @UiThread
    void fillSkeleton(List<ChatBotGroupsDTO> chatBotGroupsDTOList) {
        dataProvider.initSkeleton(chatBotGroupsDTOList);
        // The listener is attached only after the skeleton exists, so swiping cannot start a level
        // load before the provider has its groups.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Storing the selected page lets onResume's refreshData reload the page the user
                // is looking at.
                level = position;
                startLoadLevel(level);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // init called setCurrentItem before this listener existed, so onPageSelected never fired
        // for the first tab and it is loaded explicitly here.
        startLoadLevel(level);

        initialized = true;
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit animation with the fade pair.
        overridePendingTransition(R.anim.skills_fade_in, R.anim.skills_fade_out);
    }

    /**
     * Turns the callback-based lessonManager.getLesson into a promise. It resolves with the
     * fetched lesson if that is non-null and valid, rejects with null if not, and rejects with the
     * RetrofitError if the request fails.
     */
    protected Promise<LessonVM, RetrofitError, Object> getExpressionLesson(int lessonId) {
        final Deferred deferred = new DeferredObject<>();

        lessonManager.getLesson(lessonId, new Callback<LessonDTO>() {
            @Override
            public void success(LessonDTO lesson, Response response) {
                if (lesson != null && lesson.isValid()) {
                    deferred.resolve(lesson);
                } else {
                    deferred.reject(null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                deferred.reject(error);
            }
        });

        return deferred.promise();
    }

    /**
     * Shows the error with a retry: the skeleton again while it has not loaded, else the level.
     */
    private void handleError(RetrofitError error) {
        // Uses the cause's text if there is one, else an empty string, so a null error or a null
        // cause still gives a dialog.
        String errorMessage = (error != null && error.getCause() != null ? error.getCause().toString() : "");
        handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
            @Override
            public void onRetry() {
                // A retry pressed while the activity is finishing does nothing, so no request is
                // started for a screen that is going away.
                if (!isFinishing()) {
                    if (initialized) {
                        refreshData();
                    } else {
                        fetchSkeleton();
                    }
                }
            }
        }));
    }

    /**
     * Reloads only the current level and skips the hasCompleteData check, so data shown on resume
     * is always refetched.
     */
    private void refreshData() {
        fetchPage(level);
    }

    @AfterViews
    protected void init() {
        // Sets up the title bar once the injected views exist; AndroidAnnotations calls this after
        // injection.
        titleBar.init(this, getString(R.string.chat_bot_title));
        titleBar.addLeftGravityToTitle();
        titleBar.hideShadow();

        FragmentPagerItems.Creator actLang = FragmentPagerItems.with(this);

        // Adds one tab per island, titled from the string resource "mapName_island_" + i; for
        // three islands that gives pages 0, 1 and 2, each with its own level argument.
        int numberOfIslands = LanguageChooserUtils.getIslandCount(app.getLearnedLanguageCode());
        for (int i = 0; i < numberOfIslands; i++) {
            actLang.add(getResources().getString(UiUtils.getStringResName(this, "mapName_island_" + i)), ChatBotListFragment_.class,
                    new Bundler()
                            .putInt("level", i).get());
        }

        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), actLang.create());

        simplePopupHelper = new SimplePopupHelper();

        viewPager.setAdapter(adapter);
        // Starts with one offscreen page. After the first level loads, fetchPage raises the limit
        // to islands minus one, so with five islands all four other pages stay alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setSwipeAble(true);
        // Selects the tab from the extra; no page listener is attached yet, see fillSkeleton.
        viewPager.setCurrentItem(level);
        smartTabLayout.setViewPager(viewPager);

        if (shouldTooltipShow()) {
            tooltipContainer.setVisibility(View.VISIBLE);
            tooltipManager.createTooltip(this, TooltipType.CHAT_BOT, tooltipContainer);
        }

        // Starts the skeleton load, which has to succeed before any level is loaded.
        fetchSkeleton();

        // One-shot layout listener: it removes itself on its first pass and, on devices with a
        // notch, pads the title bar's top by the notch height.
        titleBarContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (titleBarContainer != null) {
                    titleBarContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    if (UiUtils.hasNotch(ChatBotListActivity.this)) {
                        titleBarContainer.setPadding(titleBarContainer.getPaddingLeft(),
                                UiUtils.getNotchHeight(ChatBotListActivity.this),
                                titleBarContainer.getPaddingRight(),
                                titleBarContainer.getPaddingBottom());
                    }
                }
            }
        });
    }

    private boolean shouldTooltipShow() {
        return tooltipManager.shouldShow(TooltipType.CHAT_BOT);
    }

    /**
     * Runs off the UI thread. On success it stores the level through fillLevel, raises the page
     * limit once, ends the refresh and applies any unlock that was put off.
     */
    @Background
    public void fetchPage(int level) {
        webServerService.getChatBotsForLevel(level, new Callback<ChatBotGroupsDTO>() {
            @Override
            public void success(ChatBotGroupsDTO chatBotGroupsDTO, Response response) {
                fillLevel(level, chatBotGroupsDTO);

                if (!viewPagerLimitIncreased && viewPager != null) {
                    viewPager.setOffscreenPageLimit(LanguageChooserUtils.getIslandCount(app.getLearnedLanguageCode()) - 1);
                    viewPagerLimitIncreased = true;
                }

                // Cleared only after fillLevel has been scheduled, so an unlock that arrives
                // during a reload is applied after the fresh data rather than before it.
                refreshInProgress = false;

                if (needToUnlockAllLessons) {
                    openAllLessons();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Failure shows the retry dialog, and because initialized is true by then the
                // retry reloads the current level.
                handleError(retrofitError);
            }
        });
    }

    /**
     * Runs off the UI thread; its success hands every group to fillSkeleton, and its failure shows
     * a retry dialog that calls it again while the skeleton has not loaded.
     */
    @Background
    void fetchSkeleton() {
        webServerService.getChatBots(new Callback<List<ChatBotGroupsDTO>>() {
            @Override
            public void success(List<ChatBotGroupsDTO> chatBotGroupsDTO, Response response) {
                fillSkeleton(chatBotGroupsDTO);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                handleError(retrofitError);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for the @Subscribe handlers below; onDestroy unregisters, so events are
        // received for the whole lifetime of the activity.
        ServiceBus.register(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Clears both data providers and removes the tooltip views before unregistering from the
        // bus.
        super.onDestroy();
        if (dataProvider != null) {
            dataProvider.clear();
        }

        if(searchResultsFragment != null && searchResultsFragment.getGrammarDataProvider() != null) {
            searchResultsFragment.getGrammarDataProvider().clear();
        }

        if (tooltipManager != null) {
            tooltipManager.removeTooltipViews(tooltipContainer);
        }

        ServiceBus.unregister(this);
    }

    @Subscribe
    public void onOpenLessonInfoEvent(OpenLessonInfoEvent event) {
        // Handles only chat bot lessons that carry chatbot data. If there is no result yet and the
        // expression test is unsolved, it passes the expression lesson id and asks the details
        // screen to show the prompt; otherwise it passes -1 and false.
        if (event != null && event.getLesson() != null && event.getLesson().getLessonType().equals(LessonType.CHAT_BOT) && event.getLesson().getChatbot() != null) {
            final LessonVM lessonVM = event.getLesson();
            if (lessonVM.getBestResult() <= 0 && !lessonVM.getChatbot().isTeachbotExpressionTestSolved()) {
                showLessonInfo(lessonVM, lessonVM.getExpressionLessonId(), true, event.getAssignment());
            } else {
                showLessonInfo(lessonVM, -1, false,event.getAssignment());
            }
        }
    }

    @Subscribe
    public void onOpenLessonItem(OpenLessonEvent event) {
        // Ignores skeleton items, lessons without a subscription state, lessons that are not chat
        // bots, and any event that arrives while another open is still pending.
        if (event != null && event.getLesson() != null && !event.getLesson().isSkeleton() &&
                event.getLesson().getSubscriptionState() != null
                && event.getLesson().getLessonType().equals(LessonType.CHAT_BOT) && lessonCanBeOpen) {
            lessonCanBeOpen = false;
            final LessonVM lessonVM = event.getLesson();
            // Same unsolved test as the info event: a locked lesson gets the pro popup, and an
            // unlocked one gets the prompt to do the expression lesson first.
            if (lessonVM.getBestResult() <= 0 && !lessonVM.getChatbot().isTeachbotExpressionTestSolved()) {

                if (lessonVM.getSubscriptionState().equals(SubscriptionState.LOCKED)) {
                    initAndShowProPopup(ProPopUpFactory.Type.SPEAK_BOT_TALK_PRO, shopContainer);
                } else {
                    showSolvePrevExpressionLearnerForChatbotPopup(lessonVM, lessonVM.getExpressionLessonId(), event.getAssignment());
                }
                // Reopens the gate at once because no lesson is being started on this branch.
                lessonCanBeOpen = true;
            } else {
                // The gate stays closed until lessonManager reports back through the
                // LessonCallback in startLesson.
                startLesson(lessonVM,event.getAssignment());
            }
        }
    }

    /**
     * The next button starts the chat bot lesson anyway. The cancel button fetches the expression
     * lesson and starts it, and if that fetch fails it shows an error whose retry shows this popup
     * again.
     */
    private void showSolvePrevExpressionLearnerForChatbotPopup(final LessonVM lessonVM, final int expressionLearnerLessonId, final AssignmentDTO assignmentDTO) {
        UXDialogManager uxDialogManager = new UXDialogManager.Builder()
                .setTitle(getResources().getString(R.string.solve_expression_learner_popup_title))
                .setMessage(getResources().getString(R.string.solve_expression_learner_popup_message))
                .setNextButtonText(getResources().getString(R.string.solve_expression_learner_popup_next_button))
                .setCancelButtonText(getResources().getString(R.string.solve_expression_learner_popup_cancel_button))
                .setNextButtonListener(list -> {
                    simplePopupHelper.closeDialogs();
                    startLesson(lessonVM,assignmentDTO);
                })
                .setCancelCallback(() -> {
                    new DefaultDeferredManager()
                            .when(getExpressionLesson(expressionLearnerLessonId)
                                    .done(expressionLearnerLessonVM -> {
                                        startLesson(expressionLearnerLessonVM, assignmentDTO);
                                        simplePopupHelper.closeDialogs();
                                    })
                                    .fail((error) -> {
                                        simplePopupHelper.closeDialogs();

                                        String errorMessage = (error != null && error.getCause() != null ? error.getCause().toString() : "");

                                        handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                                            @Override
                                            public void onRetry() {
                                                if (!isFinishing()) {
                                                    showSolvePrevExpressionLearnerForChatbotPopup(lessonVM, expressionLearnerLessonId, assignmentDTO);
                                                }
                                            }
                                        }));
                                    }));
                })
                .preventCancelCallbackInvokeOnDismiss()
                .build();

        simplePopupHelper.showUXDialog(this, uxDialogManager, true);
    }

    /**
     * With a time limit, no time left and the current level not yet locked, it locks the lessons
     * locally before asking lessonManager to start. Assignment values go through the
     * AssignmentUtils safe getters, so a null assignment is allowed.
     */
    private void startLesson(LessonVM lessonVM, AssignmentDTO assignmentDTO) {
        if (lessonTimerAvailable() && lessonTimer != null && !lessonTimer.hasTimeToSolveLessons() &&
                !app.getCurrentUser().isPro() && !dataProvider.lessonsAreLockedAtLevel(level)) {
            dataProvider.lockLessonsLocale();
        }

        lessonManager.startLesson(this, lessonVM, START_CHATBOT, new LessonManager.LessonCallback() {
            @Override
            public void onLessonStarted() {
                // Both outcomes reopen the gate; a locked lesson also shows the pro popup.
                lessonCanBeOpen = true;
            }
            @Override
            public void onLessonLocked() {
                lessonCanBeOpen = true;
                initAndShowProPopup(ProPopUpFactory.Type.SPEAK_BOT_TALK_PRO, shopContainer);
            }},
                AssignmentUtils.getSafeAssignmentId(assignmentDTO),
                AssignmentUtils.getSafeShowClassmatesResultFromAssignment(assignmentDTO),
                AssignmentUtils.getSafeClassCodeFromAssignment(assignmentDTO));
    }


    /**
     * The details screen gets lessonLocked true when the subscription state is null or LOCKED, and
     * lessonCompleted true when bestResult is above zero.
     */
    private void showLessonInfo(LessonVM lessonVM, int lessonId, boolean showSolvePrevLessonsPopup, AssignmentDTO assignmentDTO) {
        LessonDetailsActivity_.intent(this)
                .lessonId(lessonVM.getId())
                .lessonType(lessonVM.getLessonType())
                .lessonName(lessonVM.getName())
                .classRoomCode(AssignmentUtils.getSafeClassCodeFromAssignment(assignmentDTO))
                .assignmentId(AssignmentUtils.getSafeAssignmentId(assignmentDTO))
                .showClassMatesResults(AssignmentUtils.getSafeShowClassmatesResultFromAssignment(assignmentDTO))
                .lessonCompleted(lessonVM.getBestResult() > 0)
                .lessonLocked(lessonVM.getSubscriptionState() == null || lessonVM.getSubscriptionState().equals(SubscriptionState.LOCKED))
                .expressionLearnerLessonIdForChatbot(lessonId)
                .showSolvePrevLessonsPopup(showSolvePrevLessonsPopup)
                .start();
    }

    private void startLoadLevel(int level) {
        Log.d("GRAMMAR_BINDING", "load level " + level);

        // Skips the request when the provider already holds complete data, so going back to a page
        // that has loaded does not fetch it again.
        if (!dataProvider.hasCompleteData(level)) {
            fetchPage(level);
        }
    }

    @Subscribe
    public void onProSubscriptionEvent(ProSubscriptionEvent event) {
        // Unlocks at once only if no reload is running and the user is pro. During a reload the
        // unlock is put off whether or not the event says pro.
        if (!refreshInProgress) {
            if (event.isUserPro()) {
                openAllLessons();
            }
        } else {
            needToUnlockAllLessons = true;
        }

        // Stops the restart watcher and drops the timer, so fillLevel creates a new one only if
        // lessonTimerAvailable still holds.
        if (lessonTimer != null) {
            lessonTimer.stopLookingForRestartTimer();
            lessonTimer = null;
        }
    }

    /**
     * Runs on the UI thread because it is reached from network and timer callbacks as well.
     */
    @UiThread
    protected void openAllLessons() {
        if (dataProvider != null) {
            dataProvider.unlockLessonsLocale();
            needToUnlockAllLessons = false;
        }
    }

    /**
     * Expects lessonTimer to be set, which fillLevel ensures. Only a session restart matters here:
     * after a 200 ms delay it unlocks, or puts the unlock off while a reload is running.
     */
    private void startLookingForAvailableTime() {
        if (!isFinishing()) {
            LessonTimer.LessonTimerCallback lessonTimerCallback = new LessonTimer.LessonTimerCallback() {
                @Override
                public void provideInitialAvailableTime(String timeString) {
                }

                @Override
                public void onAvailableTimeTick(String timeString) {
                }

                @Override
                public void onRemainingTimeUntilSessionRestartTick(String timeString) {
                }

                @Override
                public void onSessionRestarted() {
                    if (!isFinishing()) {
                        new Handler().postDelayed(() -> {
                            if (!refreshInProgress) {
                                openAllLessons();
                            } else {
                                needToUnlockAllLessons = true;
                            }
                        }, 200);
                    }
                }
            };

            // The tag string is passed on to the timer as it stands.
            lessonTimer.startLookingForRestartTimer(lessonTimerCallback, "teacbot_list");
        }
    }

    /**
     * Stores the level's full data and then, for limited non-pro users, creates the timer on first
     * use and starts watching for a session restart; this runs again on every level load.
     */
    @UiThread
    void fillLevel(int level, ChatBotGroupsDTO chatBotGroupsDTO) {
        dataProvider.initFullData(level, chatBotGroupsDTO);

        if (lessonTimerAvailable()) {
            if (lessonTimer == null) {
                lessonTimer = LessonTimer_.getInstance_(this);
            }

            startLookingForAvailableTime();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the watcher while in the background; it is not restarted here but through
        // fillLevel after onResume's reload.
        if (lessonTimerAvailable() && lessonTimer != null) {
            lessonTimer.stopLookingForRestartTimer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Does nothing until the skeleton has loaded. After that, each resume marks a refresh and
        // refetches the current level.
        if (root != null && initialized) {
            refreshInProgress = true;
            refreshData();
            openLessonEnabled = true;
        }
    }

}
