package com.application.xeropan.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.n_2;

import com.ogaclejapan.smarttablayout.utils.v4.c_2;
import com.ogaclejapan.smarttablayout.utils.v4.d_2;

/**
 * Pages come from the supplied creator through the superclass. This class only changes how
 * existing pages are treated on data change.
 */
public class ExpressionLearnerAdapter extends c_2 {

    public ExpressionLearnerAdapter(n_2 fm, d_2 creator){
        super(fm, creator);
    }

    @Override
    public Fragment getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are always recreated on data change
        return -2;
    }
}
