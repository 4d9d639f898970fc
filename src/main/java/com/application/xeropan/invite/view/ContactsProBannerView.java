/*
 * Fills the banner row from a ProBannerInviteAllDTO: the title text, an icon loaded by Universal
 * Image Loader from the DTO's URL, and a button labelled from the DTO. A click on that button goes
 * to the ContactClickDelegate's allInviteClicked, if a delegate has been set.
 */
package com.application.xeropan.invite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.interfaces.ContactContract;
import com.application.xeropan.invite.logic.ContactListItemVM;
import com.application.xeropan.models.dto.ProBannerInviteAllDTO;
import com.application.xeropan.views.UxMainButtonView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The banner at the top of the contact list that invites all contacts at once.
 */
@EViewGroup(R.layout.view_contacts_pro_banner)
public class ContactsProBannerView extends BaseContactListItemView {

    @ViewById
    ImageView bannerIcon;
    @ViewById
    TextView bannerTitle;
    @ViewById
    UxMainButtonView inviteAllButton;

    /**
     * Null until setContactClickDelegate is called. The button is bound anyway, and its clicks do
     * nothing while this stays null.
     */
    private ContactContract.ContactClickDelegate contactClickDelegate;

    public ContactsProBannerView(Context context) {
        super(context);
    }

    public ContactsProBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactsProBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContactsProBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setContactClickDelegate(ContactContract.ContactClickDelegate contactClickDelegate) {
        this.contactClickDelegate = contactClickDelegate;
    }

    /**
     * Only a ProBannerInviteAllDTO is shown; its button invites every contact.
     */
    @Override
    public void bind(ContactListItemVM item, int position) {
        // Any other item type returns early and leaves whatever the view showed before.
        if (!(item instanceof ProBannerInviteAllDTO)) return;
        ProBannerInviteAllDTO banner = (ProBannerInviteAllDTO) item;
        bannerTitle.setText(banner.getTitle());
        // With no icon URL, the ImageView keeps its previous image, which can be stale when the
        // view is rebound.
        if (banner.getIconUrl() != null) {
            ImageLoader.getInstance().displayImage(banner.getIconUrl(), bannerIcon);
        }
        inviteAllButton.bind(banner.getButtonLabel(), v -> {
            // The delegate is read at click time, so setting it after bind still takes effect.
            if (contactClickDelegate != null) {
                contactClickDelegate.allInviteClicked();
            }
        });
    }
}
