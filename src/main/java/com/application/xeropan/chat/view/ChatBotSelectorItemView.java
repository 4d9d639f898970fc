/*
 * Row view whose layout is inflated by AndroidAnnotations from view_chat_bot_selector; the image
 * and name fields are injected by matching view ids.
 */
package com.application.xeropan.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A row of the chat-bot selector: the bot's picture and name.
 */
@EViewGroup(R.layout.view_chat_bot_selector)
public class ChatBotSelectorItemView extends LinearLayout {

    /**
     * Package-private, so the generated subclass can assign the field after inflation.
     */
    @ViewById
    ImageView image;

    @ViewById
    TextView name;

    /**
     * The three constructors mirror View's, so the row can be built in code or inflated from XML.
     */
    public ChatBotSelectorItemView(Context context) {
        super(context);
    }

    public ChatBotSelectorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatBotSelectorItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
