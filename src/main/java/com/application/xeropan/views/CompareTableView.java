/*
 * Builds the comparison table: a title with an image over part of its text, then the item rows in
 * a vertical container. init runs once the views are bound. It finds the image key inside the
 * title string with a regex match, spans the crown drawable over the match, and adds every view
 * from CompareTableItemFactory to itemContainer. The item list is kept so bind can forward the
 * subscription-expiry flag to the first row when it is a header. If the key is not found, the
 * title is plain text.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.utils.CompareTableItemFactory;
import com.application.xeropan.utils.ShopTitleCenteredImageSpan;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_compare_table)
public class CompareTableView extends FrameLayout {

    @ViewById
    protected ConstraintLayout tableRoot;
    @ViewById
    protected TextView tableTitle;
    @ViewById
    protected LinearLayout itemContainer;

    /**
     * Holds the rows from the factory in display order; it stays null until init runs.
     */
    private List<CompareTableItemBaseView> views;

    public CompareTableView(Context context) {
        super(context);
    }

    public CompareTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompareTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CompareTableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    protected void init() {
        // Both strings come from resources, so the match depends on the current locale's wording.
        String completeText = getResources().getString(R.string.compare_table_title);
        String targetText = getResources().getString(R.string.pro_span_image_key);

        // Null means no match, and the title is then set as plain text.
        Integer targetIndex = findTargetTextStartIndex(targetText, completeText);

        if (targetIndex != null) {
            Spannable originalSpannable = new SpannableString(completeText);

            // For example, with a title "Try X now" and key "X", the match starts at 4 and the
            // span covers 4 to 5, replacing "X" with the image.
            adjustImageSpan(originalSpannable, targetIndex, targetIndex + targetText.length());

            tableTitle.setText(originalSpannable);
        } else {
            tableTitle.setText(completeText);
        }
        // Rows are added in the factory's order, so the header is first only if the factory puts
        // it first.
        views = CompareTableItemFactory.getCompareItems(getContext());
        for (CompareTableItemBaseView view : views) {
            itemContainer.addView(view);
        }
    }

    public Integer findTargetTextStartIndex(String targetKey, String completeText) {
        // The key is compiled as a regular expression, so characters with regex meaning in it
        // change what matches, and an invalid pattern throws PatternSyntaxException.
        Pattern p = Pattern.compile(targetKey);
        Matcher m = p.matcher(completeText);

        Integer targetIndex = null;
        if (m.find()) {
            Log.d("MATCHER-->", "Target String Found");
            // Only the first match is used; any later occurrences stay as text.
            targetIndex = m.start();
        } else {
            Log.d("MATCHER-->", "Target String Not Found");
        }

        return targetIndex;
    }private void adjustImageSpan(Spannable spannable, int targetStartIndex, int targetEndIndex) {
        // The drawable's size comes from two dimensions rounded to whole pixels; without setBounds
        // the span would draw it with zero size.
        Drawable drawable = getResources().getDrawable(R.drawable.crown_with_pro_hint);
        int spanVerticalSize = Math.round(getResources().getDimension(R.dimen.pro_popup_hint_label_height));
        int spanHorizontalSize = Math.round(getResources().getDimension(R.dimen.pro_popup_hint_label_width));

        drawable.setBounds(0, 0, spanHorizontalSize, spanVerticalSize);
        ShopTitleCenteredImageSpan centeredSpan = new ShopTitleCenteredImageSpan(drawable);

        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the span's start joins it and text
        // inserted at its end does not.
        spannable.setSpan(centeredSpan, targetStartIndex, targetEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public void setTitleVisible(boolean isVisible) {
        // Does nothing before the views are bound.
        if (tableTitle != null) {
            tableTitle.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    public void bind(boolean isSubscriptionAlmostExpired) {
        // Only the first row is checked; the call does nothing before init or when that row is not
        // a CompareTableItemHeaderView.
        if (itemContainer != null && views != null && views.size() > 0 && views.get(0) instanceof CompareTableItemHeaderView) {
            CompareTableItemHeaderView item = (CompareTableItemHeaderView) views.get(0);
            item.bind(isSubscriptionAlmostExpired);
        }
    }
}
