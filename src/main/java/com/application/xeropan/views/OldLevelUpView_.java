/*
 * Supplies OldLevelUpView with its application and web-server service instances, inflates the
 * view_level_up_old layout into itself once, finds its child views, attaches the button click
 * handlers and then runs the parent's init. Each constructor calls init_, which registers this
 * object as a listener on its own notifier. onFinishInflate is called by the build factories, or
 * by the framework after XML inflation. It inflates the layout and fires that notifier, which
 * lands in onViewChanged. showEndScene is handed to the main-thread executor before the parent's
 * version runs.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.profile.view.SharedUserCircularImage;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OldLevelUpView_ extends OldLevelUpView implements HasViews, OnViewChangedListener {

    /**
     * Keeps inflation to one pass: build calls onFinishInflate itself, and without this flag a
     * second call from the framework would add a second copy of the layout's children.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier; its only listener is this view, registered in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OldLevelUpView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Builds the view and calls onFinishInflate at once, so every view field is set before the
     * caller gets it. Calling a constructor directly leaves those fields null until
     * onFinishInflate runs.
     */
    public static OldLevelUpView build(Context context) {
        OldLevelUpView_ instance = new OldLevelUpView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // replaceNotifier makes this view's notifier the current one so the registration below
        // lands on it. The previous notifier is put back afterwards so an outer view being set up
        // at the same time keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both injected fields are set in the constructor, so they are ready before the layout is
        // inflated and before init runs.
        app = XeropanApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_level_up_old, this);
            // Calls onViewChanged on this view, which fills the view fields; this only happens on
            // the first pass.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, and a view of another type fails
        // the cast with a ClassCastException.
        pergamen = (ImageView) hasViews.internalFindViewById(R.id.pergamen);
        star = (ImageView) hasViews.internalFindViewById(R.id.star);
        flareLayer1 = (ImageView) hasViews.internalFindViewById(R.id.flareLayer1);
        flareLayer2 = (ImageView) hasViews.internalFindViewById(R.id.flareLayer2);
        rankUpArrow = (ImageView) hasViews.internalFindViewById(R.id.rankUpArrow);
        sharedUserImageLevelUp = (SharedUserCircularImage) hasViews.internalFindViewById(R.id.sharedUserImageLevelUp);
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        facebookShareButton = (RelativeLayout) hasViews.internalFindViewById(R.id.facebookShareButton);
        certContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.certContainer);
        contentContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.contentContainer);
        rankUpContainer = (LinearLayout) hasViews.internalFindViewById(R.id.rankUpContainer);
        topTextContainer = (LinearLayout) hasViews.internalFindViewById(R.id.topTextContainer);
        sharingContainer = (LinearLayout) hasViews.internalFindViewById(R.id.sharingContainer);
        ctaButton = (LinearLayout) hasViews.internalFindViewById(R.id.ctaButton);
        congratulationText = (TextView) hasViews.internalFindViewById(R.id.congratulationText);
        rankOrLevelUpText = (TextView) hasViews.internalFindViewById(R.id.rankOrLevelUpText);
        newRank = (TextView) hasViews.internalFindViewById(R.id.newRank);
        oldRank = (TextView) hasViews.internalFindViewById(R.id.oldRank);
        certText = (TextView) hasViews.internalFindViewById(R.id.certText);
        tapForContinueText = (TextView) hasViews.internalFindViewById(R.id.tapForContinueText);
        titleBar = (FrameLayout) hasViews.internalFindViewById(R.id.titleBar);
        nextButton = (Button) hasViews.internalFindViewById(R.id.nextButton);
        nextWithoutSharing = (Button) hasViews.internalFindViewById(R.id.nextWithoutSharing);
        progressView = (CircularProgressView) hasViews.internalFindViewById(R.id.progressView);
        shareOnFacebookText = (TextView) hasViews.internalFindViewById(R.id.shareOnFacebookText);
        imageContainer = (FrameLayout) hasViews.internalFindViewById(R.id.imageContainer);
        {
            // The null checks mean a button missing from the layout simply gets no click handler,
            // rather than crashing here.
            if (facebookShareButton != null) {
                facebookShareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OldLevelUpView_.this.facebookShareClicked();
                    }
                });
            }
        }
        {
            if (nextWithoutSharing != null) {
                nextWithoutSharing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OldLevelUpView_.this.nextWithoutSharingClicked();
                    }
                });
            }
        }
        {
            if (nextButton != null) {
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OldLevelUpView_.this.nextClicked();
                    }
                });
            }
        }
        // init runs last, after every field and click listener is set, so it may use any of them.
        init();
    }

    public static OldLevelUpView build(Context context, AttributeSet attrs) {
        OldLevelUpView_ instance = new OldLevelUpView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public OldLevelUpView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static OldLevelUpView build(Context context, AttributeSet attrs, int defStyleAttr) {
        OldLevelUpView_ instance = new OldLevelUpView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public OldLevelUpView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Searches only this view's subtree; the unchecked cast defers any type mismatch to the
        // caller's assignment.
        return (T) findViewById(id);
    }

    @Override
    void showEndScene() {
        // Runs the parent's showEndScene through the main-thread executor with an empty id and
        // zero delay, so callers on other threads can use it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                OldLevelUpView_.super.showEndScene();
            }
        }, 0L);
    }
}
