/*
 * Draws a dimmed overlay over the whole screen with a soft transparent circle around a target
 * point, animates that circle, and removes the overlay when the user taps inside it. Construction
 * calls createTutorialView, which sizes the view to the window's decor view, sets up paints and a
 * layout listener, and sets permanentRadius to twice the smaller screen side. animateIn, animateTo
 * and animateOut each change currentRadius per frame and call draw, which paints into the shared
 * buffer bitmap and passes it to drawerView. A touch inside radius leads to hideTutorialView, then
 * animateOut, then removeTutorialView, which frees the bitmap and fires hideCallback once.
 * Subclasses supply init, showImages and hideImages.
 */
package com.application.xeropan.views.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;

@EViewGroup
public abstract class BaseTutorialView extends RelativeLayout implements View.OnTouchListener {
    /**
     * Durations in milliseconds; both constants are 150, so the "fast" and "slow" animations run
     * for the same time.
     */
    public static final int FAST_ANIM_TIME = 150;
    public static final int SLOW_ANIM_TIME = 150;
    /**
     * Set only by the Builder constructor; the other constructors leave it null.
     */
    protected Builder builder;
    protected View focusview = null;
    private Paint backgroundPaint;
    /**
     * Full-display ARGB bitmap that every frame is painted into before drawerView draws it;
     * created by updateBitmap and recycled by clearBitmap.
     */
    private Bitmap buffer;
    /**
     * Radius of the frame being drawn; the painted circle is three times this value.
     */
    private int currentRadius;
    private Paint erasePaint;
    private Paint highlightPaint;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    /**
     * Start centre and radius for animations; the circle moves from permanentPoint/permanentRadius
     * toward point/radius.
     */
    private Point permanentPoint;
    private int permanentRadius;
    private Point point;
    /**
     * Target radius of the circle; onTouch also uses it as the tap radius that dismisses the
     * overlay.
     */
    private int radius;
    /**
     * True from the start of any of the three radius animators until it ends or is cancelled;
     * while set, taps do not start a new hide and layout changes recompute permanentRadius.
     */
    private boolean isAnimationRun;
    private List<View> highlightViews;
    private DrawerView drawerView;
    private View.OnClickListener hideCallback;

