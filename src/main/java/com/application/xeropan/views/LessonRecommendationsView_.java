/*
 * Subclass of LessonRecommendationsView that does the AndroidAnnotations wiring for it. Each
 * constructor injects the application and three singleton managers. The first onFinishInflate
 * inflates view_lesson_recommendations into this view and then notifies onViewChanged, which looks
 * up the child views, attaches the click handler and calls the base init(). Instances come either
 * from the static build methods, which call onFinishInflate themselves, or from XML inflation,
 * where the framework makes that call. reFetchLesson is overridden so that the base implementation
 * runs on a background thread instead of the caller's.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.net.WebServerService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LessonRecommendationsView_
    extends LessonRecommendationsView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and the views are bound only once, however
     * many times it is called.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LessonRecommendationsView_(Context context) {
        super(context);
        init_();
    }

    public static LessonRecommendationsView build(Context context) {
        LessonRecommendationsView_ instance = new LessonRecommendationsView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Makes this view's own notifier current just long enough for registerOnViewChangedListener to
     * attach this view to it, then restores the previous one; the dependencies are filled in
     * between, so they are already set when init() runs from onViewChanged.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        lessonManager = LessonManager_.getInstance_(getContext());
        webServerService = WebServerService_.getInstance_(getContext());
        sessionManager = SessionManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this view as parent makes the layout's views its descendants, which
            // is what lets internalFindViewById find them by id.
            inflate(getContext(), R.layout.view_lesson_recommendations, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these fields ends up null if the layout lacks the id; only openCatalogue is
        // checked before use.
        title = hasViews.internalFindViewById(R.id.title);
        subTitle = hasViews.internalFindViewById(R.id.subTitle);
        openCatalogueText = hasViews.internalFindViewById(R.id.openCatalogueText);
        openCatalogueIcon = hasViews.internalFindViewById(R.id.openCatalogueIcon);
        openCatalogueLoading = hasViews.internalFindViewById(R.id.openCatalogueLoading);
        weeklyLessonsSectionTitle = hasViews.internalFindViewById(R.id.weeklyLessonsSectionTitle);
        weeklyLessonRecycleView = hasViews.internalFindViewById(R.id.weeklyLessonRecycleView);
        root = hasViews.internalFindViewById(R.id.root);
        divider = hasViews.internalFindViewById(R.id.divider);
        openCatalogue = hasViews.internalFindViewById(R.id.openCatalogue);
        titleContainer = hasViews.internalFindViewById(R.id.titleContainer);
        if (openCatalogue != null) {
            openCatalogue.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    openCatalouge();
                }

            }
            );
        }
        // init() runs last, so the base class sees every bound view and the click listener already
        // in place.
        init();
    }

    public static LessonRecommendationsView build(Context context, AttributeSet attrs) {
        LessonRecommendationsView_ instance = new LessonRecommendationsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public LessonRecommendationsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static LessonRecommendationsView build(Context context, AttributeSet attrs, int defStyle) {
        LessonRecommendationsView_ instance = new LessonRecommendationsView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public LessonRecommendationsView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Returns at once; the base reFetchLesson runs on a BackgroundExecutor thread with no delay,
     * so any view updates it makes must be posted back to the UI thread. A Throwable thrown there
     * is handed to the default uncaught exception handler.
     */
    @Override
    void reFetchLesson(final int lessonId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    LessonRecommendationsView_.super.reFetchLesson(lessonId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
