/*
 * Subclass that wires the popup's views and services. Each constructor calls init_, which fetches
 * the two service instances before any layout exists. Each build method constructs the view and
 * then calls onFinishInflate. That call inflates the layout once and notifies onViewChanged, which
 * binds every view field and then calls init. Because of this order, init can rely on both the
 * views and salesFlowManager being set.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.shop.PriceCommunicationManager_;
import com.application.xeropan.shop.logic.SalesFlowManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Implements HasViews so the notifier can look views up through it, and OnViewChangedListener so
 * it receives the call to bind its fields.
 */
public final class LevelJumpNoTestPopUpView_
    extends LevelJumpNoTestPopUpView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LevelJumpNoTestPopUpView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Returns a fully inflated and initialized view. Plain construction alone would not inflate
     * the layout.
     */
    public static LevelJumpNoTestPopUpView build(Context context) {
        LevelJumpNoTestPopUpView_ instance = new LevelJumpNoTestPopUpView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Installs this instance's notifier as the current one, so that the registration goes to
        // it, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        salesFlowManager = SalesFlowManager_.getInstance_(getContext());
        priceCommunicationManager = PriceCommunicationManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // onFinishInflate can be reached both from build and from the framework when the view is
        // inflated from XML. The flag makes sure the layout is inflated and bound only once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_level_jump_no_test, this);
            // Triggers onViewChanged on this view, which binds the fields and runs init.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static LevelJumpNoTestPopUpView build(Context context, AttributeSet attrs) {
        LevelJumpNoTestPopUpView_ instance = new LevelJumpNoTestPopUpView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public LevelJumpNoTestPopUpView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static LevelJumpNoTestPopUpView build(Context context, AttributeSet attrs, int defStyleAttr) {
        LevelJumpNoTestPopUpView_ instance = new LevelJumpNoTestPopUpView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public LevelJumpNoTestPopUpView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        moreInfoButton = ((UxMainButtonView) hasViews.internalFindViewById(R.id.moreInfoButton));
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        cancelButtonTitle = ((TextView) hasViews.internalFindViewById(R.id.cancelButtonTitle));
        buttonInfoLabelContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.buttonInfoLabelContainer));
        buttonInfoLabelText = ((TextView) hasViews.internalFindViewById(R.id.buttonInfoLabelText));
        discountContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.discountContainer));
        discountLabel = ((TextView) hasViews.internalFindViewById(R.id.discountLabel));
        discountCommunicationText = ((TextView) hasViews.internalFindViewById(R.id.discountCommunicationText));
        // init runs only after all eight view fields are assigned, since it touches several of
        // them.
        init();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

}
