/*
 * Extends LocaleContactsFragment to inject its helpers, its fragment argument and its views, and
 * to move selected superclass methods onto the main thread or a background thread. onCreate swaps
 * in this fragment's own view-changed notifier while init_ registers the fragment, fetches the
 * singleton helpers and reads the position argument, then restores the previous notifier. After
 * onViewCreated that notifier calls onViewChanged, which looks up views inside contentView_ and
 * then runs setupBase, initSuper and init in that order. Overrides that touch the UI re-invoke the
 * superclass method through UiThreadExecutor, and fetchContacts runs it through
 * BackgroundExecutor. FragmentBuilder_ creates instances and stores the position in their
 * arguments bundle.
 */
package com.application.xeropan.invite.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

import org.jdeferred.Deferred;

public final class LocaleContactsFragment_ extends LocaleContactsFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Bundle key for the int position; FragmentBuilder_.position writes it and
     * injectFragmentArguments_ reads it back.
     */
    public static final String POSITION_ARG = "position";

    /**
     * Root view from onCreateView; internalFindViewById searches only inside it, and onDestroyView
     * clears it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Holds at most one instance per class key; putBean replaces any earlier entry for the same
     * class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this fragment with whichever notifier is current, so this fragment's
        // notifier must be swapped in first; the returned previous notifier is restored afterwards
        // so later registrations elsewhere go to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the helpers and position are already set when the
        // superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; only when it returns null is fragment_base_contacts
        // inflated, with attachToRoot false so the container attaches it itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_base_contacts, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged, so the superclass onViewCreated runs before the view fields
        // are bound and before setupBase, initSuper and init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references to the destroyed view hierarchy; the next onViewChanged assigns
        // them again.
        contentView_ = null;
        shimmerLayout = null;
        recyclerView = null;
        headerContainer = null;
        textHint = null;
        contactsRoot = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup gives null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public void showXLoading(final int fadingTime) {
        // The superclass method is run on the main thread, so callers on any thread may use this
        // method.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The qualified super call is needed inside the anonymous Runnable; a plain call
                // would reach this override again and post itself without end.
                LocaleContactsFragment_.super.showXLoading(fadingTime);
            }
        }, 0L);
    }

    @Override
    public void showXLoading(final int fadingTime, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LocaleContactsFragment_.super.showXLoading(fadingTime, alpha);
            }
        }, 0L);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LocaleContactsFragment_.super.hideXLoading();
            }
        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LocaleContactsFragment_.super.hideXLoading(doneCallback);
            }
        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean clearAnimation) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LocaleContactsFragment_.super.hideXLoading(doneCallback, clearAnimation);
            }
        }, 0L);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean clearAnimation) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LocaleContactsFragment_.super.hideFullScreenLoading(doneCallback, clearAnimation);
            }
        }, 0L);
    }

    @Override
    public void showFullScreenLoading(final int fadingTime, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LocaleContactsFragment_.super.showFullScreenLoading(fadingTime, alpha);
            }
        }, 0L);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> classType) {
        // Gives null when nothing was stored for the class; the unchecked cast relies on putBean
        // having stored an instance of that type.
        return (T) beans_.get(classType);
    }

    @Override
    public <T> void putBean(Class<T> classType, T instance) {
        beans_.put(classType, instance);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field gets null if its id is not found under contentView_.
        shimmerLayout = hasViews.internalFindViewById(R.id.shimmerLayout);
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        headerContainer = hasViews.internalFindViewById(R.id.headerContainer);
        textHint = hasViews.internalFindViewById(R.id.textHint);
        contactsRoot = hasViews.internalFindViewById(R.id.contactsRoot);
        // These three run only after all five view fields are assigned, so they can use them.
        setupBase();
        initSuper();
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(POSITION_ARG)) {
                // If the key is absent, position keeps whatever value the field already had.
                position = args_.getInt(POSITION_ARG);
            }
        }
    }

    @Override
    protected void initializeContactList(final List<ContactDTO> models) {
        // Overload for a plain contact list; the UploadedContactsDTO overload below is posted to
        // the main thread the same way.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LocaleContactsFragment_.super.initializeContactList(models);
            }
        }, 0L);
    }

    @Override
    public void fetchContacts(final boolean refresh, final boolean cleanSync, final Deferred pageLoadingDeferred) {
        // The superclass fetch runs on a background thread with no delay; this call returns before
        // it finishes, and completion is left to pageLoadingDeferred and the superclass code.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocaleContactsFragment_.super.fetchContacts(refresh, cleanSync, pageLoadingDeferred);
                } catch (Throwable e) {
                    // Any throwable from the fetch is handed to the default uncaught-exception
                    // handler together with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void updateFollowVM(final ContactDTO model, final ContactInviteFriendButton button) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LocaleContactsFragment_.super.updateFollowVM(model, button);
            }
        }, 0L);
    }

    @Override
    protected void updateInviteVM(final ContactDTO model, final ContactInviteFriendButton button) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LocaleContactsFragment_.super.updateInviteVM(model, button);
            }
        }, 0L);
    }

    @Override
    protected void resetInviteVM(final ContactDTO model, final ContactInviteFriendButton button) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LocaleContactsFragment_.super.resetInviteVM(model, button);
            }
        }, 0L);
    }

    @Override
    protected void fadeInContent(final View v) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LocaleContactsFragment_.super.fadeInContent(v);
            }
        }, 0L);
    }

    @Override
    protected void initializeContactList(final UploadedContactsDTO model) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LocaleContactsFragment_.super.initializeContactList(model);
            }
        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, LocaleContactsFragment> {

        @Override
        public LocaleContactsFragment build() {
            LocaleContactsFragment_ fragment_ = new LocaleContactsFragment_();
            // args holds every value set through the builder, so build after calling position.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * For example, builder().position(2).build() gives a fragment whose arguments hold
         * position 2, which onCreate copies into the position field.
         */
        public FragmentBuilder_ position(int position) {
            args.putInt(LocaleContactsFragment_.POSITION_ARG, position);
            return this;
        }
    }
}
