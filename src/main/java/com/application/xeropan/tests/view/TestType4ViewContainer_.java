/*
 * Subclass of TestType4ViewContainer that inflates view_test_type_4_container into itself, looks
 * up testType4ItemView and root, then calls the parent's init. The constructor registers this
 * object with its own notifier through init_. build adds the onFinishInflate call that inflates
 * the layout and fires that notifier, so build is the way to get a ready container from code.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.models.tests.TestOptionsDTO;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType4ViewContainer_ extends TestType4ViewContainer
        implements HasViews, OnViewChangedListener {
    /**
     * Stops a second onFinishInflate call from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TestType4ViewContainer_(Context context, TestOptionsDTO testOptionsDTO, View.OnTouchListener onTouchListener) {
        super(context, testOptionsDTO, onTouchListener);
        init_();
    }

    public static TestType4ViewContainer build(Context context, TestOptionsDTO testOptionsDTO, View.OnTouchListener onTouchListener) {
        TestType4ViewContainer_ instance = new TestType4ViewContainer_(context, testOptionsDTO, onTouchListener);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflation must finish before notifyViewChanged so that the lookups in onViewChanged
            // find the children.
            RelativeLayout.inflate(getContext(), R.layout.view_test_type_4_container, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both fields are assigned before init(), which uses testType4ItemView at once; if the
        // layout lacks that id, init throws NullPointerException.
        testType4ItemView = (TestType4ItemView) hasViews.internalFindViewById(R.id.testType4ItemView);
        root = (LinearLayout) hasViews.internalFindViewById(R.id.root);
        init();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to T; a type mismatch surfaces where the caller assigns the result.
        return (T) findViewById(id);
    }
}
