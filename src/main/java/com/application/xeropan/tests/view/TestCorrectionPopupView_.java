/*
 * Subclass of TestCorrectionPopupView that supplies what its annotations ask for. During
 * construction it sets app to the application instance. It then inflates
 * view_test_correction_popup once, looks up each view by id, wires the mini grammar click and
 * calls init. Construction registers the view with a private notifier, and onFinishInflate
 * inflates and notifies, which drives onViewChanged. The build methods create the view in code and
 * call onFinishInflate themselves.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.views.SubscriptionStateTag;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestCorrectionPopupView_
    extends TestCorrectionPopupView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a second onFinishInflate call from inflating the layout again and adding duplicate
     * children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TestCorrectionPopupView_(Context context) {
        super(context);
        init_();
    }

    public TestCorrectionPopupView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public TestCorrectionPopupView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static TestCorrectionPopupView build(Context context, AttributeSet attrs, int defStyleAttr) {
        TestCorrectionPopupView_ instance = new TestCorrectionPopupView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static TestCorrectionPopupView build(Context context, AttributeSet attrs) {
        TestCorrectionPopupView_ instance = new TestCorrectionPopupView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TestCorrectionPopupView build(Context context) {
        TestCorrectionPopupView_ instance = new TestCorrectionPopupView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // app is assigned on the construction path, before any inflation, so bind and the access
        // checks can read it.
        app = XeropanApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflation must come before the notification, since onViewChanged looks the ids up
            // under this view.
            inflate(getContext(), R.layout.view_test_correction_popup, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = ((ConstraintLayout) hasViews.internalFindViewById(R.id.root));
        correctAnswer = ((TextView) hasViews.internalFindViewById(R.id.correctAnswer));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        subscriptionStateTag = ((SubscriptionStateTag) hasViews.internalFindViewById(R.id.subscriptionStateTag));
        miniGrammarContainer = ((ConstraintLayout) hasViews.internalFindViewById(R.id.miniGrammarContainer));
        correctionContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.correctionContainer));
        sideIndicator = ((ImageView) hasViews.internalFindViewById(R.id.sideIndicator));
        {
            // The click listener is attached only when the container exists in the layout, and it
            // forwards to miniGrammarClicked.
            View view = miniGrammarContainer;
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TestCorrectionPopupView_.this.miniGrammarClicked();
                    }

                }
                );
            }
        }
        // init comes last, after every field is assigned, because it uses subscriptionStateTag.
        init();
    }

}
