/*
 * Shows a set of expression lists as swipeable pages under a tab bar, with a header and a button
 * that starts a practice lesson for the selected tab. init builds two or three list pages
 * depending on tabType, wires the pager, tabs and button, and leaves the button disabled. The
 * first scroll callback moves to the requested tab and binds its page with this fragment as its
 * ExpressionTabController. updateTabBar stores the header counts, fills the tab counters and
 * enables the button. A click checks the selected tab's count, fetches a lesson on a background
 * thread through LessonManager and opens ContentActivity; failures show an error dialog whose
 * retry repeats the step that failed.
 */
package com.application.xeropan.fragments;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import com.application.xeropan.ContentActivity_;
import com.application.xeropan.ExpressionLearnerActivity;
import com.application.xeropan.R;
import com.application.xeropan.adapters.ExpressionLearnerAdapter;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.core.event.FavoriteStatusChangeEvent;
import com.application.xeropan.interfaces.ExpressionTabController;
import com.application.xeropan.models.dto.ExpressionHeaderInfoDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.ExpressionLearnerTab;
import com.application.xeropan.models.enums.ExpressionLearnerType;
import com.application.xeropan.modules.LessonManager;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.uielements.ExpressionLearnerViewPager;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.ExpressionLearnerTabView;
import com.application.xeropan.views.ExpressionLearnerTabView_;
import com.application.xeropan.views.UxMainButtonView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.fragment_expression_learner_details)
public class ExpressionLearnerDetailsFragment extends XFragment implements SmartTabLayout.TabProvider, ExpressionTabController {
    /**
     * Log tag, used only by the page-scroll-state callback.
     */
    private static final String TAG = ExpressionLearnerDetailsFragment.class.getSimpleName();

    @ViewById
    protected SmartTabLayout expressionTabBar;

    @ViewById
    protected RelativeLayout expressionLearnerHeader;

    @ViewById
    protected UxMainButtonView startLessonButton;

    @ViewById
    protected ExpressionLearnerViewPager expressionViewPager;

    /**
     * Decides how many pages exist (two or three) and maps between tabs and page positions through
     * getTabPosition and getTabAtPosition.
     */
    @FragmentArg
    protected ExpressionLearnerType tabType = ExpressionLearnerType.ACTIVE_AND_PASSIVE_EXPRESSIONS;

    @FragmentArg
    protected Integer categoryId;

    /**
     * The tab whose list and button title are shown; starts from the argument and is reassigned on
     * every page change after initialization, and init dereferences it, so it must be set.
     */
    @FragmentArg
    protected ExpressionLearnerTab selectedTab;

    @FragmentArg
    protected String title;

    @Bean
    protected LessonManager lessonManager;

    /**
     * Stays false until initFirstPage runs with a non-negative index; until then page selections
     * are ignored and onResume skips its refresh.
     */
    private boolean tabInitialized;

    private ExpressionLearnerAdapter adapter;

    private FragmentPagerItems pages;

    /**
     * Passed to each list page on bind; cleared the first time tab counters are filled, so later
     * binds carry false.
     */
    private boolean enableTabRefresh = true;
    /**
     * One-shot flag: the next refreshCurrentPage call skips its refresh and clears it.
     */
    private boolean blockTemporaryTabRefresh = false;

    @Bean
    protected WebServerService webServerService;

    /**
     * Null until updateTabBar delivers counts; setButtonState treats null as a count of zero.
     */
    private ExpressionHeaderInfoDTO expressionHeaderInfo;

    /**
     * Jumps the pager to the requested page, marks that tab view selected and binds its list page;
     * a negative index leaves tabInitialized false, so the next scroll callback tries again.
     */
    private void initFirstPage(int firstPage) {
        if (!isAdded()) return;

        if (firstPage >= 0) {
            // Pixel offset of the page, e.g. a 1080 px wide screen and page 2 give 2160.
            int offsetX = UiUtils.getWidth(getContext()) * firstPage;

            if (expressionViewPager != null) {
                expressionViewPager.setCurrentItem(firstPage);
                expressionViewPager.scrollTo(offsetX, 0);
            }

            if (expressionTabBar != null && expressionTabBar.getTabAt(firstPage) != null) {
                ((ExpressionLearnerTabView) expressionTabBar.getTabAt(firstPage)).itemSelected(true);
            }

            if (adapter != null && adapter.getPage(firstPage) != null) {
                ((ExpressionListFragment) adapter.getPage(firstPage)).bind(selectedTab, tabType.getExpressionType(), this, categoryId, enableTabRefresh);
            }

            tabInitialized = true;
        }
    }

