/*
 * Shows the lesson catalogue as a vertical list, searches it and opens lessons from it. On start
 * it shows three loading categories and fetches the catalogue in the background; `bindCatalogue`
 * fills the list unless a search is running. Search callbacks from the title bar and
 * `CatalogueSearchHelper` share the `searchHasBegun` flag, which decides whether catalogue data or
 * search results may replace the list. An animated hint bar under the title shows a message or a
 * progress spinner. For non-pro users with a lessons time limit, a `LessonTimer` can lock lessons,
 * show a pro popup or reload the catalogue when a session restarts.
 */
package com.application.xeropan;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.adapters.LessonCatalogueAdapter;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.DailyLessonCloseEvent;
import com.application.xeropan.core.event.ProSubscriptionEvent;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.interfaces.SearchInTitleListener;
import com.application.xeropan.lesson_catalogue.LessonCatalogueDoneCallback;
import com.application.xeropan.lesson_catalogue.LessonCatalogueProvider;
import com.application.xeropan.models.dto.LessonCatalogueCategoryDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.SubscriptionState;
import com.application.xeropan.modules.LessonManager;
import com.application.xeropan.modules.tooltip.TooltipListener;
import com.application.xeropan.modules.tooltip.TooltipManager;
import com.application.xeropan.modules.tooltip.TooltipType;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.tests.LessonTimer;
import com.application.xeropan.tests.LessonTimer_;
import com.application.xeropan.tests.view.GrammarSearchEmptyView;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.CatalogueSearchHelper;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.ProPopUpFactory;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UiUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.greenrobot.eventbus.Subscribe;

@EActivity(R.layout.activity_lesson_catalogue)
public class LessonCatalogueActivity extends XActivity implements LessonCatalogueProvider, SearchInTitleListener, CatalogueSearchHelper.CatalogueSearchListener {
    private static final String TAG = LessonCatalogueActivity.class.getSimpleName() + "-->";
    /**
     * Request code passed to both lesson screens and matched again in `onActivityResult` and
     * `onDailyLessonCloseEvent`, so only results of lessons opened here reach `doneCallback`.
     */
    public static final int RESOLVE_CATALOGUE_LESSON = 11122;
    /**
     * Hint bar height change takes 300 ms; its fade takes half of that, 150 ms.
     */
    private static final int ANIM_DURATION = 300;
    private static final int FAST_ANIM_DURATION = ANIM_DURATION / 2;

    private enum HintType {
        MESSAGE,
        PROGRESS
    }

    private enum HintState {
        OPENED,
        CLOSED
    }

    /**
     * Natural height of `hintView`, measured once in the first layout pass; it is the target
     * height when the hint bar opens.
     */
    protected int hintViewHeight;
    protected HintType hintType = HintType.MESSAGE;
    /**
     * Starts `CLOSED` to match `hintRoot` being hidden after the first layout; `showHintView` and
     * `hideHintView` act only when the state differs.
     */
    protected HintState hintState = HintState.CLOSED;

    @ViewById
    protected RelativeLayout hintView;
    @ViewById
    protected ConstraintLayout hintRoot;
    @ViewById
    protected TextView hintLabel;
    @ViewById
    protected CircularProgressView hintProgressView;

    @ViewById
    protected RecyclerView catalogueRecycleView;
    @ViewById
    protected RelativeLayout shopContainer;

    @ViewById
    protected FrameLayout tooltipContainer;

    @ViewById
    protected FrameLayout notchContainer;

    @FragmentById
    protected TitleBar titleBar;

    @ViewById
    protected GrammarSearchEmptyView emptyView;

    @ViewById
    protected GrammarSearchEmptyView searchEmptyView;

    @Bean
    protected TooltipManager tooltipManager;

    @Bean
    protected LessonManager lessonManager;

    @Bean
    protected CatalogueSearchHelper searchHelper;

