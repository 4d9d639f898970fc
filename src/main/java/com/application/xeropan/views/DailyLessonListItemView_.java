/*
 * Subclass of DailyLessonListItemView that inflates view_daily_lesson_list_item itself and assigns
 * every @ViewById field by id. It has only a Context constructor and a matching build method. The
 * constructor registers this view on its own notifier. The first onFinishInflate inflates the
 * layout and fires onViewChanged, which fills the fields and then calls init so the parent can
 * replay any earlier bind.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.joooonho.SelectableRoundedImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DailyLessonListItemView_
    extends DailyLessonListItemView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keeps a second onFinishInflate call from inflating another copy of the layout.
     */
    private boolean alreadyInflated_ = false;

    public DailyLessonListItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Runs onFinishInflate immediately so the returned view already has its children and has run
     * init.
     */
    public static DailyLessonListItemView build(Context context) {
        DailyLessonListItemView_ instance = new DailyLessonListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this instance's notifier just long enough to register the view, then restores
        // the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_daily_lesson_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        conteiner = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.conteiner));
        icon = ((ImageView) hasViews.internalFindViewById(R.id.icon));
        title = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.title));
        tag = ((TextView) hasViews.internalFindViewById(R.id.tag));
        time = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.time));
        expressions = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.expressions));
        star1 = ((ImageView) hasViews.internalFindViewById(R.id.star1));
        star2 = ((ImageView) hasViews.internalFindViewById(R.id.star2));
        star3 = ((ImageView) hasViews.internalFindViewById(R.id.star3));
        coverImage = ((SelectableRoundedImageView) hasViews.internalFindViewById(R.id.coverImage));
        // init is called only after all fields are assigned, so the bind it replays can reach
        // conteiner, title and the other children.
        init();
    }

}
