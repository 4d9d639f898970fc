/*
 * An abstract frame that pairs an AutoSwipeViewPager with a ScrollingPagerIndicator and a fragment
 * adapter whose pages subclasses add in initPages. The child views are injected by
 * AndroidAnnotations, so bind may run before they exist. In that case it only keeps the
 * FragmentManager, and initViewPager, which runs after injection, calls bind again. Starting and
 * stopping swiping are passed on to the pager, and dispose stops the pager and releases the
 * adapter.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.application.xeropan.adapters.AutoSwipeViewPagerAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

@EViewGroup
public abstract class AutoSwipeViewPagerWithIndicator<T extends Fragment> extends FrameLayout {
    @ViewById
    protected AutoSwipeViewPager   viewPager;
    @ViewById
    protected ScrollingPagerIndicator indicator;

    protected AutoSwipeViewPagerAdapter<T> adapter;
    protected FragmentManager   fragmentManager;

    public AutoSwipeViewPagerWithIndicator(Context context) {
        super(context);
    }

    public AutoSwipeViewPagerWithIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSwipeViewPagerWithIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoSwipeViewPagerWithIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        if (viewPager != null) {
            viewPager.setPageTransformer(reverseDrawingOrder, transformer);
        }
    }

    public void bind(FragmentManager supportFragmentManager) {
        if (viewPager != null && indicator != null) {
            // Each bind builds a new adapter; initPages fills it before setAdapter so the pager
            // sees the full page count from the start.
            adapter = new AutoSwipeViewPagerAdapter<>(supportFragmentManager);
            initPages();
            viewPager.setAdapter(adapter);
            // Keeping as many offscreen pages as there are pages keeps every fragment alive, so
            // auto-swipe and the wrap back to page 0 don't recreate them.
            viewPager.setOffscreenPageLimit(adapter.getCount());
            indicator.attachToPager(viewPager);
         } else {
            // Views are not injected yet; binding continues in initViewPager()
            fragmentManager = supportFragmentManager;
        }
    }

    public void dispose() {
        try {
            if (viewPager != null) {
                // Stops the timer and removes the touch listener; the FragmentManager is dropped
                // so a later initViewPager won't rebind.
                viewPager.clear();
                fragmentManager = null;
            }
            if (adapter != null) {
                adapter.dispose();
                // Notifies after the adapter's own dispose so the pager sees its new state before
                // the reference is dropped.
                adapter.notifyDataSetChanged();
                adapter = null;
            }
        } catch (IndexOutOfBoundsException e) {

        }
    }

    /**
     * Called from bind after the adapter field is set; implementations add their fragments to
     * adapter here.
     */
    protected abstract void initPages();

    @AfterViews
    protected void initViewPager() {
        if (fragmentManager != null) {
            bind(fragmentManager);
        }
    }

    public void startAutoSwipe() {
        if (viewPager != null) {
            viewPager.startAutoSwipe();
        }
    }

    public void stopAutoSwipe() {
        if (viewPager != null) {
            viewPager.stopAutoSwipe();
        }
    }
}
