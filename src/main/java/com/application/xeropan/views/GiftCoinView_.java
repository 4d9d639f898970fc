/*
 * Subclass that supplies the runtime wiring for GiftCoinView. It sets the application and web
 * service fields, inflates the gift layout, assigns every view field by id and attaches the two
 * click handlers. It also moves work to the right thread: collectCoins runs on a background
 * executor, while notifyUi and showEndScene are posted to the main thread. The build factories
 * create an instance and call onFinishInflate, so the view is ready before it is returned.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GiftCoinView_
        extends GiftCoinView
        implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated only once, even when both build and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /** Factory for {@link GiftCoinView} instances **/
    public static GiftCoinView build(Context context) {
        GiftCoinView_ instance = new GiftCoinView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // This instance's notifier is current only while it registers and the two dependencies are
        // set; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Dependencies are set in the constructor, before inflation, so they already exist when
        // any click handler runs.
        app = XeropanApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public GiftCoinView_(Context context) {
        super(context);
        init_();
    }

    // Inflates the layout only once
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflated into this view; after this, onViewChanged can find the children by id.
            inflate(getContext(), R.layout.view_gift_coin, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        gift = (ImageView) hasViews.internalFindViewById(R.id.gift);
        background = (ImageView) hasViews.internalFindViewById(R.id.background);
        contentContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.contentContainer);
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        coinContainer = (LinearLayout) hasViews.internalFindViewById(R.id.coinContainer);
        ctaButton = (LinearLayout) hasViews.internalFindViewById(R.id.ctaButton);
        topText = (TextView) hasViews.internalFindViewById(R.id.topText);
        coinValue = (TextView) hasViews.internalFindViewById(R.id.coinValue);
        {
            // If the root id or the button id is missing, that click handler is simply not
            // attached.
            View view = hasViews.internalFindViewById(R.id.root);
            if (view != null) {
                ((RelativeLayout) view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GiftCoinView_.this.collect();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.ctaButton);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GiftCoinView_.this.ctaClick();
                    }
                });
            }
        }
        // init runs only after every view field and click listener is in place.
        init();
    }

    /** Factory for {@link GiftCoinView} instances **/
    public static GiftCoinView build(Context context, AttributeSet attrs) {
        GiftCoinView_ instance = new GiftCoinView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public GiftCoinView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /** Factory for {@link GiftCoinView} instances **/
    public static GiftCoinView build(Context context, AttributeSet attrs, int defStyleAttr) {
        GiftCoinView_ instance = new GiftCoinView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public GiftCoinView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    void collectCoins() {
        // Exceptions from the base call are passed to the default uncaught-exception handler of
        // the executor thread.
        BackgroundExecutor.Task backgroundExecutor_Task_0 = new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GiftCoinView_.super.collectCoins();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        };
        BackgroundExecutor.execute(backgroundExecutor_Task_0);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    void notifyUi(final ProfileDTO profileDTO) {
        // Posted rather than called directly, so the base method updates the user on the main
        // thread whichever thread the callback arrives on.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GiftCoinView_.super.notifyUi(profileDTO);
            }
        }, 0);
    }

    @Override
    void showEndScene() {
        // Although showEndScene is reached from a Handler callback, it is still queued on the main
        // thread rather than run inline.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GiftCoinView_.super.showEndScene();
            }
        }, 0);
    }

}
