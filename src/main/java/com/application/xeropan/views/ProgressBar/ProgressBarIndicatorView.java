/*
 * Renders one circle of the progress bar, grey or blue, showing either its number or a finish
 * icon. `setText` and `setFinish` switch between the two modes and record which is showing in
 * `isFinish`, so `earn` can turn the circle blue while keeping the current mode. The views it
 * changes are bound by id, so every method needs inflation to have happened first.
 */
package com.application.xeropan.views.ProgressBar;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.utils.ImageHelper;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_progress_bar_indicator)
public class ProgressBarIndicatorView extends LinearLayout {

    @ViewById
    TextView numberText;

    @ViewById
    ImageView finish;

    @ViewById
    RelativeLayout root;

    public void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * True while the finish icon is showing; `setFinish` sets it and `setText` clears it.
     */
    private boolean isFinish = false;

    public ProgressBarIndicatorView(Context context) {
        super(context);
    }

    public ProgressBarIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressBarIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ProgressBarIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void earn() {
        if (isFinish) {
            setFinish(HexaColor.BLUE);
        } else {
            setText(HexaColor.BLUE);
        }
    }

    /**
     * Hides the number and shows the finish icon, tinted white, over a circle of the given colour;
     * a colour other than BLUE or GREY, such as null, still switches the mode but leaves the
     * background as it is.
     */
    public void setFinish(HexaColor color) {

        isFinish = true;

        numberText.setVisibility(GONE);
        finish.setVisibility(VISIBLE);

        if (color == HexaColor.BLUE) {

            root.setBackgroundResource(R.drawable.lesson_indicator_blue_circle);
            setBackground(finish, ImageHelper.applyColorFilter(getResources().getDrawable(R.drawable.icon_finish_lesson), getResources().getColor(R.color.white)));

        } else if (color == HexaColor.GREY) {

            root.setBackgroundResource(R.drawable.lesson_indicator_grey_circle);
            setBackground(finish, ImageHelper.applyColorFilter(getResources().getDrawable(R.drawable.icon_finish_lesson), getResources().getColor(R.color.white)));

        }

    }

    /**
     * The colour is applied before the text, and `setText(color)` also switches back to number
     * mode.
     */
    public void setText(String text, HexaColor color) {

        setText(color);
        numberText.setText(text);

    }

    public void setText(HexaColor color) {

        // Cleared first so a later `earn` keeps the number rather than bringing back the finish
        // icon.
        isFinish = false;

        if (color == HexaColor.BLUE) {

            setBackground(root, getResources().getDrawable(R.drawable.lesson_indicator_blue_circle));
            numberText.setTextColor(getResources().getColor(R.color.white));

        } else if (color == HexaColor.GREY) {

            setBackground(root, getResources().getDrawable(R.drawable.lesson_indicator_grey_circle));
            numberText.setTextColor(getResources().getColor(R.color.white));

        }

        finish.setVisibility(GONE);
        numberText.setVisibility(VISIBLE);

    }

    /**
     * Both values draw white text or icons; only the circle background differs.
     */
    enum HexaColor {
        BLUE,
        GREY
    }
}
