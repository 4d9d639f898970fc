/*
 * Wraps the lesson skills fragment with view binding, service setup and main-thread dispatch for
 * its loading indicators. onCreate installs a private notifier, fills the service fields from
 * their singletons and then runs the parent's onCreate. onCreateView keeps or inflates the content
 * view, and onViewCreated fires the notifier so onViewChanged can look up root and then run
 * setupBase and init. Each show and hide loading override posts the parent's version to the main
 * thread, and a nested builder creates instances that carry an argument bundle.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LessonSkillsFragment_ extends com.application.xeropan.fragments.evaluation.viewFragments.LessonSkillsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered during onCreate; onViewCreated notifies it, which calls back
     * onViewChanged on this fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap();
    /**
     * Set in onCreateView and cleared in onDestroyView, so view lookups return null outside that
     * window.
     */
    private View contentView_;

    public LessonSkillsFragment_()
    {
    }

    /**
     * Must run while onViewChangedNotifier_ is the installed notifier, otherwise the registration
     * would go to whichever notifier was current at the time.
     */
    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback)
    {
        // Queues the parent call on the main thread with zero delay, so it runs after this method
        // returns rather than inline.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                LessonSkillsFragment_.super.hideXLoading(doneCallback);
            }

        }
, 0L);
    }

    public void onCreate(Bundle bundle)
    {
        // replaceNotifier returns the previous notifier, which is restored after super.onCreate so
        // that listeners registered later are not attached to this fragment's notifier.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // A parent that supplies its own view wins; fragment_lesson_skills is inflated only when
        // it returns null, and it is not attached to the container because the fragment machinery
        // attaches it.
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        if(contentView_ == null)
            contentView_ = layoutinflater.inflate(R.layout.fragment_lesson_skills, viewgroup, false);
        return contentView_;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        // Dropping the view references lets the destroyed hierarchy be collected while the
        // fragment instance lives on; super runs first so the parent still sees root during its
        // teardown.
        contentView_ = null;
        root = null;
    }

    public void onViewChanged(HasViews hasviews)
    {
        // root must be assigned before setupBase and init run.
        root = (LinearLayout)hasviews.internalFindViewById(R.id.root);
        setupBase();
        init();
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Notified after super, when contentView_ is already set, so internalFindViewById can find
        // the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void showXLoading(final int duration)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                LessonSkillsFragment_.super.showXLoading(duration);
            }

        }
, 0L);
    }

    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean t)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                LessonSkillsFragment_.super.hideXLoading(doneCallback, t);
            }

        }
, 0L);
    }

    public void showXLoading(final int duration, final float alpha)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                LessonSkillsFragment_.super.showXLoading(duration, alpha);
            }

        }
, 0L);
    }

    public void hideXLoading()
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                LessonSkillsFragment_.super.hideXLoading();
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
        // Unchecked cast of the stored value; returns null for a class never passed to putBean.
        return (T) beans_.get(c);
    }

    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean t)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                LessonSkillsFragment_.super.hideFullScreenLoading(doneCallback, t);
            }

        }
, 0L);
    }

    public <T extends View> T internalFindViewById(int i)
    {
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
                LessonSkillsFragment_.super.showFullScreenLoading(duration, sc);
            }

        }
, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, LessonSkillsFragment>
    {

        public LessonSkillsFragment build()
        {
            // Builds the subclass so the setup above applies, and hands it the arguments collected
            // by the builder.
            LessonSkillsFragment_ lessonskillsfragment_ = new LessonSkillsFragment_();
            lessonskillsfragment_.setArguments(args);
            return lessonskillsfragment_;
        }
    }

}
