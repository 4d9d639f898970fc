/*
 * Anything that shows a user picture; StudentAssignment implements it.
 */
package com.application.xeropan.classroom.model;

public interface IBindableUser {
    String getProfilePhotoUrl();
}
