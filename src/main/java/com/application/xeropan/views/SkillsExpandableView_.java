/*
 * Inflates the expandable skills layout into this view, binds its icons, containers, title and
 * arrow to the inherited fields, and gathers the per-skill progress views and plus-text views into
 * two lists before calling init(). Each constructor registers the instance with its own notifier.
 * onFinishInflate inflates the layout once and fires that notifier, which calls back
 * onViewChanged. The static build methods construct the view and call onFinishInflate themselves,
 * so views made in code and from XML are set up by the same path.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import java.util.ArrayList;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SkillsExpandableView_ extends SkillsExpandableView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so that a second call, from build plus the framework, does
     * not add the layout's children twice.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SkillsExpandableView_(Context context) {
        super(context);
        init_();
    }

    public static SkillsExpandableView build(Context context) {
        SkillsExpandableView_ instance = new SkillsExpandableView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this view's notifier, registers this view as its listener, and puts the
        // previous notifier back, so registration affects only this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout's children are attached to this view, which is what lets
            // internalFindViewById find every id used in onViewChanged.
            LinearLayout.inflate(getContext(), R.layout.view_skills_expendable, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the field's type; an id whose view has a different class fails
        // here with a ClassCastException.
        writingIcon = ((CircleIcon) hasViews.internalFindViewById(R.id.writingIcon));
        readingIcon = ((CircleIcon) hasViews.internalFindViewById(R.id.readingIcon));
        speakingIcon = ((CircleIcon) hasViews.internalFindViewById(R.id.speakingIcon));
        listeningIcon = ((CircleIcon) hasViews.internalFindViewById(R.id.listeningIcon));
        vocabularyIcon = ((CircleIcon) hasViews.internalFindViewById(R.id.vocabularyIcon));
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        titleContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.titleContainer));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        skillsContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.skillsContainer));
        plusContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.plusContainer));
        arrow = ((ImageView) hasViews.internalFindViewById(R.id.arrow));
        progressViewsContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.progressViewsContainer));
        // The two lists are filled in a fixed skill order (writing, reading, speaking, listening,
        // vocabulary), and that order defines which index belongs to which skill.
        ArrayList<ProgressChangeView> progressList = new ArrayList<ProgressChangeView>();
        ProgressChangeView writingProgressView;
        writingProgressView = ((ProgressChangeView) hasViews.internalFindViewById(R.id.writingProgress));
        ProgressChangeView readingProgressView = ((ProgressChangeView) hasViews.internalFindViewById(R.id.readingProgress));
        ProgressChangeView speakingProgressView = ((ProgressChangeView) hasViews.internalFindViewById(R.id.speakingProgress));
        ProgressChangeView listeningProgressView = ((ProgressChangeView) hasViews.internalFindViewById(R.id.listeningProgress));
        ProgressChangeView vocabularyProgressView = ((ProgressChangeView) hasViews.internalFindViewById(R.id.vocabularyProgress));
        ArrayList<TextView> plusTextList = new ArrayList<TextView>();
        TextView writingPlusTextView;
        writingPlusTextView = ((TextView) hasViews.internalFindViewById(R.id.writingPlusText));
        TextView readingPlusTextView = ((TextView) hasViews.internalFindViewById(R.id.readingPlusText));
        TextView speakingPlusTextView = ((TextView) hasViews.internalFindViewById(R.id.speakingPlusText));
        TextView listeningPlusTextView = ((TextView) hasViews.internalFindViewById(R.id.listeningPlusText));
        TextView vocabularyPlusTextView = ((TextView) hasViews.internalFindViewById(R.id.vocabularyPlusText));
        // Only ids present in the layout are added, so a list can be shorter than five and the
        // later skills move down. For example, if readingProgress is absent, speaking sits at
        // index 1 and vocabulary at index 3.
        if (writingProgressView!= null) {
            progressList.add(writingProgressView);
        }
        if (readingProgressView!= null) {
            progressList.add(readingProgressView);
        }
        if (speakingProgressView!= null) {
            progressList.add(speakingProgressView);
        }
        if (listeningProgressView!= null) {
            progressList.add(listeningProgressView);
        }
        if (vocabularyProgressView!= null) {
            progressList.add(vocabularyProgressView);
        }
        if (writingPlusTextView!= null) {
            plusTextList.add(writingPlusTextView);
        }
        if (readingPlusTextView!= null) {
            plusTextList.add(readingPlusTextView);
        }
        if (speakingPlusTextView!= null) {
            plusTextList.add(speakingPlusTextView);
        }
        if (listeningPlusTextView!= null) {
            plusTextList.add(listeningPlusTextView);
        }
        if (vocabularyPlusTextView!= null) {
            plusTextList.add(vocabularyPlusTextView);
        }
        // Both lists are stored before init() runs, so init() sees the progress views and plus
        // texts in skill order.
        this.progresses = progressList;
        this.plusPoints = plusTextList;
        init();
    }

    public static SkillsExpandableView build(Context context, AttributeSet attrs) {
        SkillsExpandableView_ instance = new SkillsExpandableView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public SkillsExpandableView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static SkillsExpandableView build(Context context, AttributeSet attrs, int defStyleAttr) {
        SkillsExpandableView_ instance = new SkillsExpandableView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static SkillsExpandableView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        SkillsExpandableView_ instance = new SkillsExpandableView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public SkillsExpandableView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public SkillsExpandableView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: the caller's target type decides T, and a mismatch surfaces only
        // where the result is assigned.
        return ((T) findViewById(id));
    }

}
