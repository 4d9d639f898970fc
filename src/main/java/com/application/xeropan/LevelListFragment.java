/*
 * Shows a vertical list of thirteen levels built from a fixed static table, marks each as
 * available and current using a map fetched from the server, and routes taps to an island, a popup
 * or a monster lesson. Loading starts in startBinding or onResume through fetchIslands, which runs
 * on a worker thread; on success it stores the map and posts initLevelList to the main thread to
 * rebuild the adapter. A locked level may load a monster lesson through fetchMonster, and its
 * result (LEVELUP_MONSTER) triggers a fresh fetchIslands. The placement test button opens a
 * dialog, then getPlacementTest starts the test, and a RESULT_OK result opens recommendLevel,
 * whose button calls jumpToRecommendedLevel. oldLevel, newLevel and levelChanged record highlight
 * changes that refreshList applies later, and levelsClickable blocks repeated taps until
 * enableClickOnLevel runs.
 */
package com.application.xeropan;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.adapters.LevelRecyclerAdapter;
import com.application.xeropan.adapters.LevelRecyclerAdapter_;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.dkt.SessionManager;
import com.application.xeropan.fallback.models.MapFallbackItemVM;
import com.application.xeropan.fragments.StartFragment;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.game.GameActivity;
import com.application.xeropan.models.DialogItemVM;
import com.application.xeropan.models.UxDialogItemLevel;
import com.application.xeropan.models.UxDialogItemWithIconVM;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.MapDTO;
import com.application.xeropan.models.dto.MapIslandDTO;
import com.application.xeropan.models.enums.ChosenLevel;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.modules.LessonManager;
import com.application.xeropan.modules.tooltip.TooltipManager;
import com.application.xeropan.modules.tooltip.TooltipType;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.RecyclerItemClickListener;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.ux.hud.BottomBarView;
import com.application.xeropan.views.UxMainButtonView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;

import org.jdeferred.impl.DeferredObject;

@EFragment(R.layout.fragment_level_list)
public class LevelListFragment extends XFragment {

    /**
     * Last map from a successful fetchIslands; null before that and after clearLevelList, which is
     * why getMap, mapInitialized and scrollToCurrentLevel test it.
     */
    MapDTO map;

    @ViewById
    CircularProgressView circularProgressView;

    @ViewById
    RelativeLayout root;

    @ViewById
    RecyclerView levelRecyclerView;

    @ViewById
    FrameLayout levelListTooltipContainer;

    @Bean
    SessionManager sessionManager;

    @Bean
    TooltipManager tooltipManager;

    @Bean
    LessonManager lessonManager;

    @Bean
    ResourceManager resourceManager;

    @Bean
    WebServerService webServerService;

    @Bean
    AnalyticsManager analyticsManager;

    @App
    XeropanApplication app;

    /**
     * Created in init, so it is null until the views are bound; getPlacementTest checks for that
     * before using it.
     */
    private SimplePopupHelper simplePopupHelper;
    /**
     * Holds the dialog most recently built by recommendLevel or showPlacementTestDialog.
     */
    private UXDialogManager uxDialogManager;

    /**
     * Island ids of the current and previous highlighted level; refreshList uses them directly as
     * adapter positions.
     */
    private int newLevel;
    private int oldLevel;
    /**
     * Set on a successful fetch so startBinding skips refetching; clearLevelList resets it.
     */
    private boolean isAlreadyInitialized = false;
    /**
     * False on the first onResume, so that resume only arms it; later resumes may refetch.
     */
    private boolean shouldRefresh;
    /**
     * Tap guard: a click clears it and enableClickOnLevel restores it, which happens in init,
     * after the two popup branches and at the start of fetchMonster.
     */
    private boolean levelsClickable = true;
    TitleBar titleBar;
    LevelRecyclerAdapter adapter;
    private RecyclerItemClickListener recyclerItemClickListener;
    /**
     * Set when the highlighted level moves; refreshList consumes it and clears it.
     */
    private boolean levelChanged;

    @ViewById
    protected FrameLayout notchContainer;

    /**
     * Saved with the instance state, so after recreation prepareForNotch can size the container
     * without waiting for a layout pass.
     */
    @InstanceState
    protected int notchSize;

