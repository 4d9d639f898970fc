/*
 * Subclass that inflates view_daily_lesson_card, looks up every view field, wires the card and
 * info click handlers and then calls init. Each constructor registers this instance on its own
 * OnViewChangedNotifier and sets app. The static build methods call onFinishInflate, which
 * inflates once and notifies, and that leads into onViewChanged. The two bonus-state methods are
 * overridden so that the parent's bodies run through UiThreadExecutor.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.joooonho.SelectableRoundedImageView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DailyLessonBasicCardView_
    extends DailyLessonBasicCardView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second inflation, since both build and the framework's own inflation can
     * call onFinishInflate.
     */
    private boolean alreadyInflated = false;

    /**
     * Belongs to this instance only; collects the listener registered in init_ and tells it once
     * the child views exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public DailyLessonBasicCardView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Preferred over a bare constructor, which leaves every view field null until onFinishInflate
     * has run.
     */
    public static DailyLessonBasicCardView build(Context context) {
        DailyLessonBasicCardView_ instance = new DailyLessonBasicCardView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registration goes to the currently installed static notifier. This instance's notifier
        // is therefore swapped in first and the previous one restored afterwards, so another view
        // being set up at the same time keeps its own listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Sets app before any bind can read the AB flag from it.
        app = XeropanApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;
            // Inflates with this view as parent, so the layout's children are attached directly to
            // the card.
            inflate(getContext(), R.layout.view_daily_lesson_card, this);
            onViewChangedNotifier.notifyViewChanged(this);
        }
        // The parent's onFinishInflate still runs on every call, including repeated ones.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is found by id on this view; an id missing from the layout leaves that field
        // null.
        root = ((ConstraintLayout) hasViews.internalFindViewById(R.id.root));
        contentRoot = ((ConstraintLayout) hasViews.internalFindViewById(R.id.contentRoot));
        shimmerLayout = ((ShimmerFrameLayout) hasViews.internalFindViewById(R.id.shimmerLayout));
        coverImage = ((SelectableRoundedImageView) hasViews.internalFindViewById(R.id.coverImage));
        cardHint = ((TextView) hasViews.internalFindViewById(R.id.cardHint));
        cardHintContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.cardHintContainer));
        infoIconContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.infoIconContainer));
        lessonCompletedIcon = ((ImageView) hasViews.internalFindViewById(R.id.lessonCompletedIcon));
        titleTextView = ((TextView) hasViews.internalFindViewById(R.id.titleTextView));
        contentContainer = ((ConstraintLayout) hasViews.internalFindViewById(R.id.contentContainer));
        cardProTag = ((ImageView) hasViews.internalFindViewById(R.id.cardProTag));
        time = ((TextView) hasViews.internalFindViewById(R.id.time));
        badge = ((ImageView) hasViews.internalFindViewById(R.id.badge));
        bonusLessonTag = ((LinearLayout) hasViews.internalFindViewById(R.id.bonusLessonTag));
        availableTag = ((TextView) hasViews.internalFindViewById(R.id.availableTag));
        bonusLessonLockedIcon = ((ImageView) hasViews.internalFindViewById(R.id.bonusLessonLockedIcon));
        bonusLessonRequiredStarsText = ((TextView) hasViews.internalFindViewById(R.id.bonusLessonRequiredStarsText));
        bonusLessonStarIcon = ((ImageView) hasViews.internalFindViewById(R.id.bonusLessonStarIcon));
        {
            // Click listeners are attached only when the view exists, and they forward to the
            // parent's click methods.
            View view = hasViews.internalFindViewById(R.id.root);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DailyLessonBasicCardView_ .this.openDailyLesson();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.infoIconContainer);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DailyLessonBasicCardView_ .this.infoIconClicked();
                    }

                }
                );
            }
        }
        // Called last, so shimmerLayout and root are already set when init builds the
        // ShimmerLoader around them.
        init();
    }

    /**
     * Same as the single-argument build, passing the attributes through to the matching
     * constructor.
     */
    public static DailyLessonBasicCardView build(Context context, AttributeSet attrs) {
        DailyLessonBasicCardView_ instance = new DailyLessonBasicCardView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Every constructor ends in init_, so app and the notifier registration are in place before
     * inflation.
     */
    public DailyLessonBasicCardView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static DailyLessonBasicCardView build(Context context, AttributeSet attrs, int defStyle) {
        DailyLessonBasicCardView_ instance = new DailyLessonBasicCardView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static DailyLessonBasicCardView build(Context context, AttributeSet attrs, int defStyle, int defStyeRes) {
        DailyLessonBasicCardView_ instance = new DailyLessonBasicCardView_(context, attrs, defStyle, defStyeRes);
        instance.onFinishInflate();
        return instance;
    }

    public DailyLessonBasicCardView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public DailyLessonBasicCardView_(Context context, AttributeSet attrs, int defStyle, int defStyeRes) {
        super(context, attrs, defStyle, defStyeRes);
        init_();
    }

    /**
     * Lookup used by onViewChanged; searches this view's own hierarchy.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    void setItemForLockedState() {
        // Runs the parent's locked-state body through UiThreadExecutor with an empty id and zero
        // delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyLessonBasicCardView_.super.setItemForLockedState();
            }

        }
        , 0L);
    }

    @Override
    void setItemForUnlockedState() {
        // Same as the locked state: the parent's unlocked-state body runs through UiThreadExecutor
        // with zero delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyLessonBasicCardView_.super.setItemForUnlockedState();
            }

        }
        , 0L);
    }

}
