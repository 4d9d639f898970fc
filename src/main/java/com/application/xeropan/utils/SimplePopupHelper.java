/*
 * Builds and shows modal popups on Android AlertDialogs and keeps the current one in the
 * alertDialog field. Each show method first dismisses the held dialog through closeDialogs, then
 * creates a new AlertDialog with DialogStyle, inflates a layout, shows it, installs the layout and
 * sets the window width to a fraction of the screen width. Button and cancel listeners finish by
 * calling closeDialogs, which dismisses the dialog and clears the field. showUXDialog takes its
 * texts, spans, custom views and list rows from a UXDialogManager, and the private adjust helpers
 * attach image, typeface and clickable spans to its message. The finder methods at the end look up
 * views in whichever dialog is held and return null when there is none.
 */
package com.application.xeropan.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.chat.view.DialogSpeedItemView;
import com.application.xeropan.core.SoundManager;
import com.application.xeropan.interfaces.ClickableStringCallback;
import com.application.xeropan.interfaces.LearningReminderController;
import com.application.xeropan.models.DialogItemVM;
import com.application.xeropan.models.DialogItemWithCheckBoxVM;
import com.application.xeropan.models.UxDialogItemLevel;
import com.application.xeropan.models.UxDialogItemWithIconVM;
import com.application.xeropan.models.UxDialogProVM;
import com.application.xeropan.models.dto.LearningReminderSettings;
import com.application.xeropan.views.DialogSelectProfileImageItemView;
import com.application.xeropan.views.DiscountLabel;
import com.application.xeropan.views.LearningReminderView;
import com.application.xeropan.views.UxMainButtonView;
import com.balysv.materialripple.MaterialRippleLayout;

import java.util.Arrays;
import java.util.List;

public class SimplePopupHelper {

    /**
     * The dialog this helper currently owns, or null when none is open. Every show method replaces
     * it and closeDialogs clears it, so the finder methods near the end read from whatever was
     * shown last.
     */
    private AlertDialog alertDialog;

    /**
     * Fraction of the screen width used as the dialog width, for example (int) (1080 * 0.86f) =
     * 928 px on a 1080 px wide screen, since the cast truncates 928.8.
     */
    private static final float GDPR_DIALOG_WIDTH_SCALE = 0.86f;

    /**
     * Receives the speed of a row in showChatBotSpeedPopup; those rows are bound with their list
     * positions 0 to 3.
     */
    public interface ChatBotSpeedCallback {
        void onSpeedChanged(int speed);
    }

    /**
     * Receives the reminder settings read from the LearningReminderView when one of the two
     * buttons of showLearningReminderOptions is pressed.
     */
    public interface AdvancedPopUpCallback {
        void onLearningReminderSettings(LearningReminderSettings settings);
    }

    /**
     * Passes a null message, so the dialog keeps the layout's own title and the rows use the plain
     * bind(i).
     */
    public void showSelectProfileImagePopup(final Context context, final SelectProfileImageCallback callback) {
        showSelectProfileImagePopup(context, callback, null);
    }

    /**
     * Gets the item id of the row the user tapped.
     */
    public interface SelectProfileImageCallback {
        void onSelectProfileImageClick(int res);
    }

