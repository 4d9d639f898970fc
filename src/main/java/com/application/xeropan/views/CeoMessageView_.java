/*
 * Turns CeoMessageView into a working view: it inflates view_ceo_message into itself, binds the
 * child views and four collaborators into the parent's fields, and keeps two fields across a save
 * and restore of instance state. Every constructor runs init_, which registers this view on its
 * own notifier and fills app, sessionManager, webServerService and resourceManager. The build
 * factories then call onFinishInflate, which inflates the layout once and fires the notifier so
 * that onViewChanged can look up the children. Several parent methods are overridden to switch
 * threads: bindCeo and marNotificationRead run on a background executor, and the bubble and icon
 * show/hide methods, decrementCeoIndicatorCounter and bindBubbleImage are queued on the main
 * thread. A call to any of these overrides can therefore return before the parent's work has run.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.net.WebServerService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CeoMessageView_
    extends CeoMessageView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and the children are bound at most once,
     * even when build calls it and the framework calls it again after XML inflation.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier whose one listener is this view, registered in init_; it fires when
     * the layout has been inflated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CeoMessageView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view made with new rather than from XML never gets onFinishInflate from the framework, so
     * build calls it here; the returned view already has its layout and child fields in place.
     */
    public static CeoMessageView build(Context context) {
        CeoMessageView_ instance = new CeoMessageView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The static register call below attaches to whichever notifier is current, so this view's
        // own notifier is swapped in first. Restoring the previous one at the end leaves any outer
        // notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These four fields are set from the constructor on, before the layout exists and before
        // any child view field is bound.
        app = XeropanApplication_.getInstance();
        sessionManager = SessionManager_.getInstance_(getContext());
        webServerService = WebServerService_.getInstance_(getContext());
        resourceManager = ResourceManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Key under which the parent's own saved state is nested inside the Bundle that
     * onSaveInstanceState returns.
     */
    public final static String INSTANCE_STATE_KEY = "instanceState";

    /**
     * The keys written here must match the ones read in onRestoreInstanceState, or the restored
     * values silently fall back to 0 and false.
     */
    private void saveInstanceState(Bundle bundle) {
        bundle.putInt("ceoIndicatorCount",ceoIndicatorCount);
        bundle.putBoolean("ceoFragmentIsVisible",ceoFragmentIsVisible);
    }

    @Override
    public void onFinishInflate() {
        // On a repeat call the inflate and notify steps are skipped, but the parent's
        // onFinishInflate still runs every time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_ceo_message, this);
            // This is the step that fills the child view fields through onViewChanged; any use of
            // those fields before it sees null.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onRestoreInstanceState(Parcelable p) {
        // Precondition: p must be the Bundle built by onSaveInstanceState, because any other
        // Parcelable fails this cast. A key that is missing reads as 0 or false, the Bundle
        // defaults.
        Bundle bundle = ((Bundle) p);
        p = bundle.getParcelable(INSTANCE_STATE_KEY);
        ceoIndicatorCount = bundle.getInt("ceoIndicatorCount");
        ceoFragmentIsVisible = bundle.getBoolean("ceoFragmentIsVisible");
        // The parent gets back exactly the Parcelable it saved, unwrapped from the bundle, not the
        // bundle itself.
        super.onRestoreInstanceState(p);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The parent's state is taken first and nested under INSTANCE_STATE_KEY, so that restore
        // can unwrap it in the reverse order.
        Parcelable p = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable(INSTANCE_STATE_KEY, p);
        saveInstanceState(bundle);
        return bundle;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches only this view's inflated hierarchy. An id that is absent leaves
        // its field null, and a view of another type fails the cast at this point.
        ceoIconContainer = ((SquareRelativeLayout) hasViews.internalFindViewById(R.id.ceoIconContainer));
        ceoIndicatorCounterTextSwitcher = ((TextSwitcher) hasViews.internalFindViewById(R.id.ceoIndicatorCounterTextSwitcher));
        ceoClickTrap = ((FrameLayout) hasViews.internalFindViewById(R.id.ceoClickTrap));
        ceoMessageContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.ceoMessageContainer));
        ceoIcon = ((ImageView) hasViews.internalFindViewById(R.id.ceoIcon));
    }

    public static CeoMessageView build(Context context, AttributeSet attrs) {
        CeoMessageView_ instance = new CeoMessageView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public CeoMessageView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static CeoMessageView build(Context context, AttributeSet attrs, int defStyleAttr) {
        CeoMessageView_ instance = new CeoMessageView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static CeoMessageView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        CeoMessageView_ instance = new CeoMessageView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public CeoMessageView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public CeoMessageView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    protected void bindBubbleImage(final NotificationDTO notification) {
        // The parent's work is queued on the main thread with no delay and an empty id, so callers
        // on any thread can use this method.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The qualified super call reaches the parent's code; a plain call would re-enter
                // this override and queue itself again without end.
                CeoMessageView_.super.bindBubbleImage(notification);
            }
        }, 0);
    }

    @Override
    public void bindCeo(final CeoMessageListener ceoMessageListener) {
        // The parent's bindCeo runs on a background executor thread, so this call returns at once,
        // before the listener is bound.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CeoMessageView_.super.bindCeo(ceoMessageListener);
                } catch (Throwable e) {
                    // A throwable from the parent goes to the process-wide default handler, the
                    // same path an uncaught exception on this thread would take, instead of being
                    // dropped by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void decrementCeoIndicatorCounter() {
        // Like the other main-thread overrides, the counter change is queued and not applied
        // before this method returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CeoMessageView_.super.decrementCeoIndicatorCounter();
            }
        }, 0);
    }

    @Override
    void hideCeoBubble() {
        // Package-private like the parent method; it is queued on the main thread just as the
        // public show and hide methods are.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CeoMessageView_.super.hideCeoBubble();
            }
        }, 0);
    }

    @Override
    public void hideCeoIconContainer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CeoMessageView_.super.hideCeoIconContainer();
            }
        }, 0);
    }

    @SuppressWarnings({
        "unchecked" ,
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        // The cast to T is not checked here, so a wrong expected type fails at the caller's
        // assignment. An id that is not found yields null.
        return ((T) findViewById(id));
    }

    @Override
    public void marNotificationRead(final NotificationDTO notification) {
        // The parent's marNotificationRead runs off the main thread, and any failure is routed to
        // the default uncaught-exception handler as in bindCeo.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CeoMessageView_.super.marNotificationRead(notification);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void showCeoBubble() {
        // Queued on the main thread, so it runs in order after any show or hide request that was
        // queued earlier.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CeoMessageView_.super.showCeoBubble();
            }
        }, 0);
    }

    @Override
    public void showCeoIconContainer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CeoMessageView_.super.showCeoIconContainer();
            }
        }, 0);
    }

}
