/*
 * Pages classroom fragments from a list of pager items and makes every page count as changed
 * whenever the pager's data changes.
 */
package com.application.xeropan.classroom.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class ClassRoomPagerAdapter extends FragmentPagerItemAdapter {
    public ClassRoomPagerAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm, pages);
    }

    @Override
    public Fragment getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager drop and recreate each page on
        // notifyDataSetChanged, rather than keeping the existing fragments.
        return POSITION_NONE;
    }
}
