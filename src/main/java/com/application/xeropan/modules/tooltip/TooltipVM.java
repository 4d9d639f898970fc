/*
 * Carries a tooltip's text, button labels, background and spacing to whatever renders it; Builder
 * writes straight into one TooltipVM and the getters are the only way to read it back. The int
 * fields start at -1 and the Float fields at null, so a value counts as set only after its setter
 * runs.
 */
package com.application.xeropan.modules.tooltip;

import android.text.SpannableString;

/**
 * What a tooltip shows, built with Builder. Negative resource ids and margins, and null paddings,
 * leave the view's own values.
 */
public class TooltipVM {

    private String tooltipText;
    private boolean htmlTextType;
    /**
     * Styled counterpart of tooltipText; the Builder sets each on its own, so a TooltipVM may
     * carry both, either or neither.
     */
    private SpannableString spannableText;
    private String tooltipButtonText;
    private String tooltipSecondaryButtonText;
    private int backgroundResId = -1;
    private int topMargin = -1;
    private int bottomMargin = -1;
    /**
     * Boxed Float rather than float so that null can mean unset; the float setters autobox into
     * these fields.
     */
    private Float buttonTopMargin;
    private Float buttonBottomMargin;
    private Float textSidePadding;
    private Float textTopPadding;

    public String getTooltipText() {
        return tooltipText;
    }

    public boolean isHtmlTextType() {
        return htmlTextType;
    }

    public SpannableString getSpannableText() {
        return spannableText;
    }

    public String getTooltipButtonText() {
        return tooltipButtonText;
    }

    public String getTooltipSecondaryButtonText() {
        return tooltipSecondaryButtonText;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public Float getButtonTopMargin() {
        return buttonTopMargin;
    }

    public Float getButtonBottomMargin() {
        return buttonBottomMargin;
    }

    public Float getTextSidePadding() {
        return textSidePadding;
    }

    public Float getTextTopPadding() {
        return textTopPadding;
    }

    public static class Builder {
        /**
         * The builder owns this one instance and mutates it in place, so setters called after
         * build still change the object build returned, and every build call returns that same
         * object.
         */
        private final TooltipVM vm = new TooltipVM();

        public Builder setTooltipText(String tooltipText) {
            vm.tooltipText = tooltipText;
            return this;
        }

        /**
         * Takes no argument: it can only switch the flag on, and a fresh Builder starts with it
         * off.
         */
        public Builder setHtmlTextType() {
            vm.htmlTextType = true;
            return this;
        }

        public Builder setSpannableText(SpannableString spannableText) {
            vm.spannableText = spannableText;
            return this;
        }

        public Builder setButtonText(String buttonText) {
            vm.tooltipButtonText = buttonText;
            return this;
        }

        public Builder setSecondaryButtonText(String secondaryButtonText) {
            vm.tooltipSecondaryButtonText = secondaryButtonText;
            return this;
        }

        public Builder setBackgroundResId(int backgroundResId) {
            vm.backgroundResId = backgroundResId;
            return this;
        }

        /**
         * Stored as given; passing -1 restores the unset default.
         */
        public Builder setTopMargin(int topMargin) {
            vm.topMargin = topMargin;
            return this;
        }

        public Builder setBottomMargin(int bottomMargin) {
            vm.bottomMargin = bottomMargin;
            return this;
        }

        /**
         * Autoboxes into the Float field, so once this is called getButtonTopMargin is non-null.
         */
        public Builder setButtonTopMarginDimen(float buttonTopMargin) {
            vm.buttonTopMargin = buttonTopMargin;
            return this;
        }

        public Builder setTextTopPadding(float textTopPadding) {
            vm.textTopPadding = textTopPadding;
            return this;
        }

        public TooltipVM build() {
            return vm;
        }
    }
}
