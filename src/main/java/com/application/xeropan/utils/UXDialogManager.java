/*
 * Holds a dialog's settings, gathered by the nested fluent Builder, and applies them to views the
 * caller passes in: margins, paddings, colors, backgrounds, button state and the secondary button.
 * It also creates the views for item rows. For checkbox rows it attaches a listener that recounts
 * checked and required checkbox models among the builder's items, enables or disables the main
 * button, and keeps an optional accept-all row in step. The builder, the last button given, the
 * list of created checkbox views, the accept-all view and two input-state flags are shared across
 * these calls. After removeAllViews clears the builder, only the getters that check it for null
 * stay usable.
 */
package com.application.xeropan.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.models.ClickableTextDelegate;
import com.application.xeropan.models.DialogItemVM;
import com.application.xeropan.models.DialogItemWithCheckBoxVM;
import com.application.xeropan.models.ImageSpanDelegate;
import com.application.xeropan.models.TextHighlighterSpanDelegate;
import com.application.xeropan.models.UxDialogItemLevel;
import com.application.xeropan.models.UxDialogItemWithIconVM;
import com.application.xeropan.models.UxDialogProVM;
import com.application.xeropan.views.DialogItemWithCheckBoxView;
import com.application.xeropan.views.DialogItemWithCheckBoxView_;
import com.application.xeropan.views.UxDialogLevelView;
import com.application.xeropan.views.UxDialogLevelView_;
import com.application.xeropan.views.UxDialogProView;
import com.application.xeropan.views.UxDialogProView_;
import com.application.xeropan.views.UxDialogSimpleItemView;
import com.application.xeropan.views.UxDialogSimpleItemView_;
import com.application.xeropan.views.UxMainButtonView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UXDialogManager {

    private static final String TAG = UXDialogManager.class.getSimpleName() + "-->";
    /**
     * Alpha values used by setNextButtonEnabled: full opacity when enabled, dimmed to one fifth
     * when disabled.
     */
    private static final float BUTTON_ENABLED = 1.0f;
    private static final float BUTTON_DISABLED = 0.2f;

    /**
     * Read live by every getter rather than copied, so Builder setters called after build() still
     * change what this manager returns; removeAllViews sets it to null, and only the getters that
     * test it for null are usable after that.
     */
    private Builder builder;
    /**
     * Replaced on every getDialogWithCheckBoxItemView call, so the button from the last call is
     * the one enableButton and disableButton act on; both do nothing while it is null.
     */
    private UxMainButtonView button;
    /**
     * Filled in creation order by getDialogWithCheckBoxItemView and walked by acceptAllItems;
     * removeAllViews sets it to null.
     */
    private List<DialogItemWithCheckBoxView> dialogItemWithCheckBoxViews;
    /**
     * The view built from the most recent model whose isAcceptAllItem is true; while null, check
     * changes skip the accept-all syncing entirely.
     */
    private DialogItemWithCheckBoxView acceptAllItem;
    /**
     * When true, completing the required checkboxes enables the button only if isInputValid is
     * also true; when false, input validity is ignored.
     */
    private boolean hasToConsiderInputState = false;
    private boolean isInputValid = false;

    private UXDialogManager(Builder builder) {
        this.builder = builder;
        this.dialogItemWithCheckBoxViews = new ArrayList<>();
    }

    private void addDialogItemWithCheckBoxView(DialogItemWithCheckBoxView view) {
        dialogItemWithCheckBoxViews.add(view);
    }

    public ClickableTextDelegate getClickableTextDelegate() {
        return builder.getClickableTextDelegate();
    }

    public int getContainerTopMargin() {
        return builder.getContainerTopMargin();
    }

    public int getCustomBgRes() {
        return builder.getCustomBgRes();
    }

    public int getCustomFontColor() {
        return builder.getCustomFontColor();
    }

    public List<DialogItemWithCheckBoxView> getDialogItemWithCheckBoxViews() {
        return dialogItemWithCheckBoxViews;
    }

    public String getHtmlMessage() {
        return builder.getHtmlMessage();
    }

    public ImageSpanDelegate getImageSpanDelegate() {
        return builder.getImageSpanDelegate();
    }

    public View getLowerCustomView() {
        return builder.getLowerCustomView();
    }

    public String getMessage() {
        return builder.getMessage();
    }

    public View getMiddleCustomView() {
        return builder.middleCustomView;
    }

    public SizeDimension getMiddleCustomViewMargins() {
        return builder.middleCustomViewMargins;
    }

    public int getNextButtonBgRes() {
        return builder.getNextButtonBgRes();
    }

    public String getNextButtonText() {
        return builder.getNextButtonText();
    }

    public Integer getSecondaryButtonBgRes() {
        return builder.secondaryButtonBgRes;
    }

    public DialogWithCheckBoxHandler.DialogSecondaryButtonCallback getSecondaryButtonCallback() {
        return builder.secondaryButtonCallback;
    }

    public Integer getSecondaryButtonTextColor() {
        return builder.secondaryButtonTextColor;
    }

    public String getSecondaryButtonTitle() {
        return builder.secondaryButtonTitle;
    }

    public boolean getShowKeyboardOnEditTextClick() {
        return builder.showKeyboardOnEditTextClick();
    }

    public TextHighlighterSpanDelegate getTextHighlighterSpanDelegate() {
        return builder.getTextHighlighterSpanDelegate();
    }

    public String getTitle() {
        return builder.getTitle();
    }

    public View getUpperCustomView() {
        return builder.getUpperCustomView();
    }

    public Integer getUpperImageRes() {
        return builder.getUpperImageResource();
    }

    /**
     * Keeps the accept-all row and the other rows in step, comparing the checked count from the
     * listener against the total item count, which includes non-checkbox items. With 4 items, one
     * being accept-all: on a check, an accept-all model with a count other than 4 checks every
     * row, while a count of 3 ticks the accept-all row if it is unticked. On an uncheck, an
     * accept-all model with a count other than 2 unchecks every row, while a count of 3 unticks
     * the accept-all row. Requires acceptAllItem to be non-null, which the caller ensures.
     */
    private void handleAcceptAllCheckBoxClick(boolean isChecked, DialogItemWithCheckBoxVM vm, int numberOfCheckedItems) {
        if (isChecked) {
            if (vm.isAcceptAllItem() && numberOfCheckedItems != getItems().size()) {
                acceptAllItems(true);
            } else {
                if (numberOfCheckedItems == (getItems().size() - 1) && !acceptAllItem.getModel().isChecked())
                    acceptAllItem.checkItem(true);
            }
        } else {
            if (vm.isAcceptAllItem() && numberOfCheckedItems != getItems().size() - 2) {
                acceptAllItems(false);
            } else {
                if (numberOfCheckedItems == getItems().size() - 1)
                    acceptAllItem.checkItem(false);
            }
        }
    }

    /**
     * Toggles the accept-all row from its model's current state; an accept-all row must have been
     * built first or this dereferences null.
     */
    public void handleAcceptAllTextClick() {
        acceptAllItem.checkItem(!acceptAllItem.getModel().isChecked());
    }

    public boolean isRequestKeyboardForEditText() {
        return builder.isRequestKeyboardForEditText();
    }

    public boolean isShowAlertIcon() {
        return builder.isShowAlertIcon();
    }

    public boolean preventInvokeCancelCallbackOnDismiss() {
        return builder.isPreventCancelCallbackInvoke();
    }

    /**
     * Only the top margin is passed; the other sides go as null, and a null view is skipped.
     */
    public void setCancelButtonMargin(View view) {
        if (view != null)
            UiUtils.setMargin(view, null, builder.getCancelButtonTopMargin(), null, null);
    }

    public void setContainerMargin(View contentView) {
        if (contentView != null)
            UiUtils.setMargin(contentView, null, builder.getContainerTopMargin(), null, null);
    }

    /**
     * Falls back to the view's current bottom padding when no bottom margin was configured, so an
     * unset value leaves it unchanged; with bottomMargin unset and padding 16, it stays 16. The
     * value is applied as padding, not as a margin.
     */
    public void setContentMargin(View contentContainer) {
        if (contentContainer != null) {
            int bottomPadding = builder.getBottomMargin() != null ? builder.getBottomMargin() : contentContainer.getPaddingBottom();
            contentContainer.setPadding(contentContainer.getPaddingLeft(), contentContainer.getPaddingTop(), contentContainer.getPaddingRight(), bottomPadding);
        }
    }

    /**
     * -1 is the Builder default and means no custom background; any other value is used as a
     * drawable resource id, and contentView must then be non-null.
     */
    public void setCustomBackground(Context context, View contentView) {
        if (builder.getCustomBgRes() != -1)
            contentView.setBackground(context.getResources().getDrawable(builder.getCustomBgRes()));
    }

    public void setCustomButtonBackground(Context context, UxMainButtonView view) {
        if (builder.getNextButtonBgRes() != -1)
            view.setBackground(context.getResources().getDrawable(builder.getNextButtonBgRes()));
    }

    /**
     * The stored value is a color resource id resolved through getColor and applied to all three
     * text views, which must all be non-null once it differs from -1.
     */
    public void setCustomFontColor(Context context, TextView titleView, TextView messageView, TextView nextButtonTitle) {
        if (builder.getCustomFontColor() != -1) {
            titleView.setTextColor(context.getResources().getColor(builder.getCustomFontColor()));
            messageView.setTextColor(context.getResources().getColor(builder.getCustomFontColor()));
            nextButtonTitle.setTextColor(context.getResources().getColor(builder.getCustomFontColor()));
        }
    }

    /**
     * Sets the label text only when builder, label text and view are all present; a missing text
     * hides the view with GONE, and a null view is left alone.
     */
    public void setFinePrintText(TextView tvFinePrintMessage) {
        if (builder != null && builder.getNextButtonInfoLabelText() != null && tvFinePrintMessage != null) {
            tvFinePrintMessage.setText(builder.getNextButtonInfoLabelText());
        } else if (tvFinePrintMessage != null)
            tvFinePrintMessage.setVisibility(View.GONE);
    }

    /**
     * The value is stored directly as the flag that makes button enabling also depend on
     * isInputValid.
     */
    public void setHasToConsiderInputState(boolean isEnabledAtBeginning) {
        this.hasToConsiderInputState = isEnabledAtBeginning;
    }

    public void setIsInputValid(boolean isValid) {
        this.isInputValid = isValid;
    }

    public void setMessagePadding(View messageView) {
        if (messageView != null) {
            int bottomPadding = builder.getMessageBottomPadding() != null ? builder.getMessageBottomPadding() : messageView.getPaddingBottom();
            messageView.setPadding(messageView.getPaddingLeft(), messageView.getPaddingTop(), messageView.getPaddingRight(), bottomPadding);
        }
    }

    /**
     * Dims and disables together, so a disabled button both looks faded and ignores taps.
     */
    public void setNextButtonEnabled(RelativeLayout nextButton, boolean isEnabled) {
        nextButton.setAlpha(isEnabled ? BUTTON_ENABLED : BUTTON_DISABLED);
        nextButton.setEnabled(isEnabled);
    }

    /**
     * Shows the container only if the Builder flag was set to true; the flag defaults to false,
     * which gives GONE.
     */
    public void setNextButtonInfoLabelVisibility(View view) {
        if (view != null && builder != null)
            view.setVisibility(builder.showNextButtonInfoLabelContainer ? View.VISIBLE : View.GONE);
    }

    /**
     * Passes both the top and bottom next-button margins; either may be null if unset.
     */
    public void setNextButtonMargin(View actionsContainer) {
        if (actionsContainer != null)
            UiUtils.setMargin(actionsContainer, null, builder.getNextButtonTopMargin(), null, builder.getNextButtonBottomMargin());
    }

    /**
     * A null resource leaves the button's color untouched; otherwise the resolved color is passed
     * for both arguments.
     */
    public void setNextButtonTextColor(Context context, UxMainButtonView view) {
        if (builder.getNextButtonTextColorRes() != null) {
            int color = context.getResources().getColor(builder.getNextButtonTextColorRes());
            view.setTextColor(color, color);
        }
    }

    /**
     * Does nothing unless a secondary callback was configured, in which case the view is bound,
     * styled and made visible; without a callback the view's visibility is not changed, and the
     * title may be null.
     */
    public void setSecondaryButton(Context context, UxMainButtonView view) {
        if (view != null && builder != null && builder.secondaryButtonCallback != null) {

            view.bind(builder.secondaryButtonTitle, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the callback again at click time, so it uses whatever the builder
                    // holds when tapped.
                    if (builder.secondaryButtonCallback != null)
                        builder.secondaryButtonCallback.onClick();
                }
            });

            if (builder.secondaryButtonBgRes != null)
                view.setBackground(context.getResources().getDrawable(builder.secondaryButtonBgRes));

            if (builder.secondaryButtonTextColor != null) {
                int color = context.getResources().getColor(builder.secondaryButtonTextColor);
                view.setTextColor(color, color);
            }

            view.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleBottomPadding(TextView titleView) {
        if (titleView != null) {
            int bottomPadding = builder.getTitleBottomPadding() != null ? builder.getTitleBottomPadding() : titleView.getPaddingBottom();
            titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop(), titleView.getPaddingRight(), bottomPadding);
        }
    }

    /**
     * Applies the configured title top padding as a top margin on the image container, not as
     * padding.
     */
    public void setTopTitlePadding(ConstraintLayout upperImageContainer) {
        if (upperImageContainer != null) {
            UiUtils.setMargin(upperImageContainer, null, builder.getTitleTopPadding(), null, null);
        }
    }

    /**
     * Collects every dialog setting through chained setters that return this; unset object fields
     * stay null, the three int resource fields stay -1 and flags stay false, and build() hands
     * this same instance to the manager rather than a copy.
     */
    public static class Builder {

        private boolean showCloseButton = false;
        private boolean showAlertIcon = false;
        private boolean preventCancelCallbackInvoke;
        private String title;
        private String message;
        private Integer upperImageResource;
        private String nextButtonText;
        private DialogWithCheckBoxHandler.DialogCancelCallback cancelCallback;
        private View lowerCustomView;
        private String cancelButtonText;
        private Integer containerTopMargin;
        private Integer titleTopPadding;
        private Integer titleBottomPadding;
        private Integer messageBottomPadding;
        private Integer nextButtonTopMargin;
        private Integer nextButtonBottomMargin;
        private Integer bottomMargin;
        private String htmlMessage;
        private View upperCustomView;
        private Integer cancelButtonTopMargin;
        private DialogWithCheckBoxHandler.DialogNextCallback nextButtonCallback;
        private ClickableTextDelegate clickableTextDelegate;
        private ImageSpanDelegate imageSpanDelegate;
        /**
         * These three use -1 as the "not set" marker, which the manager's setCustom... methods
         * check before using them as resource ids.
         */
        private int customBgRes = -1;
        private int customFontColor = -1;
        private int nextButtonBgRes = -1;
        private String nextButtonInfoLabelText;
        private boolean showNextButtonInfoLabelContainer = false;
        private TextHighlighterSpanDelegate textHighlighterSpanDelegate;
        private boolean showKeyboardOnEditTextClick = false;
        private boolean requestKeyboardForEditText;
        private View middleCustomView;
        private SizeDimension middleCustomViewMargins;
        private String secondaryButtonTitle;
        private Integer secondaryButtonBgRes;
        private Integer secondaryButtonTextColor;
        private Integer nextButtonTextColorRes;
        private DialogWithCheckBoxHandler.DialogSecondaryButtonCallback secondaryButtonCallback;

        /**
         * Item models in insertion order; the manager's getItems returns this same list, so later
         * additions are seen by its checkbox counting.
         */
        private List<DialogItemVM> items;

        public Builder() {
            items = new ArrayList<>();
        }

        public Builder addDialogItem(DialogItemVM item) {
            items.add(item);
            return this;
        }

        /**
         * Appends all given items in order; a null list throws NullPointerException from addAll.
         */
        public Builder addDialogItems(List<DialogItemVM> items) {
            this.items.addAll(items);
            return this;
        }

        public UXDialogManager build() {
            return new UXDialogManager(this);
        }

        public Integer getBottomMargin() {
            return this.bottomMargin;
        }

        private String getCancelButtonText() {
            return cancelButtonText;
        }

        public Integer getCancelButtonTopMargin() {
            return cancelButtonTopMargin;
        }

        private DialogWithCheckBoxHandler.DialogCancelCallback getCancelCallback() {
            return this.cancelCallback;
        }

        private ClickableTextDelegate getClickableTextDelegate() {
            return clickableTextDelegate;
        }

        public Integer getContainerTopMargin() {
            return this.containerTopMargin;
        }

        public int getCustomBgRes() {
            return customBgRes;
        }

        public int getCustomFontColor() {
            return customFontColor;
        }

        public String getHtmlMessage() {
            return htmlMessage;
        }

        private ImageSpanDelegate getImageSpanDelegate() {
            return this.imageSpanDelegate;
        }

        private List<DialogItemVM> getItems() {
            return this.items;
        }

        public View getLowerCustomView() {
            return lowerCustomView;
        }

        private String getMessage() {
            return this.message;
        }

        public Integer getMessageBottomPadding() {
            return messageBottomPadding;
        }

        public int getNextButtonBgRes() {
            return nextButtonBgRes;
        }

        public Integer getNextButtonBottomMargin() {
            return this.nextButtonBottomMargin;
        }

        public String getNextButtonInfoLabelText() {
            return nextButtonInfoLabelText;
        }

        private DialogWithCheckBoxHandler.DialogNextCallback getNextButtonCallback() {
            return this.nextButtonCallback;
        }

        public Integer getNextButtonTextColorRes() {
            return nextButtonTextColorRes;
        }

        private String getNextButtonText() {
            return this.nextButtonText;
        }

        public Integer getNextButtonTopMargin() {
            return this.nextButtonTopMargin;
        }

        public TextHighlighterSpanDelegate getTextHighlighterSpanDelegate() {
            return textHighlighterSpanDelegate;
        }

        private String getTitle() {
            return this.title;
        }

        public Integer getTitleBottomPadding() {
            return titleBottomPadding;
        }

        public Integer getTitleTopPadding() {
            return titleTopPadding;
        }

        public View getUpperCustomView() {
            return upperCustomView;
        }

        public Integer getUpperImageResource() {
            return this.upperImageResource;
        }

        public boolean isPreventCancelCallbackInvoke() {
            return preventCancelCallbackInvoke;
        }

        public boolean isRequestKeyboardForEditText() {
            return requestKeyboardForEditText;
        }

        private boolean isShowCloseButton() {
            return this.showCloseButton;
        }

        public boolean isShowAlertIcon() {
            return showAlertIcon;
        }

        /**
         * A one-way switch; nothing in the Builder turns it back off.
         */
        public Builder preventCancelCallbackInvokeOnDismiss() {
            this.preventCancelCallbackInvoke = true;
            return this;
        }

        public Builder setBottomMargin(int bottomMargin) {
            this.bottomMargin = bottomMargin;
            return this;
        }

        public Builder setCancelButtonText(String cancelButtonText) {
            this.cancelButtonText = cancelButtonText;
            return this;
        }

        public Builder setCancelButtonTopMargin(int cancelButtonTopMargin) {
            this.cancelButtonTopMargin = cancelButtonTopMargin;
            return this;
        }

        public Builder setCancelCallback(DialogWithCheckBoxHandler.DialogCancelCallback cancelCallback) {
            this.cancelCallback = cancelCallback;
            return this;
        }

        public Builder setClickableTextDelegate(ClickableTextDelegate clickableTextDelegate) {
            this.clickableTextDelegate = clickableTextDelegate;
            return this;
        }

        public Builder setContainerTopMargin(int containerTopMargin) {
            this.containerTopMargin = containerTopMargin;
            return this;
        }

        public Builder setCustomBgRes(int customBgRes) {
            this.customBgRes = customBgRes;
            return this;
        }

        public Builder setCustomFontColor(int fontColorRes) {
            this.customFontColor = fontColorRes;
            return this;
        }

        public Builder setHtmlMessage(String htmlMessage) {
            this.htmlMessage = htmlMessage;
            return this;
        }

        public Builder setImageSpanDelegate(ImageSpanDelegate imageSpanDelegate) {
            this.imageSpanDelegate = imageSpanDelegate;
            return this;
        }

        public Builder setLowerCustomView(View lowerCustomView) {
            this.lowerCustomView = lowerCustomView;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageBottomPadding(Integer messageBottomPadding) {
            this.messageBottomPadding = messageBottomPadding;
            return this;
        }

        public Builder setMiddleCustomView(View middleCustomView) {
            this.middleCustomView = middleCustomView;
            return this;
        }

        public Builder setMiddleCustomViewMargins(SizeDimension middleCustomViewMargins) {
            this.middleCustomViewMargins = middleCustomViewMargins;
            return this;
        }

        public Builder setNextButtonBgRes(int nextButtonBgRes) {
            this.nextButtonBgRes = nextButtonBgRes;
            return this;
        }

        public Builder setNextButtonBottomMargin(Integer nextButtonBottomMargin) {
            this.nextButtonBottomMargin = nextButtonBottomMargin;
            return this;
        }

        public Builder setNextButtonInfoLabelContainerVisibility(boolean show) {
            this.showNextButtonInfoLabelContainer = show;
            return this;
        }

        public Builder setNextButtonInfoLabelText(String nextButtonInfoLabelText) {
            this.nextButtonInfoLabelText = nextButtonInfoLabelText;
            return this;
        }

        public Builder setNextButtonListener(DialogWithCheckBoxHandler.DialogNextCallback nextButtonCallback) {
            this.nextButtonCallback = nextButtonCallback;
            return this;
        }

        public Builder setNextButtonText(String nextButtonText) {
            this.nextButtonText = nextButtonText;
            return this;
        }

        public Builder setNextButtonTextColorRes(Integer nextButtonTextColorRes) {
            this.nextButtonTextColorRes = nextButtonTextColorRes;
            return this;
        }

        public Builder setNextButtonTopMargin(Integer nextButtonTopMargin) {
            this.nextButtonTopMargin = nextButtonTopMargin;
            return this;
        }

        public Builder setRequestKeyboardForEditText(boolean delay) {
            this.requestKeyboardForEditText = delay;
            return this;
        }

        public Builder setSecondaryButtonBgRes(Integer secondaryButtonBgRes) {
            this.secondaryButtonBgRes = secondaryButtonBgRes;
            return this;
        }

        public Builder setSecondaryButtonCallback(DialogWithCheckBoxHandler.DialogSecondaryButtonCallback secondaryButtonCallback) {
            this.secondaryButtonCallback = secondaryButtonCallback;
            return this;
        }

        public Builder setSecondaryButtonTextColor(Integer secondaryButtonTextColor) {
            this.secondaryButtonTextColor = secondaryButtonTextColor;
            return this;
        }

        public Builder setSecondaryButtonTitle(String secondaryButtonTitle) {
            this.secondaryButtonTitle = secondaryButtonTitle;
            return this;
        }

        public Builder setShowKeyboardOnEditTextClick(boolean show) {
            this.showKeyboardOnEditTextClick = show;
            return this;
        }

        public Builder setTextHighlighterSpanDelegate(TextHighlighterSpanDelegate textHighlighterSpanDelegate) {
            this.textHighlighterSpanDelegate = textHighlighterSpanDelegate;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleBottomPadding(Integer titleBottomPadding) {
            this.titleBottomPadding = titleBottomPadding;
            return this;
        }

        public Builder setTitleTopPadding(Integer titleTopPadding) {
            this.titleTopPadding = titleTopPadding;
            return this;
        }

        public Builder setUpperCustomView(View upperCustomView) {
            this.upperCustomView = upperCustomView;
            return this;
        }

        /**
         * The int is boxed into the Integer field, so an image never set stays null and
         * getUpperImageRes returns null.
         */
        public Builder setUpperImageRes(int drawableRes) {
            this.upperImageResource = drawableRes;
            return this;
        }

        public Builder showAlertIcon() {
            this.showAlertIcon = true;
            return this;
        }

        public Builder showCloseButton() {
            this.showCloseButton = true;
            return this;
        }

        public boolean showKeyboardOnEditTextClick() {
            return showKeyboardOnEditTextClick;
        }
    }

    /**
     * Callback types the dialog code uses: the next callback receives the item models, the others
     * carry a cancel, a secondary-button tap or a single checkbox change.
     */
    public interface DialogWithCheckBoxHandler {

        public interface DialogNextCallback {
            void onNext(List<DialogItemVM> items);
        }

        public interface DialogCancelCallback {
            void onCancel();
        }

        public interface DialogCheckBoxSelectedCallback {
            void checkBoxClicked(DialogItemWithCheckBoxVM db, boolean isChecked);
        }

        public interface DialogSecondaryButtonCallback {
            void onClick();
        }
    }

    /**
     * Dereferences builder without a check, so this is for use only before removeAllViews.
     */
    public boolean showCloseButton() {
        return this.builder.isShowCloseButton();
    }

    /**
     * Applies the state to every created checkbox view, the accept-all row included; the list must
     * not have been cleared by removeAllViews.
     */
    public void acceptAllItems(boolean isChecked) {
        for (DialogItemWithCheckBoxView view : getDialogItemWithCheckBoxViews()) {
            view.checkItem(isChecked);
        }
    }

    /**
     * Builds a fresh row through the underscored class's build(context) and binds the text and
     * icon; the view is not stored in this manager.
     */
    public UxDialogSimpleItemView getUxDialogWithIconItemView(Context context, UxDialogItemWithIconVM vm) {
        UxDialogSimpleItemView view = UxDialogSimpleItemView_.build(context);
        view.bind(vm.getText(), vm.getIconRes());
        return view;
    }

    public UxDialogProView getUxDialogProView(Context context, UxDialogProVM vm) {
        UxDialogProView view = UxDialogProView_.build(context);
        view.bind(vm);
        return view;
    }

    public UxDialogLevelView getUxDialogLevelView(Context context, UxDialogItemLevel vm) {
        UxDialogLevelView view = UxDialogLevelView_.build(context);
        view.bind(vm);
        return view;
    }

    /**
     * Returns true unless some checkbox model is both required and unchecked, so it is also true
     * when there are no checkbox items. Every item is checked without stopping early; with
     * required models A checked and B unchecked, the result is false.
     */
    public boolean areAllRequiredCheckboxesChecked() {
        boolean res = true;
        for (DialogItemVM item : getItems()) {
            if (item instanceof DialogItemWithCheckBoxVM) {
                DialogItemWithCheckBoxVM vm = (DialogItemWithCheckBoxVM) item;
                if (vm.isRequired() && !vm.isChecked()) {
                    res = false;
                }
            }
        }
        return res;
    }

    /**
     * Creates a checkbox row, remembers the given button for later enabling, and attaches a
     * listener that decides the button state and accept-all syncing on each change. The view is
     * appended to the tracked list, and if its model is an accept-all item it becomes the
     * accept-all row.
     */
    public DialogItemWithCheckBoxView getDialogWithCheckBoxItemView(Context c, DialogItemWithCheckBoxVM vm, UxMainButtonView button) {
        DialogItemWithCheckBoxView view = DialogItemWithCheckBoxView_.build(c);
        this.button = button;
        view.bind(vm, (item, isChecked) -> {
            // Counts are rebuilt from the models on every change, so nothing drifts between
            // clicks.
            int requiredItemsCount = 0;
            int numberOfCheckedItems = 0;
            int numberOfRequiredButAlreadyCheckedItems = 0;
            for (DialogItemVM dialogItemVM : getItems()) {
                if (dialogItemVM instanceof DialogItemWithCheckBoxVM) {
                    DialogItemWithCheckBoxVM dialogItemWithCheckBoxVM = (DialogItemWithCheckBoxVM) dialogItemVM;
                    if (dialogItemWithCheckBoxVM.isChecked()) {
                        numberOfCheckedItems++;
                    }
                    // Required totals are gathered only when the changed item is itself required;
                    // for an optional item they stay 0, which the checks below never consult.
                    if (item.isRequired()) {
                        if (dialogItemWithCheckBoxVM.isRequired()) {
                            requiredItemsCount++;
                        }
                        if (dialogItemWithCheckBoxVM.isRequired() && dialogItemWithCheckBoxVM.isChecked()) {
                            numberOfRequiredButAlreadyCheckedItems++;
                        }
                    }
                }
            }
            // Checking a required item enables the button once every required box is checked: with
            // 3 required and 2 already checked, checking the third gives 3 == 3 and enables it.
            // Checking an optional item never changes the button.
            if (isChecked) {
                if (item.isRequired() && requiredItemsCount == numberOfRequiredButAlreadyCheckedItems) {
                    // Reduces to "input state is ignored, or the input is valid".
                    if (!hasToConsiderInputState || (hasToConsiderInputState && isInputValid)) {
                        button.enableButton();
                    }
                }
            } else {
                // Unchecking any required item disables the button at once, while unchecking an
                // optional one leaves it as it is.
                if (item.isRequired()) {
                    button.disableButton(true);
                }
            }
            if (acceptAllItem != null) {
                handleAcceptAllCheckBoxClick(isChecked, item, numberOfCheckedItems);
            }
        });
        // Adding the view before the listener can fire lets acceptAllItems reach this row as well.
        addDialogItemWithCheckBoxView(view);

        if (vm.isAcceptAllItem()) {
            acceptAllItem = view;
        }
        return view;
    }

    /**
     * No-op until a checkbox row has been built, since only that sets the button.
     */
    public void disableButton() {
        if (this.button != null) {
            this.button.disableButton(true);
        }
    }

    public void enableButton() {
        if (this.button != null) {
            this.button.enableButton();
        }
    }

    /**
     * Treats targetString as a regular expression, not literal text, so characters such as "." or
     * "(" carry regex meaning. It returns the index where the first match starts, or null if there
     * is none; for the message "Tap here now" and the target "here" it returns 4. The message must
     * be non-null for the matcher.
     */
    public Integer findTargetTextStartIndex(String targetString) {
        Matcher matcher = Pattern.compile(targetString).matcher(builder.getMessage());
        Integer targetStartIndex = null;
        if (matcher.find()) {
            Log.d("MATCHER-->", "Target String Found");
            targetStartIndex = matcher.start();
        } else {
            Log.d("MATCHER-->", "Target String Not Found");
        }
        return targetStartIndex;
    }

    /**
     * These getters check builder for null, so they return null, or an empty new list for items,
     * after removeAllViews instead of failing.
     */
    public String getCancelButtonText() {
        return builder != null ? builder.getCancelButtonText() : null;
    }

    public DialogWithCheckBoxHandler.DialogCancelCallback getCancelCallback() {
        return builder != null ? builder.getCancelCallback() : null;
    }

    public List<DialogItemVM> getItems() {
        return builder != null ? builder.getItems() : new ArrayList<>();
    }

    public DialogWithCheckBoxHandler.DialogNextCallback getNextButtonCallback() {
        return builder != null ? builder.getNextButtonCallback() : null;
    }

    /**
     * Drops the builder and the view list so they can be released; the button and accept-all view
     * references are kept, and getDialogItemWithCheckBoxViews returns null afterwards.
     */
    public void removeAllViews() {
        dialogItemWithCheckBoxViews = null;
        builder = null;
    }
}
