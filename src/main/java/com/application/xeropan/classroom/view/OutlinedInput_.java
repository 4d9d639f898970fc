/*
 * Subclass of OutlinedInput that inflates R.layout.outlined_custom_input into itself and binds the
 * hint, edit text, root and error fields. Each constructor registers the view with its own
 * notifier. onFinishInflate inflates once and fires that notifier, and its callback looks up the
 * children and then calls init, so the focus listener is attached only after the EditText exists.
 * The build methods create an instance and call onFinishInflate right away for use from code.
 */
package com.application.xeropan.classroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OutlinedInput_
    extends OutlinedInput
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a repeated onFinishInflate call from inflating the layout twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OutlinedInput_(Context context) {
        super(context);
        init_();
    }

    public static OutlinedInput build(Context context) {
        OutlinedInput_ instance = new OutlinedInput_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Temporarily installs this view's notifier so the registration attaches to it, then
        // restores the previous notifier for any outer view being set up.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflation comes before the notification because onViewChanged finds the children by
            // id.
            inflate(getContext(), R.layout.outlined_custom_input, this);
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
        outlinedInputEditText = ((EditText) hasViews.internalFindViewById(R.id.outlinedInputEditText));
        animatedTextHint = ((TextView) hasViews.internalFindViewById(R.id.animatedTextHint));
        inputRoot = ((ConstraintLayout) hasViews.internalFindViewById(R.id.inputRoot));
        errorMessage = ((TextView) hasViews.internalFindViewById(R.id.errorMessage));
        // init must come after the lookups, because it sets a listener on outlinedInputEditText.
        init();
    }

    public static OutlinedInput build(Context context, AttributeSet attrs) {
        OutlinedInput_ instance = new OutlinedInput_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public OutlinedInput_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static OutlinedInput build(Context context, AttributeSet attrs, int defStyle) {
        OutlinedInput_ instance = new OutlinedInput_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public OutlinedInput_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

}
