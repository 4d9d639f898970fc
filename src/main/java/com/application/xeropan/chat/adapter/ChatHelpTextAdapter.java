/*
 * Adapter for the chat-bot help texts: it builds one ChatHelpItemView per ChatHelpTextModel
 * through the generated ChatHelpItemView_ factory and binds each row with a PositionInfo that
 * marks whether it is the first or the last row.
 */
package com.application.xeropan.chat.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.adapters.RecyclerViewAdapterBase;
import com.application.xeropan.chat.model.ChatHelpTextModel;
import com.application.xeropan.chat.view.ChatHelpItemView;
import com.application.xeropan.chat.view.ChatHelpItemView_;
import com.application.xeropan.models.PositionInfo;
import com.application.xeropan.views.ViewWrapper;

/**
 * The help texts (model answers) under the chat-bot thread. A tapped text is posted as a
 * SelectModelAnswerEvent by its view.
 */
public class ChatHelpTextAdapter extends RecyclerViewAdapterBase<ChatHelpTextModel, ChatHelpItemView> {

    @Override
    protected ChatHelpItemView onCreateItemView(ViewGroup parent, int viewType) {
        ChatHelpItemView view = ChatHelpItemView_.build(parent.getContext());
        // Both dimensions wrap content, so each row takes only the size of its own text.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<ChatHelpItemView> holder, int position) {
        boolean first = position == 0;
        // With three items, position 0 is first and 2 is last; with a single item, position 0 is
        // both.
        boolean last = position == size() - 1;
        holder.getView().bind(getItem(position), new PositionInfo(position, first, last, first, last));
    }
}
