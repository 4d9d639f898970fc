/*
 * Extends TestType4ItemView so that each instance inflates view_test_type_4_item into itself,
 * binds textView and root, and then runs the parent's init(). Each constructor calls init_, which
 * registers this object as the listener of its own OnViewChangedNotifier. onFinishInflate then
 * inflates the layout once and fires that notifier, which leads to onViewChanged doing the
 * lookups. Each static build overload pairs a constructor with an immediate onFinishInflate call,
 * so views made in code are ready on return.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType4ItemView_ extends TestType4ItemView
        implements HasViews, OnViewChangedListener {
    /**
     * Set on the first onFinishInflate and never cleared, so the layout is added to this view at
     * most once even if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Per-instance notifier whose only listener is this view, registered in init_; it is fired
     * once, after inflation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TestType4ItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The onFinishInflate call is what inflates the children; an instance made with the plain
     * constructor keeps textView and root null until onFinishInflate runs.
     */
    public static TestType4ItemView build(Context context) {
        TestType4ItemView_ instance = new TestType4ItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // replaceNotifier installs this instance's notifier as the current one and returns the old
        // one, so registerOnViewChangedListener attaches to ours; putting the previous notifier
        // back afterwards leaves any outer view's setup with its own notifier.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this as the parent attaches the layout's children to this view;
            // notifyViewChanged has to come after it because the lookups in onViewChanged need
            // those children to exist.
            RelativeLayout.inflate(getContext(), R.layout.view_test_type_4_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, including repeat calls where the flag
        // skipped inflation.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both fields are filled before init() so the parent's init can use textView and root; an
        // id missing from the layout leaves its field null.
        textView = (AppCompatTextView) hasViews.internalFindViewById(R.id.textView);
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        init();
    }

    public static TestType4ItemView build(Context context, String str) {
        TestType4ItemView_ instance = new TestType4ItemView_(context, str);
        instance.onFinishInflate();
        return instance;
    }

    public TestType4ItemView_(Context context, String str) {
        super(context, str);
        init_();
    }

    public static TestType4ItemView build(Context context, String str, int i) {
        TestType4ItemView_ instance = new TestType4ItemView_(context, str, i);
        instance.onFinishInflate();
        return instance;
    }

    public static TestType4ItemView build(Context context, String str, View.OnTouchListener onTouchListener) {
        TestType4ItemView_ instance = new TestType4ItemView_(context, str, onTouchListener);
        instance.onFinishInflate();
        return instance;
    }

    public TestType4ItemView_(Context context, String str, int i) {
        super(context, str, i);
        init_();
    }

    public static TestType4ItemView build(Context context, TestType4ItemView testType4ItemView, View.OnTouchListener onTouchListener) {
        TestType4ItemView_ instance = new TestType4ItemView_(context, testType4ItemView, onTouchListener);
        instance.onFinishInflate();
        return instance;
    }

    public static TestType4ItemView build(Context context, AttributeSet attributeSet) {
        TestType4ItemView_ instance = new TestType4ItemView_(context, attributeSet);
        instance.onFinishInflate();
        return instance;
    }

    public TestType4ItemView_(Context context, String str, View.OnTouchListener onTouchListener) {
        super(context, str, onTouchListener);
        init_();
    }

    public static TestType4ItemView build(Context context, AttributeSet attributeSet, int i) {
        TestType4ItemView_ instance = new TestType4ItemView_(context, attributeSet, i);
        instance.onFinishInflate();
        return instance;
    }

    public static TestType4ItemView build(Context context, AttributeSet attributeSet, int i, int i2) {
        TestType4ItemView_ instance = new TestType4ItemView_(context, attributeSet, i, i2);
        instance.onFinishInflate();
        return instance;
    }

    public TestType4ItemView_(Context context, TestType4ItemView testType4ItemView, View.OnTouchListener onTouchListener) {
        super(context, testType4ItemView, onTouchListener);
        init_();
    }

    public TestType4ItemView_(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init_();
    }

    public TestType4ItemView_(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init_();
    }

    public TestType4ItemView_(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        init_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the caller's expected type decides T and a mismatch fails with
        // ClassCastException where the result is assigned, not here.
        return (T) findViewById(id);
    }
}
