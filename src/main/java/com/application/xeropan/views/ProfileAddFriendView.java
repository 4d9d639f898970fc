/*
 * A profile tile for adding a friend, with an image, a label and a loading spinner. In init it
 * registers itself as its own visibility listener. As a result, each setVisibility call starts the
 * image's pulse animation when the view is VISIBLE and stops it otherwise. bind stores the loading
 * flag, fades the root in if it is hidden, and switches between the spinner and the image.
 * startPulseAnim is skipped before the views are bound or while loading is shown.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.models.ProfileFriendVM;
import com.application.xeropan.presentation.OnVisibilityChange;
import com.application.xeropan.utils.AnimationHelper;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_profile_add_friend)
public class ProfileAddFriendView extends ProfileFriendBaseView implements OnVisibilityChange {

    @ViewById
    ConstraintLayout root;
    @ViewById
    TextView text;
    @ViewById
    ImageView addFriendImage;
    @ViewById
    CircularProgressView loadingView;
    @ViewById FrameLayout container;
    /**
     * Set by init. Guards the methods that would otherwise touch unbound views.
     */
    private boolean isAfterViews = false;
    private OnVisibilityChange onVisibilityChange;
    /**
     * Cached so that startPulseAnim can refuse to pulse while the spinner is shown.
     */
    private boolean isLoading;

    public ProfileAddFriendView(Context context) {
        super(context);
    }

    public ProfileAddFriendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileAddFriendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public ProfileAddFriendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void init() {
        isAfterViews = true;
        setOnVisibilityChange(this);
    }

    @UiThread
    public void bind(ProfileFriendVM vm) {
        // Stored even before the views are bound. The visuals, however, are applied only when
        // isAfterViews is already true.
        isLoading = vm.isLoading();
        if(isAfterViews) {
            // Fades in only a root that is not already VISIBLE, so re-binding a shown tile does
            // not replay the fade.
            if(root.getVisibility()!=VISIBLE) {
                AnimationHelper.alphaFadeInAnimation(root);
            }
            setLoading(vm.isLoading());
        }
    }

    @UiThread
    public void startPulseAnim() {
        if(isAfterViews) {
            // No pulse while loading; the image is INVISIBLE then anyway.
            if(!isLoading) {
                Animation pulseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.add_friend_image_pulse);
                addFriendImage.startAnimation(pulseAnimation);
            }
        }
    }

    public void stopPulseAnim() {
        // Has no guard, so it needs addFriendImage to be bound.
        addFriendImage.clearAnimation();
    }

    public void setOnVisibilityChange(OnVisibilityChange onVisibilityChange) {
        this.onVisibilityChange = onVisibilityChange;
    }

    @Override
    public void setVisibility(int visibility) {
        // The listener runs after super, so getVisibility() already returns the new value and both
        // values passed to onChange are equal.
        super.setVisibility(visibility);

        if(onVisibilityChange!=null) {
            onVisibilityChange.onChange(this, getVisibility(), visibility);
        }
    }

    @Override
    public void onChange(ProfileAddFriendView view, int old, int n) {
        // Checks the view's own visibility flag, not whether its parents are shown.
        if (view.getVisibility() == VISIBLE) {
            view.startPulseAnim();
        } else {
            view.stopPulseAnim();
        }
    }

    public void setWidth(int size) {
        // Writes into the existing LayoutParams; root must be bound and must already have params.
        root.getLayoutParams().width = size;
    }

    public void setButtonEnabled(boolean isEnabled) {
        // Quietly does nothing before the views are bound.
        if(addFriendImage!=null && text!=null) {
            text.setTextColor(getResources().getColor(isEnabled ? R.color.add_friends_button_blue : R.color.ux_general_dark_text));
            addFriendImage.setImageResource(isEnabled? R.drawable.add_friend : R.drawable.add_friend_disabled);
        }
    }

    /**
     * Callers must call this only after the views are bound. Using INVISIBLE rather than GONE
     * keeps the space, so swapping the spinner and the image does not shift the layout. The false
     * branch calls startPulseAnim, which reads the isLoading field rather than this argument; bind
     * sets that field first so they agree.
     */
    public void setLoading(boolean isLoading) {
        if(isLoading) {
            stopPulseAnim();
            loadingView.setVisibility(VISIBLE);
            addFriendImage.setVisibility(INVISIBLE);
        } else {
            startPulseAnim();
            loadingView.setVisibility(INVISIBLE);
            addFriendImage.setVisibility(VISIBLE);
        }
    }
}
