/*
 * Adds view lookup, service setup and main-thread dispatch to the profile result fragment.
 * onCreate installs its own notifier around setting the service fields and the parent's onCreate.
 * onCreateView keeps or inflates fragment_new_profile_result, and onViewCreated fires the notifier
 * so onViewChanged fills all thirteen view fields, then runs setupBase and init, which draws any
 * model stored by an early bind. onDestroyView clears those fields again, which is why the
 * parent's image callback and onDestroy test for null. The loading overrides post the parent's
 * versions to the main thread.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.ProgressChangeView;
import com.application.xeropan.views.PulseLoadingView;
import com.pkmmte.view.CircularImageView;

import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewProfileResultFragment_ extends NewProfileResultFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Receives this fragment's registration in init_ and is fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Objects stored by class through putBean and read back by getBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();
    /**
     * Non-null only between onCreateView and onDestroyView; internalFindViewById depends on it.
     */
    private View contentView_;

    public NewProfileResultFragment_()
    {
    }

    /**
     * Runs inside onCreate while this fragment's notifier is installed; getActivity is passed as
     * the context for the service singletons.
     */
    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback)
    {
        // Every loading override follows this pattern: the parent's method is posted to the main
        // thread with no delay and an empty id, so it runs after the caller returns.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                NewProfileResultFragment_.super.hideXLoading(doneCallback);
            }

        }
, 0L);
    }

    public void onCreate(Bundle bundle)
    {
        // Swap in, register and initialise, call super, then restore the previous notifier, so
        // only this fragment's registration lands on onViewChangedNotifier_.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // The layout is inflated only when the parent returned no view, and it is not attached to
        // the container.
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        if(contentView_ == null)
            contentView_ = layoutinflater.inflate(R.layout.fragment_new_profile_result, viewgroup, false);
        return contentView_;
    }

    public void onDestroyView()
    {
        // Every view field is nulled after the parent's teardown, so code that runs later, such as
        // the image-loading callback, sees null instead of a detached view.
        super.onDestroyView();
        contentView_ = null;
        root = null;
        smallCircleContainer = null;
        userName = null;
        lessonLevel = null;
        smallCircle = null;
        progressChangeView = null;
        userImage = null;
        infoContainer = null;
        footer = null;
        activeScore = null;
        passiveScore = null;
        activeTitle = null;
        passiveTitle = null;
    }

    public void onViewChanged(HasViews hasviews)
    {
        // Each cast assumes the layout id names a view of that type; a mismatch throws
        // ClassCastException here.
        root = (RelativeLayout)hasviews.internalFindViewById(R.id.root);
        smallCircleContainer = (RelativeLayout)hasviews.internalFindViewById(R.id.smallCircleContainer);
        userName = (TextView)hasviews.internalFindViewById(R.id.userName);
        lessonLevel = (TextView)hasviews.internalFindViewById(R.id.lessonLevel);
        smallCircle = (ImageView)hasviews.internalFindViewById(R.id.smallCircle);
        progressChangeView = (ProgressChangeView)hasviews.internalFindViewById(R.id.progressChangeView);
        userImage = (CircularImageView)hasviews.internalFindViewById(R.id.userImage);
        infoContainer = (LinearLayout)hasviews.internalFindViewById(R.id.infoContainer);
        footer = (LinearLayout)hasviews.internalFindViewById(R.id.footer);
        activeScore = (TextView)hasviews.internalFindViewById(R.id.activeScore);
        passiveScore = (TextView)hasviews.internalFindViewById(R.id.passiveScore);
        activeTitle = (AutofitTextView)hasviews.internalFindViewById(R.id.activeTitle);
        passiveTitle = (AutofitTextView)hasviews.internalFindViewById(R.id.passiveTitle);
        // Views are assigned before init so that a bind stored earlier can pass the null check and
        // draw.
        setupBase();
        init();
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Fires after super.onViewCreated, when contentView_ is already set, so the lookups in
        // onViewChanged find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void showXLoading(final int duration)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                NewProfileResultFragment_.super.showXLoading(duration);
            }

        }
, 0L);
    }

    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean t)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                NewProfileResultFragment_.super.hideXLoading(doneCallback, t);
            }

        }
, 0L);
    }

    public void showXLoading(final int duration, final float alpha)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                NewProfileResultFragment_.super.showXLoading(duration, alpha);
            }

        }
, 0L);
    }

    public void hideXLoading()
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                NewProfileResultFragment_.super.hideXLoading();
            }

        }
, 0L);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    public <T> T getBean(Class<T> c)
    {
        // Returns null for a class with no stored bean; the cast is unchecked.
        return (T) beans_.get(c);
    }

    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean t)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                NewProfileResultFragment_.super.hideFullScreenLoading(doneCallback, t);
            }

        }
, 0L);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        // Returns null before the view exists or after it is destroyed, and onViewChanged copies
        // whatever it returns into the fields.
        if(contentView_ == null)
            return null;
        else
            return contentView_.findViewById(i);
    }

    public <T> void putBean(Class<T> c, T obj)
    {
        beans_.put(c, obj);
    }

    public void showFullScreenLoading(final int duration, final float sc)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                NewProfileResultFragment_.super.showFullScreenLoading(duration, sc);
            }

        }
, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, NewProfileResultFragment>
    {

        public NewProfileResultFragment build()
        {
            // Returns the subclass so the lookup and setup above take place, with the builder's
            // argument bundle attached.
            NewProfileResultFragment_ newprofileresultfragment_ = new NewProfileResultFragment_();
            newprofileresultfragment_.setArguments(args);
            return newprofileresultfragment_;
        }
    }

}
