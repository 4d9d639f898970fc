/*
 * Compound input view that pairs a chat text field with a row of special-character buttons for a
 * target language. bind decides whether the character row can be shown and routes its taps into
 * appendCharacterToText. The other methods are thin wrappers over the text field, and most of them
 * do nothing while the child views are still unbound.
 */
package com.application.xeropan.views.input;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.chat.view.ChatEditText;
import com.application.xeropan.models.TargetLanguageRes;
import com.application.xeropan.views.SpecialCharactersView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_input)
public class InputView extends ConstraintLayout {

    /**
     * Filled in by InputView_.onViewChanged after inflation and null before that, which is why
     * most methods check it first.
     */
    @ViewById
    ChatEditText messageInput;

    @ViewById
    SpecialCharactersView specialCharactersView;

    /**
     * Set only by bind and never cleared; it gates showOrHideSpecialCharactersView.
     */
    private boolean isSpecialCharactersViewEnabled = false;

    public InputView(Context context) {
        super(context);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void appendCharacterToText(String text) {
        if (null != messageInput && null != messageInput.getText()) {
            // Inserts at the selection start and moves the cursor one step right, which fits a
            // single-character insert: "abc" with the cursor at 1 plus "é" gives "aébc" with the
            // cursor at 2.
            int cursorPosition = messageInput.getSelectionStart();
            String modifiedString = messageInput.getText().toString().substring(0, cursorPosition) + text
                    + messageInput.getText().toString().substring(cursorPosition, messageInput.getText().length());

            messageInput.setText(modifiedString);
            messageInput.setSelection(cursorPosition + 1);
        }
    }

    public void bind(String targetLanguageCode, int hintText) {
        TargetLanguageRes targetLanguageRes = TargetLanguageRes.getTargetLanguageByLanguageCode(targetLanguageCode);
        // If the language code is unknown or the views are not bound yet, nothing changes: the
        // flag stays false and the hint is not set.
        if (null != specialCharactersView && null != messageInput && null != targetLanguageRes) {
            if (targetLanguageRes.isHasSpecialCharacters()) {
                isSpecialCharactersViewEnabled = true;
                specialCharactersView.bind(targetLanguageCode, this::appendCharacterToText);
                // The hint is applied only on this branch, so a language without special
                // characters keeps whatever hint the field already has.
                messageInput.setHint(hintText);
            }
        }
    }

    public String getText() {
        if (null != messageInput && null != messageInput.getText()) {
            return messageInput.getText().toString();
        }

        // An unbound view reads as empty text rather than null.
        return "";
    }

    public void requestEditTextFocus() {
        if (null != messageInput) {
            messageInput.requestFocus();
        }
    }

    public void setFixLinesForInput(int linesNumber) {
        if (null != messageInput) {
            messageInput.setLines(linesNumber);
        }
    }

    /**
     * Empty override: calling clearFocus on this view does nothing and does not reach the
     * superclass.
     */
    @Override
    public void clearFocus() {

    }

    public EditText getEditText() {
        return messageInput;
    }

    @UiThread
    public void clearText() {
        setText("");
    }

    public void setInputEnabled(boolean enabled) {
        if (null != messageInput) {
            messageInput.setEnabled(enabled);
        }
    }

    public void setText(String text) {
        if (null != messageInput) {
            // Clears and appends into the existing Editable instead of calling setText on the
            // field.
            messageInput.getText().clear();
            messageInput.append(text);
        }
    }

    public void setTextGravityForInput(int topGravity) {
        if (null != messageInput) {
            this.messageInput.setGravity(topGravity);
        }
    }

    public void setTextWatcherForInput(TextWatcher textWatcher) {
        // Unlike the other wrappers this has no null check, so it must be called after the views
        // are bound.
        messageInput.addTextChangedListener(textWatcher);
    }

    public void showOrHideSpecialCharactersView(boolean show) {
        // Show or hide special characters view if it was enabled with bind method!
        if (isSpecialCharactersViewEnabled && null != specialCharactersView) {
            specialCharactersView.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