    protected LessonCatalogueAdapter catalogueAdapter;
    /**
     * Callback of the most recently opened lesson; each open replaces it, so a result goes only to
     * the last lesson started.
     */
    protected LessonCatalogueDoneCallback doneCallback;
    protected LinearLayoutManager linearLayoutManager;
    protected SimplePopupHelper simplePopupHelper;
    /**
     * When true, the next `onResume` reloads the catalogue and resets the search; `onResume`
     * itself sets it back to true after a non-refreshing resume.
     */
    protected boolean needToRefresh;
    /**
     * True while search results, or a pending search, own the list; catalogue loads arriving in
     * that time are ignored by `bindCatalogue`.
     */
    protected boolean searchHasBegun;

    @Override
    public void finish() {
        super.finish();

        // Replaces the default exit transition with the skills fade animations; it must come after
        // `super.finish()` to apply to this close.
        overridePendingTransition(R.anim.skills_fade_in, R.anim.skills_fade_out);
    }

    @AfterViews
    protected void init() {
        initTitleBar();
        // Search stays off until `bindCatalogue` gets at least one lesson, so the user cannot
        // search an empty or still-loading list.
        titleBar.setSearchEnabled(false);
        catalogueAdapter = new LessonCatalogueAdapter(this);
        simplePopupHelper = new SimplePopupHelper();
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        catalogueRecycleView.setLayoutManager(linearLayoutManager);
        catalogueRecycleView.setHasFixedSize(true);
        // Without an item animator, the full `notifyDataSetChanged` swaps below do not cross-fade
        // rows.
        catalogueRecycleView.setItemAnimator(null);
        catalogueRecycleView.setNestedScrollingEnabled(false);
        catalogueRecycleView.setAdapter(catalogueAdapter);
        searchHelper.setSearchListener(this);

        // Runs once after the first layout: it reads the hint bar's laid-out height into
        // `hintViewHeight`, then hides `hintRoot`. The listener removes itself so later layouts,
        // including the hint animation itself, do not overwrite the stored height.
        hintRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (hintRoot != null) {
                    hintRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    hintViewHeight = hintView.getHeight();
                    hintRoot.setVisibility(View.GONE);
                }
            }
        });

        // Loading rows must be in the adapter before the background fetch starts, so the list is
        // never blank while it waits.
        setForLoading();
        getCatalogueLessons();

        if(shouldTooltipShow()) {
            // While the catalogue tooltip is shown, the list is pulled up by this dimension;
            // pressing the tooltip's OK button animates the margin back to 0.
            int topMargin = Math.round(getResources().getDimension(R.dimen._minus18sdp));
            UiUtils.setMargin(catalogueRecycleView, null, topMargin, null, null);
            tooltipContainer.setVisibility(View.VISIBLE);
            tooltipManager.createTooltip(this, TooltipType.CATALOGUE, tooltipContainer, new TooltipListener() {
                @Override
                public void okButtonClicked() {
                    animateMarginChange(topMargin);
                }
            });
        }

        emptyView.setEmptyIcon(getResources().getDrawable(R.drawable.ic_empty_teach_bot_list));
        emptyView.setText(null, getResources().getString(R.string.empty_catalogue_text));
        emptyView.setOnEmptyTeachBotList();

        // Sizes the top spacer to the display notch height once layout has run; on devices without
        // a notch the spacer is removed from layout.
        notchContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (notchContainer != null) {
                    notchContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (UiUtils.hasNotch(LessonCatalogueActivity.this)) {
                        notchContainer.getLayoutParams().height = UiUtils.getNotchHeight(LessonCatalogueActivity.this);
                    } else {
                        notchContainer.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Animates the list's top margin linearly from the tooltip offset to 0 over 200 ms, reapplying
     * the margin on every frame.
     */
    private void animateMarginChange(final int topMargin) {

        ValueAnimator animator = ValueAnimator.ofInt(topMargin, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                UiUtils.setMargin(catalogueRecycleView, null, animatedValue, null, null);
            }
        });

        animator.setDuration(200);
        animator.start();
    }

    /**
     * Also called from `onResume` when refreshing, so it only sets title, coin, shadow and search
     * hint and can be repeated.
     */
    @UiThread
    void initTitleBar() {
        titleBar.init(this, getResources().getString(R.string.lesson_catalogue_title), this);
        titleBar.hideCoin();
        titleBar.showShadow();
        titleBar.setSearchTextHint(getResources().getString(R.string.lesson_catalogue_search_hint));
    }

    @Override
    public void lessonInfoOpened(LessonDTO lesson, LessonCatalogueDoneCallback doneCallback) {
        // Ignores null lessons, skeleton rows, lessons with id 0, and calls without a callback, so
        // tapping a loading row does nothing.
        if (lesson != null && !lesson.isSkeleton() && lesson.getId() != 0 && doneCallback != null) {
            this.doneCallback = doneCallback;
            LessonDetailsActivity_.intent(this)
                    .lessonId(lesson.getId())
                    .lessonType(lesson.getLessonType())
                    .lessonName(lesson.getName())
                    .parentRequestCode(RESOLVE_CATALOGUE_LESSON)
                    .lessonCompleted(lesson.getBestResult() > 0)
                    .lessonLocked(lesson.getSubscriptionState() == null || lesson.getSubscriptionState().equals(SubscriptionState.LOCKED))
                    .start();
        }
    }

    @Override
    public void lessonOpened(LessonDTO lesson, LessonCatalogueDoneCallback doneCallback) {
        if (lesson != null && !lesson.isSkeleton() && lesson.getId() != 0 && doneCallback != null) {
            this.doneCallback = doneCallback;
            // Non-pro users whose lesson time has run out get the pro popup instead of the lesson;
            // otherwise `LessonManager` decides, and may still report the lesson as locked.
            if (lessonTimerAvailable() && lessonTimer != null && !lessonTimer.hasTimeToSolveLessons()) {
                initAndShowProPopup(ProPopUpFactory.Type.CATALOGUE_PRO, shopContainer);
                hideSearchKeyboard();
            } else {
                lessonManager.startLesson(this, lesson, RESOLVE_CATALOGUE_LESSON, new LessonManager.LessonCallback() {
                    @Override
                    public void onLessonStarted() {
                        Log.d(TAG, "onLessonStarted: ");
                    }

                    @Override
                    public void onLessonLocked() {
                        Log.d(TAG, "onLessonLocked: ");
                        initAndShowProPopup(ProPopUpFactory.Type.CATALOGUE_PRO, shopContainer);
                        hideSearchKeyboard();
                    }
                });
            }
        }
    }

    @Override
    public void noResult() {
        // Only acts during a search; the list is emptied so the search-empty view is the only
        // content shown.
        if (searchHasBegun) {
            searchEmptyView.setVisibility(View.VISIBLE);
            hideHintView();
            catalogueAdapter.clear();
            catalogueAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notEnoughCharacter(final String term) {
        Log.d(TAG, "notEnoughCharacter: " + term);
        // A too-short term opens the hint bar in message mode; if it is already open, only the
        // label/spinner switch happens.
        showHintView(HintType.MESSAGE);
    }

    @Override
    public void search(String term) {
        searchHelper.search(term);
    }

    @Override
    public void searchIsPending() {
        Log.d(TAG, "searchIsPending: ");
    }

    @Override
    public void searchBegun() {
        Log.d(TAG, "searchBegun: ");
        // The spinner shows until `searchResult`, `noResult` or closing the search hides the hint
        // bar again.
        showHintView(HintType.PROGRESS);
        searchHasBegun = true;
    }

    @Override
    public void searchOpened() {

    }

    @Override
    public void searchClosed() {
        // Reloads the full catalogue only if search had replaced it; closing an unused search just
        // hides the hint bar.
        if (searchHasBegun) {
            resetCatalogue();
            searchHasBegun = false;
        }
        hideHintView();
    }

    @Override
    public void searchTextCleared() {
        hideHintView();
        // Unlike `searchClosed`, the flag is not cleared here, but `resetCatalogue` clears it
        // anyway.
        if (searchHasBegun) {
            resetCatalogue();
        }
    }

    @UiThread
    @Override
    public void searchResult(final List<LessonCatalogueCategoryDTO> result) {
        // Results arriving after the views are gone are dropped.
        if (catalogueRecycleView != null) {
            catalogueRecycleView.removeAllViews();

            hideHintView();
            searchEmptyView.setVisibility(View.GONE);

            // Results that arrive after the search was closed or reset are not shown, so they
            // cannot overwrite the reloaded catalogue.
            if (searchHasBegun) {
                catalogueAdapter.clear();
                catalogueAdapter.addAll(result);
                catalogueAdapter.notifyDataSetChanged();
                catalogueRecycleView.scrollToPosition(0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the raw result code of lessons started with this request code to the last
        // lesson's callback.
        if (requestCode == RESOLVE_CATALOGUE_LESSON && doneCallback != null) {
            doneCallback.lessonClosed(resultCode);
        }
    }

    @Subscribe
    public void onDailyLessonCloseEvent(DailyLessonCloseEvent dailyLessonCloseEvent) {
        if (RESOLVE_CATALOGUE_LESSON == dailyLessonCloseEvent.getRequestCode() && doneCallback != null) {
            // Daily lesson closes are turned into result codes: `SUCCESS` becomes 200, any other
            // result becomes -1.
            if (dailyLessonCloseEvent.getResultCode().equals(DailyLessonCloseEvent.ResultCode.SUCCESS)) {
                doneCallback.lessonClosed(200);
            } else {
                doneCallback.lessonClosed(-1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dropping the callback stops lesson results that arrive after destruction from touching
        // the old adapter rows.
        doneCallback = null;
        catalogueAdapter.clear();
    }

    @Override
    public void onError(RetrofitError cause, final SimpleSuccessCallback retryCallback) {
        // Uses the underlying exception's text, or an empty message when there is no error or no
        // cause.
        String message = cause != null && cause.getCause() != null ? cause.getCause().toString() : "";
        DialogMessage dialogMessage = new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
            @Override
            public void onRetry() {
                // Retry is skipped if the screen is closing, so no reload starts for a finished
                // activity.
                if (!isFinishing() && retryCallback != null) {
                    retryCallback.success();
                }
            }
        });
        handleError(dialogMessage);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving while a search is shown clears `needToRefresh`, so returning from a lesson keeps
        // the search results instead of reloading.
        if (searchHasBegun) {
            needToRefresh = false;
        }

        if(lessonTimerAvailable() && lessonTimer != null){
            lessonTimer.stopLookingForRestartTimer();
        }
    }

    @Subscribe
    public void onProSubscriptionEvent(ProSubscriptionEvent proSubscriptionEvent) {
        // After buying pro, the search is closed and the catalogue reloaded so lock states come
        // fresh from the server. The timer is stopped and dropped; `onResume` recreates it only
        // while `lessonTimerAvailable()` is still true.
        searchHasBegun = false;
        titleBar.closeAndResetSearch(false);
        resetCatalogue();
        if(lessonTimer != null) {
            lessonTimer.stopLookingForRestartTimer();
            lessonTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refresh path: if a term is still in the title bar, its search is triggered, then the
        // catalogue is reloaded and the search is closed and reset.
        if (needToRefresh) {
            initTitleBar();
            if (titleBar.getSearchTerm() != null && !titleBar.getSearchTerm().isEmpty()) {
                titleBar.searchClick();
            }
            resetCatalogue();
            titleBar.closeAndResetSearch(true);
        } else {
            // Non-refresh path when lesson time has run out: shown search results are locked
            // locally, since reloading them would lose the search. Without a search key the
            // catalogue is reloaded from the server instead.
            if (lessonTimerAvailable() && lessonTimer != null && !lessonTimer.hasTimeToSolveLessons()) {
                if (!searchHelper.getSearchKey().isEmpty()) {
                    if(catalogueAdapter != null) {
                        for (LessonCatalogueCategoryDTO category : catalogueAdapter.getItems()) {
                            for (LessonDTO lesson : category.getCategoryLessons().getLessons()) {
                                lesson.setSubscriptionState(SubscriptionState.LOCKED);
                            }
                        }
                        catalogueAdapter.notifyDataSetChanged();
                    }
                } else {
                    resetCatalogue();
                }
            }
            // Arms a refresh for the next resume; `onPause` or `setNeedToRefresh` can clear it
            // again.
            needToRefresh = true;
        }

        // The timer is created lazily and restarted on every resume, matching `onPause` stopping
        // it.
        if(lessonTimerAvailable()) {
            if (lessonTimer == null) {
                lessonTimer = LessonTimer_.getInstance_(this);
            }
            startLookingForAvailableTime();
        }
    }

    @UiThread
    protected void bindCatalogue(final List<LessonCatalogueCategoryDTO> categories) {
        // Skipped while searching so a late catalogue response cannot replace search results.
        // Example: if the server returns two categories whose lesson lists are empty, the empty
        // view shows and search stays off.
        if (catalogueAdapter != null && !searchHasBegun) {
            boolean shouldShowEmptyView = isEmpty(categories);
            catalogueAdapter.clear();
            catalogueAdapter.addAll(categories);
            catalogueAdapter.notifyDataSetChanged();
            emptyView.setVisibility(shouldShowEmptyView ? View.VISIBLE : View.GONE);
            titleBar.setSearchEnabled(!shouldShowEmptyView);
        }
    }

    /**
     * Returns true for a null or empty list and when no category has a non-empty lesson list. For
     * example, [category with null lessons, category with one lesson] gives false.
     */
    private boolean isEmpty(List<LessonCatalogueCategoryDTO> catalogueCategories) {
        if (catalogueCategories == null || catalogueCategories.isEmpty()) {
            return true;
        }

        for (LessonCatalogueCategoryDTO category : catalogueCategories) {
            if (category != null && category.getCategoryLessons() != null && category.getCategoryLessons().getLessons() != null
                    && !category.getCategoryLessons().getLessons().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Background
    protected void getCatalogueLessons() {
        webServerService.getCatalogue(null, null, null, new Callback<List<LessonCatalogueCategoryDTO>>() {
            @Override
            public void success(List<LessonCatalogueCategoryDTO> lessonCatalogueCategories, Response response) {
                bindCatalogue(lessonCatalogueCategories);
            }

            @Override
            public void failure(RetrofitError error) {
                // The retry callback calls this method again, so each failure can offer a retry
                // until a load succeeds or the screen finishes.
                LessonCatalogueActivity.this.onError(error, () -> {
                    if (!isFinishing()) {
                        getCatalogueLessons();
                    }
                });
            }
        });
    }

    private boolean shouldTooltipShow() {
        return tooltipManager.shouldShow(TooltipType.CATALOGUE);
    }

    private boolean lessonTimerAvailable(){
        // Timer features apply only when a lesson time limit exists and a logged-in user is not
        // pro.
        return hasTimeInLessonsLimit() &&
                app.getCurrentUser() != null && !app.getCurrentUser().isPro();
    }

    /**
     * Must be called after `lessonTimer` is set; `onResume` creates the timer just before calling
     * it.
     */
    private void startLookingForAvailableTime(){
        if(!isFinishing()){
            final LessonTimer.LessonTimerCallback lessonTimerCallback = new LessonTimer.LessonTimerCallback() {
                @Override
                public void provideInitialAvailableTime(String recurringTime) {

                }

                @Override
                public void onSessionRestarted() {
                    if (!isFinishing()) {
                        new Handler().postDelayed(() -> {
                            if (!isFinishing()) {
                                searchHasBegun = false;
                                titleBar.closeAndResetSearch(false);
                                resetCatalogue();
                            }
                        }, 200);
                    }
                }

                @Override
                public void onAvailableTimeTick(String remainingTime) {

                }

                @Override
                public void onRemainingTimeUntilSessionRestartTick(String remainingTime) {

                }
            };

            // Registers the callback under the "catalogue" key; `onPause` and
            // `onProSubscriptionEvent` stop it again.
            lessonTimer.startLookingForRestartTimer(lessonTimerCallback, "catalogue");
        }
    }

    @UiThread
    protected void resetCatalogue() {
        setForLoading();
        searchEmptyView.setVisibility(View.GONE);
        searchHelper.clearSearchKeys();
        titleBar.setSearchEnabled(false);
        searchHasBegun = false;
        getCatalogueLessons();
    }

    private void setForLoading() {
        // Before `init` builds the adapter this does nothing, because the adapter is still null.
        if (catalogueRecycleView != null && catalogueAdapter != null) {
            catalogueRecycleView.removeAllViews();
            catalogueAdapter.clear();
            // Three categories built with the true flag fill the list while the catalogue loads;
            // `bindCatalogue` or `searchResult` later replace them.
            catalogueAdapter.addAll(Arrays.asList(new LessonCatalogueCategoryDTO(true),
                    new LessonCatalogueCategoryDTO(true), new LessonCatalogueCategoryDTO(true)));
            catalogueAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setNeedToRefresh(boolean needToRefresh) {
        this.needToRefresh = needToRefresh;
    }

    /**
     * Switches between label and spinner every time, but animates only when the bar is closed. On
     * opening it grows from its current measured height to `hintViewHeight` over 300 ms.
     */
    private void showHintView(HintType hintType) {
        this.hintType = hintType;
        hintLabel.setVisibility(hintType.equals(HintType.MESSAGE) ? View.VISIBLE : View.GONE);
        hintProgressView.setVisibility(hintType.equals(HintType.MESSAGE) ? View.GONE : View.VISIBLE);
        if (this.hintState.equals(HintState.CLOSED)) {
            setHintViewVisibility(hintView.getMeasuredHeight(), hintViewHeight, HintState.CLOSED);
            this.hintState = HintState.OPENED;
        }
    }

    private void hideHintView() {
        if (this.hintState.equals(HintState.OPENED)) {
            // Shrinks the bar to 0 height. Passing the current `OPENED` state makes the content
            // fade out at the start of the animation.
            setHintViewVisibility(hintView.getMeasuredHeight(), 0, this.hintState);
            this.hintState = HintState.CLOSED;
        }
    }

    /**
     * The `hintState` argument is the state before the change. `CLOSED` means the bar is opening,
     * and its content fades in after the height animation ends. `OPENED` means it is closing, and
     * the content fades out as the animation starts.
     */
    private void setHintViewVisibility(int height, int show, final HintState hintState) {
        ValueAnimator expandAnim = ValueAnimator.ofInt(height, show);

        expandAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = hintView.getLayoutParams();
                // Each frame writes the animated height into the layout params and reassigns them,
                // which makes the bar re-lay out at the new height.
                layoutParams.height = val;
                hintView.setLayoutParams(layoutParams);
            }
        });

        expandAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (hintState.equals(HintState.OPENED)) {
                    AnimationHelper.alphaFadeOutAnimation(hintRoot, FAST_ANIM_DURATION);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (hintState.equals(HintState.CLOSED)) {
                    AnimationHelper.alphaFadeInAnimation(hintRoot, FAST_ANIM_DURATION);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        expandAnim.setDuration(ANIM_DURATION);
        expandAnim.start();
    }
}
