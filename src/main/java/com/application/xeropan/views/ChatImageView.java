package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.profile.controller.MyPicasso;
import com.joooonho.SelectableRoundedImageView;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_chat_image)
public class ChatImageView
        extends RelativeLayout{

    @ViewById
    RelativeLayout root;
    @ViewById
    ImageView attachmentImage;
    @ViewById
    SelectableRoundedImageView loadingImage;

    private boolean isLoaded = false;

    public ChatImageView(Context context) {
        super(context);
    }

    @AfterViews
    void init()
    {
    }

    /**
     * The two sizes are rounded to the nearest pixel, but the corner radius is truncated by the
     * int cast. For example, 179.6 becomes 180, while a radius of 12.9 becomes 12.
     */
    public void startImageBinding(String url)
    {
        MyPicasso.with(getContext())
                .load(url)
                .centerCrop()
                .placeholder(R.drawable.rect_loading)
                .resize(Math.round(getResources().getDimension(R.dimen._180sdp)),Math.round(getResources().getDimension(R.dimen._120sdp)))
                .transform(new RoundedCornersTransformation((int) getResources().getDimension(R.dimen.chatBubbleCornerRadiusBig),0))
                .into(loadingImage);
    }

    public ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Click(value = R.id.root)
    void imageClicked()
    {

    }

    public boolean isLoaded() {
        return isLoaded;
    }


}
