/*
 * Supplies GoogleContactsFragment with its managers, its "position" argument and its views, and
 * moves selected calls onto the right thread. onCreate runs init_ while this fragment's own
 * view-change notifier is current, so the listener registration in init_ lands on it. onCreateView
 * keeps the content view. onViewCreated then fires that notifier, and onViewChanged looks up the
 * views and calls setupBase, initSuper and init in that order. Most UI overrides are posted to the
 * main thread, and sendGoogleContactsFetchedUserOption runs on a background executor.
 * FragmentBuilder_ creates instances whose arguments carry the position.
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
import com.application.xeropan.utils.GoogleContactsManager_;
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

public final class GoogleContactsFragment_ extends GoogleContactsFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Key under which FragmentBuilder_.position stores the value and injectFragmentArguments_
     * reads it back.
     */
    public static final String POSITION_ARG = "position";
    /**
     * Made current only during onCreate and triggered in onViewCreated, so onViewChanged binds
     * views once the content view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root returned by onCreateView. internalFindViewById searches only this view, and
     * onDestroyView clears it, so lookups return null outside the view's lifetime.
     */
    private View contentView_;
    /**
     * Holds one object per class key for putBean and getBean; a second put for the same class
     * replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * Runs from onCreate before super.onCreate, so the managers and the position are already set
     * when the parent's onCreate runs. The listener is registered on whichever notifier is
     * current, and onCreate has just made that onViewChangedNotifier_.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        contactsManager = GoogleContactsManager_.getInstance_(getActivity());
    }

    /**
     * position keeps its existing value when there are no arguments or no "position" key; with
     * builder().position(2).build() it becomes 2 here.
     */
    private void injectFragmentArguments_() {
        Bundle args = this.getArguments();
        if (args != null) {
            if (args.containsKey(POSITION_ARG)) {
                position = args.getInt(POSITION_ARG);
            }
        }
    }

    @Override
    protected void sendGoogleContactsFetchedUserOption() {
        // The parent's method runs on a background executor, so this override returns to its
        // caller without waiting for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GoogleContactsFragment_.super.sendGoogleContactsFetchedUserOption();
                } catch (Throwable e) {
                    // A throwable from the parent's method goes to the default uncaught-exception
                    // handler, with the worker thread as the thread, instead of staying inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback) {
        // Posted to the main thread with no delay. The other UI overrides below use the same
        // pattern, so a caller on any thread can reach view code.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GoogleContactsFragment_.super.hideXLoading(doneCallback);
            }
        }, 0L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so views created later register
        // with it and not with this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    protected void initializeContactList(final UploadedContactsDTO contacts) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GoogleContactsFragment_.super.initializeContactList(contacts);
            }
        }, 0L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the parent returns no view, fragment_base_contacts is inflated without attaching it,
        // and container only supplies the layout parameters.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_base_contacts, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view fields are cleared after the parent's teardown, so no view references remain
        // until the next onCreateView.
        contentView_ = null;
        shimmerLayout = null;
        recyclerView = null;
        headerContainer = null;
        textHint = null;
        contactsRoot = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout gives null here, because internalFindViewById returns
        // whatever findViewById finds.
        shimmerLayout = (ShimmerFrameLayout) hasViews.internalFindViewById(R.id.shimmerLayout);
        recyclerView = (FastScrollRecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        headerContainer = (FrameLayout) hasViews.internalFindViewById(R.id.headerContainer);
        textHint = (TextView) hasViews.internalFindViewById(R.id.textHint);
        contactsRoot = (ConstraintLayout) hasViews.internalFindViewById(R.id.contactsRoot);
        // The three init steps run only after all five fields above are assigned, so they can use
        // every bound view.
        setupBase();
        initSuper();
        init();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super.onViewCreated. contentView_ is already set at this point, so the
        // lookups in onViewChanged search the real layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void showXLoading(final int fadeInDuration) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GoogleContactsFragment_.super.showXLoading(fadeInDuration);
            }
        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GoogleContactsFragment_.super.hideXLoading(doneCallback, callbackOnEnd);
            }
        }, 0L);
    }

    @Override
    protected void initializeContactList(final List<ContactDTO> allContacts) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GoogleContactsFragment_.super.initializeContactList(allContacts);
            }
        }, 0L);
    }

    @Override
    public void showXLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GoogleContactsFragment_.super.showXLoading(fadeInDuration, alpha);
            }
        }, 0L);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GoogleContactsFragment_.super.hideXLoading();
            }
        }, 0L);
    }

    /**
     * Entry point for creating the fragment with arguments, for example
     * builder().position(1).build().
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    protected void fadeInContent(final View view) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GoogleContactsFragment_.super.fadeInContent(view);
            }
        }, 0L);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast of the stored object; returns null when nothing was put for key.
        return (T) beans_.get(key);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GoogleContactsFragment_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }
        }, 0L);
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GoogleContactsFragment_.super.showFullScreenLoading(fadeInDuration, alpha);
            }
        }, 0L);
    }

    @Override
    protected void updateFollowVM(final ContactDTO model, final ContactInviteFriendButton actionButton) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GoogleContactsFragment_.super.updateFollowVM(model, actionButton);
            }
        }, 0L);
    }

    @Override
    protected void updateInviteVM(final ContactDTO model, final ContactInviteFriendButton actionButton) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GoogleContactsFragment_.super.updateInviteVM(model, actionButton);
            }
        }, 0L);
    }

    @Override
    public <T extends View>T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root to search, so null is
        // returned.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    protected void resetInviteVM(final ContactDTO model, final ContactInviteFriendButton actionButton) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GoogleContactsFragment_.super.resetInviteVM(model, actionButton);
            }
        }, 0L);
    }

    /**
     * Collects arguments in the args bundle of FragmentBuilder, and build passes them to a new
     * instance.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, GoogleContactsFragment> {

        @Override
        public GoogleContactsFragment build() {
            // Creates the subclass rather than GoogleContactsFragment, so the injection, view
            // binding and thread routing above apply.
            GoogleContactsFragment_ fragment_ = new GoogleContactsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ position(int position) {
            args.putInt(POSITION_ARG, position);
            return this;
        }

    }

}
