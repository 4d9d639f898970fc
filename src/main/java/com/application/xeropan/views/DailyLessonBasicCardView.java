/*
 * Renders one daily-lesson card from a LessonDTO. bind copies the title, read time and hint into
 * the layout, then colours the new-lesson badge and shows or hides it. It picks between the pro
 * tag and the bonus-lesson tags from the subscription state and lesson type. Skeleton items run
 * the shimmer placeholder; real items load the cover, which ends in the LessonCardView card
 * animations or a fallback drawable. The shimmer loader built in init must exist before bind runs,
 * and card and info taps go to the bound listener with the stored position and a ClickAction.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.interfaces.DailyLessonItemClickListener;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.SubscriptionState;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.ShimmerLoader;
import com.application.xeropan.utils.ThematicRes;
import com.application.xeropan.utils.UiUtils;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.joooonho.SelectableRoundedImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import com.nostra13.universalimageloader.core.assist.FailReason;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

@EViewGroup(value = R.layout.view_daily_lesson_card)
public class DailyLessonBasicCardView extends LessonCardView {

    /**
     * Actions handed to DailyLessonItemClickListener; this class sends only INFO and OPEN_LESSON,
     * and DailyLessonFollowUsView sends ON_FOLLOW_US.
     */
    public enum ClickAction {
        TUTORIAL_OK,
        INFO,
        OPEN_LESSON,
        OPEN_PRO_OFFER,
        ON_FOLLOW_US
    }

    public DailyLessonBasicCardView(Context context) {
        super(context);
    }

    public DailyLessonBasicCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DailyLessonBasicCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DailyLessonBasicCardView(Context context, AttributeSet attrs, int defStyle, int defStyeRes) {
        super(context, attrs, defStyle, defStyeRes);
    }

    @ViewById
    protected ConstraintLayout root;

    @ViewById
    protected ConstraintLayout contentRoot;

    @ViewById
    protected ShimmerFrameLayout shimmerLayout;

    @ViewById
    protected SelectableRoundedImageView coverImage;

    @ViewById
    protected TextView cardHint;

    @ViewById
    protected FrameLayout cardHintContainer;

    @ViewById
    protected LinearLayout infoIconContainer;

    @ViewById
    protected ImageView lessonCompletedIcon;

    @ViewById
    protected TextView titleTextView;

    @ViewById
    protected ConstraintLayout contentContainer;

    @ViewById
    protected ImageView cardProTag;

    @ViewById
    protected TextView time;

    @ViewById
    protected ImageView badge;

    @ViewById
    protected LinearLayout bonusLessonTag;

    @ViewById
    protected TextView availableTag;

    @ViewById
    protected ImageView bonusLessonLockedIcon;

    @ViewById
    protected TextView bonusLessonRequiredStarsText;

    @ViewById
    protected ImageView bonusLessonStarIcon;

    /**
     * Read in bind for the AB flag that decides whether the pro tag is shown on cards that are not
     * locked overall.
     */
    @App
    XeropanApplication app;

    /**
     * Built in init and driven from bind: startLoading for skeleton items, stopLoading for real
     * ones.
     */
    private ShimmerLoader shimmerLoader;
    /**
     * Kept from the last bind so that removeBadge and the bonus-state methods can read or update
     * the same lesson.
     */
    private LessonDTO lessonDTO;

    /**
     * Item position from the last bind, passed back in every click callback so the listener knows
     * which card was tapped.
     */
    private int position;
    private DailyLessonItemClickListener clickListener;

    @AfterViews
    protected void init() {
        // onLoaded fades the real content in over root with an AutoTransition and removes the
        // shimmer placeholder. onLoading is empty because bind itself already swaps the content
        // for the placeholder on skeleton items.
        shimmerLoader = new ShimmerLoader(shimmerLayout) {

            @Override
            protected void onLoaded() {
                TransitionManager.beginDelayedTransition(root, new AutoTransition());
                contentContainer.setVisibility(View.VISIBLE);
                shimmerLayout.setVisibility(View.GONE);

            }

            @Override
            protected void onLoading() {}
        };
    }

    @Override
    protected void startCardAnimations() {
        super.startCardAnimations();
    }

    /**
     * Puts the local placeholder drawable into the cover and then runs the same addAnimation and
     * startCardAnimations steps as a successful load. The card is therefore animated the same way
     * whether the image arrived or not; nothing happens when coverImage is null.
     */
    private void setFallbackBgForCard() {
        if(coverImage != null) {
            coverImage.setImageDrawable(getResources().getDrawable(R.drawable.szokartya_loading));
            if(shimmerLayout.getVisibility() == VISIBLE) shimmerLayout.stopShimmer();
            addAnimation(coverImage);
            startCardAnimations();
        }
    }

    /**
     * Can be called again with another lesson, so every visibility below is set on both branches
     * rather than relying on layout defaults. Otherwise a view bound earlier would keep the badge,
     * tags or background of the previous lesson.
     */
    public void bind(int position, LessonDTO lessonDTO, ThematicRes thematicRes, DailyLessonItemClickListener clickListener) {

        this.position = position;
        this.lessonDTO = lessonDTO;
        this.clickListener = clickListener;
        // Drops animations queued by an earlier bind before the cover callbacks add the cover
        // again.
        clearCardAnimations();
        // Skeleton items hide the content and show the shimmer; the content comes back only
        // through the loader's onLoaded.
        if(lessonDTO.isSkeleton()) {
            contentContainer.setVisibility(GONE);
            shimmerLayout.setVisibility(VISIBLE);


        }
        // The cover stays invisible here; the load or fallback callbacks then pass it to
        // addAnimation and startCardAnimations.
        coverImage.setVisibility(View.INVISIBLE);
        // A null or empty name leaves whatever title text the view already had.
        if(lessonDTO.getName() != null && !lessonDTO.getName().isEmpty())
            titleTextView.setText(lessonDTO.getName());

        // The raw read time fills the x_minute placeholder, so a value of "5" is formatted through
        // that string as 5; a null or empty value hides the field instead.
        if(lessonDTO.getReadTime() == null || lessonDTO.getReadTime().isEmpty())
            time.setVisibility(View.GONE);
        else {
            time.setText(getContext().getResources().getString(R.string.x_minute, lessonDTO.getReadTime()));
            time.setVisibility(View.VISIBLE);
        }

        if (lessonDTO.getHint() != null && !lessonDTO.getHint().isEmpty()){
            cardHint.setText(lessonDTO.getHint());
            cardHintContainer.setVisibility(VISIBLE);
        } else {
            cardHintContainer.setVisibility(GONE);
        }

        // badge
        if (badge != null) {
            try {
                // The badge background is cast to GradientDrawable so it can be recoloured. The
                // fill uses the theme's secondary colour and the stroke its primary colour, or the
                // red badge and general background colours when no theme is given. Any exception,
                // such as a different background type, is printed, and the badge keeps its
                // previous colours.
                GradientDrawable drawable = (GradientDrawable) badge.getBackground();
                drawable.setColor(thematicRes != null?getResources().getColor(thematicRes.getSecondaryColorRes()):getResources().getColor(R.color.red_badge_color));
                drawable.setStroke(Math.round(getResources().getDimension(R.dimen.red_badge_stroke_width)), thematicRes !=null?getResources().getColor(thematicRes.getPrimaryColorRes()):getResources().getColor(R.color.general_bg_color));
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        // The badge shows only for lessons not seen before that are not skeletons and have a type
        // other than BONUS_LESSON. Otherwise it is made INVISIBLE, so it still takes its space in
        // the layout.
        if ( !lessonDTO.seenBefore() && !lessonDTO.isSkeleton() && lessonDTO.getLessonType() !=null
                && !lessonDTO.getLessonType().equals(LessonType.BONUS_LESSON)) {
            if (badge != null) badge.setVisibility(View.VISIBLE);
            AnimationHelper.alphaFadeInAnimation(badge);
        } else if (badge != null) {
            badge.setVisibility(View.INVISIBLE);
        }

        // A LOCKED state gives the card the locked background. A locked bonus lesson gets the
        // star-requirement views instead of the pro tag, and setItemForLockedState clears that
        // background again; any other locked card shows the pro tag.
        if(lessonDTO.getSubscriptionState() != null && lessonDTO.getSubscriptionState().equals(SubscriptionState.LOCKED)) {
            contentRoot.setBackground(getResources().getDrawable(R.drawable.locked_catalogue_lesson_bg));

            if(!lessonDTO.isSkeleton() && lessonDTO.getLessonType() !=null && lessonDTO.getLessonType().equals(LessonType.BONUS_LESSON)){
                cardProTag.setVisibility(View.GONE);
                setItemForLockedState();
            }
            else {
                cardProTag.setVisibility(VISIBLE);
                hideBonusLessonViews();
            }

        } else {

            // Even when the card is not locked, the pro tag appears if the state without pro is
            // LOCKED and the AB info makes the pro label visible to everyone. Bonus lessons never
            // get it here.
            if (!lessonDTO.isSkeleton() && lessonDTO.getLessonType() !=null && lessonDTO.getSubscriptionStateWithoutProState().equals(SubscriptionState.LOCKED)
                    && app.getUser_2().getAbInfo().isProLabelVisibleToEveryone() && !lessonDTO.getLessonType().equals(LessonType.BONUS_LESSON)) {
                cardProTag.setVisibility(VISIBLE);
            }
            else {
                cardProTag.setVisibility(View.GONE);
            }
            // Cleared because an earlier locked bind may have set the locked background on this
            // view.
            contentRoot.setBackground(null);

            // Unlocked bonus lessons show the bonus tag with the available label; every other card
            // hides all bonus views.
            if(!lessonDTO.isSkeleton() && lessonDTO.getLessonType() !=null &&  lessonDTO.getLessonType().equals(LessonType.BONUS_LESSON)){
                setItemForUnlockedState();
            } else {
                hideBonusLessonViews();
            }

        }

        // Any nonzero best result counts as completed, for example 1 shows the icon and 0 hides
        // it.
        lessonCompletedIcon.setVisibility(lessonDTO.getBestResult() != 0 ? View.VISIBLE : View.GONE);

        // Skeletons keep the shimmer running and fetch no cover; real items fetch the cover and
        // stop the loader.
        if(lessonDTO.isSkeleton()) {
            shimmerLoader.startLoading();

        } else {
            fetchCoverPicture(lessonDTO.getCoverImageRect());
            shimmerLoader.stopLoading();
        }

    }

    /**
     * Loads url into coverImage with the square image option. Success and failure both end in
     * addAnimation plus startCardAnimations, failure through setFallbackBgForCard. A null url goes
     * straight to the fallback, and a cancelled load is handled like a failure.
     */
    protected void fetchCoverPicture(String url) {
        if(url != null) {
            UiUtils.displayImage(url, coverImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    setFallbackBgForCard();
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if(coverImage != null) {
                        // The shimmer is stopped only while it is still visible, which is the case
                        // when the content has not been revealed yet.
                        if (shimmerLayout.getVisibility() == VISIBLE) {
                            shimmerLayout.stopShimmer();
                        }
                        addAnimation(coverImage);
                        startCardAnimations();
                    }

                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    setFallbackBgForCard();
                }
            }, UiUtils.ImageOption.SQUARE);
        } else setFallbackBgForCard();
    }

    /**
     * Info-icon taps are forwarded as INFO and ignored while no listener is bound.
     */
    @Click(R.id.infoIconContainer)
    protected void infoIconClicked() {
        if(clickListener != null) {
            clickListener.onClick(this, position, ClickAction.INFO);
        }
    }

    /**
     * A tap anywhere on the card asks the listener to open the lesson.
     */
    @Click(R.id.root)
    protected void openDailyLesson() {
        if(clickListener != null) {
            clickListener.onClick(this, position, ClickAction.OPEN_LESSON);
        }
    }

    /**
     * Marks the bound lesson as seen as well as hiding the badge. A later bind with the same DTO
     * then keeps the badge hidden. Nothing happens before the first bind.
     */
    public void removeBadge() {
        if(badge != null && lessonDTO != null) {
            lessonDTO.setSeenBefore(true);
            badge.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Hides all five bonus-lesson views; used for locked non-bonus cards, skeletons and ordinary
     * lessons.
     */
    private void hideBonusLessonViews() {
        bonusLessonTag.setVisibility(GONE);
        availableTag.setVisibility(GONE);
        bonusLessonLockedIcon.setVisibility(GONE);
        bonusLessonRequiredStarsText.setVisibility(GONE);
        bonusLessonStarIcon.setVisibility(GONE);
    }

    /**
     * Shows the lock, star icon and required-stars text, whose text is filled with
     * getRequiredStarsToOpen through bonus_lessons_required_stars. The bonus tag is shown without
     * the available label. It also clears the locked background that bind set just before calling
     * it.
     */
    @UiThread
    void setItemForLockedState() {
        Log.i("BONUS", "Bonus lesson star icon is null: " + (bonusLessonStarIcon == null));
        Log.i("BONUS", "Bonus lesson star icon , VISIBLE for bonusLesson" + lessonDTO.getName());
        contentRoot.setBackground(null);

        bonusLessonRequiredStarsText.setText(getResources().getString(R.string.bonus_lessons_required_stars, lessonDTO.getRequiredStarsToOpen()));
        bonusLessonLockedIcon.setVisibility(View.VISIBLE);
        bonusLessonRequiredStarsText.setVisibility(VISIBLE);
        bonusLessonStarIcon.setVisibility(VISIBLE);

        bonusLessonTag.setVisibility(VISIBLE);
        availableTag.setVisibility(GONE);
    }

    /**
     * The reverse of the locked state: the bonus tag and available label become visible, and the
     * lock, required-stars text and star icon are hidden.
     */
    @UiThread
    void setItemForUnlockedState() {
        bonusLessonTag.setVisibility(VISIBLE);
        availableTag.setVisibility(VISIBLE);

        bonusLessonLockedIcon.setVisibility(GONE);
        bonusLessonRequiredStarsText.setVisibility(GONE);

        Log.i("BONUS", "Bonus lesson star icon is null: " + (bonusLessonStarIcon == null));
        Log.i("BONUS", "Bonus lesson star icon , GONE for bonusLesson" + lessonDTO.getName());
        bonusLessonStarIcon.setVisibility(GONE);
    }

    /**
     * Plays shake_lightly on the star icon; the star is visible only in the locked bonus state, so
     * that is where the shake can be seen.
     */
    public void shakeStarAnim() {
        if (bonusLessonStarIcon != null) {
            bonusLessonStarIcon.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_lightly));
        }
    }
}
