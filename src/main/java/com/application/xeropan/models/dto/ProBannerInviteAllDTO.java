/*
 * Banner entry for a contact list, with a title, icon URL and button label. Exposing it as a
 * ContactListItemVM lets it sit in the same list as other item types.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.invite.logic.ContactListItemVM;

import com.google.gson.annotations.SerializedName;

public class ProBannerInviteAllDTO extends DTO implements ContactListItemVM {

    protected String title;

    @SerializedName("icon_url")
    protected String iconUrl;

    @SerializedName("button_label")
    protected String buttonLabel;

    /**
     * Sets the title and label only. iconUrl stays null until setIconUrl is called.
     */
    public ProBannerInviteAllDTO(String title, String buttonLabel) {
        this.title = title;
        this.buttonLabel = buttonLabel;
    }

    public String getButtonLabel() {
        return buttonLabel;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Returns PRO_BANNER_ITEM whatever the fields hold, so the item type never depends on the
     * data.
     */
    @Override
    public ContactListType getListItemType() {
        return ContactListType.PRO_BANNER_ITEM;
    }

    public String getTitle() {
        return title;
    }

    public void setButtonLabel(String buttonLabel) {
        this.buttonLabel = buttonLabel;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
