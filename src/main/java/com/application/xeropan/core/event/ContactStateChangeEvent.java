/*
 * Event carrying a single ContactDTO, set once in the constructor and read through a getter, with
 * no setter to change it.
 */
package com.application.xeropan.core.event;

import com.application.xeropan.models.dto.ContactDTO;

public class ContactStateChangeEvent extends Event {

    private ContactDTO contact;

    public ContactStateChangeEvent(ContactDTO contact) {
        this.contact = contact;
    }

    public ContactDTO getContact() {
        return contact;
    }
}
