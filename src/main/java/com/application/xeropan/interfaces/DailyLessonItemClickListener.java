/*
 * Reports a card click with its View, its position and a DailyLessonBasicCardView.ClickAction.
 */
package com.application.xeropan.interfaces;

import android.view.View;
import com.application.xeropan.views.DailyLessonBasicCardView;

public interface DailyLessonItemClickListener {
    void onClick(View view, int position, DailyLessonBasicCardView.ClickAction action);
}
