/*
 * Extends ExpressionListFragment with the AndroidAnnotations wiring it relies on. It fills the
 * injected singletons before creation and inflates fragment_expression_list when the superclass
 * supplies no view. Once the view exists it binds the layout's views and then calls setupBase and
 * init. It also reroutes selected superclass methods onto either the main thread or a background
 * executor. Control runs onCreate, then init_, then onCreateView, then onViewCreated, then
 * onViewChanged, so the view fields stay null until onViewCreated has fired. contentView_ is
 * shared by onCreateView, internalFindViewById and onDestroyView, and it is cleared together with
 * every view field when the view is destroyed.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.dto.ExpressionCategoryDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.RetrofitError;

public final class ExpressionListFragment_ extends ExpressionListFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; onCreate installs it globally only while init_ and super.onCreate
     * run, so the listener registration lands here and not on another fragment's notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Holds beans keyed by their class for the BeanHolder contract; putBean and getBean are its
     * only users in this class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    public ExpressionListFragment_()
    {
    }

    /**
     * Runs from onCreate before super.onCreate, so app, notificationHelper, userActionManager,
     * audioManager and webServerService are already set when the superclass creation logic runs.
     * The bundle argument is not read here.
     */
    private void init_(Bundle bundle)
    {
        // Registers on whichever notifier onCreate has just installed, which is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    /**
     * The builder's build returns this subclass, so every instance made through it gets the wiring
     * below.
     */
    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    /**
     * Hands the superclass body to the main-thread executor with zero delay, so background code
     * such as fetchExpressions can call it; the caller does not wait for the body to run.
     */
    protected void addItems(final ExpressionCategoryDTO expressionCategory)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                ExpressionListFragment_.super.addItems(expressionCategory);
            }

        }, 0L);
    }

    /**
     * Runs the superclass body on BackgroundExecutor, keeping the fetch off the main thread; any
     * Throwable is passed to the default uncaught-exception handler instead of ending silently
     * inside the executor's task.
     */
    protected void fetchExpressions()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute()
            {
                try
                {
                    ExpressionListFragment_.super.fetchExpressions();
                    return;
                }
                catch(Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }

    /**
     * Same background pattern as fetchExpressions, with level captured as a final parameter so the
     * anonymous task can read it.
     */
    public void fetchPage(final int level)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute()
            {
                try
                {
                    ExpressionListFragment_.super.fetchPage(level);
                    return;
                }
                catch(Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }

    /**
     * Both handleError overloads run their superclass body on the main thread, since handling an
     * error may touch views.
     */
    void handleError(final RetrofitError error, final SimpleSuccessCallback onSuccess)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                ExpressionListFragment_.super.handleError(error, onSuccess);
            }

        }, 0L);
    }

    void handleError(final String message, final SimpleSuccessCallback onSuccess)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                ExpressionListFragment_.super.handleError(message, onSuccess);
            }

        }, 0L);
    }

    /**
     * The loading show and hide methods below all follow this pattern: arguments captured as
     * finals, and the superclass body posted to the main thread with zero delay.
     */
    public void hideFullScreenLoading(final com.application.xeropan.views.PulseLoadingView.DoneCallback callback, final boolean result)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                ExpressionListFragment_.super.hideFullScreenLoading(callback, result);
            }

        }, 0L);
    }

    public void hideXLoading()
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                ExpressionListFragment_.super.hideXLoading();
            }

        }, 0L);
    }

    public void hideXLoading(final com.application.xeropan.views.PulseLoadingView.DoneCallback callback)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                ExpressionListFragment_.super.hideXLoading(callback);
            }

        }, 0L);
    }

    public void hideXLoading(final com.application.xeropan.views.PulseLoadingView.DoneCallback callback, final boolean result)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                ExpressionListFragment_.super.hideXLoading(callback, result);
            }

        }, 0L);
    }

    /**
     * The superclass gets the first chance to build the view. Only when it returns null is
     * fragment_expression_list inflated, with attach set to false so the fragment manager adds it
     * to the container itself.
     */
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        if (contentView_ == null)
            contentView_ = layoutinflater.inflate(R.layout.fragment_expression_list, viewgroup, false);
        return contentView_;
    }

    /**
     * Clearing the view fields after super.onDestroyView lets the destroyed hierarchy be collected
     * while the fragment instance lives on. It also makes internalFindViewById return null until a
     * new view is created.
     */
    public void onDestroyView()
    {
        super.onDestroyView();
        contentView_ = null;
        root = null;
        expressionsRecycleView = null;
        emptyScreenHint = null;
        favouritesEmptyScreenHint = null;
        hintMessage = null;
        hintImage = null;
    }

    /**
     * Called through the notifier from onViewCreated. Each lookup goes through
     * internalFindViewById on contentView_, and setupBase and then init run only after all six
     * fields are assigned; an id missing from the layout leaves its field null.
     */
    public void onViewChanged(HasViews hasviews)
    {
        root = (RelativeLayout)hasviews.internalFindViewById(R.id.root);
        expressionsRecycleView = (RecyclerView)hasviews.internalFindViewById(R.id.expressionsRecycleView);
        emptyScreenHint = (ConstraintLayout)hasviews.internalFindViewById(R.id.emptyScreenHint);
        favouritesEmptyScreenHint = (ScrollView)hasviews.internalFindViewById(R.id.favouritesEmptyScreenHint);
        hintMessage = (TextView)hasviews.internalFindViewById(R.id.hintMessage);
        hintImage = (ImageView)hasviews.internalFindViewById(R.id.hintImage);
        setupBase();
        init();
    }

    /**
     * Triggers onViewChanged once the superclass has finished its own view setup.
     */
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void showFullScreenLoading(final int duration, final float alpha)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                ExpressionListFragment_.super.showFullScreenLoading(duration, alpha);
            }

        }, 0L);
    }

    public void showXLoading(final int duration)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                ExpressionListFragment_.super.showXLoading(duration);
            }

        }, 0L);
    }

    public void showXLoading(final int duration, final float transparency)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                ExpressionListFragment_.super.showXLoading(duration, transparency);
            }

        }, 0L);
    }

    protected void updateExpressionsAdapter(final ExpressionCategoryDTO expressionCategory)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                ExpressionListFragment_.super.updateExpressionsAdapter(expressionCategory);
            }

        }, 0L);
    }

    protected void updateUI(final ExpressionCategoryDTO expressionCategory)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                ExpressionListFragment_.super.updateUI(expressionCategory);
            }

        }, 0L);
    }

    /**
     * Swaps in this fragment's notifier for the duration of init_ and super.onCreate, then
     * restores the previous one, so other fragments' registrations stay on their own notifiers.
     */
    public void onCreate(Bundle bundle)
    {
        OnViewChangedNotifier onviewchangednotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    /**
     * Returns null when no bean of that class has been put.
     */
    public <T> T getBean(Class<T> class1)
    {
        Object obj = beans_.get(class1);
        return (T)obj;
    }

    /**
     * Returns null before onCreateView and after onDestroyView, when contentView_ is null.
     */
    public <T extends View> T internalFindViewById(int i)
    {
        T view;
        if(contentView_ == null)
            view = null;
        else
        view = contentView_.findViewById(i);
        return view;
    }

    public <T> void putBean(Class<T> class1, T t)
    {
        beans_.put(class1, t);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ExpressionListFragment>
    {
        /**
         * Creates the subclass and attaches the collected args; this builder adds no argument
         * setters of its own.
         */
        public ExpressionListFragment build()
        {
            ExpressionListFragment_ expressionlistfragment_ = new ExpressionListFragment_();
            expressionlistfragment_.setArguments(args);
            return expressionlistfragment_;
        }

        public FragmentBuilder_()
        {
        }
    }

}
