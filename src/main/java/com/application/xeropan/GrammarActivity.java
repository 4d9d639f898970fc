package com.application.xeropan;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.application.xeropan.classroom.utils.AssignmentUtils;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.GrammarSearchResultSubscriberErrorEvent;
import com.application.xeropan.core.event.OpenGrammarLessonEvent;
import com.application.xeropan.core.event.OpenLessonInfoEvent;
import com.application.xeropan.core.event.ProSubscriptionEvent;
import com.application.xeropan.fragments.GrammarListFragment;
import com.application.xeropan.fragments.GrammarListFragment_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.interfaces.SearchInTitleListener;
import com.application.xeropan.models.dto.GrammarsByIdRequestDTO;
import com.application.xeropan.models.dto.GrammarsDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.SubscriptionState;
import com.application.xeropan.models.viewmodel.LessonVM;
import com.application.xeropan.modules.GrammarDataProvider;
import com.application.xeropan.modules.LessonManager;
import com.application.xeropan.modules.tooltip.TooltipListener;
import com.application.xeropan.modules.tooltip.TooltipManager;
import com.application.xeropan.modules.tooltip.TooltipType;
import com.application.xeropan.tests.LessonTimer;
import com.application.xeropan.tests.LessonTimer_;
import com.application.xeropan.tests.view.GrammarSearchEmptyView;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.LanguageChooserUtils;
import com.application.xeropan.utils.ProPopUpFactory;
import com.application.xeropan.utils.ScrollStateSwitcherViewPager;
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

@EActivity(R.layout.activity_grammar)
public class GrammarActivity extends XActivity implements SearchInTitleListener {

    private static final int TAB_BAR_OFFSET = -200;
    private static final int SCREEN_SWITCH_ANIM_TIME = 400;

    @Extra
    int level;

    @Bean
    LessonManager lessonManager;
    @Bean
    TooltipManager tooltipManager;
    @Bean
    GrammarDataProvider grammarDataProvider;

    @ViewById
    protected ConstraintLayout root;

    @ViewById
    protected AppBarLayout appBarLayout;

    @ViewById
    protected ScrollStateSwitcherViewPager viewPager;

    @ViewById
    protected SmartTabLayout smartTabLayout;

    @FragmentById
    protected TitleBar titleBar;

    @ViewById
    protected FrameLayout tooltipContainer, titleBarContainer, shopContainer;

    @ViewById
    LinearLayout appBarLayoutContainer, viewPagerContainer, singlePageLayout;

    @ViewById
    GrammarSearchEmptyView searchEmptyView;

    @ViewById
    FrameLayout searchResultContainer;

    @FragmentById
    GrammarListFragment searchResultsFragment;

    protected FragmentPagerItemAdapter adapter;

    boolean initialized = false;
    private boolean isSearching = false;
    private boolean viewPagerLimitIncreased;
    private boolean openLessonEnabled = true;

    private AnimatorSet multiPageAnimations, singlePageAnimations;

    /**
     * The lesson timer applies only when a time limit exists, a user is known, and that user is
     * not pro.
     */
    private boolean lessonTimerAvailable() {
        return hasTimeInLessonsLimit() && app.getUser_2() != null && !app.getUser_2().isPro();
    }

    private void refreshData() {
        fetchPage(level);
        // When searching, the current level is refetched and the search results are requested
        // again with reloadList true.
        if(isSearching) {
            fetchSearchResults(true);
        }
    }

    private void showSinglePageLayout() {
        // This makes the switch happen only once: only the first search after a clear animates
        // into single-page mode, and later searches keep the current layout.
        if(isSearching) {
            return;
        }
        // The opposite transition is cancelled so that two animator sets never drive the same
        // views and properties at once.
        if(multiPageAnimations != null && multiPageAnimations.isRunning()) {
            multiPageAnimations.cancel();
        }

        singlePageAnimations = new AnimatorSet();

        // Slides the tab bar from 0 to -200 pixels over 400 ms, moving it up and out of view.
        ObjectAnimator tabLayoutAnimation = ObjectAnimator.ofFloat(smartTabLayout, "translationY", 0, TAB_BAR_OFFSET);
        tabLayoutAnimation.setDuration(SCREEN_SWITCH_ANIM_TIME);
        tabLayoutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator singlePageLayoutAnimation = AnimationHelper.buildAlphaFadeInAnimation(singlePageLayout, SCREEN_SWITCH_ANIM_TIME);
        ObjectAnimator appBarAnimation = AnimationHelper.buildAlphaFadeOutAnimation(appBarLayoutContainer, SCREEN_SWITCH_ANIM_TIME);
        ObjectAnimator viewPagerAnim = AnimationHelper.buildAlphaFadeOutAnimation(viewPagerContainer, SCREEN_SWITCH_ANIM_TIME);

        singlePageAnimations.playTogether(tabLayoutAnimation, singlePageLayoutAnimation,
                appBarAnimation, viewPagerAnim);
        singlePageAnimations.start();
        titleBar.showShadow();
        // Search mode is entered even when the search found nothing, so clearing the text always
        // restores the tabs.
        isSearching = true;
    }

