package com.application.xeropan.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The frame of a chat bubble (message and close bubbles); the bubble views place it left or right
 * through its RelativeLayout rules.
 */
public class ChatBubbleRelativeLayout extends RelativeLayout {

    public ChatBubbleRelativeLayout(Context context) {
        super(context);
    }

    public ChatBubbleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatBubbleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
