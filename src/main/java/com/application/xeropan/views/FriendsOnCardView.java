/*
 * Shows up to three friend profile photos on a card, followed by a "more friends" label when the
 * list is longer. bind hides every icon and the label, resets the shared animations list and
 * starts one image load per shown friend. Each load callback, whether it succeeds or fails,
 * appends a fade-in animator to that list. Once the list reaches the expected count, the callback
 * adds the label's animator if needed, and startAnimation plays all of them together so the icons
 * appear in one step. bind reads icons and moreFriendsTextView, so it must run after the views are
 * bound.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.classroom.model.IBindableUser;
import com.application.xeropan.models.dto.IBindableUserWrapper;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

import com.nostra13.universalimageloader.core.assist.FailReason;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

@EViewGroup(R.layout.view_friends_on_card)
public class FriendsOnCardView extends LinearLayout {

    /**
     * Length in milliseconds of each fade; startAnimation also applies it to the whole set.
     */
    private static final int FADE_IN_TIME = 500;
    /**
     * Used twice: as the cap on photos loaded by bind, and as the animator count at which the
     * label is added and playback starts when there are more friends than that.
     */
    private static final int MORE_FRIEND_ICON_POSITION = 3;

    @ViewById
    protected RelativeLayout root;

    @ViewById
    protected TextView moreFriendsTextView;

    /**
     * bind fills these from index 0 onward, one icon per friend in list order.
     */
    @ViewsById({R.id.firstIcon, R.id.secondIcon, R.id.thirdIcon, R.id.fourthIcon})
    protected List<CircleImageView> icons;

    /**
     * Read by the load callbacks to compare against the friend count, so it must be set before any
     * load finishes; bind assigns it first.
     */
    private IBindableUserWrapper userListWrapper;

    /**
     * Set true when the fade set starts and false when it ends.
     */
    private boolean isAnimationInProgress = false;

    /**
     * Holds one animator per finished load, plus one for the label. Its size is the counter the
     * callbacks use to decide when to start playback.
     */
    private List<ObjectAnimator> animations;

    public FriendsOnCardView(Context context) {
        super(context);
    }

    public FriendsOnCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsOnCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FriendsOnCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Starts an asynchronous load of url into the given icon. The load counts toward the shared
     * fade-in once it finishes, whether it succeeds or fails.
     */
    private void fetchFriendPicture(String url, final CircleImageView friendProfilePictureImageView){
        UiUtils.displayImage(url, friendProfilePictureImageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {}

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                try {
                    // On failure the icon still gets the silhouette placeholder and its fade-in,
                    // so a broken URL does not keep the count from being reached.
                    friendProfilePictureImageView.setImageDrawable(getResources().getDrawable(R.drawable.profil_siluett));
                    animations.add(AnimationHelper.buildAlphaFadeInAnimation(friendProfilePictureImageView, FADE_IN_TIME));
                    // Example with five friends: bind loads three photos. The third callback sees
                    // size 3, sets the label count to 5 minus 3 = 2, appends the label animator
                    // and starts four animators together.
                    if(userListWrapper.getUsers().size() > MORE_FRIEND_ICON_POSITION) {
                        if (animations.size() == MORE_FRIEND_ICON_POSITION) {
                            // The number shown is how many friends have no icon: the list size
                            // minus the three shown.
                            moreFriendsTextView.setText(getContext().getResources().getString(R.string.friends_on_card_view_more_friends_text, String.valueOf(userListWrapper.getUsers().size() - MORE_FRIEND_ICON_POSITION)));
                            animations.add(AnimationHelper.buildAlphaFadeInAnimation(moreFriendsTextView, FADE_IN_TIME));
                            startAnimation();
                        }
                    } else {
                        // Example with two friends: the second callback sees size 2, equal to the
                        // friend count, and starts both fades. With exactly three friends this
                        // branch is also taken, and no label is shown.
                        if (animations.size() == userListWrapper.getUsers().size()){
                            startAnimation();
                        }
                    }
                } catch (Exception e) {}
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Same counting as the failure path, but the loaded image is kept.
                animations.add(AnimationHelper.buildAlphaFadeInAnimation(friendProfilePictureImageView, FADE_IN_TIME));
                if(userListWrapper.getUsers().size() > MORE_FRIEND_ICON_POSITION) {
                    if (animations.size() == MORE_FRIEND_ICON_POSITION) {
                        moreFriendsTextView.setText(getContext().getResources().getString(R.string.friends_on_card_view_more_friends_text, String.valueOf(userListWrapper.getUsers().size() - MORE_FRIEND_ICON_POSITION)));
                        animations.add(AnimationHelper.buildAlphaFadeInAnimation(moreFriendsTextView, FADE_IN_TIME));
                        startAnimation();
                    }
                } else {
                    if (animations.size() == userListWrapper.getUsers().size()){
                        startAnimation();
                    }
                }
            }

            // Adds nothing to animations, so a cancelled load is not counted toward the start
            // threshold.
            @Override
            public void onLoadingCancelled(String s, View view) {}
        });
    }

    /**
     * Installs the same callbacks as the two-argument overload, so its loads count toward the same
     * shared fade-in.
     */
    private void fetchFriendPicture(String url, final CircleImageView friendProfilePictureImageView, boolean isAfterAnimation){

        UiUtils.displayImage(url, friendProfilePictureImageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {}

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                try {
                    friendProfilePictureImageView.setImageDrawable(getResources().getDrawable(R.drawable.profil_siluett));
                    animations.add(AnimationHelper.buildAlphaFadeInAnimation(friendProfilePictureImageView, FADE_IN_TIME));
                    if(userListWrapper.getUsers().size() > MORE_FRIEND_ICON_POSITION) {
                        if (animations.size() == MORE_FRIEND_ICON_POSITION) {
                            moreFriendsTextView.setText(getContext().getResources().getString(R.string.friends_on_card_view_more_friends_text, String.valueOf(userListWrapper.getUsers().size() - MORE_FRIEND_ICON_POSITION)));
                            animations.add(AnimationHelper.buildAlphaFadeInAnimation(moreFriendsTextView, FADE_IN_TIME));
                            startAnimation();
                        }
                    } else {
                        if (animations.size() == userListWrapper.getUsers().size()){
                            startAnimation();
                        }
                    }
                } catch (Exception e) {}
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                animations.add(AnimationHelper.buildAlphaFadeInAnimation(friendProfilePictureImageView, FADE_IN_TIME));
                if(userListWrapper.getUsers().size() > MORE_FRIEND_ICON_POSITION) {
                    if (animations.size() == MORE_FRIEND_ICON_POSITION) {
                        moreFriendsTextView.setText(getContext().getResources().getString(R.string.friends_on_card_view_more_friends_text, String.valueOf(userListWrapper.getUsers().size() - MORE_FRIEND_ICON_POSITION)));
                        animations.add(AnimationHelper.buildAlphaFadeInAnimation(moreFriendsTextView, FADE_IN_TIME));
                        startAnimation();
                    }
                } else {
                    if (animations.size() == userListWrapper.getUsers().size()){
                        startAnimation();
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {}
        });

    }

    /**
     * Caps the number of photos to load at three: 2 gives 2, and 7 gives 3.
     */
    private int getMaxLength(int length){
        if (length < MORE_FRIEND_ICON_POSITION) return length;
        return MORE_FRIEND_ICON_POSITION;
    }

    private void startAnimation(){
        // An empty list leaves the views as they are and starts nothing.
        if (animations.size() > 0){
            AnimatorSet animatorSet = new AnimatorSet();
            // All animators run at the same time rather than one after another.
            animatorSet.playTogether(animations.toArray(new ObjectAnimator[animations.size()]));
            // Applies to every child and overrides the per-animator durations.
            animatorSet.setDuration(FADE_IN_TIME);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimationInProgress = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimationInProgress = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
            animatorSet.start();
        }
    }

    /**
     * Resets the card for a new friend list and starts loading its photos. Calling it again
     * replaces the animator list built for the previous list.
     */
    public void bind(IBindableUserWrapper friendList){
        this.userListWrapper = friendList;

        // Everything starts hidden, so a null or empty list leaves the card with no icons and no
        // label.
        for (int i = 0; i < icons.size(); i++){
            icons.get(i).setVisibility(View.GONE);
        }
        moreFriendsTextView.setVisibility(View.GONE);
        // This must be replaced before any load starts, because the callbacks add to whatever list
        // this field holds at that moment.
        animations = new ArrayList<>();

        if (friendList.getUsers() == null || friendList.getUsers().size() == 0){
            return;
        }
        // The cast assumes every element of getUsers() is an IBindableUser; icon i receives friend
        // i.
        for (int i = 0; i < getMaxLength(friendList.getUsers().size()); i++) {
            fetchFriendPicture(((IBindableUser) friendList.getUsers().get(i)).getProfilePhotoUrl(), icons.get(i));
        }
    }

    /**
     * Puts the silhouette placeholder on the given icon. The subclass runs this on the main
     * thread, and a null context makes it do nothing.
     */
    @UiThread
    protected void setDefaultProfileImage(CircleImageView profileImageView) {
        if (getContext() != null){
            profileImageView.setImageResource(R.drawable.profil_siluett);
        }
    }
}
