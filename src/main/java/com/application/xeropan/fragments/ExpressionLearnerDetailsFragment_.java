/*
 * Subclass of ExpressionLearnerDetailsFragment that supplies its services, arguments and views,
 * and moves selected calls onto worker or UI threads through the AndroidAnnotations runtime.
 * onCreate makes this fragment's notifier current, fills the singleton services and reads the
 * argument Bundle. onCreateView inflates the details layout when the parent class returns no view.
 * onViewCreated then fires onViewChanged, which binds the four views and runs setupBase and then
 * init. Loading, error and lesson-display overrides post the parent method to the UI thread, the
 * two expression-test fetches run the parent method on a background executor, and FragmentBuilder_
 * writes the Bundle that injectFragmentArguments_ reads back under the same keys.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.ExpressionLearnerTab;
import com.application.xeropan.models.enums.ExpressionLearnerType;
import com.application.xeropan.modules.LessonManager_;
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

public final class ExpressionLearnerDetailsFragment_
    extends ExpressionLearnerDetailsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them; renaming only one side leaves the matching field unset.
     */
    public final static String TAB_TYPE_ARG = "tabType";
    public final static String SELECTED_TAB_ARG = "selectedTab";
    public final static String CATEGORY_ID_ARG = "categoryId";
    public final static String TITLE_ARG = "title";
    /**
     * Root view returned by onCreateView; internalFindViewById searches only inside it, so it is
     * null before the view is created and after onDestroyView.
     */
    private View contentView_;
    /**
     * Kept per instance so onCreate can make it the current notifier while this fragment registers
     * itself as its listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored by class through putBean; getBean returns null for a class that was never put,
     * and its unchecked cast relies on the stored object matching its key class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * Entry point for creating the fragment with arguments, e.g.
     * builder().tabType(t).categoryId(5).build().
     */
    public static ExpressionLearnerDetailsFragment_.FragmentBuilder_ builder() {
        return new ExpressionLearnerDetailsFragment_.FragmentBuilder_();
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view takes precedence; the details layout is inflated only when the parent
        // yields null, with attachToRoot false because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_expression_learner_details, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent so its view setup is done first; it triggers onViewChanged, which
        // binds the views and calls setupBase and then init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        // Drops the view references so the fragment does not hold the destroyed hierarchy;
        // onViewChanged assigns them again when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        expressionLearnerHeader = null;
        expressionViewPager = null;
        expressionTabBar = null;
        startLessonButton = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap brackets init_ so that registerOnViewChangedListener attaches this
        // fragment to its own notifier, and the previous notifier is restored afterwards. init_
        // runs before super.onCreate, so the parent's onCreate already sees the arguments and
        // services.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Services come from singleton accessors given the hosting activity, so this relies on
        // getActivity() returning the host during onCreate.
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        lessonManager = LessonManager_.getInstance_(getActivity());
    }

    @Override
    public<T extends View >T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null for an id that is not in the inflated layout; setupBase and init
        // run only after all four fields have been assigned.
        expressionLearnerHeader = hasViews.internalFindViewById(R.id.expressionLearnerHeader);
        expressionViewPager = hasViews.internalFindViewById(R.id.expressionViewPager);
        expressionTabBar = hasViews.internalFindViewById(R.id.expressionTabBar);
        startLessonButton = hasViews.internalFindViewById(R.id.startLessonButton);
        setupBase();
        init();
    }

    private void injectFragmentArguments_() {
        // A key missing from the Bundle leaves its field at the current value, and a null Bundle
        // skips all four; for example, a builder that set only title leaves tabType, selectedTab
        // and categoryId unchanged.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(TAB_TYPE_ARG)) {
                tabType = ((ExpressionLearnerType) args.getSerializable(TAB_TYPE_ARG));
            }
            if (args.containsKey(SELECTED_TAB_ARG)) {
                selectedTab = ((ExpressionLearnerTab) args.getSerializable(SELECTED_TAB_ARG));
            }
            if (args.containsKey(CATEGORY_ID_ARG)) {
                // Stored as a Serializable Integer, so this is null if the builder was given null.
                categoryId = ((Integer) args.getSerializable(CATEGORY_ID_ARG));
            }
            if (args.containsKey(TITLE_ARG)) {
                title = args.getString(TITLE_ARG);
            }
        }
    }

    @Override
    protected void getExpressionTest() {
        // Runs the parent's fetch off the main thread; any Throwable is passed to the default
        // uncaught exception handler so it is not silently lost on the executor thread.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ExpressionLearnerDetailsFragment_.super.getExpressionTest();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        };
        BackgroundExecutor.execute(task_);
    }

    @Override
    protected void getExpressionTestByCategory() {
        // Same background dispatch as getExpressionTest, here for the category-filtered fetch.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ExpressionLearnerDetailsFragment_.super.getExpressionTestByCategory();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        };
        BackgroundExecutor.execute(task_);
    }

    @Override
    void handleError(final RetrofitError error, final SimpleSuccessCallback retryCallback) {
        // Posts the parent's handler to the UI thread with zero delay so background callbacks can
        // call it; this method returns before the dialog logic runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExpressionLearnerDetailsFragment_.super.handleError(error, retryCallback);
            }

        }, 0L);
    }

    @Override
    void handleError(final String error, final SimpleSuccessCallback retryCallback) {
        // String-message variant of the same UI-thread dispatch.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExpressionLearnerDetailsFragment_.super.handleError(error, retryCallback);
            }

        }, 0L);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean isShowXMoveButton) {
        // This and the loading overrides below post the parent call to the UI thread with no
        // delay, so show and hide calls run in the order they were posted.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExpressionLearnerDetailsFragment_.super.hideFullScreenLoading(callback, isShowXMoveButton);
            }

        }, 0L);
    }

    @Override
    void showExpressionLearner(final LessonDTO lessonDTO) {
        // Displaying the lesson touches views, so it is posted to the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExpressionLearnerDetailsFragment_.super.showExpressionLearner(lessonDTO);
            }

        }, 0L);
    }

    @Override
    public void showFullScreenLoading(final int duration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExpressionLearnerDetailsFragment_.super.showFullScreenLoading(duration, alpha);
            }

        }, 0L);
    }

    @Override
    public void showXLoading(final int duration) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExpressionLearnerDetailsFragment_.super.showXLoading(duration);
            }

        }, 0L);
    }

    @Override
    public void showXLoading(final int duration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExpressionLearnerDetailsFragment_.super.showXLoading(duration, alpha);
            }

        }, 0L);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExpressionLearnerDetailsFragment_.super.hideXLoading();
            }

        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExpressionLearnerDetailsFragment_.super.hideXLoading(callback);
            }

        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean isShowXMoveButton) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExpressionLearnerDetailsFragment_.super.hideXLoading(callback, isShowXMoveButton);
            }

        }, 0L);
    }

    /**
     * The fluent builder for instantiating an
     * ExpressionLearnerDetailsFragment.
     *
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ExpressionLearnerDetailsFragment_.FragmentBuilder_, ExpressionLearnerDetailsFragment>
    {


        @Override
        public ExpressionLearnerDetailsFragment build() {
            // The declared return type is the parent class, but the instance is this subclass so
            // that injection and thread dispatch are in place.
            ExpressionLearnerDetailsFragment_ fragment_ = new ExpressionLearnerDetailsFragment_();
            // args is the Bundle filled by the setters below; each setter returns the builder so
            // calls chain, and calling a setter again overwrites the earlier value for its key.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ExpressionLearnerDetailsFragment_.FragmentBuilder_ categoryId(Integer categoryId) {
            // Stored with putSerializable, so injectFragmentArguments_ reads it back with
            // getSerializable under the same key.
            args.putSerializable(CATEGORY_ID_ARG, categoryId);
            return this;
        }

        public ExpressionLearnerDetailsFragment_.FragmentBuilder_ selectedTab(ExpressionLearnerTab selectedTab) {
            args.putSerializable(SELECTED_TAB_ARG, selectedTab);
            return this;
        }

        public ExpressionLearnerDetailsFragment_.FragmentBuilder_ tabType(ExpressionLearnerType tabType) {
            args.putSerializable(TAB_TYPE_ARG, tabType);
            return this;
        }

        public ExpressionLearnerDetailsFragment_.FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

    }

}
