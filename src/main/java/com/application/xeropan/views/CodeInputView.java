/*
 * A FrameLayout that wraps a single EditText for entering a code. bind lets a caller watch its
 * text. init, run once the view is bound, hides the hint while the field has focus and restores it
 * from resources when focus leaves.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.application.xeropan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_code_input_view)
public class CodeInputView extends FrameLayout
{
    @ViewById
    EditText codeInputEditText;

    public CodeInputView(Context context)
    {
        super(context);
    }

    public CodeInputView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CodeInputView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CodeInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Adds the watcher without removing earlier ones, so calling bind twice makes every change
     * reach both watchers.
     */
    public void bind(TextWatcher textWatcherForCodeInput)
    {
        codeInputEditText.addTextChangedListener(textWatcherForCodeInput);
    }

    public void clearFocusFromInput()
    {
        codeInputEditText.clearFocus();
    }

    /**
     * The hint is emptied on focus and set back to the code_input_view_hint string on blur, so it
     * never shows while the user is typing.
     */
    @AfterViews
    void init()
    {
        codeInputEditText.setOnFocusChangeListener((v, hasFocus) ->
        {
            if (hasFocus)
                codeInputEditText.setHint("");
            else
                codeInputEditText.setHint(getContext().getString(R.string.code_input_view_hint));
        });
    }
}
