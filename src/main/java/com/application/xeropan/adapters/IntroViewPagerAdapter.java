/*
 * Builds a fixed list of intro page fragments once, in the constructor, and hands them to a
 * state-saving pager by index, so the count and order never change afterwards.
 */
package com.application.xeropan.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.application.xeropan.fragments.IntroFragment;
import com.application.xeropan.fragments.IntroPageFragment_;

import java.util.ArrayList;
import java.util.List;

public class IntroViewPagerAdapter extends FragmentStatePagerAdapter {
    List<Fragment> fragments;

    public IntroViewPagerAdapter(FragmentManager fm, IntroFragment.IntroPopupType type) {
        super(fm);
        fragments = new ArrayList<>();
        // WELCOME yields pages 0 to 3 in order; any other type, null included, yields a single
        // page built from page 3 with the type passed along.
        if (type == IntroFragment.IntroPopupType.WELCOME) {
            fragments.add(IntroPageFragment_.builder().page(0).build());
            fragments.add(IntroPageFragment_.builder().page(1).build());
            fragments.add(IntroPageFragment_.builder().page(2).build());
            fragments.add(IntroPageFragment_.builder().page(3).build());
        } else {
            fragments.add(IntroPageFragment_.builder().page(3).introPopupType(type).build());
        }

    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * The index stays within 0 to getCount() - 1 only as long as callers ask within the count.
     */
    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }


}
