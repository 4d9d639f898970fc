/*
 * Holds one contact for a list, with names, email, phone number, an image stream and an invited
 * flag, and orders contacts by full name among other partner items.
 */
package com.application.xeropan.models;

import java.io.InputStream;

public class ContactListItemVM extends BaseStudentPartnerVM {

    private String firstName;
    private String lastName;
    private String email;
    private String phoneNumber;
    /**
     * Stored as given and handed back by reference; this class never reads from it or closes it.
     */
    private InputStream imageInputStream;
    private boolean invited;

    /**
     * Two contacts compare by full name using String.compareTo, so the order is case-sensitive by
     * character code ("Zoe x" sorts before "adam y"). Any other kind of item falls back to the
     * superclass comparison.
     */
    @Override
    public int compareTo(BaseStudentPartnerVM o) {
        if(o instanceof ContactListItemVM){
            return getFullName().compareTo(((ContactListItemVM) o).getFullName());
        }
        return super.compareTo(o);
    }

    public ContactListItemVM(int id, String firstName, String lastName, String email, String phoneNumber, InputStream imageInputStream, boolean invited) {
        super(id);
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.imageInputStream = imageInputStream;
        this.invited = invited;
    }

    /**
     * Leaves both names, email and phone null and invited false, so getFullName returns "null
     * null" until the names are set.
     */
    public ContactListItemVM(int id, InputStream imageInputStream) {
        super(id);
        this.imageInputStream = imageInputStream;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFullName() {
        return firstName + " " + lastName;
    }

    public InputStream getImageInputStream() {
        return this.imageInputStream;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isInvited() {
        return invited;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setImageInputStream(InputStream imageInputStream) {
        this.imageInputStream = imageInputStream;
    }

    public void setInvited(boolean invited) {
        this.invited = invited;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

}
