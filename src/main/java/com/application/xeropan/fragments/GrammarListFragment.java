/*
 * Shows grammar lessons in a vertical RecyclerView, either for one level or as search results,
 * chosen by whether the level argument is still -1. init sets up the adapter, subscribes to
 * GrammarDataProvider for the level or for search, and starts a shimmer loader that fills the
 * adapter with empty LessonDTO rows. The provider later calls onDataRefreshed, and bind replaces
 * those rows with real lessons, toggles the empty view and stops the shimmer. onDetach ends the
 * level subscription. The hosting activity must be an XActivity for refreshUi to work.
 */
package com.application.xeropan.fragments;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.application.xeropan.GrammarActivity;
import com.application.xeropan.LessonListActivity;
import com.application.xeropan.R;
import com.application.xeropan.adapters.GrammarRecyclerAdapter_;
import com.application.xeropan.adapters.LessonRecyclerAdapter;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.interfaces.ILessonAdapter;
import com.application.xeropan.models.dto.GrammarsDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.LessonGroupDTO;
import com.application.xeropan.modules.GrammarDataProvider;
import com.application.xeropan.tests.view.GrammarSearchEmptyView;
import com.application.xeropan.utils.ShimmerLoader;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UiUtils;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_grammar_list)
public class GrammarListFragment extends Fragment implements GrammarDataProvider.GrammarUpdateSubscriber {

    /**
     * Stays -1 unless the arguments carry a level; -1 selects search mode everywhere through
     * isSearchResult.
     */
    @FragmentArg
    int level = -1;
    @ViewById
    RecyclerView lessonsRecyclerView;
    @ViewById
    ShimmerFrameLayout shimmerLayout;
    @ViewById
    GrammarSearchEmptyView emptyView;
    @Bean
    GrammarDataProvider grammarDataProvider;
    /**
     * When true, init applies a negative margin to the list; resetDefaultMargin sets that same
     * side back to 0.
     */
    @FragmentArg
    boolean tooltipOnScreen;
    /**
     * GrammarRecyclerAdapter_ in level mode and LessonRecyclerAdapter in search mode; both are
     * cast to ILessonAdapter for refreshData.
     */
    RecyclerView.Adapter adapter;
    private boolean isBound = false;

    private SimplePopupHelper simplePopupHelper;
    private ShimmerLoader shimmerLoader;

    /**
     * Wraps the five empty lessons in a single group, because the search adapter receives
     * LessonGroupDTO lists rather than plain lessons.
     */
    private List<LessonGroupDTO> provideMockDataForSearch() {
        List<LessonGroupDTO> mocks = new ArrayList<>();
        mocks.add(new LessonGroupDTO(provideMockData()));
        return mocks;
    }

    /**
     * In level mode the lessons go to the adapter as they are. In search mode they are grouped by
     * level, and each group is titled from the string resource named mapName_island_ plus the
     * level; lessons a, b, c with levels 2, 2, 5 give two groups, [a, b] and [c]. Group order
     * follows HashMap iteration and is not sorted here.
     */
    @UiThread
    public void bind(GrammarsDTO grammar) {
        isBound = true;
        if (!isSearchResult()) {
            ClassRoomDataHolder.setAssignmentForLessonGroups(grammar.getLessons());
            ((ILessonAdapter) adapter).refreshData(grammar.getLessons());
        } else {
            Map<Integer, List<LessonDTO>> groupedLessons = new HashMap<>();
            for (LessonDTO lesson : grammar.getLessons()) {
                // A level seen for the first time gets a new list before the lesson is added.
                if (groupedLessons.get(lesson.getLevel()) == null) {
                    groupedLessons.put(lesson.getLevel(), new ArrayList<LessonDTO>());
                }
                groupedLessons.get(lesson.getLevel()).add(lesson);
            }
            List<LessonGroupDTO> groupDTOList = new ArrayList<>();
            for (Map.Entry<Integer, List<LessonDTO>> entry : groupedLessons.entrySet()) {
                groupDTOList.add(new LessonGroupDTO(getResources().getString(UiUtils.getStringResName(getContext(), "mapName_island_" + entry.getKey())), entry.getValue()));
            }
            ClassRoomDataHolder.setAssignmentForLessonGroups(grammar.getLessons());
            ((ILessonAdapter) adapter).refreshData(groupDTOList);
        }
        // The view fields can be null if this runs after the view was destroyed, so visibility
        // changes only while both exist.
        if (emptyView != null && lessonsRecyclerView != null) {
            // An empty result hides the list and shows the empty-state view; any items restore the
            // list.
            if (adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                lessonsRecyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                lessonsRecyclerView.setVisibility(View.VISIBLE);
            }
        }

        shimmerLoader.stopLoading();

    }

