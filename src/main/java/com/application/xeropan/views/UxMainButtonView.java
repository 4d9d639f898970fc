/*
 * A main-action button made of a title, an optional icon, a circular progress spinner and a check
 * mark, all inside uxButtonRoot. The constructors read styled attributes into fields, and init
 * applies them once the child views are bound; the views are looked up only in UxMainButtonView_,
 * which then calls init. Clicks go through bind, which can swap the title for the spinner and
 * disable the root until finishButtonLoading or resetButton turns it back. Enabling and disabling
 * act on uxButtonRoot, not on this outer view, and enableButton also restores the enabled colors
 * and background.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_ux_main_button)
public class UxMainButtonView extends RelativeLayout {
    @ViewById
    protected TextView buttonTitle;

    @ViewById
    protected RelativeLayout uxButtonRoot;

    @ViewById
    protected CircularProgressView uxButtonProgressBar;

    @ViewById
    protected ImageView buttonIcon;

    @ViewById
    protected ImageView checkedIcon;

    @ViewById
    protected RelativeLayout iconContainer;

    /**
     * Layout weights for the title and the icon container, chosen as a pair by resizeButton; the
     * plain-icon pair is 74 to 13 and the large pair 54 to 23, so a larger icon takes room from
     * the title.
     */
    private static final float WITH_ICON_LARGE_TITLE_SCALE = 54f;
    private static final float WITH_ICON_LARGE_SIDE_SCALE = 23f;

    private static final float WITH_ICON_EXTRA_LARGE_TITLE_SCALE = 44f;
    private static final float WITH_ICON_EXTRA_LARGE_SIDE_SCALE = 37f;

    private static final float WITH_ICON_TITLE_SCALE = 74f;
    private static final float WITH_ICON_SIDE_SCALE = 13f;

    private static final float WITHOUT_ICON_TITLE_SCALE = 90f;
    private static final float WITHOUT_ICON_SIDE_SCALE = 5f;

    /**
     * changeTitleWithSlideAnim moves the title by the width from UiUtils.getWidth divided by this
     * value; FAST_ANIM_DURATION is passed to AnimationHelper as the duration.
     */
    private static final int TITLE_SLIDE_SCALE = 6;
    private static final int FAST_ANIM_DURATION = 100;

    /**
     * Set only by setForLoading, and cleared by finishButtonLoading and setButtonChecked; the
     * click path in bind shows the spinner without touching it, so isInLoadingState and isLoading
     * can disagree.
     */
    protected boolean inLoadingState;
    /**
     * When true, the listener installed by bind swaps the title for the spinner and disables the
     * root before calling the caller's listener, which blocks repeat taps until something enables
     * the root again.
     */
    protected boolean enableProgressBar;
    protected boolean allCaps;
    protected boolean outlined;
    protected boolean withLargeIcon;
    protected boolean withExtraLargeIcon;
    /**
     * -1 marks a color as unset; setEnabledStyle replaces it with the white color resource.
     */
    protected int textColor = -1;
    protected int progressBarColor = -1;
    protected int buttonTextStyle;

    protected String title;
    protected float textSize;
    protected float iconSize;

    protected Drawable background;
    protected Drawable icon;

    protected static final String BOLD_FONT_PATH = "fonts/Roboto-Bold.ttf";
    protected static final String MEDIUM_FONT_PATH = "fonts/Roboto-Medium.ttf";

    /**
     * Does not read styled attributes, so the fields keep their Java defaults: no title, icon or
     * custom background, textSize 0, and buttonTextStyle 0, which init turns into the medium font.
     */
    public UxMainButtonView(Context context) {
        super(context);
    }

    public UxMainButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVariables(attrs);
    }

    public UxMainButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVariables(attrs);
    }

    public UxMainButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initVariables(attrs);
    }

    /**
     * Reads each attribute by its index in the UxMainButtonView_ styleable array, so the indices
     * must follow that array's order. Defaults are large icon on, style 1 (bold), the normal text
     * dimension, and white for text and spinner; iconSize 0 means the layout width is kept. The
     * TypedArray is recycled at the end and must not be used afterwards.
     */
    private void initVariables(AttributeSet attrs) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.UxMainButtonView_);

        enableProgressBar = typedArray.getBoolean(5, false);
        withLargeIcon = typedArray.getBoolean(12, true);
        withExtraLargeIcon = typedArray.getBoolean(11, false);
        allCaps = typedArray.getBoolean(1, false);
        outlined = typedArray.getBoolean(7, false);

        icon = typedArray.getDrawable(2);
        background = typedArray.getDrawable(0);

        title = typedArray.getString(4);

        textSize = typedArray.getDimension(10, getResources().getDimension(R.dimen.UxMainButton_text_normal));
        iconSize = typedArray.getDimension(6, 0);

        textColor = typedArray.getColor(9, getResources().getColor(R.color.white));
        progressBarColor = typedArray.getColor(8, getResources().getColor(R.color.white));
        buttonTextStyle = typedArray.getInt(3, 1);

        typedArray.recycle();
    }

    /**
     * Needs buttonTitle, buttonIcon, uxButtonRoot and uxButtonProgressBar to be bound, which is
     * why it runs from onViewChanged and not from a constructor. With no background attribute, the
     * default selector drawable is used.
     */
    @AfterViews
    protected void init() {
        setButtonTextAllCaps(allCaps);
        setButtonTextStyle(buttonTextStyle);

        buttonIcon.setImageDrawable(icon);

        buttonIcon.setVisibility(icon == null ? GONE : VISIBLE);

        uxButtonRoot.setBackground(background == null ? getContext().getResources().getDrawable(R.drawable.ux_main_button_selector) : background);
        setTextColor(textColor, progressBarColor);

        // Runs after icon has been stored, so the chosen weight pair matches whether an icon is
        // shown.
        resizeButton();

        if (textSize > 0)
            buttonTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        if (title != null)
            buttonTitle.setText(title);

        if (iconSize > 0) {
            buttonIcon.getLayoutParams().width = Math.round(iconSize);
            buttonIcon.getAdjustViewBounds();
        }

        // Comes after the iconSize step, so on tablets both icon dimensions are forced to the
        // _16sdp size and any custom width is overwritten.
        if(UiUtils.isTablet(getContext())){
            buttonIcon.getLayoutParams().height = Math.round(getResources().getDimension(R.dimen._16sdp));
            buttonIcon.getLayoutParams().width = Math.round(getResources().getDimension(R.dimen._16sdp));
        }

    }

    /**
     * Picks one weight pair, checked in order: no icon gives 90 to 5; otherwise withLargeIcon
     * gives 54 to 23; otherwise withExtraLargeIcon gives 44 to 37; otherwise 74 to 13. Because
     * withLargeIcon defaults to true, the extra-large pair applies only when the large flag is set
     * to false. The casts require both views to sit in a LinearLayout.
     */
    private void resizeButton() {
        if (buttonTitle != null && iconContainer != null) {
            final LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) buttonTitle.getLayoutParams();
            titleParams.weight = icon == null ? WITHOUT_ICON_TITLE_SCALE : withLargeIcon ? WITH_ICON_LARGE_TITLE_SCALE : withExtraLargeIcon ? WITH_ICON_EXTRA_LARGE_TITLE_SCALE : WITH_ICON_TITLE_SCALE;
            buttonTitle.setLayoutParams(titleParams);
            final LinearLayout.LayoutParams iconContainerParams = (LinearLayout.LayoutParams) iconContainer.getLayoutParams();
            iconContainerParams.weight = icon == null ? WITHOUT_ICON_SIDE_SCALE : withLargeIcon ? WITH_ICON_LARGE_SIDE_SCALE : withExtraLargeIcon ? WITH_ICON_EXTRA_LARGE_SIDE_SCALE : WITH_ICON_SIDE_SCALE;
            iconContainer.setLayoutParams(iconContainerParams);
        }
    }

    public boolean isInLoadingState() {
        return inLoadingState;
    }

    public void setButtonTextAllCaps(final boolean allCaps) {
        buttonTitle.setAllCaps(allCaps);
    }

    public void setEnableProgressBar(final boolean enableProgressBar) {
        this.enableProgressBar = enableProgressBar;
    }

    /**
     * A null title leaves the current text in place; the listener is bound either way.
     */
    public void bind(String title, final OnClickListener clickListener) {
        if (title != null) {
            if (buttonTitle != null) {
                setTitle(title);
            }
        }

        bind(clickListener);
    }

    public void bindTitle(String title) {
        if (title != null) {
            if (buttonTitle != null) {
                setTitle(title);
            }
        }
    }


    /**
     * Example: if UiUtils.getWidth returns 1080, the title moves 180 px, positive for RIGHT and
     * negative for LEFT; integer division drops any remainder before the sign is applied.
     */
    public void changeTitleWithSlideAnim(final String title, final SlideDirection slideDirection) {
        final int moveDistance = UiUtils.getWidth(getContext()) / TITLE_SLIDE_SCALE;
        final float toXDelta = slideDirection.equals(SlideDirection.RIGHT) ? moveDistance : -moveDistance;

        AnimationHelper.setUxButtonTitleSlideAnimation(buttonTitle, title, toXDelta, FAST_ANIM_DURATION);
    }

    /**
     * Replaces any listener already on uxButtonRoot. A null listener is ignored and does not
     * remove the old one; clear does that.
     */
    public void bind(final OnClickListener clickListener) {
        if (clickListener != null) {
            if (uxButtonRoot != null) {
                uxButtonRoot.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(enableProgressBar){
                            setProgressBarVisibility(true);
                            disableButton();
                        }

                        clickListener.onClick(v);
                    }
                });
            }
        }
    }


    public void clear(){
        if(uxButtonRoot != null)
            uxButtonRoot.setOnClickListener(null);
    }

    /**
     * Goes through the overridden setEnabled, so only uxButtonRoot is disabled and its colors stay
     * as they are.
     */
    public void setForLoading() {
        inLoadingState = true;

        setEnabled(false);
        setProgressBarVisibility(true);
    }

    public interface UxMainButtonTitleLineCounterManager {
        void onLineCount(int count);
    }

    /**
     * Reports the title's line count after the next layout pass, because before layout
     * getLineCount has no measured text. The listener removes itself first, so each call reports
     * once.
     */
    @UiThread
    public void getButtonTitleLineCount(final UxMainButtonTitleLineCounterManager counterCallback) {
        if (counterCallback != null) {
            if (buttonTitle != null) {
                buttonTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (buttonTitle != null) {
                            buttonTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            if (counterCallback != null)
                                counterCallback.onLineCount(buttonTitle.getLineCount());
                        }
                    }
                });
            }
        }
    }

    /**
     * Does nothing at all while buttonTitle is unbound. setEnabled(true) goes through
     * enableButton, so the enabled colors and background return as well.
     */
    public void finishButtonLoading(String title) {
        if (buttonTitle != null) {
            if (title != null)
                setTitle(title);

            setEnabled(true);
            setProgressBarVisibility(false);

            inLoadingState = false;
        }
    }

    /**
     * Shows the check mark in place of the title and dims the root to 40 percent opacity. No
     * method here resets that alpha or hides checkedIcon again.
     */
    public void setButtonChecked() {
        if (uxButtonRoot != null) {
            setProgressBarVisibility(false);

            inLoadingState = false;

            buttonTitle.setVisibility(View.GONE);
            uxButtonRoot.setAlpha(0.4f);
            checkedIcon.setVisibility(View.VISIBLE);

            disableButton();
        }
    }

    public void setTitle(String title) {
        buttonTitle.setText(title);
    }

    /**
     * Takes a dimension resource id, not a pixel value, and sets only the width.
     */
    public void setIconSize(int defaultIconSize) {
        buttonIcon.getLayoutParams().width = Math.round(getContext().getResources().getDimension(defaultIconSize));
        buttonIcon.getAdjustViewBounds();
    }

    /**
     * UxMainButtonView_ overrides this to post the body to the main thread, so callers may see the
     * change only after they return.
     */
    @UiThread
    public void enableButton() {
        setEnabledStyle();
        uxButtonRoot.setEnabled(true);
    }

    /**
     * Disables the root only and keeps its current look; disableButton(true) or setDisabledStyle
     * add the inactive look.
     */
    private void disableButton() {
        uxButtonRoot.setEnabled(false);
    }

    /**
     * Disables the button; with fade it also takes the disabled look (enableButton restores it).
     */
    public void disableButton(boolean fade) {
        if (fade) {
            setDisabledStyle();
        }
        disableButton();
    }

    /**
     * Ends the loading look without clearing inLoadingState, unlike finishButtonLoading.
     */
    public void resetButton() {
        enableButton();
        setProgressBarVisibility(false);
    }


    /**
     * 0 selects the medium font and 1 the bold font; any other value leaves the current typeface.
     */
    public void setButtonTextStyle(int type) {
        switch (type) {
            case 0:
                CalligraphyUtils.applyFontToTextView(getContext(), buttonTitle, MEDIUM_FONT_PATH);
                break;
            case 1:
                CalligraphyUtils.applyFontToTextView(getContext(), buttonTitle, BOLD_FONT_PATH);
        }
    }

    /**
     * Never calls super, so the outer view's own background is not set. The drawable goes to
     * uxButtonRoot, or is only stored while the children are unbound, and a null argument is
     * ignored. The stored drawable is what setEnabledStyle restores.
     */
    @Override
    public void setBackground(Drawable background) {
        if (background != null) {

            this.background = background;
            if (uxButtonRoot != null)
                uxButtonRoot.setBackground(background);
        }
    }

    /**
     * Outlined buttons get the outlined inactive background and text color, others the default
     * inactive ones; the spinner turns dark in both cases.
     */
    public void setDisabledStyle() {
        Drawable background = outlined ? getResources().getDrawable(R.drawable.outlined_inactive_button_bg) : getResources().getDrawable(R.drawable.ux_new_inactive_button_bg);
        uxButtonRoot.setBackground(background);

        int textColor = outlined ? getResources().getColor(R.color.outlined_inactive_button_color) : getResources().getColor(R.color.inactive_button_text_color);
        buttonTitle.setTextColor(textColor);

        uxButtonProgressBar.setColor(getResources().getColor(R.color.ux_general_dark_text));
    }

    /**
     * Overrides View.setEnabled without calling super, so this outer view keeps its own enabled
     * flag and only uxButtonRoot changes.
     */
    @Override
    public void setEnabled(boolean enable) {
        if (enable)
            enableButton();
        else
            disableButton();
    }

    public void setEnabledStyle() {
        uxButtonRoot.setBackground(background == null ? getResources().getDrawable(R.drawable.ux_main_button_selector) : background);
        buttonTitle.setTextColor(textColor == -1 ? getResources().getColor(R.color.white) : textColor);
        uxButtonProgressBar.setColor(progressBarColor == -1 ? getResources().getColor(R.color.white) : progressBarColor);
    }

    public void setTextSize(float size) {
        if (buttonTitle != null) {
            buttonTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * Re-runs resizeButton so the weights follow whether the new drawable is null.
     */
    public void setIconDrawable(Drawable drawable) {
        icon = drawable;

        buttonIcon.setImageDrawable(icon);

        buttonIcon.setVisibility(icon == null ? GONE : VISIBLE);

        resizeButton();
    }

    /**
     * Judged from the spinner's visibility, so unlike isInLoadingState it also covers the click
     * path in bind.
     */
    public boolean isLoading() {
        return uxButtonProgressBar != null && uxButtonProgressBar.getVisibility() == VISIBLE;
    }

    /**
     * Title and spinner are always toggled as opposites.
     */
    public void setProgressBarVisibility(boolean show) {
        if (buttonTitle != null && uxButtonProgressBar != null) {
            buttonTitle.setVisibility(show ? GONE : VISIBLE);
            uxButtonProgressBar.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * Stores the colors so setEnabledStyle can restore them after setDisabledStyle.
     */
    public void setTextColor(int textColor, int progressBarColor) {
        this.textColor = textColor;
        this.progressBarColor = progressBarColor;

        buttonTitle.setTextColor(textColor);
        uxButtonProgressBar.setColor(progressBarColor);
    }


    public void setIncludeFontPadding(boolean include) {
        if (buttonTitle != null)
            buttonTitle.setIncludeFontPadding(include);
    }

    public enum SlideDirection {
        LEFT,
        RIGHT
    }
}
