/*
 * Level picker made of a seek bar, a title and description, and a LevelChooserDotProgressView
 * under the bar. setBySelectedLanguage sets the bar's range and the dot count for a language.
 * Every change of bar position, whether dragged or set from code, flows through onProgressChanged
 * to the dots, chosenLevel, the texts and the LevelChangeListener. animateSeekBarToLevel slides
 * the bar to a level, shutting off that path through seekBarEnabled for the duration and reporting
 * the level once at the start. setSize adjusts the layout after measurement and reports through
 * DotProgressViewSizeListener when the dots reach below a given bottom.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.models.SelectableLanguageRes;
import com.application.xeropan.models.enums.Level;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_level_chooser)
public class LevelChooserView
    extends RelativeLayout
{

    /**
     * Scales the bar's max and progress during animateSeekBarToLevel, so the animator has many
     * steps between two levels and the thumb slides instead of jumping.
     */
    private static final int PROGRESS_MULTIPLIER = 10000;
    /**
     * Animation length in milliseconds, as passed to setDuration.
     */
    private static final int ANIM_DURATION = 400;
    private static final float MIN_SCALE = 0.3f;
    /**
     * Fraction of the height reported by UiUtils.getHeight that caps the thumb size.
     */
    private static final float THUMB_MAX_HEIGHT_SCALE = 0.08f;
    @ViewById
    SeekBar nativeSeekBar;
    @ViewById
    TextView levelTitle;
    @ViewById
    TextView levelDescription;
    @ViewById
    ImageView progressPlaceholder;
    @ViewById
    LevelChooserDotProgressView dotProgressView;

    @App
    XeropanApplication app;

    /**
     * Level reported until the bar first moves; onProgressChanged acts only while this is
     * non-null.
     */
    private Level chosenLevel = Level.ADVANCED_I;
    /**
     * While false, onProgressChanged ignores progress changes; only animateSeekBarToLevel turns it
     * off, so the scaled values it produces are never read as levels.
     */
    private boolean seekBarEnabled = true;
    private LevelChangeListener levelChangeListener;
    /**
     * Last language applied by setBySelectedLanguage; it is set only after a full apply, so a call
     * made before the views are bound does not block a later one.
     */
    protected String savedLanguage = "";

    public LevelChooserView(Context context) {
        super(context);
    }

    public LevelChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelChooserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * If the thumb layer's bitmap is taller than the cap, draws it into a new square bitmap of the
     * cap size, scaling width and height separately. For example, a reported height of 2000 gives
     * a 160 px cap, and a 320x240 bitmap is scaled by 0.5 and about 0.67. A bitmap within the cap
     * leaves the bar's thumb unchanged.
     */
    private void resizeSeekBarThumb() {
        LayerDrawable ld = (LayerDrawable) getResources().getDrawable(R.drawable.thumb_image);
        BitmapDrawable bitmapDrawable = (BitmapDrawable) ld.findDrawableByLayerId(R.id.thumb_icon);
        Bitmap bitmap = bitmapDrawable.getBitmap();
        int targetHeight = Math.round(UiUtils.getHeight(getContext()) * THUMB_MAX_HEIGHT_SCALE);
        if (bitmap.getHeight() > targetHeight) {
            Bitmap result = Bitmap.createBitmap(targetHeight, targetHeight, Bitmap.Config.ARGB_8888);
            final float widthFactor = targetHeight / (float) bitmap.getWidth();
            final float heightFactor = targetHeight / (float) bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.setScale(widthFactor, heightFactor, 0, 0);
            Canvas canvas = new Canvas(result);
            canvas.setMatrix(matrix);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), result);
            nativeSeekBar.setThumb(drawable);
        }
    }

    /**
     * A negative level does nothing. The bar's max and current progress are multiplied by
     * PROGRESS_MULTIPLIER, and the animator drives progress to level times that; e.g. max 12
     * becomes 120000, and a move from position 2 to level 5 runs from 20000 to 50000.
     */
    public void animateSeekBarToLevel(int level) {
        if (level >= 0) {
            final int originalProgress = nativeSeekBar.getProgress();
            final int originalMaxValue = nativeSeekBar.getMax();
            seekBarEnabled = false;
            nativeSeekBar.setMax(nativeSeekBar.getMax() * PROGRESS_MULTIPLIER);
            final int transformedOriginalProgressValue = originalProgress * PROGRESS_MULTIPLIER;
            nativeSeekBar.setProgress(transformedOriginalProgressValue);
            // PROGRESS_MULTIPLIER * (level + 1) - PROGRESS_MULTIPLIER equals level *
            // PROGRESS_MULTIPLIER.
            final ObjectAnimator animation = ObjectAnimator.ofInt(nativeSeekBar, "progress", PROGRESS_MULTIPLIER * (level + 1) - PROGRESS_MULTIPLIER);
            animation.addListener(new Animator.AnimatorListener() {


                @Override
                public void onAnimationStart(Animator animation) {
                    // The level is applied and reported once here, with isAnimated true, because
                    // onProgressChanged stays silent for the whole animation; the dots are hidden
                    // at once and fade back in at the end.
                    dotProgressView.bind(level);
                    setDotViewVisibility(false, false);
                    chosenLevel = Level.getLevelType(level);
                    setLevelTitleAndDescription(chosenLevel);
                    if (levelChangeListener != null) {
                        levelChangeListener.levelChanged(chosenLevel, true);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Max is restored before progress is set back to the plain level, and
                    // seekBarEnabled is turned on only afterwards, so these final changes are not
                    // reported a second time.
                    nativeSeekBar.setMax(originalMaxValue);
                    nativeSeekBar.setProgress(level);
                    setDotViewVisibility(true, true);
                    seekBarEnabled = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

            }
            );
            animation.setDuration(ANIM_DURATION);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.start();
        }
    }

    /**
     * Returns the application base context's resources when app was injected, otherwise this
     * view's own; setLevelTitleAndDescription reads its strings through this.
     */
    public Resources getResourcesForString() {
        if (app != null) {
            return app.getBaseContext().getResources();
        }
        return super.getResources();
    }

    @AfterViews
    void init() {
        resizeSeekBarThumb();
        // Shows the first level's title and name until the bar first reports a level.
        levelTitle.setText(R.string.onboarding_level_chooser_level_title_1);
        levelDescription.setText(R.string.onboarding_level_chooser_level_name_1);
        nativeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekBarEnabled && chosenLevel != null) {
                    dotProgressView.bind(progress);
                    chosenLevel = Level.getLevelType(progress);
                    setLevelTitleAndDescription(chosenLevel);
                    if (levelChangeListener != null) {
                        levelChangeListener.levelChanged(chosenLevel, false);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        }
        );
    }

    /**
     * Does nothing until nativeSeekBar is bound, or when the language equals the last one applied.
     * Progress goes back to 0 first, so a new language starts at the first level. Each language's
     * max is one less than the dot count LevelChooserDotProgressView builds for it, since
     * positions run from 0 to max; e.g. GERMAN gets max 6 and 7 dots.
     */
    public void setBySelectedLanguage(String language) {
        if (nativeSeekBar == null) {
            return;
        }
        if (this.savedLanguage.equals(language)) {
            return;
        }
        int progressValue = 0;
        nativeSeekBar.setProgress(progressValue);
        SelectableLanguageRes languageRes = SelectableLanguageRes.findByIdentifier(language);
        int levelCount = 0;
        int dotViewMargin = 0;
        // -1 means the margin is left unchanged
        int seekBarMargin = -1;
        int progressPlaceHolderMargin = -1;
        switch (languageRes) {
            case GERMAN:
                levelCount = 6;
                dotViewMargin = Math.round(getResources().getDimension(R.dimen._8sdp));
                break;
            case FRENCH:
                levelCount = 2;
                seekBarMargin = Math.round(getResources().getDimension(R.dimen._24sdp));
                progressPlaceHolderMargin = Math.round(getResources().getDimension(R.dimen.level_chooser_progressbar_margin_fr));
                dotViewMargin = Math.round(getResources().getDimension(R.dimen._8sdp));
                break;
            case SPANISH:
                levelCount = 3;
                seekBarMargin = Math.round(getResources().getDimension(R.dimen._10sdp));
                progressPlaceHolderMargin = Math.round(getResources().getDimension(R.dimen.level_chooser_progressbar_margin_es));
                dotViewMargin = Math.round(getResources().getDimension(R.dimen._4sdp));
                break;
            default:
                levelCount = 12;
                dotViewMargin = Math.round(getResources().getDimension(R.dimen._16sdp));
                break;
        }
        nativeSeekBar.setMax(levelCount);
        if (dotProgressView != null) {
            // Only left and right padding change; the dot row's top and bottom padding are kept.
            dotProgressView.setPadding(dotViewMargin, dotProgressView.getPaddingTop(), dotViewMargin, dotProgressView.getPaddingBottom());
            dotProgressView.setBySelectedLanguage(language);
        }
        // GERMAN and the default case leave both margins at -1, so the seek bar and placeholder
        // keep whatever margins they had, including ones set for an earlier language.
        if (seekBarMargin > -1) {
            UiUtils.setMargin(nativeSeekBar, seekBarMargin, 0, seekBarMargin, 0);
        }
        if (progressPlaceHolderMargin > -1) {
            UiUtils.setMargin(progressPlaceholder, progressPlaceHolderMargin, 0, progressPlaceHolderMargin, 0);
        }
        this.savedLanguage = language;
    }

    /**
     * Without animation the dots become INVISIBLE, not GONE, so they keep their space in the
     * layout; with animation AnimationHelper fades them instead.
     */
    public void setDotViewVisibility(boolean show, boolean animate) {
        if (dotProgressView == null) {
            return;
        }
        if (animate) {
            if (show) {
                AnimationHelper.alphaFadeInAnimation(dotProgressView);
            } else {
                AnimationHelper.alphaFadeOutAnimation(dotProgressView);
            }
        } else {
            dotProgressView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * The title and name resource ids come from the level and its value; returns silently if
     * either text view is unbound.
     */
    public void setLevelTitleAndDescription(Level level) {
        if (levelTitle == null || levelDescription == null) {
            return;
        }
        levelTitle.setText(getResourcesForString().getString(level.getOnBoardingLevelTitleRes(getContext(), level.getValue())));
        levelDescription.setText(getResourcesForString().getString(level.getOnBoardingLevelNameRes(getContext(), level.getValue())));
    }

    /**
     * Needs measured views, since it reads heights and the dots' screen position, which are zero
     * before layout. When the dots and bar together are taller than 30% of height, the dots are
     * centered horizontally; e.g. 150 + 200 against a height of 1000 exceeds 300. When the dots'
     * bottom on screen lies below y2, the dots get a top margin, the dots, bar and placeholder
     * shift up by _minus5sdp, and the listener, if any, is told.
     */
    public void setSize(int height, int y2, final DotProgressViewSizeListener dotProgressViewSizeListener) {
        int[] coordinates = new int[2];
        dotProgressView.getLocationOnScreen(coordinates);
        int bottom = coordinates[1] + dotProgressView.getHeight();
        if (dotProgressView.getHeight() + nativeSeekBar.getHeight() > 0.3f * height) {
            dotProgressView.changeDotsGravity(Gravity.CENTER_HORIZONTAL);
        }
        if (bottom > y2) {
            UiUtils.setMargin(dotProgressView, null, Math.round(getResources().getDimension(R.dimen._4sdp)), null, null);
            dotProgressView.setTranslationY(getResources().getDimension(R.dimen._minus5sdp));
            nativeSeekBar.setTranslationY(getResources().getDimension(R.dimen._minus5sdp));
            progressPlaceholder.setTranslationY(getResources().getDimension(R.dimen._minus5sdp));
            dotProgressView.changeDotsGravity(Gravity.CENTER_HORIZONTAL);
            if (dotProgressViewSizeListener != null) {
                dotProgressViewSizeListener.onNotOnScreenCompletely();
            }
        }
    }

    public void setLevelChangeListener(LevelChangeListener levelChangeListener) {
        this.levelChangeListener = levelChangeListener;
    }

    /**
     * Changes only the widget's enabled state; this is separate from the seekBarEnabled field,
     * which gates reporting in onProgressChanged.
     */
    public void setSeekBarEnabled(boolean state) {
        nativeSeekBar.setEnabled(state);
    }

    /**
     * isAnimated is true when the level comes from animateSeekBarToLevel and false when it comes
     * from onProgressChanged.
     */
    public interface LevelChangeListener {

        void levelChanged(Level level, boolean isAnimated);
    }

    /**
     * Called from setSize when the dot row reaches below the given y2.
     */
    public interface DotProgressViewSizeListener {

        void onNotOnScreenCompletely();
    }

}
