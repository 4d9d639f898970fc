/*
 * Binds an icon and a text from view_image_hint into imageHintIcon and imageHintText through
 * AndroidAnnotations. The class sets neither of them. The image and the hint are written through
 * the package-visible fields, which are null until the layout's views are bound.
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
 * An icon with a hint text beside it.
 */
@EViewGroup(R.layout.view_image_hint)
public class ImageHintView extends LinearLayout {

    @ViewById
    ImageView imageHintIcon;
    @ViewById
    TextView imageHintText;

    public ImageHintView(Context context) {
        super(context);
    }

    public ImageHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageHintView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


}
