/*
 * Shows the learner's active and passive expression counts, a bar chart, a favourites button and a
 * three-column grid of expression categories, and routes each tap to a details fragment, a pro
 * popup or a practice lesson. Data moves one way: refreshScreen puts the screen into a loading
 * state, fetchData asks webServerService in the background, and notifyUi fills the views on the UI
 * thread and lifts the loading state. The fields categoryCanBeOpen, initialized and needToRefresh
 * are shared between these callbacks and gate taps, first-load animation and resume refreshes. For
 * non-pro users with a lesson time limit, the inherited lessonTimer decides whether favourites and
 * practice may start, and is polled between onResume and onPause.
 */
package com.application.xeropan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.adapters.ExpressionCategoryRecyclerAdapter;
import com.application.xeropan.adapters.ExpressionCategoryRecyclerAdapter_;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.ProSubscriptionEvent;
import com.application.xeropan.fragments.ExpressionLearnerDetailsFragment_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.ExpressionLearnerDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.ExpressionGroup;
import com.application.xeropan.models.enums.ExpressionLearnerTab;
import com.application.xeropan.models.enums.ExpressionLearnerType;
import com.application.xeropan.models.enums.ExpressionType;
import com.application.xeropan.models.enums.SubscriptionState;
import com.application.xeropan.modules.LessonManager;
import com.application.xeropan.modules.tooltip.TooltipManager;
import com.application.xeropan.modules.tooltip.TooltipType;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.presentation.RecyclerItemClickListener;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.tests.LessonTimer;
import com.application.xeropan.tests.LessonTimer_;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.ProPopUpFactory;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.ExpressionBarChart;
import com.application.xeropan.views.ExpressionCategoryListItemView;
import com.application.xeropan.views.ObservableScrollView;
import com.application.xeropan.views.SubscriptionStateTag;
import com.application.xeropan.views.UxMainButtonView;
import com.application.xeropan.views.WhiteButtonWhitShadowView;
import com.balysv.materialripple.MaterialRippleLayout;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.greenrobot.eventbus.Subscribe;

/**
 * Activity whose layout holds the summary, the category grid and a container that detail fragments
 * replace on a back stack; popping the last fragment reloads the summary.
 */
@EActivity(R.layout.activity_expression_learner)
public class ExpressionLearnerActivity extends XActivity {


    /**
     * Request code for the info overlay opened from the title bar; onActivityResult uses it to
     * skip the refresh of the following onResume. RESOLVE_LESSON is the request code for the
     * lesson activity started from showExpressionLearner.
     */
    public static final int INFO_DIALOG = 2001;
    public static final int RESOLVE_LESSON = 2000;

    @FragmentById
    TitleBar titleBar;

    @ViewById
    ObservableScrollView scrollableRoot;

    @ViewById
    MaterialRippleLayout activeExpressionsContainer;

    @ViewById
    TextView activeExpressionCounter;

    @ViewById
    MaterialRippleLayout passiveExpressionsContainer;

    @ViewById
    TextView passiveExpressionCounter;

    @ViewById
    WhiteButtonWhitShadowView favoriteExpressionsButton;

    @ViewById
    UxMainButtonView startPracticeButton;

    @ViewById
    SubscriptionStateTag subscriptionTag;

    @ViewById
    ExpressionBarChart expressionBarChart;

    @ViewById
    TextView expressionMaxCounter;

    @ViewById
    CircularProgressView activeProgressBar;

    @ViewById
    CircularProgressView passiveProgressBar;

    /**
     * When true, each data load in notifyUi ends by scrolling the root to its bottom, where the
     * categories sit.
     */
    @Extra
    boolean scrollToCategories = false;

    /**
     * When true, each data load in notifyUi pulses the visible category icons FAST_ANIM_DURATION
     * ms after loading hides.
     */
    @Extra
    boolean pulseCategoryIcons = false;

    @ViewById
    LinearLayout statisticalContainer;

    @ViewById
    RelativeLayout root;

    @ViewById
    FrameLayout tooltipContainer;

    @ViewById
    RecyclerView categoryRecyclerView;

    @ViewById
    FrameLayout expressionLearnerContainer;