    /**
     * Only restyles the button: a selected-tab count below one gets the disabled style. Clicks
     * still reach startButtonClicked, which shows the not-enough popup for that case.
     */
    private void setButtonState() {
        if (!isAdded()) return;

        int expressionCount = 0;

        if (expressionHeaderInfo != null) {
            switch (selectedTab) {
                case UNKNOWN_WORDS:
                    expressionCount = expressionHeaderInfo.getUnknownExpressionCount();
                    break;
                case PASSIVE_WORDS:
                    expressionCount = expressionHeaderInfo.getPassiveExpressionCount();
                    break;
                case ACTIVE_WORDS:
                    expressionCount = expressionHeaderInfo.getActiveExpressionCount();
                    break;
            }
        }

        if (expressionCount < 1) {
            startLessonButton.setDisabledStyle();
        } else {
            startLessonButton.setEnabledStyle();
        }
    }

    private void setButtonTitle(int lastSelectedPosition) {
        if (!isAdded() || null == startLessonButton) return;

        // Compares the previous tab position with the new one, e.g. moving from position 2 to 0
        // slides RIGHT, from 0 to 1 slides LEFT.
        UxMainButtonView.SlideDirection slideDirection = lastSelectedPosition > tabType.getTabPosition(selectedTab) ? UxMainButtonView.SlideDirection.RIGHT : UxMainButtonView.SlideDirection.LEFT;
        startLessonButton.changeTitleWithSlideAnim(this.getResources().getString(selectedTab.getPracticeButtonTitleRes()), slideDirection);

        setButtonState();
    }

    /**
     * Unlike setButtonState, this switches the button's actual enabled state, not just its style.
     */
    private void setStartButtonEnabled(boolean enabled) {
        if (enabled) {
            startLessonButton.enableButton();
        } else {
            startLessonButton.disableButton(false);
        }
    }

    /**
     * Undoes the locking done by startExpressionLerner; does nothing unless both the button and
     * the header are bound.
     */
    private void setUIEnabled() {
        if (null != startLessonButton && null != expressionLearnerHeader) {
            UiUtils.setEnabledAll(expressionLearnerHeader, true);
            expressionViewPager.setSwipeable(true);
            startLessonButton.resetButton();
        }
    }

    private void showNotEnoughExpressionPopUp() {
        if (isExpressionLearnerActivity()) {
            getExpressionLearnerActivity().showNotEnoughExpressionPopUp(startLessonButton, tabType, false);
        }
    }

    /**
     * Picks the count matching the selected tab. Zero opens the not-enough popup. Inside
     * ExpressionLearnerActivity, a lesson timer with no remaining time opens the out-of-time popup
     * and resets the button instead of starting.
     */
    private void startButtonClicked() {
        int expressionCount = 0;

        switch (selectedTab) {
            case UNKNOWN_WORDS:
                expressionCount = expressionHeaderInfo.getUnknownExpressionCount();
                break;
            case PASSIVE_WORDS:
                expressionCount = expressionHeaderInfo.getPassiveExpressionCount();
                break;
            case ACTIVE_WORDS:
                expressionCount = expressionHeaderInfo.getActiveExpressionCount();
                break;
        }

        if (expressionCount < 1) {
            showNotEnoughExpressionPopUp();
        } else {
            if (getContext() instanceof ExpressionLearnerActivity) {
                ExpressionLearnerActivity expressionLearnerActivity = (ExpressionLearnerActivity) getContext();
                if (expressionLearnerActivity.lessonTimerAvailable() && !expressionLearnerActivity.hasTimeToSolveLessons()) {
                    expressionLearnerActivity.showRunOutOfTimeProPopup();
                    startLessonButton.resetButton();
                }else {
                    startExpressionLerner();
                }
            }else {
                startExpressionLerner();
            }

        }
    }

