/*
 * Carries the content and callbacks of a popup with a list of checkbox items and a vertical main
 * button. Callers fill a Builder fluently and call build(); the resulting view model keeps a
 * reference to that Builder instead of copying its values, so each getter reads the Builder's
 * current state. Defaults are an empty item list, a hidden close button, cancelable set to true,
 * and null texts, callbacks and delegates.
 */
package com.application.xeropan.utils;

import com.application.xeropan.models.ClickableTextDelegate;
import com.application.xeropan.models.ImageSpanDelegate;
import com.application.xeropan.models.ItemWithCheckBoxVM;

import java.util.ArrayList;
import java.util.List;

public class PopUpWithVerticalMainButtonVM {
    /**
     * Shared, not copied: changing the Builder after build() changes what this view model returns,
     * and several view models built from one Builder all see the same values.
     */
    private Builder builder;

    private PopUpWithVerticalMainButtonVM(Builder builder) {
        this.builder = builder;
    }

    public String getCancelButtonText() {
        return builder.getCancelButtonText();
    }

    public PopUpWithVerticalMainButtonCheckBoxHandler.PopUpWithVerticalMainButtonCheckBoxCancelCallback getCancelCallback() {
        return builder.getCancelCallback();
    }

    public ClickableTextDelegate getClickableTextDelegate() {
        return builder.getClickableTextDelegate();
    }

    public ImageSpanDelegate getImageSpanDelegate() {
        return builder.getImageSpanDelegate();
    }

    /**
     * Returns the Builder's own list, so items added or removed through it change the popup's data
     * directly.
     */
    public List<ItemWithCheckBoxVM> getItems() {
        return builder.getItems();
    }

    public String getMessage() {
        return builder.getMessage();
    }

    public PopUpWithVerticalMainButtonCheckBoxHandler.PopUpWithVerticalMainButtonCheckBoxNextCallback getNextButtonCallback() {
        return builder.getNextButtonCallback();
    }

    public String getNextButtonText() {
        return builder.getNextButtonText();
    }

    public String getTitle() {
        return builder.getTitle();
    }

    public boolean isCancelable() {
        return builder.isCancelable();
    }

    /**
     * Reads the field directly; the Builder's getter for it is private, like most of its getters,
     * which code outside this file cannot call.
     */
    public boolean showCloseButton() {
        return builder.showCloseButton;
    }

    /**
     * Groups the callback types used by the popup; the Builder stores only the cancel and next
     * callbacks.
     */
    public interface PopUpWithVerticalMainButtonCheckBoxHandler {
        interface PopUpWithVerticalMainButtonCheckBoxCancelCallback {
            void onCancel();
        }

        interface PopUpWithVerticalMainButtonCheckBoxNextCallback {
            void onNext(List<ItemWithCheckBoxVM> selectedItems);
        }

        interface PopUpWithVerticalMainButtonCheckBoxSelectedCallback {
            void checkBoxClicked(boolean isChecked, boolean updateCheckBoxSet);
        }
    }

    public static class Builder {
        /**
         * Never reassigned after the constructor, so getItems returns a non-null list even when no
         * item was added.
         */
        private List<ItemWithCheckBoxVM> items;
        private String title;
        private String message;
        private boolean showCloseButton = false;
        /**
         * Defaults to true, so the popup is cancelable unless isCancelable(false) is called;
         * showCloseButton defaults to false.
         */
        private boolean isCancelable = true;
        private String nextButtonText;
        private String cancelButtonText;
        private PopUpWithVerticalMainButtonCheckBoxHandler.PopUpWithVerticalMainButtonCheckBoxNextCallback nextButtonCallback;
        private PopUpWithVerticalMainButtonCheckBoxHandler.PopUpWithVerticalMainButtonCheckBoxCancelCallback cancelCallback;
        private ClickableTextDelegate clickableTextDelegate;
        private ImageSpanDelegate imageSpanDelegate;

        public Builder() {
            this.items = new ArrayList<>();
        }

        /**
         * Overloaded with the no-argument isCancelable(): this one sets the value and returns the
         * Builder for chaining, and the other reads it.
         */
        public Builder isCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        public boolean isCancelable() {
            return isCancelable;
        }

        private String getCancelButtonText() {
            return cancelButtonText;
        }

        private PopUpWithVerticalMainButtonCheckBoxHandler.PopUpWithVerticalMainButtonCheckBoxCancelCallback getCancelCallback() {
            return cancelCallback;
        }

        private ClickableTextDelegate getClickableTextDelegate() {
            return clickableTextDelegate;
        }

        private ImageSpanDelegate getImageSpanDelegate() {
            return imageSpanDelegate;
        }

        private List<ItemWithCheckBoxVM> getItems() {
            return items;
        }

        private String getMessage() {
            return message;
        }

        private PopUpWithVerticalMainButtonCheckBoxHandler.PopUpWithVerticalMainButtonCheckBoxNextCallback getNextButtonCallback() {
            return nextButtonCallback;
        }

        private String getNextButtonText() {
            return nextButtonText;
        }

        private String getTitle() {
            return title;
        }

        private boolean isShowCloseButton() {
            return showCloseButton;
        }

        /**
         * Appends in call order and keeps duplicates; that order is the order getItems exposes.
         */
        public Builder addCheckBoxItem(ItemWithCheckBoxVM viewModel) {
            items.add(viewModel);
            return this;
        }

        /**
         * Validates nothing: missing texts or callbacks stay null in the built view model, and the
         * Builder can still be changed afterwards.
         */
        public PopUpWithVerticalMainButtonVM build() {
            return new PopUpWithVerticalMainButtonVM(this);
        }

        public Builder setCancelButtonText(String cancelButtonText) {
            this.cancelButtonText = cancelButtonText;
            return this;
        }

        public Builder setCancelCallback(PopUpWithVerticalMainButtonCheckBoxHandler.PopUpWithVerticalMainButtonCheckBoxCancelCallback cancelCallback) {
            this.cancelCallback = cancelCallback;
            return this;
        }

        public Builder setClickableTextDelegate(ClickableTextDelegate clickableTextDelegate) {
            this.clickableTextDelegate = clickableTextDelegate;
            return this;
        }

        public Builder setImageSpanDelegate(ImageSpanDelegate imageSpanDelegate) {
            this.imageSpanDelegate = imageSpanDelegate;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Stored as nextButtonCallback, which the view model exposes through
         * getNextButtonCallback.
         */
        public Builder setNextButtonListener(PopUpWithVerticalMainButtonCheckBoxHandler.PopUpWithVerticalMainButtonCheckBoxNextCallback nextButtonListener) {
            this.nextButtonCallback = nextButtonListener;
            return this;
        }

        public Builder setNextButtonText(String nextButtonText) {
            this.nextButtonText = nextButtonText;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder showCloseButton(boolean showCloseButton) {
            this.showCloseButton = showCloseButton;
            return this;
        }
    }
}