    @Bean
    SalesFlowManager salesFlowManager;

    @Bean
    LessonManager lessonManager;

    @ViewById
    FrameLayout notchContainer;

    @Bean
    TooltipManager tooltipManager;

    @ViewById
    RelativeLayout shopContainer;

    /**
     * Set only by notifyUi with non-null data, so it stays null until the first successful fetch;
     * the practice button treats null like too few expressions.
     */
    private ExpressionLearnerDTO expressionLearnerDTO;
    private ExpressionCategoryRecyclerAdapter adapter;

    private static final int FAST_ANIM_DURATION = 200;
    private static final int SLOW_ANIM_DURATION = 500;

    /**
     * Gate for category taps: cleared by refreshScreen and by each accepted tap, set again when
     * notifyUi receives categories or when a tap ends in a pro popup, so one tap cannot open two
     * fragments.
     */
    private boolean categoryCanBeOpen;
    /**
     * False until the first notifyUi; while false, refreshScreen locks scrolling and notifyUi
     * fades the categories in.
     */
    private boolean initialized;
    /**
     * Starts true so the first onResume triggers the initial load; cleared for exactly one resume
     * after the info overlay returns.
     */
    private boolean needToRefresh = true;

    private GridLayoutManager layoutManager;
    private RecyclerItemClickListener categoryRecyclerViewClickListener;
    /**
     * With a value of 1, a passive count of 0 blocks practice and shows the not-enough popup.
     */
    public static final int MIN_REQUIRED_EXPRESSIONS_TO_PRACTICE = 1;

    private SimplePopupHelper simplePopupHelper;

    @Click(R.id.activeExpressionsContainer)
    protected void activeExpressionsButtonClicked() {
        // Both summary boxes open the same combined view and differ only in the selected tab; no
        // category is passed.
        createExpressionLearnerDetailsFragment(ExpressionLearnerType.ACTIVE_AND_PASSIVE_EXPRESSIONS, ExpressionLearnerTab.ACTIVE_WORDS, null, getResources().getString(R.string.Ux_Expression_Learner_Practice_Expressions_Title));
    }

    @Click(R.id.passiveExpressionsContainer)
    protected void passiveExpressionsButtonClicked() {
        createExpressionLearnerDetailsFragment(ExpressionLearnerType.ACTIVE_AND_PASSIVE_EXPRESSIONS, ExpressionLearnerTab.PASSIVE_WORDS, null, getResources().getString(R.string.Ux_Expression_Learner_Practice_Expressions_Title));
    }

    /**
     * Shows the details fragment first and tracks analytics afterwards, so an analytics exception
     * never stops navigation. The label is String.valueOf(categoryId), which gives "null" for the
     * non-category openings.
     */
    protected void createExpressionLearnerDetailsFragment(ExpressionLearnerType expressionLearnerType, ExpressionLearnerTab selectedTab, Integer categoryId, String title) {
        Fragment fragment = ExpressionLearnerDetailsFragment_.builder()
                .tabType(expressionLearnerType)
                .selectedTab(selectedTab)
                .categoryId(categoryId)
                .title(title)
                .build();
        showFragment(fragment);
        try {
            AnalyticsManager_.getInstance_(this)
                    .trackEvent(AnalyticsManager.CTAEvent.WORD_BUILDER_CATEGORY.setLabel(String.valueOf(categoryId)));
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Replaces the default exit transition with a fade.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.skills_fade_in, R.anim.skills_fade_out);
    }

