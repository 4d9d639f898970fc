/*
 * Shows one tab of the expression learner tab bar. It has a subtitle chosen by the tab kind, a
 * counter title, and a progress spinner that shows until the first count arrives. A tab built with
 * a tab kind and a tab count is sized to an equal share of the screen width once its views exist.
 * itemSelected then recolours and reweights the texts for the selected or unselected state. The
 * first setTabCounter call swaps the spinner for the counter with a fade, and later calls only
 * change the number.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.enums.ExpressionLearnerTab;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_expression_learner_tab)
public class ExpressionLearnerTabView extends RelativeLayout {
    /**
     * Asset paths passed to Calligraphy: the medium face marks the selected tab and the regular
     * face marks the others.
     */
    protected static final String REGULAR_FONT_PATH = "fonts/RobotoRegular.ttf";
    protected static final String MEDIUM_FONT_PATH = "fonts/Roboto-Medium.ttf";
    /**
     * Serves as both the fade duration and the Handler delay in milliseconds, so the title's
     * fade-in is posted 200 ms after the spinner's fade-out starts.
     */
    private static final int ANIM_DURATION = 200;

    @ViewById
    protected CircularProgressView tabProgressBar;
    @ViewById
    protected TextView tabTitle;
    @ViewById
    protected TextView tabSubTitle;
    @ViewById
    protected RelativeLayout tabRoot;
    
    /**
     * Stays false until the first setTabCounter call; after that only the text changes and the
     * fade sequence is not replayed.
     */
    private boolean initialized;
    private ExpressionLearnerTab tab;
    /**
     * Number of tabs sharing the screen width; zero, as left by the framework constructors, skips
     * the sizing in init.
     */
    private int parentTabSize;

    public ExpressionLearnerTabView(Context context) {
        super(context);
    }

    public ExpressionLearnerTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressionLearnerTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExpressionLearnerTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only this constructor sets the tab and tab count; views created from XML keep a null tab, so
     * init and itemSelected leave them untouched.
     */
    public ExpressionLearnerTabView(Context context, ExpressionLearnerTab tab, int parentTabSize) {
        super(context);
        this.tab = tab;
        this.parentTabSize = parentTabSize;
    }

    @AfterViews
    protected void init() {
        // The zero check also keeps the width division below from dividing by zero.
        if (tab != null && parentTabSize != 0) {
            // Takes an equal share of the width from UiUtils.getWidth, e.g. 1080 / 3 = 360 for
            // three tabs; integer division drops any remainder.
            tabRoot.getLayoutParams().width = UiUtils.getWidth(getContext()) / parentTabSize;

            // A tab value with no case here keeps the subtitle the layout gives it.
            switch (tab) {
                case UNKNOWN_WORDS:
                    tabSubTitle.setText(getResources().getString(R.string.Ux_Expression_Learner_Unknown_Expression));
                    break;

                case PASSIVE_WORDS:
                    tabSubTitle.setText(getResources().getString(R.string.Ux_Expression_Learner_Passive_Expression));
                    break;

                case ACTIVE_WORDS:
                    tabSubTitle.setText(getResources().getString(R.string.Ux_Expression_Learner_Active_Expression));
                    break;
            }
        }
    }

    public void itemSelected(boolean isSelected) {
        if (tab != null) {
            int color = getResources().getColor(tab.getColorRes());

            setFontStyle(isSelected);
            tabTitle.setTextColor(isSelected ? color : getResources().getColor(R.color.ux_expression_learner_tab_bar_gray));
            tabSubTitle.setTextColor(isSelected ? color : getResources().getColor(R.color.ux_expression_learner_tab_bar_gray));
            tabProgressBar.setColor(!isSelected ? getResources().getColor(R.color.ux_expression_learner_tab_bar_gray) : color);
        }
    }

    private void setFontStyle(boolean isBold) {
        if (isBold) {
            CalligraphyUtils.applyFontToTextView(getContext(), tabTitle, MEDIUM_FONT_PATH);
            CalligraphyUtils.applyFontToTextView(getContext(), tabSubTitle, MEDIUM_FONT_PATH);
        } else {
            CalligraphyUtils.applyFontToTextView(getContext(), tabTitle, REGULAR_FONT_PATH);
            CalligraphyUtils.applyFontToTextView(getContext(), tabSubTitle, REGULAR_FONT_PATH);
        }
    }

    public void setTabCounter(int count) {
        if (!initialized) {
            initTabCounter(count);
            initialized = true;
        } else {
            updateTabCounter(count);
        }
    }

    private void initTabCounter(int count) {
        // The count is written before the fade-in, so the title appears already holding it.
        updateTabCounter(count);
        AnimationHelper.alphaFadeOutAnimation(tabProgressBar, ANIM_DURATION);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationHelper.alphaFadeInWithBlowAnimation(tabTitle, ANIM_DURATION);
            }
        }, ANIM_DURATION);
    }

    private void updateTabCounter(int count) {
        tabTitle.setText(String.valueOf(count));
    }
}
