/*
 * Shows a large icon image with an optional small coloured circle carrying a level text, with the
 * colour chosen by skill type. Binding may be requested before the child views exist. In that case
 * the bind methods only store their arguments, and init(), which runs once the views are bound,
 * sets isInitFinished and replays the stored bind. After that, bind calls update the views
 * directly.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.utils.UiUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_circle_icon)
public class CircleIcon extends LinearLayout {

    @ViewById
    ImageView circlePicture;

    @ViewById
    ImageView smallCircle;

    @ViewById
    LinearLayout levelContainer;

    @ViewById
    TextView lessonLevel;

    /**
     * Picks which bind init replays: true for the image-only bind, false for the four-argument
     * one.
     */
    boolean withoutLevels;
    /**
     * A value of 0 means no bind was stored, and init then replays nothing.
     */
    private int imageRes;
    private boolean isSmallCircleVisible;
    private CircleType smallCircleType;
    private String smallCircleText;

    /**
     * False until init runs; until then the bind methods store their arguments instead of touching
     * views.
     */
    private boolean isInitFinished = false;

    boolean widthMeasure = false;

    public CircleIcon(Context context) {
        super(context);
    }

    public CircleIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleIcon(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * smallCircleType must be non-null when isSmallCircleVisible is true, because a switch on a
     * null enum throws NullPointerException. INVISIBLE hides the level container and leaves res at
     * 0, so no circle drawable is set. Nothing in this class makes the container visible again
     * once it is hidden.
     */
    public void bind(int imageRes, boolean isSmallCircleVisible, CircleType smallCircleType, String smallCircleText) {
        if (isInitFinished) {
            circlePicture.setImageBitmap(UiUtils.getScaledDrawable(getResources(), imageRes, R.dimen.icon_large));
            if (isSmallCircleVisible) {
                lessonLevel.setText(smallCircleText);
                int res = 0;
                switch (smallCircleType) {
                    case GRAMMAR:
                        res = R.drawable.skill_small_circle_grammar;
                        break;
                    case WRITING:
                        res = R.drawable.skill_small_circle_writing;
                        break;
                    case LISTENING:
                        res = R.drawable.skill_small_circle_listening;
                        break;
                    case READING:
                        res = R.drawable.skill_small_circle_reading;
                        break;
                    case SPEAKING:
                        res = R.drawable.skill_small_circle_speaking;
                        break;
                    case VOCABULARY:
                        res = R.drawable.skill_small_circle_vocabulary;
                        break;
                    case INVISIBLE:
                        levelContainer.setVisibility(GONE);
                        break;
                }
                if (res != 0) {
                    smallCircle.setImageDrawable(getResources().getDrawable(res));
                }
            } else {
                levelContainer.setVisibility(GONE);
            }
        } else {
            // init replays these stored values; a later bind made before init overwrites them.
            withoutLevels = false;
            this.imageRes = imageRes;
            this.isSmallCircleVisible = isSmallCircleVisible;
            this.smallCircleType = smallCircleType;
            this.smallCircleText = smallCircleText;
        }
    }

    @AfterViews
    public void init() {
        isInitFinished = true;
        if (imageRes != 0) {
            if (withoutLevels) {
                bind(imageRes);
            } else {
                bind(imageRes, isSmallCircleVisible, smallCircleType, smallCircleText);
            }
        }
    }

    public void bind(int imageRes) {
        if (isInitFinished) {
            circlePicture.setImageBitmap(UiUtils.getScaledDrawable(getResources(), imageRes, R.dimen.icon_large));
            levelContainer.setVisibility(GONE);
        } else {
            withoutLevels = true;
            this.imageRes = imageRes;
        }
    }

    /**
     * Before init this only stores the visibility and the text. They take effect only if an image
     * was also bound through the four-argument bind. The circle colour is never changed here.
     */
    public void reBind(boolean isSmallCircleVisible, String smallCircleText) {
        if (isInitFinished) {
            if (isSmallCircleVisible) {
                lessonLevel.setText(smallCircleText);
            } else {
                levelContainer.setVisibility(GONE);
            }
        } else {
            this.isSmallCircleVisible = isSmallCircleVisible;
            this.smallCircleText = smallCircleText;
        }
    }

    /**
     * The int goes to TextView.setText(int), which treats it as a string resource id. lessonLevel
     * must already be bound when this is called.
     */
    public void setLevel(int level) {
        lessonLevel.setText(level);
    }

    public enum CircleType {
        GRAMMAR,
        WRITING,
        LISTENING,
        READING,
        SPEAKING,
        VOCABULARY,
        INVISIBLE
    }
}
