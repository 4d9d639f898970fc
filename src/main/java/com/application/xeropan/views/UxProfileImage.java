/*
 * Shows a round profile picture with a rank shield, a weekly contest badge and a nationality flag
 * inside a ConstraintLayout. The shield's guidelines and size depend on a style type read from XML
 * attributes. The constructors only record that type, and init applies it through seizeImage once
 * the views are bound. bind then loads the picture, or a default one, and fades the placeholders
 * out, showing the rank shield only for a positive rank. setForShimming restores the placeholders
 * for a loading look, and startLevelUpAnimation lifts the shield, writes the new rank through
 * levelUp and lowers it again.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.EffectManager;
import com.application.xeropan.models.SelectableLanguageRes;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import com.nostra13.universalimageloader.core.assist.FailReason;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

@EViewGroup(R.layout.view_ux_profile)
public class UxProfileImage extends FrameLayout {

    /**
     * Guideline values are fractions of imageRoot for shieldTopGuideline and shieldSideGuideline.
     * The SIZE values are the height fractions given to the shield and its placeholder. seizeImage
     * picks them by imageType.
     */
    private static final float SHIELD_GUIDELINE_SIDE_PERCENTAGE_DEFAULT = 0.6f;
    private static final float SHIELD_GUIDELINE_SIDE_PERCENTAGE_FRIENDS = 0.6f;
    private static final float SHIELD_GUIDELINE_SIDE_PERCENTAGE_LEVEL_UP = 0.68f;
    private static final float SHIELD_GUIDELINE_SIDE_PERCENTAGE_ADVERTISEMENT = 0.68f;
    private static final float SHIELD_GUIDELINE_TOP_PERCENTAGE_DEFAULT = 0.65f;
    private static final float SHIELD_GUIDELINE_TOP_PERCENTAGE_FRIENDS = 0.6f;
    private static final float SHIELD_GUIDELINE_TOP_PERCENTAGE_ADVERTISEMENT = 0.75f;
    private static final float LEVEL_UP_SHIELD_SIZE = 0.5f;
    private static final float ADVERTISEMENT_SHIELD_SIZE = 0.33f;

    @ViewById
    protected CircleImageView userImage;
    @ViewById
    protected ImageView uxNationalityFlagBg;

    @ViewById
    protected ImageView uxNationalityFlag;

    @ViewById
    protected View imagePlaceholder;
    @ViewById
    protected ImageView weeklyContestBadge;

    @ViewById
    protected ImageView shield;

    @ViewById
    protected ImageView shieldPlaceholder;
    @ViewById
    protected TextView rankTextView;

    @ViewById
    protected ConstraintLayout imageRoot;

    @ViewById
    protected Guideline weeklyContestBadgeTopGuideline;
    @App
    protected XeropanApplication app;

    /**
     * Style type read from index 0 of the styleable, defaulting to 0. Case 0 uses the DEFAULT
     * constants, 1 FRIENDS, 2 ADVERTISEMENT and 3 LEVEL_UP. It stays 0 when reading fails.
     */
    private int imageType = 0;

    public UxProfileImage(Context context) {
        super(context);
    }

    /**
     * Types 2 and 3 also resize the shield, and type 2 swaps in a borderless gold shield. Any
     * other type takes the default branch, so 0 is applied to both guidelines and to the text
     * size.
     */
    private void seizeImage() {
        float guidelineSideValue = 0;
        float guidelineTopValue = 0;
        float textSize = 0;
        switch (imageType) {
            case 1:
                guidelineTopValue = SHIELD_GUIDELINE_TOP_PERCENTAGE_FRIENDS;
                guidelineSideValue = SHIELD_GUIDELINE_SIDE_PERCENTAGE_FRIENDS;
                textSize = getResources().getDimension(R.dimen._9ssp);
                break;
            case 2:
                guidelineTopValue = SHIELD_GUIDELINE_TOP_PERCENTAGE_ADVERTISEMENT;
                guidelineSideValue = SHIELD_GUIDELINE_SIDE_PERCENTAGE_ADVERTISEMENT;
                setShieldSize(ADVERTISEMENT_SHIELD_SIZE);
                shield.setImageResource(R.drawable.ic_gold_shield_borderless);
                textSize = getResources().getDimension(R.dimen._13ssp);
                break;
            case 3:
                guidelineTopValue = SHIELD_GUIDELINE_TOP_PERCENTAGE_DEFAULT;
                guidelineSideValue = SHIELD_GUIDELINE_SIDE_PERCENTAGE_LEVEL_UP;
                setShieldSize(LEVEL_UP_SHIELD_SIZE);
                textSize = getResources().getDimension(R.dimen._16ssp);
                break;
            case 0:
                guidelineSideValue = SHIELD_GUIDELINE_SIDE_PERCENTAGE_DEFAULT;
                guidelineTopValue = SHIELD_GUIDELINE_TOP_PERCENTAGE_DEFAULT;
                textSize = getResources().getDimension(R.dimen._11ssp);
                break;
            default:
                break;
        }
        // Each helper clones the current constraints of imageRoot, so this clone keeps the new
        // shield height set just before.
        setShieldGuideLine(guidelineTopValue, guidelineSideValue);
        setRankTextSize(textSize);
    }

    /**
     * Called from the constructors before any child view exists, so it only stores imageType and
     * init applies it later. On any exception the stack trace is printed and imageType keeps its
     * value.
     */
    private void setAttributeStyle(AttributeSet attrs) {
        TypedArray typedArray;
        try {
            typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.UxProfileImage_);
            imageType = typedArray.getInt(0, 0);
            typedArray.recycle();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Used when the URL is null or empty and when loading fails. It reveals exactly as a
     * successful load does.
     */
    private void setFallbackImage(boolean showWeeklyBadge, int rank) {
        if (userImage != null) {
            userImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_default_profile));
            startRevealAnimation(showWeeklyBadge, rank);
        }
    }

    private void setRankTextSize(float textSize) {
        if (rankTextView != null) {
            // getDimension already returns pixels, so the size is applied as PX rather than being
            // scaled again as sp.
            rankTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * Cloning first keeps every other constraint unchanged, so only the two guidelines move; for
     * example, type 1 sets both to 0.6.
     */
    private void setShieldGuideLine(float guidelineTopValue, float guidelineSideValue) {
        if (imageRoot != null) {

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(imageRoot);
            constraintSet.setGuidelinePercent(R.id.shieldTopGuideline, guidelineTopValue);
            constraintSet.setGuidelinePercent(R.id.shieldSideGuideline, guidelineSideValue);
            constraintSet.applyTo(imageRoot);
        }
    }

    /**
     * The shield and its placeholder get the same height fraction, so the placeholder covers the
     * shield's area exactly, for example 0.33 for type 2.
     */
    private void setShieldSize(float percent) {
        if (imageRoot != null) {

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(imageRoot);
            constraintSet.constrainPercentHeight(R.id.shield, percent);
            constraintSet.constrainPercentHeight(R.id.shieldPlaceholder, percent);
            constraintSet.applyTo(imageRoot);
        }
    }

    /**
     * Both placeholders fade out in every case. The shield and rank text show only when rank is
     * above 0, otherwise both are hidden, and the badge fades in or is removed from layout.
     * setFallbackImage can run this a second time after a failed load.
     */
    private void startRevealAnimation(boolean showWeeklyBadge, int rank) {
        if (userImage != null) {
            AnimationHelper.alphaFadeOutAnimation(imagePlaceholder);
            if (rank > 0) {
                rankTextView.setText(String.valueOf(rank));
                rankTextView.setVisibility(VISIBLE);
                shield.setVisibility(VISIBLE);
            } else {
                rankTextView.setVisibility(GONE);
                shield.setVisibility(GONE);
            }
            AnimationHelper.alphaFadeOutAnimation(shieldPlaceholder);
            if (showWeeklyBadge) {
                AnimationHelper.alphaFadeInAnimation(weeklyContestBadge);
            } else {
                weeklyContestBadge.setVisibility(GONE);
            }
        }
    }

    public void bind(String url, boolean showWeeklyBadge, int rank) {
        bind(url, showWeeklyBadge, rank, null);
    }

    /**
     * Rank 0 keeps the number already shown. Another rank is shown on the shield, also when the
     * bind before hid both (a user at level 1 is bound at 0 for the level-up).
     */
    @UiThread
    public void levelUp(int rank) {
        if (rankTextView != null && rank != 0) {
            rankTextView.setText(String.valueOf(rank));
            rankTextView.setVisibility(VISIBLE);
            shield.setVisibility(VISIBLE);
        }
    }

    /**
     * Rank text and badge are hidden, but the shield's visibility is left as it is. A later bind
     * fades the placeholders out again.
     */
    public void setForShimming() {
        if (shieldPlaceholder != null) {
            imagePlaceholder.setAlpha(1.f);
            shieldPlaceholder.setAlpha(1.f);
            shieldPlaceholder.setVisibility(VISIBLE);
            imagePlaceholder.setVisibility(VISIBLE);
            rankTextView.setVisibility(GONE);
            weeklyContestBadge.setVisibility(GONE);
        }
    }

    @UiThread
    public void setNationalityFlag(String nationalityCode) {
        // Any exception from the lookup or the scaling is caught, and the English login flag is
        // shown instead.
        try {
            SelectableLanguageRes selectableLanguageRes = SelectableLanguageRes.findByIdentifier(nationalityCode);
            uxNationalityFlag.setImageBitmap(UiUtils.getScaledDrawable(getResources(), selectableLanguageRes.getLanguageIconRes(), R.dimen.icon_large));
        } catch (Exception ex) {
            uxNationalityFlag.setImageBitmap(UiUtils.getScaledDrawable(getResources(), R.drawable.ux_login_flag_en, R.dimen.icon_large));
        }
    }

    /**
     * Over 300 ms the shield and rank text rise 50 px and grow to 110%. Over another 300 ms they
     * return, so the whole effect takes 600 ms. The rank changes between the two stages, while the
     * shield is raised.
     */
    @UiThread
    public void startLevelUpAnimation(int rank) {
        if (shield != null) {
            AnimatorSet growAnimatorSet = new AnimatorSet();
            ObjectAnimator growYShieldAnimator = ObjectAnimator.ofFloat(shield, "translationY",
                    0f, -50f);
            ObjectAnimator growWShieldAnimator = ObjectAnimator.ofFloat(shield, "scaleX",
                    1f, 1.1f);
            ObjectAnimator growHShieldAnimator = ObjectAnimator.ofFloat(shield, "scaleY",
                    1f, 1.1f);
            ObjectAnimator growYRankAnimator = ObjectAnimator.ofFloat(rankTextView, "translationY",
                    0f, -50f);
            ObjectAnimator growWRankAnimator = ObjectAnimator.ofFloat(rankTextView, "scaleX",
                    1f, 1.1f);
            ObjectAnimator growHRankAnimator = ObjectAnimator.ofFloat(rankTextView, "scaleY",
                    1f, 1.1f);

            growAnimatorSet.setDuration(300);
            growAnimatorSet.playTogether(growYShieldAnimator, growWShieldAnimator, growHShieldAnimator, growYRankAnimator, growWRankAnimator, growHRankAnimator);

            growAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if(app.getSettings().getLessonSoundsEnabled()) {
                        EffectManager.playResource(getContext(), R.raw.level_rank_certificate);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (shield != null) {
                        // The falling animators start at -50 and 1.1, the values the rising stage
                        // ended on.
                        levelUp(rank);
                        AnimatorSet decreaseAnimatorSet = new AnimatorSet();
                        ObjectAnimator decreaseYShieldAnimator = ObjectAnimator.ofFloat(shield, "translationY",
                                -50f, 0f);
                        ObjectAnimator decreaseWShieldAnimator = ObjectAnimator.ofFloat(shield, "scaleX",
                                1.1f, 1f);
                        ObjectAnimator decreaseHShieldAnimator = ObjectAnimator.ofFloat(shield, "scaleY",
                                1.1f, 1f);
                        ObjectAnimator decreaseYRankAnimator = ObjectAnimator.ofFloat(rankTextView, "translationY",
                                -50f, 0f);
                        ObjectAnimator decreaseWRankAnimator = ObjectAnimator.ofFloat(rankTextView, "scaleX",
                                1.1f, 1f);
                        ObjectAnimator decreaseHRankAnimator = ObjectAnimator.ofFloat(rankTextView, "scaleY",
                                1.1f, 1f);

                        decreaseAnimatorSet.setDuration(300);
                        decreaseAnimatorSet.playTogether(decreaseYShieldAnimator, decreaseWShieldAnimator, decreaseHShieldAnimator, decreaseYRankAnimator, decreaseWRankAnimator, decreaseHRankAnimator);
                        decreaseAnimatorSet.start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            growAnimatorSet.start();
        }
    }

    /**
     * The reveal runs when loading starts, not when it completes, so the placeholders fade while
     * the picture may still be arriving. Any exception in the failure path is printed rather than
     * thrown.
     */
    public void bind(String url, boolean showWeeklyBadge, int rank, String nationalityCode) {

        if (url != null && !url.isEmpty()) {
            UiUtils.displayImage(url, userImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    startRevealAnimation(showWeeklyBadge, rank);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    try {
                        setFallbackImage(showWeeklyBadge, rank);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            setFallbackImage(showWeeklyBadge, rank);
        }
        // The flag fades in only when it isn't already visible, so rebinding doesn't replay the
        // fade. A null or empty code leaves the flag as it is.
        if (nationalityCode != null && !nationalityCode.isEmpty()) {
            setNationalityFlag(nationalityCode);
            if (uxNationalityFlag.getVisibility() != VISIBLE) {
                AnimationHelper.alphaFadeInAnimation(uxNationalityFlag);
                AnimationHelper.alphaFadeInAnimation(uxNationalityFlagBg);
            }
        }
    }

    public UxProfileImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributeStyle(attrs);
    }

    public UxProfileImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAttributeStyle(attrs);
    }

    public UxProfileImage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setAttributeStyle(attrs);
    }

    /**
     * This runs only once the views are bound, the first point at which seizeImage can reach
     * imageRoot and rankTextView.
     */
    @AfterViews
    protected void init() {
        seizeImage();
    }
}
