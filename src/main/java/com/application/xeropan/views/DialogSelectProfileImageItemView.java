/*
 * A dialog list row that shows a label chosen by position and keeps that position so callers can
 * read it back through getItemId.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.utils.UiUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_select_profile_image_item)
public class DialogSelectProfileImageItemView extends FrameLayout {

    @ViewById
    TextView name;

    private int itemId;

    public DialogSelectProfileImageItemView(Context context) {
        super(context);
    }

    public DialogSelectProfileImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogSelectProfileImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DialogSelectProfileImageItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * itemId is zero-based: the string is looked up by name using itemId + 1, so 0 selects
     * select_profile_photo_item_1.
     */
    public void bind(int itemId){
        this.itemId = itemId;
        name.setText(getResources().getString(UiUtils.getStringResName(getContext(), "select_profile_photo_item_" + (itemId + 1))));
    }

    /**
     * Uses the same numbering as bind over the select_file_source_item_ names; for example, 2
     * selects select_file_source_item_3.
     */
    public void bindForMessageFileChooserSource(int itemId){
        this.itemId = itemId;
        name.setText(getResources().getString(UiUtils.getStringResName(getContext(), "select_file_source_item_" + (itemId + 1))));
    }

    public int getItemId(){
        return itemId;
    }
}
