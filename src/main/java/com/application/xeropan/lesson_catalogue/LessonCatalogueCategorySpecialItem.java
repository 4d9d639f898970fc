/*
 * Shows a catalogue row through its own special-item layout while keeping all behaviour of the
 * basic category item. The four constructors only pass their arguments to the matching superclass
 * constructors. The @EViewGroup annotation has AndroidAnnotations bind the layout, not code in
 * this class.
 */
package com.application.xeropan.lesson_catalogue;

import android.content.Context;
import android.util.AttributeSet;

import com.application.xeropan.R;

import org.androidannotations.annotations.EViewGroup;

/**
 * A catalogue row without lessons (view_lesson_catalogue_category_special_item).
 */
@EViewGroup(R.layout.view_lesson_catalogue_category_special_item)
public class LessonCatalogueCategorySpecialItem extends LessonCatalogueCategoryBasicItem {

    /**
     * The one-argument form builds the row in code; the AttributeSet forms are the standard View
     * constructors used when inflating from XML.
     */
    public LessonCatalogueCategorySpecialItem(Context context) {
        super(context);
    }

    public LessonCatalogueCategorySpecialItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LessonCatalogueCategorySpecialItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LessonCatalogueCategorySpecialItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
