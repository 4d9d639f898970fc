/*
 * Concrete subclass of TutorialBubbleView that inflates R.layout.view_tutorial_bubble into itself
 * and assigns contentText and tutorialBubbleRoot. Constructors register the view on its own
 * notifier through init_. onFinishInflate inflates once and fires that notifier, and onViewChanged
 * binds the two fields and then calls init. The build factories call onFinishInflate themselves so
 * that instances made in code get their children too.
 */
package com.application.xeropan.views.tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TutorialBubbleView_
        extends TutorialBubbleView
        implements HasViews, OnViewChangedListener {

    /**
     * Set before inflating so that a second onFinishInflate does not add the layout twice.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TutorialBubbleView_(Context context) {
        super(context);
        init_();
    }

    public static TutorialBubbleView build(Context context) {
        TutorialBubbleView_ instance = new TutorialBubbleView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registration goes to the static current notifier, so this view's notifier is swapped in
        // only around the call and the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_tutorial_bubble, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * init is called last so that the AfterViews method sees both fields already set.
     */
    public void onViewChanged(HasViews hasViews) {
        contentText = (TextView) hasViews.internalFindViewById(R.id.contentText);
        tutorialBubbleRoot = (FrameLayout) hasViews.internalFindViewById(R.id.tutorialBubbleRoot);
        init();
    }

    public static TutorialBubbleView build(Context context, AttributeSet attrs) {
        TutorialBubbleView_ instance = new TutorialBubbleView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public TutorialBubbleView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static TutorialBubbleView build(Context context, AttributeSet attrs, int defStyleAttr) {
        TutorialBubbleView_ instance = new TutorialBubbleView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public TutorialBubbleView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * T is chosen by the caller and the cast is unchecked; an id not found in this view's tree
     * gives null.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
