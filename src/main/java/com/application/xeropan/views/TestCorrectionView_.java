/*
 * Completes TestCorrectionView at run time: each constructor registers this view with its own
 * notifier and sets app, and onFinishInflate inflates R.layout.view_test_result into this view
 * once, then notifies. onViewChanged then copies each child found by id into the inherited fields
 * and routes action-button clicks to miniGrammarClicked. The build factories construct an instance
 * and call onFinishInflate themselves, so views created in code also get their children.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestCorrectionView_
        extends TestCorrectionView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice, since onFinishInflate runs from build and can run again from
     * the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_
            = new OnViewChangedNotifier();

    public TestCorrectionView_(Context context) {
        super(context);
        init_();
    }

    public static TestCorrectionView build(Context context) {
        TestCorrectionView_ instance = new TestCorrectionView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Swaps in this instance's notifier so the static registration reaches it, then restores the
     * previous notifier so views being built elsewhere keep their own.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the layout's children under this view before the lookup runs.
            inflate(getContext(), R.layout.view_test_result, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass call comes after the children exist.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        checkIcon = hasViews.internalFindViewById(R.id.checkIcon);
        expandCollapseIcon = hasViews.internalFindViewById(R.id.expandCollapseIcon);
        title = hasViews.internalFindViewById(R.id.title);
        correctAnswerTextView = hasViews.internalFindViewById(R.id.correctAnswerTextView);
        correctAnswerTranslationTextView = hasViews.internalFindViewById(R.id.correctAnswerTranslationTextView);
        testCorrectionViewRoot = hasViews.internalFindViewById(R.id.testCorrectionViewRoot);
        collapseContainer = hasViews.internalFindViewById(R.id.collapseContainer);
        actionButtonContainer = hasViews.internalFindViewById(R.id.actionButtonContainer);
        translationHeader = hasViews.internalFindViewById(R.id.translationHeader);
        topHeader = hasViews.internalFindViewById(R.id.topHeader);
        collapseRoot = hasViews.internalFindViewById(R.id.collapseRoot);
        collapseExpandClickTrap = hasViews.internalFindViewById(R.id.collapseExpandClickTrap);
        actionButtonText = hasViews.internalFindViewById(R.id.actionButtonText);

        // The click is wired only if the layout contains the action button.
        if (actionButtonContainer != null) {
            actionButtonContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    miniGrammarClicked();
                }
            });
        }
    }

    public static TestCorrectionView build(Context context, AttributeSet attrs) {
        TestCorrectionView_ instance = new TestCorrectionView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public TestCorrectionView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static TestCorrectionView build(Context context, AttributeSet attrs, int defStyle) {
        TestCorrectionView_ instance = new TestCorrectionView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public TestCorrectionView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * The unchecked cast hands back whatever type the caller's field expects; the search covers
     * this view's hierarchy.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

}
