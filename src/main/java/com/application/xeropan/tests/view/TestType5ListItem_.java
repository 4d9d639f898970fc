/*
 * Subclass of TestType5ListItem that inflates test_type_5_list_item into itself and fills text,
 * test5item and itemContainer once inflation is done. The constructor registers this object with
 * its own notifier in init_. build adds the onFinishInflate call that inflates the layout and
 * fires that notifier, so bind can only be used on an instance that has been through it.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType5ListItem_ extends TestType5ListItem
        implements HasViews, OnViewChangedListener {
    /**
     * Keeps repeat onFinishInflate calls from inflating the layout a second time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TestType5ListItem_(Context context) {
        super(context);
        init_();
    }

    public static TestType5ListItem build(Context context) {
        TestType5ListItem_ instance = new TestType5ListItem_(context);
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
            RelativeLayout.inflate(getContext(), R.layout.test_type_5_list_item, this);
            // Must follow inflation so the three lookups in onViewChanged can find their views.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only the three lookups run here; the parent declares no method to call after binding.
        text = (AppCompatTextView) hasViews.internalFindViewById(R.id.text);
        test5item = (LinearLayout) hasViews.internalFindViewById(R.id.test5item);
        itemContainer = (FrameLayout) hasViews.internalFindViewById(R.id.itemContainer);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; the assignment site decides T.
        return (T) findViewById(id);
    }
}
