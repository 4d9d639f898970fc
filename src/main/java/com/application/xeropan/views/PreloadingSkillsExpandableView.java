/*
 * Five-skill progress panel with a preloading title. It shows either real per-skill progress or an
 * all-zero loading placeholder. bind works out a square icon size from the screen width and then
 * chooses a path. If the views are not ready yet, it only stores the list. If the views are ready,
 * a non-null list goes to bindNormally and null goes to bindForLoading. Both paths index the
 * progress and plus-point lists in the order writing 0, reading 1, speaking 2, listening 3,
 * vocabulary 4. After the view lookup, bindTitle replaces the inherited title text.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.ProgressChangeVM;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_skills_expendable)
public class PreloadingSkillsExpandableView extends SkillsExpandableView {

    public PreloadingSkillsExpandableView(Context context) {
        super(context);
    }

    /**
     * vms must hold at least five entries, in the same skill order as the progress lists, or get
     * throws IndexOutOfBoundsException. Each skill's icon is rebound with its level as text, and
     * its progress view is bound without plus points.
     */
    private void bindNormally(List<ProgressChangeVM> vms){
        //speaking
        speakingIcon.reBind(true, String.valueOf(vms.get(2).getLevel()));
        progresses.get(2).bind(vms.get(2), false, false);
        // Here the colors are passed level color first and icon color second; bindForLoading
        // passes them in the opposite order.
        progresses.get(2).customizeProgress(R.color.speakingLevelCircle, R.color.speakingIconCircle, 3000);
        progresses.get(2).hidePlusPoints();

        //listening
        listeningIcon.reBind(true, String.valueOf(vms.get(3).getLevel()));
        progresses.get(3).bind(vms.get(3), false, false);
        progresses.get(3).customizeProgress(R.color.listeningLevelCircle, R.color.listeningIconCircle, 3000);
        progresses.get(3).hidePlusPoints();

        //writing
        writingIcon.reBind(true, String.valueOf(vms.get(0).getLevel()));
        progresses.get(0).bind(vms.get(0), false, false);
        progresses.get(0).customizeProgress(R.color.writingLevelCircle, R.color.writingIconCircle, 3000);
        progresses.get(0).hidePlusPoints();

        //reading
        readingIcon.reBind(true, String.valueOf(vms.get(1).getLevel()));
        progresses.get(1).bind(vms.get(1), false, false);
        progresses.get(1).customizeProgress(R.color.readingLevelCircle, R.color.readingIconCircle, 3000);
        progresses.get(1).hidePlusPoints();

        //vocabulary
        vocabularyIcon.reBind(true, String.valueOf(vms.get(4).getLevel()));
        progresses.get(4).bind(vms.get(4), false, false);
        progresses.get(4).customizeProgress(R.color.vocabularyLevelCircle, R.color.vocabularyIconCircle, 3000);
        progresses.get(4).hidePlusPoints();

        // Plus-point texts are filled only when enabled. Each gets the entry's plus point through
        // the plus_point format, and then setupPlusPoints runs.
        if (isShowPlusPoints){
            plusPoints.get(0).setText(getResources().getString(R.string.plus_point, String.valueOf(vms.get(0).getPlusPoint())));
            plusPoints.get(1).setText(getResources().getString(R.string.plus_point, String.valueOf(vms.get(1).getPlusPoint())));
            plusPoints.get(2).setText(getResources().getString(R.string.plus_point, String.valueOf(vms.get(2).getPlusPoint())));
            plusPoints.get(3).setText(getResources().getString(R.string.plus_point, String.valueOf(vms.get(3).getPlusPoint())));
            plusPoints.get(4).setText(getResources().getString(R.string.plus_point, String.valueOf(vms.get(4).getPlusPoint())));

            setupPlusPoints();
        }
    }

    /**
     * The context must be an XActivity, or the cast throws. The icon size is computed on every
     * call, even when binding is deferred.
     */
    public void bind(List<ProgressChangeVM> vms){
        final Display display = ((XActivity) getContext()).getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);

        // The cast truncates before the division, so the result is an integer. Example: width 1080
        // and gap_normal 16.5 give (int)(1080 - 33) / 5 = 1047 / 5 = 209.
        itemSize = (int) (size.x - getResources().getDimension(R.dimen.gap_normal) * 2) / 5;
        // Before the views exist, the list is only stored in progressChangeVMs and nothing is
        // drawn here.
        if (isAfterViews){
            if (vms != null){
                bindNormally(vms);
            } else {
                bindForLoading();
            }
        } else {
            progressChangeVMs = vms;
        }
    }

    /**
     * Fills every skill with its drawable, its type, the level text "0" and an empty progress
     * model. This is the placeholder shown while real data is missing.
     */
    public void bindForLoading() {
        //speaking
        speakingIcon.bind(R.drawable.beszed, true, CircleIcon.CircleType.SPEAKING, String.valueOf(0));
        progresses.get(2).bind(provideProgressionForLoading(), false, false);
        progresses.get(2).customizeProgress(R.color.speakingIconCircle, R.color.speakingLevelCircle, 3000);
        progresses.get(2).hidePlusPoints();

        //listening
        listeningIcon.bind(R.drawable.beszedertes, true, CircleIcon.CircleType.LISTENING, String.valueOf(0));
        progresses.get(3).bind(provideProgressionForLoading(), false, false);
        progresses.get(3).customizeProgress(R.color.listeningIconCircle, R.color.listeningLevelCircle, 3000);
        progresses.get(3).hidePlusPoints();

        //writing
        writingIcon.bind(R.drawable.iras, true, CircleIcon.CircleType.WRITING, String.valueOf(0));
        progresses.get(0).bind(provideProgressionForLoading(), false, false);
        progresses.get(0).customizeProgress(R.color.writingIconCircle, R.color.writingLevelCircle, 3000);
        progresses.get(0).hidePlusPoints();

        //reading
        readingIcon.bind(R.drawable.olvasas, true, CircleIcon.CircleType.READING, String.valueOf(0));
        progresses.get(1).bind(provideProgressionForLoading(), false, false );
        progresses.get(1).customizeProgress(R.color.readingIconCircle, R.color.readingLevelCircle, 3000);
        progresses.get(1).hidePlusPoints();

        //vocabulary
        vocabularyIcon.bind(R.drawable.aktiv_szokincs, true, CircleIcon.CircleType.VOCABULARY, String.valueOf(0));
        progresses.get(4).bind(provideProgressionForLoading(), false, false );
        progresses.get(4).customizeProgress(R.color.vocabularyIconCircle, R.color.vocabularyLevelCircle, 3000);
        progresses.get(4).hidePlusPoints();

        //size
        writingIcon.getLayoutParams().width = itemSize;
        writingIcon.getLayoutParams().height = itemSize;
        writingIcon.requestLayout();

        readingIcon.getLayoutParams().width = itemSize;
        readingIcon.getLayoutParams().height = itemSize;
        readingIcon.requestLayout();

        speakingIcon.getLayoutParams().width = itemSize;
        speakingIcon.getLayoutParams().height = itemSize;
        speakingIcon.requestLayout();

        listeningIcon.getLayoutParams().width = itemSize;
        listeningIcon.getLayoutParams().height = itemSize;
        listeningIcon.requestLayout();

        vocabularyIcon.getLayoutParams().width = itemSize;
        vocabularyIcon.getLayoutParams().height = itemSize;
        vocabularyIcon.requestLayout();

        if (isShowPlusPoints){
            setupPlusPoints();
        }
    }

    public PreloadingSkillsExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreloadingSkillsExpandableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreloadingSkillsExpandableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs after the view fields are set; the lookup code calls it after init, so init's own title
     * setup is replaced.
     */
    @AfterViews
    void bindTitle(){
        title.setText(getResources().getString(R.string.ContentStartActivity_PreloadingSkills_title));
    }

    /**
     * Returns a new model on each call, so the five progress views never share one object;
     * subclasses can override it to supply another placeholder.
     */
    protected ProgressChangeVM provideProgressionForLoading() {
        return new ProgressChangeVM();
    }
}
