/*
 * A request that holds a name; note that the constructor takes lastName before firstName.
 */
package com.application.xeropan.classroom.model;

public class NameRequest {

    private String lastName;

    private String firstName;

    public NameRequest(String lastName, String firstName) {
        this.lastName = lastName;
        this.firstName = firstName;
    }
}
