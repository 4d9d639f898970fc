/*
 * Holds the text of a word-translation popup. The label is cleared once the layout's views are
 * bound, and bind then puts the given translation in it. The field and init are protected, so a
 * subclass can reach the label and override the setup.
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
 * The toast that shows the translation of a tapped word.
 */
@EViewGroup(R.layout.view_chat_translated_word)
public class ChatTranslatedWordView extends FrameLayout {

    @ViewById
    protected TextView translatedWord;

    public ChatTranslatedWordView(Context context) {
        super(context);
    }

    public ChatTranslatedWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatTranslatedWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChatTranslatedWordView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    protected void init() {
        // Clearing the text means the popup shows nothing, rather than any text from the layout,
        // until bind is called.
        translatedWord.setText("");
    }

    public void bind(String word) {
        // Each call replaces the previous word. A null word is shown as empty text by TextView.
        translatedWord.setText(word);
    }
}
