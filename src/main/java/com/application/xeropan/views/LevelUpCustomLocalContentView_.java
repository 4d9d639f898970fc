/*
 * Subclass that supplies LevelUpCustomLocalContentView's resources, singletons and child views,
 * with AndroidAnnotations view wiring. Every constructor runs init_(), which loads two string
 * arrays and the app and ResourceManager instances and registers this view with its own notifier,
 * without touching the layout. The layout is inflated only in onFinishInflate, which the build
 * methods call right away and which Android calls after XML inflation. Inflation fires the
 * notifier, whose callback onViewChanged assigns the view fields and then calls the parent's
 * init(), so init() sees every injected value and child view.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LevelUpCustomLocalContentView_
    extends LevelUpCustomLocalContentView
    implements HasViews, OnViewChangedListener
{

    /**
     * Inflation guard: onFinishInflate can be reached both from build and from the framework, and
     * this flag keeps the layout from being inflated and bound twice.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Notifier owned by this instance; init_ registers only this view in it, so notifying it
     * reaches only this view's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LevelUpCustomLocalContentView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The constructors do not inflate, so code that creates the view directly should use build to
     * get a view whose children are already bound.
     */
    public static LevelUpCustomLocalContentView build(Context context) {
        LevelUpCustomLocalContentView_ instance = new LevelUpCustomLocalContentView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registration goes to the notifier that is current at that moment, so this one is swapped
        // in first and the caller's notifier is restored at the end of the method.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = this.getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both arrays are read at construction, before inflation, so they are ready when init()
        // runs from onViewChanged.
        this.timerTitles = resources_.getStringArray(R.array.timer_functions_title);
        this.timerTexts = resources_.getStringArray(R.array.timer_functions_text);
        app = XeropanApplication_.getInstance();
        resourceManager = ResourceManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's views as children of this view.
            inflate(getContext(), R.layout.view_level_up_custom_local_content, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate is called on every call, outside the guard.
        super.onFinishInflate();
    }

    public static LevelUpCustomLocalContentView build(Context context, AttributeSet attrs) {
        LevelUpCustomLocalContentView_ instance = new LevelUpCustomLocalContentView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public LevelUpCustomLocalContentView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static LevelUpCustomLocalContentView build(Context context, AttributeSet attrs, int defStyleAttr) {
        LevelUpCustomLocalContentView_ instance = new LevelUpCustomLocalContentView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public LevelUpCustomLocalContentView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static LevelUpCustomLocalContentView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LevelUpCustomLocalContentView_ instance = new LevelUpCustomLocalContentView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public LevelUpCustomLocalContentView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the id is absent from the layout; a null cast succeeds, so
        // the field is simply left null.
        titleTextView = ((TextView) hasViews.internalFindViewById(R.id.titleTextView));
        conversationsText = ((TextView) hasViews.internalFindViewById(R.id.conversationsText));
        grammarsText = ((TextView) hasViews.internalFindViewById(R.id.grammarsText));
        vocabularyText = ((TextView) hasViews.internalFindViewById(R.id.vocabularyText));
        expressionsText = ((TextView) hasViews.internalFindViewById(R.id.expressionsText));
        footerText = ((TextView) hasViews.internalFindViewById(R.id.footerText));
        conversationsIcon = ((ImageView) hasViews.internalFindViewById(R.id.conversationsIcon));
        grammarsIcon = ((ImageView) hasViews.internalFindViewById(R.id.grammarsIcon));
        vocabularyIcon = ((ImageView) hasViews.internalFindViewById(R.id.vocabularyIcon));
        expressionsIcon = ((ImageView) hasViews.internalFindViewById(R.id.expressionsIcon));
        customContainer = ((ConstraintLayout) hasViews.internalFindViewById(R.id.customContainer));
        // Called last so the parent's init() runs only after every field above has been assigned.
        init();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong target type fails with ClassCastException where the caller
        // assigns the result.
        return ((T) findViewById(id));
    }

}
