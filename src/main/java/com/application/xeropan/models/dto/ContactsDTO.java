/*
 * Gson-mapped contact list that starts as an empty mutable list, so getContacts and clearContacts
 * work before anything is set.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone contacts uploaded to find friends among them.
 */
public class ContactsDTO extends DTO {

    @SerializedName("contacts")
    private List<ContactDTO> contacts = new ArrayList<>();

    public ContactsDTO() {
    }

    public ContactsDTO(List<ContactDTO> contacts) {
        this.contacts = contacts;
    }

    public List<ContactDTO> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactDTO> contacts) {
        this.contacts = contacts;
    }

    /**
     * Clears in place. After the list-taking constructor or setContacts, this is the caller's own
     * list, so they see it emptied too.
     */
    public void clearContacts() {
        contacts.clear();
    }
}