    /**
     * Thirteen entries with ids 0 to 12 in order, so an id is also its index here, which
     * recommendLevel relies on. The list is static, so every instance shares it, and
     * setIsAvailable and setCurrent calls on its items stay in place across fragment instances.
     */
    private static List<MapFallbackItemVM> islands = new ArrayList<MapFallbackItemVM>() {{
        add(new MapFallbackItemVM(0, R.drawable.ic_level_0, R.string.level_code_a1));
        add(new MapFallbackItemVM(1, R.drawable.ic_level_1, R.string.level_code_a1));
        add(new MapFallbackItemVM(2, R.drawable.ic_level_2, R.string.level_code_a2));
        add(new MapFallbackItemVM(3, R.drawable.ic_level_3, R.string.level_code_a2));
        add(new MapFallbackItemVM(4, R.drawable.ic_level_4, R.string.level_code_b1));
        add(new MapFallbackItemVM(5, R.drawable.ic_level_5, R.string.level_code_b1));
        add(new MapFallbackItemVM(6, R.drawable.ic_level_6, R.string.level_code_b2));
        add(new MapFallbackItemVM(7, R.drawable.ic_level_7, R.string.level_code_b2));
        add(new MapFallbackItemVM(8, R.drawable.ic_level_8, R.string.level_code_b2));
        add(new MapFallbackItemVM(9, R.drawable.ic_level_9, R.string.level_code_c1));
        add(new MapFallbackItemVM(10, R.drawable.ic_level_10, R.string.level_code_c1));
        add(new MapFallbackItemVM(11, R.drawable.ic_level_11, R.string.level_code_c1));
        add(new MapFallbackItemVM(12, R.drawable.ic_level_12, R.string.level_code_c1));
    }};

    @ViewById
    protected UxMainButtonView startPlacementTestButton;

