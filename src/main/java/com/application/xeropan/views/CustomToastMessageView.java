/*
 * Holds the message of a custom toast. init empties the label once the views are bound, and bind
 * then sets the message. It follows the same pattern as ChatTranslatedWordView, including the
 * label's id.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The body of a custom toast: one line of text.
 */
@EViewGroup(R.layout.view_custom_toast_message)
public class CustomToastMessageView extends FrameLayout {

    @ViewById
    TextView translatedWord;

    public CustomToastMessageView(Context context) {
        super(context);
    }

    public CustomToastMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomToastMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomToastMessageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void init() {
        // Starting empty keeps any text from the layout from showing before bind is called.
        translatedWord.setText("");
    }

    public void bind(String message) {
        // Each call overwrites the previous message.
        translatedWord.setText(message);
    }
}