    /**
     * Shows three selectable rows. A non-null pureMessage replaces the title and binds every row
     * with bindForMessageFileChooserSource instead of bind, so one layout serves both uses.
     */
    public void showSelectProfileImagePopup(final Context context, final SelectProfileImageCallback callback, final String pureMessage) {

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final int dialogWidth = (int) (displayMetrics.widthPixels * GDPR_DIALOG_WIDTH_SCALE);
        final float height = context.getResources().getDimension(R.dimen.chat_bot_speed_popup_height);

        // Dismisses and drops any dialog still held before the field is reassigned below.
        closeDialogs();

        final LayoutInflater inflater = LayoutInflater.from(context);
        alertDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        final View rootView = inflater.inflate(R.layout.dialog_select_profile_image, null);

        if (pureMessage != null) {
            ((TextView) rootView.findViewById(R.id.title)).setText(pureMessage);
        }

        alertDialog.setCancelable(true);
        // The dialog is shown before setContentView, so the inflated layout replaces the layout
        // AlertDialog installs when it is first created; the finder calls below depend on it being
        // in place.
        alertDialog.show();
        alertDialog.setContentView(rootView);
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        // Only the width changes; the height stays whatever the window attributes already hold.
        alertDialog.getWindow().setLayout(dialogWidth, lp.height);
        FrameLayout dialogCloseButton = alertDialog.findViewById(R.id.dialogCloseButton);
        // List order sets the index each row is bound with below: slowRow gets 0, midRow 1 and
        // quickRow 2.
        final List<DialogSelectProfileImageItemView> images = Arrays.asList(
                (DialogSelectProfileImageItemView) alertDialog.findViewById(R.id.slowRow),
                (DialogSelectProfileImageItemView) alertDialog.findViewById(R.id.midRow),
                (DialogSelectProfileImageItemView) alertDialog.findViewById(R.id.quickRow)
        );

        final View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only item rows carry an id; a click on any other view with this listener still
                // closes the dialog.
                if (view instanceof DialogSelectProfileImageItemView) {
                    int itemId = ((DialogSelectProfileImageItemView) view).getItemId();

                    if (callback != null) {
                        callback.onSelectProfileImageClick(itemId);
                    }
                }

                // Runs after the callback, so the callback can still reach the open dialog through
                // the finder methods.
                closeDialogs();
            }
        };

        // Each row gets the same listener, and its index i decides what it shows.
        for (int i = 0; i < images.size(); i++) {
            images.get(i).setOnClickListener(clickListener);

            if (pureMessage == null) {
                images.get(i).bind(i);
            } else {
                images.get(i).bindForMessageFileChooserSource(i);
            }
        }

        dialogCloseButton.setOnClickListener(view -> closeDialogs());

        // Back presses and outside taps cancel the dialog; this listener makes sure the field is
        // cleared on that path too.
        alertDialog.setOnCancelListener(dialog -> closeDialogs());
    }

    /**
     * Builds the general-purpose dialog from a UXDialogManager. The manager supplies the title,
     * message, span delegates, custom views, button texts, callbacks and the list items turned
     * into rows. cancelable controls only back presses and outside taps, because the close button
     * calls cancel() directly.
     */
    public void showUXDialog(final Context context, UXDialogManager uxDialogManager, boolean cancelable) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Width is 86% of the screen and height is capped at 98%; on a 1080 x 2400 screen that
        // gives 928 and 2352 px. The temp copies are what the layout listener near the end reads.
        final int dialogWidth = (int) (displayMetrics.widthPixels * 0.86);
        final int heightLimit = (int) (displayMetrics.heightPixels * 0.98);
        final int tempDialogWidth = dialogWidth;
        final int tempDialogHeight = heightLimit;
        // Clears the protected isClicked flag for the new dialog.
        isClicked = false;

        closeDialogs();

        final LayoutInflater inflater = LayoutInflater.from(context);
        alertDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        View rootView = inflater.inflate(R.layout.dialog_with_check_box, null);
        FrameLayout uxDialogRoot = rootView.findViewById(R.id.uxDialogRoot);
        TextView titleTextView = rootView.findViewById(R.id.title);
        TextView messageTextView = rootView.findViewById(R.id.message);
        TextView cancelButtonTitle = rootView.findViewById(R.id.cancelButtonTitle);
        LinearLayout checkBoxContainer = rootView.findViewById(R.id.checkBoxContainer);
        LinearLayout contentContainer = rootView.findViewById(R.id.contentContainer);
        ConstraintLayout titleContainer = rootView.findViewById(R.id.titleContainer);
        ImageView dialogCloseButton = rootView.findViewById(R.id.dialogCloseButton);
        ImageView alertIcon = rootView.findViewById(R.id.alertIcon);
        ImageView upperImage = rootView.findViewById(R.id.upperImage);
        FrameLayout upperCustomViewContainer = rootView.findViewById(R.id.upperCustomViewContainer);
        FrameLayout lowerCustomViewContainer = rootView.findViewById(R.id.lowerCustomViewContainer);
        final UxMainButtonView nextButton = rootView.findViewById(R.id.nextButton);
        UxMainButtonView secondaryButton = rootView.findViewById(R.id.secondaryButton);
        LinearLayout nextButtonInfoLabelContainer = rootView.findViewById(R.id.nextButtonInfoLabelContainer);
        View closeButtonClickTrap = rootView.findViewById(R.id.closeButtonClickTrap);
        TextView nextButtonInfoLabelText = rootView.findViewById(R.id.nextButtonInfoLabelText);
        TextView discountCommunicationText;

        discountCommunicationText = rootView.findViewById(R.id.discountCommunicationText);

        // Stays null when the manager has no plain message. The span steps below then do nothing,
        // and the message view is hidden unless an HTML message is given.
        SpannableString spannableMessage = uxDialogManager.getMessage() != null ?
                new SpannableString(uxDialogManager.getMessage()) :
                null;

        titleTextView.setText(uxDialogManager.getTitle());
        // Spacing, colours and fine print are left to the manager, which receives the inflated
        // views directly.
        uxDialogManager.setTopTitlePadding(titleContainer);
        uxDialogManager.setTitleBottomPadding(titleTextView);
        uxDialogManager.setNextButtonMargin(nextButton);
        uxDialogManager.setNextButtonTextColor(context, nextButton);
        uxDialogManager.setContentMargin(contentContainer);
        uxDialogManager.setCancelButtonMargin(cancelButtonTitle);
        uxDialogManager.setContainerMargin(checkBoxContainer);
        uxDialogManager.setMessagePadding(messageTextView);
        uxDialogManager.setFinePrintText(nextButtonInfoLabelText);

        // Covers both a null and an empty title.
        if (TextUtils.isEmpty(uxDialogManager.getTitle())) {
            titleTextView.setVisibility(View.GONE);
        }

        if (uxDialogManager.showCloseButton()) {
            dialogCloseButton.setVisibility(View.VISIBLE);
            // cancel() rather than dismiss(), so the OnCancelListener set at the end runs and can
            // fire the manager's cancel callback.
            dialogCloseButton.setOnClickListener(v -> alertDialog.cancel());
            // When the close button is shown, the title gets a _30sdp margin on each side so it
            // stays centred and does not sit under the button.
            int titleMargin = Math.round(context.getResources().getDimension(R.dimen._30sdp));
            UiUtils.setMargin(titleTextView, titleMargin, null, titleMargin, null);
        }

        // Every span step finds where its key text starts in the message and covers exactly the
        // key. For example, a key of 6 characters found at index 12 gets the range 12 to 18. A key
        // that is not found yields a null index, and that span is skipped.
        if (uxDialogManager.getImageSpanDelegate() != null) {
            String imageKey = uxDialogManager.getImageSpanDelegate().getImageKey();
            Integer targetIndex = uxDialogManager.findTargetTextStartIndex(imageKey);
            if (spannableMessage != null && targetIndex != null) {
                adjustImageSpanInPopUp(uxDialogManager, context, spannableMessage, targetIndex, targetIndex + imageKey.length());
            }
        }

        // Gives the highlighted text a font loaded from the delegate's asset path, using the same
        // start and length lookup as the image span.
        if (uxDialogManager.getTextHighlighterSpanDelegate() != null) {
            String key = uxDialogManager.getTextHighlighterSpanDelegate().getHighlightedText();
            Integer targetIndex = uxDialogManager.findTargetTextStartIndex(key);
            if (spannableMessage != null && targetIndex != null) {
                adjustTextHighlighterSpanInPopUp(
                        context,
                        uxDialogManager.getTextHighlighterSpanDelegate().getFontPath(),
                        spannableMessage,
                        targetIndex,
                        targetIndex + key.length());
            }
        }

        // With a lower custom view, the content card gets extra bottom padding and a background
        // with only its upper corners rounded, so the custom view sits below it. Without one, the
        // fully rounded background is used.
        if (uxDialogManager.getLowerCustomView() != null) {
            lowerCustomViewContainer.addView(uxDialogManager.getLowerCustomView());
            uxDialogManager.getLowerCustomView().getRootView().setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            contentContainer.setPadding(contentContainer.getPaddingLeft(), contentContainer.getPaddingTop(), contentContainer.getPaddingRight(), (int) context.getResources().getDimension(R.dimen._22sdp));
            lowerCustomViewContainer.requestLayout();
            contentContainer.setBackground(context.getResources().getDrawable(R.drawable.dialog_background_upper_corner_radius));
        } else {
            contentContainer.setBackground(context.getResources().getDrawable(R.drawable.dialog_background));
        }

        // The upper view fills its container through MATCH_PARENT ConstraintLayout params.
        if (uxDialogManager.getUpperCustomView() != null) {
            upperCustomViewContainer.addView(uxDialogManager.getUpperCustomView());
            uxDialogManager.getUpperCustomView().getRootView().setLayoutParams(new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
            upperCustomViewContainer.requestLayout();
        }

        // The middle view is added to checkBoxContainer before the item rows, so it sits above
        // them. Its margins are only applied when it already has LinearLayout params; otherwise
        // they are left as they are.
        if (uxDialogManager.getMiddleCustomView() != null) {
            checkBoxContainer.addView(uxDialogManager.getMiddleCustomView());
            if (uxDialogManager.getMiddleCustomViewMargins() != null && uxDialogManager.getMiddleCustomView().getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) uxDialogManager.getMiddleCustomView().getLayoutParams();
                p.setMargins(
                        uxDialogManager.getMiddleCustomViewMargins().getStart(),
                        uxDialogManager.getMiddleCustomViewMargins().getTop(),
                        uxDialogManager.getMiddleCustomViewMargins().getEnd(),
                        uxDialogManager.getMiddleCustomViewMargins().getBottom()
                );
                uxDialogManager.getMiddleCustomView().setLayoutParams(p);
                uxDialogManager.getMiddleCustomView().requestLayout();
            }
        }

        // Called after the background choice above, so any background it applies replaces that
        // one.
        uxDialogManager.setCustomBackground(context, contentContainer);
        uxDialogManager.setCustomFontColor(context, titleTextView, messageTextView, cancelButtonTitle);
        uxDialogManager.setCustomButtonBackground(context, nextButton);

        // A clickable span that covers the key text and runs the delegate's callback when tapped.
        if (uxDialogManager.getClickableTextDelegate() != null) {
            String clickableTextKey = uxDialogManager.getClickableTextDelegate().getClickableTextKey();
            Integer targetIndex = uxDialogManager.findTargetTextStartIndex(clickableTextKey);
            if (spannableMessage != null && targetIndex != null) {
                adjustClickableTextInPopUp(spannableMessage, targetIndex, targetIndex + clickableTextKey.length(), context, uxDialogManager.getClickableTextDelegate().getCallback());
            }
        }

        // The underline spans the whole cancel text; a null or empty text instead hides the cancel
        // view further down.
        if (uxDialogManager.getCancelButtonText() != null && !TextUtils.isEmpty(uxDialogManager.getCancelButtonText())) {
            SpannableString cancelButtonTitleText = new SpannableString(uxDialogManager.getCancelButtonText());
            cancelButtonTitleText.setSpan(new UnderlineSpan(), 0, uxDialogManager.getCancelButtonText().length(), 0);
            cancelButtonTitle.setText(cancelButtonTitleText);
        }

        // Makes the soft keyboard show as soon as the dialog window gets focus.
        if (uxDialogManager.isRequestKeyboardForEditText()) {
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        // Without a manager-supplied label, the button falls back to the GDPR next string. The
        // callback receives the same items that the loop below turns into rows. This button never
        // closes the dialog itself.
        nextButton.bind(uxDialogManager.getNextButtonText() != null ? uxDialogManager.getNextButtonText() : context.getResources().getString(R.string.GDPR_Dialog_Next_Button), view -> {
            if (uxDialogManager.getNextButtonCallback() != null) {
                uxDialogManager.getNextButtonCallback().onNext(uxDialogManager.getItems());

            }
        });

        uxDialogManager.setSecondaryButton(context, secondaryButton);

        uxDialogManager.setNextButtonInfoLabelVisibility(nextButtonInfoLabelContainer);

        // The cancel text runs the cancel callback and then closes the dialog. closeDialogs uses
        // dismiss, not cancel, so the OnCancelListener does not run and the callback fires only
        // once on this path.
        if (uxDialogManager.getCancelButtonText() != null && !TextUtils.isEmpty(uxDialogManager.getCancelButtonText())) {
            cancelButtonTitle.setOnClickListener(view -> {
                if (uxDialogManager.getCancelCallback() != null) {
                    uxDialogManager.getCancelCallback().onCancel();
                }
                closeDialogs();
            });
        } else {
            cancelButtonTitle.setVisibility(View.GONE);
        }

        // LinkMovementMethod is what delivers taps to the clickable span. The transparent
        // highlight colour hides the colour flash when the span is tapped.
        if (spannableMessage != null) {
            messageTextView.setText(spannableMessage);
            messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
            messageTextView.setHighlightColor(android.graphics.Color.TRANSPARENT);
        } else {
            messageTextView.setVisibility(View.GONE);
        }

        // An HTML message replaces any plain message text, including its spans, and shows the view
        // even when the plain message was null.
        if (uxDialogManager.getHtmlMessage() != null) {
            messageTextView.setText(Html.fromHtml(uxDialogManager.getHtmlMessage()));
            messageTextView.setVisibility(View.VISIBLE);
        }

        alertIcon.setVisibility(uxDialogManager.isShowAlertIcon() ? View.VISIBLE : View.GONE);

        // Each item adds one row view to checkBoxContainer according to its type. An item whose
        // class does not match its type, or whose type is not listed, adds nothing.
        for (DialogItemVM item : uxDialogManager.getItems()) {
            switch (item.getType()) {
                case ITEM_WITH_CHECK_BOX: {
                    if (item instanceof DialogItemWithCheckBoxVM) {
                        DialogItemWithCheckBoxVM itemWithCheckBox = (DialogItemWithCheckBoxVM) item;
                        // A required check box disables the next button as the dialog opens. The
                        // row builder also receives nextButton.
                        if (itemWithCheckBox.isRequired()) {
                            nextButton.disableButton(true);
                        }
                        checkBoxContainer.addView(uxDialogManager.getDialogWithCheckBoxItemView(context, itemWithCheckBox, nextButton));
                    }
                    break;
                }
                case ITEM_WITH_ICON: {
                    if (item instanceof UxDialogItemWithIconVM) {
                        checkBoxContainer.addView(uxDialogManager.getUxDialogWithIconItemView(context, (UxDialogItemWithIconVM) item));
                    }
                    break;
                }
                case ITEM_LEVEL: {
                    if (item instanceof UxDialogItemLevel) {
                        checkBoxContainer.addView(uxDialogManager.getUxDialogLevelView(context, (UxDialogItemLevel) item));
                    }
                    break;
                }
                case ITEM_PRO: {
                    if (item instanceof UxDialogProVM) {
                        checkBoxContainer.addView(uxDialogManager.getUxDialogProView(context, (UxDialogProVM) item));
                        // A pro item puts the next button into its loading state, but only when
                        // the manager gave no button text.
                        if (uxDialogManager.getNextButtonText() == null) {
                            nextButton.setForLoading();
                        }
                    }
                    break;
                }
            }
        }

        // The attributes are read before show; only their height is used when the width is set.
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();

        if (uxDialogManager.getUpperImageRes() != null) {
            upperImage.setImageResource(uxDialogManager.getUpperImageRes());
            upperImage.setVisibility(View.VISIBLE);
        }
        alertDialog.show();

        // The width is applied after show, with the height taken from the attributes read earlier.
        alertDialog.getWindow().setLayout(dialogWidth, lp.height);

        // With an edit text that opens the keyboard on tap, a click trap becomes visible that
        // closes the dialog. AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its content has no text
        // input at creation; clearing the flag lets views in the custom layout bring up the
        // keyboard, and the hidden state keeps it closed until the user taps.
        if (uxDialogManager.getShowKeyboardOnEditTextClick()) {
            closeButtonClickTrap.setVisibility(View.VISIBLE);
            closeButtonClickTrap.setOnClickListener(v -> closeDialogs());
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            closeButtonClickTrap.setVisibility(View.GONE);
        }

        // Comes after show, so it replaces the layout AlertDialog installed when it was created.
        alertDialog.setContentView(rootView);
        // The window background is made transparent, so only the layout's own drawables show
        // around the card.
        alertDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // When false, back presses and outside taps no longer cancel the dialog; the close button
        // still does, because it calls cancel() itself.
        alertDialog.setCancelable(cancelable);

        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Runs once after the first layout, since it removes itself first. If the decor view
        // turned out taller than the cap, the window is clamped; for example, a decor height of
        // 2500 against a cap of 2352 gives setLayout(928, 2352). Shorter content keeps its wrapped
        // height.
        alertDialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        alertDialog.getWindow().getDecorView().getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);

                        int deviceContentHeight = alertDialog.getWindow().getDecorView().getHeight();
                        if (deviceContentHeight > tempDialogHeight) {
                            alertDialog.getWindow().setLayout(tempDialogWidth, tempDialogHeight);
                        }
                    }
                }
        );

        // Reached through back presses, outside taps (when cancelable) and the close button. The
        // manager can suppress the cancel callback here, and the dialog is always released.
        alertDialog.setOnCancelListener(dialog -> {
            if (uxDialogManager.getCancelCallback() != null && !uxDialogManager.preventInvokeCancelCallbackOnDismiss()) {
                uxDialogManager.getCancelCallback().onCancel();
            }
            closeDialogs();
        });
    }

    /**
     * Reset to false at the start of showUXDialog.
     */
    protected boolean isClicked = false;

    /**
     * Shows four speed rows, with currentSpeed marking the checked one. rowCallback is handed to
     * every row through bind. saveCallback gets the speed of the checked row when the save button
     * is pressed.
     */
    public void showChatBotSpeedPopup(final Context context, final ChatBotSpeedCallback rowCallback, final ChatBotSpeedCallback saveCallback, int currentSpeed) {

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final int dialogWidth = (int) (displayMetrics.widthPixels * GDPR_DIALOG_WIDTH_SCALE);
        final float height = context.getResources().getDimension(R.dimen.chat_bot_speed_popup_height);

        closeDialogs();

        final LayoutInflater inflater = LayoutInflater.from(context);
        alertDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        final View rootView = inflater.inflate(R.layout.dialog_chat_bot_speed, null);

        alertDialog.setCancelable(true);
        alertDialog.show();
        alertDialog.setContentView(rootView);
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        alertDialog.getWindow().setLayout(dialogWidth, lp.height);
        UxMainButtonView saveButton = alertDialog.findViewById(R.id.nextButton);
        final List<DialogSpeedItemView> bubbles = Arrays.asList(
                (DialogSpeedItemView) alertDialog.findViewById(R.id.slowRow),
                (DialogSpeedItemView) alertDialog.findViewById(R.id.midRow),
                (DialogSpeedItemView) alertDialog.findViewById(R.id.quickRow),
                (DialogSpeedItemView) alertDialog.findViewById(R.id.veryQuickRow)
        );

        saveButton.setTitle(context.getResources().getString(R.string.ChatBotActivity_Speed_Save) );

        // Rebinds every row so that row i is checked only when i equals the tapped row's speed;
        // for example, a speed of 2 checks the third row and clears the other three.
        final View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int speed = ((DialogSpeedItemView) view).getSpeed();
                for (int i = 0; i < bubbles.size(); i++) {
                    bubbles.get(i).bind(i, speed == i, rowCallback);
                }
            }
        };

        // A currentSpeed outside 0 to 3 leaves every row unchecked, and saving then calls no
        // callback because the loop finds no checked row.
        for (int i = 0; i < bubbles.size(); i++) {
            bubbles.get(i).setOnClickListener(clickListener);
            bubbles.get(i).bind(i, currentSpeed == i, rowCallback);
        }

        // Reports only the first checked row and closes the dialog whether or not saveCallback is
        // null.
        saveButton.bind(view -> {
            if (saveCallback != null) {
                for (int i = 0; i < bubbles.size(); i++) {
                    if (bubbles.get(i).isChecked()) {
                        saveCallback.onSpeedChanged(bubbles.get(i).getSpeed());
                        break;
                    }
                }
            }
            closeDialogs();
        });

        // Cancelling also stops SoundManager playback before releasing the dialog.
        alertDialog.setOnCancelListener(dialog -> {
            SoundManager.getInstance(context).stop();
            closeDialogs();
        });
    }

    /**
     * Shows infoText parsed as HTML with a single OK button.
     */
    public void showLeagueRewardPopup(Context context, String infoText) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final int dialogWidth = (int) (displayMetrics.widthPixels * GDPR_DIALOG_WIDTH_SCALE);

        closeDialogs();

        final LayoutInflater inflater = LayoutInflater.from(context);
        alertDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();

        final View rootView = inflater.inflate(R.layout.dialog_league_reward, null);

        final MaterialRippleLayout okButton = rootView.findViewById(R.id.okButton);
        TextView messageTextView = rootView.findViewById(R.id.message);
        messageTextView.setText(Html.fromHtml(infoText));

        // The button detaches its own listener on the first tap, so a fast second tap does
        // nothing.
        okButton.setOnClickListener(v -> {
            okButton.setOnClickListener(null);
            closeDialogs();
        });

        alertDialog.setCancelable(true);

        alertDialog.show();
        alertDialog.setContentView(rootView);
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        alertDialog.getWindow().setLayout(dialogWidth, lp.height);
        alertDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.setOnCancelListener(dialog -> {
            closeDialogs();
        });
    }

    /**
     * Shows the message without a title.
     */
    public void showWordInfoDialog(Context context, String message) {
        showWordInfoDialog(context, null, message);
    }

    /**
     * A null title hides the title view.
     */
    public void showWordInfoDialog(Context context, String title, String message) {
        showWordInfoDialog(context, title, message, null);
    }

    /**
     * Simple message dialog at 70% of the screen width. A null okButtonTitle keeps the layout's
     * own OK text.
     */
    public void showWordInfoDialog(Context context, String title,String message, String okButtonTitle) {
        closeDialogs();

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final int dialogWidth = (int) (displayMetrics.widthPixels * 0.7);

        final LayoutInflater inflater = LayoutInflater.from(context);
        alertDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        final View rootView = inflater.inflate(R.layout.dialog_simple, null);

        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        alertDialog.getWindow().setLayout(dialogWidth, lp.height);
        alertDialog.setCancelable(true);
        alertDialog.show();
        alertDialog.setContentView(rootView);
        alertDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView okButtonText = rootView.findViewById(R.id.okButtonText);
        TextView titleTextView = rootView.findViewById(R.id.title);
        TextView messageTextView = rootView.findViewById(R.id.message);
        messageTextView.setText(message);
        if (title != null) {
            titleTextView.setText(title);
        } else {
            titleTextView.setVisibility(View.GONE);
        }
        if (okButtonTitle != null) {
            okButtonText.setText(okButtonTitle);
        }
        // The first tap detaches the listener, so closing runs once.
        okButtonText.setOnClickListener(v -> {
            okButtonText.setOnClickListener(null);
            closeDialogs();
        });

        alertDialog.setOnCancelListener(dialog -> closeDialogs());
    }

    /**
     * Reminder setup dialog that back presses and outside taps cannot dismiss. The view starts
     * with its default time and all days selected. Each button reads the settings from the view
     * and hands them to the callback; ok passes false to getLearningReminderSettings and cancel
     * passes true. callback is called without a null check, so it must be non-null whenever the
     * matching button listener is.
     */
    public void showLearningReminderOptions(final Context context, final View.OnClickListener okButtonClickListener, final View.OnClickListener cancelButtonClickListener, boolean closeDisabled,  final AdvancedPopUpCallback callback) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final int dialogWidth = (int) (displayMetrics.widthPixels * GDPR_DIALOG_WIDTH_SCALE);

        closeDialogs();

        LayoutInflater inflater = LayoutInflater.from(context);
        alertDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        final View rootView = inflater.inflate(R.layout.dialog_learning_reminder, null);
        alertDialog.setCancelable(false);
        alertDialog.show();
        alertDialog.setContentView(rootView);
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        alertDialog.getWindow().setLayout(dialogWidth, lp.height);

        alertDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        LearningReminderView learningReminderView = alertDialog.findViewById(R.id.learningReminder);

        final TextView okButtonText = alertDialog.findViewById(R.id.okText);
        final TextView cancelButtonText = alertDialog.findViewById(R.id.cancelText);
        CardView rootContainer = alertDialog.findViewById(R.id.root);
        RelativeLayout buttonContainer = alertDialog.findViewById(R.id.buttonContainer);

        // The scaling callback is left empty; no layout change follows from it.
        learningReminderView.scaleForPopUp((params) -> {
        });

        learningReminderView.bindTimePickerWithDefaultTime();
        learningReminderView.selectAllDays();

        // While the reminder is disabled, the OK text is disabled and drawn at half opacity.
        learningReminderView.setLearningReminderController(new LearningReminderController() {
            @Override
            public void reminderEnabled(boolean enabled) {
                okButtonText.setEnabled(enabled);
                okButtonText.setAlpha(enabled ? 1 : .5f);
            }

            @Override
            public void reminderBindFinished() {
            }
        });

        // closeDisabled only swaps the two text colours: OK uses the inactive colour and cancel
        // the active one. Otherwise the colours are the reverse.
        if (closeDisabled) {
            okButtonText.setTextColor(context.getResources().getColor(R.color.popupButtonInactive));
            cancelButtonText.setTextColor(context.getResources().getColor(R.color.popupButton));
        } else {
            okButtonText.setTextColor(context.getResources().getColor(R.color.popupButton));
            cancelButtonText.setTextColor(context.getResources().getColor(R.color.popupButtonInactive));
        }

        // Both listeners are detached first, so only the first of the two buttons tapped has any
        // effect. The settings are reported only when an OK listener was given.
        okButtonText.setOnClickListener(v -> {
            okButtonText.setOnClickListener(null);
            cancelButtonText.setOnClickListener(null);
            if (okButtonClickListener != null) {
                okButtonClickListener.onClick(v);
                callback.onLearningReminderSettings(
                        learningReminderView.getLearningReminderSettings(false)
                );
            }
            closeDialogs();
        });

        // Mirrors the OK path, reading the settings with true before the dialog closes.
        cancelButtonText.setOnClickListener(v -> {
            okButtonText.setOnClickListener(null);
            cancelButtonText.setOnClickListener(null);
            if (cancelButtonClickListener != null) {
                cancelButtonClickListener.onClick(v);
                callback.onLearningReminderSettings(
                        learningReminderView.getLearningReminderSettings(true));
            }
            closeDialogs();
        });

        // Releases the dialog if it is cancelled by a direct cancel() call, since back and outside
        // taps are turned off above.
        alertDialog.setOnCancelListener(dialog -> closeDialogs());

    }

    /**
     * Same as the full version with cancelable set to true.
     */
    public void showWordInfoDialog(Context context, String title, String message, String okButtonText, String cancelButtonText, int icon, final View.OnClickListener okButtonClickListener, final View.OnClickListener cancelButtonClickListener, boolean cancelDisabled, boolean maxLineForTitle) {
        showWordInfoDialog(context, title, message, okButtonText, cancelButtonText, icon, okButtonClickListener, cancelButtonClickListener, cancelDisabled, true, maxLineForTitle);
    }

    /**
     * Same as the full version, cancelable, and with the title not limited in lines.
     */
    public void showWordInfoDialog(Context context, String title, String message, String okButtonText, String cancelButtonText, int icon, final View.OnClickListener okButtonClickListener, final View.OnClickListener cancelButtonClickListener, boolean cancelDisabled) {
        showWordInfoDialog(context, title, message, okButtonText, cancelButtonText, icon, okButtonClickListener, cancelButtonClickListener, cancelDisabled, true, false);
    }

    /**
     * Two-button info dialog at 87% of the screen width. An icon of 0 hides the icon area, and a
     * null cancel text hides the cancel button. The button colours depend on which localized title
     * or message is shown. message must be non-null, because equals is called on it.
     */
    public void showWordInfoDialog(Context context, String title, String message, String okButtonText, String cancelButtonText, int icon, final View.OnClickListener okButtonClickListener, final View.OnClickListener cancelButtonClickListener, boolean cancelDisabled, boolean cancelable, boolean maxLineForTitle) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final int dialogWidth = (int) (displayMetrics.widthPixels * 0.87);

        closeDialogs();

        LayoutInflater inflater = LayoutInflater.from(context);
        alertDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        final View rootView = inflater.inflate(R.layout.dialog_info, null);
        alertDialog.setCancelable(cancelable);
        alertDialog.show();
        alertDialog.setContentView(rootView);
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        alertDialog.getWindow().setLayout(dialogWidth, lp.height);

        alertDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ImageView iconImageView = rootView.findViewById(R.id.icon);
        LinearLayout iconContainer = rootView.findViewById(R.id.iconContainer);
        RelativeLayout buttonContainer = rootView.findViewById(R.id.buttonContainer);
        TextView titleTextView = rootView.findViewById(R.id.title);
        TextView detailTextView = rootView.findViewById(R.id.detailTextView);
        final TextView okButtonTextView = rootView.findViewById(R.id.okText);
        TextView cancelButtonTextView = rootView.findViewById(R.id.cancelText);
        LinearLayout contentContainer = rootView.findViewById(R.id.contentContainer);

        // Long titles stop at four lines and end in an ellipsis.
        if (maxLineForTitle) {
            titleTextView.setMaxLines(4);
            titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        }

        if (icon != 0) {
            iconImageView.setImageResource(icon);
        } else {
            iconContainer.setVisibility(View.GONE);
        }

        okButtonTextView.setText(okButtonText);
        if (cancelButtonText != null) {
            cancelButtonTextView.setText(cancelButtonText);
        } else {
            cancelButtonTextView.setVisibility(View.GONE);
        }

        // The OK text turns red only when the title matches the localized logout or delete-profile
        // title exactly.
        if (title != null &&
                (title.equals(context.getResources().getString(R.string.settings_logout_popup_title)) ||
                        title.equals(context.getResources().getString(R.string.settings_delete_profile_popup_title)))

        ) {
            okButtonTextView.setTextColor(context.getResources().getColor(R.color.popupButtonRed));
        } else {
            okButtonTextView.setTextColor(context.getResources().getColor(R.color.popupButton));
        }

        // The cancel text turns red only for the leave-classroom description.
        if (message.equals(context.getResources().getString(R.string.leave_classroom_popup_description))) {
            cancelButtonTextView.setTextColor(context.getResources().getColor(R.color.popupButtonRed));
        } else {
            cancelButtonTextView.setTextColor(context.getResources().getColor(R.color.popupButton));
        }

        // A null or empty title hides the title view and gives contentContainer a _10sdp value
        // through UiUtils.setMargin, with the other three arguments null.
        if (title != null && !title.isEmpty()) {
            titleTextView.setText(title);
        } else {
            titleTextView.setVisibility(View.GONE);
            UiUtils.setMargin(contentContainer, null, null, null, Math.round(context.getResources().getDimension(R.dimen._10sdp)));
        }

        detailTextView.setText(message);

        // Each button detaches both listeners before acting, so a second tap on either one does
        // nothing.
        okButtonTextView.setOnClickListener(v -> {
            okButtonTextView.setOnClickListener(null);
            cancelButtonTextView.setOnClickListener(null);
            if (okButtonClickListener != null) {
                okButtonClickListener.onClick(v);
            }
            closeDialogs();
        });

        cancelButtonTextView.setOnClickListener(v -> {
            okButtonTextView.setOnClickListener(null);
            cancelButtonTextView.setOnClickListener(null);
            if (cancelButtonClickListener != null) {
                cancelButtonClickListener.onClick(v);
            }
            closeDialogs();
        });

        alertDialog.setOnCancelListener(dialog -> closeDialogs());

        // After the first layout, the cancel text is capped at the width left beside the OK text
        // minus _25sdp; for example, 800 - 200 - 50 gives a maximum of 550 px. The listener
        // removes itself, so this runs once.
        buttonContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                buttonContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                cancelButtonTextView.setMaxWidth(buttonContainer.getWidth() - okButtonTextView.getWidth() - Math.round(context.getResources().getDimension(R.dimen._25sdp)));
            }
        });
    }

    /**
     * Safe to call repeatedly: with no dialog held it does nothing. Dismissing does not run the
     * OnCancelListener, so the listeners that call this method cannot loop back into it.
     */
    public void closeDialogs() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Places the delegate's drawable over the key text as a centred image span. Its size comes
     * from the delegate's dimension, or a default one when that id is 0. Bottom padding is 0 when
     * the delegate gives no resource, and the extra line space always uses the same fixed
     * dimension.
     */
    private void adjustImageSpanInPopUp(UXDialogManager uxDialogManager, Context context, Spannable spannable, int start, int end) {
        // dimension resource id of the icon size
        int size = uxDialogManager.getImageSpanDelegate().getSizeResId() != 0 ?
                uxDialogManager.getImageSpanDelegate().getSizeResId() :
                R.dimen.Can_not_find_language_popUp_spanIconSize;

        int bottomPadding = uxDialogManager.getImageSpanDelegate().getDrawableBottomPaddingResId() != 0 ?
                Math.round(context.getResources().getDimension(uxDialogManager.getImageSpanDelegate().getDrawableBottomPaddingResId())) : 0;

        CenteredImageSpan centredImageSpan = new CenteredImageSpan(
                context,
                uxDialogManager.getImageSpanDelegate().getDrawableResId(),
                Math.round(context.getResources().getDimension(size))
        );
        centredImageSpan.setExtraLineSpace(Math.round(context.getResources().getDimension(R.dimen.Can_not_find_language_popUp_extraLineSpace)));
        centredImageSpan.setBottomPadding(bottomPadding);

        // INCLUSIVE_EXCLUSIVE makes text inserted at the start of the range join the span, while
        // text added at its end does not.
        if (spannable != null)
            spannable.setSpan(centredImageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void adjustTextHighlighterSpanInPopUp(Context context, String fontPath, Spannable spannable, int start, int end) {
        // The typeface is loaded from assets on every call; a path not found in assets makes
        // createFromAsset throw.
        final Typeface fontTypeFace = Typeface.createFromAsset(context.getAssets(), fontPath);
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", fontTypeFace);
        // EXCLUSIVE_INCLUSIVE extends the font to text appended at the end of the range, but not
        // to text inserted at its start.
        if (spannable != null)
            spannable.setSpan(typefaceSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Turns the range into a blue, underlined link that runs the callback when tapped. Taps only
     * arrive because showUXDialog sets LinkMovementMethod on the message view.
     */
    private void adjustClickableTextInPopUp(Spannable spannable, int start, int end, Context context, ClickableStringCallback callback) {

        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (callback != null) {
                    callback.execute();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.gdpr_dialog_blue));
                ds.setUnderlineText(true);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Looks the id up in the held dialog; returns null when no dialog is held or when the view is
     * not found.
     */
    public View findViewById(int id) {
        View root = null;
        if (alertDialog != null) {
            root = alertDialog.findViewById(id);
        }
        return root;
    }

    /**
     * Returns null unless the held dialog's layout contains discountCommunicationText.
     */
    public TextView getDiscountCommunicationText() {
        TextView textView = null;
        if (alertDialog != null) {
            textView = alertDialog.findViewById(R.id.discountCommunicationText);
        }
        return textView;
    }

    /**
     * Returns null unless the held dialog's layout contains buttonDiscountLabel.
     */
    public DiscountLabel getDiscountLabel() {
        DiscountLabel discountLabel = null;
        if (alertDialog != null) {
            discountLabel = alertDialog.findViewById(R.id.buttonDiscountLabel);
        }
        return discountLabel;
    }

    /**
     * The nextButton of the held dialog; the speed popup's save button shares this id.
     */
    public UxMainButtonView getPopUpCta() {
        UxMainButtonView uxMainButtonView = null;
        if (alertDialog != null) {
            uxMainButtonView = alertDialog.findViewById(R.id.nextButton);
        }
        return uxMainButtonView;
    }

    /**
     * Searches for subTitle only inside checkBoxContainer, where showUXDialog adds its custom view
     * and item rows. The same variable holds the container and then the found view. Null is
     * returned if either lookup fails or the view is not a TextView.
     */
    public TextView getRemainingTimeTextView() {
        TextView remainingTimeTextView = null;
        View discountTextView;
        if (alertDialog != null && (discountTextView = alertDialog.findViewById(R.id.checkBoxContainer)) != null
                && (discountTextView = discountTextView.findViewById(R.id.subTitle)) != null
                && discountTextView instanceof TextView) {
            remainingTimeTextView = (TextView) discountTextView;
        }
        return remainingTimeTextView;
    }

    /**
     * False when no dialog is held, as well as when the held one is not showing.
     */
    public boolean isShowing() {
        if (alertDialog != null) {
            return alertDialog.isShowing();
        }
        return false;
    }
}
