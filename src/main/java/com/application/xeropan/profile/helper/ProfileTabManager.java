/*
 * Builds the pager pages for a profile screen and records the tab index of each fragment tag. The
 * layout depends on whether the session is a Dkt member and whether the user is a classroom or
 * Nexus member, and has from one to five tabs. Each page builder replaces the tag-to-index map
 * with one that matches the pages it just added, so getPageIndexForFragmentTag answers for the
 * layout built last. clear drops the map and is meant to follow a build.
 */
package com.application.xeropan.profile.helper;

import androidx.fragment.app.Fragment;

import com.application.xeropan.R;
import com.application.xeropan.classroom.fragment.MyClassRoomsFragment;
import com.application.xeropan.classroom.fragment.MyClassRoomsFragment_;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.dkt.SessionManager;
import com.application.xeropan.fragments.NotificationsFragment;
import com.application.xeropan.fragments.NotificationsFragment_;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.profile.fragment.LeagueFragment;
import com.application.xeropan.profile.fragment.LeagueFragment_;
import com.application.xeropan.profile.fragment.MyProgressFragment;
import com.application.xeropan.profile.fragment.MyProgressFragment_;
import com.application.xeropan.profile.fragment.MyProgressLoadingFragment_;
import com.application.xeropan.profile.fragment.UxFriendsFragment;
import com.application.xeropan.profile.fragment.UxFriendsFragment_;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class ProfileTabManager {
    /**
     * Maps a fragment's TAG to its tab position; it is null until a page builder runs and again
     * after clear.
     */
    private Map<String, Integer> tabs;

    @Bean
    protected SessionManager sessionManager;

    /**
     * Empties the map and then nulls it, so a second call, or a call before any page builder,
     * throws NullPointerException.
     */
    public void clear() {
        tabs.clear();
        tabs = null;
    }

    /**
     * Each branch adds pages in a fixed order and then fills the map in the same order; the two
     * must change together or tag lookups point at the wrong tab. For example, a non-Dkt user in a
     * classroom gets MyProgress at 0, friends at 1, League at 2, MyClassRooms at 3 and
     * Notifications at 4.
     */
    public FragmentPagerItems getPagesForProfile(XActivity xActivity, UserDTO userDTO) {
        FragmentPagerItems.Creator creator;

        // A fresh map on each call keeps keys from an earlier layout, such as LeagueFragment.TAG,
        // out of a later Dkt layout.
        tabs = new HashMap<>();

        if (sessionManager.isDktMember()) {
            if (userDTO.isClassroomOrNexusMember()) {
                creator = FragmentPagerItems.with(xActivity)
                        .add(xActivity.getString(R.string.MyProgressFragment_Title), MyProgressFragment_.class)
                        .add(xActivity.getString(R.string.MyClassRoomsFragment_Title), MyClassRoomsFragment_.class)
                        .add(xActivity.getString(R.string.NotificationsFragment_Title), NotificationsFragment_.class);

                populateTabsForDktUserWithClass();
            } else {
                creator = FragmentPagerItems.with(xActivity)
                        .add(xActivity.getString(R.string.MyProgressFragment_Title), MyProgressFragment_.class)
                        .add(xActivity.getString(R.string.NotificationsFragment_Title), NotificationsFragment_.class);

                populateTabsForDktUserWithoutClass();
            }
        } else {
            // The condition is negated here, so the branch without classrooms comes first, unlike
            // the Dkt branch above.
            if (!userDTO.isClassroomOrNexusMember()) {
                creator = FragmentPagerItems.with(xActivity)
                        .add(xActivity.getString(R.string.MyProgressFragment_Title), MyProgressFragment_.class)
                        .add(xActivity.getString(R.string.StudentGroupFragment_Title), UxFriendsFragment_.class)
                        .add(xActivity.getString(R.string.LeagueFragment_Title), LeagueFragment_.class)
                        .add(xActivity.getString(R.string.NotificationsFragment_Title), NotificationsFragment_.class);
                populateTabsForB2CUserWithoutClass();
            } else {
                creator = FragmentPagerItems.with(xActivity)
                        .add(xActivity.getString(R.string.MyProgressFragment_Title), MyProgressFragment_.class)
                        .add(xActivity.getString(R.string.StudentGroupFragment_Title), UxFriendsFragment_.class)
                        .add(xActivity.getString(R.string.LeagueFragment_Title), LeagueFragment_.class)
                        .add(xActivity.getString(R.string.MyClassRoomsFragment_Title), MyClassRoomsFragment_.class)
                        .add(xActivity.getString(R.string.NotificationsFragment_Title), NotificationsFragment_.class);
                populateTabsForB2CUserWithClass();
            }
        }

        return creator.create();
    }

    /**
     * Uses the same titles, tab count and tag map as getPagesForProfile, but only the first page
     * is a real MyProgressLoadingFragment_ and the others are plain Fragment placeholders. Because
     * the map matches, a tag resolves to the same index whether the loading pages or the full
     * pages are shown.
     */
    public FragmentPagerItems getPagesForProfileLoading(XActivity xActivity, UserDTO userDTO) {
        FragmentPagerItems.Creator creator;

        tabs = new HashMap<>();

        if (sessionManager.isDktMember()) {
            if (userDTO.isClassroomOrNexusMember()) {
                creator = FragmentPagerItems.with(xActivity)
                        .add(xActivity.getString(R.string.MyProgressFragment_Title), MyProgressLoadingFragment_.class)
                        .add(xActivity.getString(R.string.MyClassRoomsFragment_Title), Fragment.class)
                        .add(xActivity.getString(R.string.NotificationsFragment_Title), Fragment.class);

                populateTabsForDktUserWithClass();
            } else {
                creator = FragmentPagerItems.with(xActivity)
                        .add(xActivity.getString(R.string.MyProgressFragment_Title), MyProgressLoadingFragment_.class)
                        .add(xActivity.getString(R.string.NotificationsFragment_Title), Fragment.class);

                populateTabsForDktUserWithoutClass();
            }
        } else {
            if (!userDTO.isClassroomOrNexusMember()) {
                creator = FragmentPagerItems.with(xActivity)
                        .add(xActivity.getString(R.string.MyProgressFragment_Title), MyProgressLoadingFragment_.class)
                        .add(xActivity.getString(R.string.StudentGroupFragment_Title), Fragment.class)
                        .add(xActivity.getString(R.string.LeagueFragment_Title), Fragment.class)
                        .add(xActivity.getString(R.string.NotificationsFragment_Title), Fragment.class);
                populateTabsForB2CUserWithoutClass();
            } else {
                creator = FragmentPagerItems.with(xActivity)
                        .add(xActivity.getString(R.string.MyProgressFragment_Title), MyProgressLoadingFragment_.class)
                        .add(xActivity.getString(R.string.StudentGroupFragment_Title), Fragment.class)
                        .add(xActivity.getString(R.string.LeagueFragment_Title), Fragment.class)
                        .add(xActivity.getString(R.string.MyClassRoomsFragment_Title), Fragment.class)
                        .add(xActivity.getString(R.string.NotificationsFragment_Title), Fragment.class);
                populateTabsForB2CUserWithClass();
            }
        }

        return creator.create();
    }

    /**
     * Another user's profile shows only the progress page, so the map holds just
     * MyProgressFragment.TAG at 0 and every other tag resolves to null.
     */
    public FragmentPagerItems getPagesForOtherUsersProfile(XActivity xActivity) {
        tabs = new HashMap<>();
        FragmentPagerItems pages = FragmentPagerItems.with(xActivity)
                .add(xActivity.getResources().getString(R.string.MyProgressFragment_Title), MyProgressFragment_.class)
                .create();
        populateTabsForOtherUsersProfile();
        return pages;
    }

    private void populateTabsForOtherUsersProfile() {
        tabs.put(MyProgressFragment.TAG, 0);
    }

    /**
     * Dkt members see no friends or League tabs, so those tags have no entry here.
     */
    private void populateTabsForDktUserWithClass() {
        tabs.put(MyProgressFragment.TAG, 0);
        tabs.put(MyClassRoomsFragment.TAG, 1);
        tabs.put(NotificationsFragment.TAG, 2);
    }

    /**
     * Without classrooms, Notifications moves up to index 1.
     */
    private void populateTabsForDktUserWithoutClass() {
        tabs.put(MyProgressFragment.TAG, 0);
        tabs.put(NotificationsFragment.TAG, 1);
    }

    /**
     * Five tabs, in the same order as the last branch of getPagesForProfile.
     */
    private void populateTabsForB2CUserWithClass() {
        tabs.put(MyProgressFragment.TAG, 0);
        tabs.put(UxFriendsFragment.TAG, 1);
        tabs.put(LeagueFragment.TAG, 2);
        tabs.put(MyClassRoomsFragment.TAG, 3);
        tabs.put(NotificationsFragment.TAG, 4);
    }

    /**
     * Same as the classroom layout minus MyClassRooms, so Notifications sits at 3 rather than 4.
     */
    private void populateTabsForB2CUserWithoutClass() {
        tabs.put(MyProgressFragment.TAG, 0);
        tabs.put(UxFriendsFragment.TAG, 1);
        tabs.put(LeagueFragment.TAG, 2);
        tabs.put(NotificationsFragment.TAG, 3);
    }

    /**
     * Returns null for a null tag, or for a tag that is not on the current layout, such as
     * LeagueFragment.TAG for a Dkt member, or once clear() has dropped the tabs.
     */
    public Integer getPageIndexForFragmentTag(String tag) {
        // Returns the boxed Integer as stored, so callers must check for null before unboxing it
        // to an int.
        if (tag != null && tabs != null) {
            return tabs.get(tag);
        }
        return null;
    }
}
