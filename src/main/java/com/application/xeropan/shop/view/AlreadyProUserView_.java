/*
 * Concrete form of AlreadyProUserView that supplies its dependencies and views. The constructors
 * resolve app, salesFlowManager and sessionManager. onFinishInflate inflates the layout once and
 * triggers onViewChanged, which binds the three child views and then calls init. The static build
 * methods create the view in code and call onFinishInflate themselves, because no layout inflater
 * will. showErrorToast is posted to the main thread.
 */
package com.application.xeropan.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.views.UxMainButtonView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlreadyProUserView_
    extends AlreadyProUserView
    implements HasViews, OnViewChangedListener
{

    /**
     * onFinishInflate can run both from build and from the framework; this flag stops the layout
     * from being inflated twice into the same view.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AlreadyProUserView_(Context context) {
        super(context);
        init_();
    }

    public AlreadyProUserView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public AlreadyProUserView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public AlreadyProUserView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static AlreadyProUserView build(Context context) {
        AlreadyProUserView_ instance = new AlreadyProUserView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static AlreadyProUserView build(Context context, AttributeSet attrs) {
        AlreadyProUserView_ instance = new AlreadyProUserView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static AlreadyProUserView build(Context context, AttributeSet attrs, int defStyle) {
        AlreadyProUserView_ instance = new AlreadyProUserView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static AlreadyProUserView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        AlreadyProUserView_ instance = new AlreadyProUserView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The shared notifier slot points to this view's own notifier only while it registers,
        // then goes back to the previous one, so the registration applies to this instance alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        salesFlowManager = SalesFlowManager_.getInstance_(getContext());
        sessionManager = SessionManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Children are inflated into this FrameLayout, then listeners are told so fields get
            // bound before super.onFinishInflate runs.
            inflate(getContext(), R.layout.view_already_pro_user, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up by id in the inflated layout; an id missing from the layout leaves
        // its field null.
        alreadyProUserTitle = hasViews.internalFindViewById(R.id.alreadyProUserTitle);
        alreadyProUserText = (TextView) hasViews.internalFindViewById(R.id.alreadyProUserText);
        renewSubscriptionButton = (UxMainButtonView) hasViews.internalFindViewById(R.id.renewSubscriptionButton);
        // init runs last because it dereferences alreadyProUserTitle, which must already be bound
        // here.
        init();
    }

    @Override
    protected void showErrorToast() {
        // Posted to the main thread with no delay, since Toast has to be shown from there.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlreadyProUserView_.super.showErrorToast();
            }

        }, 0);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup for the notifier, delegated to the normal findViewById on this view.
        return super.findViewById(id);
    }

}
