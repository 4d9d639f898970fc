/*
 * Shows one question and answer pair from the view_shop_common_question layout, which
 * AndroidAnnotations inflates and whose two text views it injects. The caller fills it with bind
 * once it is built.
 */
package com.application.xeropan.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * One of the shop's frequently asked questions: a question and its answer.
 */
@EViewGroup(R.layout.view_shop_common_question)
public class ShopCommonQuestionView extends FrameLayout {

    /**
     * Injected from the layout by the id of the same name; it holds the question.
     */
    @ViewById
    protected TextView title;

    /**
     * Injected by id like title; it holds the answer.
     */
    @ViewById
    protected TextView text;

    public ShopCommonQuestionView(Context context) {
        super(context);
    }

    public ShopCommonQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopCommonQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShopCommonQuestionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Works only after AndroidAnnotations has injected the views; before that both fields are null
     * and the first setText throws.
     */
    public void bind(String question, String answer) {
        title.setText(question);
        text.setText(answer);
    }
}
