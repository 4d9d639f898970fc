/*
 * Shows one line of a lesson's word tally: bind picks the active or passive icon and label from
 * the enum value and writes the count with a leading plus sign. The three child views come from
 * the layout through AndroidAnnotations injection, so bind may only run after the view is built
 * through its generated factory.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The number of active or passive words learned in a lesson.
 */
@EViewGroup(R.layout.view_word_learn_state)
public class WordLearnStateView extends LinearLayout {

    @ViewById
    TextView vocabularyType;
    @ViewById
    TextView plusPoint;
    @ViewById
    CircleIcon circleIcon;

    public WordLearnStateView(Context context) {
        super(context);
    }

    public WordLearnStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WordLearnStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WordLearnStateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public enum VocabularyType {
        ACTIVE,
        PASSIVE
    }

    /**
     * Shows how many words of the type were learned, e.g. "+3", with the type's icon and name.
     */
    public void bind(VocabularyType type, int count) {
        // Any value other than ACTIVE, null included, takes the passive icon and label.
        boolean active = type == VocabularyType.ACTIVE;
        circleIcon.bind(active ? R.drawable.icon_active_vocabulary : R.drawable.icon_passive_vocabulary);
        vocabularyType.setText(getResources().getString(active ? R.string.Ux_Expression_Learner_Active_Expression : R.string.Ux_Expression_Learner_Passive_Expression));
        // The count is shown as it is, so zero reads "+0" and three reads "+3".
        plusPoint.setText("+" + count);
    }
}
