/*
 * Shows one text label as a tappable item. The title and optional styling are stored first and
 * applied to textView once the layout's views are bound. init runs as the after-views hook and
 * sets afterviews; after that, bind applies a new title at once, and before it, bind only stores
 * the title for init to use. The extra constructors preset title, background color, touch listener
 * or padding.
 */
package com.application.xeropan.tests.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_test_type_4_item)
public class TestType4ItemView extends RelativeLayout {

    @ViewById
    AppCompatTextView textView;

    @ViewById
    RelativeLayout root;

    private String title;
    private boolean isAnimated = false;
    private int colorRes = 0;
    /**
     * True once init has run, meaning textView and root are bound and safe to update.
     */
    private boolean afterviews = false;
    private boolean addPadding = false;

    public TestType4ItemView(Context context) {
        super(context);
    }

    public TestType4ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestType4ItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public TestType4ItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public TestType4ItemView(Context context, String title) {
        super(context);
        this.title = title;
    }

    public TestType4ItemView(Context context, String title, int colorRes) {
        super(context);
        this.title = title;
        this.colorRes = colorRes;
    }

    public TestType4ItemView(Context context, String title, OnTouchListener onTouchListener) {
        super(context);
        this.title = title;
        setOnTouchListener(onTouchListener);
    }

    /**
     * Copies only the title from the other view, not its color, and turns on padding; the touch
     * listener goes on this view.
     */
    public TestType4ItemView(Context context, TestType4ItemView testType4ItemView, OnTouchListener onTouchListener) {
        super(context);
        this.title = testType4ItemView.getTitle();
        this.addPadding = true;
        setOnTouchListener(onTouchListener);
    }

    public void bind(String title) {
        this.title = title;
        if(afterviews) {
            init();
        }
    }

    @AfterViews
    public void init() {
        // With a null title nothing is applied, not even padding or color, though afterviews still
        // becomes true.
        if(title != null) {
            textView.setText(title);
            if(addPadding) {
                root.setPadding(
                        (int)getResources().getDimension(R.dimen._4sdp),
                        (int)getResources().getDimension(R.dimen._4sdp),
                        (int)getResources().getDimension(R.dimen._4sdp),
                        (int)getResources().getDimension(R.dimen._4sdp)
                );
            }
            // colorRes 0 means no custom color; otherwise the resource replaces the background and
            // the text turns white.
            if(colorRes != 0) {
                textView.setBackground(null);
                textView.setBackgroundResource(colorRes);
                textView.setTextColor(getResources().getColor(R.color.white));
            }
        }
        afterviews = true;
    }

    public AppCompatTextView getTextView() {
        return textView;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isAnimated() {
        return isAnimated;
    }

    public void setIsAnimated(boolean animated) {
        isAnimated = animated;
    }

}
