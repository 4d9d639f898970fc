/*
 * ViewPager adapter over a list of ready-made views, where each page's object is the View itself.
 * Pages are added or removed through this adapter's own methods. instantiateItem and getView size
 * each page to 40 percent of UiUtils.getWidth(context) in width and full height.
 */
package com.application.xeropan.views.wordcard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.application.xeropan.utils.UiUtils;

import java.util.ArrayList;

public class WordCardsAdapter extends PagerAdapter {

    /**
     * The list order is the page order; getItemPosition and removeView both find views in it with
     * indexOf.
     */
    ArrayList<View> views = new ArrayList<>();

    Context context;

    /**
     * After clear, getCount is 0; a pager still holding this adapter needs notifyDataSetChanged to
     * drop its pages.
     */
    public void clear() {
        if (views != null) {
            views.clear();
            context = null;
        }
    }

    /**
     * v must be in the list, because indexOf gives -1 for an absent view and that index is passed
     * on to removal.
     */
    public int removeView(ViewPager pager, View v) {
        return removeView(pager, views.indexOf(v));
    }

    @Override
    public int getItemPosition(Object object) {
        // A view no longer in the list reports POSITION_NONE, so the pager drops its page after
        // notifyDataSetChanged; a view still present reports its current index.
        int index = views.indexOf(object);
        if (index == -1)
            return POSITION_NONE;
        else
            return index;
    }

    public WordCardsAdapter(Context context) {
        this.context = context;
    }

    public int addView(View v) {
        return addView(v, views.size());
    }

    /**
     * position must lie between 0 and the list size, and later views shift up one place. The pager
     * is not notified here, so callers must call notifyDataSetChanged after a change.
     */
    public int addView(View v, int position) {
        views.add(position, v);
        return position;
    }

    public int removeView(ViewPager pager, int position) {
        // ViewPager has no remove method: detaching the adapter clears its pages,
        // then the view is dropped from the list and the adapter is set again.
        pager.setAdapter(null);
        views.remove(position);
        pager.setAdapter(this);

        return position;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = views.get(position);
        // Width is 40 percent of the screen width truncated to int; for example, 1080 gives 432
        // and 1079 gives 431.
        v.setLayoutParams(new LinearLayout.LayoutParams((int) (UiUtils.getWidth(context) * 0.4), LinearLayout.LayoutParams.MATCH_PARENT));
        v.requestLayout();
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the view itself, so it is removed even when the list has changed.
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    /**
     * Applies the same sizing as instantiateItem but does not add the view to any container.
     */
    public View getView(int position) {
        View v = views.get(position);
        v.setLayoutParams(new LinearLayout.LayoutParams((int) (UiUtils.getWidth(context) * 0.4), LinearLayout.LayoutParams.MATCH_PARENT));
        v.requestLayout();
        return v;
    }
}
