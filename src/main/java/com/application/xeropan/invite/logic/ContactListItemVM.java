/*
 * Row model tagged with a ContactListType: CONTACT_ITEM or PRO_BANNER_ITEM.
 */
package com.application.xeropan.invite.logic;

public interface ContactListItemVM {

    enum ContactListType {
        CONTACT_ITEM,
        PRO_BANNER_ITEM
    }

    ContactListType getListItemType();
}