    /**
     * Locks swiping and the header while the request runs so the selected tab cannot change;
     * setUIEnabled or onResume unlocks them.
     */
    private void startExpressionLerner() {
        expressionViewPager.setSwipeable(false);
        UiUtils.setEnabledAll(expressionLearnerHeader, false);
        if (categoryId != null) {
            getExpressionTestByCategory();

        } else {
            getExpressionTest();
        }
    }

    /**
     * Runs off the UI thread. A null lesson opens a retry dialog whose retry refetches only while
     * the fragment is still added; a network failure goes to the RetrofitError overload.
     */
    @Background
    protected void getExpressionTest() {
        if (!isAdded()) return;

        lessonManager.getExpressionTest(tabType.getExpressionType().getKey(), selectedTab.getExpressionGroup().getKey(), new Callback<LessonDTO>() {
            @Override
            public void success(LessonDTO lessonDTO, Response response) {
                if (lessonDTO != null) {
                    showExpressionLearner(lessonDTO);
                } else {
                    handleError(getResources().getString(R.string.lesson_null_error), () -> {
                        if (isAdded()) {
                            getExpressionTest();
                        }
                    });
                }
            }

            @Override
            public void failure(RetrofitError error) {
                handleError(error, () -> getExpressionTest());
            }
        });
    }

    /**
     * Same flow as getExpressionTest, but the request also carries categoryId.
     */
    @Background
    protected void getExpressionTestByCategory() {
        if (!isAdded()) return;

        lessonManager.getExpressionTestByCategory(tabType.getExpressionType().getKey(), selectedTab.getExpressionGroup().getKey(), categoryId, new Callback<LessonDTO>() {
            @Override
            public void success(LessonDTO lessonDTO, Response response) {
                if (lessonDTO != null) {
                    showExpressionLearner(lessonDTO);
                } else {
                    handleError(getResources().getString(R.string.lesson_null_error), () -> {
                        if (isAdded()) {
                            getExpressionTestByCategory();
                        }
                    });
                }
            }

            @Override
            public void failure(RetrofitError error) {
                handleError(error, () -> getExpressionTestByCategory());
            }
        });
    }

