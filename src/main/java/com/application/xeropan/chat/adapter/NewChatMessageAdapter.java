package com.application.xeropan.chat.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.adapters.RecyclerViewAdapterBase;
import com.application.xeropan.chat.model.ChatMessage;
import com.application.xeropan.chat.model.ChatThreadDTO;
import com.application.xeropan.chat.view.NewChatMessageItemView;
import com.application.xeropan.chat.view.NewChatMessageItemView_;
import com.application.xeropan.views.ViewWrapper;

/**
 * The chat-bot thread. The list is laid out in reverse, so position 0 is the newest message (at
 * the bottom) and position + 1 the one before it. Bot messages are their own view type (1), which
 * the screen keeps out of the recycled pool, so a bubble that is still typing is never reused.
 */
public class NewChatMessageAdapter extends RecyclerViewAdapterBase<ChatMessage, NewChatMessageItemView> {

    private static final int VIEW_TYPE_OWN = 0;
    private static final int VIEW_TYPE_PARTNER = 1;

    private final ChatThreadDTO thread;

    public NewChatMessageAdapter(ChatThreadDTO thread) {
        this.thread = thread;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).isPartnerMessage(thread.getMe().getId()) ? VIEW_TYPE_PARTNER : VIEW_TYPE_OWN;
    }

    @Override
    protected NewChatMessageItemView onCreateItemView(ViewGroup parent, int viewType) {
        NewChatMessageItemView view = NewChatMessageItemView_.build(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<NewChatMessageItemView> holder, int position) {
        ChatMessage previousMessage = position + 1 < size() ? getItem(position + 1) : null;
        holder.getView().bind(thread, getItem(position), previousMessage, position == size() - 1, position == 0);
    }

    /**
     * Replaces the message at position and redraws its row.
     */
    public void refreshItem(int position, ChatMessage message) {
        refresh(position, message);
        notifyItemChanged(position);
    }

    public void removeItem(int position) {
        if (position >= 0 && position < size()) {
            remove(position);
            notifyItemRemoved(position);
        }
    }
}
