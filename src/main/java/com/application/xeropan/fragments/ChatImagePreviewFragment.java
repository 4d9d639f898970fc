/*
 * Full-screen preview that loads the image at imgUrl into previewImage once the views exist.
 * Tapping either the back button or the root view sends a back press to the host activity.
 */
package com.application.xeropan.fragments;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.application.xeropan.R;
import com.application.xeropan.chat.ChatBotActivity;
import com.application.xeropan.utils.UiUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_chat_image_preview)
public class ChatImagePreviewFragment extends Fragment {

    @ViewById
    ImageView previewImage;

    @ViewById
    ImageView backButton;

    @FragmentArg
    String imgUrl;

    private boolean isAfterViews = false;

    /**
     * The host activity must be a ChatBotActivity; the cast fails with any other host.
     */
    @Click(R.id.backButton)
    void backPressed() {
        ((ChatBotActivity) getActivity()).onBackPressed();
    }

    @AfterViews
    void init() {

        // imgUrl comes from the fragment argument and stays null if that argument was never set.
        UiUtils.displayImage(imgUrl, previewImage);
    }

    /**
     * A tap anywhere on the root closes the preview the same way the back button does.
     */
    @Click(R.id.root)
    void rootPressed() {
        backPressed();
    }
}