    /**
     * Runs after the view fields are bound. The adapter choice and the subscription both depend on
     * isSearchResult, so level must be set before this point.
     */
    @AfterViews
    void init() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        lessonsRecyclerView.setLayoutManager(linearLayoutManager);
        simplePopupHelper = new SimplePopupHelper();
        if (!isSearchResult()) {
            adapter = GrammarRecyclerAdapter_.getInstance_(getContext());
            grammarDataProvider.subscribeTo(level, this);
        } else {
            adapter = new LessonRecyclerAdapter(getContext(), new ArrayList<>());
            ((LessonRecyclerAdapter)adapter).setMode(LessonListActivity.Mode.GRAMMAR_LESSONS);
            ((LessonRecyclerAdapter)adapter).setSearchResult(true);
            grammarDataProvider.subscribeToSearch(this);
        }
        lessonsRecyclerView.setAdapter(adapter);
        RecyclerView.ItemAnimator animator = lessonsRecyclerView.getItemAnimator();
        // Turning off change animations avoids the item fade when refreshData replaces the loading
        // rows in place.
        if (animator != null && animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        // The margin value comes from a negative dimension resource and is applied to one side of
        // the list only.
        if (tooltipOnScreen) {
            int margin = Math.round(getResources().getDimension(R.dimen.tooltip_container_negative_margin));
            UiUtils.setMargin(lessonsRecyclerView, null, margin, null, null);
        }

        emptyView.setEmptyIcon(getResources().getDrawable(R.drawable.ic_empty_teach_bot_list));
        emptyView.setText(null, getResources().getString(R.string.empty_grammar_level_text));
        emptyView.setOnEmptyTeachBotList();


        // Each time loading starts, the adapter is refilled with empty rows matching the mode.
        // onLoaded does nothing, because bind both fills the data and stops the loader.
        shimmerLoader = new ShimmerLoader(shimmerLayout) {
            @Override
            protected void onLoading() {
                isBound = false;
                if (!isSearchResult()) {
                    ((ILessonAdapter) adapter).refreshData(provideMockData());
                } else {
                    ((ILessonAdapter) adapter).refreshData(provideMockDataForSearch());
                }
            }

            @Override
            protected void onLoaded() {

            }
        };

        // Starts the shimmer at once, so the empty rows show until the provider delivers data.
        loading();
    }

    /**
     * Provider callback; the level parameter is only logged, and bind does the real work.
     */
    @Override
    public void onDataRefreshed(int level, GrammarsDTO grammars) {
        Log.d("GRAMMAR_BINDING", level + " refreshed!");
        bind(grammars);
    }

    /**
     * Unsubscribes using the level field, so level must not change after init has subscribed.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (grammarDataProvider != null)
            grammarDataProvider.unSubscribeFrom(level, this);
    }

    /**
     * Hides the activity's loading overlay, then asks a GrammarActivity host to fetch the page for
     * this level; other XActivity hosts only get the overlay hidden.
     */
    @UiThread
    void refreshUi() {
        getXActivity().hideXLoading();
        if (getXActivity() instanceof GrammarActivity) {
            ((GrammarActivity) getXActivity()).fetchPage(level);
        }
    }

    public void resetDefaultMargin() {
        if (lessonsRecyclerView != null) {
            UiUtils.setMargin(lessonsRecyclerView, null, 0, null, null);
        }
    }

    /*Helper methods*/
    private boolean isSearchResult() {
        return level == -1;
    }

    private List<LessonDTO> provideMockData() {
        return Arrays.asList(
                new LessonDTO(),
                new LessonDTO(),
                new LessonDTO(),
                new LessonDTO(),
                new LessonDTO()
        );
    }

    public GrammarDataProvider getGrammarDataProvider() {
        return grammarDataProvider;
    }

    /*Protected methods*/
    protected XActivity getXActivity() {
        // Casts the host, so an activity that is not an XActivity throws ClassCastException here.
        return (XActivity) getActivity();
    }

    /*Public*/

    public void loading() {
        // Requires init to have created shimmerLoader; called earlier, this throws
        // NullPointerException.
        shimmerLoader.startLoading();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
