/*
 * Wraps FacebookContactsFragment so that its dependencies, its arguments and its views are filled
 * in, and so that view-touching methods run on the main thread while one option-sending method
 * runs on a background thread. In onCreate it makes its own notifier current, registers itself,
 * reads the "position" argument and looks up the singleton services, all before the parent's
 * onCreate runs. onCreateView keeps the parent's view or inflates fragment_base_contacts.
 * onViewCreated then fires the notifier, which makes onViewChanged look up the five view fields
 * and run setupBase, initSuper and init in that order. The nested builder creates instances that
 * carry the position in their arguments bundle.
 */
package com.application.xeropan.invite.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.invite.view.ContactInviteFriendButton;
import com.application.xeropan.models.dto.ContactDTO;
import com.application.xeropan.models.dto.UploadedContactsDTO;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FacebookContactsFragment_
  extends FacebookContactsFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Same key as the literal "position" used in injectFragmentArguments_ and in the builder's
     * position(); those places use the literal and not this constant, so all three must change
     * together.
     */
    public final static String POSITION_ARG = "position";
    /**
     * Notifier owned by this instance; it is made current only during onCreate, so the
     * registration in init_ goes into it and not into another fragment's notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class; one instance per class, since a second putBean for the same class
     * replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();
    /**
     * The view from onCreateView that internalFindViewById searches; null before onCreateView and
     * after onDestroyView.
     */
    private View contentView_;

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback done) {
        // The call is queued on the main thread with no delay, so the parent's method runs on that
        // thread whichever thread called this one.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The qualified super call is needed: a plain hideXLoading(done) inside the
                // Runnable would reach this override again and queue itself without end.
                FacebookContactsFragment_ .super.hideXLoading(done);
            }
        }
        , 0);
    }

    @Override
    protected void initializeContactList(final UploadedContactsDTO list) {
        // Both initializeContactList overloads, the one taking UploadedContactsDTO and the one
        // taking List, are queued the same way.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FacebookContactsFragment_ .super.initializeContactList(list);
            }
        }
        , 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so that registerOnViewChangedListener in init_ lands in it;
        // the previous notifier is put back after super.onCreate so later fragments are not
        // affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so position and the service fields are already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_base_contacts, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references releases the old view tree and makes internalFindViewById
        // return null until the next onCreateView.
        contentView_ = null;
        shimmerLayout = null;
        recyclerView = null;
        headerContainer = null;
        textHint = null;
        contactsRoot = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the inflated layout lacks that id, and the three setup
        // calls below see those nulls.
        shimmerLayout = hasViews.internalFindViewById(R.id.shimmerLayout);
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        headerContainer = hasViews.internalFindViewById(R.id.headerContainer);
        textHint = hasViews.internalFindViewById(R.id.textHint);
        contactsRoot = hasViews.internalFindViewById(R.id.contactsRoot);
        // The setup calls come only after all five fields are bound, so each of them can use the
        // views.
        setupBase();
        initSuper();
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The parent's onViewCreated runs first; the notify then calls onViewChanged on this
        // fragment, because init_ registered it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void showXLoading(final int duration) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FacebookContactsFragment_ .super.showXLoading(duration);
            }
        }
        , 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback done, final boolean animated) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FacebookContactsFragment_ .super.hideXLoading(done, animated);
            }
        }
        , 0);
    }

    @Override
    protected void initializeContactList(final List<ContactDTO> list) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FacebookContactsFragment_ .super.initializeContactList(list);
            }
        }
        , 0);
    }

    @Override
    public void showXLoading(final int duration, final float progress) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FacebookContactsFragment_ .super.showXLoading(duration, progress);
            }
        }
        , 0);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FacebookContactsFragment_ .super.hideXLoading();
            }
        }
        , 0);
    }

    /**
     * Example: builder().position(2).build() returns a fragment whose arguments hold "position" =
     * 2, and onCreate copies that into the position field.
     */
    public static FacebookContactsFragment_.FragmentBuilder_ builder() {
        return new FacebookContactsFragment_.FragmentBuilder_();
    }

    @Override
    protected void callBindOnUi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FacebookContactsFragment_.super.callBindOnUi();
            }
        }
        , 0);
    }

    @Override
    protected void fadeInContent(final View view) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FacebookContactsFragment_ .super.fadeInContent(view);
            }
        }
        , 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback done, final boolean animated) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FacebookContactsFragment_ .super.hideFullScreenLoading(done, animated);
            }
        }
        , 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view to search, so every lookup
        // yields null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    protected void resetInviteVM(final ContactDTO model, final ContactInviteFriendButton vm) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FacebookContactsFragment_ .super.resetInviteVM(model, vm);
            }
        }
        , 0);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before the services are looked up; neither step depends on the other.
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        app = XeropanApplication_.getInstance();
        // getActivity() serves as the context for each singleton lookup; it is available here
        // because onCreate runs while the fragment is attached.
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
    }

    @Override
    protected void sendFacebookContactsFetchedUserOption() {
        // The parent's method runs on a BackgroundExecutor worker thread, so the caller is not
        // blocked by whatever the parent does.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    FacebookContactsFragment_ .super.sendFacebookContactsFetchedUserOption();
                } catch (Throwable e) {
                    // A Throwable from the parent is passed to the default uncaught-exception
                    // handler instead of being lost on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void showFullScreenLoading(final int duration, final float progress) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FacebookContactsFragment_ .super.showFullScreenLoading(duration, progress);
            }
        }
        , 0);
    }

    @Override
    protected void updateFollowVM(final ContactDTO model, final ContactInviteFriendButton vm) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FacebookContactsFragment_ .super.updateFollowVM(model, vm);
            }
        }
        , 0);
    }

    @Override
    protected void updateInviteVM(final ContactDTO model, final ContactInviteFriendButton vm) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FacebookContactsFragment_ .super.updateInviteVM(model, vm);
            }
        }
        , 0);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("position")) {
                // If there are no arguments or no "position" key, the field keeps the value it
                // already has.
                position = args_.getInt("position");
            }
        }
    }

    public static class FragmentBuilder_
      extends FragmentBuilder<FacebookContactsFragment_.FragmentBuilder_, FacebookContactsFragment> {


        @Override
        public FacebookContactsFragment build() {
            // Always builds this wrapping subclass, so the wiring above applies, although the
            // declared return type is the parent.
            FacebookContactsFragment_ fragment_ = new FacebookContactsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FacebookContactsFragment_.FragmentBuilder_ position(int position) {
            // Returns the builder so calls can be chained before build().
            args.putInt("position", position);
            return this;
        }

    }

}
