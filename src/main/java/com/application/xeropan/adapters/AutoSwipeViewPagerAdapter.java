/*
 * Keeps an in-memory list of fragments and hands them to a pager. Callers add fragments through
 * either addItem overload. dispose empties the list, tells the pager and then drops the list.
 * After that, getCount reports zero and every addItem call is silently ignored.
 */
package com.application.xeropan.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AutoSwipeViewPagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter {

    private List<T> items = new ArrayList<>();

    public AutoSwipeViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addItem(T mItem){
        if(items != null)
            items.add(mItem);
    }

    public void dispose() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
            items = null;
        }
    }

    @Override
    public int getCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public T getItem(int pos) {
        // Callers must keep pos between zero and getCount() minus one, and must not call this
        // after dispose.
        return items.get(pos);
    }

    public void addItem(int index, T fr){
        if(items != null)
            items.add(index, fr);
    }
}
