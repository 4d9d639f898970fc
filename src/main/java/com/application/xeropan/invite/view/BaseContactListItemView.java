/*
 * Base FrameLayout for contact-list rows. Subclasses fill themselves from a ContactListItemVM
 * through bind, which also receives the row's position.
 */
package com.application.xeropan.invite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.application.xeropan.invite.logic.ContactListItemVM;

/**
 * A row of the contact list: a contact or the banner that invites all contacts.
 */
public abstract class BaseContactListItemView extends FrameLayout {

    public BaseContactListItemView(Context context) {
        super(context);
    }

    public BaseContactListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseContactListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This FrameLayout constructor exists only from API level 21.
     */
    public BaseContactListItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each subclass decides which ContactListItemVM types it accepts; ContactsProBannerView
     * ignores all other types.
     */
    public abstract void bind(ContactListItemVM item, int position);
}
