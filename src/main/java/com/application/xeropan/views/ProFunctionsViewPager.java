/*
 * Auto-swiping pager of PRO-feature fragments with a dot indicator, whose page count depends on a
 * mode. initPages turns the current mode into a count and adds one fragment per position, passing
 * each fragment its index and the mode. changeIndicatorColor recolours the indicator when it
 * exists.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;

import com.application.xeropan.R;
import com.application.xeropan.shop.view.ShopPROFunctionFragment;
import com.application.xeropan.shop.view.ShopPROFunctionFragment_;

import org.androidannotations.annotations.EViewGroup;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

@EViewGroup(R.layout.view_auto_swipe_view_pager_with_indicator)
public class ProFunctionsViewPager extends AutoSwipeViewPagerWithIndicator<ShopPROFunctionFragment> {

    /**
     * Defaults to SHOP. setMode only stores the value, so pages that already exist keep their old
     * count and mode.
     */
    private Mode mode = Mode.SHOP;

    public enum Mode {
        ON_BOARDING, SHOP, ON_BOARDING_WITH_TIMER, SHOP_WITH_TIMER
    }

    /**
     * Page counts per mode: 9 for SHOP, 10 for ON_BOARDING, and 3 for both timer modes.
     */
    private static final int SHOP_PAGE_COUNTER = 9;
    private static final int ON_BOARDING__PAGE_COUNTER = 10;
    private static final int TIMER_PAGE_COUNTER = 3;

    public ProFunctionsViewPager(Context context) {
        super(context);
    }

    public ProFunctionsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProFunctionsViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProFunctionsViewPager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void changeIndicatorColor(final int selIndicatorColorRes, final int indicatorColorRes) {
        // The indicator field is read once into a local so the null check and the first color call
        // use the same reference.
        ScrollingPagerIndicator indicator = this.indicator;
        if (indicator != null) {
            // Both arguments are color resource ids and are resolved through getResources before
            // use.
            indicator.setSelectedDotColor(getResources().getColor(selIndicatorColorRes));
            this.indicator.setDotColor(getResources().getColor(indicatorColorRes));
        }
    }

    @Override
    protected void initPages() {
        int pageCount = 0;

        // A null mode makes this switch throw NullPointerException. Example: ON_BOARDING gives 10
        // fragments at positions 0 to 9.
        switch (mode) {
            case SHOP:
                pageCount = SHOP_PAGE_COUNTER;
                break;
            case ON_BOARDING:
                pageCount = ON_BOARDING__PAGE_COUNTER;
                break;
            case SHOP_WITH_TIMER:
            case ON_BOARDING_WITH_TIMER:
                pageCount = TIMER_PAGE_COUNTER;
                break;
        }

        for (int i = 0; i < pageCount; i++) {
            // Each fragment gets its index and the pager's mode, so the same fragment class can
            // show different content per page and mode.
            adapter.addItem(ShopPROFunctionFragment_.builder().position(i).mode(mode).build());
        }
    }
}
