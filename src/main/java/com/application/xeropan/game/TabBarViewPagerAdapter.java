/*
 * Fragment pager adapter for the tab bar, with named positions for the learning, profile and shop
 * tabs.
 */
package com.application.xeropan.game;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class TabBarViewPagerAdapter extends FragmentPagerItemAdapter {
    public static final int LEARNING_POSITION = 0;
    public static final int PROFILE_POSITION = 2;
    public static final int SHOP_POSITION = 3;

    public TabBarViewPagerAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm, pages);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every page as changed on
        // notifyDataSetChanged and rebuild each one.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return super.getItem(position);
    }
}
