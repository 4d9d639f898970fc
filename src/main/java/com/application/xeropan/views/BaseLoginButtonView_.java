/*
 * A subclass of BaseLoginButtonView that performs its view wiring and UI-thread dispatch. Each
 * constructor registers the instance with its own OnViewChangedNotifier. onFinishInflate inflates
 * view_base_login_button once and fires that notifier, which calls onViewChanged. onViewChanged
 * looks up every child by id, fills the parent's fields and calls init. The build factories
 * construct an instance and call onFinishInflate themselves, for creation from code. The bind,
 * bindButtonOnLoginRecommendation, initializeButton and setButtonChecked overrides pass the parent
 * method to UiThreadExecutor, because those methods change views.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseLoginButtonView_ extends BaseLoginButtonView
        implements HasViews, OnViewChangedListener {

    /**
     * One notifier per instance; init_ attaches this view to it as the listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();
    /**
     * Keeps the layout from being inflated twice when onFinishInflate is called more than once,
     * for example by build and again by the framework.
     */
    private boolean alreadyInflated_ = false;

    public BaseLoginButtonView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Creates and inflates in one step. onFinishInflate is called by hand because no XML inflater
     * is involved on this path.
     */
    public static BaseLoginButtonView build(Context context) {
        BaseLoginButtonView_ instance = new BaseLoginButtonView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Makes this instance's notifier the static current one just long enough to register this
        // view, then restores the previous one, so the shared static state is left unchanged.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this view as parent, so the layout's children are added inside it. The
            // notify call then fills the fields through onViewChanged.
            inflate(getContext(), R.layout.view_base_login_button, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The ids must exist in view_base_login_button. findViewById returns null for a missing
        // id, which would leave that field null.
        root = (PercentRelativeLayout) hasViews.internalFindViewById(R.id.root);
        icon = (ImageView) hasViews.internalFindViewById(R.id.icon);
        checkMark = (ImageView) hasViews.internalFindViewById(R.id.checkMark);
        iconContainer = (LinearLayout) hasViews.internalFindViewById(R.id.iconContainer);
        buttonText = (TextView) hasViews.internalFindViewById(R.id.buttonText);
        loadingContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.loadingContainer);
        progressView = (CircularProgressView) hasViews.internalFindViewById(R.id.progressView);

        // init runs only after every field is assigned, so a stored bind that it replays can reach
        // all the views.
        init();
    }

    public static BaseLoginButtonView build(Context context, AttributeSet attrs) {
        BaseLoginButtonView_ instance = new BaseLoginButtonView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public BaseLoginButtonView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static BaseLoginButtonView build(Context context, AttributeSet attrs, int defStyle) {
        BaseLoginButtonView_ instance = new BaseLoginButtonView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static BaseLoginButtonView build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        BaseLoginButtonView_ instance = new BaseLoginButtonView_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public BaseLoginButtonView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public BaseLoginButtonView_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    @Override
    public void bind(final ButtonType buttonType, final String text, final OnClickListener listener) {
        // Empty task id and zero delay; the parent's bind runs through UiThreadExecutor because it
        // reads and writes views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BaseLoginButtonView_.super.bind(buttonType, text, listener);
            }
        }, 0L);
    }

    @Override
    public void bindButtonOnLoginRecommendation(final ButtonType buttonType, final String text, final OnClickListener listener) {
        // Same dispatch as bind, for the compact variant.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BaseLoginButtonView_.super.bindButtonOnLoginRecommendation(buttonType, text, listener);
            }
        }, 0L);
    }

    @Override
    public void initializeButton(final ButtonType buttonType, final String text, final OnClickListener listener) {
        // Same UiThreadExecutor dispatch as bind, applied to the parent's initializeButton.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BaseLoginButtonView_.super.initializeButton(buttonType, text, listener);
            }
        }, 0L);
    }

    @Override
    public void setButtonChecked(final ButtonType buttonType, final boolean isVerify) {
        // Same UiThreadExecutor dispatch; the parent's early return for a false isVerify happens
        // inside the task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BaseLoginButtonView_.super.setButtonChecked(buttonType, isVerify);
            }
        }, 0L);
    }

    /**
     * The HasViews lookup used by onViewChanged; it searches this view's own tree.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }
}
