/*
 * Wraps the bottom bar view so that its child views, the injected app and manager singletons and
 * its click handlers are in place before setup() runs, and so that its public actions run on the
 * UI thread. Each constructor calls init_(), which registers the view with a private change
 * notifier and fills in the singletons. onFinishInflate() then inflates ux_view_bottom_bar into
 * this view and fires the notifier, which calls onViewChanged() to look up children, attach
 * listeners and finally call setup(). The build() factories run both steps for views made in code,
 * while views inflated from XML reach onFinishInflate() through the framework. Every overridden
 * action method queues the superclass body on the UI thread through UiThreadExecutor.
 */
package com.application.xeropan.ux.hud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.game.models.HudVM;
import com.application.xeropan.game.presentation.GameController;
import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.utils.RunTask;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BottomBarView_ extends com.application.xeropan.ux.hud.BottomBarView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate() so that a repeated call neither inflates the layout again
     * nor rebinds the views.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier that init_() registers this view on, so notifyViewChanged() in
     * onFinishInflate() reaches this view's onViewChanged().
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BottomBarView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Creates the view in code; calling onFinishInflate() here does the inflation and binding that
     * XML inflation would otherwise trigger, so the returned view is ready to use.
     */
    public static BottomBarView build(Context context) {
        BottomBarView_ instance = new BottomBarView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Makes this view's notifier the current static one so the registration below lands on it;
        // the previous notifier is kept so it can be restored, which leaves an enclosing view's
        // notifier intact.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The application and the two managers are set here, before any inflation, so setup() and
        // the click handlers find them assigned when onViewChanged() runs.
        app = XeropanApplication_.getInstance();
        salesFlowManager = SalesFlowManager_.getInstance_(getContext());
        sessionManager = SessionManager_.getInstance_(getContext());
        // Restores the outer notifier; leaving this one current would attach later registrations
        // from other views to this view.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this view as root attaches the layout's children to it; they must
            // exist before the notifier fires because onViewChanged() looks them up by id.
            RelativeLayout.inflate(getContext(), R.layout.ux_view_bottom_bar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is a findViewById with a cast: an id absent from the layout leaves the field
        // null, and a view of another type throws ClassCastException here.
        libraryIcon = ((ImageView) hasViews.internalFindViewById(R.id.libraryIcon));
        profileIcon = ((ImageView) hasViews.internalFindViewById(R.id.profileIcon));
        libraryText = ((TextView) hasViews.internalFindViewById(R.id.libraryText));
        shopIcon = ((ImageView) hasViews.internalFindViewById(R.id.shopIcon));
        shopText = ((TextView) hasViews.internalFindViewById(R.id.shopText));
        profileText = ((TextView) hasViews.internalFindViewById(R.id.profileText));
        discountIndicator = ((ImageView) hasViews.internalFindViewById(R.id.discountIndicator));
        bottomContainer = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.bottomContainer));
        baseHudRoot = ((RelativeLayout) hasViews.internalFindViewById(R.id.baseHudRoot));
        profileBadge = ((ImageView) hasViews.internalFindViewById(R.id.profileBadge));
        {
            View view = hasViews.internalFindViewById(R.id.profileButton);
            View view_profileButton = view;
            View view_libraryButton = hasViews.internalFindViewById(R.id.libraryButton);
            View view_shopButton = hasViews.internalFindViewById(R.id.shopButton);
            View learningButton = hasViews.internalFindViewById(R.id.learningButton);
            // Each button is wired only when found, so a layout without one of these ids just has
            // no handler for it; each listener calls the overridden click method below, which
            // defers the real work to the UI thread.
            if (view_profileButton!= null) {
                view_profileButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BottomBarView_.this.profileClick();
                    }

                }
                );
            }
            if (view_libraryButton!= null) {
                view_libraryButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BottomBarView_.this.libraryClick();
                    }

                }
                );
            }
            if (view_shopButton!= null) {
                view_shopButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BottomBarView_.this.shopClick();
                    }

                }
                );
            }
            if (learningButton!= null) {
                learningButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BottomBarView_.this.learningClick();
                    }

                }
                );
            }
        }
        // setup() runs last, after every field is bound and every listener attached.
        setup();
    }

    public static BottomBarView build(Context context, AttributeSet attrs) {
        BottomBarView_ instance = new BottomBarView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Constructor the XML inflater uses; like the others it calls init_() only after super()
     * returns, because field initializers such as onViewChangedNotifier_ are not yet set during
     * the superclass constructor.
     */
    public BottomBarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static BottomBarView build(Context context, AttributeSet attrs, int defStyleAttr) {
        BottomBarView_ instance = new BottomBarView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public BottomBarView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    public void bind(final HudVM hudVM, final GameController gameController) {
        // Queued on the main looper with zero delay, so callers on any thread may use it; the
        // superclass bind runs in a later main-thread message, so it has not happened yet when
        // this method returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The arguments are final so the Runnable can capture them; they are handed on
                // unchanged.
                BottomBarView_ .super.bind(hudVM, gameController);
            }
        }
        , 0);
    }

    @Override
    public void delegateCallback(final RunTask.TimerCallback callback) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BottomBarView_ .super.delegateCallback(callback);
            }
        }
        , 0);
    }

    @Override
    public void enable() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BottomBarView_ .super.enable();
            }
        }
        , 0);
    }

    @Override
    public void hideLoadingOnMenuItem(final MenuItem item) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BottomBarView_ .super.hideLoadingOnMenuItem(item);
            }
        }
        , 0);
    }

    /**
     * Lets the notifier's listener find children by id; the cast is unchecked, so a type mismatch
     * only shows up where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * The click methods use the same deferral as bind(), so a tap handled by the listeners above
     * reaches the superclass handler in a later main-thread message.
     */
    @Override
    public void learningClick() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BottomBarView_ .super.learningClick();
            }
        }
        , 0);
    }

    @Override
    public void levelChooserClick() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BottomBarView_ .super.levelChooserClick();
            }
        }
        , 0);
    }

    @Override
    public void libraryClick() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BottomBarView_ .super.libraryClick();
            }
        }
        , 0);
    }

    @Override
    public void profileClick() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BottomBarView_ .super.profileClick();
            }
        }
        , 0);
    }

    @Override
    public void shopClick() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BottomBarView_ .super.shopClick();
            }
        }
        , 0);
    }

    @Override
    public void showMyClasses() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BottomBarView_ .super.showMyClasses();
            }
        }
        , 0);
    }

}
