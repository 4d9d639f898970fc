/*
 * Hosts a profile fragment for another user, using the user, list position and opening context
 * from the intent extras. It closes at once if no valid user was passed.
 */
package com.application.xeropan;

import android.widget.FrameLayout;

import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.ProfileFragment_;
import com.application.xeropan.models.dto.UserDTO;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_fragment_container_no_titlebar)
public class ProfileFriendActivity extends XActivity {

    public enum OpenFrom {
        NOT_LEAGUE,
        PODIUM_VIEW,
        PREVIOUS_WEEK,
        TOP_USERS,
        CONTENT_START,
        PROFILE,
        GENERAL,
        CONTACT_ACTIVITY,
        NOTIFICATIONS
    }

    @ViewById(R.id.fContainer)
    FrameLayout fContainer;

    @Extra
    UserDTO userDTO;

    /**
     * -1 means no list position was given; any other value is forwarded to the fragment together
     * with openFrom.
     */
    @Extra
    int position = -1;

    @Extra
    OpenFrom openFrom;

    @AfterViews
    void init(){
        // A null user or one whose isValid() returns false ends the activity before any fragment
        // is added.
        if (userDTO == null  || !userDTO.isValid()) {
            finish();
        } else {
            // With a position, the fragment gets the id, the user, the position and openFrom;
            // without one, it gets only the id and the user, and openFrom is not passed.
            getSupportFragmentManager().beginTransaction().replace(R.id.fContainer, position != -1 ? ProfileFragment_.builder().userId(userDTO.getId()).user(userDTO).friendPositionInList(position).openFrom(openFrom).build() : ProfileFragment_.builder().userId(userDTO.getId()).user(userDTO).build()).commit();
        }
    }
}
