/*
 * Reports a visibility change of a ProfileAddFriendView with its old and new visibility values.
 */
package com.application.xeropan.presentation;

import com.application.xeropan.views.ProfileAddFriendView;

public interface OnVisibilityChange {
    void onChange(ProfileAddFriendView view, int oldVisibility, int newVisibility);
}
