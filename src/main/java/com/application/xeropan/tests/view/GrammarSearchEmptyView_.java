/*
 * Subclass of GrammarSearchEmptyView that inflates view_grammar_search_empty into itself and fills
 * the parent's view fields. Construction registers the instance with its own notifier.
 * onFinishInflate then inflates the layout once and notifies, which runs onViewChanged to look up
 * each view by id. The static build methods create the view in code and call onFinishInflate
 * themselves, because no layout inflater does it for them.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GrammarSearchEmptyView_
    extends GrammarSearchEmptyView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so repeated calls inflate and rebind only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GrammarSearchEmptyView_(Context context) {
        super(context);
        init_();
    }

    public GrammarSearchEmptyView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public GrammarSearchEmptyView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static GrammarSearchEmptyView build(Context context, AttributeSet attrs, int defStyleAttr) {
        GrammarSearchEmptyView_ instance = new GrammarSearchEmptyView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static GrammarSearchEmptyView build(Context context, AttributeSet attrs) {
        GrammarSearchEmptyView_ instance = new GrammarSearchEmptyView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static GrammarSearchEmptyView build(Context context) {
        GrammarSearchEmptyView_ instance = new GrammarSearchEmptyView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Makes this instance's notifier the current one just long enough for
     * registerOnViewChangedListener to attach this view to it. It then puts the previous notifier
     * back.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this view as parent, so the layout's children exist under it before
            // any lookup.
            inflate(getContext(), R.layout.view_grammar_search_empty, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the expected type must match the view's real class, otherwise a
        // ClassCastException surfaces at the assignment.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the layout lacks that id. The parent's null checks on
        // emptyIcon, mainTitle and subTitle tolerate that.
        root = ((ConstraintLayout) hasViews.internalFindViewById(R.id.root));
        emptyIcon = ((ImageView) hasViews.internalFindViewById(R.id.emptyIcon));
        mainTitle = ((TextView) hasViews.internalFindViewById(R.id.mainTitle));
        subTitle = ((TextView) hasViews.internalFindViewById(R.id.subTitle));
        textContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.textContainer));
        imageTopGuideline = ((Guideline) hasViews.internalFindViewById(R.id.imageTopGuideline));
    }

}
