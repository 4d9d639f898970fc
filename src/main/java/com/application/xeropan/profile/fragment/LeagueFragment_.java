/*
 * Subclass of LeagueFragment that supplies its dependencies, binds its views and moves two methods
 * onto specific threads. onCreate swaps in this instance's notifier while init_ registers the
 * fragment as a listener and fetches the TooltipManager and WebServerService instances, then
 * restores the previous notifier. onCreateView keeps the root view, onViewCreated fires the
 * notifier, and onViewChanged assigns every view field by id before calling init(). onDestroyView
 * drops the root and all view fields. countdown is posted to the UI thread, refreshLeague runs on
 * a background executor, and builder() creates instances with arguments.
 */
package com.application.xeropan.profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.modules.tooltip.TooltipManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.profile.view.LeaguePodiumView;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LeagueFragment_ extends LeagueFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root returned by onCreateView; internalFindViewById searches only inside it, so lookups
     * return null before onCreateView and after onDestroyView.
     */
    private View contentView_;
    /**
     * Per-instance notifier; the listener registered in init_ lands here because onCreate makes it
     * the current notifier for that call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Objects stored through putBean, keyed by class; getBean returns null for a class never
     * stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public LeagueFragment_()
    {
    }

    private void init_(Bundle savedInstanceState)
    {
        // Registers with whatever notifier is current, which during onCreate is
        // onViewChangedNotifier_; that is what later routes onViewCreated to onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        tooltipManager = TooltipManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    @Override
    public void countdown(final long remainingSec)
    {
        // Posted with an empty id and zero delay, so the superclass countdown runs on the main
        // thread whichever thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                LeagueFragment_.super.countdown(remainingSec);
            }

        }
, 0L);
    }

    @Override
    public <T> T getBean(Class<T> c)
    {
        return (T) beans_.get(c);
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        if(contentView_ == null)
            return null;
        else
            return contentView_.findViewById(i);
    }

    @Override
    public <T> void putBean(Class<T> c, T o)
    {
        beans_.put(c, o);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // replaceNotifier hands back the previous notifier, which is restored after super.onCreate
        // so registrations made elsewhere are not routed to this fragment.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so tooltipManager and webServerService are already set when
        // the superclass onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // A view from the superclass is kept; otherwise fragment_legaue is inflated without
        // attaching it to the container, leaving attachment to the fragment manager.
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        if(contentView_ == null)
            contentView_ = layoutinflater.inflate(R.layout.fragment_legaue, viewgroup, false);
        return contentView_;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Cleared after super.onDestroyView so superclass teardown can still reach the views;
        // afterwards nothing holds the destroyed hierarchy.
        contentView_ = null;
        leagueRoot = null;
        thisWeekBestContainer = null;
        gapAfterLeague = null;
        remainingTimeContainer = null;
        remainingTime = null;
        selfUserViewContainer = null;
        leagueContentShimmer = null;
        leaguePodiumView = null;
        selfUserSeparator = null;
        thisWeekTitlePlaceholder = null;
        remainingTimePlaceholder = null;
        thisWeekTitle = null;
        thisWeekBestContainerPlaceholder = null;
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        // Each lookup goes through internalFindViewById on the current root, so an id absent from
        // that layout leaves its field null.
        leagueRoot = (ConstraintLayout)hasviews.internalFindViewById(R.id.leagueRoot);
        thisWeekBestContainer = (LinearLayout)hasviews.internalFindViewById(R.id.thisWeekBestContainer);
        gapAfterLeague = hasviews.internalFindViewById(R.id.gapAfterLeague);
        remainingTimeContainer = (LinearLayout)hasviews.internalFindViewById(R.id.remainingTimeContainer);
        remainingTime = (TextView)hasviews.internalFindViewById(R.id.remainingTime);
        selfUserViewContainer = (FrameLayout)hasviews.internalFindViewById(R.id.selfUserViewContainer);
        leagueContentShimmer = (ShimmerFrameLayout)hasviews.internalFindViewById(R.id.leagueContentShimmer);
        leaguePodiumView = (LeaguePodiumView)hasviews.internalFindViewById(R.id.leaguePodiumView);
        selfUserSeparator = (FrameLayout)hasviews.internalFindViewById(R.id.selfUserSeparator);
        thisWeekTitlePlaceholder = hasviews.internalFindViewById(R.id.thisWeekTitlePlaceholder);
        remainingTimePlaceholder = hasviews.internalFindViewById(R.id.remainingTimePlaceholder);
        thisWeekTitle = (TextView)hasviews.internalFindViewById(R.id.thisWeekTitle);
        thisWeekBestContainerPlaceholder = (LinearLayout)hasviews.internalFindViewById(R.id.thisWeekBestContainerPlaceholder);
        // init() runs only after every view field has been assigned.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Notifying after super.onViewCreated means view binding and init() follow the
        // superclass's own view setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void refreshLeague()
    {
        // Background task with empty id, zero delay and empty serial; any Throwable from the
        // superclass refreshLeague is passed to the default uncaught-exception handler instead of
        // being lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute()
            {
                try
                {
                    LeagueFragment_.super.refreshLeague();
                }
                catch(Throwable t)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }

        }
);
    }


    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, LeagueFragment>
    {

        @Override
        public LeagueFragment build()
        {
            LeagueFragment leaguefragment_ = new LeagueFragment_();
            // Arguments collected by the builder become the new fragment's arguments.
            leaguefragment_.setArguments(args);
            return leaguefragment_;
        }
    }
}
