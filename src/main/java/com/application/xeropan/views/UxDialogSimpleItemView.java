/*
 * A dialog row with one icon and one line of text, filled by a single bind call. The layout's
 * textView and icon are injected by AndroidAnnotations, so the row must be built through its
 * generated factory before bind runs.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A dialog row: an icon and a text.
 */
@EViewGroup(R.layout.view_ux_dialog_simple_item)
public class UxDialogSimpleItemView extends LinearLayout {

    @ViewById
    TextView textView;
    @ViewById
    ImageView icon;

    public UxDialogSimpleItemView(Context context) {
        super(context);
    }

    public UxDialogSimpleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UxDialogSimpleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UxDialogSimpleItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * iconRes must be a drawable resource id; the text is shown as given, and a null text leaves
     * the row's text empty.
     */
    public void bind(String text, int iconRes) {
        textView.setText(text);
        icon.setImageResource(iconRes);
    }
}
