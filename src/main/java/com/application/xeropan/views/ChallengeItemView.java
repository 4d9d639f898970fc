/*
 * Holds the views of one challenge tile, which AndroidAnnotations binds from
 * view_challenges_list_item by field name. No method here fills the image, title, progress or
 * completion images. The fields are package-visible for whatever sets them.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * One challenge: its image, title, progress and a pipe when it is complete.
 */
@EViewGroup(R.layout.view_challenges_list_item)
public class ChallengeItemView extends LinearLayout {

    @ViewById
    ImageView challengeImage;
    @ViewById
    ImageView challengeCompleteBackground;
    @ViewById
    ImageView challengeCompletePipe;
    @ViewById
    AutoResizeTextView challengeTitle;
    @ViewById
    TextView challengeProgress;

    /**
     * The constructors only forward to LinearLayout, so every view field is still null when a
     * constructor returns.
     */
    public ChallengeItemView(Context context) {
        super(context);
    }

    public ChallengeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChallengeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChallengeItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


}
