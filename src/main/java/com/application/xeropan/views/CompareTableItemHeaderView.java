/*
 * Header row of the compare table. It inherits its constructors from CompareTableItemBaseView and
 * inflates its own layout. Its one behaviour, bind, shows or hides the pro column's subtitle.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The header row of the compare table.
 */
@EViewGroup(R.layout.view_compare_table_item_header)
public class CompareTableItemHeaderView extends CompareTableItemBaseView {

    @ViewById
    TextView proHeaderSubtitle;

    public CompareTableItemHeaderView(Context context) {
        super(context);
    }

    public CompareTableItemHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompareTableItemHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CompareTableItemHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The subtitle under the pro column's header shows only while the subscription is about to
     * expire.
     */
    public void bind(boolean isSubscriptionAlmostExpired) {
        // The null check means bind does nothing, instead of failing, when the subtitle is not
        // bound. That happens before the views are bound, or with a layout that has no
        // proHeaderSubtitle id.
        if (proHeaderSubtitle != null) {
            // GONE, not INVISIBLE, so the header gives up the subtitle's space while it is hidden.
            proHeaderSubtitle.setVisibility(isSubscriptionAlmostExpired ? VISIBLE : GONE);
        }
    }
}
