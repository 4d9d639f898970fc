/*
 * Subclass that wires the list row's views and services. Each constructor fetches the application
 * and the resource manager, and build inflates the layout once and binds the view fields through
 * onViewChanged. No other setup runs after binding, so the row shows nothing meaningful until bind
 * is called on the result of build.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LevelListItemView_
    extends LevelListItemView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LevelListItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Constructing alone does not inflate the layout. build also calls onFinishInflate so the view
     * fields are bound.
     */
    public static LevelListItemView build(Context context) {
        LevelListItemView_ instance = new LevelListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this view's own notifier around the registration, then puts back whatever
        // notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The application and resource manager are set in the constructor, so both are ready
        // before any bind call uses them.
        app = XeropanApplication_.getInstance();
        resourceManager = ResourceManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // Prevents a second inflation when onFinishInflate runs both from build and from the
        // framework.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_level_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        levelTitle = ((TextView) hasViews.internalFindViewById(R.id.levelTitle));
        levelName = ((TextView) hasViews.internalFindViewById(R.id.levelName));
        icon = ((ImageView) hasViews.internalFindViewById(R.id.icon));
        afterLine = ((View) hasViews.internalFindViewById(R.id.afterLine));
        beforeLine = ((View) hasViews.internalFindViewById(R.id.beforeLine));
        star1 = ((ImageView) hasViews.internalFindViewById(R.id.star1));
        levelPoint = ((TextView) hasViews.internalFindViewById(R.id.levelPoint));
        starsContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.starsContainer));
        currentLevelContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.currentLevelContainer));
        overlayLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.overlayLayout));
        levelCode = ((TextView) hasViews.internalFindViewById(R.id.levelCode));
        divider = ((View) hasViews.internalFindViewById(R.id.divider));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

}
