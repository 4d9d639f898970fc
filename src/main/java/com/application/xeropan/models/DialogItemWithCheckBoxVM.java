/*
 * Describes one checkbox row of a dialog. Items can be made only through the nested ItemBuilder,
 * because the constructor is private. The builder collects the row's type, title and required flag
 * plus optional settings. build copies the content fields into a new item and also keeps the
 * builder itself, so the layout settings (top divider, bottom padding, divider margin) are read
 * later through getBuilder. After building, only the checked state can change.
 */
package com.application.xeropan.models;

import com.application.xeropan.interfaces.ClickableStringCallback;
import com.application.xeropan.utils.UXDialogManager;

/**
 * A checkbox row of a UX dialog (e.g. a GDPR consent), built with ItemBuilder. A required item
 * must be checked before the dialog can go on; the accept-all item checks every other item.
 */
public class DialogItemWithCheckBoxVM extends DialogItemVM {

    private String title;
    private boolean required;
    /**
     * The builder has no such setting, so every built item starts unchecked; setChecked is the
     * only way to change it.
     */
    private boolean checked;
    private String optionId;
    private String clickableText;
    private int clickableStringColorRes;
    private ClickableStringCallback clickableStringCallback;
    private UXDialogManager.DialogWithCheckBoxHandler.DialogCheckBoxSelectedCallback customCallback;
    private boolean disabled;
    private boolean highlighted;
    private boolean acceptAllItem;
    /**
     * Kept because the layout settings live only on the builder and are not copied into the item.
     */
    private ItemBuilder builder;

    /**
     * Copies the content fields once, so later calls on the builder do not change them. The layout
     * values the item reports through getBuilder do follow later builder calls, because the
     * builder object is shared.
     */
    private DialogItemWithCheckBoxVM(ItemBuilder builder) {
        super(builder.type);
        this.builder = builder;
        this.title = builder.title;
        this.required = builder.required;
        this.optionId = builder.optionId;
        this.clickableText = builder.clickableText;
        this.clickableStringColorRes = builder.clickableStringColorRes;
        this.clickableStringCallback = builder.clickableStringCallback;
        this.disabled = builder.disabled;
        this.highlighted = builder.highlighted;
        this.acceptAllItem = builder.acceptAllItem;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getOptionId() {
        return optionId;
    }

    public String getClickableText() {
        return clickableText;
    }

    public int getClickableStringColorRes() {
        return clickableStringColorRes;
    }

    public ClickableStringCallback getClickableStringCallback() {
        return clickableStringCallback;
    }

    public UXDialogManager.DialogWithCheckBoxHandler.DialogCheckBoxSelectedCallback getCustomCallback() {
        return customCallback;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isAcceptAllItem() {
        return acceptAllItem;
    }

    public ItemBuilder getBuilder() {
        return builder;
    }

    /**
     * Each setter returns this, so calls chain, e.g. new ItemBuilder(ITEM_WITH_CHECK_BOX, title,
     * true).setOptionId(id).highlighted().build().
     */
    public static class ItemBuilder {
        private DialogItemType type;
        private String title;
        private boolean required;
        private String optionId;
        private String clickableText;
        private int clickableStringColorRes;
        private ClickableStringCallback clickableStringCallback;
        private boolean disabled;
        private boolean highlighted;
        private boolean acceptAllItem;
        /**
         * These three are used only for layout and are reached through getBuilder rather than
         * copied into the item.
         */
        private boolean topDivider;
        private int bottomPadding;
        private int dividerBottomMargin;

        /**
         * The type goes to DialogItemVM and selects the row's view. Options not set keep Java
         * defaults: null strings, a zero colour resource and false flags.
         */
        public ItemBuilder(DialogItemType type, String title, boolean required) {
            this.type = type;
            this.title = title;
            this.required = required;
        }

        public ItemBuilder setOptionId(String optionId) {
            this.optionId = optionId;
            return this;
        }

        public ItemBuilder setClickableText(String clickableText) {
            this.clickableText = clickableText;
            return this;
        }

        public ItemBuilder setClickableStringColorRes(int clickableStringColorRes) {
            this.clickableStringColorRes = clickableStringColorRes;
            return this;
        }

        public ItemBuilder setClickableStringCallback(ClickableStringCallback clickableStringCallback) {
            this.clickableStringCallback = clickableStringCallback;
            return this;
        }

        public ItemBuilder setDisabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        /**
         * This method, acceptAllItem and withTopDivider can only switch their flag on; a builder
         * has no way to switch it back off.
         */
        public ItemBuilder highlighted() {
            this.highlighted = true;
            return this;
        }

        public ItemBuilder acceptAllItem() {
            this.acceptAllItem = true;
            return this;
        }

        public ItemBuilder withTopDivider() {
            this.topDivider = true;
            return this;
        }

        public ItemBuilder setBottomPadding(int bottomPadding) {
            this.bottomPadding = bottomPadding;
            return this;
        }

        public ItemBuilder setDividerBottomMargin(int dividerBottomMargin) {
            this.dividerBottomMargin = dividerBottomMargin;
            return this;
        }

        public boolean hasTopDivider() {
            return topDivider;
        }

        public int getBottomPadding() {
            return bottomPadding;
        }

        public int getDividerBottomMargin() {
            return dividerBottomMargin;
        }

        /**
         * Each call makes a new item that shares this builder, so every item built from one
         * builder reports the same layout settings.
         */
        public DialogItemWithCheckBoxVM build() {
            return new DialogItemWithCheckBoxVM(this);
        }
    }
}
