/*
 * Fills a ShopCommonQuestionView from the view_shop_common_question layout. Every constructor
 * registers this instance, through init_, as the listener on its own notifier. The first
 * onFinishInflate inflates the layout into this view and fires that notifier, whose listener binds
 * the title and text fields. The build methods construct the view and then call onFinishInflate
 * themselves, so views created in code also get their children and bound fields.
 */
package com.application.xeropan.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShopCommonQuestionView_
    extends ShopCommonQuestionView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShopCommonQuestionView_(Context context) {
        super(context);
        init_();
    }

    public static ShopCommonQuestionView build(Context context) {
        ShopCommonQuestionView_ instance = new ShopCommonQuestionView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The guard stops a second call from inflating the layout again and adding duplicate
        // children.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            FrameLayout.inflate(getContext(), R.layout.view_shop_common_question, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous notifier is put back after registering, so only this instance's notifier
        // holds this listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Either lookup gives null if the inflated layout lacks that id; nothing here checks for
        // it.
        title = (TextView) hasViews.internalFindViewById(R.id.title);
        text = (TextView) hasViews.internalFindViewById(R.id.text);
    }

    public static ShopCommonQuestionView build(Context context, AttributeSet attributeSet) {
        ShopCommonQuestionView_ instance = new ShopCommonQuestionView_(context, attributeSet);
        instance.onFinishInflate();
        return instance;
    }

    public ShopCommonQuestionView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ShopCommonQuestionView build(Context context, AttributeSet attributeSet, int defStyle) {
        ShopCommonQuestionView_ instance = new ShopCommonQuestionView_(context, attributeSet, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static ShopCommonQuestionView build(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        ShopCommonQuestionView_ instance = new ShopCommonQuestionView_(context, attributeSet, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public ShopCommonQuestionView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public ShopCommonQuestionView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
