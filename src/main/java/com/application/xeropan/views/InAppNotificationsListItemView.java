/*
 * A notification list row that shows a real notification, a grey placeholder skeleton or a loading
 * spinner, as chosen by the view type on the bound model. bind switches on that type. SKELETON and
 * NOTIFICATION show the icon and texts and hide the spinner; LOADING does the reverse and marks
 * the row so isLoadingView reports true. For a notification, bind loads the icon from a URL or
 * falls back to a silhouette, renders the title as HTML, and uses PositionInfo to hide the divider
 * on the first row and add bottom padding on the last.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.models.PositionInfo;
import com.application.xeropan.models.dto.InAppNotificationsDTO;
import com.application.xeropan.utils.UiUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import com.nostra13.universalimageloader.core.assist.FailReason;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

@EViewGroup(R.layout.view_in_app_notification_list_item)
public class InAppNotificationsListItemView extends RelativeLayout{

    /**
     * Selects which of the three setups bind applies; read from the model through
     * getInAppNotificationViewType.
     */
    public enum InAppNotificationViewType {

        NOTIFICATION,
        LOADING,
        SKELETON
    }

    @ViewById
    ConstraintLayout root;

    @ViewById
    CircleImageView notificationIcon;

    @ViewById
    TextView notificationText;

    @ViewById
    TextView dateText;

    @ViewById
    CircularProgressView loadingView;

    @ViewById
    View divider;


    /**
     * True only after a LOADING bind; SKELETON and NOTIFICATION binds set it false. It starts
     * false, so an unbound row reports that it is not loading.
     */
    private boolean isLoadingView = false;


    public InAppNotificationsListItemView(Context context) {
        super(context);
    }

    public InAppNotificationsListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InAppNotificationsListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * true shows the texts and icon and hides loadingView; false does the reverse. It does nothing
     * until root and notificationText are bound; the other three views are not checked.
     */
    private void setContentVisible(boolean isVisible) {
        if (root != null && notificationText!=null) {
            notificationText.setVisibility(isVisible ? VISIBLE : GONE);
            dateText.setVisibility(isVisible ? VISIBLE : GONE);
            notificationIcon.setVisibility(isVisible ? VISIBLE : GONE);
            loadingView.setVisibility(isVisible ? GONE : VISIBLE);
        }
    }
    /**
     * Empty; the generated subclass calls it after all child views are bound.
     */
    @AfterViews
    void init() {

    }


    /**
     * Does nothing when the model or its view type is null. position is read only in the
     * NOTIFICATION case. Each case resets the backgrounds it uses, so a row bound as a
     * notification after a skeleton loses the grey text backgrounds.
     */
    public void bind(PositionInfo position, InAppNotificationsDTO model) {
        if (model != null ) {
            if (model.getInAppNotificationViewType() != null) {

                switch (model.getInAppNotificationViewType()) {
                    case SKELETON:
                        isLoadingView = false;
                        root.setBackgroundColor(getResources().getColor(R.color.white));
                        setContentVisible(true);
                        // The skeleton shows a grey circle and placeholder strings on grey
                        // backgrounds in place of real content.
                        notificationIcon.setImageDrawable(getResources().getDrawable(R.drawable.gray_circle));
                        notificationText.setBackgroundColor(getResources().getColor(R.color.light_shimming_gray));
                        notificationText.setText(getResources().getString(R.string.loadingGapForCatalogueState));
                        dateText.setBackgroundColor(getResources().getColor(R.color.light_shimming_gray));
                        dateText.setText(getResources().getString(R.string.loadingGapForExpressionCategoryName));
                        break;
                    case NOTIFICATION:
                        isLoadingView = false;
                        setContentVisible(true);
                        notificationText.setBackgroundColor(getResources().getColor(R.color.transparent));
                        dateText.setBackgroundColor(getResources().getColor(R.color.transparent));
                        // A null or empty URL leads straight to the silhouette; a failed load
                        // reaches it through the listener.
                        if (model.getImageUrl() != null && !model.getImageUrl().equals("")) {
                            UiUtils.displayImage(model.getImageUrl(), notificationIcon, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    // Replaces whatever the loader had shown when the image cannot
                                    // be loaded.
                                    setDefaultProfileSilhouette();
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                        } else {
                            setDefaultProfileSilhouette();
                        }
                        // model is already non-null here, so only a null title gives empty text.
                        // The title is trimmed before it is parsed as HTML.
                        notificationText.setText(model!=null&&model.getTitle()!=null? Html.fromHtml(model.getTitle().trim()):"");
                        dateText.setText(model.getDateTime());

                        // Hides the divider only above the first row, so no divider shows at the
                        // top of the list.
                        if (position.isFirstItemInList()) {
                            divider.setVisibility(GONE);
                        } else {
                            divider.setVisibility(VISIBLE);
                        }
                        if (position.isLastItemInList()) {
                            // _8sdp is a dimension resource, rounded to whole pixels for
                            // setPadding. Other rows set zero padding, so a view that was last and
                            // is bound again elsewhere loses the extra space.
                            root.setPadding(0,0,0, Math.round(getResources().getDimension(R.dimen._8sdp)));

                            Log.d("DIVIDER", "hidden");
                        } else {
                            root.setPadding(0,0,0, 0);

                            Log.d("DIVIDER", "shown");
                        }
                        // New notifications get a blue-tinted background; others get white, which
                        // also clears the tint from an earlier bind.
                        if (model.isNew()) {
                            root.setBackgroundColor(getResources().getColor(R.color.ux_transparent_blue_background));

                        } else {
                            root.setBackgroundColor(getResources().getColor(R.color.white));
                        }
                        break;
                    // Changes only the background, the visibility and the flag. Divider, padding,
                    // texts and text backgrounds stay as any earlier bind left them.
                    case LOADING:
                        root.setBackgroundColor(getResources().getColor(R.color.white));
                        setContentVisible(false);
                        isLoadingView = true;
                        break;
                }
            }
        }
    }



    /**
     * Decodes the bitmap from resources on each call, even when notificationIcon is null and the
     * bitmap goes unused.
     */
    protected void setDefaultProfileSilhouette() {
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.profil_siluett);
        if (notificationIcon!=null){
            notificationIcon.setImageBitmap(bm);
        }
    }
    public boolean isLoadingView() {
        return isLoadingView;
    }

}
