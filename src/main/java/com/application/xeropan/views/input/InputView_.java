/*
 * Subclass of InputView that inflates R.layout.view_input into itself, binds messageInput and
 * specialCharactersView, and moves clearText onto the main thread. Each constructor registers the
 * instance on its own notifier. The first onFinishInflate inflates the layout and fires that
 * notifier, and onViewChanged then looks up the two children.
 */
package com.application.xeropan.views.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.application.xeropan.R;
import com.application.xeropan.chat.view.ChatEditText;
import com.application.xeropan.views.SpecialCharactersView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InputView_
        extends InputView
        implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second onFinishInflate call, from build and then from the framework, from adding the
     * layout twice.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public InputView_(Context context) {
        super(context);
        init_();
    }

    public static InputView build(Context context) {
        InputView_ instance = new InputView_(context);
        // Views built in code never receive onFinishInflate from an inflater, so it is called here
        // before returning.
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Briefly makes this instance's notifier the current one so the registration below is
        // stored on it, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_input, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static InputView build(Context context, AttributeSet attrs) {
        InputView_ instance = new InputView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public InputView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static InputView build(Context context, AttributeSet attrs, int defStyleAttr) {
        InputView_ instance = new InputView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public InputView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public void clearText() {
        // Hands the superclass clearText to UiThreadExecutor to run on the main thread with no
        // delay, as the @UiThread annotation on InputView.clearText asks.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InputView_.super.clearText();
            }

        }, 0);
    }

    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        // Null when the id is absent, and the cast throws if the view in the layout has a
        // different type.
        messageInput = ((ChatEditText) hasViews.internalFindViewById(R.id.messageInput));
        specialCharactersView = ((SpecialCharactersView) hasViews.internalFindViewById(R.id.specialCharactersView));
    }

}
