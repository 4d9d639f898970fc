/*
 * A subclass of CodeInputView that inflates view_code_input_view and binds codeInputEditText.
 * Constructors register the instance with its own OnViewChangedNotifier. onFinishInflate inflates
 * the layout once, then fires the notifier, which runs onViewChanged to find the EditText by id
 * and call init. The build factories call onFinishInflate themselves for instances created in
 * code.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CodeInputView_
        extends CodeInputView
        implements HasViews, OnViewChangedListener {

    /**
     * Stops a second onFinishInflate call from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CodeInputView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Needed for views built in code, since no XML inflater calls onFinishInflate for them.
     */
    public static CodeInputView build(Context context) {
        CodeInputView_ instance = new CodeInputView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Registers on this instance's notifier by swapping it in temporarily, then restores whichever
     * notifier was current before.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates and notifies, while super.onFinishInflate runs on every
        // call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_code_input_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static CodeInputView build(Context context, AttributeSet attrs) {
        CodeInputView_ instance = new CodeInputView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public CodeInputView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static CodeInputView build(Context context, AttributeSet attrs, int defStyleAttr) {
        CodeInputView_ instance = new CodeInputView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static CodeInputView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        CodeInputView_ instance = new CodeInputView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public CodeInputView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public CodeInputView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookup fails with ClassCastException if the view with this id is not an EditText.
        codeInputEditText = (EditText) hasViews.internalFindViewById(R.id.codeInputEditText);
        // Called last because init attaches its focus listener to codeInputEditText.
        init();
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterExplicitlyExtendsObject"
    })
    public <T extends android.view.View> T internalFindViewById(int id) {
        return (T) this.findViewById(id) ;
    }

}
