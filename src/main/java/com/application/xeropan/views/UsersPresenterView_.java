/*
 * Wires UsersPresenterView to its layout. Each constructor registers the instance as listener on
 * its own notifier. onFinishInflate then inflates users_presenter_view into the view once and
 * notifies, which makes onViewChanged look up usersRoot and call init. The build factories
 * construct an instance and call onFinishInflate directly, because a view created in code does not
 * get that call from layout inflation.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UsersPresenterView_ extends UsersPresenterView
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public UsersPresenterView_(Context context) {
        super(context);
        init_();
    }

    public UsersPresenterView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public UsersPresenterView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public UsersPresenterView_(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    private void init_() {
        // The static current notifier is swapped for this instance's one so the registration lands
        // there, then the previous one is put back, so the swap lasts only for this call.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated twice, and init from running twice, if
        // onFinishInflate is called more than once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.users_presenter_view, this);
            // Triggers onViewChanged, which needs the inflated children to exist.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The returned instance already has its layout inflated, usersRoot assigned and the
     * placeholders added.
     */
    public static UsersPresenterView build(Context context) {
        UsersPresenterView_ instance = new UsersPresenterView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static UsersPresenterView build(Context context, AttributeSet attrs) {
        UsersPresenterView_ instance = new UsersPresenterView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static UsersPresenterView build(Context context, AttributeSet attrs,
            int defStyleAttr) {
        UsersPresenterView_ instance = new UsersPresenterView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static UsersPresenterView build(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        UsersPresenterView_ instance = new UsersPresenterView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Assigned before init because init adds the placeholder circles to this row.
        usersRoot = (LinearLayout) hasViews.internalFindViewById(R.id.usersRoot);
        init();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
}
