/*
 * Shows the chatbot lesson groups for one level in a vertical RecyclerView. A shimmer placeholder
 * list is displayed until the data arrives. After the views exist, init() sets up the adapter and
 * the empty view, subscribes to ChatBotGroupDataProvider for the level and starts loading. The
 * provider calls onDataRefreshed, which passes the model to bind(). bind() fills the adapter,
 * stops the shimmer and shows the empty view when there are no groups. onDetach unsubscribes using
 * the same level.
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
import com.application.xeropan.adapters.LessonRecyclerAdapter;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.dto.ChatBotGroupDTO;
import com.application.xeropan.models.dto.ChatBotGroupsDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.LessonGroupDTO;
import com.application.xeropan.modules.ChatBotGroupDataProvider;
import com.application.xeropan.tests.view.GrammarSearchEmptyView;
import com.application.xeropan.utils.ShimmerLoader;
import com.application.xeropan.utils.SimplePopupHelper;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_chatbot_list)
public class ChatBotListFragment extends Fragment implements ChatBotGroupDataProvider.ChatBotUpdateSubscriber {

    @ViewById
    RecyclerView lessonsRecyclerView;

    @ViewById
    ShimmerFrameLayout shimmerLayout;

    /**
     * Stays -1 unless the "level" argument is supplied; isSearchResult treats -1 as the search
     * case.
     */
    @FragmentArg
    int level = -1;

    /**
     * True once real data has been bound; the shimmer's onLoading sets it back to false.
     */
    private boolean isBound = false;

    private ShimmerLoader shimmerLoader;
    private SimplePopupHelper simplePopupHelper;

    @Bean
    ChatBotGroupDataProvider chatBotDataProvider;
    @ViewById
    GrammarSearchEmptyView emptyView;
    LessonRecyclerAdapter adapter;

    private ChatBotGroupsDTO model;

    /**
     * Builds one group with an empty title and five empty LessonDTO entries, giving the adapter
     * rows to draw while the shimmer runs.
     */
    private List<LessonGroupDTO> provideMockData() {
        List<LessonGroupDTO> result = new ArrayList<>();
        List<LessonDTO> list = new ArrayList<>();
        list.add(new LessonDTO());
        list.add(new LessonDTO());
        list.add(new LessonDTO());
        list.add(new LessonDTO());
        list.add(new LessonDTO());
        result.add(new LessonGroupDTO("", list));

        return result;
    }


    @UiThread
    public void bind(ChatBotGroupsDTO model) {
        // Kept so the latest group list is available after the call; bind depends on adapter and
        // shimmerLoader having been created in init().
        this.model = model;
        isBound = true;
        if (model.getChatbotGroups() != null) {
            for (ChatBotGroupDTO group : model.getChatbotGroups()) {
                // Each group's lessons are passed to ClassRoomDataHolder before the adapter sees
                // them, so the list is rendered after that step.
                ClassRoomDataHolder.setAssignmentForLessonGroups(group.getLessons());
            }
        }
        // The double cast through List<?> lets the group list be handed to the adapter's
        // LessonGroupDTO API; no elements are converted.
        adapter.refreshData((List<LessonGroupDTO>) (List<?>) model.getChatbotGroups());
        shimmerLoader.stopLoading();
        // A null or empty group list shows the empty view and anything else hides it. The null
        // checks on emptyView cover a bind that arrives after the view has been destroyed.
        if ((model.getChatbotGroups() == null || model.getChatbotGroups().isEmpty()) && emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @AfterViews
    void init() {
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        lessonsRecyclerView.setLayoutManager(llm);

        simplePopupHelper = new SimplePopupHelper();

        // Starts with an empty list; the data arrives later through refreshData in bind() or in
        // the shimmer's onLoading.
        adapter = new LessonRecyclerAdapter(getContext(), new ArrayList<LessonGroupDTO>());
        adapter.setMode(LessonListActivity.Mode.CHAT_BOT_LESSONS);
        lessonsRecyclerView.setAdapter(adapter);

        // Registers for the current level; onDetach must use the same level to remove this
        // subscriber.
        chatBotDataProvider.subscribeTo(level, this);
        emptyView.setEmptyIcon(getResources().getDrawable(R.drawable.ic_empty_teach_bot_list));
        emptyView.setText(null, getResources().getString(R.string.empty_chatbot_list_text));
        emptyView.setOnEmptyTeachBotList();

        // Turning off change animations stops rows from cross-fading each time refreshData updates
        // them in place.
        RecyclerView.ItemAnimator itemAnimator = lessonsRecyclerView.getItemAnimator();
        if (itemAnimator != null && itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        shimmerLoader = new ShimmerLoader(shimmerLayout) {
            @Override
            protected void onLoaded() {

            }

            @Override
            protected void onLoading() {
                // Starting a load marks the fragment unbound and swaps in the five-row placeholder
                // list until bind() replaces it.
                isBound = false;
                adapter.refreshData(provideMockData());
            }
        };

        // Needs shimmerLoader to be assigned, so this call has to stay after its creation.
        loading();

    }

    @Override
    public void onDataRefreshed(int modelId, ChatBotGroupsDTO model) {
        Log.d("GRAMMAR_BINDING", modelId + " refreshed!");
        bind(model);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (chatBotDataProvider != null) {
            // The null check skips unsubscribing when the bean was never injected.
            chatBotDataProvider.unSubscribeFrom(level, this);
        }
    }

    @UiThread
    void refreshUi() {
        // Assumes the host activity is an XActivity; only a GrammarActivity host is also asked to
        // fetch the page for this level.
        getXActivity().hideXLoading();
        if (getXActivity() instanceof GrammarActivity) {
            ((GrammarActivity)getXActivity()).fetchPage(level);
        }
    }

    private boolean isSearchResult() {
        return level == -1;
    }

    protected XActivity getXActivity() {
        return ((XActivity) getActivity());
    }

    public void loading() {
        shimmerLoader.startLoading();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
