/*
 * Fragment that inflates fragment_chat_bot_selector and gives its injected RecyclerView a
 * top-to-bottom linear layout.
 */
package com.application.xeropan.chat.fragment;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The list of chat bots to pick from (rows are ChatBotSelectorItemView).
 */
@EFragment(R.layout.fragment_chat_bot_selector)
public class ChatBotSelectorFragment extends Fragment {

    @ViewById
    RecyclerView recyclerView;

    /**
     * Runs after AndroidAnnotations has injected the views, so recyclerView is non-null here but
     * would still be null in the constructor.
     */
    @AfterViews
    void init() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }
}
