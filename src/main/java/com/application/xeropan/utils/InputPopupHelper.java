/*
 * Keeps at most one input dialog in a field and moves it through several screens.
 * showWordInfoDialog inflates the layout, shows it with the soft keyboard and wires the ok and
 * cancel buttons to a PopupCallback; ok only reports the typed text and leaves the dialog open.
 * The caller then changes the same dialog with showLoading, wrongInput, resetInput, inputSuccess
 * or inputFailed, each of which finds views by id and sets their text, tint, visibility or
 * listeners. closeDialogs hides the keyboard, then cancels and drops the dialog, after which the
 * state methods that check for null do nothing.
 */
package com.application.xeropan.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.application.xeropan.R;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.balysv.materialripple.MaterialRippleLayout;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean
public class InputPopupHelper {

	/**
	 * The dialog every other method works on; it is set only by showWordInfoDialog and goes back
	 * to null through closeDialogs, through replacement, or through the cancel listener when the
	 * field still holds the cancelled dialog.
	 */
	private AlertDialog alertDialog;

	/**
	 * cancel is reached either from the cancel button or from the dialog's cancel listener; the
	 * button path removes that listener first, so the callback hears cancel once.
	 */
	public interface PopupCallback {

		void ok(String input);

		void cancel();

	}

	@UiThread
	public void closeDialogs() {
		// Cancelling runs the cancel listener set in showWordInfoDialog, which reports cancel to
		// its callback unless the cancel button has already removed it.
		if (null != alertDialog && alertDialog.isShowing()) {
			alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			alertDialog.cancel();
		}

		// The field is dropped even when the dialog was not showing, so the null-checked state
		// methods do nothing until a new dialog is shown.
		if (null != alertDialog) {
			alertDialog = null;
		}

	}

	/**
	 * Reads the field without a null check, so a dialog must have been shown; it shakes the input
	 * field and tints its background red.
	 */
	@UiThread
	public void wrongInput(Context context) {

		View userToAddInput = alertDialog.findViewById(R.id.textInput);
		if (null != userToAddInput) {
			userToAddInput.startAnimation(AnimationUtils.loadAnimation(alertDialog.getContext(), R.anim.shake));
			// The red tint stays until resetInput is called with custom ok text, the only path
			// here that tints the field again (blue).
			userToAddInput.getBackground().setColorFilter(context.getResources().getColor(R.color.professorOnTestRed), PorterDuff.Mode.SRC_ATOP);
		}

	}

	public void resetInput(final Context context, String newTitle, final PopupCallback callback) {
		resetInput(context, newTitle, callback, null);
	}

	/**
	 * Returns the open dialog to its input state under a new title: the field is cleared and
	 * shown, message and loading are hidden, and both buttons are rebound to the new callback; a
	 * null okButtonText gives the promotion-code button label and leaves the tint alone. Without a
	 * dialog it does nothing.
	 */
	public void resetInput(final Context context, String newTitle, final PopupCallback callback, String okButtonText) {

		if (null != this.alertDialog) {
			TextView title = (TextView) this.alertDialog.findViewById(R.id.title);
			final AppCompatEditText userInput = (AppCompatEditText) this.alertDialog.findViewById(R.id.textInput);
			final View cancel = this.alertDialog.findViewById(R.id.cancelButton);
			TextView okButtonTextView = (TextView) alertDialog.findViewById(R.id.okText);
			TextView message = (TextView) this.alertDialog.findViewById(R.id.message);
			View loading = this.alertDialog.findViewById(R.id.loading);
			final MaterialRippleLayout okButton = (MaterialRippleLayout) this.alertDialog.findViewById(R.id.okButton);
			title.setText(newTitle);

			userInput.getText().clear();
			message.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			userInput.setVisibility(View.VISIBLE);

			if (okButtonText == null) {
				okButtonTextView.setText(context.getResources().getString(R.string.add_promotion_code_button_text));
			} else {
				okButtonTextView.setText(okButtonText);
				View userToAddInput = alertDialog.findViewById(R.id.textInput);
				if (null != userToAddInput) {
					userToAddInput.getBackground().setColorFilter(context.getResources().getColor(R.color.ux_general_blue), PorterDuff.Mode.SRC_ATOP);
				}
			}

			// The cancel listener is removed first; otherwise closeDialogs would cancel the dialog
			// and the listener would call callback.cancel a second time.
			cancel.setOnClickListener(view -> {
                if (null != alertDialog) {
                    alertDialog.setOnCancelListener(null);
                }
                callback.cancel();
                closeDialogs();
            });

			// Only hides the keyboard and reports the text; the dialog stays open so the caller
			// can show loading, success or failure in it.
			okButton.setOnClickListener(view -> {
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                callback.ok(userInput.getText().toString());
            });

		}

	}

