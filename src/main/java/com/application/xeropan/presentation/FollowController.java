/*
 * Callbacks from follow buttons in a list: follow a user, open a student partner's profile, set up
 * a friend button, or invite a contact, each tied to the row's position.
 */
package com.application.xeropan.presentation;

import com.application.xeropan.models.dto.ContactDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.views.FollowButtonView;

public interface FollowController {
    void follow(int userId, int position, FollowButtonView followButton);

    void openStudentPartnerProfile(UserDTO user, int position);

    void setFriendButton(FollowButtonView followButton);

    void invite(int position, ContactDTO contact, FollowButtonView followButton);
}
