/*
 * Row view for one cross-referenced lesson. bind fills in the name and a lock/price badge from a
 * CrossReferenceItemVM, and makes the play icon clickable only while the item is unlocked. An
 * unlocked item gets the unlock animation, which shrinks and fades the lock and enlarges and fades
 * the coin badge, then hides both and marks the row unlocked. The isUnlocked flag is shared by
 * bind, the play click handler and the animation's end callback, so whether clicks reach the
 * caller's listener depends on it.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.models.viewmodel.CrossReferenceItemVM;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_lesson_cross_reference_list_item)
public class LessonCrossReferenceItemView extends RelativeLayout {

    @App
    XeropanApplication app;

    @ViewById
    TextView text;

    @ViewById
    TextView coinValue;

    @ViewById
    ImageView lock;

    @ViewById
    ImageView play;

    @ViewById
    ImageView coinIcon;

    @ViewById
    LinearLayout coinContainer;

    /**
     * Read by the play click handler; set from the model in bind and set again when the unlock
     * animation ends.
     */
    private boolean isUnlocked;

    private CrossReferenceItemVM model;

    public LessonCrossReferenceItemView(Context context) {
        super(context);
    }

    public LessonCrossReferenceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LessonCrossReferenceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LessonCrossReferenceItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CrossReferenceItemVM getModel() {
        return model;
    }

    public void bind(CrossReferenceItemVM model, final OnClickListener clickListener) {
        this.model = model;

        text.setText(model.getName());
        lock.setImageBitmap(UiUtils.getScaledDrawable(getResources(), R.drawable.icon_grammar_lock, R.dimen.evaluationSkillPlayCirce));
        play.setImageBitmap(UiUtils.getScaledDrawable(getResources(), R.drawable.icon_grammar_list_item, getResources().getDimension(R.dimen.evaluationSkillPlayCirce)));
        // Example: an unlocked model hides the coin badge; a locked model priced 50 shows the lock
        // and the text "50".
        if (model.isUnlocked()) {
            coinContainer.setVisibility(GONE);
        } else {
            lock.setVisibility(VISIBLE);
            coinValue.setText(String.valueOf(model.getPricing().getPrice()));
        }
        // A price of 0 overrides the text set above: the coin icon is hidden and the free label is
        // shown, whether the item is locked or not.
        if (model.getPricing() != null && model.getPricing().getPrice() == 0) {
            coinIcon.setVisibility(GONE);
            coinValue.setText(getContext().getString(R.string.lesson_start_cross_reference_free));
        }

        // Assigned before the listener is set; the listener reads the field at click time, so a
        // later unlock animation enables clicks without rebinding.
        isUnlocked = model.isUnlocked();
        if (isUnlocked) {
            playUnlockAnimation();
        }

        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on a locked item are ignored: no touch animation runs and nothing is
                // forwarded to clickListener.
                if (isUnlocked) {
                    onTouchAnimation();
                    if (clickListener != null) {
                        // The listener receives this row, not the play icon, so it can read
                        // getModel() from it.
                        clickListener.onClick(LessonCrossReferenceItemView.this);
                    }
                }
            }
        });
    }

    public void playUnlockAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator playScaleXOut = ObjectAnimator.ofFloat(play, "scaleX", 1f, 0.7f);
        playScaleXOut.setInterpolator(new DecelerateInterpolator());
        playScaleXOut.setDuration(200);

        ObjectAnimator playScaleYOut = ObjectAnimator.ofFloat(play, "scaleY", 1f, 0.7f);
        playScaleYOut.setInterpolator(new DecelerateInterpolator());
        playScaleYOut.setDuration(200);

        ObjectAnimator playScaleXIn = ObjectAnimator.ofFloat(play, "scaleX", 0.7f, 1f);
        playScaleXIn.setInterpolator(new AccelerateInterpolator());
        playScaleXIn.setDuration(200);

        ObjectAnimator playScaleYIn = ObjectAnimator.ofFloat(play, "scaleY", 0.7f, 1f);
        playScaleYIn.setInterpolator(new AccelerateInterpolator());
        playScaleYIn.setDuration(200);

        ObjectAnimator lockScaleX = ObjectAnimator.ofFloat(lock, "scaleX", 1f, 0.7f);
        lockScaleX.setInterpolator(new DecelerateInterpolator());
        lockScaleX.setDuration(200);

        ObjectAnimator lockScaleY = ObjectAnimator.ofFloat(lock, "scaleY", 1f, 0.7f);
        lockScaleY.setInterpolator(new DecelerateInterpolator());
        lockScaleY.setDuration(200);

        ObjectAnimator lockAlpha = ObjectAnimator.ofFloat(lock, "alpha", 1f, 0f);
        lockAlpha.setInterpolator(new DecelerateInterpolator());
        lockAlpha.setDuration(200);

        ObjectAnimator coinScaleX = ObjectAnimator.ofFloat(coinContainer, "scaleX", 1f, 2f);
        coinScaleX.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator coinScaleY = ObjectAnimator.ofFloat(coinContainer, "scaleY", 1f, 2f);
        coinScaleY.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator coinAlpha = ObjectAnimator.ofFloat(coinContainer, "alpha", 1f, 0f);
        coinAlpha.setInterpolator(new DecelerateInterpolator());

        // Phase one: the lock and the play icon shrink together from 1 to 0.7 over 200 ms.
        animatorSet.play(lockScaleX).with(lockScaleY).with(playScaleXOut).with(playScaleYOut);
        // Phase two starts when playScaleXOut ends, at 200 ms: the play icon grows back to 1 while
        // the lock fades out, finishing near 400 ms.
        animatorSet.play(playScaleYIn).with(playScaleXIn).with(lockAlpha).after(playScaleXOut);
        // The coin animators have no duration and no after(), so they start with the set and run
        // for ObjectAnimator's default length.
        animatorSet.play(coinScaleX).with(coinScaleY).with(coinAlpha);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // Hiding both views takes them out of layout, which alpha 0 alone would not;
                // setting isUnlocked lets the play click handler start forwarding clicks.
                coinContainer.setVisibility(GONE);
                lock.setVisibility(GONE);
                isUnlocked = true;
            }
        });

        animatorSet.start();
    }

    public TextView getText() {
        return text;
    }

    public void onTouchAnimation() {
        // Starts the animator that AnimationHelper.push builds for the play icon.
        AnimationHelper.push(play).start();
    }
}
