/*
 * Builds the island HUD for IslandHudView and binds its fields and taps through the
 * AndroidAnnotations view API. Each constructor runs init_, which registers this object as a
 * listener on its own notifier and fills app and notificationHelper. The child views appear only
 * later: onFinishInflate inflates view_island_hud into this view and notifies the listener.
 * onViewChanged then looks up each child by id, forwards taps to the parent's handler methods and
 * ends with init(). The static build methods serve code that creates the view directly instead of
 * from XML.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.utils.NotificationHelper_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IslandHudView_
    extends IslandHudView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes the inflate-and-notify step in onFinishInflate run at most once, so a second call
     * cannot add a second copy of the layout's children.
     */
    private boolean alreadyInflated_ = false;

    /**
     * This instance's own notifier; it holds only this view's listener, and onFinishInflate fires
     * it to trigger onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public IslandHudView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public IslandHudView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public IslandHudView_(Context context) {
        super(context);
        init_();
    }

    public IslandHudView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    private void init_() {
        // replaceNotifier makes this instance's notifier the current static one and returns the
        // old one, so the next line registers the listener on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These two fields are set before any layout exists, so they are already available when
        // init() and the click handlers run.
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getContext());
        // Restores the previous notifier so that another view being set up around this one keeps
        // receiving its own registrations.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * No XML inflater will call onFinishInflate on a view built in code, so each build overload
     * calls it itself before returning the instance.
     */
    public static IslandHudView build(Context context, AttributeSet attrs, int defStyleAttr) {
        IslandHudView_ instance = new IslandHudView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static IslandHudView build(Context context, AttributeSet attrs) {
        IslandHudView_ instance = new IslandHudView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static IslandHudView build(Context context) {
        IslandHudView_ instance = new IslandHudView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static IslandHudView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        IslandHudView_ instance = new IslandHudView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's top-level views as children of this
            // view.
            inflate(getContext(), R.layout.view_island_hud, this);
            // Calls onViewChanged(this) on the registered listener, which is this object, so the
            // field lookups run right after inflation.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, even when the guard skipped inflation.
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made through HasViews search this view's own subtree, which holds the inflated
        // layout.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field is left null when its id is missing from the layout; each listener block below
        // checks for null before attaching.
        root = hasViews.internalFindViewById(R.id.root);
        background = hasViews.internalFindViewById(R.id.background);
        starsText = hasViews.internalFindViewById(R.id.starsText);
        streakText = hasViews.internalFindViewById(R.id.streakText);
        levelChooser = hasViews.internalFindViewById(R.id.levelChooser);
        notchContainer = hasViews.internalFindViewById(R.id.notchContainer);
        timeUntilLessonsUnblocked = hasViews.internalFindViewById(R.id.timeUntilLessonsUnblocked);
        timeUntilRestartContainer = hasViews.internalFindViewById(R.id.timeUntilRestartContainer);
        timeUntilRestartCard = hasViews.internalFindViewById(R.id.timeUntilRestartCard);
        starsIcon = hasViews.internalFindViewById(R.id.starsIcon);
        flameIcon = hasViews.internalFindViewById(R.id.flameIcon);
        statContainer = hasViews.internalFindViewById(R.id.statContainer);
        hudLanguageIcon = hasViews.internalFindViewById(R.id.hudLanguageIcon);
        // The two plus containers are local only; they are needed just to attach their click
        // listeners.
        View flame_plus_container = hasViews.internalFindViewById(R.id.flame_plus_container);
        View stars_plus_container = hasViews.internalFindViewById(R.id.stars_plus_container);
        {
            FrameLayout FrameLayout = this.levelChooser;
            // Without this check, a missing levelChooser would cause a NullPointerException when
            // the listener is attached.
            if (FrameLayout!= null) {
                FrameLayout.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        IslandHudView_.this.onLevelChooserClick();
                    }

                }
                );
            }
        }
        {
            // Both the flame's + and the flame icon call onFlameClick, so a tap on either behaves
            // the same.
            View view = flame_plus_container;
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        IslandHudView_.this.onFlameClick();
                    }

                }
                );
            }
        }
        {
            // The flame icon has its own listener, so a tap on the icon and a tap on its plus
            // container both reach onFlameClick.
            ImageView imageView = this.flameIcon;
            if (imageView!= null) {
                imageView.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        IslandHudView_.this.onFlameClick();
                    }

                }
                );
            }
        }
        {
            // Both the stars' + and the stars icon call onStarsClick.
            View view = stars_plus_container;
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        IslandHudView_.this.onStarsClick();
                    }

                }
                );
            }
        }
        {
            // As with the flame, the icon and its plus container share onStarsClick.
            ImageView imageView = this.starsIcon;
            if (imageView!= null) {
                imageView.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        IslandHudView_.this.onStarsClick();
                    }

                }
                );
            }
        }
        {
            ImageView imageView = this.hudLanguageIcon;
            if (imageView!= null) {
                imageView.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        IslandHudView_.this.onHudLanguageChooserClick();
                    }

                }
                );
            }
        }
        // Called last, after every field and listener is set, so init() can use all views that the
        // layout provides.
        init();
    }

}
