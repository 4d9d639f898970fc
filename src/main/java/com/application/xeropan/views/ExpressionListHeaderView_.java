/*
 * Binds the header row's layout and collaborators. Construction fetches the audio, web service,
 * tooltip, popup and sales-flow instances into inherited fields. The first onFinishInflate
 * inflates the layout, looks up the header and inherited item views by id, attaches click
 * listeners and calls init. Both playExpression overloads are posted to the UI thread, and
 * setFavouriteExpression runs on a background executor, so these calls return before the
 * underlying work runs.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.modules.tooltip.TooltipManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.utils.ExpressionPopupHelper_;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExpressionListHeaderView_
    extends ExpressionListHeaderView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps onFinishInflate from inflating twice when both a build factory and the framework reach
     * it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExpressionListHeaderView_(Context context) {
        super(context);
        init_();
    }

    public ExpressionListHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ExpressionListHeaderView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ExpressionListHeaderView_(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    private void init_() {
        // The static notifier is replaced while this instance registers and its collaborators are
        // fetched, then put back, so the registration lands on this view's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each collaborator comes from its getInstance_ factory with this view's Context.
        audioManager = XAudioManager_.getInstance_(getContext());
        webServerService = WebServerService_.getInstance_(getContext());
        tooltipManager = TooltipManager_.getInstance_(getContext());
        popupHelper = ExpressionPopupHelper_.getInstance_(getContext());
        salesFlowManager = SalesFlowManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Several of these ids fill inherited item fields; findViewById returns null for an id
        // absent from the inflated layout.
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        favouriteIcon = ((ImageView) hasViews.internalFindViewById(R.id.favouriteIcon));
        playIcon = ((ImageView) hasViews.internalFindViewById(R.id.playIcon));
        loading = ((CircularProgressView) hasViews.internalFindViewById(R.id.loading));
        tooltipContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.tooltipContainer));
        headerText = ((TextView) hasViews.internalFindViewById(R.id.headerText));
        expressionView = ((ExpressionListItemView) hasViews.internalFindViewById(R.id.expressionView));
        // Listeners are attached only to views that were found, so a layout lacking one of them
        // simply has no such click action.
        if (root != null) {
            root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ExpressionListHeaderView_.this.clickCard();
                }
            });
        }
        if (playIcon != null) {
            playIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ExpressionListHeaderView_.this.clickPlay();
                }
            });
        }
        if (favouriteIcon != null) {
            favouriteIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ExpressionListHeaderView_.this.clickFavourite();
                }
            });
        }
        // Runs last, after every field is assigned, because init touches expressionView.
        init();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_expression_list_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static ExpressionListHeaderView build(Context context, AttributeSet attrs) {
        ExpressionListHeaderView_ instance = new ExpressionListHeaderView_(context, attrs);
        // Calling onFinishInflate here gives code-built instances the same inflation and binding
        // as XML-inflated ones.
        instance.onFinishInflate();
        return instance;
    }

    public static ExpressionListHeaderView build(Context context, AttributeSet attrs,
            int defStyleAttr) {
        ExpressionListHeaderView_ instance = new ExpressionListHeaderView_(context, attrs,
                defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ExpressionListHeaderView build(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        ExpressionListHeaderView_ instance = new ExpressionListHeaderView_(context, attrs,
                defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public static ExpressionListHeaderView build(Context context) {
        ExpressionListHeaderView_ instance = new ExpressionListHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void playExpression(final SimpleSuccessCallback callback) {
        // Even with a zero delay, the base playback is posted rather than run inline; the callback
        // is only passed along to the base method.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionListHeaderView_.super.playExpression(callback);
            }
        }, 0L);
    }

    @Override
    public void playExpression() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionListHeaderView_.super.playExpression();
            }
        }, 0L);
    }

    @Override
    protected void setFavouriteExpression() {
        // The base body runs off the main thread here, so it must not touch views directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ExpressionListHeaderView_.super.setFavouriteExpression();
                } catch (Throwable e) {
                    // Any Throwable, including runtime errors, is handed to the default uncaught
                    // exception handler instead of being swallowed by the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
