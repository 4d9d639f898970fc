/*
 * Renders one section header in a lesson list: a title, a placeholder shown while the title is
 * empty, and an optional thematic illustration shown only at the top of the list. Callers use one
 * of two bind overloads, one for lesson groups and one for assignments. Each sets the top margin
 * of the root frame from the item's position, shows or hides the illustration, sets the title and
 * fades it in the first time the placeholder is hidden. The view fields are filled in by the
 * LessonListSectionHeaderView_ subclass after it inflates the layout, so bind must run only after
 * that inflation.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.adapters.LessonRecyclerAdapter;
import com.application.xeropan.classroom.model.AssignmentDTO;
import com.application.xeropan.models.dto.LessonGroupDTO;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.ThematicRes;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_lesson_list_section_header)
public class LessonListSectionHeaderView extends LinearLayout {

    @ViewById
    TextView title;

    @ViewById
    FrameLayout root;

    @ViewById
    FrameLayout illustration;
    
    @ViewById
    ImageView illustrationImage;

    @ViewById
    View titlePlaceholder;

    public LessonListSectionHeaderView(Context context) {
        super(context);
    }

    /**
     * The top margin depends on three cases: position 0 with the illustration and no resume gets
     * 0; position 0 otherwise gets lesson_list_item_padding plus margin_for_title_bar_double; any
     * other position gets only the padding and hides the illustration. root's params are cast to
     * RelativeLayout.LayoutParams, so any other params type throws ClassCastException.
     */
    public void bind(int position, LessonGroupDTO lessonGroup, boolean showIllustration, ThematicRes thematicRes, LessonRecyclerAdapter.ItemLocation location, boolean hasResume) {
        if(position == 0) {
            if (showIllustration && !hasResume) {
                ((RelativeLayout.LayoutParams) root.getLayoutParams()).topMargin = 0;
                root.requestLayout();
                // With a null thematicRes the illustration keeps whatever visibility it already
                // had.
                if(thematicRes != null){
                    illustrationImage.setImageResource(thematicRes.getIllustrationIconRes());
                    illustration.setVisibility(View.VISIBLE);
                }

            } else {
                ((RelativeLayout.LayoutParams) root.getLayoutParams()).topMargin = (int) (getResources().getDimension(R.dimen.lesson_list_item_padding) + getResources().getDimension(R.dimen.margin_for_title_bar_double));
                root.requestLayout();
            }
        }
        else {
            ((RelativeLayout.LayoutParams) root.getLayoutParams()).topMargin = (int) (getResources().getDimension(R.dimen.lesson_list_item_padding));
            root.requestLayout();
            illustration.setVisibility(View.GONE);
        }

        title.setText(lessonGroup.getTitle());
        // Only ON_LESSON_LIST uses the progress-text color; every other location, null included,
        // gets white.
        if (location == LessonRecyclerAdapter.ItemLocation.ON_LESSON_LIST) {
            title.setTextColor(getResources().getColor(R.color.ux_progress_text));
        } else {
            title.setTextColor(getResources().getColor(R.color.white));
        }

        if (lessonGroup.getTitle() != null && !lessonGroup.getTitle().isEmpty()) {
            // The fade-in runs only on the change from placeholder to title, so rebinding a header
            // that already shows a title does not replay it; a null or empty title brings the
            // placeholder back.
            if (titlePlaceholder.getVisibility() != GONE) {
                titlePlaceholder.setVisibility(GONE);
                AnimationHelper.alphaFadeInAnimation(title, 300);
            }
        } else {
            titlePlaceholder.setVisibility(View.VISIBLE);
        }
    }

    public LessonListSectionHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LessonListSectionHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Uses the same margin rules as the group overload, except that position 0 always gets a zero
     * margin because there is no resume case. The title color is never set here, so the title
     * keeps its current color.
     */
    public void bind(int position, AssignmentDTO item, boolean showIllustration, ThematicRes thematicRes) {
        if(position == 0) {
            ((RelativeLayout.LayoutParams) root.getLayoutParams()).topMargin = 0;
            root.requestLayout();
            if(showIllustration && thematicRes != null){
                illustrationImage.setImageResource(thematicRes.getIllustrationIconRes());
                illustration.setVisibility(View.VISIBLE);
            }
        }
        else {
            ((RelativeLayout.LayoutParams) root.getLayoutParams()).topMargin = (int) (getResources().getDimension(R.dimen.lesson_list_item_padding));
            root.requestLayout();
            illustration.setVisibility(View.GONE);
        }

        title.setText(item.getTitle());
        if (item.getTitle() != null && !item.getTitle().isEmpty()) {
            if (titlePlaceholder.getVisibility() != GONE) {
                titlePlaceholder.setVisibility(GONE);
                AnimationHelper.alphaFadeInAnimation(title, 300);
            }
        } else {
            titlePlaceholder.setVisibility(View.VISIBLE);
        }
    }
}
