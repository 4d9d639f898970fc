/*
 * Subclass of DailyLessonSpecialCardView that inflates view_daily_lesson_special itself, binds
 * contentRoot and specialCardText by id, and sends clicks on contentRoot to cardIsClicked. Each
 * constructor registers the view on its own notifier. The first onFinishInflate inflates the
 * layout and notifies onViewChanged, which assigns the fields, attaches the click listener and
 * calls init to hide the content. The build methods call onFinishInflate themselves, so the
 * parent's bind can be used on the returned view right away.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DailyLessonSpecialCardView_
    extends DailyLessonSpecialCardView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Makes inflation happen once per instance, even if onFinishInflate is called again by the
     * framework or a caller.
     */
    private boolean alreadyInflated_ = false;

    public DailyLessonSpecialCardView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Without this onFinishInflate call, contentRoot and specialCardText would stay null and bind
     * would fail.
     */
    public static DailyLessonSpecialCardView build(Context context) {
        DailyLessonSpecialCardView_ instance = new DailyLessonSpecialCardView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static DailyLessonSpecialCardView build(Context context, AttributeSet attrs) {
        DailyLessonSpecialCardView_ instance = new DailyLessonSpecialCardView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DailyLessonSpecialCardView build(Context context, AttributeSet attrs, int defStyle) {
        DailyLessonSpecialCardView_ instance = new DailyLessonSpecialCardView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static DailyLessonSpecialCardView build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        DailyLessonSpecialCardView_ instance = new DailyLessonSpecialCardView_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public DailyLessonSpecialCardView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DailyLessonSpecialCardView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public DailyLessonSpecialCardView_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    /**
     * The notifier is replaced only while this view registers, then the previous notifier is
     * restored so other views are unaffected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag is set before inflating, so a nested call during inflation skips this block.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_daily_lesson_special, this);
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
        contentRoot = ((ConstraintLayout) hasViews.internalFindViewById(R.id.contentRoot));
        specialCardText = ((TextView) hasViews.internalFindViewById(R.id.specialCardText));
        // With no contentRoot in the layout, no click listener is set, and the init call below
        // would fail on the null field.
        if (contentRoot!= null) {
            contentRoot.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DailyLessonSpecialCardView_.this.cardIsClicked();
                }

            }
            );
        }
        // Runs after the click listener is attached, so the card is wired and hidden before any
        // bind call.
        init();
    }

}
