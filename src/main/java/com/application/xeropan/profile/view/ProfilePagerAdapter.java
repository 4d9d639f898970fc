package com.application.xeropan.profile.view;

import androidx.fragment.app.FragmentManager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * Pager adapter of the profile's tabs and of the invite screen's tabs; getPage(position) gives the
 * live fragment of a tab.
 */
public class ProfilePagerAdapter extends FragmentPagerItemAdapter {

    public ProfilePagerAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm, pages);
    }

    /**
     * Every page counts as changed, so a new page set (profile loading, then loaded) rebuilds the
     * pages instead of keeping the old ones.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
