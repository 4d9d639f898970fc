/*
 * Extends UXProfileResultFragment to supply its collaborators, read its two boolean arguments,
 * bind its views by id and move chosen methods onto the main thread or a background executor.
 * onCreate installs this instance's OnViewChangedNotifier, runs init_ to register as listener,
 * read arguments and fetch singletons, then calls super and restores the previous notifier.
 * onCreateView returns the superclass view or inflates the layout, and onViewCreated fires the
 * notifier, so onViewChanged looks up views, hooks the profile image click and then runs setupBase
 * and init. onDestroyView clears every view field, and FragmentBuilder_ writes the argument bundle
 * that injectFragmentArguments_ later reads back.
 */
package com.application.xeropan.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.models.ProfileFragmentVM;
import com.application.xeropan.models.UpdateProfileImageRequest;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.UxProfileImage;
import com.application.xeropan.views.UxProgressChangeView;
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

public final class UXProfileResultFragment_ extends UXProfileResultFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys repeat as literals in injectFragmentArguments_ and FragmentBuilder_, so a rename
     * must change all three places.
     */
    public static final String FOR_LESSON_RESULT_ARG = "forLessonResult";
    public static final String IS_FRIEND_PROFILE_ARG = "isFriendProfile";
    /**
     * Owned by this instance; it holds the listener registered in init_ and calls onViewChanged
     * once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; internalFindViewById searches only inside it, so lookups give
     * null before inflation and after onDestroyView.
     */
    private View contentView_;
    /**
     * At most one bean per class key; a later putBean for the same class replaces the earlier
     * value.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public UXProfileResultFragment_() {
    }

    /**
     * Runs before super.onCreate, so the superclass already sees the arguments and services when
     * its onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        sessionManager = SessionManager_.getInstance_(getActivity());
    }

    /**
     * A null bundle or a missing key leaves the field at its current value instead of forcing
     * false.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("isFriendProfile")) {
                isFriendProfile = args.getBoolean("isFriendProfile");
            }
            if (args.containsKey("forLessonResult")) {
                forLessonResult = args.getBoolean("forLessonResult");
            }
        }
    }

    @Override
    public void hideXLoading(final com.application.xeropan.views.PulseLoadingView.DoneCallback doneCallback) {
        // Posts the superclass call through UiThreadExecutor with zero delay, so the loading view
        // is changed on the main thread whatever thread calls this.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                UXProfileResultFragment_ .super.hideXLoading(doneCallback);
            }


        }, 0);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps the shared static notifier so the registration in init_ goes to this fragment's
        // notifier, then puts the old one back so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins; otherwise the layout is inflated without
        // attaching, because the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_ux_profile_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Super runs first so it can still use the views; clearing the fields afterwards lets the
        // destroyed hierarchy be freed while the fragment object stays alive.
        super.onDestroyView();
        contentView_ = null;
        nameTextView = null;
        editIcon = null;
        nameClickTrap = null;
        namePlaceHolder = null;
        weeklyContestWinnerLabel = null;
        infoIconContainer = null;
        root = null;
        contentRoot = null;
        shimmerLayout = null;
        progressBar = null;
        currentXP = null;
        profileImage = null;
        proLabel = null;
        lessonResultProgressBar = null;
        lightDivider = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup gives null if the id is absent from the inflated layout; namePlaceHolder and
        // lightDivider stay plain Views with no cast.
        nameTextView = ((TextView) hasViews.internalFindViewById(R.id.nameTextView));
        editIcon = ((ImageView) hasViews.internalFindViewById(R.id.editIcon));
        nameClickTrap = ((FrameLayout) hasViews.internalFindViewById(R.id.nameClickTrap));
        namePlaceHolder = hasViews.internalFindViewById(R.id.namePlaceHolder);
        weeklyContestWinnerLabel = ((TextView) hasViews.internalFindViewById(R.id.weeklyContestWinnerLabel));
        infoIconContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.infoIconContainer));
        root = ((FrameLayout) hasViews.internalFindViewById(R.id.root));
        contentRoot = ((ConstraintLayout) hasViews.internalFindViewById(R.id.contentRoot));
        shimmerLayout = ((ShimmerFrameLayout) hasViews.internalFindViewById(R.id.shimmerLayout));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        currentXP = ((TextView) hasViews.internalFindViewById(R.id.currentXP));
        profileImage = ((UxProfileImage) hasViews.internalFindViewById(R.id.profileImage));
        proLabel = ((LinearLayout) hasViews.internalFindViewById(R.id.proLabel));
        lessonResultProgressBar = ((UxProgressChangeView) hasViews.internalFindViewById(R.id.lessonResultProgressBar));
        lightDivider = hasViews.internalFindViewById(R.id.lightDivider);
        // The tap handler is attached only when the image exists, so a layout without profileImage
        // offers no image dialog.
        View view_profileImage = profileImage;
        if (view_profileImage!= null) {
            view_profileImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UXProfileResultFragment_ .this.showUpdateProfileImageDialog();
                }

            }
            );
        }
        // These run after all view fields are assigned, so both can rely on the views found above.
        setupBase();
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super means onViewChanged and init run once the superclass has finished
        // its own view setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void showXLoading(final int fadeInDuration) {
        // Same main-thread routing as hideXLoading; fadeInDuration is captured as final for the
        // posted task.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                UXProfileResultFragment_ .super.showXLoading(fadeInDuration);
            }


        }, 0);

    }

    @Override
    public void hideXLoading(final com.application.xeropan.views.PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                UXProfileResultFragment_ .super.hideXLoading(doneCallback, callbackOnEnd);
            }


        }, 0);

    }

    @Override
    public void showXLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                UXProfileResultFragment_ .super.showXLoading(fadeInDuration, alpha);
            }


        }, 0);

    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                UXProfileResultFragment_ .super.hideXLoading();
            }


        }, 0);

    }

    /**
     * Usage: builder().forLessonResult(true).isFriendProfile(false).build() yields a configured
     * instance.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    void animateProgressBar(final int beforeProgressPercent, final int currentProgressPercent) {
        // Both percentages are captured and the animation runs later on the main thread, so
        // callers on worker threads can start it.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                UXProfileResultFragment_ .super.animateProgressBar(beforeProgressPercent, currentProgressPercent);
            }


        }, 0);

    }

    @Override
    public void bind(final ProfileFragmentVM vm, final boolean isHintMessage, final boolean forRefresh) {
        // Binding always touches views, so it is posted to the main thread with the three
        // arguments captured.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                UXProfileResultFragment_ .super.bind(vm, isHintMessage, forRefresh);
            }


        }, 0);

    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> key) {
        // Gives null for a class never stored; the unchecked cast holds because putBean ties each
        // key's type to its value.
        return (T) beans_.get(key);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                UXProfileResultFragment_ .super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }


        }, 0);

    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View contentView = this.contentView_;
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    protected void setDefaultProfileImage() {
        // Runs the superclass method on a background thread; any Throwable is passed to the
        // default uncaught-exception handler rather than being lost.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    UXProfileResultFragment_ .super.setDefaultProfileImage();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        });

    }

    @Override
    protected void setFromCamera(final Bitmap bitmap) {
        // The bitmap is captured and handled off the main thread, with failures reported the same
        // way as setDefaultProfileImage.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    UXProfileResultFragment_ .super.setFromCamera(bitmap);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        });

    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                UXProfileResultFragment_ .super.showFullScreenLoading(fadeInDuration, alpha);
            }


        }, 0);

    }

    @Override
    public void startShimming() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                UXProfileResultFragment_ .super.startShimming();
            }


        }, 0);

    }

    @Override
    public void stopShimming() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                UXProfileResultFragment_ .super.stopShimming();
            }


        }, 0);

    }

    @Override
    public void updateProfileImage(final UpdateProfileImageRequest profileImageRequest) {
        // The request is sent from a background thread; updateProfileImageOnUI is routed back to
        // the main thread, which lets results reach the views.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    UXProfileResultFragment_ .super.updateProfileImage(profileImageRequest);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        });

    }

    @Override
    protected void updateProfileImageOnUI(final ProfileDTO profileDTO) {
        // The DTO is captured and applied to the views on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                UXProfileResultFragment_ .super.updateProfileImageOnUI(profileDTO);
            }


        }, 0);

    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, UXProfileResultFragment> {


        /**
         * Builds this subclass rather than the base class, so the injection and view binding above
         * take effect; the builder's args become the fragment arguments.
         */
        public UXProfileResultFragment build() {
            UXProfileResultFragment_ fragment_ = new UXProfileResultFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Calling this again overwrites the earlier value under the same key.
         */
        public FragmentBuilder_ forLessonResult(boolean forLessonResult) {
            args.putBoolean("forLessonResult", forLessonResult);
            return this;
        }

        public FragmentBuilder_ isFriendProfile(boolean isFriendProfile) {
            args.putBoolean("isFriendProfile", isFriendProfile);
            return this;
        }

    }

}
