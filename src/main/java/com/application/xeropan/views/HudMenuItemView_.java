/*
 * HudMenuItemView subclass that inflates view_hud_menu_item, binds menuText and icon by id, and
 * carries out its parent's threading annotations. Each constructor registers this view on its own
 * notifier. The first onFinishInflate inflates the layout and fires that notifier, whose
 * onViewChanged fills the fields, so bind works only after inflation. resize and pulsePlayButton
 * are posted to the UI thread, and openAction goes to a background executor; each then runs the
 * parent's body.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.xeropan.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HudMenuItemView_ extends HudMenuItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so the layout is inflated and the fields bound only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HudMenuItemView_(Context context) {
        super(context);
        init_();
    }

    public static HudMenuItemView build(Context context) {
        HudMenuItemView_ instance = new HudMenuItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Makes this view's notifier current just long enough to register itself, then puts the
        // previous one back so other views are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            RelativeLayout.inflate(getContext(), R.layout.view_hud_menu_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, even when inflation is skipped.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields stay null until this runs. The casts fail if the layout's ids belong to other
        // view types.
        menuText = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.menuText));
        icon = ((ImageView) hasViews.internalFindViewById(R.id.icon));
    }

    public static HudMenuItemView build(Context context, AttributeSet attrs) {
        HudMenuItemView_ instance = new HudMenuItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public HudMenuItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static HudMenuItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        HudMenuItemView_ instance = new HudMenuItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public HudMenuItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static HudMenuItemView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        HudMenuItemView_ instance = new HudMenuItemView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public HudMenuItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Unchecked cast: the type the caller expects decides the cast, so a mismatch shows up as
     * ClassCastException where the result is assigned.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Moves the parent's text setup onto the UI thread, so it may be called from any thread.
     */
    public void resize(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HudMenuItemView_.super.resize(text);
            }

        }
        , 0);
    }

    /**
     * The listener runs on the executor's thread; any throwable it raises goes to the default
     * uncaught-exception handler instead of being lost inside the executor.
     */
    void openAction() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HudMenuItemView_.super.openAction();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Posts the pulse to the UI thread, where the animators are created and started.
     */
    void pulsePlayButton() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HudMenuItemView_.super.pulsePlayButton();
            }

        }
        , 0);
    }

}
