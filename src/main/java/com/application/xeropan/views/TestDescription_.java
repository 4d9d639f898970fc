/*
 * Subclass of TestDescription that inflates view_test_description into itself, assigns the three
 * view fields once the layout exists, and moves both animations onto the main thread. Views come
 * either from XML, where the framework calls onFinishInflate, or from a build factory, which calls
 * it directly. Both paths bind the fields before the superclass code uses them.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestDescription_ extends TestDescription
        implements HasViews, OnViewChangedListener {
    /**
     * Limits inflating and binding to the first onFinishInflate call.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ =
        new OnViewChangedNotifier();
    
    public TestDescription_(Context context) {
        super(context);
        init_();
    }

    /**
     * A newly constructed view is still empty, so onFinishInflate is called here to inflate the
     * layout and bind the fields before returning.
     */
    public static TestDescription build(Context context) {
        TestDescription_ instance = new TestDescription_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Briefly installs this view's own notifier so that registration, which targets the
        // current notifier, records this view there. The previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_test_description, this);
            // Runs onViewChanged, which fills root, line and autoResizeDescription.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        line = ((LinearLayout) hasViews.internalFindViewById(R.id.line));
        autoResizeDescription = ((TextView) hasViews.internalFindViewById(R.id.autoResizeDescription));
    }

    public static TestDescription build(Context context, AttributeSet attrs) {
        TestDescription_ instance = new TestDescription_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public TestDescription_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static TestDescription build(Context context, AttributeSet attrs, int defStyleAttr) {
        TestDescription_ instance = new TestDescription_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public TestDescription_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    public void downAnim() {
        // Queues the superclass animation on the main thread with no delay, so callers may be on
        // any thread. isDown changes only when the task runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestDescription_.super.downAnim();
            }
        }, 0);
    }

    @Override
    public void upAnim() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestDescription_.super.upAnim();
            }
        }, 0);
    }

    @Override
    @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

}
