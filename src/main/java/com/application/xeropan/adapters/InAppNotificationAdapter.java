/*
 * Shows notification groups as sections under an optional friends header, built on
 * SectionRecyclerViewWithHeader. It keeps its own reference to the dataset in model and the index
 * of the last section in lastSection. Paging calls append items to that section, add new sections
 * after it, or put a loading child at its end. loadingOnScreen records whether that loading child
 * is present, so any later addition removes it first. refreshData and clearItemsAndLeaveHeader
 * swap in a new dataset and reset this state.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.adapters.section.SectionRecyclerViewWithHeader;
import com.application.xeropan.models.PositionInfo;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.InAppNotificationGroupDTO;
import com.application.xeropan.models.dto.InAppNotificationsDTO;
import com.application.xeropan.profile.view.ProfileFriendsView;
import com.application.xeropan.profile.view.ProfileFriendsView_;
import com.application.xeropan.views.InAppNotificationSectionHeaderView;
import com.application.xeropan.views.InAppNotificationSectionHeaderView_;
import com.application.xeropan.views.InAppNotificationsListItemView;
import com.application.xeropan.views.InAppNotificationsListItemView_;
import com.application.xeropan.views.ObservableScrollView;
import com.application.xeropan.views.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

public class InAppNotificationAdapter
        extends SectionRecyclerViewWithHeader<InAppNotificationGroupDTO, InAppNotificationsDTO,
        ViewWrapper<ProfileFriendsView>, ViewWrapper<InAppNotificationSectionHeaderView>,
        ViewWrapper<InAppNotificationsListItemView>, ViewWrapper<View>> {

    private boolean loadingOnScreen;
    /**
     * Index of the last section in model, or -1 when there are no sections, in which case
     * showLoading does nothing.
     */
    private int lastSection;
    /**
     * Stored when the header view is built so getHeaderView can return it. It is null until then.
     */
    private ProfileFriendsView headerView;
    /**
     * addNewSection appends to this list, so the dataset passed in must allow add.
     */
    private List<InAppNotificationGroupDTO> model;
    private List<FriendDTO> friends;
    private ObservableScrollView.OnBottomReachedListener onBottomReachedListener;
    public void setOnBottomReachedListener(ObservableScrollView.OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }

    /**
     * Read only when a section header view is created, so changing it later does not affect
     * headers already built.
     */
    private boolean hideSectionTitle;

    public InAppNotificationAdapter(Context context, List<InAppNotificationGroupDTO> dataset, List<FriendDTO> friends, boolean needHeader) {
        super(context, dataset, needHeader);
        model = dataset;
        this.friends = friends;
        lastSection = dataset.size() - 1;

    }

    public void addNewItemsToLastSection(List<InAppNotificationsDTO> items) {
        // The loading child is the last child of the last section and hideLoading removes whatever
        // is last there. So it must go before new items are appended, or a real item would be
        // removed instead.
        if (loadingOnScreen){
            hideLoading();
        }
        addNewItemsToLastSection(items, lastSection);
    }

    public void addNewSection(InAppNotificationGroupDTO newSection) {
        // Removal happens while lastSection still points at the section that holds the loading
        // child.
        if (loadingOnScreen){
            hideLoading();
        }
        model.add(newSection);
        lastSection++;
        insertNewSectionWithChangeItemRange(newSection);
    }


    public void clearItemsAndLeaveHeader(List<InAppNotificationGroupDTO> dataset) {
        // Measured before the dataset is swapped, so the base class learns how many old rows to
        // remove. For example, a header plus 10 rows gives 10.
        int itemCountWithoutHeader = getItemCount() - (hasHeader() ? 1 : 0);
        this.model = dataset;
        lastSection = dataset.size() - 1;
        loadingOnScreen = false;
        clearItemsWithoutHeader(this.model, hasHeader() ? 1 : 0, itemCountWithoutHeader);
    }

    public void hideLoading() {
        this.loadingOnScreen = false;
        // Removes whatever child is last in the last section, so callers must only call this while
        // the loading item is shown.
        removeLastItemWithoutRefresh(lastSection);
    }

    protected InAppNotificationSectionHeaderView onCreateSectionHeaderView(ViewGroup parent) {
        InAppNotificationSectionHeaderView view = InAppNotificationSectionHeaderView_.build(parent.getContext());
        if (hideSectionTitle) {
            view.setVisibility(View.GONE);
        }
        return view;
    }

    public void refreshData(List<InAppNotificationGroupDTO> dataset) {
        // clear first gives the base class an empty dataset, and notifyDataChanged then hands it
        // the new one.
        clear();
        this.model = dataset;
        lastSection = dataset.size() - 1;
        this.loadingOnScreen = false;
        notifyDataChanged(model);
    }

    public void showLoading() {
        // With no sections nothing is inserted, and loadingOnScreen stays false.
        if (lastSection != -1){
            this.loadingOnScreen = true;
            InAppNotificationsDTO loadingItem = new InAppNotificationsDTO(InAppNotificationsListItemView.InAppNotificationViewType.LOADING);
            insertNewChildForLoading(loadingItem, lastSection);
        }
    }

    @Override
    public void onBindChildViewHolder(ViewWrapper<InAppNotificationsListItemView> holder, int sectionPosition,
                                      int childrenPosition, int itemViewType, InAppNotificationsDTO dto) {
        PositionInfo info;
        if (holder.getView() != null) {
            // For example, in section 0 with 3 children, child 0 gets the first and first-overall
            // flags and child 2 gets the last flag. Child 2 also gets the last-overall flag only
            // if section 0 is the final section.
            info = new PositionInfo(sectionPosition,
                    childrenPosition == 0,
                    childrenPosition == model.get(sectionPosition).getChildItems().size() - 1,
                    childrenPosition == 0 && sectionPosition == 0,
                    sectionPosition == model.size() - 1 && childrenPosition == model.get(sectionPosition).getChildItems().size() - 1);
            holder.getView().bind(info, dto);
        }

        if(onBottomReachedListener != null && sectionPosition == model.size() - 1
                && childrenPosition == model.get(sectionPosition).getChildItems().size() - 1) {
            this.onBottomReachedListener.onBottomReached();
        }

        Log.d("LASTITEM: ", String.valueOf(model.get(sectionPosition).getChildItems().size()));
        Log.d("ITEMPOSITION: ", String.valueOf(sectionPosition));
        Log.d("ITEMCHILDPOSITION: ", String.valueOf(childrenPosition));
    }

    @Override
    public void onBindFooterViewHolder(ViewWrapper<View> holder, int sectionPosition, InAppNotificationGroupDTO itemDto) {
        Log.d("TAG", "onBindFooterViewHolder: ");
    }

    @Override
    public void onBindHeaderViewHolder(ViewWrapper<ProfileFriendsView> holder) {
        // Binds whatever list the constructor or setFriends last stored. setFriends itself does
        // not rebind an existing header.
        holder.getView().bind(this.friends);
    }

    @Override
    public void onBindSectionViewHolder(ViewWrapper<InAppNotificationSectionHeaderView> holder, int sectionPosition, InAppNotificationGroupDTO dto) {
        holder.getView().bind(dto);
    }

    @Override
    public ViewWrapper<InAppNotificationsListItemView> onCreateChildViewHolder(ViewGroup parent, int itemViewType) {
        return new ViewWrapper<>(onCreateItemView(parent));
    }

    @Override
    public ViewWrapper<View> onCreateFooterViewHolder(ViewGroup parent, int itemViewType) {
        // Footer rows are empty plain views, and binding them only writes a log line.
        return new ViewWrapper<>(onCreateLoadingView(parent));
    }

    @Override
    public ViewWrapper<ProfileFriendsView> onCreateHeaderViewHolder(ViewGroup parent, int itemViewType) {
        return new ViewWrapper<>(onCreateHeaderView(parent));
    }

    @Override
    public ViewWrapper<InAppNotificationSectionHeaderView> onCreateSectionViewHolder(ViewGroup parent, int itemViewType) {
        return new ViewWrapper<>(onCreateSectionHeaderView(parent));
    }

    protected ProfileFriendsView onCreateHeaderView(ViewGroup parent) {
        // Each creation replaces the stored reference, so getHeaderView returns the header built
        // most recently.
        headerView = ProfileFriendsView_.build(parent.getContext());
        return  headerView;
    }

    protected InAppNotificationsListItemView onCreateItemView(ViewGroup parent) {
        return InAppNotificationsListItemView_.build(parent.getContext());
    }

    protected View onCreateLoadingView(ViewGroup parent) {
        return new View(parent.getContext());
    }

    public void clear() {
        // Passes a fresh empty list, so model itself is left as it was.
        List<InAppNotificationGroupDTO> dataSet = new ArrayList<>();
        notifyDataChanged(dataSet);
    }

    public ProfileFriendsView getHeaderView() {
        return headerView;
    }

    public boolean isLoadingOnScreen() {
        return this.loadingOnScreen;
    }

    public void setFriends(List<FriendDTO> friends) {
        this.friends = friends;
    }

    public void setHideSectionTitle(boolean hideSectionTitle) {
        this.hideSectionTitle = hideSectionTitle;
    }

}
