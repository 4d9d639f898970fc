/*
 * Extends ChatBotSelectorFragment with AndroidAnnotations view binding. During onCreate it
 * registers itself on its own notifier, and onCreateView keeps or inflates the content view.
 * onViewCreated then fires that notifier, which calls onViewChanged to look up recyclerView inside
 * the view and run init(). onDestroyView drops both view references, so the binding repeats for
 * each new view. The builder creates the fragment with its arguments.
 */
package com.application.xeropan.chat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatBotSelectorFragment_
    extends ChatBotSelectorFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier for the duration of init_ makes the registration
        // attach to it rather than to the global one. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent may supply its own view; the default layout is inflated only when it returns
        // null.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_chat_bot_selector, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        recyclerView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after onViewCreated, so contentView_ is set and the lookup can find the view;
        // init() can rely on recyclerView being bound.
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        init();
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChatBotSelectorFragment_.FragmentBuilder_ builder() {
        return new ChatBotSelectorFragment_.FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, when there is no content view
        // to search.
        return (T)((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ChatBotSelectorFragment_.FragmentBuilder_, ChatBotSelectorFragment>
    {


        @Override
        public ChatBotSelectorFragment build() {
            ChatBotSelectorFragment_ fragment_ = new ChatBotSelectorFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
