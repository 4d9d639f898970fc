/*
 * Draws a contact's action button. bind maps the button type to a title, a background selector and
 * a text colour. setForLoading swaps in a loading background and hides the title. Taps and the
 * enabled state both go through the root layout, and setClickEnable is marked to run on the UI
 * thread. A later bind makes the title visible again after a loading state.
 */
package com.application.xeropan.invite.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ContactActionButtonDTO;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_contact_invite_friend_button)
public class ContactInviteFriendButton extends FrameLayout {
    @ViewById
    protected ConstraintLayout buttonRoot;

    @ViewById
    protected AppCompatTextView buttonTitle;

    public ContactInviteFriendButton(Context context) {
        super(context);
    }

    public ContactInviteFriendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactInviteFriendButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContactInviteFriendButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns without changes until the views are bound. A type not listed in the switch keeps the
     * defaults: an empty title, a null background and white text. FOLLOWED is the only type with
     * white text; the other three use the general blue. FOLLOWABLE and INVITEABLE share the add
     * selector.
     */
    public void bind(ContactActionButtonDTO button) {
        if (buttonRoot == null) return;

        String title = "";
        Drawable buttonBackground = null;
        int textColor = getResources().getColor(R.color.white);

        switch (button.getType()) {
            case FOLLOWED:
                title = getResources().getString(R.string.invite_button_followed);
                buttonBackground = getResources().getDrawable(R.drawable.selector_contacts_friend);
                textColor = getResources().getColor(R.color.white);
                break;
            case FOLLOWABLE:
                title = getResources().getString(R.string.invite_button_follow);
                buttonBackground = getResources().getDrawable(R.drawable.selector_contacts_add);
                textColor = getResources().getColor(R.color.ux_general_blue);
                break;
            case INVITEABLE:
                title = getResources().getString(R.string.invite_button_invite);
                buttonBackground = getResources().getDrawable(R.drawable.selector_contacts_add);
                textColor = getResources().getColor(R.color.ux_general_blue);
                break;
            case INVITED:
                title = getResources().getString(R.string.invite_button_invited);
                buttonBackground = getResources().getDrawable(R.drawable.selector_contacts_invited);
                textColor = getResources().getColor(R.color.ux_general_blue);
                break;
        }
        buttonRoot.setBackground(buttonBackground);
        buttonTitle.setText(title);
        buttonTitle.setTextColor(textColor);

        // Undoes the INVISIBLE set by setForLoading.
        buttonTitle.setVisibility(VISIBLE);
    }

    /**
     * A null listener is ignored, so any earlier listener stays attached.
     */
    public void setClickListener(OnClickListener listener) {
        if (listener == null) return;

        buttonRoot.setOnClickListener(listener);
    }

    @UiThread
    public void setClickEnable(boolean enable) {
        if (buttonRoot == null) return;

        // Both flags are set so that when disabled, the root neither looks enabled nor reacts to
        // taps.
        buttonRoot.setEnabled(enable);
        buttonRoot.setClickable(enable);
    }

    /**
     * The flag is inverted: setForLoading(true) disables clicks and setForLoading(false) enables
     * them. The title is made INVISIBLE rather than GONE, so the button keeps its size.
     */
    public void setForLoading(boolean enableAfter) {
        if (buttonRoot == null) return;

        setClickEnable(!enableAfter);

        buttonRoot.setBackground(getResources().getDrawable(R.drawable.contacts_button_loading));

        buttonTitle.setVisibility(INVISIBLE);
    }
}
