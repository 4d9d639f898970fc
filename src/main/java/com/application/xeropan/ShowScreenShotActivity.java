/*
 * Takes a screenshot passed in as a byte array, opens the Facebook share dialog for it as soon as
 * the views are ready, and closes itself once the dialog returns. On return, onActivityResult
 * drops its references. A cancel that carries no share-result bundle either shows a toast, when
 * notifications are enabled, or posts a LoggInWithFacebookEvent on the ServiceBus. Every path
 * through onActivityResult ends in finish().
 */
package com.application.xeropan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.LoggInWithFacebookEvent;
import com.application.xeropan.views.CustomToastMessageView;
import com.application.xeropan.views.CustomToastMessageView_;

import com.facebook.CallbackManager;

import com.facebook.share.widget.ShareDialog;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.logging.Handler;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;

@EActivity(R.layout.activity_show_screenshot)
public class ShowScreenShotActivity extends XActivity {

    protected Handler handler;

    private static final String ICON = "fb";

    /**
     * Key under which the share dialog's result bundle is nested inside the returned extras.
     */
    private static final String FACEBOOK_SHARE_RESULT_KEY = "com.facebook.platform.protocol.RESULT_ARGS";

    protected ShareDialog shareDialog;
    protected CallbackManager callbackManager;
    /**
     * Encoded image supplied by the launching intent; it must be non-null, because publishImage
     * reads its length directly.
     */
    @Extra
    byte[] screenshot;

    @AfterViews
    void init() {
        shareScreenshotOnFacebook();
    }

    /**
     * Decodes the whole array into a bitmap and shows a single-photo share only when canShow
     * returns true; the bitmap is recycled in both cases.
     */
    private void publishImage() {
        shareDialog = new ShareDialog(this);
        Bitmap bitmap = BitmapFactory.decodeByteArray(screenshot, 0, screenshot.length);

        if (ShareDialog.canShow(ShareLinkContent.class)) {
            SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
            shareDialog.show(content);
        }
        bitmap.recycle();
    }

    @UiThread
    public void shareScreenshotOnFacebook(){
        callbackManager = CallbackManager.Factory.create();
        publishImage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        screenshot = null;
        shareDialog = null;
        callbackManager = null;

        if(data == null || data.getExtras() == null) {
            finish();
            return;
        }

        Bundle extra = data.getExtras().getBundle(FACEBOOK_SHARE_RESULT_KEY);

        // A cancel with no result bundle is the case that produces the not-logged-in message or
        // the login event.
        if(resultCode == RESULT_CANCELED && extra == null){
            // The toast is shown only when notifications are enabled; otherwise the login event is
            // posted instead.
            if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                CustomToastMessageView view = CustomToastMessageView_.build(this);
                view.bind(getResources().getString(R.string.screen_share_not_looged_in));

                Toast toast = new Toast(this);
                toast.setView(view);
                toast.show();
            }
            else {
                ServiceBus.triggerEvent(new LoggInWithFacebookEvent());
            }
        }

        finish();
    }
}
