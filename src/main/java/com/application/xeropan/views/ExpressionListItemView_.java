/*
 * Concrete ExpressionListItemView that supplies its collaborators, binds its child views and
 * routes some calls onto specific threads. Each constructor calls init_, which registers this view
 * with its own notifier and assigns the audio, web server, tooltip, popup and sales-flow helpers.
 * The build methods construct the view and call onFinishInflate, which inflates the layout once
 * and triggers onViewChanged. onViewChanged binds the child fields, attaches click handlers and
 * then calls init(). playExpression posts the superclass call to the UI thread, and
 * setFavouriteExpression runs it on a background executor.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.application.xeropan.R;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.modules.tooltip.TooltipManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.utils.ExpressionPopupHelper_;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExpressionListItemView_ extends ExpressionListItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set by the first onFinishInflate call, so the layout is inflated and views bound at most
     * once even when both build() and XML inflation invoke it.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier: init_ registers this view with it, and onFinishInflate fires it to
     * run onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExpressionListItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Views created in code don't get onFinishInflate from the framework, so build calls it itself
     * to inflate and bind the children before returning the instance typed as the base class.
     */
    public static ExpressionListItemView build(Context context) {
        ExpressionListItemView_ instance = new ExpressionListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // replaceNotifier makes this instance's notifier the current one and returns the old one,
        // so the registration below lands on onViewChangedNotifier_; restoring the old notifier at
        // the end leaves other views' setup untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Collaborators are assigned in the constructor, before any view is bound, so init() and
        // click handlers can rely on them.
        audioManager = XAudioManager_.getInstance_(getContext());
        webServerService = WebServerService_.getInstance_(getContext());
        tooltipManager = TooltipManager_.getInstance_(getContext());
        popupHelper = ExpressionPopupHelper_.getInstance_(getContext());
        salesFlowManager = SalesFlowManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the layout with this view as parent, then notifyViewChanged calls
            // onViewChanged to fill the view fields.
            inflate(getContext(), R.layout.view_expression_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs after binding, so it already sees the bound fields.
        super.onFinishInflate();
    }

    public static ExpressionListItemView build(Context context, AttributeSet attrs) {
        ExpressionListItemView_ instance = new ExpressionListItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ExpressionListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ExpressionListItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ExpressionListItemView_ instance = new ExpressionListItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public ExpressionListItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout lacks that id; the click wiring below checks for
        // null, but the plain fields are simply left null.
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        favouriteIcon = ((ImageView) hasViews.internalFindViewById(R.id.favouriteIcon));
        playIcon = ((ImageView) hasViews.internalFindViewById(R.id.playIcon));
        loading = ((CircularProgressView) hasViews.internalFindViewById(R.id.loading));
        tooltipContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.tooltipContainer));
        topDivider = hasViews.internalFindViewById(R.id.topDivider);
        expressionTag = ((TextView) hasViews.internalFindViewById(R.id.expressionTag));
        icon = ((ImageView) hasViews.internalFindViewById(R.id.icon));
        progressImage = ((ImageView) hasViews.internalFindViewById(R.id.progressImage));
        name = ((AppCompatTextView) hasViews.internalFindViewById(R.id.name));
        name_hun = ((AppCompatTextView) hasViews.internalFindViewById(R.id.name_hun));
        iconContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.iconContainer));
        nameContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.nameContainer));
        progressView = ((CircularProgressView) hasViews.internalFindViewById(R.id.progressView));
        shimmerLayout = ((ShimmerFrameLayout) hasViews.internalFindViewById(R.id.shimmerLayout));
        {
            // A tap on root goes to clickCard, on playIcon to clickPlay and on favouriteIcon to
            // clickFavourite.
            RelativeLayout view = this.root;
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ExpressionListItemView_.this.clickCard();
                    }

                }
                );
            }
        }
        {
            ImageView view = this.playIcon;
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ExpressionListItemView_.this.clickPlay();
                    }

                }
                );
            }
        }
        {
            ImageView view = this.favouriteIcon;
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ExpressionListItemView_.this.clickFavourite();
                    }

                }
                );
            }
        }
        // init() runs last, once every field and listener is in place.
        init();
    }

    @Override
    public void playExpression(final SimpleSuccessCallback callback) {
        // Hands the superclass call to the main thread with zero delay, so this may be called from
        // any thread; the callback is passed through unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExpressionListItemView_.super.playExpression(callback);
            }

        }
        , 0);
    }

    @Override
    public void playExpression() {
        // Same main-thread hand-off as above, for the variant without a callback.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExpressionListItemView_.super.playExpression();
            }

        }
        , 0);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type the caller assigns to decides T, so a mismatch with the layout
        // raises ClassCastException where the result is used.
        return ((T) findViewById(id));
    }

    @Override
    protected void setFavouriteExpression() {
        // Runs the superclass work on a background thread with no delay; this method returns at
        // once, so callers can't wait on its completion here.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ExpressionListItemView_.super.setFavouriteExpression();
                } catch (Throwable e) {
                    // Any Throwable from the superclass work, errors included, is passed to the
                    // default uncaught handler with the worker thread instead of being dropped by
                    // the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