    /**
     * Handles a failed practice-lesson request on the UI thread: the dialog text is the cause's
     * toString, or empty when there is no error or cause, and Retry requests the passive lesson
     * again unless the activity is finishing.
     */
    @UiThread
    void handleError(RetrofitError error) {
        hideXLoading();
        String message = "";
        if (error != null && error.getCause() != null) {
            message = error.getCause().toString();
        }
        handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
            @Override
            public void onRetry() {
                if (!isFinishing()) startPassiveExpressionLerner();
            }
        }));

    }

    /**
     * Without a timer there is no limit, so the answer is true.
     */
    public boolean hasTimeToSolveLessons() {
        if(lessonTimer != null) {
            return lessonTimer.hasTimeToSolveLessons();
        } else {
            return true;
        }
    }

    /**
     * Runs once the views are injected and sets up the loading state (counters hidden, spinners
     * shown) that notifyUi later reverses.
     */
    @AfterViews
    void init() {
        expressionMaxCounter.setVisibility(View.INVISIBLE);
        activeExpressionCounter.setVisibility(View.GONE);
        passiveExpressionCounter.setVisibility(View.GONE);
        activeProgressBar.setVisibility(View.VISIBLE);
        passiveProgressBar.setVisibility(View.VISIBLE);

        subscriptionTag.setStyleForExpressionLearner();

        simplePopupHelper = new SimplePopupHelper();

        titleBar.withInfoIcon(this, getString(R.string.expressionLearnerTitle),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the total of active and passive counts as the level and starts
                        // the overlay for INFO_DIALOG so returning from it skips the next refresh.
                        OverlayActivity_.intent(ExpressionLearnerActivity.this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .messageCode(2)
                                .level(app.getUser_2().getActiveExpressionsCount() + app.getUser_2().getPassiveExpressionsCount())
                                .startForResult(INFO_DIALOG);
                    }
                });

        // The listener removes itself on the first layout pass, so the notch spacer is sized once:
        // set to the notch height on devices with a notch and hidden otherwise.
        notchContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (notchContainer != null) {
                    FrameLayout parentFrame = notchContainer;
                    notchContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (UiUtils.hasNotch(ExpressionLearnerActivity.this)) {
                        parentFrame.getLayoutParams().height = UiUtils.getNotchHeight(ExpressionLearnerActivity.this);
                        notchContainer.requestLayout();
                    } else {
                        notchContainer.setVisibility(View.GONE);
                    }
                }
            }

        });

        // Only taps on category item views count, and only while categoryCanBeOpen is true.
        categoryRecyclerViewClickListener = new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (view instanceof ExpressionCategoryListItemView && categoryCanBeOpen) {
                    // Cleared before branching; after a fragment opens it stays false until the
                    // back stack empties and the refresh in notifyUi sets it again.
                    categoryCanBeOpen = false;
                    ExpressionCategoryListItemView item = (ExpressionCategoryListItemView) view;
                    if(item.getModel() != null && item.getModel().getSubscriptionState() != null) {
                        // A category opens for a pro user or when its state is AVAILABLE; a
                        // non-pro user tapping any other state gets the pro popup and the gate
                        // reopens at once.
                        if (!(salesFlowManager.isUserPro() || item.getModel().getSubscriptionState().equals(SubscriptionState.AVAILABLE))) {
                            initAndShowProPopup(ProPopUpFactory.Type.EXPRESSION_CATEGORIES_PRO, shopContainer);
                            categoryCanBeOpen = true;
                        } else {
                            // The category's id filters the details fragment and its name becomes
                            // the title.
                            createExpressionLearnerDetailsFragment(ExpressionLearnerType.CATEGORY_EXPRESSIONS, ExpressionLearnerTab.UNKNOWN_WORDS,
                                    item.getModel().getId(), item.getModel().getName());
                        }
                    } else {
                        // A category without a model or state is treated like a locked one.
                        initAndShowProPopup(ProPopUpFactory.Type.EXPRESSION_CATEGORIES_PRO, shopContainer);
                        categoryCanBeOpen = true;
                    }

                }
            }

            @Override
            public void onItemReleased(View view, int position) {
            }

            @Override
            public void onItemTapped(View view, int position) {

            }
        });

        // The grid sits inside the scrollable root, so its own nested scrolling is turned off and
        // the outer view scrolls.
        categoryRecyclerView.setNestedScrollingEnabled(false);
        categoryRecyclerView.addOnItemTouchListener(categoryRecyclerViewClickListener);
        adapter = ExpressionCategoryRecyclerAdapter_.getInstance_(this);
        // Placeholder categories fill the grid until notifyUi replaces them with the fetched list.
        adapter.addAll(ExpressionLearnerDTO.createSkeletonExpressionCategories());

        layoutManager = new GridLayoutManager(this, 3);
        categoryRecyclerView.setHasFixedSize(true);
        categoryRecyclerView.setLayoutManager(layoutManager);
        categoryRecyclerView.setAdapter(adapter);

        // Pro users always open favourites. A non-pro user opens them only when a time limit
        // applies and time is left; with no time limit, or with the time used up, the favourites
        // pro popup is shown.
        favoriteExpressionsButton.bind(view -> {
            try {
                AnalyticsManager_.getInstance_(this)
                        .trackEvent(AnalyticsManager.CTAEvent.WORD_BUILDER_PRACTICE_FAVOURITE);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            if (salesFlowManager.isUserPro()) {
                createExpressionLearnerDetailsFragment(ExpressionLearnerType.FAVOURITE_EXPRESSIONS, ExpressionLearnerTab.UNKNOWN_WORDS, null, getResources().getString(
                        R.string.Ux_Expression_Learner_Practice_Favourites_Expressions_Title));
            } else {
                if (lessonTimerAvailable() && lessonTimer != null && lessonTimer.hasTimeToSolveLessons()) {
                    createExpressionLearnerDetailsFragment(ExpressionLearnerType.FAVOURITE_EXPRESSIONS, ExpressionLearnerTab.UNKNOWN_WORDS, null, getResources().getString(
                            R.string.Ux_Expression_Learner_Practice_Favourites_Expressions_Title));
                } else {
                    initAndShowProPopup(ProPopUpFactory.Type.FAVOURITES_PRO, shopContainer);
                }
            }
        });

        // Practice needs data loaded and at least MIN_REQUIRED_EXPRESSIONS_TO_PRACTICE passive
        // expressions; the popup gets passive true, so the button is reset but not left disabled.
        startPracticeButton.bind(view -> {
            try {
                AnalyticsManager_.getInstance_(this)
                        .trackEvent(AnalyticsManager.CTAEvent.WORD_BUILDER_PRACTICE_PASSIVE);
            } catch (Exception ignored) {
            }

            if (expressionLearnerDTO == null || expressionLearnerDTO.getPassiveExpressionCount() < MIN_REQUIRED_EXPRESSIONS_TO_PRACTICE) {
                showNotEnoughExpressionPopUp(startPracticeButton, ExpressionLearnerType.ACTIVE_AND_PASSIVE_EXPRESSIONS, true);
            } else {
                // Only a time-limited user with no time left is blocked; the button is reset
                // because the popup replaces the action.
                if (lessonTimerAvailable() && (lessonTimer != null && !lessonTimer.hasTimeToSolveLessons())) {
                    initAndShowProPopup(ProPopUpFactory.Type.TIMER_PRO, shopContainer);
                    startPracticeButton.resetButton();
                } else {
                    startPassiveExpressionLerner();
                }

            }
        });


        if (shouldTooltipShow()) {
            tooltipContainer.setVisibility(View.VISIBLE);
            tooltipManager.createTooltip(this, TooltipType.EXPRESSION_LEARNER, tooltipContainer);
        }

        // When the last detail fragment is popped, the title and shadow are restored and the
        // summary is reloaded, which also reopens category taps.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                titleBar.setShadowInvisible(false);
                titleBar.setTitle(getResources().getString(R.string.expressionLearnerTitle));
                refreshScreen();
            }
        });
    }

    /**
     * True only for a non-pro user with a lesson time limit; a null user gives false.
     */
    public boolean lessonTimerAvailable() {
        return hasTimeInLessonsLimit() && app.getUser_2() != null && !app.getUser_2().isPro();
    }

    /**
     * Runs on the UI thread from the fetch callback; a null result is ignored, leaving the
     * spinners and disabled buttons of refreshScreen in place.
     */
    @UiThread
    void notifyUi(final ExpressionLearnerDTO expressionLearnerDTO) {
        if (expressionLearnerDTO != null) {
            this.expressionLearnerDTO = expressionLearnerDTO;

            setButtonsEnabled(true);
            root.setVisibility(View.VISIBLE);
            hideXLoading();

            int activeCount = expressionLearnerDTO.getActiveExpressionCount();
            int passiveCount = expressionLearnerDTO.getPassiveExpressionCount();

            expressionMaxCounter.setText(getResources().getString(R.string.Ux_Expression_Learner_Max_Expressions_Counter, String.valueOf(expressionLearnerDTO.getAllExpressionCount())));

            expressionBarChart.bind(expressionLearnerDTO);

            passiveExpressionCounter.setText(String.valueOf(passiveCount));
            activeExpressionCounter.setText(String.valueOf(activeCount));

            activeProgressBar.setVisibility(View.GONE);
            passiveProgressBar.setVisibility(View.GONE);

            favoriteExpressionsButton.setBadge(expressionLearnerDTO.getFavouriteBadge());
            favoriteExpressionsButton.setFavouriteExpressionsCounter(expressionLearnerDTO.getFavouriteActiveCount(), expressionLearnerDTO.getFavouriteCount());

            // Runs after SLOW_ANIM_DURATION (500 ms) so the counters fade in after the chart is
            // bound; this is also where scrolling, locked by refreshScreen on first load, is
            // turned back on.
            new Handler().postDelayed(() -> {
                AnimationHelper.alphaFadeInAnimation(expressionMaxCounter, SLOW_ANIM_DURATION);
                AnimationHelper.alphaFadeInAnimation(activeExpressionCounter, FAST_ANIM_DURATION);
                AnimationHelper.alphaFadeInAnimation(passiveExpressionCounter, FAST_ANIM_DURATION);
                boolean lessonTimerAvailable = lessonTimerAvailable() && lessonTimer != null && lessonTimer.hasTimeToSolveLessons();
                // The subscription tag appears only for users without pro payment status who also
                // have no usable lesson time.
                if (!app.getUser_2().getState().getPayment().isProStatus() && !lessonTimerAvailable) {
                    AnimationHelper.alphaFadeInAnimation(subscriptionTag, SLOW_ANIM_DURATION);
                }
                scrollableRoot.setScrollingEnabled(true);
            }, SLOW_ANIM_DURATION);

            // Categories are replaced only when present, and only then are taps allowed again; the
            // fade runs on the first load only.
            if (expressionLearnerDTO.getCategories() != null) {
                adapter.clear();
                adapter.addAllWithFadeAnim(expressionLearnerDTO.getCategories(), !initialized);
                adapter.notifyDataSetChanged();
                categoryCanBeOpen = true;
            }

            // The scroll and pulse run in the callback so they start after the loading overlay is
            // gone.
            hideXLoading(() -> {
                if (scrollToCategories) {
                    swipeDownToCategories();
                }
                if (pulseCategoryIcons) {
                    RunTask.statTask(FAST_ANIM_DURATION, this::pulseIcons);
                }
            }, false);

            // Set last so that everything above still sees the first-load state.
            initialized = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INFO_DIALOG) {
            // Returning from the info overlay changes no data, so the next onResume skips its
            // refresh and sets the flag back to true.
            needToRefresh = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the title bar, grid touch listener and tooltip views so they no longer call
        // back into this activity.
        titleBar.removeListenerrs();
        categoryRecyclerView.removeOnItemTouchListener(categoryRecyclerViewClickListener);
        categoryRecyclerViewClickListener = null;

        if (tooltipManager != null) {
            tooltipManager.removeTooltipViews(tooltipContainer);
        }

        hideXLoading();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling for a session restart while hidden; onResume starts it again.
        if (lessonTimerAvailable() && lessonTimer != null) {
            lessonTimer.stopLookingForRestartTimer();
        }
    }

    /**
     * After a pro subscription the screen is reloaded and the timer is stopped and dropped;
     * onResume creates a new one only if lessonTimerAvailable still holds.
     */
    @Subscribe
    public void onProSubscriptionEvent(ProSubscriptionEvent event) {
        refreshScreen();
        if (lessonTimer != null) {
            lessonTimer.stopLookingForRestartTimer();
            lessonTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume performs the initial load because needToRefresh starts true.
        if (needToRefresh) {
            refreshScreen();
        } else {
            needToRefresh = true;
        }

        if (lessonTimerAvailable()) {
            // The timer is created on first need and reused on later resumes.
            if (lessonTimer == null) {
                lessonTimer = LessonTimer_.getInstance_(this);
            }
            startLookingForAvailableTime();
        }
    }

    /**
     * Only positions with a bound view holder pulse; positions without one (off screen) are
     * skipped.
     */
    public void pulseIcons() {
        if (adapter != null && categoryRecyclerView != null) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder viewHolder = categoryRecyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder == null) continue;
                ExpressionCategoryListItemView view = (ExpressionCategoryListItemView) viewHolder.itemView;
                view.pulseIcon();
            }
        }
    }

    /**
     * Blocks taps, restores the loading look, locks scrolling before the first load only and
     * disables the buttons, then fetches in the background; notifyUi undoes each step when data
     * arrives.
     */
    protected void refreshScreen() {
        categoryCanBeOpen = false;
        resetValues();
        if (!initialized) {
            scrollableRoot.setScrollingEnabled(false);
        }
        setButtonsEnabled(false);
        fetchData();
    }

    /**
     * Called from the lesson request's callback; a valid lesson opens the lesson activity for
     * RESOLVE_LESSON.
     */
    @UiThread
    void showExpressionLearner(final LessonDTO lessonDTO) {
        hideXLoading();
        // An invalid lesson shows its error message, or an empty one. Retry requests a new lesson.
        if (lessonDTO.isValid()) {
            ContentActivity_
                    .intent(this)
                    .lesson(lessonDTO)
                    .startForResult(RESOLVE_LESSON);
        } else {
            String message = "";

            if (lessonDTO.getErrorMessage() != null)
                message = lessonDTO.getErrorMessage();

            handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                @Override
                public void onRetry() {
                    if (!isFinishing()) startPassiveExpressionLerner();
                }
            }));
        }
    }

    /**
     * Each fragment replaces the container's content and is added to the back stack, so Back
     * returns to the summary and fires the back-stack listener that refreshes it. A null fragment
     * or container is ignored.
     */
    protected void showFragment(Fragment fragment) {
        if (fragment != null && expressionLearnerContainer != null) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, 0, 0, R.anim.fade_out)
                    .replace(expressionLearnerContainer.getId(), fragment).addToBackStack(null).commit();
        }
    }

    /**
     * The message depends on the type, favourites or not. With passive false, both closing the
     * dialog and cancelling it leave the button in its disabled style; only the next button also
     * closes open dialogs.
     */
    public void showNotEnoughExpressionPopUp(UxMainButtonView view, ExpressionLearnerType expressionLearnerType, boolean passive) {
        String message;
        if (expressionLearnerType.equals(ExpressionLearnerType.FAVOURITE_EXPRESSIONS)) {
            message = getResources().getString(R.string.favourites_expressions_not_enough_words_popup_message);
        } else {
            message = getResources().getString(R.string.Ux_Expression_Learner_Not_Enough_Expression_Message);
        }
        UXDialogManager uxDialogManager = new UXDialogManager.Builder()
                .setTitle(getResources().getString(R.string.Ux_Expression_Learner_Not_Enough_Expression_Title))
                .setTitleBottomPadding(Math.round(getResources().getDimension(R.dimen.Can_not_find_language_popUp_titleBottomPadding)))
                .setMessage(message)
                .setNextButtonText(getResources().getString(R.string.Ux_Expression_Learner_Not_Enough_Expression_Button))
                .setNextButtonTopMargin(Math.round(getResources().getDimension(R.dimen.Can_not_find_language_popUp_nextButtonTopMargin)))
                .setNextButtonListener(list -> {
                    view.resetButton();
                    simplePopupHelper.closeDialogs();
                    if (!passive) {
                        view.setDisabledStyle();
                    }
                })
                .setCancelCallback(() -> {
                    view.resetButton();
                    if (!passive) {
                        view.setDisabledStyle();
                    }
                })
                .showCloseButton()
                .build();
        simplePopupHelper.showUXDialog(this, uxDialogManager, true);
    }

    /**
     * Does nothing when the shop container is not available.
     */
    public void showRunOutOfTimeProPopup() {
        if (shopContainer != null) {
            initAndShowProPopup(ProPopUpFactory.Type.TIMER_PRO, shopContainer);
        }
    }

    /**
     * Retry path after a failed fetch; unlike refreshScreen it enables the buttons right away
     * instead of waiting for notifyUi.
     */
    @UiThread
    public void startFetchOnUI() {
        fetchData();
        setButtonsEnabled(true);
    }

    private boolean shouldTooltipShow() {
        return tooltipManager.shouldShow(TooltipType.EXPRESSION_LEARNER);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Runs in the background. Success hands the result to notifyUi; failure shows an error dialog
     * whose text is the cause's toString, or empty, and whose Retry calls startFetchOnUI unless
     * the activity is finishing.
     */
    @Background
    void fetchData() {
        webServerService.getExpressionCategories(new Callback<ExpressionLearnerDTO>() {
            @Override
            public void failure(RetrofitError error) {
                String message = "";
                if (error != null && error.getCause() != null) {
                    message = error.getCause().toString();
                }
                handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (!isFinishing()) startFetchOnUI();
                    }
                }));
            }

            @Override
            public void success(ExpressionLearnerDTO expressionLearnerDTO, Response response) {
                notifyUi(expressionLearnerDTO);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Requests a practice test over all expression types, restricted to the passive group, in the
     * background; success goes to showExpressionLearner and failure to handleError.
     */
    @Background
    void startPassiveExpressionLerner() {
        lessonManager.getExpressionTest(ExpressionType.ALL_EXPRESSIONS.getKey(), ExpressionGroup.PASSIVE.getKey(), new Callback<LessonDTO>() {
            @Override
            public void success(final LessonDTO lessonDTO, Response response) {
                showExpressionLearner(lessonDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                handleError(error);
            }
        });
    }

    @UiThread
    void swipeDownToCategories() {
        // Scrolls to the bottom of the root, where the category grid is.
        scrollableRoot.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Needs lessonTimer to be set, which onResume does before calling this. Only the
     * session-restart callback acts: it reloads the screen FAST_ANIM_DURATION ms later, checking
     * again that the activity is not finishing.
     */
    private void startLookingForAvailableTime() {
        if (!isFinishing()) {
            LessonTimer.LessonTimerCallback lessonTimerCallback = new LessonTimer.LessonTimerCallback() {
                @Override
                public void provideInitialAvailableTime(String availableTime) {

                }

                @Override
                public void onAvailableTimeTick(String availableTime) {

                }

                @Override
                public void onRemainingTimeUntilSessionRestartTick(String remainingTime) {

                }

                @Override
                public void onSessionRestarted() {
                    if (!isFinishing()) {
                        new Handler().postDelayed(() -> {
                            if (!isFinishing()) {
                                refreshScreen();
                            }
                        }, FAST_ANIM_DURATION);
                    }
                }
            };
            lessonTimer.startLookingForRestartTimer(lessonTimerCallback, "expression_learner");
        }

    }

    /**
     * Covers the two summary boxes, favourites and practice; category taps are gated separately by
     * categoryCanBeOpen.
     */
    private void setButtonsEnabled(boolean enabled) {
        activeExpressionsContainer.setEnabled(enabled);
        passiveExpressionsContainer.setEnabled(enabled);
        favoriteExpressionsButton.setEnabled(enabled);
        startPracticeButton.setEnabled(enabled);
    }

    /**
     * Returns the views to their loading look before a fetch; the counters become INVISIBLE,
     * keeping their space, where init had made them GONE.
     */
    private void resetValues() {
        activeExpressionCounter.setVisibility(View.INVISIBLE);
        passiveExpressionCounter.setVisibility(View.INVISIBLE);
        expressionMaxCounter.setVisibility(View.INVISIBLE);
        activeProgressBar.setVisibility(View.VISIBLE);
        passiveProgressBar.setVisibility(View.VISIBLE);
        expressionBarChart.reset();
        startPracticeButton.resetButton();
        favoriteExpressionsButton.setBadge(false);
        subscriptionTag.setVisibility(View.GONE);
        adapter.prepareViewHoldersToRefresh(layoutManager);
    }
}
