/*
 * Shows a circular picture loaded from an image URI by the shared image loader, with a small
 * overlay image chosen by a language identifier. bind may run before the child views exist: it
 * always stores its arguments and marks a bind as pending. init() replays that bind once views are
 * bound. After that, bind loads the main image off-view at 250 by 250, sets the bitmap when
 * loading completes, and updates the small image and its visibility.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.models.SelectableLanguageRes;
import com.application.xeropan.utils.UiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pkmmte.view.CircularImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_league_circle_icon)
public class LeagueCircleIcon extends LinearLayout {

    @ViewById
    CircularImageView circlePicture;

    @ViewById
    ImageView smallCircle;

    /**
     * Becomes true in init() and stays true; until then bind only records its arguments.
     */
    private boolean isInitFinished = false;
    /**
     * Set by every bind and never cleared, so init() replays the last bind if one came before it.
     */
    private boolean bindPending = false;
    private String imageRes;

    private String smallImageRes;

    boolean widthMeasure = false;

    private boolean isSmallCircleVisible;

    public LeagueCircleIcon(Context context) {
        super(context);
    }

    public LeagueCircleIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeagueCircleIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LeagueCircleIcon(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Arguments are stored first so init() can replay them. NonViewAware decodes to a 250 by 250
     * crop target without attaching to a view, so the bitmap reaches circlePicture only in
     * onLoadingComplete. Failed or cancelled loads leave the previous picture in place. The small
     * image is updated even when the circle is about to be hidden.
     */
    public void bind(String imageRes, String smallImageRes, boolean isSmallCircleVisible) {
        this.imageRes = imageRes;
        this.smallImageRes = smallImageRes;
        this.isSmallCircleVisible = isSmallCircleVisible;
        bindPending = true;
        if (isInitFinished) {
            if (imageRes != null && circlePicture != null) {
                ImageLoader.getInstance().displayImage(imageRes, new NonViewAware(new ImageSize(250, 250), ViewScaleType.CROP), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String url, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String url, View view, FailReason failException) {
                    }

                    @Override
                    public void onLoadingComplete(String url, View view, Bitmap bitmap) {
                        circlePicture.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String url, View view) {
                    }
                });


            }

            setSmallImage(smallImageRes);

            if (isSmallCircleVisible) {
                smallCircle.setVisibility(VISIBLE);
            } else {
                smallCircle.setVisibility(GONE);
            }
        }
    }

    /**
     * Replays a bind made before init.
     */
    @AfterViews
    public void init() {
        // The flag is set before the replay so the nested bind takes the initialised branch
        // instead of only storing again.
        isInitFinished = true;
        if (bindPending) {
            bind(imageRes, smallImageRes, isSmallCircleVisible);
        }

    }


    /**
     * Shows or hides the small circle icon.
     */
    public void setSmallCircleIconVisible(boolean isVisible) {
        if (isVisible) {
            smallCircle.setVisibility(VISIBLE);
            smallCircle.requestLayout();
        } else {
            smallCircle.setVisibility(GONE);
            smallCircle.requestLayout();
        }
    }

    /**
     * Looks up the language entry by identifier and shows its icon scaled to icon_large. Any
     * exception, including a NullPointerException if the lookup returns null, falls back to the
     * ux_login_flag_en drawable.
     */
    public void setSmallImage(String code) {
        try {
            SelectableLanguageRes res = SelectableLanguageRes.findByIdentifier(code);
            Log.d("LEAGUE_CIRCLE_ICON", code + " " + res.getLanguageCode());
            smallCircle.setImageBitmap((UiUtils.getScaledDrawable(getResources(), res.getLanguageIconRes(), R.dimen.icon_large)));
        } catch (Exception e) {
            smallCircle.setImageBitmap(UiUtils.getScaledDrawable(getResources(), R.drawable.ux_login_flag_en, R.dimen.icon_large));
        }
    }

    /**
     * Loads straight into the given view through the shared loader, with no fixed size or
     * listener, unlike bind.
     */
    void loadProfilePicture(String profilPicture, CircularImageView didasonImageView) {
        ImageLoader.getInstance().displayImage(profilPicture, didasonImageView);
    }
}
