package com.application.xeropan.profile.view;

import androidx.fragment.app.FragmentManager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * Pager adapter of the profile's tabs and of the invite screen's tabs; getPage(position) gives the
 * live fragment of a tab.
 */
public class ProfilePagerAdapter extends FragmentPagerItemAdapter {

    /** Counts the adapters made, so that each page set has fragment tags of its own. */
    private static long pageSets;

    private final long pageSet;

    public ProfilePagerAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm, pages);
        pageSet = ++pageSets;
    }

    /**
     * The fragment manager finds a page by this id: a new page set (profile loading, then loaded)
     * gets its own fragments instead of the earlier set's page at the same position.
     */
    @Override
    public long getItemId(int position) {
        return (pageSet << 8) + position;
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
