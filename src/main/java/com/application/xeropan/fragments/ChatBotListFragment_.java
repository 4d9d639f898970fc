/*
 * Subclass of ChatBotListFragment that reads the level argument, obtains the
 * ChatBotGroupDataProvider instance and looks up the three views before calling the base init().
 * bind() and refreshUi() are overridden to post the base implementations to the UI thread through
 * UiThreadExecutor, so the provider can call bind from any thread. View references are cleared in
 * onDestroyView. Instances come from builder().level(n).build().
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ChatBotGroupsDTO;
import com.application.xeropan.modules.ChatBotGroupDataProvider_;
import com.application.xeropan.tests.view.GrammarSearchEmptyView;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatBotListFragment_
    extends ChatBotListFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Bundle key shared by the builder's level() setter and injectFragmentArguments_.
     */
    public final static String LEVEL_ARG = "level";

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public static ChatBotListFragment_.FragmentBuilder_ builder() {
        return new ChatBotListFragment_.FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier while init_ registers the listener, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before super.onCreate, so level is already set when the base class
        // starts.
        injectFragmentArguments_();
        // The provider is fetched with the activity as context before any view exists, so init()
        // can subscribe to it.
        chatBotDataProvider = ChatBotGroupDataProvider_.getInstance_(getActivity());
    }


    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing bundle or key leaves level at its default of -1.
        if (args_ != null) {
            if (args_.containsKey(LEVEL_ARG)) {
                level = args_.getInt(LEVEL_ARG);
            }
        }
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_chatbot_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing these references makes the emptyView null checks in bind() take effect after
        // the view is gone.
        lessonsRecyclerView = null;
        shimmerLayout = null;
        emptyView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lessonsRecyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.lessonsRecyclerView);
        shimmerLayout = (ShimmerFrameLayout) hasViews.internalFindViewById(R.id.shimmerLayout);
        emptyView = (GrammarSearchEmptyView) hasViews.internalFindViewById(R.id.emptyView);
        // Calls init() only after the three views are assigned, since it uses each of them
        // directly.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which runs the view lookup and then init().
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void bind(final ChatBotGroupsDTO model) {
        // Posts the base bind with no delay and an empty id, so adapter and view updates run on
        // the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatBotListFragment_.super.bind(model);
            }
        }, 0);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        // Returns null when there is no content view, before onCreateView or after onDestroyView.
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    void refreshUi() {
        // Same UI-thread posting as bind, for the base refreshUi.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatBotListFragment_.super.refreshUi();
            }
        }, 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ChatBotListFragment_.FragmentBuilder_, ChatBotListFragment> {

        @Override
        public ChatBotListFragment build() {
            ChatBotListFragment_ fragment_ = new ChatBotListFragment_();
            // args holds whatever level() stored; injectFragmentArguments_ reads it back in
            // onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ChatBotListFragment_.FragmentBuilder_ level(int level) {
            // Stores the level under LEVEL_ARG; returning this lets calls be chained before
            // build().
            args.putInt(LEVEL_ARG, level);
            return this;
        }
    }

}
