/*
 * Inflates view_skills_expendable into PreloadingSkillsExpandableView once, fills its view fields,
 * and gathers the per-skill progress views and plus-point texts into two ordered lists. It then
 * runs init and bindTitle. Each constructor registers this view on its own notifier through init_.
 * onFinishInflate inflates the layout and fires that notifier, which calls onViewChanged. The
 * build factories call onFinishInflate themselves so the returned view is ready to use.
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
import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PreloadingSkillsExpandableView_ extends PreloadingSkillsExpandableView implements HasViews, OnViewChangedListener {

    /**
     * Stops a second onFinishInflate call, whether from build or from the framework, from
     * inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PreloadingSkillsExpandableView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Constructs the view and inflates it right away, so the lists and fields are set before bind
     * is called.
     */
    public static PreloadingSkillsExpandableView build(Context context) {
        PreloadingSkillsExpandableView_ instance = new PreloadingSkillsExpandableView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Makes this view's notifier current only for the registration, then restores the previous
        // one so an outer view being set up keeps its own listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_skills_expendable, this);
            // Delivers the inflated view to onViewChanged, which is the only place the fields and
            // lists get set.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        writingIcon = (CircleIcon) hasViews.internalFindViewById(R.id.writingIcon);
        readingIcon = (CircleIcon) hasViews.internalFindViewById(R.id.readingIcon);
        speakingIcon = (CircleIcon) hasViews.internalFindViewById(R.id.speakingIcon);
        listeningIcon = (CircleIcon) hasViews.internalFindViewById(R.id.listeningIcon);
        vocabularyIcon = (CircleIcon) hasViews.internalFindViewById(R.id.vocabularyIcon);
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        titleContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.titleContainer);
        title = (TextView) hasViews.internalFindViewById(R.id.title);
        skillsContainer = (LinearLayout) hasViews.internalFindViewById(R.id.skillsContainer);
        plusContainer = (LinearLayout) hasViews.internalFindViewById(R.id.plusContainer);
        arrow = (ImageView) hasViews.internalFindViewById(R.id.arrow);
        progressViewsContainer = (LinearLayout) hasViews.internalFindViewById(R.id.progressViewsContainer);
        // Both lists are filled in the fixed order writing, reading, speaking, listening,
        // vocabulary. The parent class reads them by those indexes 0 to 4.
        List<ProgressChangeView> _progresses = new ArrayList<ProgressChangeView>();
        ProgressChangeView writingProgressView = (ProgressChangeView) hasViews.internalFindViewById(R.id.writingProgress);
        ProgressChangeView readingProgressView = (ProgressChangeView) hasViews.internalFindViewById(R.id.readingProgress);
        ProgressChangeView speakingProgressView = (ProgressChangeView) hasViews.internalFindViewById(R.id.speakingProgress);
        ProgressChangeView listeningProgressView = (ProgressChangeView) hasViews.internalFindViewById(R.id.listeningProgress);
        ProgressChangeView vocabularyProgressView = (ProgressChangeView) hasViews.internalFindViewById(R.id.vocabularyProgress);
        List<TextView> _plusPoints = new ArrayList<TextView>();
        TextView writingPlusTextView = (TextView) hasViews.internalFindViewById(R.id.writingPlusText);
        TextView readingPlusTextView = (TextView) hasViews.internalFindViewById(R.id.readingPlusText);
        TextView speakingPlusTextView = (TextView) hasViews.internalFindViewById(R.id.speakingPlusText);
        TextView listeningPlusTextView = (TextView) hasViews.internalFindViewById(R.id.listeningPlusText);
        TextView vocabularyPlusTextView = (TextView) hasViews.internalFindViewById(R.id.vocabularyPlusText);
        // A missing id is skipped rather than added as null. One missing progress view would shift
        // every later index down by one and leave only four entries.
        if (writingProgressView != null) {
            _progresses.add(writingProgressView);
        }
        if (readingProgressView != null) {
            _progresses.add(readingProgressView);
        }
        if (speakingProgressView != null) {
            _progresses.add(speakingProgressView);
        }
        if (listeningProgressView != null) {
            _progresses.add(listeningProgressView);
        }
        if (vocabularyProgressView != null) {
            _progresses.add(vocabularyProgressView);
        }
        if (writingPlusTextView != null) {
            _plusPoints.add(writingPlusTextView);
        }
        if (readingPlusTextView != null) {
            _plusPoints.add(readingPlusTextView);
        }
        if (speakingPlusTextView != null) {
            _plusPoints.add(speakingPlusTextView);
        }
        if (listeningPlusTextView != null) {
            _plusPoints.add(listeningPlusTextView);
        }
        if (vocabularyPlusTextView != null) {
            _plusPoints.add(vocabularyPlusTextView);
        }
        // The lists are assigned only after they are complete, so the fields never hold a partly
        // filled list.
        progresses = _progresses;
        plusPoints = _plusPoints;
        // init runs before bindTitle, so the title set in bindTitle is the text that stays.
        init();
        bindTitle();
    }

    public static PreloadingSkillsExpandableView build(Context context, AttributeSet attrs) {
        PreloadingSkillsExpandableView_ instance = new PreloadingSkillsExpandableView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public PreloadingSkillsExpandableView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static PreloadingSkillsExpandableView build(Context context, AttributeSet attrs, int defStyleAttr) {
        PreloadingSkillsExpandableView_ instance = new PreloadingSkillsExpandableView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public PreloadingSkillsExpandableView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static PreloadingSkillsExpandableView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        PreloadingSkillsExpandableView_ instance = new PreloadingSkillsExpandableView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public PreloadingSkillsExpandableView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Looks only inside this view; the unchecked cast leaves any type mismatch to the caller's
        // cast.
        return (T) findViewById(id);
    }
}
