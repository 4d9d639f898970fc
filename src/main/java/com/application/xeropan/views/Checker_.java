/*
 * Subclass that wires Checker to its layout and to the injected application. Each constructor runs
 * init_, which injects the application, refreshes the locale and registers this view to receive
 * its own view-change notice. onFinishInflate then inflates layout_checker into the view once, and
 * the notice makes onViewChanged fill the view fields and call init(). The build factories
 * construct an instance and call onFinishInflate at once, so a view made in code is ready when
 * build returns.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings({
    "cast",
    "deprecation",
    "unchecked",
})
public final class Checker_
    extends Checker
    implements HasViews, OnViewChangedListener
{

    // Keeps a repeated onFinishInflate call from inflating the layout a second time and rerunning
    // init().
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Checker_(Context context) {
        super(context);
        init_();
    }

    public static Checker build(Context context) {
        Checker_ instance = new Checker_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this instance's notifier so that the static register call attaches this view to
        // it, then puts the previous notifier back so it is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        initLanguage();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_checker, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent call runs on every call, even when inflation was skipped.
        super.onFinishInflate();
    }

    // Fills every view field from the inflated layout before calling init(), which needs nextText
    // already set.
    @Override
    public void onViewChanged(HasViews hasViews) {
        nextContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.nextContainer));
        next = ((LinearLayout) hasViews.internalFindViewById(R.id.next));
        check = ((LinearLayout) hasViews.internalFindViewById(R.id.check));
        nextText = ((TextSwitcher) hasViews.internalFindViewById(R.id.nextText));
        translationIcon = ((ImageView) hasViews.internalFindViewById(R.id.translationIcon));
        translation = ((LinearLayout) hasViews.internalFindViewById(R.id.translation));
        checkText = ((TextView) hasViews.internalFindViewById(R.id.checkText));
        skipTest = ((LinearLayout) hasViews.internalFindViewById(R.id.skipTest));
        skipText = ((TextView) hasViews.internalFindViewById(R.id.skipText));
        init();
    }

    public static Checker build(Context context, AttributeSet attrs) {
        Checker_ instance = new Checker_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public Checker_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static Checker build(Context context, AttributeSet attrs, int defStyleAttr) {
        Checker_ instance = new Checker_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public Checker_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    // Posts the parent's enableSkip to the UI thread with zero delay, so it runs there whichever
    // thread the delayed task in setup calls it from.
    @Override
    void enableSkip(final OnClickListener skipClickListener) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Checker_.super.enableSkip(skipClickListener);
            }

        }, 0L);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

}
