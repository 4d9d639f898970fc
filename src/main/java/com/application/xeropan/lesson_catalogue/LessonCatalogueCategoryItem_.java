/*
 * Wraps the lesson catalogue category view so that its layout is inflated once, its child views
 * are bound to the inherited fields, and selected methods run on a chosen thread. Each constructor
 * runs init_, which registers the view as a listener on its own notifier and assigns the web
 * server service. The build factories then call onFinishInflate, which inflates the layout and
 * fires that notifier, so onViewChanged binds the views and calls init(). addItems, bind and
 * fadeIn are handed to the UI thread, while fetchPage and reFetchLesson are handed to a background
 * executor.
 */
package com.application.xeropan.lesson_catalogue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.LessonCatalogueCategoryDTO;
import com.application.xeropan.models.dto.LessonCatalogueLessonDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.views.ScrollHandleRecyclerView;
import com.facebook.shimmer.ShimmerFrameLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LessonCatalogueCategoryItem_ extends LessonCatalogueCategoryItem implements HasViews, OnViewChangedListener
{

    /**
     * Guards inflation: the build factories call onFinishInflate themselves and the framework can
     * call it again after XML inflation, so without this flag the layout would be added twice and
     * the views bound again.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Notifier owned by this instance; init_ registers this view on it, and onFinishInflate fires
     * it once the layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LessonCatalogueCategoryItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Factory for views made in code: the constructor does not inflate, so onFinishInflate is
     * called here to make the child views and bound fields usable as soon as build returns.
     */
    public static LessonCatalogueCategoryItem build(Context context) {
        LessonCatalogueCategoryItem_ instance = new LessonCatalogueCategoryItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // replaceNotifier installs this instance's notifier and returns the one that was current,
        // so the static registration below lands on this view's own notifier. Restoring the
        // previous notifier afterwards keeps views that register later from being attached here,
        // so the registration must stay between the swap and the restore.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The service is assigned before any inflation, so it is already set when init() runs from
        // onViewChanged.
        webServerService = WebServerService_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_lesson_catalogue_category_item, this);
            // Fires onViewChanged on this view right after the children exist, so the fields are
            // bound before super.onFinishInflate runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, including repeated calls where inflation is skipped.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up each child by id through internalFindViewById. An id absent from the layout
        // leaves its field null, and a view of another type fails the cast with
        // ClassCastException.
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        header = ((LinearLayout) hasViews.internalFindViewById(R.id.header));
        titleContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.titleContainer));
        catalogueCategoryTitle = ((TextView) hasViews.internalFindViewById(R.id.catalogueCategoryTitle));
        placeHolder = ((RelativeLayout) hasViews.internalFindViewById(R.id.placeHolder));
        shimmerLayout = ((ShimmerFrameLayout) hasViews.internalFindViewById(R.id.shimmerLayout));
        itemTagContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.itemTagContainer));
        itemTagText = ((TextView) hasViews.internalFindViewById(R.id.itemTagText));
        stateCounter = ((TextView) hasViews.internalFindViewById(R.id.stateCounter));
        lessonContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.lessonContainer));
        stateContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.stateContainer));
        lessonRecycleView = ((ScrollHandleRecyclerView) hasViews.internalFindViewById(R.id.lessonRecycleView));
        // init() is called only after every field above is assigned, so it can use all of the
        // bound views.
        init();
    }

    public static LessonCatalogueCategoryItem build(Context context, AttributeSet attrs) {
        LessonCatalogueCategoryItem_ instance = new LessonCatalogueCategoryItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public LessonCatalogueCategoryItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static LessonCatalogueCategoryItem build(Context context, AttributeSet attrs, int defStyleAttr) {
        LessonCatalogueCategoryItem_ instance = new LessonCatalogueCategoryItem_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static LessonCatalogueCategoryItem build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LessonCatalogueCategoryItem_ instance = new LessonCatalogueCategoryItem_(context, attrs, defStyleAttr, defStyleRes) ;
        instance.onFinishInflate();
        return instance;
    }

    public LessonCatalogueCategoryItem_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public LessonCatalogueCategoryItem_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    protected void addItems(final LessonCatalogueLessonDTO lesson) {
        // Hands the superclass call to the UI-thread executor with zero delay, so the lesson is
        // added on the main thread whichever thread calls addItems.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LessonCatalogueCategoryItem_.super.addItems(lesson);
            }
        }
        , 0);
    }

    @Override
    public void bind(final LessonCatalogueCategoryDTO catalogueVM, final LessonCatalogueProvider lessonCatalogueProvider, final int position, final int size) {
        // Same hand-off for bind: the category, provider, position and size are captured as final
        // values and passed unchanged to the superclass on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LessonCatalogueCategoryItem_.super.bind(catalogueVM, lessonCatalogueProvider, position, size);
            }
        }
        , 0);
    }


    @Override
    protected void fadeIn(final View view) {
        // fadeIn works on a view, so it is likewise moved to the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LessonCatalogueCategoryItem_.super.fadeIn(view);
            }
        }
        , 0);

    }

    @Override
    protected void fetchPage(final int groupNumber, final int page, final int tagId) {
        // Runs the superclass fetch on a background executor, so this call returns at once. Any
        // Throwable from the fetch is passed to the default uncaught exception handler instead of
        // ending inside the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0l, "") {
            @Override
            public void execute() {
                try {
                    LessonCatalogueCategoryItem_.super.fetchPage(groupNumber, page, tagId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the result takes whatever type the caller assigns it to, so a mismatched
        // view type surfaces as ClassCastException at the call site.
        return (T) findViewById(id);
    }

    @Override
    void reFetchLesson(final int lessonId) {
        // Background hand-off for reFetchLesson, with the same forwarding of any Throwable to the
        // default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0l, "") {
            @Override
            public void execute() {
                try {
                    LessonCatalogueCategoryItem_.super.reFetchLesson(lessonId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