    /**
     * The context must be an Activity, because createTutorialView receives it through a cast.
     */
    public BaseTutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.point = new Point(0, 0);
        this.radius = 200;
        createTutorialView((Activity) context, this);
    }

    public BaseTutorialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.point = new Point(0, 0);
        this.radius = 200;
        createTutorialView((Activity) context, this);
    }

    public BaseTutorialView(Context context) {
        super(context);
        this.point = new Point(0, 0);
        this.radius = 200;
        createTutorialView((Activity) context, this);
    }

    /**
     * Builder values replace the defaults; radius and point come from Builder.setView, setRadius
     * or setPoint, or else the Builder defaults of 20 and (0,0).
     */
    public BaseTutorialView(Builder builder){
        super(builder.activity);
        this.builder = builder;
        this.point = new Point(0, 0);
        this.radius = 200;
        this.isAnimationRun = false;
        this.highlightViews = null;
        this.focusview = null;
        this.drawerView = null;
        this.hideCallback = null;
        this.highlightViews = builder.views;
        this.radius = builder.radius;
        this.point = builder.point;
        setOnTouchListener(this);
        createTutorialView((Activity) getContext(), this);
    }

    /**
     * Compound assignment truncates the float sum to int: a radius of 100 plus 7.9 becomes 107.
     */
    public void addRadiusPadding(float padding) {
        radius += padding;
    }

    /**
     * Shrinks the circle from the screen-wide permanentRadius down to radius; showImages runs only
     * from onAnimationEnd.
     */
    public void animateIn() {
        updateBitmap();

        // For example, on a 1080x1920 screen the animation runs from 2160 down to a radius of 100.
        ValueAnimator animator = ValueAnimator.ofInt(permanentRadius, radius);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                int radius = (Integer) animator.getAnimatedValue();
                currentRadius = radius;
                draw(false, radius);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator arg0) {
                isAnimationRun = false;
            }

            public void onAnimationEnd(Animator arg0) {
                isAnimationRun = false;
                showImages();
            }

            public void onAnimationRepeat(Animator arg0) {
            }

            public void onAnimationStart(Animator arg0) {
                isAnimationRun = true;
            }
        });
        animator.setDuration(  SLOW_ANIM_TIME );
        animator.start();
    }

    /**
     * Reverse of animateIn: grows the circle back to permanentRadius, then detaches the overlay
     * whether the animation ends or is cancelled.
     */
    private void animateOut() {
        ValueAnimator animator = ValueAnimator.ofInt(radius, permanentRadius);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                int radius = (Integer) animator.getAnimatedValue();
                currentRadius = radius;
                draw(false, radius);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator arg0) {
                isAnimationRun = false;
                removeTutorialView((Activity) getContext());
            }

            public void onAnimationEnd(Animator arg0) {
                isAnimationRun = false;
                removeTutorialView((Activity) getContext());
            }

            public void onAnimationRepeat(Animator arg0) {
            }

            public void onAnimationStart(Animator arg0) {
                isAnimationRun = true;
            }
        });
        animator.setDuration(FAST_ANIM_TIME);
        animator.start();
    }

    /**
     * Moves the circle from the previous target to the new one; setFocusView must be called first
     * so that permanentPoint and permanentRadius hold the old target.
     */
    public void animateTo() {
        updateBitmap();

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                float state = (Float) animator.getAnimatedValue();
                // Linear blend of the two radii: permanentRadius 300, radius 100 and state 0.5
                // give 300 - 100 = 200.
                currentRadius = permanentRadius
                        - (int) ((permanentRadius - radius) * state);

                // state is passed so that makeOvalHighlightBitmap can interpolate the centre by
                // the same fraction.
                draw(true, state);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator arg0) {
                isAnimationRun = false;
            }

            public void onAnimationEnd(Animator arg0) {
                isAnimationRun = false;
            }

            public void onAnimationRepeat(Animator arg0) {
            }

            public void onAnimationStart(Animator arg0) {
                isAnimationRun = true;
            }
        });
        animator.setDuration(FAST_ANIM_TIME);
        animator.start();
    }

    /**
     * Fades the container out, swaps the text in hideText's end callback, and then fades it back
     * in, so the new text is set while the container is hidden.
     */
    public void changeTextTo(final String newText, final TextView text, final View textContainer) {
        hideText(textContainer, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                text.setText(newText);
                showText(textContainer);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Returns early when there is no bitmap or it is already recycled, so repeated calls do
     * nothing.
     */
    private void clearBitmap() {
        if ((buffer == null) || (buffer.isRecycled()))
            return;
        buffer.recycle();
        buffer = null;
    }

    @SuppressLint("NewApi")
    @UiThread
    public void removeTutorialView(Activity activity) {
        XActivity.removeOnGlobalLayoutListener(BaseTutorialView.this, onGlobalLayoutListener);
        clearBitmap();

        // The callback is cleared after it runs, so it fires only once for each setHideCallback.
        if(hideCallback != null){
            hideCallback.onClick(BaseTutorialView.this);
            hideCallback = null;
        }
    }

    /**
     * Uses the decor view's measured size; if the decor view has not been measured yet, both sizes
     * are 0, and so is permanentRadius.
     */
    public void createTutorialView(Activity activity, BaseTutorialView view) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        view.setLayoutParams(new ViewGroup.LayoutParams(
                decorView.getMeasuredWidth(), decorView.getMeasuredHeight()));
        view.initVariables();
        view.updateRadiuses(decorView.getMeasuredHeight(),
                decorView.getMeasuredWidth());
    }

    /**
     * Both fades start together because neither play() call is ordered after the other; the
     * listener sets alpha to 0 on end or cancel, so both views finish hidden.
     */
    public void defaultHide(View rabbit, View textContainer){
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator doctorAlpha = ObjectAnimator.ofFloat(rabbit, View.ALPHA, rabbit.getAlpha(), 0);
        doctorAlpha.setInterpolator(new LinearInterpolator());
        doctorAlpha.setDuration(SLOW_ANIM_TIME);

        ObjectAnimator textAlpha = ObjectAnimator.ofFloat(textContainer, View.ALPHA, textContainer.getAlpha(), 0);
        textAlpha.setInterpolator(new LinearInterpolator());
        textAlpha.setDuration(SLOW_ANIM_TIME);
        // The text also slides 40 px down while it fades.
        ObjectAnimator textTranslation = ObjectAnimator.ofFloat(textContainer, View.TRANSLATION_Y, textContainer.getTranslationY(), 40);
        textTranslation.setInterpolator(new LinearInterpolator());
        textTranslation.setDuration(SLOW_ANIM_TIME);

        animatorSet.play(doctorAlpha);
        animatorSet.play(textAlpha).with(textTranslation);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                rabbit.setAlpha(0);
                textContainer.setAlpha(0);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                rabbit.setAlpha(0);
                textContainer.setAlpha(0);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        animatorSet.start();
    }

    /**
     * Does nothing until setSurfaceView supplies drawerView; without the animation effect, state
     * is not read and the frame uses currentRadius around point.
     */
    public void draw(boolean animationEffect, float state) {
        if (drawerView != null) {
            if (animationEffect)
                makeOvalHighlightBitmap(buffer, state);
            else
                makeHighlightBitmap(buffer);

            drawerView.draw(buffer);
        }
    }

    public void erase(Bitmap bmp) {
        if (bmp != null)
            bmp.eraseColor(Color.TRANSPARENT);
    }

    // get center point of view on screen
    protected Point getPointFromView(View v) {
        // Screen coordinates of the top-left corner; half the measured size is added to get the
        // centre, so an unmeasured view yields its corner.
        int location[] = new int[2];
        v.getLocationOnScreen(location);
        Point p = new Point(location[0] + (v.getMeasuredWidth() / 2),
                location[1] + (v.getMeasuredHeight() / 2));
        return p;
    }

    /**
     * Same fade-and-slide as the text part of defaultHide, but the listener is optional and is not
     * forced to alpha 0 on cancel.
     */
    public void hideText(View container, Animator.AnimatorListener listener){
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator textAlpha = ObjectAnimator.ofFloat(container, View.ALPHA, container.getAlpha(), 0);
        textAlpha.setInterpolator(new LinearInterpolator());
        textAlpha.setDuration(SLOW_ANIM_TIME);
        ObjectAnimator textTranslation = ObjectAnimator.ofFloat(container, View.TRANSLATION_Y, container.getTranslationY(), 40);
        textTranslation.setInterpolator(new LinearInterpolator());
        textTranslation.setDuration(SLOW_ANIM_TIME);

        animatorSet.play(textAlpha).with(textTranslation);
        if(listener != null)
            animatorSet.addListener(listener);

        animatorSet.start();
    }

    /**
     * Images are hidden first, then the circle grows back and the overlay is removed when that
     * animation finishes.
     */
    public void hideTutorialView() {
        hideImages();
        animateOut();
    }

    public abstract void init();

    private void initVariables() {
        // Clickable with its own touch listener, so touches on the overlay are handled here.
        setOnTouchListener(this);
        setClickable(true);

        // Kept in a field so removeTutorialView can unregister the same listener instance.
        onGlobalLayoutListener = new UpdateOnGlobalLayout();
        getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(getResources().getColor(R.color.tutorialBackground));

        highlightPaint = new Paint();
        highlightPaint.setStrokeWidth(0);
        highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        highlightPaint.setDither(true);

        erasePaint = new Paint();
        erasePaint.setColor(0);
        // CLEAR mode makes pixels drawn with this paint fully transparent, which punches the hole
        // in the dimmed background.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Expects buffer to be non-null; updateBitmap checks for null before calling.
     */
    private boolean haveBoundsChanged() {
        return (getMeasuredWidth() != buffer.getWidth()
                || getMeasuredHeight() != buffer.getHeight());
    }

    /**
     * Paints the whole bitmap with the background colour, clears a circle of radius
     * currentRadius*3, and fills that circle with a radial gradient. With currentRadius 100, the
     * circle radius is 300: it is fully clear up to 90 px, blends up to 180 px, and shows the
     * background colour from 180 to 300.
     */
    public void makeHighlightBitmap(Bitmap bmp) {
        if (bmp != null) {
            erase(bmp);
            highlightPaint.setShader(new RadialGradient(point.x, point.y,
                    (currentRadius * 3), new int[]{Color.TRANSPARENT,
                    backgroundPaint.getColor()
            }, new float[]{0.3f, 0.6f}, Shader.TileMode.CLAMP));

            Canvas c = new Canvas(bmp);
            c.drawRect(0, 0, bmp.getWidth(), bmp.getHeight(), backgroundPaint);
            // The clear must come before the gradient; drawing a transparent centre over the
            // background would otherwise leave it dimmed.
            c.drawCircle(point.x, point.y, (currentRadius * 3), erasePaint);
            c.drawCircle(point.x, point.y, (currentRadius * 3), highlightPaint);
        }
    }

    /**
     * Same drawing as makeHighlightBitmap, with the centre moved along the line from
     * permanentPoint to point. With permanentPoint (100,100), point (300,500) and state 0.5, it is
     * drawn at (200,300).
     */
    public void makeOvalHighlightBitmap(Bitmap bmp, float state) {
        if (bmp != null) {
            erase(bmp);
            highlightPaint.setShader(new RadialGradient(
                    permanentPoint.x + (point.x - permanentPoint.x) * state,
                    permanentPoint.y + (point.y - permanentPoint.y) * state,
                    (currentRadius * 3), new int[]{
                    Color.TRANSPARENT,
                    backgroundPaint.getColor()
            }, new float[]{0.3f, 0.6f}, Shader.TileMode.CLAMP));

            Canvas c = new Canvas(bmp);
            c.drawRect(0, 0, bmp.getWidth(), bmp.getHeight(), backgroundPaint);
            c.drawCircle(permanentPoint.x + (point.x - permanentPoint.x)
                    * state, permanentPoint.y + (point.y - permanentPoint.y)
                    * state, (currentRadius * 3), erasePaint);
            c.drawCircle(permanentPoint.x + (point.x - permanentPoint.x)
                    * state, permanentPoint.y + (point.y - permanentPoint.y)
                    * state, (currentRadius * 3), highlightPaint);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        double d;

        // Raw coordinates are screen-based, matching point, which is computed from
        // getLocationOnScreen.
        float x = Math.abs(event.getRawX() - point.x);
        float y = Math.abs(event.getRawY() - point.y);

        // Euclidean distance from the circle centre; with point (500,500) and a touch at
        // (560,580), d is 100.
        d = Math.sqrt(Math.pow(x, 2.0D) + Math.pow(y, 2.0D));

        switch (event.getAction()) {
            // Action 0 is ACTION_DOWN; only a press within radius is consumed and starts the hide,
            // and even during an animation it is consumed without effect.
            case 0:
                if (d < (double) radius) {
                    if (!isAnimationRun)
                        hideTutorialView();
                    return true;
                }
                return false;

            // ACTION_UP (1) and ACTION_MOVE (2) are never consumed.
            case 1:
                return false;

            case 2:
                return false;

        }
        return false;
    }

    /**
     * Sets a new target from a view's screen position; the radius is half of the larger side, so a
     * 200x80 view gives 100.
     */
    public void setFocusView(View focusview) {
        int[] l = new int[2];
        focusview.getLocationOnScreen(l);

        // After the first call, the previous target becomes the start of the next animateTo.
        if (this.focusview != null) {
            permanentRadius = getRadius();
            permanentPoint = point;
            if (focusview.getMeasuredHeight() <= focusview.getMeasuredWidth()) {
                radius = (focusview.getMeasuredWidth() / 2);
            } else {
                radius = (focusview.getMeasuredHeight() / 2);
            }
        } else {
            // On the first call, the start centre equals the new centre, so animateTo only changes
            // the radius, starting from the screen-wide permanentRadius.
            permanentPoint = new Point(l[0]	+ (focusview.getMeasuredWidth() / 2), l[1]	+ (focusview.getMeasuredHeight() / 2));
            if (focusview.getMeasuredHeight() <= focusview.getMeasuredWidth()) {
                radius = (focusview.getMeasuredWidth() / 2);
            } else {
                radius = (focusview.getMeasuredHeight() / 2);
            }
        }
        this.focusview = focusview;
        point = new Point(l[0] + (focusview.getMeasuredWidth() / 2), l[1]
                + (focusview.getMeasuredHeight() / 2));
    }

    public void setHideCallback(View.OnClickListener hideCallback) {
        this.hideCallback = hideCallback;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setSurfaceView(DrawerView view) {
        drawerView = view;
    }

    /**
     * Reverses hideText: fades to full alpha and slides back to translation 0.
     */
    public void showText(View container){
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator textAlpha = ObjectAnimator.ofFloat(container, View.ALPHA, container.getAlpha(), 1);
        textAlpha.setInterpolator(new LinearInterpolator());
        textAlpha.setDuration(SLOW_ANIM_TIME);
        ObjectAnimator textTranslation = ObjectAnimator.ofFloat(container, View.TRANSLATION_Y, container.getTranslationY(), 0);
        textTranslation.setInterpolator(new LinearInterpolator());
        textTranslation.setDuration(SLOW_ANIM_TIME);

        animatorSet.play(textAlpha).with(textTranslation);
        animatorSet.start();
    }

    public abstract void showImages();
    public abstract void hideImages();

    /**
     * Recreates the bitmap only when it is missing or its size differs from this view's measured
     * size; the new bitmap always takes the display's full real size, so the context must be an
     * XActivity.
     */
    private void updateBitmap() {
        if ((buffer == null) || (haveBoundsChanged())) {
            if (buffer != null)
                buffer.recycle();
            Display display = ((XActivity) getContext())
                    .getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);
            buffer = Bitmap.createBitmap(size.x, size.y,
                    Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * Uses twice the smaller side so that the initial circle covers the screen; width 1080 and
     * height 1920 give 2160.
     */
    public void updateRadiuses(int height, int width) {
        if (width < height) {
            permanentRadius = width * 2;
        } else {
            permanentRadius = height * 2;
        }
        // currentRadius resets with it, so the next frame drawn outside an animation uses the
        // full-screen radius.
        currentRadius = permanentRadius;
    }

    public Point getPoint() {
        return point;
    }

    public int getRadius() {
        return radius;
    }

    public View.OnClickListener getHideCallback() {
        return hideCallback;
    }

    public List<View> getHighlightViews() {
        return highlightViews;
    }

    /**
     * After each layout pass, keeps the bitmap matched to the view and, during an animation,
     * recomputes the screen-wide radius from this view's size.
     */
    private class UpdateOnGlobalLayout implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            updateBitmap();
            if (isAnimationRun)
                updateRadiuses(getMeasuredHeight(), getMeasuredWidth());
        }
    }

    interface DismissListener {
        void dismiss();
    }

    /**
     * Collects the activity, target point, radius and extra views before the view is constructed;
     * the setters return this for chaining.
     */
    public static class Builder {
        final Activity activity;
        ArrayList<View> views;
        /**
         * Defaults used if neither setView nor setRadius or setPoint is called.
         */
        int radius = 20;
        Point point = new Point(0, 0);
        View view;
        Fragment fragment;

        public Builder(Activity activity){
            this.activity = activity;
        }

        /**
         * Creates the list on first use and appends in order; duplicates are kept.
         */
        public Builder addViews(View... views) {
            if (this.views == null)
                this.views = new ArrayList<View>();

            this.views.addAll(Arrays.asList(views));
            return this;
        }

        /**
         * The view must already be measured and laid out; otherwise the centre is its corner and
         * the radius is 0.
         */
        public Builder setView(View v) {
            this.view = v;

            int l[] = new int[2];
            v.getLocationOnScreen(l);
            this.point = new Point(l[0] + (v.getMeasuredWidth() / 2), l[1] + (v.getMeasuredHeight() / 2));
            if(v.getMeasuredHeight() <= v.getMeasuredWidth()){
                this.radius = (v.getMeasuredWidth() / 2);
            }else{
                this.radius = (v.getMeasuredHeight() / 2);
            }
            return this;
        }

        /**
         * As in the view method, the float sum is truncated to int.
         */
        public Builder addRadiusPadding(float padding) {
            radius += padding;
            return this;
        }

        public View getView() {
            return view;
        }

        public Builder setPoint(int x, int y) {
            this.point = new Point(x, y);
            return this;
        }

        public Builder setRadius(int radius){
            this.radius = radius;
            return this;
        }

    }

}
