/*
 * Fills a dialog row that stands for one level by copying an image resource id and the island id
 * from a UxDialogItemLevel into the views of its layout. AndroidAnnotations injects the three
 * fields by id only when the view is built through its generated factory, so a view made with a
 * plain constructor has null fields and bind would fail.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.UxDialogItemLevel;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A level shown in a dialog: its island image and name.
 */
@EViewGroup(R.layout.view_ux_dialog_level)
public class UxDialogLevelView extends LinearLayout {

    @ViewById
    ImageView currentLevelImage;
    @ViewById
    TextView levelTitle;
    @ViewById
    TextView levelName;

    public UxDialogLevelView(Context context) {
        super(context);
    }

    public UxDialogLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UxDialogLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UxDialogLevelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Shows the level's island image and its number.
     */
    public void bind(UxDialogItemLevel item) {
        currentLevelImage.setImageResource(item.getImageResourceId());
        // The island id is an int and is turned into a string first, because setText with an int
        // would be read as a string resource id; island 7 shows "7".
        levelName.setText(String.valueOf(item.getIslandId()));
    }
}
