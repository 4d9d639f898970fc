/*
 * Shows a user's round profile picture with a level number, a rank badge in a small circle, a
 * league badge, a nationality flag and a crown, all scaled for several screen contexts. Callers
 * fill it through the bind methods. These read the level and rank from a LevelDTO, set the images,
 * then call sizeViewToScreen, which sets diameter, margins, text size and badge scale for the
 * chosen Size. For a level-up, startLevelUpAnimation lifts the small circle, then calls levelUp to
 * swap the badge and level text, posts a LevelUpEvent and drops the circle back. The fields level,
 * rankDTO, color and smallCircleRes keep the last bound state between calls.
 */
package com.application.xeropan.profile.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.EffectManager;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.LevelUpEvent;
import com.application.xeropan.models.SelectableLanguageRes;
import com.application.xeropan.models.dto.LevelDTO;
import com.application.xeropan.models.dto.RankDTO;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.LevelUpHelper;
import com.application.xeropan.utils.UiUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_shared_user_circular_image)
public class SharedUserCircularImage extends FrameLayout {

    /**
     * Each constant selects one branch of sizeViewToScreen, and every constant listed has its own
     * case there.
     */
    public enum Size {
        EXTRA_LARGE,
        LARGE,
        SMALL,
        PODIUM_FIRST_PLACE,
        PODIUM_SILVER_OR_BRONZE,
        EVALUATION,
        FRIEND_SMALL,
        UX_PROFILE,
        SMALLEST,
        ADVERTISEMENT
    }
    
    /**
     * Picks which league badge drawable bindLeagueBadge loads.
     */
    public enum LeagueBadgeType {
        GRAY,
        BLUE,
        WHITE
    }

    /**
     * Read only inside bindLeagueBadge, so a later setBadgeType shows nothing until
     * bindLeagueBadge runs again.
     */
    private LeagueBadgeType badgeType = LeagueBadgeType.GRAY;

    private final static String TAG = SharedUserCircularImage.class.getSimpleName();

    /**
     * Some of these scales divide the screen width and others multiply it; for example LARGE gives
     * 1080 / 2.5 = 432 px, while SMALL gives 1080 * 0.1538 ≈ 166 px. The *_MARGIN_SCALE values
     * multiply the default _17sdp margin.
     */
    protected static final float PROFILE_IMAGE_LARGE_SCALE = 2.5f;
    protected static final float PROFILE_IMAGE_SMALL_SCALE = 0.1538f;
    protected static final float PROFILE_IMAGE_EXTRA_LARGE_MARGIN_SCALE = 1.2f;
    protected static final float PROFILE_IMAGE_SMALL_MARGIN_SCALE = 0.3845f;
    protected static final float PODIUM_FIRST_PLACE_MARGIN_SCALE = 0.69425f;
    protected static final float PODIUM_FIRST_PLACE_SCALE = 0.2777f;
    protected static final float PODIUM_SILVER_OR_BRONZE_SCALE = 0.18f;
    protected static final float PODIUM_SILVER_OR_BRONZE_MARGIN_SCALE = 0.45000002f;
    protected static final float PROFILE_IMAGE_EXTRA_LARGE_SCALE = 2;
    protected static final float FRIEND_SMALL = 0.2f;
    protected static final float UX_PROFILE_IMAGE_LARGE_SCALE = 3.2f;
    protected static final int EXTRA_LARGE_TEXT_SIZE = 30;
    protected static final int FRIEND_TEXT_SIZE = 14;
    protected static final float FRIEND_TEXT_MARGIN_SCALE = 0.1f;
    protected static final int LARGE_TEXT_SIZE = 22;
    protected static final float FRIEND_SMALL_SCALE = 1.4f;
    protected static final int SMALL_TEXT_SIZE = 12;
    protected static final int PODIUM_FIRST_PLACE_TEXT_SIZE = 22;
    protected static final int PODIUM_SILVER_OR_BRONZE_TEXT_SIZE = 15;
    protected static final float PODIUM_TEXT_MARGIN_SCALE = 0.2f;

    protected static final float CROWN_DEFAULT_TOP_MARGIN_SCALE = -0.12f;
    protected static final float CROWN_TABLET_TOP_MARGIN_WIDTH_SCALE = -0.03f;
    /**
     * sizeViewToScreen sets the crown width to (diameter - margin) times this value.
     */
    protected static final float CROWN_DEFAULT_WIDTH_SCALE = 0.6f;
    protected static final float CROWN_TABLET_WIDTH_SCALE = 0.45f;
    /**
     * Delay in milliseconds before the LARGE badge container starts its fade-in.
     */
    protected static final int SMALL_ICON_FADE_DELAY = 600;