    private void startLoadLevel(int level) {
        Log.d("GRAMMAR_BINDING", "load level " + level);
        // Levels without complete data are fetched. Otherwise, if the time limit applies and no
        // time is left, lessons are locked unless they are already locked at this level.
        if(!grammarDataProvider.hasCompleteData(level)) {
            fetchPage(level);
        } else if(lessonTimerAvailable()) {
            if(lessonTimer != null && !lessonTimer.hasTimeToSolveLessons() && !app.getUser_2().isPro()) {
                if(!grammarDataProvider.lessonsAreLockedAtLevel(level)) {
                    grammarDataProvider.lockLessonsLocale();
                }
            }
        }
    }

    private void startLookingForAvailableTime() {
        if(!isFinishing()) {
            LessonTimer.LessonTimerCallback timerCallback = new LessonTimer.LessonTimerCallback() {
                @Override
                public void onAvailableTimeTick(String availableTime) {
                    // grammars don't have time caption
                }

                @Override
                public void provideInitialAvailableTime(String remainingStringCopy) {
                    // grammars don't have time caption
                }

                @Override
                public void onSessionRestarted() {
                    if(!isFinishing()) {
                        // The restart is handled after a 200 ms delay. isFinishing is checked
                        // again inside because the activity may finish during the delay.
                        new Handler().postDelayed(() -> {
                            if (!isFinishing()) {
                                titleBar.closeAndResetSearch(false);
                                grammarDataProvider.unlockLessonsLocale();
                            }
                        }, 200);
                    }
                }

                @Override
                public void onRemainingTimeUntilSessionRestartTick(String remainingString) {
                    // not needed here
                }
            };
            lessonTimer.startLookingForRestartTimer(timerCallback, "grammar");
        }
    }

    @AfterViews
    protected void init() {
        titleBar.init(this, getString(R.string.grammar), this);
        titleBar.addLeftGravityToTitle();

        FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);

