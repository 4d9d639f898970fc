/*
 * A tappable HUD menu entry with a single-line, auto-sized label and a scaled icon. bind sets the
 * text and icon, stores the listener and position, and installs a click handler. A click with a
 * listener present runs pulsePlayButton. That either plays a shrink-and-restore pulse on the icon,
 * calling openAction when the shrink half ends, or calls openAction at once when animations are
 * off. openAction hands the stored position and this view to the listener. The @UiThread and
 * @Background annotations take effect through HudMenuItemView_, which overrides these methods.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.presentation.HudItemClickListener;
import com.application.xeropan.utils.UiUtils;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_hud_menu_item)
public class HudMenuItemView extends RelativeLayout {

    @ViewById
    AutoResizeTextView menuText;

    @ViewById
    ImageView icon;

    /**
     * Caller-set tag that plays no part in layout or clicks; only setKey writes it and getKey
     * reads it.
     */
    private String key;

    HudItemClickListener hudItemClickListener;

    /**
     * Index reported back to the listener by openAction; only bind sets it.
     */
    int position;

    public HudMenuItemView(Context context) {
        super(context);
    }

    public HudMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HudMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HudMenuItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Writes to icon and menuText directly, so it needs the child views bound first. Calling it
     * again replaces the listener, the position and the click handler.
     */
    public void bind(String text, int iconId, HudItemClickListener hudItemClickListener, int position) {
        resize(text);
        icon.setImageBitmap(UiUtils.getScaledDrawable(getResources(), iconId, R.dimen.icon_medium));
        this.hudItemClickListener = hudItemClickListener;
        this.position = position;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("MENU", "Button Click");
                // Reads the field at click time, not the bind argument; with a null listener a
                // click only logs.
                if (HudMenuItemView.this.hudItemClickListener != null)
                    pulsePlayButton();
            }
        });
    }

    /**
     * Timing: the shrink pair scales the icon from 1 to 0.8 over 200 ms, then the grow pair
     * returns it to 1 over another 200 ms, about 400 ms in all. openAction fires when the shrink
     * ends, around 200 ms in, so the listener is called while the icon is still growing back.
     */
    @UiThread
    void pulsePlayButton() {
        Log.d("MENU", "Button Anim");
        if (UiUtils.isAnimationEnabled(getContext())) {
            AnimatorSet pulseSet = new AnimatorSet();
            ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(icon, "scaleX", 1f, 0.8f);
            ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(icon, "scaleY", 1f, 0.8f);
            ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(icon, "scaleX", 0.8f, 1f);
            ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(icon, "scaleY", 0.8f, 1f);

            scaleDownX.setDuration(200);
            scaleDownY.setDuration(200);
            scaleUpX.setDuration(200);
            scaleUpY.setDuration(200);

            pulseSet.setInterpolator(new AccelerateDecelerateInterpolator());
            pulseSet.play(scaleDownX).with(scaleDownY);
            // after(scaleDownX) holds the grow pair until the shrink pair has finished, which
            // makes the two halves run in sequence instead of together.
            pulseSet.play(scaleUpX).with(scaleUpY).after(scaleDownX);


            scaleDownX.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only the end of the X shrink starts the action, so the action runs once per
                    // pulse and not once per animator.
                    openAction();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            pulseSet.start();
        } else {
            // With animations disabled, the action runs straight away with no pulse.
            openAction();
        }
    }

    /**
     * Bounds the auto-resize between text_small and text_nano and limits it to one line before
     * resizeText runs, so the fit uses these limits.
     */
    @UiThread
    public void resize(String text) {
        menuText.setText(text);
        menuText.setMaxTextSize(getResources().getDimension(R.dimen.text_small));
        menuText.setMinTextSize(getResources().getDimension(R.dimen.text_nano));
        menuText.setMaxLines(1);

        menuText.resizeText();
    }

    public Drawable getIcon() {
        // mutate returns a drawable whose state changes are not shared with other users of the
        // same drawable resource.
        return icon.getDrawable().mutate();
    }

    public String getKey() {
        return key;
    }

    /**
     * Runs on a background thread through the subclass, so the listener receives the click off the
     * UI thread and must post any view changes back itself.
     */
    @Background
    void openAction() {
        hudItemClickListener.onClick(position, this);
    }

    public void setKey(String key) {
        this.key = key;
    }
}
