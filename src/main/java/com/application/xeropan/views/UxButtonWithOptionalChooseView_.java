/*
 * Wires UxButtonWithOptionalChooseView to its layout. Each constructor first runs the parent's
 * constructor, which reads the styled attributes, and then registers the instance on its own
 * notifier. onFinishInflate inflates view_uxbutton_with_optional_choose once and notifies. That
 * makes onViewChanged look up the six child views, attach a click listener to root that calls
 * onRootClick, and finally call init to apply the stored attributes. The build factories construct
 * an instance and call onFinishInflate themselves, since views made in code do not get that call
 * from layout inflation.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UxButtonWithOptionalChooseView_ extends UxButtonWithOptionalChooseView
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public UxButtonWithOptionalChooseView_(Context context) {
        super(context);
        init_();
    }

    public UxButtonWithOptionalChooseView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public UxButtonWithOptionalChooseView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public UxButtonWithOptionalChooseView_(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    private void init_() {
        // Swapping the static current notifier scopes the registration to this instance's
        // notifier; the previous one is restored straight after.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag limits inflation and the view setup to the first onFinishInflate call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_uxbutton_with_optional_choose, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // super runs on every call, whether or not the layout was inflated here.
        super.onFinishInflate();
    }

    /**
     * The returned instance has its children bound, the root listener set and the styled values
     * applied.
     */
    public static UxButtonWithOptionalChooseView build(Context context) {
        UxButtonWithOptionalChooseView_ instance = new UxButtonWithOptionalChooseView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static UxButtonWithOptionalChooseView build(Context context, AttributeSet attrs) {
        UxButtonWithOptionalChooseView_ instance = new UxButtonWithOptionalChooseView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static UxButtonWithOptionalChooseView build(Context context, AttributeSet attrs,
            int defStyleAttr) {
        UxButtonWithOptionalChooseView_ instance = new UxButtonWithOptionalChooseView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static UxButtonWithOptionalChooseView build(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        UxButtonWithOptionalChooseView_ instance = new UxButtonWithOptionalChooseView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        uxButton = (UxMainButtonView) hasViews.internalFindViewById(R.id.uxButton);
        hintTitle = (TextView) hasViews.internalFindViewById(R.id.hintTitle);
        dividerText = (TextView) hasViews.internalFindViewById(R.id.dividerText);
        clickableHint = (TextView) hasViews.internalFindViewById(R.id.clickableHint);
        divider = (RelativeLayout) hasViews.internalFindViewById(R.id.divider);

        // The listener is set only if the layout has a view with the root id; findViewById returns
        // null otherwise.
        View view_root = root;
        if (view_root != null) {
            view_root.setOnClickListener(new OnClickListener() { 
                @Override
                public void onClick(View view) {
                    UxButtonWithOptionalChooseView_.this.onRootClick();
                }
            });
        }
        // init runs last because it reads uxButton and divider, which are assigned above.
        init();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
}
