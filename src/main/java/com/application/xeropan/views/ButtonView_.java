/*
 * Generated subclass of ButtonView that inflates view_button into itself once and then assigns the
 * parent's child-view fields by id, including discountCommunicationText. It follows the same
 * pattern as the other generated views: the constructors register a private notifier, and the
 * first onFinishInflate inflates the layout and fires the lookup. The static build methods give
 * code-created instances the same setup. bind is redirected onto the main thread through the UI
 * task executor.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ButtonView_ extends ButtonView
        implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Makes inflation happen only once when onFinishInflate is reached both from XML and from
     * build.
     */
    private boolean alreadyInflated_ = false;

    public ButtonView_(Context context) {
        super(context);
        this.init_();
    }

    public static ButtonView build(Context context) {
        ButtonView_ instance = new ButtonView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in the private notifier only for the registration call, then puts the previous
        // notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onFinishInflate() {
        if (!this.alreadyInflated_) {
            this.alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_button, this);
            // Fires onViewChanged only after the children exist, so none of the lookups see an
            // empty hierarchy.
            this.onViewChangedNotifier_.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }

    public void onViewChanged(HasViews hasViews) {
        this.buttonRoot = (ConstraintLayout) hasViews.internalFindViewById(R.id.buttonRoot);
        this.button = (UxMainButtonView) hasViews.internalFindViewById(R.id.button);
        // Here finePrintLabelContainer is cast to LinearLayout, so the layout must declare that id
        // as a LinearLayout.
        this.finePrintLabelContainer = (LinearLayout) hasViews.internalFindViewById(R.id.finePrintLabelContainer);
        this.finePrintLabel = (TextView) hasViews.internalFindViewById(R.id.finePrintLabel);
        this.buttonDiscountLabel = (DiscountLabel) hasViews.internalFindViewById(R.id.buttonDiscountLabel);
        this.discountCommunicationText = (TextView) hasViews.internalFindViewById(R.id.discountCommunicationText);
    }

    public static ButtonView build(Context context, AttributeSet attrs) {
        ButtonView_ instance = new ButtonView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ButtonView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init_();
    }

    /**
     * Same as the other build methods, with a default style attribute passed through to the parent
     * constructor.
     */
    public static ButtonView build(Context context, AttributeSet attrs, int defStyle) {
        ButtonView_ instance = new ButtonView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public ButtonView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init_();
    }

    /**
     * Queues the parent's bind on the main thread with zero delay instead of running it on the
     * calling thread.
     */
    public void bind(final String s, final OnClickListener finishListener) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ButtonView_.super.bind(s, finishListener);
            }
        }, 0L);
    }

    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }
}
