/*
 * Card that invites the user to the contacts screen, with a standard and a pro variant chosen by
 * one flag. Tapping the card records an analytics event and opens the contacts activity.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.ContactsActivity_;
import com.application.xeropan.R;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_thematic_invitation_item)
public class ThematicInvitationItemView extends FrameLayout {
    @ViewById protected TextView title, invitationTitle, invitationDescription;
    @ViewById protected ImageView invitationIcon;
    @ViewById protected ConstraintLayout cardRoot;

    public ThematicInvitationItemView(Context context) {
        super(context);
    }

    public ThematicInvitationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThematicInvitationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ThematicInvitationItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    
    /**
     * Does nothing until the views are bound, which it judges by title alone; the other views and
     * cardRoot are then assumed present. For example, bind(true) shows the _pro strings and
     * ic_thematic_invite_pro.
     */
    public void bind(boolean showPro) {
        if(title != null) {
            title.setText(getResources().getString(showPro ? R.string.thematic_item_invite_pro : R.string.thematic_item_invite));
            invitationTitle.setText(getResources().getString(showPro ? R.string.thematic_item_invite_title_pro : R.string.thematic_item_invite_title));
            invitationDescription.setText(getResources().getString(showPro ? R.string.thematic_item_invite_subtitle_pro : R.string.thematic_item_invite_subtitle));
            invitationIcon.setImageResource(showPro ? R.drawable.ic_thematic_invite_pro : R.drawable.ic_thematic_invite);
            setRootClickListener();
        }
    }

    public void setRootClickListener() {
        // Each call replaces the previous listener, so repeated binds still leave one handler.
        cardRoot.setOnClickListener(v -> {
            if (cardRoot != null) {
                // Any exception from tracking is swallowed, so the contacts screen opens even when
                // analytics fails.
                try {
                    AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.INVITE_BANNER_LESSON);
                }
                catch (Exception ex) {}
                ContactsActivity_.intent(getContext()).start();
            }
        });
    }
}