        // Adds one tab per island. For example, island 2 gets its title from the string resource
        // named "mapName_island_2" and receives level 2 in its arguments.
        for (int i = 0; i < LanguageChooserUtils.getIslandCount(app.getLearnedLanguageCode()); i++) {
            String mapkey = "mapName_island_" + i;
            creator.add(getResources().getString(UiUtils.getStringResName(this, mapkey)), GrammarListFragment_.class, new Bundler().putInt("level", i).putBoolean("tooltipOnScreen", shouldTooltipShow()).get());
        }
        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), creator.create());

        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setSwipeAble(true);
        // The level extra selects the tab shown first.
        viewPager.setCurrentItem(level);
        smartTabLayout.setViewPager(viewPager);

        if(shouldTooltipShow()) {
            tooltipContainer.setVisibility(View.VISIBLE);
            tooltipManager.createTooltip(this, TooltipType.GRAMMAR, tooltipContainer, new TooltipListener() {
                @Override
                public void okButtonClicked() {
                    // Pages that the adapter has not created yet come back null and are skipped.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        GrammarListFragment fragment = (GrammarListFragment) adapter.getPage(i);
                        if(fragment != null) {
                            fragment.resetDefaultMargin();
                        }
                    }
                }
            });
            tooltipManager.setTooltipText(tooltipManager.getGrammarTooltipText(GrammarActivity.this), tooltipContainer);
        }

        fetchSkeleton();

        ViewTreeObserver vto = titleBarContainer.getViewTreeObserver();
        // This is a one-shot listener: it removes itself on the first layout, then adds the notch
        // height as top padding on notched screens.
        vto.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(titleBarContainer != null) {
                    titleBarContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if(UiUtils.hasNotch(GrammarActivity.this)) {
                        titleBarContainer.setPadding(titleBarContainer.getPaddingLeft(), UiUtils.getNotchHeight(GrammarActivity.this), titleBarContainer.getPaddingRight(), titleBarContainer.getPaddingBottom());
                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Set right after finish so that the closing uses the fade animations.
        overridePendingTransition(R.anim.skills_fade_in, R.anim.skills_fade_out);
    }

    @Override
    public void search(String text) {
        int resultCount = grammarDataProvider.search(text);
        // The number of matches decides whether the empty view or the results list is shown.
        // Results are fetched without reloading the filtered list.
        if(resultCount > 0) {
            searchEmptyView.setVisibility(View.GONE);
            searchResultContainer.setVisibility(View.VISIBLE);

            fetchSearchResults(false);
        } else {
            searchEmptyView.setVisibility(View.VISIBLE);
            searchResultContainer.setVisibility(View.GONE);
            titleBar.showShadow();
        }

        showSinglePageLayout();
    }

    @Override
    public void searchOpened() {

    }

    @Override
    public void searchClosed() {

    }

    @Override
    public void searchTextCleared() {
        // The reverse transition runs only while in search mode, which mirrors the guard in
        // showSinglePageLayout.
        if(!isSearching) {
            return;
        }

        if(singlePageAnimations != null && singlePageAnimations.isRunning()) {
            singlePageAnimations.cancel();
        }

        multiPageAnimations = new AnimatorSet();

        ObjectAnimator tabLayoutAnimation = ObjectAnimator.ofFloat(smartTabLayout, "translationY", TAB_BAR_OFFSET, 0 );
        tabLayoutAnimation.setDuration(SCREEN_SWITCH_ANIM_TIME);
        tabLayoutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator singlePageLayoutAnimation = AnimationHelper.buildAlphaFadeOutAnimation(singlePageLayout, SCREEN_SWITCH_ANIM_TIME);
        ObjectAnimator appBarAnimation = AnimationHelper.buildAlphaFadeInAnimation(appBarLayoutContainer, SCREEN_SWITCH_ANIM_TIME);
        ObjectAnimator viewPagerAnim = AnimationHelper.buildAlphaFadeInAnimation(viewPagerContainer, SCREEN_SWITCH_ANIM_TIME);

        multiPageAnimations.playTogether(tabLayoutAnimation, singlePageLayoutAnimation,
                appBarAnimation, viewPagerAnim);
        multiPageAnimations.start();
        titleBar.hideShadow();
        isSearching = false;
    }

    @Override
    public void hideSearchKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        // When nothing has focus, a fresh View supplies the window token.
        if (view == null) view = new View(this);
        if(imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Background
    public void fetchPage(final int level) {
        webServerService.getGrammarsForLevel(level, new Callback<GrammarsDTO>() {
            @Override
            public void success(GrammarsDTO grammarsDTO, Response response) {
                fillLevel(level, grammarsDTO);
                // The page limit starts at 1 and is raised to 3 once, after the first level's data
                // arrives. The flag keeps later fetches from setting it again.
                if(!viewPagerLimitIncreased && viewPager != null) {
                    viewPager.setOffscreenPageLimit(3);
                    viewPagerLimitIncreased = true;
                }
            }

            @Override
            public void failure(final RetrofitError error) {
                handleError(error);
            }
        });
    }

    @UiThread
    void fillLevel(int level, GrammarsDTO grammars) {
        grammarDataProvider.initFullData(level, grammars);

        if(lessonTimerAvailable()) {
            // The timer is created lazily, once, and only while lessonTimerAvailable holds. Each
            // level fill restarts watching for a session restart.
            if(lessonTimer == null) {
                lessonTimer = LessonTimer_.getInstance_(GrammarActivity.this);
            }
            startLookingForAvailableTime();
        }
    }

    @Background
    void fetchSkeleton() {
        webServerService.getGrammars(new Callback<List<GrammarsDTO>>() {
            @Override
            public void success(List<GrammarsDTO> grammarsDTO, Response response) {
                fillSkeleton(grammarsDTO);
            }

            @Override
            public void failure(final RetrofitError error) {
                handleError(error);
            }
        });
    }

    @UiThread
    void fillSkeleton(List<GrammarsDTO> grammarsDTO) {
        if(grammarDataProvider == null || viewPager == null) { // activity is about to finish
            return;
        }
        grammarDataProvider.initSkeleton(grammarsDTO);
        // The listener is added only after the skeleton exists, so page changes never load levels
        // before it.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected page is stored in level so that refreshData refetches the page the
                // user is on.
                level = position;

                startLoadLevel(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The initially selected level is loaded here because selecting it in init happened before
        // any listener existed.
        startLoadLevel(level);

        initialized = true;
    }

    private void handleError(RetrofitError error) {

    }

    @Background
    void fetchSearchResults(boolean reloadList) {
        List<Integer> searchList = grammarDataProvider.getFilteredIdList(reloadList);
        // An empty filtered list sends no request.
        if(searchList.isEmpty()) {
            return;
        }

        webServerService.getGrammarsForIdList(new GrammarsByIdRequestDTO(searchList), new Callback<List<LessonDTO>>() {
            @Override
            public void success(List<LessonDTO> lessonDTOs, Response response) {
                fillSearchResult(lessonDTOs);
            }

            @Override
            public void failure(RetrofitError error) {
                handleError(error);
            }
        });
    }

    @UiThread
    void fillSearchResult(List<LessonDTO> result) {
        grammarDataProvider.initFullData(result);
    }

    private boolean shouldTooltipShow() {
        return tooltipManager.shouldShow(TooltipType.GRAMMAR);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if(grammarDataProvider != null) {
            grammarDataProvider.clear();
        }
        if(viewPager != null) {
            // Detaching the adapter releases its pages. The view pager is nulled so that late
            // callbacks such as fillSkeleton return early.
            viewPager.setAdapter(null);
            viewPager = null;
        }

        if(tooltipManager != null) {
            tooltipManager.removeTooltipViews(tooltipContainer);
        }

        adapter = null;
        // This balances the registration made in onCreate.
        ServiceBus.unregister(this);
    }

    @Override protected void onResume() {
        super.onResume();
        // The initialized flag is set only in fillSkeleton, so no refresh happens on resume before
        // the skeleton has loaded. This includes the first resume after creation.
        if(root != null && initialized) {
            refreshData();
            // This re-enables lesson opening after returning from a lesson that was started from
            // this screen.
            openLessonEnabled = true;
        }
    }

    @Override protected void onPause() {
        super.onPause();
        // Watching for a restart stops while paused. It is started again through onResume,
        // refreshData and fillLevel.
        if(lessonTimerAvailable() && lessonTimer != null) {
            lessonTimer.stopLookingForRestartTimer();
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceBus.register(this);
    }

    @Subscribe
    public void onOpenGrammarLessonItem(OpenGrammarLessonEvent event) {
        // Skeleton lessons carry only outline data and cannot be opened.
        if (event != null && !event.getLesson().isSkeleton()) {
            if(openLessonEnabled) {
                // When the time limit applies and no time is left, the pro popup is shown instead
                // of starting the lesson, and opening stays enabled.
                if(lessonTimerAvailable() && lessonTimer != null && !lessonTimer.hasTimeToSolveLessons()) {
                    if (getShop() != null) { //don't double add the shop view
                        forceClearShop();
                    }
                    initAndShowProPopup(ProPopUpFactory.Type.GRAMMAR_PRO, shopContainer);
                    openLessonEnabled = true;
                    hideSearchKeyboard();
                } else {
                    // Opening is switched off before the lesson starts so that repeated taps
                    // cannot start a second lesson. It is switched back on in onResume or when the
                    // lesson turns out to be locked.
                    openLessonEnabled = false;
                    lessonManager.startLesson(this, event.getLesson(), 12341, new LessonManager.LessonCallback() {
                        @Override
                        public void onLessonStarted() { }

                        @Override
                        public void onLessonLocked() {
                            if (getShop() != null) { //don't double add the shop view
                                forceClearShop();
                            }
                            initAndShowProPopup(ProPopUpFactory.Type.GRAMMAR_PRO, shopContainer);
                            openLessonEnabled = true;
                            hideSearchKeyboard();
                        }
                    }, AssignmentUtils.getSafeAssignmentId(event.getAssignment()), AssignmentUtils.getSafeShowClassmatesResultFromAssignment(event.getAssignment()), AssignmentUtils.getSafeClassCodeFromAssignment(event.getAssignment()));
                }
            }
        }
    }

    @Subscribe
    public void onOpenLessonInfoEvent(OpenLessonInfoEvent event) {
        if(event == null || event.getLesson() == null) {
            return;
        }
        LessonVM lesson = event.getLesson();
        LessonDetailsActivity_.intent(GrammarActivity.this).lessonId(lesson.getId()).
                assignmentId(AssignmentUtils.getSafeAssignmentId(event.getAssignment())).
                classRoomCode(AssignmentUtils.getSafeClassCodeFromAssignment(event.getAssignment())).showClassMatesResults(AssignmentUtils.
                getSafeShowClassmatesResultFromAssignment(event.getAssignment())).lessonType(lesson.getLessonType()).lessonName(lesson.getName())
                .lessonCompleted(lesson.getBestResult() > 0).lessonLocked(lesson.getSubscriptionState() == null || lesson.getSubscriptionState()
                        .equals(SubscriptionState.LOCKED)).start();
    }

    @Subscribe
    public void onProSubscriptionEvent(ProSubscriptionEvent event) {
        // Becoming pro closes the search, unlocks lessons, and stops and drops the timer.
        // fillLevel recreates the timer only while lessonTimerAvailable holds.
        titleBar.closeAndResetSearch(false);
        grammarDataProvider.unlockLessonsLocale();
        if(lessonTimer != null) {
            lessonTimer.stopLookingForRestartTimer();
            lessonTimer = null;
        }
    }

    // re-subscribes the search results fragment to the data provider and notifies it
    @Subscribe
    public void onGrammarSearchResultSubscriberErrorEvent(GrammarSearchResultSubscriberErrorEvent event) {
        if(grammarDataProvider != null && searchResultsFragment != null) {
            grammarDataProvider.subscribeToSearch(searchResultsFragment);
            grammarDataProvider.notifySearchResultSubscriber();
        }
    }
}
