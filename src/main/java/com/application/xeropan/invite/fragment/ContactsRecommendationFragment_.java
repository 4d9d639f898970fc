/*
 * Subclass of ContactsRecommendationFragment that supplies the injected fields, view lookup,
 * argument reading and main-thread dispatch its parent's annotations ask for. onCreate fills the
 * injected fields and reads the position argument while this instance's notifier is installed.
 * onCreateView inflates fragment_base_contacts when the parent returns no view, and onViewCreated
 * fires onViewChanged. onViewChanged binds the view fields and then calls setupBase, initSuper and
 * init in that order. The loading, list and button-update overrides each post the parent's method
 * to the main thread, and a builder creates instances with the position stored in their argument
 * Bundle.
 */
package com.application.xeropan.invite.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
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

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactsRecommendationFragment_
    extends ContactsRecommendationFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle key that the builder writes the position under and injectFragmentArguments_ reads it
     * from.
     */
    public static final String POSITION_ARG = "position";
    /**
     * Per-instance notifier: onCreate installs it so the registration in init_ attaches to this
     * fragment, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view used by internalFindViewById; null before onCreateView and after onDestroyView.
     */
    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is currently installed, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before the parent's onCreate runs, so position is already set when it
        // runs.
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        app = XeropanApplication_.getInstance();
        // These helpers are obtained with getActivity() as context, so init_ depends on the
        // fragment already being attached, as it is during onCreate.
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent wins; inflating with attachToRoot false leaves it to the
        // fragment manager to add the view to container.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_base_contacts, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing the notifier here binds the view fields and runs init right after the view
        // exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved and restored after super.onCreate, so registration is
        // scoped to this instance's creation and does not affect components created afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onDestroyView() {
        // Dropping the view references after the parent's teardown lets the old view tree be
        // released; the next onCreateView and onViewChanged bind them again.
        super.onDestroyView();
        contentView_ = null;
        shimmerLayout = null;
        recyclerView = null;
        headerContainer = null;
        textHint = null;
        contactsRoot = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id is looked up under contentView_; an id not found there leaves its field null.
        shimmerLayout = hasViews.internalFindViewById(R.id.shimmerLayout);
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        headerContainer = hasViews.internalFindViewById(R.id.headerContainer);
        textHint = hasViews.internalFindViewById(R.id.textHint);
        contactsRoot = hasViews.internalFindViewById(R.id.contactsRoot);
        // setupBase and initSuper run before init, so whatever they prepare is in place when init
        // calls startLoading.
        setupBase();
        initSuper();
        init();
    }

    public static ContactsRecommendationFragment_.FragmentBuilder_ builder() {
        return new ContactsRecommendationFragment_.FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of failing when called before onCreateView or after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public void showXLoading(final int alpha) {
        // The parent method runs inside a task posted to the main thread with no delay, so callers
        // on any thread can use it; alpha is captured as a final local for the Runnable.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactsRecommendationFragment_.super.showXLoading(alpha);
            }
        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback) {
        // Same main-thread dispatch; doneCallback is passed to the parent unchanged inside the
        // posted task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactsRecommendationFragment_.super.hideXLoading(doneCallback);
            }
        }, 0L);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactsRecommendationFragment_.super.hideXLoading();
            }
        }, 0L);
    }

    @Override
    protected void initializeContactList(final List<ContactDTO> inviteableContacts) {
        // fetchData calls this from a jdeferred done callback, which runs on whatever thread
        // resolves the promise, so the list binding is moved to the main thread here.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactsRecommendationFragment_.super.initializeContactList(inviteableContacts);
            }
        }, 0L);
    }

    @Override
    protected void initializeContactList(final UploadedContactsDTO contacts) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactsRecommendationFragment_.super.initializeContactList(contacts);
            }
        }, 0L);
    }

    @Override
    protected void updateFollowVM(final ContactDTO contactDTO, final com.application.xeropan.invite.view.ContactInviteFriendButton btn) {
        // Button updates are posted the same way; contactDTO and btn are captured references, so
        // the button changes when the task runs, not at the moment of the call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactsRecommendationFragment_.super.updateFollowVM(contactDTO, btn);
            }
        }, 0L);
    }

    @Override
    protected void updateInviteVM(final ContactDTO contactDTO, final com.application.xeropan.invite.view.ContactInviteFriendButton btn) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactsRecommendationFragment_.super.updateInviteVM(contactDTO, btn);
            }
        }, 0L);
    }

    @Override
    protected void resetInviteVM(final ContactDTO contactDTO, final com.application.xeropan.invite.view.ContactInviteFriendButton btn) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactsRecommendationFragment_.super.resetInviteVM(contactDTO, btn);
            }
        }, 0L);
    }

    @Override
    protected void fadeInContent(final View view) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactsRecommendationFragment_.super.fadeInContent(view);
            }
        }, 0L);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean includingTitle) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactsRecommendationFragment_.super.hideFullScreenLoading(doneCallback, includingTitle);
            }
        }, 0L);
    }

    @Override
    public void showXLoading(final int alpha, final float radius) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactsRecommendationFragment_.super.showXLoading(alpha, radius);
            }
        }, 0L);
    }

    @Override
    public void showFullScreenLoading(final int alpha, final float radius) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactsRecommendationFragment_.super.showFullScreenLoading(alpha, radius);
            }
        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean includingTitle) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactsRecommendationFragment_.super.hideXLoading(doneCallback, includingTitle);
            }
        }, 0L);
    }

    /**
     * Bean cache keyed by class for BeanHolder; getBean returns null for a class never put, and a
     * second putBean for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    @SuppressWarnings("unchecked")
    public <T_ extends Object> T_ getBean(Class<T_> clazz) {
        // The unchecked cast holds for anything stored through putBean, whose signature ties each
        // value to its class key.
        return ((T_) beans_.get(clazz));
    }

    @Override
    public <T_ extends Object> void putBean(Class<T_> clazz, T_ bean) {
        beans_.put(clazz, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = this.getArguments();
        // With no arguments, or no position key, position keeps its current value.
        if (args_!= null) {
            if (args_.containsKey(POSITION_ARG)) {
                position = args_.getInt(POSITION_ARG);
            }
        }
    }

    /**
     * Fluent builder; args is the Bundle held by the base FragmentBuilder.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ContactsRecommendationFragment_.FragmentBuilder_, ContactsRecommendationFragment>
    {


        @Override
        public ContactsRecommendationFragment build() {
            ContactsRecommendationFragment_ fragment_ = new ContactsRecommendationFragment_();
            // The builder's Bundle becomes the fragment's arguments, which init_ reads through
            // injectFragmentArguments_.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores step under POSITION_ARG; for example, position(2) gives the built fragment
         * position 2 after its onCreate.
         */
        public ContactsRecommendationFragment_.FragmentBuilder_ position(int step) {
            args.putInt(POSITION_ARG, step);
            return this;
        }

    }

}
