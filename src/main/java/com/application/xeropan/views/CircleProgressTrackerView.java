/*
 * A RelativeLayout that shows two concentric SeekArc progress rings, an outer one and an inner
 * one, each with its own percentage TextView and caption, around a center circle. The center
 * circle can take a click listener. It switches between a spinning CircularProgressView and an
 * image with text. The @ViewById fields stay null until CircleProgressTrackerView_ inflates the
 * layout and binds them, and that same step then calls init to apply the default colors. The show,
 * hide and fade loading methods only swap visibility and alpha between the spinner and the
 * image/text pair.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.utils.AnimationHelper;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_circle_progress_tracker)
public class CircleProgressTrackerView extends RelativeLayout
{
    /**
     * Duration handed to AnimationHelper.alphaFadeOutAnimation by fadeOutLoadingView.
     */
    private static final int FADE_OUT_TIME = 2000;

    @ViewById
    SeekArc outterProgress;

    @ViewById
    SeekArc innerProgress;

    @ViewById
    TextView innerProgressPercent;

    @ViewById
    TextView outterProgressPercent;

    @ViewById
    TextView active;

    @ViewById
    TextView passive;

    @ViewById
    RelativeLayout centerCircle;

    @ViewById
    CircularProgressView progressView;

    @ViewById
    ImageView imageView;

    @ViewById
    TextView textView;

    /**
     * Half of the measured width, refreshed on every onMeasure pass.
     */
    int radius;

    /**
     * Center of the measured area, also refreshed on every onMeasure pass.
     */
    Point point = new Point();

    public CircleProgressTrackerView(Context context)
    {
        super(context);
        // ViewGroups skip onDraw by default, and clearing this flag lets the view draw itself.
        setWillNotDraw(false);
    }

    /**
     * Restoring alpha to 1 undoes any fade from fadeOutLoadingView, so a later showLoadingView
     * shows the spinner fully opaque.
     */
    public void hideLoadingView()
    {
        progressView.setVisibility(GONE);
        progressView.stopAnimation();
        progressView.setAlpha(1);

        imageView.setVisibility(VISIBLE);
        textView.setVisibility(VISIBLE);
    }

    /**
     * Runs once the views are bound: green shades go to the outer ring and its "active" caption,
     * and orange shades go to the inner ring and its "passive" caption.
     */
    @AfterViews
    public void init()
    {
        setOutterProgressColor(getResources().getColor(R.color.progressGreen),
                getResources().getColor(R.color.progressLightGreen));
        setInnerProgressColor(getResources().getColor(R.color.progressOrange),
                getResources().getColor(R.color.progressLightOrange));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both values come from the spec sizes, not the final measured size. For example, a 400 x
        // 300 spec gives point (200, 150) and radius 200.
        point.set(MeasureSpec.getSize(widthMeasureSpec) / 2, MeasureSpec.getSize(heightMeasureSpec) / 2);
        radius = MeasureSpec.getSize(widthMeasureSpec) / 2;
        invalidate();

    }

    /**
     * Clears the listener on this whole view, not on centerCircle, then brings back the image/text
     * pair and sets both rings to 0.
     */
    public void reset()
    {
        setOnClickListener(null);
        hideLoadingView();
        setOuterProgress(0);
        setInnerProgress(0);
    }

    /**
     * mainColor colors the ring, its percent text and the passive caption, while onProgressColor
     * goes only to the SeekArc. The ring is also handed its percent TextView here, so this call
     * must run before percentages are expected to appear.
     */
    public void setInnerProgressColor(int mainColor, int onProgressColor)
    {
        innerProgress.setProgressColor(mainColor, onProgressColor);
        innerProgress.setTextView(innerProgressPercent);
        innerProgressPercent.setTextColor(mainColor);
        passive.setTextColor(mainColor);
    }

    public void setOutterProgressColor(int mainColor, int onProgressColor)
    {
        outterProgress.setProgressColor(mainColor, onProgressColor);
        outterProgress.setTextView(outterProgressPercent);
        outterProgressPercent.setTextColor(mainColor);
        active.setTextColor(mainColor);
    }

    /**
     * Shows the spinner and hides the image and text, the opposite of hideLoadingView.
     */
    public void showLoadingView()
    {
        progressView.setVisibility(VISIBLE);
        progressView.startAnimation();

        imageView.setVisibility(GONE);
        textView.setVisibility(GONE);
    }

    public CircleProgressTrackerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public CircleProgressTrackerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleProgressTrackerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void clearCentralClickListener()
    {
        centerCircle.setOnClickListener(null);
    }

    /**
     * Fades the spinner and then calls hideLoadingView, which restores the alpha. The null check
     * skips that step if the spinner reference has been cleared by the time the fade ends.
     */
    public void fadeOutLoadingView()
    {
        AnimationHelper.alphaFadeOutAnimation(progressView, FADE_OUT_TIME, new AnimationHelper.OnAnimationEndListener()
        {
            @Override
            public void onAnimationEnd()
            {
                if (progressView != null)
                    hideLoadingView();
            }
        });
    }

    /**
     * Affects only the center circle, unlike reset, which clears the listener on the whole view.
     */
    public void setCentralClickListener(View.OnClickListener listener)
    {
        centerCircle.setOnClickListener(listener);
    }

    public void setInnerProgress(int progress)
    {
        innerProgress.setProgress(progress);
    }

    public void setOuterProgress(int progress)
    {
        outterProgress.setProgress(progress);
    }

}