    /**
     * Re-enables the UI first so the user is not left locked after a failure. A null error falls
     * through to the string overload with a generic message.
     */
    @UiThread
    void handleError(RetrofitError error, SimpleSuccessCallback retryCallback) {
        if (!isAdded()) return;
        if (null != error) {
            setUIEnabled();
            if (getActivity() != null && isXActivityInstance()) {
                // The dialog text is the cause's toString, or empty when the error has no cause.
                String errorMessage = null != error.getCause() ? error.getCause().toString() : "";
                getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (isAdded()) {
                            retryCallback.success();
                        }
                    }
                }));
            }
        } else {
            handleError(getResources().getString(R.string.unkonown_error_in_expression_learner_details_fragment), retryCallback);
        }
    }

    /**
     * Runs after the views are injected; setCustomTabView must come before setViewPager, which
     * builds the tab views through createTabView.
     */
    @AfterViews
    protected void init() {
        expressionTabBar.setCustomTabView(this);

        if (getXActivity() instanceof ExpressionLearnerActivity) {
            getXActivity().getTitleBar().setShadowInvisible(true);
            if (null != title && !title.isEmpty()) {
                getXActivity().getTitleBar().setTitle(title);
            }
        }

        // Active/passive gets two list pages, category and favourite get three; an offscreen limit
        // of 2 keeps all three pages alive, so getPage can return each of them.
        switch (tabType) {
            case ACTIVE_AND_PASSIVE_EXPRESSIONS:
                pages = FragmentPagerItems.with(getActivity()).add(ExpressionListFragment.class.getSimpleName(), ExpressionListFragment_.class).add(ExpressionListFragment.class.getSimpleName(), ExpressionListFragment_.class).create();
                break;
            case CATEGORY_EXPRESSIONS:
            case FAVOURITE_EXPRESSIONS:
                pages = FragmentPagerItems.with(getActivity()).add(ExpressionListFragment.class.getSimpleName(), ExpressionListFragment_.class).add(ExpressionListFragment.class.getSimpleName(), ExpressionListFragment_.class).add(ExpressionListFragment.class.getSimpleName(), ExpressionListFragment_.class).create();

                expressionViewPager.setOffscreenPageLimit(2);
                break;
        }

        // Built from the child fragment manager, so the list pages belong to this fragment.
        adapter = new ExpressionLearnerAdapter(getChildFragmentManager(), pages);

        expressionViewPager.setSwipeable(true);
        expressionViewPager.setAdapter(adapter);
        expressionTabBar.setViewPager(expressionViewPager);

        // One indicator color per tab, indexed by page position.
        int[] colors = new int[tabType.getTabsSize()];

        for (int i = 0; i < tabType.getTabsSize(); i++) {
            colors[i] = getResources().getColor(tabType.getTabAtPosition(i).getColorRes());
        }

        expressionTabBar.setSelectedIndicatorColors(colors);

        expressionTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The first scroll callback after the adapter is set runs the initial positioning;
                // later callbacks do nothing once tabInitialized is true.
                if (!tabInitialized) {
                    int firstPageIndex = tabType.getTabPosition(selectedTab);
                    initFirstPage(firstPageIndex);
                }
            }

            @Override
            public void onPageSelected(int i) {
                if (tabInitialized) {
                    // The old position is read before selectedTab is reassigned so setButtonTitle
                    // can choose the slide direction.
                    int lastTabPosition = tabType.getTabPosition(selectedTab);
                    selectedTab = tabType.getTabAtPosition(i);

                    for (int j = 0; j < adapter.getCount(); j++) {
                        ((ExpressionLearnerTabView) expressionTabBar.getTabAt(j)).itemSelected(j == i);
                    }

                    setButtonTitle(lastTabPosition);

                    // Each newly selected page is bound again with the new tab and the current
                    // enableTabRefresh value.
                    if (adapter != null && tabType != null && tabType.getExpressionType() != null && adapter.getPage(i) != null) {
                        ((ExpressionListFragment) adapter.getPage(i)).bind(selectedTab, tabType.getExpressionType(), ExpressionLearnerDetailsFragment.this, categoryId, enableTabRefresh);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                Log.d(TAG, "onPageSelected: ");
            }
        });

        // The button starts with the initial tab's title and stays disabled until updateTabBar
        // supplies counts.
        startLessonButton.bind(this.getResources().getString(selectedTab.getPracticeButtonTitleRes()), v -> startButtonClicked());

        setStartButtonEnabled(false);
    }

    /**
     * Forwards the changed expression to the page of the selected tab only; events arrive only
     * between onStart and onStop, when the fragment is registered.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onFavoriteStatusChangeEvent(FavoriteStatusChangeEvent event) {
        int position = tabType.getTabPosition(selectedTab);

        ((ExpressionListFragment)adapter.getPage(position)).updateExpressionItem(event.getExpression());
    }


    /**
     * On return, for example from the lesson screen, the UI is unlocked and the button disabled
     * again until fresh header counts arrive, then the current page reloads.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (tabInitialized) {
            setUIEnabled();
            setStartButtonEnabled(false);
            int firstPageIndex = tabType.getTabPosition(selectedTab);
            refreshCurrentPage(firstPageIndex);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ServiceBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ServiceBus.unregister(this);
    }

    /**
     * Reloads the given page and flags every page to reload later with newer data. A pending
     * blockTemporaryTabRefresh skips all of this once, and the flag is cleared on every call.
     */
    protected void refreshCurrentPage(int position) {
        if (adapter != null && adapter.getPage(position) != null && !blockTemporaryTabRefresh) {
            ((ExpressionListFragment)adapter.getPage(position)).refresh();

            //marks every page to reload with the newer data
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getPage(i) != null) {
                    ((ExpressionListFragment)adapter.getPage(i)).needToRefresh();
                }
            }
        }
        blockTemporaryTabRefresh = false;
    }

    /**
     * A valid lesson with tests opens ContentActivity with request code 2000, marked as an
     * unknown-expression exercise only for the category type on the unknown-words tab. An empty
     * test list shows the not-enough popup. An invalid lesson shows its error message, and retry
     * runs this method again with the same lesson.
     */
    @UiThread
    void showExpressionLearner(LessonDTO lessonDTO) {
        if (!isAdded()) return;

        if (lessonDTO.isValid()) {
            if (null != lessonDTO.getExpressionTests() && lessonDTO.getExpressionTests().size() != 0) {
                boolean unknownExpressionTab = this.tabType != null && this.selectedTab != null && this.tabType.equals(ExpressionLearnerType.CATEGORY_EXPRESSIONS) && this.selectedTab.equals(ExpressionLearnerTab.UNKNOWN_WORDS);
                ContentActivity_.intent(this).lesson(lessonDTO).unknownExpressionExercise(unknownExpressionTab).startForResult(2000);

                // Resets the button half a second after the launch, only if the fragment is still
                // added.
                new Handler().postDelayed(() -> {
                    if (isAdded()) {
                        startLessonButton.resetButton();
                    }
                }, 500);
            } else {
                showNotEnoughExpressionPopUp();
            }
        } else {
            handleError(lessonDTO.getErrorMessage(), () -> {
                if (isAdded()) {
                    showExpressionLearner(lessonDTO);
                }
            });
        }
    }

    /**
     * Ignores null counts or a missing tab bar; otherwise stores the counts, enables the button
     * and refreshes the counters and button style.
     */
    @Override
    public void updateTabBar(ExpressionHeaderInfoDTO expressionHeaderInfoDTO) {
        if (expressionHeaderInfoDTO != null && expressionTabBar != null) {
            this.expressionHeaderInfo = expressionHeaderInfoDTO;
            setStartButtonEnabled(true);
            updateTabCounters(expressionHeaderInfoDTO);
            setButtonState();
        }
    }

    /**
     * Counters go by page position: active/passive shows passive then active; category and
     * favourite show unknown, passive, active.
     */
    protected void updateTabCounters(ExpressionHeaderInfoDTO expressionHeaderInfoDTO) {
        enableTabRefresh = false;
        switch (tabType) {
            case ACTIVE_AND_PASSIVE_EXPRESSIONS:
                ((ExpressionLearnerTabView) expressionTabBar.getTabAt(0)).setTabCounter(expressionHeaderInfoDTO.getPassiveExpressionCount());
                ((ExpressionLearnerTabView) expressionTabBar.getTabAt(1)).setTabCounter(expressionHeaderInfoDTO.getActiveExpressionCount());
                break;
            case CATEGORY_EXPRESSIONS:
            case FAVOURITE_EXPRESSIONS:
                ((ExpressionLearnerTabView) expressionTabBar.getTabAt(0)).setTabCounter(expressionHeaderInfoDTO.getUnknownExpressionCount());
                ((ExpressionLearnerTabView) expressionTabBar.getTabAt(1)).setTabCounter(expressionHeaderInfoDTO.getPassiveExpressionCount());
                ((ExpressionLearnerTabView) expressionTabBar.getTabAt(2)).setTabCounter(expressionHeaderInfoDTO.getActiveExpressionCount());
                break;
        }
    }

    /**
     * Unlocks the UI and shows an error dialog only when hosted by an XActivity; retry runs only
     * while the fragment is still added.
     */
    @UiThread
    void handleError(String message, SimpleSuccessCallback retryCallback) {
        if (!isAdded()) return;
        setUIEnabled();
        if (getActivity() != null && isXActivityInstance()) {
            getXActivity().handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                @Override
                public void onRetry() {
                    if (isAdded()) {
                        retryCallback.success();
                    }
                }
            }));
        }
    }



    private ExpressionLearnerActivity getExpressionLearnerActivity() {
        return (ExpressionLearnerActivity) getActivity();
    }

    private boolean isExpressionLearnerActivity() {
        return getActivity() instanceof ExpressionLearnerActivity;
    }

    private boolean isXActivityInstance() {
        return getActivity() instanceof XActivity;
    }

    /**
     * Builds each tab from the tab at that position, also passing the total tab count.
     */
    @Override
    public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
        return ExpressionLearnerTabView_.build(getContext(), tabType.getTabAtPosition(position), tabType.getTabsSize());
    }

    /**
     * Makes the next refreshCurrentPage call, such as the one in onResume, skip its reload.
     */
    public void setBlockTemporaryTabRefresh(){
        this.blockTemporaryTabRefresh = true;
    }

}
