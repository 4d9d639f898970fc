/*
 * Shows friend rows built from the display flags. Unless forShimming or forClassMates is set,
 * position 0 is an add-friend view with a small left gap and every other position is a friend
 * view; with either flag set, all positions are friend views.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.models.ProfileFriendVM;
import com.application.xeropan.views.ProfileAddFriendView;
import com.application.xeropan.views.ProfileAddFriendView_;
import com.application.xeropan.views.ProfileFriendBaseView;
import com.application.xeropan.views.ProfileFriendView;
import com.application.xeropan.views.ProfileFriendView_;
import com.application.xeropan.views.ViewWrapper;

public class ProfileFriendRecyclerAdapter extends RecyclerViewAdapterBase<ProfileFriendVM, ProfileFriendBaseView> {

    private Context context;
    private boolean isEvaluationFragment;
    private boolean hideAnswers;
    private boolean hideStars;
    private boolean forShimming;
    private boolean forClassMates;

    public ProfileFriendRecyclerAdapter(Context context, boolean isEvaluationFragment, boolean hideStars, boolean hideAnswers, boolean forShimming, boolean forClassMates) {
        this.context = context;
        this.isEvaluationFragment = isEvaluationFragment;
        this.hideStars = hideStars;
        this.hideAnswers = hideAnswers;
        this.forShimming = forShimming;
        this.forClassMates = forClassMates;

    }

    @Override
    public void onBindViewHolder(ViewWrapper<ProfileFriendBaseView> viewHolder, int position) {
        // The cast matches onCreateItemView because getItemViewType returns the position, so view
        // type 0 only occurs at position 0. Padding is set in both branches, so a row's left gap
        // depends only on its position.
        if (position == 0 && !forShimming && !forClassMates) {
            viewHolder.getView().setPadding((int) context.getResources().getDimension(R.dimen.gap_small), 0, 0, 0);
            ((ProfileAddFriendView) viewHolder.getView()).bind(items.get(position));
        } else {
            viewHolder.getView().setPadding(0, 0, 0, 0);

            ((ProfileFriendView) viewHolder.getView()).bind(items.get(position), isEvaluationFragment, hideStars, hideAnswers);
        }
    }

    @Override
    protected ProfileFriendBaseView onCreateItemView(ViewGroup parent, int viewType) {
        if (viewType == 0 && !forShimming && !forClassMates) {
            return ProfileAddFriendView_.build(context);
        } else {
            return ProfileFriendView_.build(context);
        }
    }

    /**
     * With one view type per position, the add-friend view built for type 0 is only ever bound at
     * position 0.
     */
    @Override
    public int getItemViewType(int position) {
            return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
