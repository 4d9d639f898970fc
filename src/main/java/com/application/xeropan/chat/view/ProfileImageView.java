package com.application.xeropan.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.profile.controller.MyPicasso;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The avatar beside a chat-bot message: a drawable (the doc) or the chat bot's image from its URL.
 */
@EViewGroup(R.layout.view_profile_image)
public class ProfileImageView extends LinearLayout {

    @ViewById
    ImageView profileImageView;

    public ProfileImageView(Context context) {
        super(context);
    }

    public ProfileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(int imageRes) {
        profileImageView.setImageResource(imageRes);
    }

    /**
     * A chat bot without an image shows the doc avatar.
     */
    public void bind(String imageUrl) {
        if (imageUrl == null || imageUrl.isEmpty()) {
            bind(R.drawable.chathead_doc);
            return;
        }
        MyPicasso.with(getContext())
                .load(imageUrl)
                .placeholder(R.drawable.chathead_doc)
                .error(R.drawable.chathead_doc)
                .into(profileImageView);
    }
}
