/*
 * Screen that shows a headerless UxFriendsFragment under a title bar and refreshes it when it
 * comes back after being stopped. init runs once views are bound, sets the title and back icon,
 * and places the fragment in the container. onStop raises a flag, and the next onStart clears it
 * and calls refreshNotifications.
 */
package com.application.xeropan;

import android.widget.FrameLayout;

import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.profile.fragment.UxFriendsFragment;
import com.application.xeropan.profile.fragment.UxFriendsFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_friends_activities)
public class FriendActivitiesActivity extends XActivity {

    private UxFriendsFragment notificationFragment;

    @ViewById
    protected FrameLayout notificationsContainer;

    @FragmentById
    protected TitleBar titleBar;

    /**
     * False until the first onStop, so the first onStart skips a refresh of the fragment that init
     * has just created.
     */
    private boolean needToRefresh;

    @Override
    protected void onStart() {
        super.onStart();
        if(needToRefresh) {
            // Cleared before refreshing, so each stop leads to exactly one refresh.
            needToRefresh = false;
            notificationFragment.refreshNotifications();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        needToRefresh = true;
    }

    @AfterViews
    protected void init() {
        titleBar.init(this, getResources().getString(R.string.friends_activities_title));
        titleBar.setBackIcon(R.drawable.bezaras);
        notificationFragment = UxFriendsFragment_
                .builder()
                .hasHeader(false)
                .fromFriendsActivitiesActivity(true)
                .build();
        // commit is asynchronous, so the fragment is not attached yet when init returns.
        this.getSupportFragmentManager().beginTransaction().replace(notificationsContainer.getId(), notificationFragment).commit();
    }

}
