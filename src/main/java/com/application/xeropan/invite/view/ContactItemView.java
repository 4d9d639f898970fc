/*
 * Shows one contact row: an avatar, a trimmed name, an optional hint label and an action button
 * whose type decides what a tap does. bind fills the row from a ContactDTO, or shows gray
 * placeholders for skeleton items. The stored model is used later by the row click, which opens a
 * profile only for followed or followable contacts. The click delegate is read at tap time. init
 * must run before bind, because bind passes along the image listener that init creates. State left
 * by a previous bind is reset or reused, so one view can be bound many times: the last image URL,
 * the placeholder background and the disabled button.
 */
package com.application.xeropan.invite.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.application.xeropan.R;
import com.application.xeropan.interfaces.ContactContract;
import com.application.xeropan.invite.logic.ContactListItemVM;
import com.application.xeropan.models.dto.ContactActionButtonDTO;
import com.application.xeropan.models.dto.ContactDTO;
import com.application.xeropan.utils.UiUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import com.nostra13.universalimageloader.core.assist.FailReason;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

@EViewGroup(R.layout.view_contact_item)
public class ContactItemView extends BaseContactListItemView {
    @ViewById
    protected RelativeLayout itemRoot;

    @ViewById
    protected CircleImageView contactIcon;

    @ViewById
    protected AppCompatTextView contactName;

    @ViewById
    protected TextView contactLabel;

    @ViewById
    protected ContactInviteFriendButton contactButton;

    private ContactContract.ContactClickDelegate clickDelegate;

    /**
     * The last bound image URL, compared on the next bind to decide whether to skip the fade.
     */
    private String contactIconUrl;

    private ImageLoadingListener imageLoadingListener;

    private ContactDTO model;

    public ContactItemView(Context context) {
        super(context);
    }

    public ContactItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContactItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The model and margin are set before the skeleton check. Placeholder rows therefore also get
     * the first-row margin, and row taps see the placeholder model.
     */
    public void bind(ContactDTO contact, int position) {
        if (contact == null) return;

        model = contact;

        setMargin(position);

        if (contact.isSkeleton()) {
            setUpForLoading();
            return;
        }


        // A null or empty URL shows the silhouette drawable instead of loading an image.
        if (contact.getProfileImageUrl() != null && !contact.getProfileImageUrl().isEmpty()) {
            // Same image as before: skip the fade-in animation
            if (contactIconUrl != null && !contactIconUrl.isEmpty() && contactIconUrl.equals(contact.getProfileImageUrl())) {
                UiUtils.displayImage(contact.getProfileImageUrl(), contactIcon, imageLoadingListener, UiUtils.ImageOption.NO_FADE);
            } else {
                UiUtils.displayImage(contact.getProfileImageUrl(), contactIcon, imageLoadingListener);
            }
        } else {
            contactIcon.setImageDrawable(getResources().getDrawable(R.drawable.profil_siluett));
        }

        // Stored even when null or empty, so the next non-empty URL loads with the fade.
        contactIconUrl = contact.getProfileImageUrl();

        // Clears the gray placeholder background left by setUpForLoading.
        contactName.setBackgroundColor(getResources().getColor(R.color.transparent));

        // Re-enables the button, which setForLoading(true) disabled for a skeleton row.
        contactButton.setClickEnable(true);

        if (contact.getName() != null) contactName.setText(contact.getName().trim());

        // The label is shown only for a non-empty hint and is removed from the layout otherwise.
        if (contact.getNameHint() != null && !contact.getNameHint().isEmpty()) {
            contactLabel.setText(contact.getNameHint());

            contactLabel.setVisibility(VISIBLE);
        } else {
            contactLabel.setVisibility(GONE);
        }

        contactButton.bind(contact.getActionButton());

        // The listener captures the contact from this bind and checks the delegate only when
        // tapped, so a delegate set after binding still receives the tap.
        contactButton.setClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickDelegate == null) return;

                handleClick(contact);
            }
        });
    }

    /**
     * Casts to ContactDTO, so passing any other ContactListItemVM type throws ClassCastException.
     */
    @Override
    public void bind(ContactListItemVM contact, int position) {
        bind((ContactDTO) contact, position);
    }

    /**
     * FOLLOWED and FOLLOWABLE both go to followClick, and INVITEABLE goes to inviteClicked.
     * INVITED and any other type do nothing.
     */
    private void handleClick(ContactDTO contactDTO) {
        if (contactDTO.getActionButton().getType().equals(ContactActionButtonDTO.ButtonType.FOLLOWED) || contactDTO.getActionButton().getType().equals(ContactActionButtonDTO.ButtonType.FOLLOWABLE)) {
            clickDelegate.followClick(contactDTO, this);
            return;
        }

        if (contactDTO.getActionButton().getType().equals(ContactActionButtonDTO.ButtonType.INVITEABLE)) {
            clickDelegate.inviteClicked(contactDTO, this);
        }
    }

    /**
     * Only position 0 gets the extra top margin, rounded from the pixel dimension (for example
     * 12.6 becomes 13). Other rows get 0 explicitly, so a reused first-row view loses its margin.
     * Null is passed for the other three sides.
     */
    private void setMargin(int position) {
        int margin = Math.round(getResources().getDimension(R.dimen.contact_item_extra_top_padding));

        UiUtils.setMargin(itemRoot, null, position == 0 ? margin : 0, null, null);
    }

    public ContactInviteFriendButton getContactButton() {
        return contactButton;
    }

    public void setClickDelegate(ContactContract.ContactClickDelegate clickDelegate) {
        this.clickDelegate = clickDelegate;
    }

    /**
     * setForLoading(true) disables the button's clicks as well as hiding its title, and bind
     * re-enables them later.
     */
    private void setUpForLoading() {
        contactIcon.setImageDrawable(getResources().getDrawable(R.drawable.gray_circle));
        contactName.setBackgroundColor(getResources().getColor(R.color.light_shimming_gray));
        contactName.setText(getResources().getString(R.string.loadingGapForExpressionCategoryName));
        contactLabel.setVisibility(GONE);
        contactButton.setForLoading(true);
    }

    @AfterViews
    protected void init() {
        // Created once per view. On a failed load the avatar falls back to the silhouette; the
        // other callbacks do nothing.
        imageLoadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                contactIcon.setImageDrawable(getResources().getDrawable(R.drawable.profil_siluett));

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        };
    }

    /**
     * Ignores a tap when there is no model or action button, when the type is not FOLLOWED or
     * FOLLOWABLE, or when no delegate is set.
     */
    @SuppressWarnings("unused")
    @Click(R.id.itemRoot)
    protected void onOpenFriendProfileClick() {
        if (model == null || model.getActionButton() == null) return;

        if (!contactProfileCanBeOpened()) return;

        if (clickDelegate == null) return;

        clickDelegate.openFriendProfile(model);
    }

    private boolean contactProfileCanBeOpened() {
        return model.getActionButton().getType().equals(ContactActionButtonDTO.ButtonType.FOLLOWED) || model.getActionButton().getType().equals(ContactActionButtonDTO.ButtonType.FOLLOWABLE);
    }
}
