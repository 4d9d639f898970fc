/*
 * Extends LibraryFragment so that its lifecycle fills in dependencies and views, and so that
 * chosen methods run on a set thread. The fetching methods hand the parent call to
 * BackgroundExecutor, while view updates and loading overlays queue the parent call for the main
 * thread through UiThreadExecutor. Order matters: onCreate looks up the singletons through init_,
 * onCreateView keeps the root view, onViewCreated fires the notifier, and onViewChanged then binds
 * views, attaches the catalogue click listener and calls setupBase and init. onDestroyView drops
 * the view references again.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.dto.DailyLessonsDTO;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.modules.tooltip.TooltipManager_;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.shop.view.ProBannerView;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.LibraryButtonView;
import com.application.xeropan.views.PulseLoadingView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Instances come from builder(), whose build() creates this subclass rather than the parent, so
 * callers get the injection and thread switching.
 */
public final class LibraryFragment_
    extends LibraryFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Made the current notifier during onCreate so init_ registers this fragment on it;
     * onViewCreated fires it later.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One bean per class key; putBean overwrites any earlier entry for the same class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Root view from onCreateView; null before it and after onDestroyView.
     */
    private View contentView_;

    public static LibraryFragment_.FragmentBuilder_ builder() {
        return new LibraryFragment_.FragmentBuilder_();
    }

    @Override
    protected void addTimeInLessonsCallback() {
        // Queues the parent call on the main thread with zero delay and an empty id, so the caller
        // does not wait for it to finish.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LibraryFragment_ .super.addTimeInLessonsCallback();
            }
        }, 0L);
    }

    @Override
    protected void fetchPage(final int page) {
        // Runs the parent call on a background thread with zero delay, so fetchPage returns to its
        // caller at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    LibraryFragment_ .super.fetchPage(page);
                } catch (final Throwable ae) {
                    // Any failure from the parent, runtime errors included, goes to the default
                    // uncaught-exception handler for this thread instead of being lost inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ae);
                }
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // The unchecked cast holds as long as putBean stored the value under its own class; a
        // class never registered yields null.
        return ((T) beans_.get(beanClass));
    }

    @Override
    protected void getDailyLessons() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    LibraryFragment_ .super.getDailyLessons();
                } catch (final Throwable ae) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ae);
                }
            }
        });
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LibraryFragment_ .super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }
        }, 0L);
    }

    @Override
    protected void hideRemainingTimeUntilBlockContainer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LibraryFragment_ .super.hideRemainingTimeUntilBlockContainer();
            }
        }, 0L);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // With no root view, before onCreateView or after onDestroyView, every lookup returns null
        // instead of throwing.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    void reFetchLesson(final int lessonId) {
        // Same background pattern as fetchPage: the parent reFetchLesson runs off the main thread
        // and failures reach the uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    LibraryFragment_ .super.reFetchLesson(lessonId);
                } catch (final Throwable ae) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ae);
                }
            }
        });
    }

    @Override
    public void refreshDailyLessons(final boolean forceRefresh) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    LibraryFragment_ .super.refreshDailyLessons(forceRefresh);
                } catch (final Throwable ae) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ae);
                }
            }
        });
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LibraryFragment_ .super.showFullScreenLoading(fadeInDuration, alpha);
            }
        }, 0L);
    }

    @Override
    protected void updateDailyLessonAdapter(final DailyLessonsDTO dailyLessonsDTO) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LibraryFragment_ .super.updateDailyLessonAdapter(dailyLessonsDTO);
            }
        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LibraryFragment_ .super.hideXLoading(doneCallback);
            }
        }, 0L);
    }

    /**
     * Injects the dependencies before the fragment itself is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved and restored around injection so that the listener
        // registration in init_ goes to this fragment's own notifier and the global one is left as
        // it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the parent's onCreate can already use app and
        // the manager fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent gets the first chance to supply a view; only if it returns null is
        // fragment_library inflated, using the container for layout params but not attached to it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_library, container, false);
        }
        return contentView_;
    }

    /**
     * Releases the injected view references.
     */
    @Override
    public void onDestroyView() {
        // The parent runs first while the views are still set; afterwards every bound view field
        // is cleared so the fragment does not keep the old view tree.
        super.onDestroyView();
        contentView_ = null;
        weeklyLessonRecycleView = null;
        expressionLearnerButton = null;
        teachBotButton = null;
        grammarButton = null;
        weeklyLessonsSectionTitle = null;
        fullCatalogueButton = null;
        fullCatalogueText = null;
        fullCatalogueIcon = null;
        fullCatalogueLoading = null;
        proBanner = null;
        notchContainer = null;
        buttonContainer = null;
        remainingTimeUntilBlockContainer = null;
        remainingTimeUntilBlock = null;
        timerProgressBar = null;
        weeklyLessonsContainer = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById, so an id absent from the layout leaves
        // its field null; the casts assume the layout uses these view types.
        weeklyLessonRecycleView = ((RecyclerView) hasViews.internalFindViewById(R.id.weeklyLessonRecycleView));
        expressionLearnerButton = ((LibraryButtonView) hasViews.internalFindViewById(R.id.expressionLearnerButton));
        teachBotButton = ((LibraryButtonView) hasViews.internalFindViewById(R.id.teachBotButton));
        grammarButton = ((LibraryButtonView) hasViews.internalFindViewById(R.id.grammarButton));
        weeklyLessonsSectionTitle = ((TextView) hasViews.internalFindViewById(R.id.weeklyLessonsSectionTitle));
        fullCatalogueButton = ((LinearLayout) hasViews.internalFindViewById(R.id.fullCatalogueButton));
        fullCatalogueText = ((TextView) hasViews.internalFindViewById(R.id.fullCatalogueText));
        fullCatalogueIcon = ((ImageView) hasViews.internalFindViewById(R.id.fullCatalogueIcon));
        fullCatalogueLoading = ((CircularProgressView) hasViews.internalFindViewById(R.id.fullCatalogueLoading));
        proBanner = ((ProBannerView) hasViews.internalFindViewById(R.id.proBanner));
        notchContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.notchContainer));
        buttonContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.buttonContainer));
        remainingTimeUntilBlockContainer = ((CardView) hasViews.internalFindViewById(R.id.remainingTimeUntilBlockContainer));
        remainingTimeUntilBlock = ((TextView) hasViews.internalFindViewById(R.id.remainingTimeUntilBlock));
        timerProgressBar = ((CircularProgressView) hasViews.internalFindViewById(R.id.timerProgressBar));
        weeklyLessonsContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.weeklyLessonsContainer));
        {
            // The click listener is attached only when the layout contains the button.
            View view = this.fullCatalogueButton;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LibraryFragment_.this.fullCatalogueClick();
                    }
                });
            }
        }
        // Runs after every view field above is bound, so setupBase and then init can use them.
        setupBase();
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come after super.onViewCreated; it calls onViewChanged on this fragment, which
        // reads views from contentView_ set by onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier that onCreate installed, which is onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // app comes from the application singleton; each manager comes from its getInstance_ with
        // the hosting activity as context.
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        tooltipManager = TooltipManager_.getInstance_(getActivity());
        salesFlowManager = SalesFlowManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        lessonManager = LessonManager_.getInstance_(getActivity());
    }

    @Override
    public void showXLoading(final int fadeInDuration) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LibraryFragment_ .super.showXLoading(fadeInDuration);
            }
        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LibraryFragment_ .super.hideXLoading(doneCallback, callbackOnEnd);
            }
        }, 0L);
    }

    /**
     * Each overload is wrapped on its own, so every form of showXLoading and hideXLoading queues
     * its parent call for the main thread.
     */
    @Override
    public void showXLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LibraryFragment_ .super.showXLoading(fadeInDuration, alpha);
            }
        }, 0L);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LibraryFragment_ .super.hideXLoading();
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, LibraryFragment>
    {


        /**
         * The argument bundle collected by the builder is set on the new fragment before it is
         * returned.
         */
        @Override
        public LibraryFragment build() {
            LibraryFragment_ fragment_ = new LibraryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