    /**
     * Animates the same levelRecyclerView margin that init sets to the negative tooltip offset,
     * moving it from npx back to 0 over 200 ms; for example, npx = -40 reaches 0 in steps such as
     * -40, -20, 0.
     */
    private void animateMarginChange(int npx) {
        final int px = npx;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(px, 0);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator updatedAnimation) {
                int animatedValue = (int) updatedAnimation.getAnimatedValue();
                UiUtils.setMargin(LevelListFragment.this.levelRecyclerView, null,
                        animatedValue, null, null);
            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    /**
     * A stored value of -1 means no level was chosen, so the BEGINNER level is used; the result
     * serves as a scroll position in tutorial state.
     */
    private int getChosenLevel() {
        int chosenLevel = app.getSettings().getChosenLevel();

        return (chosenLevel == -1) ? ChosenLevel.BEGINNER.getLevel() : chosenLevel;
    }

    /**
     * Sizes the notch spacer either at once from the saved notchSize or after the first global
     * layout, when UiUtils can measure the notch.
     */
    private void prepareForNotch() {
        if (notchSize > 0) {
            // Notch height is already known, no need to wait for layout
            notchContainer.getLayoutParams().height = notchSize;
            notchContainer.requestLayout();
        } else {
            // Prepare for hasNotch calculation
            notchContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The callback can arrive after the view is gone, when the injected field is
                    // no longer bound.
                    if (notchContainer == null) {
                        return;
                    }

                    // Removed first so the measurement runs only once, even if the branch below
                    // returns early.
                    notchContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    if (UiUtils.hasNotch(LevelListFragment.this.getXActivity())) {

                        if (notchContainer == null) {
                            return;
                        }

                        // Stored in the instance-state field so later calls take the fast path
                        // above.
                        notchSize = UiUtils.getNotchHeight(getXActivity());
                        notchContainer.getLayoutParams().height = notchSize;
                        notchContainer.requestLayout();
                    }
                }
            });
        }
    }

    /**
     * recommendedLevel indexes the static islands table, so only 0 to 12 are accepted; any other
     * value makes get throw. The dialog button moves straight to that level.
     */
    private void recommendLevel(int recommendedLevel) {
        if (getActivity() == null) {
            return;
        }

        uxDialogManager = new UXDialogManager.Builder()
                .setTitle(getResources().getString(R.string.placement_test_completed_on_level_chooser_title))
                .setMessage(
                        resourceManager.getPlacementTestCompletedOnLevelChooserText(getContext())
                )
                .setNextButtonText(getResources().getString(R.string.placement_test_completed_on_level_chooser_button))
                .addDialogItem(new UxDialogItemLevel(DialogItemVM.DialogItemType.ITEM_LEVEL, islands.get(recommendedLevel).getIslandId(), islands.get(recommendedLevel).getImageResourceId()))
                .setNextButtonListener(sender -> jumpToRecommendedLevel(recommendedLevel))
                .setNextButtonTopMargin(Math.round(getResources().getDimension(R.dimen.Placement_test_popUp_nextButtonTopMargin)))
                .showCloseButton()
                .build();
        simplePopupHelper.showUXDialog(getActivity(), uxDialogManager, true);
    }

    /**
     * Selects the LEARNING tab and opens the island. When showLogin is true and the user is
     * registered, it returns before updating level tracking. Otherwise it records the move; for
     * example, with newLevel 3 and islandId 5 this leaves oldLevel 3, newLevel 5 and levelChanged
     * true, ready for refreshList.
     */
    private void showIsland(int islandId, boolean showLogin) {
        ((GameActivity) getXActivity()).getBottomBar().setSelectedItem(BottomBarView.MenuItem.LEARNING);

        if (showLogin) {
            if (app.getUser_2().isRegistered()) {
                ((GameActivity) getXActivity()).showIsland(islandId);
                return;
            } else {
                ((GameActivity) getXActivity()).showLogin();
            }
        } else {
            ((GameActivity) getXActivity()).showIsland(islandId);
        }

        levelChanged = true;

        // Keeps a negative newLevel from being copied into oldLevel.
        if (newLevel >= 0) {
            oldLevel = newLevel;
        }

        newLevel = islandId;
    }

    /**
     * Back action of the title bar; it opens the island view without a specific id.
     */
    private void showIsland() {
        ((GameActivity) getXActivity()).showIsland();
    }

    /**
     * Runs once the views are injected. The adapter must be attached before the click listener is
     * added, because the listener reads items from it.
     */
    @AfterViews
    void init() {
        // The title bar is a child fragment declared in the layout, so it is looked up rather than
        // created.
        titleBar = (TitleBar) getChildFragmentManager().findFragmentById(R.id.titleBar);
        titleBar.init(getXActivity(), getResources().getString(R.string.LevelListActivity_titleBarText));
        titleBar.setBackListener(v -> showIsland());
        titleBar.hideCoin();

        root.setVisibility(View.VISIBLE);

        simplePopupHelper = new SimplePopupHelper();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getXActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        levelRecyclerView.setLayoutManager(linearLayoutManager);

        // LevelRecyclerAdapter_ is the generated bean class, and getInstance_ supplies the adapter
        // instance.
        adapter = LevelRecyclerAdapter_.getInstance_(getXActivity());
        levelRecyclerView.setAdapter(adapter);

        // The isAdded check keeps a late click from tracking events or building a dialog on a
        // detached fragment.
        startPlacementTestButton.bind(v -> {
            if (isAdded()) {
                analyticsManager.trackEvent(AnalyticsManager.CTAEvent.PLACEMENT_TEST_CLICK);
                showPlacementTestDialog();
            }
        });

        recyclerItemClickListener = new RecyclerItemClickListener(getXActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemTapped(View view, int position) {

            }

            @Override
            public void onItemReleased(View view, int position) {

            }

            @Override
            public void onItemClick(View view, int position) {
                // A negative position means the touch did not land on an item.
                if (position < 0) {
                    return;
                }

                if (!levelsClickable)
                    return;

                // Cleared before branching so a second tap is ignored until a branch calls
                // enableClickOnLevel.
                levelsClickable = false;

                MapFallbackItemVM item = adapter.getItem(position);

                // For a locked level there are three cases: the learnedLanguageIsEnpam message,
                // the level-jump popup when GameActivity asks for it at this position, or loading
                // the island's monster lesson.
                if (!item.isAvailable()) {
                    if (LevelListFragment.this.sessionManager.learnedLanguageIsEnpam()) {
                        // Empty strings are the defaults when the island has no status details or
                        // those details lack a title or message.
                        String title = "";
                        String message = "";

                        if (item.getMapIsland() != null && item.getMapIsland().getStatusDetails() != null) {
                            if (item.getMapIsland().getStatusDetails().getTitle() != null) {
                                title = item.getMapIsland().getStatusDetails().getTitle();
                            }

                            if (item.getMapIsland().getStatusDetails().getMessage() != null) {
                                message = item.getMapIsland().getStatusDetails().getMessage();
                            }
                        }

                        ((GameActivity) getXActivity()).showModuleNotAvailableForEnpamUser(title, message);
                        enableClickOnLevel();
                    } else if (((GameActivity) getXActivity()).shouldShowPopupOnLevelList(position)) {
                        ((GameActivity) getXActivity()).showLevelJumpPopUp();
                        enableClickOnLevel();
                    } else {
                        fetchMonster(item.getIslandId());
                    }
                } else {
                    // An available level opens directly, and its move is recorded for refreshList.
                    showIsland(item.getIslandId(), false);
                }
            }
        });
        levelRecyclerView.addOnItemTouchListener(recyclerItemClickListener);

        // The list starts shifted by the negative tooltip margin while the tooltip container is
        // shown, and the callback given to createTooltip animates that shift back to 0.
        if (shouldTooltipShow()) {
            int npx = Math.round(getResources().getDimension(R.dimen.tooltip_container_negative_margin));
            UiUtils.setMargin(levelRecyclerView, null, npx, null, null);
            levelListTooltipContainer.setVisibility(View.VISIBLE);
            tooltipManager.createTooltip(getContext(), TooltipType.LEVEL_LIST, levelListTooltipContainer, () -> {
                animateMarginChange(npx);
            });
        }

        // The placement test button is hidden for learnedLanguageIsEnpam users, the same condition
        // that suppresses the tooltip.
        if (app.getUser_2().learnedLanguageIsEnpam()) {
            startPlacementTestButton.setVisibility(View.GONE);
        }

        prepareForNotch();
        // Re-enables taps on every view creation, so a guard left cleared by an earlier view does
        // not carry over.
        enableClickOnLevel();
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Posted to the main thread; it returns without effect when the fragment is detached or its
     * views or adapter are not ready.
     */
    @UiThread
    void initLevelList() {
        if (isAdded() && root != null && adapter != null) {
            root.setVisibility(View.VISIBLE);
            root.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            return;
        }

        // Cleared first so repeated fetches replace rows instead of appending duplicates.
        adapter.clear();

        for (MapFallbackItemVM item : islands) {
            // Map entries are keyed "island_" plus the id; for example, item 4 looks up
            // "island_4". Entries with no match are skipped, so the adapter holds only the islands
            // the map contains.
            MapIslandDTO island = map.findMapIsland("island_" + item.getIslandId());

            if (island != null) {
                // In tutorial state every level is made available, whatever the server reports.
                if (!isInTutorialState()) {
                    item.setIsAvailable(island.isAvailable());
                } else {
                    item.setIsAvailable(true);
                }

                item.setMapIsland(island);
                // Marks the current level by comparing the island name with "island_" plus the
                // app's current island; for example, "island_2" is current when getCurrentIsland
                // returns 2.
                item.setCurrent(island.getName().equals("island_" + app.getCurrentIsland()));
                // Both trackers are set to the current island, so no highlight change is pending
                // after a rebuild.
                oldLevel = app.getCurrentIsland();
                newLevel = app.getCurrentIsland();
                adapter.add(item);
            }
        }

        adapter.notifyDataSetChanged();
        levelRecyclerView.setVisibility(View.VISIBLE);

        // Tutorial state scrolls to the chosen level instead of the current island.
        if (!isInTutorialState()) {
            scrollToCurrentLevel();
        } else {
            levelRecyclerView.scrollToPosition(getChosenLevel());
        }
    }

    /**
     * Returns the fragment to its pre-fetch state so the next startBinding fetches again; nothing
     * is reset while the adapter does not exist.
     */
    public void clearLevelList() {
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
            oldLevel = 0;
            newLevel = 0;
            isAlreadyInitialized = false;
            map = null;
        }
    }

    /**
     * Protected hook: subclasses can return true to unlock every level and scroll to the chosen
     * level.
     */
    protected boolean isInTutorialState() {
        return false;
    }

    private boolean shouldTooltipShow() {
        return tooltipManager.shouldShow(TooltipType.LEVEL_LIST)
            && !sessionManager.learnedLanguageIsEnpam();
    }

    /**
     * Refetches only on resumes after the first, when the view exists and GameActivity's pager
     * shows page 0; in every other case it just arms shouldRefresh.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (shouldRefresh && root != null && getXActivity() instanceof GameActivity && ((GameActivity) getXActivity()).getViewPager().getCurrentItem() == 0) {
            fetchIslands(null);
        } else {
            shouldRefresh = true;
        }
    }

    /**
     * Updates the current flag on the static table directly, so it works even before the adapter
     * is rebuilt; for example, newLevel 6 flags only id 6. levelChanged is raised and cleared
     * within this call, so a later refreshList does not repeat the change.
     */
    @UiThread
    public void setUpLevelsAfterMonsterSuccess(int newLevel) {
        levelChanged = true;

        for (MapFallbackItemVM item : islands) {
            item.setCurrent(item.getIslandId() == newLevel);
        }

        if (this.newLevel >= 0) {
            this.oldLevel = this.newLevel;
        }

        this.newLevel = newLevel;

        adapter.notifyDataSetChanged();
        levelChanged = false;
    }

    /**
     * Moves the highlight with two item updates instead of a full rebuild; for example, oldLevel 2
     * and newLevel 3 unflag position 2 and flag position 3. levelChanged is cleared even when the
     * adapter is empty.
     */
    @UiThread
    public void refreshList() {
        if (levelChanged && oldLevel >= 0 && newLevel >= 0) {
            if (adapter != null && adapter.size() != 0) {
                adapter.getItem(oldLevel).setCurrent(false);
                adapter.notifyItemChanged(oldLevel);
                adapter.getItem(newLevel).setCurrent(true);
                adapter.notifyItemChanged(newLevel);
            }

            levelChanged = false;
        }
    }

    /**
     * Uses the current island id as the scroll position and does nothing before a map has loaded.
     */
    public void scrollToCurrentLevel() {
        if (levelRecyclerView != null && map != null) {
            levelRecyclerView.smoothScrollToPosition(app.getCurrentIsland());
        }
    }

    public void enableClickOnLevel() {
        levelsClickable = true;
    }

    /**
     * On the first binding with views present, shows the spinner and starts the fetch; after a
     * successful fetch, isAlreadyInitialized skips this.
     */
    @Override
    public void startBinding() {
        super.startBinding();

        if (!isAlreadyInitialized && isAdded() && circularProgressView != null) {
            circularProgressView.setVisibility(View.VISIBLE);
            fetchIslands(null);
        }
    }

    public boolean mapInitialized() {
        return map != null;
    }

    /**
     * Runs on a worker thread and hands the request to a Retrofit callback. The optional deferred
     * is resolved with the map on success or rejected with the error on failure, so getMap callers
     * learn the outcome.
     */
    @Background
    public void fetchIslands(Deferred deferred) {
        webServerService.getIslandsProgression(new Callback<MapDTO>() {
            @Override
            public void failure(RetrofitError error) {
                // The dialog text is the cause's toString when there is a cause, otherwise empty.
                String errorMessage = error != null && error.getCause() != null ? error.getCause().toString() : "";

                // Without an activity no dialog can be shown, so only the deferred is settled.
                if (getXActivity() == null) {
                    if (deferred != null)
                        deferred.reject(error);
                    return;
                }

                // Retry refetches without the deferred, because that deferred is rejected just
                // below regardless.
                getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (isAdded()) {
                            fetchIslands(null);
                        }
                    }
                }));

                if (deferred != null)
                    deferred.reject(error);
            }

            @Override
            public void success(MapDTO map, Response response) {
                // Returns before touching the deferred, so in this case a caller's promise
                // receives neither resolve nor reject.
                if (!isAdded()) {
                    return;
                }

                isAlreadyInitialized = true;

                if (circularProgressView != null) {
                    circularProgressView.setVisibility(View.GONE);
                }

                LevelListFragment.this.map = map;

                // initLevelList is a @UiThread method, so this posts the rebuild to the main
                // thread.
                if (getXActivity() != null) {
                    LevelListFragment.this.hideXLoading();
                    initLevelList();
                }

                if (deferred != null) {
                    deferred.resolve(map);
                }
            }
        });
    }

    /**
     * Resolves at once with the cached map, or else starts fetchIslands with the deferred, which
     * settles when the request ends.
     */
    public Promise<MapDTO, RetrofitError, Object> getMap() {
        DeferredObject deferred = new DeferredObject<MapDTO, RetrofitError, Object>();

        if (map != null)
            deferred.resolve(map);
        else
            fetchIslands(deferred);

        return deferred.promise();
    }

    /**
     * Shows the loading overlay and re-enables taps before the request, so the list responds again
     * while the lesson loads.
     */
    @Background
    public void fetchMonster(int islandId) {
        showXLoading(300, 0.5F);
        enableClickOnLevel();

        webServerService.getMonsterLesson(islandId, new Callback<LessonDTO>() {
            @Override
            public void failure(RetrofitError error) {
                String errorMessage = error != null && error.getCause() != null ? error.getCause().toString() : "";

                if (getXActivity() == null) {
                    return;
                }

                getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onCancel() {
                        if (isAdded()) {
                            hideXLoading();
                        }
                    }

                    @Override
                    public void onRetry() {
                        if (isAdded()) {
                            fetchMonster(islandId);
                        }
                    }
                }));
            }

            @Override
            public void success(LessonDTO lesson, Response response) {
                // A null or invalid lesson is handled like a network failure, using the lesson's
                // own error message when there is one.
                if (lesson == null || !lesson.isValid()) {
                    String message = lesson != null && lesson.getErrorMessage() != null ? lesson.getErrorMessage() : "";

                    getXActivity().handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                        @Override
                        public void onCancel() {
                            if (isAdded()) {
                                hideXLoading();
                            }
                        }

                        @Override
                        public void onRetry() {
                            if (isAdded()) {
                                fetchMonster(islandId);
                            }
                        }
                    }));
                } else {
                    showMonsterLesson(lesson);
                }
            }
        });
    }

    /**
     * The monster's level is converted to a zero-based index; for example, level 4 becomes 3. The
     * lesson starts for result LEVELUP_MONSTER, and onActivityResult then refetches the map.
     */
    private void showMonsterLesson(LessonDTO lesson) {
        if (getXActivity() instanceof GameActivity) {
            int selectedLevel = lesson.getMonsterInfo().getLevel() - 1;
            ((GameActivity) getXActivity()).setSelectedLevel(selectedLevel);
        }

        hideXLoading();
        ContentActivity_.intent(getActivity()).startFromContentStart(false).lesson(lesson).startForResult(GameActivity.LEVELUP_MONSTER);
    }

    /**
     * Builds a three-item instruction dialog whose button shows the full-screen loading overlay
     * and then loads the test in the background.
     */
    private void showPlacementTestDialog() {
        if (getActivity() == null) {
            return;
        }

        uxDialogManager = new UXDialogManager.Builder()
                .setTitle(getResources().getString(R.string.placement_test_dialog_title))
                .setNextButtonText(getResources().getString(R.string.placement_test_dialog_button))
                .setTitleBottomPadding(Math.round(getResources().getDimension(R.dimen.Placement_test_popUp_titleBottomPadding)))
                .addDialogItem(new UxDialogItemWithIconVM(DialogItemVM.DialogItemType.ITEM_WITH_ICON, resourceManager.getPlacementTestDescriptionInstruction(getContext(), app.getUser_2().getLearnedLanguageCode()), R.drawable.placement_test_target_icon))
                .addDialogItem(new UxDialogItemWithIconVM(DialogItemVM.DialogItemType.ITEM_WITH_ICON, getResources().getString(R.string.placement_test_level_instruction), R.drawable.placement_test_level_icon))
                .addDialogItem(new UxDialogItemWithIconVM(DialogItemVM.DialogItemType.ITEM_WITH_ICON, getResources().getString(R.string.placement_test_time_instruction), R.drawable.placement_test_timer_icon))
                .setNextButtonListener(sender -> {
                    getXActivity().showFullScreenLoading(200, 0.5f);
                    getPlacementTest();
                    analyticsManager.trackEvent(AnalyticsManager.CTAEvent.PLACEMENT_TEST_START);
                }).setNextButtonTopMargin(Math.round(getResources().getDimension(R.dimen.Placement_test_popUp_nextButtonTopMargin)))
                .showCloseButton()
                .build();

        simplePopupHelper.showUXDialog(getActivity(), uxDialogManager, true);
    }

    /**
     * Both outcomes close the open dialogs and hide the full-screen loading overlay. On failure, a
     * retry dialog is also shown; on success, the test starts for result PLACEMENT_TEST_REQUEST.
     */
    @Background
    protected void getPlacementTest() {
        lessonManager.getPlacementTest(app.getUser_2().getLearnedLanguageCode(), new Callback<LessonDTO>() {
            @Override
            public void failure(RetrofitError error) {
                if (!isAdded() || getXActivity() == null || simplePopupHelper == null) {
                    return;
                }

                String errorMessage = error != null && error.getCause() != null ? error.getCause().toString() : "";

                getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (isAdded()) {
                            getPlacementTest();
                        }
                    }
                }));

                simplePopupHelper.closeDialogs();
                getXActivity().hideFullScreenLoading(null, false);
            }

            @Override
            public void success(LessonDTO lesson, Response response) {
                if (!isAdded() || simplePopupHelper == null) {
                    return;
                }

                simplePopupHelper.closeDialogs();
                ContentActivity_
                        .intent(getActivity())
                        .lessonType(LessonType.PLACEMENT_TEST)
                        .lesson(lesson)
                        .title(lesson.getName())
                        .placementTest(true)
                        .startForResult(StartFragment.PLACEMENT_TEST_REQUEST);
                getXActivity().hideFullScreenLoading(null, false);
            }
        });
    }

    /**
     * Closes the recommendation dialog, then opens the level and records the move through
     * showIsland.
     */
    public void jumpToRecommendedLevel(int recommendedLevel) {
        if (simplePopupHelper != null) {
            simplePopupHelper.closeDialogs();
        }

        showIsland(recommendedLevel, false);
    }

    /**
     * Casts the host activity; the result is null while detached, which the null checks above
     * depend on.
     */
    @Override
    public XActivity getXActivity() {
        return (XActivity) getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a monster lesson, the map is refetched so availability and the current level
        // reflect the outcome.
        if (requestCode == GameActivity.LEVELUP_MONSTER) {
            Log.d("activityResult", "activityResult NOW");
            fetchIslands(null);
        } else if (requestCode == StartFragment.PLACEMENT_TEST_REQUEST) {
            // On RESULT_OK, the recommended level comes from the "recommended_level" extra and
            // defaults to 0, the first island, when the extra is missing.
            if (analyticsManager != null && resultCode == Activity.RESULT_OK) {
                analyticsManager.trackEvent(AnalyticsManager.CTAEvent.PLACEMENT_TEST_END);
                recommendLevel(data.getIntExtra("recommended_level", 0));
            } else {
                // Any other result shows a retry dialog only when the "server_error" extra is
                // true; a plain cancel stays silent.
                boolean serverError = false;

                if (data != null) {
                    serverError = data.getBooleanExtra("server_error", false);
                }

                if (serverError) {
                    String errorMessage = getString(R.string.placement_test_error);

                    getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                        @Override
                        public void onRetry() {
                            if (isAdded()) {
                                getPlacementTest();
                            }
                        }
                    }));
                }
            }

            // Hidden for every placement test result, whichever branch ran.
            getXActivity().hideFullScreenLoading(null, false);
        }
    }
}
