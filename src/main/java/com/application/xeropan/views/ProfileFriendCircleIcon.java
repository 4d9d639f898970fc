/*
 * A circular avatar with an optional lesson-level badge that can be filled in two ways. The first
 * path loads an image from a URL through Universal Image Loader at 250x250 crop size. The second
 * reads a device contact's photo from the Contacts provider. Both bind methods store their
 * arguments and set a pending flag, so they may be called before the child views are injected.
 * init then replays any pending bind. A level of zero or less hides the badge, and a positive
 * level shows it as text.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.pkmmte.view.CircularImageView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import com.nostra13.universalimageloader.core.imageaware.NonViewAware;

@EViewGroup(R.layout.view_profile_friend_circle_icon)
public class ProfileFriendCircleIcon extends LinearLayout {

    @ViewById
    RelativeLayout lessonLevelContainer;
    @ViewById
    CircularImageView circlePicture;
    @ViewById
    TextView lessonLevel;
    /**
     * Contact id kept for a stream bind that has to be replayed by init.
     */
    private int id;
    private String imageRes;
    /**
     * Shared by both bind paths. If both are pending, init replays both with the level from the
     * last call. For example, bind(url, 3) followed by bindImageWithInputStream(7, 5) replays both
     * with 5.
     */
    private int lessonLevelRes;
    private boolean isInitFinished = false;
    private InputStream imageInputStream;
    private boolean bindPending = false;
    private boolean streamBindPending = false;

    public ProfileFriendCircleIcon(Context context) {
        super(context);
    }

    public ProfileFriendCircleIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileFriendCircleIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public ProfileFriendCircleIcon(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(String url, int lessonLevel) {
        imageRes = url;
        lessonLevelRes = lessonLevel;
        // This flag is not cleared, but init runs only once, so each pending bind is replayed a
        // single time.
        bindPending = true;
        if(isInitFinished) {
            if (url != null) {
                // A null url skips loading and keeps the current picture. NonViewAware decodes to
                // a 250x250 crop target that is not tied to a view, so the bitmap is set by hand
                // when loading completes. Because this completes asynchronously, its bitmap can
                // land after a stream-bound photo and replace it.
                ImageLoader.getInstance().displayImage(url, new NonViewAware(new ImageSize(250, 250), ViewScaleType.CROP), new ImageLoadingListener() {

                    @Override
                    public void onLoadingCancelled(String paramString, View paramView) {
                    }

                    @Override
                    public void onLoadingComplete(String paramString, View paramView, Bitmap bitmap) {
                        circlePicture.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingFailed(String paramString, View paramView, FailReason paramFailReason) {
                    }

                    @Override
                    public void onLoadingStarted(String paramString, View paramView) {
                    }
                });
            }

            // For example, 0 or -1 removes the badge from layout, while 4 shows it with the text
            // "4".
            if (lessonLevel <= 0) {
                lessonLevelContainer.setVisibility(GONE);
            } else {
                lessonLevelContainer.setVisibility(VISIBLE);
                this.lessonLevel.setText(String.valueOf(lessonLevel));
            }
        }
    }

    public void bindImageWithInputStream(int id, int lessonLevel) {
        this.id = id;
        lessonLevelRes = lessonLevel;
        streamBindPending = true;
        if(isInitFinished) {
            // Queries the provider and decodes on the calling thread. decodeStream returns null
            // for undecodable data, which clears the picture. If the contact has no photo, the
            // default silhouette is shown.
            InputStream input = openPhoto(id);
            if(input!=null) {
                Bitmap img = BitmapFactory.decodeStream(input);
                circlePicture.setImageBitmap(img);
            } else {
                circlePicture.setImageDrawable(getResources().getDrawable(R.drawable.profil_siluett));
            }

            if (lessonLevel <= 0) {
                lessonLevelContainer.setVisibility(GONE);
            } else {
                lessonLevelContainer.setVisibility(VISIBLE);
                this.lessonLevel.setText(String.valueOf(lessonLevel));
            }
        }
    }

    @AfterViews
    public void init() {
        isInitFinished = true;
        // Replays pending binds now that circlePicture and the badge views exist. The URL bind
        // runs before the stream bind.
        if(bindPending) {
            bind(imageRes, lessonLevelRes);
        }
        if(streamBindPending) {
            bindImageWithInputStream(id, lessonLevelRes);
        }
    }

    // Reads the contact's photo blob, or returns null when the contact has none.
    public InputStream openPhoto(long contactId) {
        // The contact's photo sub-directory holds the thumbnail. The projection asks only for
        // PHOTO, so it is column 0.
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        Cursor cursor = this.getContext().getContentResolver().query(photoUri,
                new String[] {ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
        // The query may return null, for example when the provider is unavailable; this is treated
        // the same as having no photo.
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(0);
                if (data != null) {
                    // Wraps the copied byte array, so the stream stays usable after the cursor is
                    // closed.
                    return new ByteArrayInputStream(data);
                }
            }
        } finally {
            // Runs on every exit path, including the early return with a stream.
            cursor.close();
        }
        return null;
    }
}
