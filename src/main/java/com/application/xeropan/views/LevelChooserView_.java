/*
 * Subclass of LevelChooserView that injects the application in each constructor. On the first
 * onFinishInflate it inflates view_level_chooser into itself, binds the five child views and runs
 * the base init, which resizes the thumb and installs the progress listener. The base methods work
 * on those bound views, so they depend on that first onFinishInflate. The build methods make this
 * call at once, and the framework makes it for views inflated from XML.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LevelChooserView_
    extends LevelChooserView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps repeated onFinishInflate calls from inflating the layout more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LevelChooserView_(Context context) {
        super(context);
        init_();
    }

    public static LevelChooserView build(Context context) {
        LevelChooserView_ instance = new LevelChooserView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * app is set here, before any inflation, so getResourcesForString can use it from the first
     * level change on.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_level_chooser, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null if its id is missing; setBySelectedLanguage, setDotViewVisibility and
        // setLevelTitleAndDescription check for that.
        nativeSeekBar = hasViews.internalFindViewById(R.id.nativeSeekBar);
        levelTitle = hasViews.internalFindViewById(R.id.levelTitle);
        levelDescription = hasViews.internalFindViewById(R.id.levelDescription);
        progressPlaceholder = hasViews.internalFindViewById(R.id.progressPlaceholder);
        dotProgressView = hasViews.internalFindViewById(R.id.dotProgressView);
        // init runs after all five fields are set, because it uses nativeSeekBar, levelTitle and
        // levelDescription.
        init();
    }

    public static LevelChooserView build(Context context, AttributeSet attrs) {
        LevelChooserView_ instance = new LevelChooserView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public LevelChooserView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static LevelChooserView build(Context context, AttributeSet attrs, int defStyle) {
        LevelChooserView_ instance = new LevelChooserView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public LevelChooserView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
