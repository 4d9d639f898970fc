/*
 * Provides the generated AndroidAnnotations subclass that is actually instantiated for
 * TestHelpContainerView. Each constructor calls init_, which injects the four bean fields and
 * registers this instance for view-change callbacks. onFinishInflate inflates the layout once and
 * notifies, which binds the three @ViewById fields and then calls init, so a bind made earlier is
 * replayed. getContentExpression and notifyUi are overridden to move the call to a background
 * thread and to the main thread.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.modules.tooltip.TooltipManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.ExpressionPopupHelper_;
import com.application.xeropan.utils.ToastHelper_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestHelpContainerView_ extends TestHelpContainerView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated only once, even though build calls onFinishInflate directly
     * and inflation from XML calls it too.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TestHelpContainerView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Constructs and inflates in one step for code that creates the view without an XML layout.
     */
    public static TestHelpContainerView build(Context context) {
        TestHelpContainerView_ instance = new TestHelpContainerView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this instance's notifier so the registration lands there and not on another
        // view's notifier, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        webServerService = WebServerService_.getInstance_(getContext());
        toastHelper = ToastHelper_.getInstance_(getContext());
        expressionPopupHelper = ExpressionPopupHelper_.getInstance_(getContext());
        tooltipManager = TooltipManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the layout into this view, so the children are found by findViewById below.
            inflate(getContext(), R.layout.view_test_help_container, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        webViewContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.webViewContainer));
        tooltipContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.tooltipContainer));
        // init runs only after all three fields are set, so a bind replayed there can use them.
        init();
    }

    public static TestHelpContainerView build(Context context, AttributeSet attrs) {
        TestHelpContainerView_ instance = new TestHelpContainerView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public TestHelpContainerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static TestHelpContainerView build(Context context, AttributeSet attrs, int defStyleAttr) {
        TestHelpContainerView_ instance = new TestHelpContainerView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public TestHelpContainerView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static TestHelpContainerView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TestHelpContainerView_ instance = new TestHelpContainerView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public TestHelpContainerView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public void getContentExpression(final int expressionId, final DialogInterface.OnCancelListener cancelListener) {
        // The task runs on the library's background executor with an empty id, zero delay and an
        // empty serial.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TestHelpContainerView_.super.getContentExpression(expressionId, cancelListener);
                } catch (Throwable e) {
                    // Anything the superclass call throws is handed to the thread's default
                    // uncaught-exception handler rather than being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void notifyUi(final ExpressionDTO expressiondto, final DialogInterface.OnCancelListener cancelListener) {
        // Posts the superclass call to the main thread with no delay, so the dialog is always
        // shown from the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestHelpContainerView_.super.notifyUi(expressiondto, cancelListener);
            }

        }
        , 0L);
    }

}
