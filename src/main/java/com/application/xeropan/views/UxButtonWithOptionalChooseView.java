/*
 * Combines a main button with an optional divider block made of a hint title, a divider text and
 * an underlined clickable hint. Styled attributes read in the constructors are stored in fields,
 * and init applies them to the button and divider once the layout's views are bound. Enable and
 * disable methods toggle the button and the hint, and fadeDivider dims or restores all three texts
 * together. A callback set through setClickableHint serves both the hint's span and, after
 * expandClickableArea, taps on the root. It is dropped while the view is detached from the window
 * and restored from boundCallback on attach.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.interfaces.ClickableStringCallback;
import com.application.xeropan.utils.UiUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_uxbutton_with_optional_choose)
public class UxButtonWithOptionalChooseView extends FrameLayout {
    /**
     * Alpha for the divider texts when they are disabled with fading; FULL_ALPHA restores them.
     */
    private static final float FADED_ALPHA = 0.2f;
    private static final float FULL_ALPHA = 1f;

    @ViewById
    RelativeLayout root;
    @ViewById
    protected RelativeLayout divider;

    @ViewById
    protected UxMainButtonView uxButton;
    @ViewById
    protected TextView hintTitle;
    @ViewById
    protected TextView dividerText;
    @ViewById
    protected TextView clickableHint;

    /**
     * These styled fields are read only in init, so values from attributes take effect once the
     * views are bound.
     */
    protected boolean allCaps;
    /**
     * Set only by expandClickableArea; onRootClick forwards taps only while this is true.
     */
    protected boolean expandedClickArea;
    protected boolean hideDivider;
    protected Drawable icon;
    protected float textSize;
    protected float buttonBottomMargin;
    /**
     * Same callback as the clickable hint. Root clicks also fire it after expandClickableArea.
     * Cleared on detach and restored on attach.
     */
    protected ClickableStringCallback callback;
    /**
     * Last callback given to setClickableHint; unlike callback it is not cleared on detach, so
     * onAttachedToWindow can copy it back.
     */
    private ClickableStringCallback boundCallback;

    /**
     * No attributes here, so the styled fields keep their Java defaults: false, null and 0, except
     * textSize, which takes UxMainButton_text_normal.
     */
    public UxButtonWithOptionalChooseView(Context context) {
        super(context);
        textSize = getResources().getDimension(R.dimen.UxMainButton_text_normal);
    }

    public UxButtonWithOptionalChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVariables(attrs);
    }

    public UxButtonWithOptionalChooseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVariables(attrs);
    }

    public UxButtonWithOptionalChooseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initVariables(attrs);
    }

    /**
     * Re-enables hint clicks and sets the divider texts to full alpha, the reverse of
     * disableDivider.
     */
    private void enableClickableHint() {
        clickableHint.setEnabled(true);
        fadeDivider(false);
    }

    private void enableUxButton() {
        uxButton.enableButton();
        uxButton.resetButton();
    }

    /**
     * hintTitle and dividerText change alpha along with clickableHint, so the whole divider block
     * dims as one.
     */
    private void fadeDivider(boolean fade) {
        dividerText.setAlpha(fade ? FADED_ALPHA : FULL_ALPHA);
        hintTitle.setAlpha(fade ? FADED_ALPHA : FULL_ALPHA);
        clickableHint.setAlpha(fade ? FADED_ALPHA : FULL_ALPHA);
    }

    /**
     * Reads the styleable by index: 0 all caps, 1 bottom margin, 2 icon, 3 hide divider, 4 text
     * size. Missing attributes give false, 0, null and the normal button text size. The TypedArray
     * is recycled only after every read.
     */
    private void initVariables(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.UxButtonWithOptionalChooseView_);
        allCaps = a.getBoolean(0, false);
        hideDivider = a.getBoolean(3, false);
        icon = a.getDrawable(2);
        textSize = a.getDimension(4, getResources().getDimension(R.dimen.UxMainButton_text_normal));
        buttonBottomMargin = a.getDimension(1, 0);
        a.recycle();
    }

    /**
     * Sets the main button's text and click listener, then the hint text and its callback.
     */
    public void bind(String text, OnClickListener onUxButtonClick, String clickableText, ClickableStringCallback clickableStringCallback) {
        uxButton.bind(text, onUxButtonClick);
        setClickableHint(clickableText, clickableStringCallback);
    }

    /**
     * fadeClickableHint covers the whole divider block: with true, the hint title, divider text
     * and hint drop to 0.2 alpha.
     */
    public void disableButtons(boolean fadeUxButton, boolean fadeClickableHint) {
        uxButton.disableButton(fadeUxButton);
        disableDivider(fadeClickableHint);
    }

    /**
     * With fade false the texts are set back to full alpha while the hint stays disabled.
     */
    public void disableDivider(boolean fade) {
        clickableHint.setEnabled(false);
        fadeDivider(fade);
    }

    /**
     * Each flag is independent; a false flag leaves that part in its current state.
     */
    public void enableButtons(boolean enableUxButton, boolean enableClickableHint) {
        if (enableUxButton) {
            enableUxButton();
        }
        if (enableClickableHint) {
            enableClickableHint();
        }
    }

    /**
     * Adds 30sdp bottom padding to the hint, keeping its other paddings, and lets root taps reach
     * the callback. Does nothing if the hint view is not bound yet.
     */
    public void expandClickableArea() {
        if (clickableHint != null) {
            expandedClickArea = true;
            int padding = Math.round(getResources().getDimension(R.dimen._30sdp));
            clickableHint.setPadding(clickableHint.getPaddingLeft(), clickableHint.getPaddingTop(), clickableHint.getPaddingRight(), padding);
        }
    }

    /**
     * Applies the styled values after the children exist; only the bottom margin of uxButton is
     * passed, taken from buttonBottomMargin rounded to whole pixels.
     */
    @AfterViews
    protected void init() {
        uxButton.setButtonTextAllCaps(allCaps);
        uxButton.setIconDrawable(icon);
        uxButton.setTextSize(textSize);
        UiUtils.setMargin(uxButton, null, null, null, Math.round(buttonBottomMargin));
        divider.setVisibility(hideDivider ? GONE : VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        callback = boundCallback;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the callback while detached; onAttachedToWindow restores it.
        callback = null;
    }

    /**
     * Needs both expandClickableArea and a callback; while the view is detached, callback is null,
     * so root taps do nothing.
     */
    @Click(resName = "root")
    public void onRootClick() {
        if(this.expandedClickArea && callback!= null){
            callback.execute();
        }
    }

    public void setButtonBackground(Drawable background) {
        if (uxButton != null) {
            uxButton.setBackground(background);
        }
    }

    public void setButtonTextColor(int textColor, int disabledTextColor) {
        if (uxButton != null) {
            uxButton.setTextColor(textColor, disabledTextColor);
        }
    }

    /**
     * The span's onClick uses the callback passed here, not the field, so clearing the field on
     * detach does not affect the span. A null hintText still updates both callback fields but
     * leaves the hint text unchanged.
     */
    public void setClickableHint(String hintText, final ClickableStringCallback clickableStringCallback) {
        callback = clickableStringCallback;
        boundCallback = clickableStringCallback;
        if (hintText != null) {
            Spannable spans = new SpannableString(hintText);
            // One span covers the whole text, from 0 to its length, and underlines it.
            spans.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (clickableStringCallback != null) {
                        clickableStringCallback.execute();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                }
            }, 0, spans.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // LinkMovementMethod lets the TextView pass taps on to the ClickableSpan.
            clickableHint.setMovementMethod(LinkMovementMethod.getInstance());
            clickableHint.setText(spans);
        }
    }

    public void setClickableHintTextColor(int textColor) {
        if (clickableHint != null) {
            clickableHint.setTextColor(textColor);
        }
    }

    public void setClickableHintVisibility(boolean isVisible) {
        if (clickableHint != null) {
            clickableHint.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    public void setDividerMargin(int margin) {
        if (divider != null) {
            UiUtils.setMargin(divider, null, margin, null, margin);
        }
    }

    public void setDividerText(String text) {
        // Only non-blank text is shown; it also makes the divider visible even if hideDivider hid
        // it in init.
        if (dividerText != null && !TextUtils.isEmpty(text.trim())) {
            if (dividerText != null) {
                dividerText.setText(text);
                divider.setVisibility(VISIBLE);
                dividerText.setVisibility(VISIBLE);
            }
        }
    }

    public void enableButtons() {
        enableUxButton();
        enableClickableHint();
    }

    public UxMainButtonView getUxButton() {
        return uxButton;
    }

    public void setButtonTitle(String buttonText) {
        uxButton.setTitle(buttonText);
    }

    public void setHintTitle(String hintTitleText) {
        // Null or blank titles are ignored, and the title keeps its current text and visibility.
        if (hintTitleText != null && !TextUtils.isEmpty(hintTitleText.trim())) {
            if (hintTitle != null) {
                hintTitle.setText(hintTitleText);
                hintTitle.setVisibility(VISIBLE);
            }
        }
    }

    public void setSmallDividerGap() {
        if (divider != null) {
            // Same margin call as setDividerMargin, using the small divider gap dimension.
            int margin = Math.round(getResources().getDimension(R.dimen.ux_main_button_divider_gap_small));
            UiUtils.setMargin(divider, null, margin, null, margin);
        }
    }

    /**
     * dimenId is a dimension resource id used for top and bottom padding; left and right are set
     * to 0, and a bottom padding from expandClickableArea is overwritten if this runs later.
     */
    public void setVerticalPaddingForClickableHint(int dimenId) {
        clickableHint.setPadding(0, Math.round(getResources().getDimension(dimenId)), 0, Math.round(getResources().getDimension(dimenId)));
    }

}
