/*
 * Generated subclass that inflates view_button_with_secondary into itself on the first
 * onFinishInflate call, then looks up each child by id and stores it in the parent's injected
 * fields. Each constructor registers the instance with its own notifier, and that registration is
 * what triggers the lookup after inflation. The static build methods construct an instance and
 * call onFinishInflate directly, so views created in code get populated just like views inflated
 * from XML. bind is overridden so that the parent's binding runs on the main thread.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ButtonViewWithSecondary_ extends ButtonViewWithSecondary
        implements HasViews, OnViewChangedListener {
    /**
     * Private per-instance notifier; notifyViewChanged on it reaches only this view's
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Guards against inflating twice, since both XML inflation and build call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    public ButtonViewWithSecondary_(Context context) {
        super(context);
        this.init_();
    }

    /**
     * Code-created views never receive onFinishInflate from the framework, so build calls it to
     * inflate and inject.
     */
    public static ButtonViewWithSecondary build(Context context) {
        ButtonViewWithSecondary_ instance = new ButtonViewWithSecondary_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Temporarily installs this instance's notifier as the current one so that registration
        // lands on it, then restores the previous notifier so other views under construction are
        // unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onFinishInflate() {
        if (!this.alreadyInflated_) {
            this.alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_button_with_secondary, this);
            // Must come after inflate so the lookups in onViewChanged can find the children.
            this.onViewChangedNotifier_.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }

    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout yields null, which the parent's null checks absorb.
        this.buttonRoot = (ConstraintLayout) hasViews.internalFindViewById(R.id.buttonRoot);
        this.buttonInnerRoot = (ConstraintLayout) hasViews.internalFindViewById(R.id.buttonInnerRoot);
        this.buttonContainer = (ConstraintLayout) hasViews.internalFindViewById(R.id.buttonContainer);
        this.secondaryButtonContainer = (ConstraintLayout) hasViews.internalFindViewById(R.id.secondaryButtonContainer);
        this.button = (UxMainButtonView) hasViews.internalFindViewById(R.id.button);
        this.secondaryButton = (UxMainButtonView) hasViews.internalFindViewById(R.id.secondaryButton);
        this.finePrintLabelContainer = (FrameLayout) hasViews.internalFindViewById(R.id.finePrintLabelContainer);
        this.finePrintLabel = (TextView) hasViews.internalFindViewById(R.id.finePrintLabel);
        this.buttonDiscountLabel = (DiscountLabel) hasViews.internalFindViewById(R.id.buttonDiscountLabel);
    }

    public static ButtonViewWithSecondary build(Context context, AttributeSet attrs) {
        ButtonViewWithSecondary_ instance = new ButtonViewWithSecondary_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ButtonViewWithSecondary_(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init_();
    }

    public static ButtonViewWithSecondary build(Context context, AttributeSet attrs, int defStyleAttr) {
        ButtonViewWithSecondary_ instance = new ButtonViewWithSecondary_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public ButtonViewWithSecondary_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init_();
    }

    /**
     * Posts the parent's bind to the main thread with no delay, so the binding runs after the
     * caller returns rather than inline.
     */
    public void bind(final String s, final OnClickListener finishListener) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ButtonViewWithSecondary_.super.bind(s, finishListener);
            }
        }, 0L);
    }

    /**
     * Lookup hook used by onViewChanged; it searches this view's own hierarchy.
     */
    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }
}
