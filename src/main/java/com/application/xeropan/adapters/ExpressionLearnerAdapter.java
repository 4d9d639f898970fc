/*
 * Pager adapter whose pages come from the given FragmentPagerItems. getItem defers to the base
 * class unchanged.
 */
package com.application.xeropan.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class ExpressionLearnerAdapter extends FragmentPagerItemAdapter {

    public ExpressionLearnerAdapter(FragmentManager fm, FragmentPagerItems creator){
        super(fm, creator);
    }

    @Override
    public Fragment getItem(int position) {
        return super.getItem(position);
    }

    /**
     * Because no page ever reports an unchanged position, every notifyDataSetChanged call rebuilds
     * all pages, not only the ones whose data changed.
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are always recreated on data change
        return -2;
    }
}
