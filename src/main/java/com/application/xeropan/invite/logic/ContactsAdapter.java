/*
 * Backs the contact RecyclerView with a list that can mix a pro banner row and contact rows,
 * choosing the row kind from each item's list type. It also feeds the fast-scroll bar with the
 * section letter for each position and a fixed pixel height for each view type. Every created view
 * receives the click delegate, and binding passes the item and its position. dispose empties the
 * list and drops the context and the delegate.
 */
package com.application.xeropan.invite.logic;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.adapters.RecyclerViewAdapterBase;
import com.application.xeropan.interfaces.ContactContract;
import com.application.xeropan.invite.view.BaseContactListItemView;
import com.application.xeropan.invite.view.ContactItemView;
import com.application.xeropan.invite.view.ContactItemView_;
import com.application.xeropan.invite.view.ContactsProBannerView;
import com.application.xeropan.invite.view.ContactsProBannerView_;
import com.application.xeropan.models.dto.ContactDTO;
import com.application.xeropan.views.ViewWrapper;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.List;

public class ContactsAdapter extends RecyclerViewAdapterBase<ContactListItemVM, BaseContactListItemView> implements FastScrollRecyclerView.SectionedAdapter, FastScrollRecyclerView.MeasurableAdapter {

    /**
     * getItemViewType, onCreateItemView and getViewTypeHeight must all use these same two ids.
     */
    private static final int PRO_BANNER_VIEW_TYPE = 0;
    private static final int ROW_ITEM_VIEW_TYPE = 1;

    private Context context;
    private ContactContract.ContactClickDelegate contactClickDelegate;

    public ContactsAdapter(ContactContract.ContactClickDelegate delegate, Context context) {
        contactClickDelegate = delegate;
        this.context = context;
    }

    public void dispose() {
        clear();
        context = null;
        contactClickDelegate = null;
    }

    @Override
    public int getViewTypeHeight(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int type) {
        switch (type) {
            case PRO_BANNER_VIEW_TYPE :
                // The dimension is rounded to whole pixels, e.g. 72.6 px gives 73; any other type
                // yields 0.
                return Math.round(context.getResources().getDimension(R.dimen.contact_pro_banner_item_height));
            case ROW_ITEM_VIEW_TYPE :
                return Math.round(context.getResources().getDimension(R.dimen.contact_item_height));
        }
        return 0;
    }

    @Override
    public String getSectionName(int position) {
        // Returned whenever no initial can be found.
        String sectionName = "";
        // The pro banner has no name of its own, so the initial of the following contact is shown
        if (getItem(position).getListItemType().equals(ContactListItemVM.ContactListType.PRO_BANNER_ITEM)) {
            // For example, [banner, contact "  anna"] at position 0 yields "a": the name is
            // trimmed and its first character is kept as it is.
            if (getItem(position + 1) instanceof ContactDTO) {
                String name = ((ContactDTO)getItem(position + 1)).getName().trim();
                // A name of only whitespace trims to empty and gives "".
                return name.isEmpty() ? sectionName : name.substring(0, 1);
            }
        } else {
            if (getItem(position) instanceof ContactDTO) {
                String name = ((ContactDTO)getItem(position)).getName().trim();
                return name.isEmpty() ? sectionName : name.substring(0, 1);
            }
        }
        // Reached when the item looked at is not a ContactDTO.
        return sectionName;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<BaseContactListItemView> holder, int position) {
        holder.getView().bind(getItem(position), position);
    }

    @Override
    protected BaseContactListItemView onCreateItemView(ViewGroup parent, int viewType) {
        if (viewType == PRO_BANNER_VIEW_TYPE) {
            ContactsProBannerView view = ContactsProBannerView_.build(parent.getContext());
            // The banner spans the full width with wrap-content height; contact rows keep the
            // layout of the view they were built with.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setContactClickDelegate(contactClickDelegate);
            return view;
        } else {
            ContactItemView view = ContactItemView_.build(parent.getContext());
            view.setClickDelegate(contactClickDelegate);
            return view;
        }
    }

    @Override
    public int getItemViewType(int position) {
        ContactListItemVM vm = getItem(position);
        // Every item that is not PRO_BANNER_ITEM is shown as a contact row.
        if (vm.getListItemType().equals(ContactListItemVM.ContactListType.PRO_BANNER_ITEM)) {
            return PRO_BANNER_VIEW_TYPE;
        } else {
            return ROW_ITEM_VIEW_TYPE;
        }
    }

    public List<ContactListItemVM> getItems() {
        // Returns the adapter's own items field, so changes made through it change the adapter's
        // data.
        return items;
    }

    public boolean hasHeader() {
        // Only the first item is checked, so a banner is counted as a header only at position 0.
        return getItem(0).getListItemType().equals(ContactListItemVM.ContactListType.PRO_BANNER_ITEM);
    }
}