    @ViewById
    protected RelativeLayout root;
    @ViewById
    protected CircleImageView userImage;
    @ViewById
    protected TextView lessonLevel;
    @ViewById
    protected RelativeLayout smallCircleContainer;
    @ViewById
    protected ImageView smallCircle;
    @ViewById
    protected ImageView crown;
    @ViewById
    protected ImageView leagueBadge;
    @App
    XeropanApplication app;

    private static final long DELAY_ANIM_TIME = 1000; // In millis
    int smallCircleRes;
    int color;
    RankDTO rankDTO;
    /**
     * The level shown in lessonLevel; it keeps its previous value (0 at first) when a bind gets a
     * null LevelDTO.
     */
    int level;

    /**
     * Mirrors the diameter that sizeViewToScreen applied most recently.
     */
    int userImageSize = 0;

    @ViewById
    protected FrameLayout nationalityFlagContainer;

    @ViewById
    protected ImageView nationalityFlag;

    /**
     * Stores the badge resource and shows it. For a null or non-LARGE size the container becomes
     * visible at once; for LARGE its visibility is left unchanged and a 300 ms fade-in starts
     * after SMALL_ICON_FADE_DELAY.
     */
    @UiThread
    public void bindSmallCircle(int res, Size size) {
        Log.d("UserCircleImage", "bindSmallCircle: ");
        smallCircleRes = res;
        // Change imageview content.
        smallCircle.setImageDrawable(getResources().getDrawable(smallCircleRes));
        smallCircle.requestLayout();

        // The null test comes first so equals is never called on null; levelUp passes null to get
        // the immediate path.
        if (size == null || !size.equals(Size.LARGE)) {
            smallCircleContainer.setVisibility(View.VISIBLE);
            return;
        }

        // Created on the thread running this @UiThread method, so the delayed fade runs on the
        // main looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationHelper.alphaFadeInAnimation(smallCircleContainer, 300);
            }
        }, SMALL_ICON_FADE_DELAY);
    }

    @UiThread
    public void bindWithSmallIcon(Bitmap image, LevelDTO level, Size size, BindingDoneCallback callback, boolean showLeagueBadge) {
        // The inner overload already sizes the view when size is non-null, so the sizing runs
        // twice. Unlike bindWithNationalityFlag, callback is not null-checked here.
        bindWithSmallIcon(image, level, size, showLeagueBadge);
        sizeViewToScreen(size);
        callback.done();
    }

    @UiThread
    public void bindWithSmallIcon(Bitmap image, LevelDTO level, Size size, boolean showLeagueBadge) {
        if (level != null) {
            // A nonzero old level means a level-up is pending, so the view first shows the earlier
            // state. For example, oldLevel 4 and level 5 show 4 with the old rank, or the current
            // rank if the old one is null; levelUp later switches to 5.
            if (level.getOldLevel() != 0) {
                this.level = level.getOldLevel();
                this.rankDTO = (level.getOldRank() != null ? level.getOldRank() : level.getRank());
            } else {
                this.level = level.getLevel();
                this.rankDTO = level.getRank();
            }

            bindSmallCircle(UiUtils.getUserBadgeRes(getContext(), rankDTO), size);
            bindLeagueBadge(showLeagueBadge);
            lessonLevel.setVisibility(VISIBLE);
            lessonLevel.setText(String.valueOf(this.level));
        }

        // The image is set even when level is null. In that case the level text's visibility stays
        // as it was, and the colour comes from the previously stored level.
        userImage.setImageBitmap(image);
        setUpColor(this.level);
        if (size != null) {
            sizeViewToScreen(size);
        }
    }

    @UiThread
    public void levelUp(LevelDTO level) {
        int res = UiUtils.getUserBadgeRes(getContext(), level.getRank());
        bindSmallCircle(res, null);
        lessonLevel.setText(String.valueOf(level.getLevel()));
        setUpColor(level.getLevel());
    }

    @UiThread
    public void bindWithNationalityFlag(Bitmap image, LevelDTO level, String nationalityFlag, Size size, BindingDoneCallback callback, boolean showLeagueBadge) {
        // A null image falls back to the silhouette drawable, so the circle is never left empty.
        if (image == null) {
            image = BitmapFactory.decodeResource(getResources(), R.drawable.profil_siluett);
        }

        // A null flag identifier becomes an empty string before the lookup.
        if (nationalityFlag == null) {
            nationalityFlag = "";
        }

        setNationalityFlag(nationalityFlag);

        bindWithSmallIcon(image, level, size, showLeagueBadge);

        // The callback is optional here and runs after binding and sizing.
        if (callback != null) {
            callback.done();
        }
    }

    @UiThread
    public void bindPlaceHolder(Size size) {
        color = getResources().getColor(R.color.badgeNoRankingColor);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profil_siluett);
        userImage.setImageBitmap(bitmap);
        sizeViewToScreen(size);
    }

    @UiThread
    public void bindMockWithOutSmallIcon(Bitmap image, Size size) {
        Log.d("UserCircleImage", "bindWithSmallIcon: ");
        smallCircleContainer.setVisibility(View.GONE);
        userImage.setImageBitmap(image);
        lessonLevel.setVisibility(View.GONE);
        if (size != null) {
            sizeViewToScreen(size);
        }
    }

    /**
     * Lets the with-callback bind methods signal that binding has finished.
     */
    public interface BindingDoneCallback {
        public abstract void done();
    }

    @UiThread
    public void setNationalityFlag(String languageIdentifier) {
        // Any exception during the language lookup or icon loading falls through to the catch,
        // which shows a fixed fallback flag at the same icon_large scale.
        try {
            SelectableLanguageRes language = SelectableLanguageRes.findByIdentifier(languageIdentifier);
            int identifierRes = language.getLanguageIconRes();
            nationalityFlag.setImageBitmap(UiUtils.getScaledDrawable(getResources(), identifierRes, R.dimen.icon_large));
        } catch (Exception e) {
            nationalityFlag.setImageBitmap(UiUtils.getScaledDrawable(getResources(), R.drawable.ux_login_flag_en, R.dimen.icon_large));
        }
    }

    /**
     * The following method set the userImage width dynamically.
     *
     * @param size The size of the SharedUserCircularImage
     */
    @UiThread
    protected void sizeViewToScreen(Size size) {
        // A null size leaves the root's size and visibility exactly as they were.
        if (size == null) {
            return;
        }

        // Default circle size.
        int diameter = 0x0;

        // Default image and level indicator margin size.
        int margin = (int) getResources().getDimension(R.dimen._17sdp);

        // Dynamic sizing
        int flagMarginLeft = 0;
        int flagMarginTop = 0;
        // Bottom margins for the flag and level text are margin * imageMarginScale; for example a
        // 40 px margin gives 8 px at the default 0.2.
        float imageMarginScale = 0.2f;

        // The badge offsets start at 0 and are overridden per size.
        int smallCircleMarginLeft = flagMarginLeft;
        int smallCircleMarginTop = flagMarginTop;

        // With both scales at 0, the crown gets zero margins unless ADVERTISEMENT or FRIEND_SMALL
        // sets them.
        float crownTopMarginScale = 0;
        float crownLeftMarginScale = 0;

        // Every current constant has a case. A new Size without one would reach default and
        // collapse the root to diameter 0.
        switch (size) {
            case EXTRA_LARGE:
                // Setting dynamic sizing
                diameter = Math.round(getResources().getDisplayMetrics().widthPixels / PROFILE_IMAGE_EXTRA_LARGE_SCALE);
                // EXTRA_LARGE on a 1080 px wide screen gives a diameter of 540 and a margin 1.2
                // times the default.
                margin = (int) (margin * PROFILE_IMAGE_EXTRA_LARGE_MARGIN_SCALE);

                smallCircleMarginLeft = Math.round(getResources().getDimension(R.dimen._9sdp));
                smallCircleMarginTop = Math.round(getResources().getDimension(R.dimen._9sdp));

                // Setting dynamic text size.
                lessonLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, EXTRA_LARGE_TEXT_SIZE);
                // Setting dynamic rank size.
                leagueBadge.setScaleX(1.4f);
                leagueBadge.setScaleY(1.4f);

                break;
            // LARGE keeps the default margin unchanged.
            case LARGE:
                // Setting dynamic sizing
                diameter = Math.round(getResources().getDisplayMetrics().widthPixels / PROFILE_IMAGE_LARGE_SCALE);

                smallCircleMarginLeft = Math.round(getResources().getDimension(R.dimen._7sdp));
                smallCircleMarginTop = Math.round(getResources().getDimension(R.dimen._7sdp));

                // Setting dynamic text size.
                lessonLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, LARGE_TEXT_SIZE);
                break;
            case UX_PROFILE:
                // Setting dynamic sizing
                diameter = (int) getResources().getDimension(R.dimen.ux_header_profile_image_size);

                smallCircleMarginLeft = Math.round(getResources().getDimension(R.dimen._5sdp));
                smallCircleMarginTop = Math.round(getResources().getDimension(R.dimen._5sdp));

                // Setting dynamic text size.
                lessonLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, LARGE_TEXT_SIZE);
                break;
            // On tablets the diameter is a fixed dimension; otherwise it is 17% of the screen
            // height, so 1920 px gives 326.
            case ADVERTISEMENT:
                // Setting dynamic sizing
                diameter = UiUtils.isTabletRatio(getContext()) ? (int) getResources().getDimension(R.dimen._69sdp) : Math.round(UiUtils.getHeight(getContext()) * 0.17f);

                smallCircleMarginLeft = Math.round(getResources().getDimension(R.dimen._5sdp));
                smallCircleMarginTop = Math.round(getResources().getDimension(R.dimen._5sdp));

                crownTopMarginScale = UiUtils.isTabletRatio(getContext()) ? 0.2f : 0.08f;
                crownLeftMarginScale = UiUtils.isTabletRatio(getContext()) ? 0.08f : 0.01f;

                // Setting dynamic text size.
                lessonLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, LARGE_TEXT_SIZE);
                break;
            // SMALL uses negative badge offsets, so the badge overlaps the circle's edge.
            case SMALL:
                // Setting dynamic sizing
                diameter = Math.round(UiUtils.getWidth(getContext()) * PROFILE_IMAGE_SMALL_SCALE);

                margin = (int) (margin * PROFILE_IMAGE_SMALL_MARGIN_SCALE);

                smallCircleMarginLeft = Math.round(getResources().getDimension(R.dimen._minus4sdp));
                smallCircleMarginTop = Math.round(getResources().getDimension(R.dimen._minus5sdp));

                // Setting dynamic rank size.
                leagueBadge.setScaleX(0.7f);
                leagueBadge.setScaleY(0.7f);
                lessonLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, SMALL_TEXT_SIZE);
                break;
            case PODIUM_FIRST_PLACE:
                // Setting dynamic sizing
                diameter = Math.round(UiUtils.getWidth(getContext()) * PODIUM_FIRST_PLACE_SCALE);

                // Setting dynamic image margin
                margin = (int) (margin * PODIUM_FIRST_PLACE_MARGIN_SCALE);

                smallCircleMarginLeft = Math.round((getResources().getDimension(R.dimen._2sdp) * 1.5f));
                smallCircleMarginTop = Math.round((getResources().getDimension(R.dimen._2sdp) * 1.5f));

                // Setting dynamic text size.
                lessonLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, PODIUM_FIRST_PLACE_TEXT_SIZE);
                // Setting dynamic rank size.
                leagueBadge.setScaleX(0.95f);
                leagueBadge.setScaleY(0.95f);
                break;
            case PODIUM_SILVER_OR_BRONZE:
                // Setting dynamic sizing
                diameter = Math.round(UiUtils.getWidth(getContext()) * PODIUM_SILVER_OR_BRONZE_SCALE);

                // Setting dynamic image margin
                margin = (int) (margin * PODIUM_SILVER_OR_BRONZE_MARGIN_SCALE);

                smallCircleMarginLeft = Math.round(getResources().getDimension(R.dimen._minus3sdp));
                smallCircleMarginTop = Math.round(getResources().getDimension(R.dimen._minus3sdp));

                // Setting dynamic text size.
                lessonLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, PODIUM_SILVER_OR_BRONZE_TEXT_SIZE);
                // Setting dynamic rank size.
                leagueBadge.setScaleX(0.7f);
                leagueBadge.setScaleY(0.7f);
                break;
            // EVALUATION reuses the silver or bronze margin scale and text size with its own fixed
            // diameter.
            case EVALUATION:
                // Setting dynamic sizing
                diameter = (int) getResources().getDimension(R.dimen.ux_evaluation_profile_image_size);

                // Setting dynamic image margin
                margin = (int) (margin * PODIUM_SILVER_OR_BRONZE_MARGIN_SCALE);

                smallCircleMarginLeft = Math.round(getResources().getDimension(R.dimen._minus4sdp));
                smallCircleMarginTop = Math.round(getResources().getDimension(R.dimen._minus4sdp));

                // Setting dynamic text size.
                lessonLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, PODIUM_SILVER_OR_BRONZE_TEXT_SIZE);
                // Setting dynamic rank size.
                leagueBadge.setScaleX(0.8f);
                leagueBadge.setScaleY(0.8f);
                break;
            case FRIEND_SMALL:
                // Setting dynamic sizing
                diameter = Math.round(UiUtils.getWidth(getContext()) * FRIEND_SMALL);

                // Setting dynamic image margin
                margin = (int) (margin * FRIEND_SMALL_SCALE);

                smallCircleMarginLeft = Math.round((getResources().getDimension(R.dimen._2sdp)));
                smallCircleMarginTop = Math.round((getResources().getDimension(R.dimen._2sdp)));

                // Setting dynamic text size.
                lessonLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, FRIEND_TEXT_SIZE);

                // Setting dynamic rank size.
                smallCircleContainer.setPivotX(smallCircleContainer.getLeft());
                smallCircleContainer.setPivotY(smallCircle.getTop());
                smallCircleContainer.setScaleX(0.8f);
                smallCircleContainer.setScaleY(0.8f);
                leagueBadge.setScaleX(0.56f);
                leagueBadge.setScaleY(0.56f);

                crownTopMarginScale =  0.3f;
                crownLeftMarginScale =  0.25f;
                // A smaller 0.1 scale pulls the flag and level text closer to the bottom edge.
                imageMarginScale = 0.1f;

                break;
            // SMALLEST uses fixed dimensions and zero badge offsets, with no screen-relative
            // sizing.
            case SMALLEST:
                // Setting dynamic sizing
                diameter = (int) getResources().getDimension(R.dimen.icon_large);

                // Setting dynamic image margin
                margin = (int) getResources().getDimension(R.dimen.gap_mini_2x);

                smallCircleMarginLeft = 0;
                smallCircleMarginTop = 0;

                // Setting dynamic text size.
                lessonLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, SMALL_TEXT_SIZE);

                imageMarginScale = 0.1f;

                break;
            default:
                break;
        }

        // Setting proper margins
        UiUtils.setMargin(getUserImage(), 0, 0, 0, margin);
        // The flag gets left and top margins of 0 here, because the flag offsets are never changed
        // above.
        UiUtils.setMargin(nationalityFlagContainer, flagMarginLeft, flagMarginTop, 0, (int) (margin * imageMarginScale));
        UiUtils.setMargin(lessonLevel, 0, 0, 0, (int) (margin * imageMarginScale));
        UiUtils.setMargin(leagueBadge, null, smallCircleMarginTop, smallCircleMarginLeft, null);

        // Width and height both take the diameter, so the root stays square.
        root.getLayoutParams().height = diameter;
        userImageSize = diameter;
        root.getLayoutParams().width = userImageSize;

        // For example, diameter 432 and margin 40 give a crown width of 392 * 0.6 ≈ 235.
        // FRIEND_SMALL then adds a left margin of 392 * 0.25 = 98 and a top margin of 40 * 0.3 =
        // 12.
        final int crownWidth = Math.round((diameter - margin) * CROWN_DEFAULT_WIDTH_SCALE);
        final int crownLeftMargin = Math.round((diameter - margin) * crownLeftMarginScale);
        final int crownMarginTop = Math.round(margin * crownTopMarginScale);

        crown.getLayoutParams().width = crownWidth;
        crown.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        UiUtils.setMargin(crown,crownLeftMargin, crownMarginTop,  null, null);

        // The LayoutParams fields were changed in place, so a new layout pass must be requested
        // before the new size shows.
        root.requestLayout();
        root.setVisibility(View.VISIBLE);
    }

    @UiThread
    public void startLevelUpAnimation(final LevelDTO level) {
        // The lift phase raises the badge 50 px and scales it to 1.1 over 500 ms. A lesson sound
        // plays at the start when the lesson-sounds setting is on.
        final AnimatorSet set = new AnimatorSet();
        // The pivot is set to the container's top before scaling, so the badge grows away from
        // that edge.
        smallCircleContainer.setPivotY(smallCircleContainer.getTop());
        ObjectAnimator smallCircleAnimation = ObjectAnimator.ofFloat(smallCircleContainer, "translationY", 0F, -50f);
        ObjectAnimator smallCircleXAnimation = ObjectAnimator.ofFloat(smallCircleContainer, "scaleX", 1F, 1.1f);
        ObjectAnimator smallCircleYAnimation = ObjectAnimator.ofFloat(smallCircleContainer, "scaleY", 1F, 1.1f);
        set.setDuration(500);
        set.play(smallCircleAnimation).with(smallCircleXAnimation).with(smallCircleYAnimation);
        set.addListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if(app.getSettings().getLessonSoundsEnabled()) {
                            EffectManager.playResource(getContext(), R.raw.level_rank_certificate);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The badge and level text are swapped while the badge is raised, and only
                        // after that is the LevelUpEvent published.
                        levelUp(level);

                        ServiceBus.triggerEvent(new LevelUpEvent(level));

                        Handler handler = new Handler();
                        // The return animation is posted with no delay instead of being started
                        // here. It runs on a later main-loop pass, reversing the same 50 px and
                        // 1.1 values over another 500 ms.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AnimatorSet set2 = new AnimatorSet();
                                ObjectAnimator smallCircleAnimation2 = ObjectAnimator.ofFloat(smallCircleContainer, "translationY", -50F, 0f);
                                ObjectAnimator smallCircleXAnimation2 = ObjectAnimator.ofFloat(smallCircleContainer, "scaleX", 1.1F, 1f);
                                ObjectAnimator smallCircleYAnimation2 = ObjectAnimator.ofFloat(smallCircleContainer, "scaleY", 1.1F, 1f);
                                set2.setDuration(500);
                                set2.play(smallCircleAnimation2).with(smallCircleXAnimation2).with(smallCircleYAnimation2);
                                set2.start();
                            }
                        }, 0L);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }
        );

        set.start();
    }

    public CircleImageView getUserImage() {
        return userImage;
    }

    public int getUxUserImageSize() {
        // Screen width divided by 3.2; for example 1080 px gives 338.
        return Math.round(getResources().getDisplayMetrics().widthPixels / UX_PROFILE_IMAGE_LARGE_SCALE);
    }

    public int getGeneralUserImageSize() {
        // The EXTRA_LARGE width minus the large-gap dimension; multiplying by 0x1 leaves the gap
        // unchanged.
        return getGeneralUserImageWidth() - (int) getResources().getDimension(R.dimen.SharedUserCircular_size_large_gap) * 0x1;
    }

    public int getGeneralUserImageWidth() {
        return Math.round(getResources().getDisplayMetrics().widthPixels / PROFILE_IMAGE_EXTRA_LARGE_SCALE);
    }

    public void setRootMatchParent() {
    }

    @UiThread
    public void animateBadgeAlpha(final float alpha) {
        smallCircleContainer.setAlpha(alpha);
    }

    public SharedUserCircularImage(Context context) {
        super(context);
    }

    public SharedUserCircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SharedUserCircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void hideBadge() {
        // GONE removes the badge container from layout entirely, not just from view.
        smallCircleContainer.setVisibility(View.GONE);
    }
    
    public void setCrown(boolean visible) {
        // The null check lets this run before the view is inflated. Showing fades the crown in
        // over 200 ms, while hiding removes it at once.
        if(crown != null) {
            if (visible) {
                AnimationHelper.alphaFadeInAnimation(crown, 200);
            } else {
                crown.setVisibility(View.GONE);
            }
        }
    }

    public SharedUserCircularImage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setUpColor(int level) {
        // Only stores the colour for the given level.
        color = LevelUpHelper.getUpColor(level);
    }

    @UiThread
    public void setCircleImage(Bitmap image) {
        userImage.setImageBitmap(image);
    }

    public void setBadgeType(LeagueBadgeType badgeType) {
        this.badgeType = badgeType;
    }

    @UiThread
    public void bindLeagueBadge(boolean isActive) {
        // The badge image comes from badgeType, while the isActive flag alone decides visibility.
        switch(badgeType) {
            case BLUE:
                leagueBadge.setImageDrawable(getResources().getDrawable(R.drawable.league_rank_badge_blue));
                break;
            case WHITE:
                leagueBadge.setImageDrawable(getResources().getDrawable(R.drawable.league_rank_badge_white));
                break;
            case GRAY:
                leagueBadge.setImageDrawable(getResources().getDrawable(R.drawable.league_rank_badge_gray));
                break;
        }

        leagueBadge.setVisibility(isActive ? VISIBLE : GONE);
    }
}
