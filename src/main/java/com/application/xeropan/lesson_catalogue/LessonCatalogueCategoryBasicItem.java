package com.application.xeropan.lesson_catalogue;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A row of the lesson catalogue (LessonCatalogueAdapter): a category with its lessons
 * (LessonCatalogueCategoryItem) or a special row (LessonCatalogueCategorySpecialItem).
 */
public abstract class LessonCatalogueCategoryBasicItem extends RelativeLayout {

    public LessonCatalogueCategoryBasicItem(Context context) {
        super(context);
    }

    public LessonCatalogueCategoryBasicItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LessonCatalogueCategoryBasicItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LessonCatalogueCategoryBasicItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
