/*
 * Provides the generated AndroidAnnotations subclass used to create TestType12ItemView instances.
 * Each constructor calls init_, which registers this instance on its own notifier. onFinishInflate
 * inflates the layout once and then fills the five @ViewById fields through onViewChanged. No
 * beans are injected and no init method is called, so callers must call bind themselves after
 * build or after inflation from XML.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;

import com.application.xeropan.R;
import com.joooonho.SelectableRoundedImageView;
import com.kaushikthedeveloper.squarelayout.SquareLinearLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType12ItemView_
    extends TestType12ItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation when onFinishInflate runs both from build and from the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TestType12ItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Creates and inflates the view in one call; the view fields are set once this returns.
     */
    public static TestType12ItemView build(Context context) {
        TestType12ItemView_ instance = new TestType12ItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The previous notifier is put back afterwards, so this registration affects only this
        // instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the layout into this view, so findViewById below finds the children.
            inflate(getContext(), R.layout.view_test_type_12_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are filled here and nowhere else, so TestType12ItemView methods that use them
        // only work after onFinishInflate.
        root = ((SquareLinearLayout) hasViews.internalFindViewById(R.id.root));
        image = ((SelectableRoundedImageView) hasViews.internalFindViewById(R.id.image));
        colorLayer = ((SelectableRoundedImageView) hasViews.internalFindViewById(R.id.colorLayer));
        textBackground = ((SelectableRoundedImageView) hasViews.internalFindViewById(R.id.textBackground));
        text = ((TextSwitcher) hasViews.internalFindViewById(R.id.text));
    }

    public static TestType12ItemView build(Context context, AttributeSet attrs) {
        TestType12ItemView_ instance = new TestType12ItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public TestType12ItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static TestType12ItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        TestType12ItemView_ instance = new TestType12ItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public TestType12ItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

}
