/*
 * Shows a list of classrooms in which some entries are a button instead of a classroom row.
 * getItemViewType sorts each entry by its class, onCreateItemView builds the matching view, and
 * binding checks both the type and the real view class before casting. Button views get the click
 * listener passed to the constructor, while classroom rows get their list item.
 */
package com.application.xeropan.classroom.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.adapters.RecyclerViewAdapterBase;
import com.application.xeropan.classroom.classroom_list.ClassRoomListItemView;
import com.application.xeropan.classroom.classroom_list.ClassRoomListItemView_;
import com.application.xeropan.classroom.model.ClassRoomButtonItem;
import com.application.xeropan.classroom.model.ClassRoomListFooterButtonView;
import com.application.xeropan.classroom.model.ClassRoomListFooterButtonView_;
import com.application.xeropan.classroom.model.ClassRoomListItem;
import com.application.xeropan.classroom.model.ClassRoomListItemParentView;
import com.application.xeropan.views.ViewWrapper;

public class ClassRoomAdapter extends RecyclerViewAdapterBase<ClassRoomListItem, ClassRoomListItemParentView> {
    final int VIEW_ITEM = 0;
    final int VIEW_BUTTON = 1;
    View.OnClickListener buttonClickListener;

    public ClassRoomAdapter(View.OnClickListener buttonClickListener) {
        super();
        this.buttonClickListener = buttonClickListener;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<ClassRoomListItemParentView> viewHolder, int position) {
        // Checking the view's class as well as the type keeps a mismatched holder from being cast;
        // such a holder is simply left unbound.
        if(getItemViewType(position) == VIEW_ITEM && viewHolder.itemView instanceof ClassRoomListItemView) {
            ((ClassRoomListItemView) viewHolder.getView()).bind(items.get(position));

        }

        if(getItemViewType(position) == VIEW_BUTTON && viewHolder.itemView instanceof ClassRoomListFooterButtonView) {
            ((ClassRoomListFooterButtonView) viewHolder.getView()).bind(this.buttonClickListener);
        }
    }

    @Override
    protected ClassRoomListItemParentView onCreateItemView(ViewGroup parent, int viewType) {
        if (viewType == VIEW_ITEM) {
            return ClassRoomListItemView_.build(parent.getContext());
        } else {
            // Any view type other than VIEW_ITEM gets the footer button view.
            return ClassRoomListFooterButtonView_.build(parent.getContext());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only entries that are ClassRoomButtonItem instances become buttons.
        if(this.items.get(position) instanceof ClassRoomButtonItem) {
            return VIEW_BUTTON;
        } else {
            return VIEW_ITEM;
        }
    }
}
