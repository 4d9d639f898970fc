/*
 * Each chat bottom-sheet row is built as a BottomSheetChatItemView through its generated factory
 * on the context given at construction. Each row is bound to the BottomSheetItemVM at its
 * position. The item list, counting and change hooks come from RecyclerViewAdapterBase, whose
 * mutators leave the notification to the caller.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.application.xeropan.views.BottomSheetChatItemView;
import com.application.xeropan.views.BottomSheetChatItemView_;
import com.application.xeropan.views.BottomSheetItemVM;
import com.application.xeropan.views.ViewWrapper;

/**
 * The rows of the chat's bottom sheet menu.
 */
public class BottomSheetAdapter extends RecyclerViewAdapterBase<BottomSheetItemVM, BottomSheetChatItemView> {

    private final Context context;

    public BottomSheetAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<BottomSheetChatItemView> holder, int position) {
        holder.getView().bind(items.get(position));
    }

    @Override
    protected BottomSheetChatItemView onCreateItemView(ViewGroup parent, int viewType) {
        return BottomSheetChatItemView_.build(context);
    }
}
