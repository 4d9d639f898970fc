/*
 * Describes a contact's action button with its label, button type and optional invite popup. Gson
 * fills it from JSON, and the setters let code build or change it in place.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class ContactActionButtonDTO extends DTO {
    @SerializedName("invite_popup")
    protected ContactInvitePopupDTO invitePopupDTO;
    protected String label;
    protected ButtonType type;

    /**
     * Sets only the type, so label and invitePopupDTO stay null until set.
     */
    public ContactActionButtonDTO(ButtonType type) {
        this.type = type;
    }

    public ContactInvitePopupDTO getInvitePopupDTO() {
        return invitePopupDTO;
    }

    public String getLabel() {
        return label;
    }

    public ButtonType getType() {
        return type;
    }

    public void setInvitePopupDTO(ContactInvitePopupDTO invitePopupDTO) {
        this.invitePopupDTO = invitePopupDTO;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setType(ButtonType type) {
        this.type = type;
    }

    /**
     * Gson reads and writes the button states as the codes "0" to "3". An unknown code does not
     * match any constant.
     */
    public enum ButtonType {
        @SerializedName("0")
        INVITEABLE,
        @SerializedName("1")
        INVITED,
        @SerializedName("2")
        FOLLOWABLE,
        @SerializedName("3")
        FOLLOWED
    }
}
