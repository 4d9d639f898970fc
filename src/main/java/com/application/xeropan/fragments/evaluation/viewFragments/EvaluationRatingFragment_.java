/*
 * Subclass of EvaluationRatingFragment that supplies its dependencies, arguments and view
 * references. onCreate swaps in this fragment's own OnViewChangedNotifier, runs init_ to register
 * itself, copy Bundle arguments into fields and fetch singletons, then restores the previous
 * notifier. onCreateView keeps the root view, and onViewCreated fires the notifier, which calls
 * onViewChanged to look up each view by id and then run setupBase and init. onDestroyView clears
 * those references, and the loading show/hide overrides forward to the superclass on the main
 * thread. FragmentBuilder_ puts arguments into a Bundle under the same keys that
 * injectFragmentArguments_ reads.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EvaluationRatingFragment_
    extends EvaluationRatingFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument keys. The builder and injectFragmentArguments_ use the same string literals, so
     * renaming a key here also requires renaming it there.
     */
    public static final String FOR_LOADING_ARG = "forLoading";
    public static final String LESSON_TYPE_ARG = "lessonType";
    public static final String SHOW_ANSWERS_ARG = "showAnswers";
    public static final String SHOW_STARS_ARG = "showStars";
    /**
     * Collects the listeners registered while init_ runs (this fragment itself) and notifies them
     * once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView. It is null before that call and after onDestroyView, and
     * internalFindViewById then returns null.
     */
    private View contentView_;
    /**
     * Per-instance bean registry backed by a plain HashMap. getBean returns null for a class that
     * was never put, and a second putBean for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    public static EvaluationRatingFragment_.FragmentBuilder_ builder() {
        return new EvaluationRatingFragment_.FragmentBuilder_();
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current. onCreate has just made that
        // onViewChangedNotifier_, so calling init_ outside onCreate would register with a
        // different notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before the superclass onCreate runs, so the fields are already set
        // when it uses them.
        injectFragmentArguments_();
        // Dependencies come from singleton accessors. The ones taking getActivity() rely on the
        // fragment being attached, which holds during onCreate.
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may build the view itself. fragment_evaluate_lesson is inflated only when
        // it returns null, with attachToRoot false because the fragment manager adds the view to
        // the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_evaluate_lesson, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, so every view field is bound before setupBase and init run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        parentRoot = null;
        starsFragmentContainer = null;
        points = null;
        root = null;
        answersTitle = null;
        answers = null;
        collectedXp = null;
        confettiView = null;
        starsShimmer = null;
        answersContainer = null;
        evaluationHintMessage = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaced. Restoring it afterwards keeps
        // registrations made elsewhere out of this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Fluent builder where each setter writes one argument into the inherited args Bundle and
     * returns the builder, e.g. builder().forLoading(true).lessonType(type).build(). If a setter
     * is never called, its key stays absent and the field keeps its default.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<EvaluationRatingFragment_.FragmentBuilder_, EvaluationRatingFragment>
    {


        @Override
        public EvaluationRatingFragment build() {
            // Instantiates this subclass rather than the base class so that injection and view
            // binding take place.
            EvaluationRatingFragment_ fragment_ = new EvaluationRatingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public EvaluationRatingFragment_.FragmentBuilder_ forLoading(boolean forLoading) {
            args.putBoolean("forLoading", forLoading);
            return this;
        }

        public EvaluationRatingFragment_.FragmentBuilder_ lessonType(LessonType lessonType) {
            args.putSerializable("lessonType", lessonType);
            return this;
        }

        public EvaluationRatingFragment_.FragmentBuilder_ showAnswers(boolean showAnswers) {
            args.putBoolean("showAnswers", showAnswers);
            return this;
        }

        public EvaluationRatingFragment_.FragmentBuilder_ showStars(boolean showStars) {
            args.putBoolean("showStars", showStars);
            return this;
        }

    }

    @Override
    public void showXLoading(final int animationSpeed, final float viewsAlpha) {
        // Hands the superclass call to the main thread with zero delay, so callers on any thread
        // can use it, and the call may run after this method returns. The other loading overrides
        // below work the same way.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
                    public void run() {
            EvaluationRatingFragment_.super.showXLoading(animationSpeed, viewsAlpha);
        }

        }
        , 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callCallbackAfterFadeOut) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
                    public void run() {
            EvaluationRatingFragment_.super.hideXLoading(doneCallback, callCallbackAfterFadeOut);
        }

        }
        , 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
                    public void run() {
            EvaluationRatingFragment_.super.hideXLoading(doneCallback);
        }

        }
        , 0);
    }

    @Override
    public void showXLoading(final int animationSpeed) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
                    public void run() {
            EvaluationRatingFragment_.super.showXLoading(animationSpeed);
        }

        }
        , 0);
    }

    @Override
    public void showFullScreenLoading(final int animationSpeed, final float viewsAlpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
                    public void run() {
            EvaluationRatingFragment_.super.showFullScreenLoading(animationSpeed, viewsAlpha);
        }

        }
        , 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean callCallbackAfterFadeOut) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
                    public void run() {
            EvaluationRatingFragment_.super.hideFullScreenLoading(callback, callCallbackAfterFadeOut);
        }

        }
        , 0);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
                    public void run() {
            EvaluationRatingFragment_.super.hideXLoading();
        }

        }
        , 0);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup casts to the type the superclass field expects. An id missing from the
        // layout yields null, and a view of another type throws ClassCastException.
        parentRoot = ((RelativeLayout) hasViews.internalFindViewById(R.id.parentRoot));
        starsFragmentContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.starsFragmentContainer));
        points = ((LinearLayout) hasViews.internalFindViewById(R.id.points));
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        answersTitle = ((TextView) hasViews.internalFindViewById(R.id.answersTitle));
        answers = ((TextView) hasViews.internalFindViewById(R.id.answers));
        collectedXp = ((AppCompatTextView) hasViews.internalFindViewById(R.id.collectedXp));
        confettiView = ((FrameLayout) hasViews.internalFindViewById(R.id.confettiView));
        starsShimmer = ((ShimmerFrameLayout) hasViews.internalFindViewById(R.id.starsShimmer));
        answersContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.answersContainer));
        evaluationHintMessage = ((TextView) hasViews.internalFindViewById(R.id.evaluationHintMessage));
        // setupBase and init run only after all eleven view fields are assigned.
        setupBase();
        init();
    }

    /**
     * Searches only within contentView_. The unchecked cast means a wrong type T fails where the
     * result is assigned, not here.
     */
    @Override
    public <T extends View >T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    private void injectFragmentArguments_() {
        // With no arguments or a missing key, the field keeps the value it already has. lessonType
        // is stored as a Serializable and cast back to LessonType.
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("forLoading")) {
                forLoading = args.getBoolean("forLoading");
            }
            if (args.containsKey("showStars")) {
                showStars = args.getBoolean("showStars");
            }
            if (args.containsKey("showAnswers")) {
                showAnswers = args.getBoolean("showAnswers");
            }
            if (args.containsKey("lessonType")) {
                lessonType = ((LessonType) args.getSerializable("lessonType"));
            }
        }
    }

}