	/**
	 * Switches the open dialog to its success screen, hiding the field, cancel button and loading
	 * view; the ok button then only calls the callback, which may be null, and does not close the
	 * dialog.
	 */
	public void inputSuccess(final Context context, final SimpleSuccessCallback callback) {

		if (null != this.alertDialog) {
			TextView title = (TextView) this.alertDialog.findViewById(R.id.title);
			View userInput = this.alertDialog.findViewById(R.id.textInput);
			TextView okButtonTextView = (TextView) alertDialog.findViewById(R.id.okText);
			View cancel = this.alertDialog.findViewById(R.id.cancelButton);
			TextView message = (TextView) this.alertDialog.findViewById(R.id.message);
			View loading = this.alertDialog.findViewById(R.id.loading);
			MaterialRippleLayout okButton = (MaterialRippleLayout) this.alertDialog.findViewById(R.id.okButton);
			title.setText(context.getString(R.string.settings_add_promotion_code_success_title));
			message.setText(context.getResources().getString(R.string.settings_add_promotion_code_success_message));
			okButtonTextView.setText(context.getResources().getString(R.string.promotion_code_success_ok_button));
			okButton.setOnClickListener(v -> {
                if (null != callback) {
                    callback.success();
                }
            });
			message.setVisibility(View.VISIBLE);
			userInput.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);

		}

	}

	/**
	 * Same as the four-argument form with reEnter false, which gives the failure screen without an
	 * input field.
	 */
	public void inputFailed(final Context context, String promotionCode, final SimpleSuccessCallback callback) {
		inputFailed(context, promotionCode, callback, false);
	}

	/**
	 * Both modes show the failure text in the message view. With reEnter false the title and ok
	 * label change to the failure ones and the field is hidden; with true the field is shown
	 * empty, the message takes the error text style and the container loses its bottom padding,
	 * while the title and ok label stay as they were.
	 */
	public void inputFailed(final Context context, String promotionCode, final SimpleSuccessCallback callback, boolean reEnter) {

		if (null != this.alertDialog) {
			TextView title = (TextView) this.alertDialog.findViewById(R.id.title);
			final AppCompatEditText userToAddInput = (AppCompatEditText) this.alertDialog.findViewById(R.id.textInput);
			final TextView okButtonTextView = (TextView) alertDialog.findViewById(R.id.okText);
			TextView message = (TextView) this.alertDialog.findViewById(R.id.message);
			View loading = this.alertDialog.findViewById(R.id.loading);
			MaterialRippleLayout okButton = (MaterialRippleLayout) this.alertDialog.findViewById(R.id.okButton);
			RelativeLayout container = (RelativeLayout) this.alertDialog.findViewById(R.id.inputContainer);
            // The text is parsed as HTML, and the link movement method makes any links in it
            // clickable.
            message.setText(Html.fromHtml(promotionCode));
			message.setMovementMethod(LinkMovementMethod.getInstance());
			okButton.setOnClickListener(v -> {
                if (callback != null) {
                    callback.success();
                }
            });
			loading.setVisibility(View.GONE);
			if (!reEnter) {
				title.setText(context.getString(R.string.settings_add_promotion_code_unsuccess_title));
				okButtonTextView.setText(context.getResources().getString(R.string.settings_add_promotion_code_unsuccess_retry));
				userToAddInput.setVisibility(View.GONE);
			} else {
				userToAddInput.setVisibility(View.VISIBLE);
				message.setTextAppearance(context, R.style.InputPopupErrorText);
				userToAddInput.setText("");

				// Only the bottom padding changes; start, top and end are read back and kept.
				container.setPadding(container.getPaddingStart(),
						container.getPaddingTop(), container.getPaddingEnd(), 0);
			}
			message.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Needs a shown dialog; INVISIBLE, unlike GONE, keeps the field's space in the layout while
	 * the loading view takes its place.
	 */
	@UiThread
	public void showLoading() {

		View loading = alertDialog.findViewById(R.id.loading);
		View inputField = alertDialog.findViewById(R.id.textInput);

		if (null != loading && null != inputField) {
			loading.setVisibility(View.VISIBLE);
			inputField.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Shows the input dialog; button presses and cancelling are reported
	 * to the given callback.
	 */
	public Dialog showWordInfoDialog(final Context context, String title, String input, String okText, String cancelText, final PopupCallback callback) {
		// A dialog that is still showing is cancelled first, so its cancel listener reports cancel
		// to the earlier callback.
		if (null != alertDialog && alertDialog.isShowing()) {
			alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			alertDialog.cancel();
		}
		alertDialog = null;
		// The dialog is 87% of the screen width, truncated: a 1080 px wide screen gives (int)
		// 939.6 = 939 px.
		int dialogWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.87);

		final LayoutInflater inflater = LayoutInflater.from(context);

		alertDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
		final View dialogView = inflater.inflate(R.layout.dialog_input, null);
		alertDialog.setCancelable(true);
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// requestFeature has to come before the content is set, which is why it precedes
		// setContentView.
		alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		alertDialog.show();
		// Clearing these two flags after show() lets the EditText take focus and raise the soft
		// keyboard, which the next line asks to keep always visible.
		alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		alertDialog.setContentView(dialogView);
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
		alertDialog.getWindow().setLayout(dialogWidth, lp.height);
		alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		MaterialRippleLayout ok = (MaterialRippleLayout) dialogView.findViewById(R.id.okButton);
		MaterialRippleLayout cancel = (MaterialRippleLayout) dialogView.findViewById(R.id.cancelButton);
		final EditText inputWord = (EditText) dialogView.findViewById(R.id.textInput);
		TextView titleView = (TextView) dialogView.findViewById(R.id.title);
		TextView okTextView = (TextView) dialogView.findViewById(R.id.okText);
		TextView cancelTextView = (TextView) dialogView.findViewById(R.id.cancelText);

		if (title != null && !title.equals("")) {
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
		}
		String okTextDefaultValue = context.getResources().getString(R.string.ok);
		// Null or empty ok and cancel texts fall back to the ok and cancel string resources.
		okTextView.setText(okText == null || okText.isEmpty() ? okTextDefaultValue : okText);
		String cancelTextDefaultValue = context.getResources().getString(R.string.cancel);
		cancelTextView.setText(cancelText == null || cancelText.isEmpty() ? cancelTextDefaultValue : cancelText);

		if (input != null && !input.equals("")) {
			inputWord.setText(StringUtils.parseEmoji(input));
		}


		cancel.setOnClickListener(view -> {
            if (null != alertDialog) {
                alertDialog.setOnCancelListener(null);
            }
            callback.cancel();
            closeDialogs();
        });

		// The null check covers a click after closeDialogs has dropped the dialog; the dialog
		// itself stays open.
		ok.setOnClickListener(v -> {
			if (null != alertDialog) {
				alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				callback.ok(inputWord.getText().toString());
			}
		});

		alertDialog.setOnCancelListener((dialog) -> {
            // The field is cleared only while it still holds this dialog, so a newer one stays.
            if (alertDialog == dialog) {
                alertDialog = null;
            }
            if (null != callback) {
                callback.cancel();
            }
        });

		return alertDialog;
	}

}
