/*
 * Chat bubble for a chat's closing message: it shows the message text in the doc bubble style and
 * offers up to two call-to-action buttons. bind stores the message, fills the text and, when a
 * close message is present, labels cta1 as Continue or Retry, labels cta2 as Finish and sets how
 * the two share the row. Clicks turn into ChatBotCTAEvent values sent through
 * ServiceBus.triggerEvent. The MessageView methods expose the stored message and its uuid. Clicks
 * and getters read message, so bind must run first.
 */
package com.application.xeropan.chat.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.chat.model.ChatMessage;
import com.application.xeropan.chat.model.ChatThreadDTO;
import com.application.xeropan.chat.presenter.MessageView;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.ChatBotCTAEvent;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_chat_message_bubble_close)
public class ChatMessageBubbleCloseView extends RelativeLayout implements MessageView {

    @ViewById
    TextView messageText;
    @ViewById
    ChatBubbleRelativeLayout root;
    @ViewById
    LinearLayout messageContainer;
    @ViewById
    TextView cta1Text;
    @ViewById
    TextView cta2Text;
    @ViewById
    RelativeLayout cta1;
    @ViewById
    RelativeLayout cta2;

    /**
     * Set only by bind; getUUID, getMessage and both click handlers read it.
     */
    ChatMessage message;

    public ChatMessageBubbleCloseView(Context context) {
        super(context);
    }

    public ChatMessageBubbleCloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatMessageBubbleCloseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(ChatThreadDTO chat, ChatMessage message) {
        this.message = message;
        // The text is always shown in the doc style, whether or not a close message follows.
        bindForDoc(message.getMessage());

        // Without a close message, the CTA labels, weights and underlines are left as they are and
        // only the fade-in runs.
        if (message.getCloseMessage() != null) {
            // Continue wins when both flags are set. cta1Click checks the flags in the same order,
            // so the label and the event it sends agree.
            if (message.getCloseMessage().isHasContinue()) {
                cta1Text.setText(getResources().getString(R.string.ChatMessage_CloseMessage_Cta_Continue));
            } else if (message.getCloseMessage().isHasReplay()) {
                cta1Text.setText(getResources().getString(R.string.ChatMessage_CloseMessage_Cta_Retry));
            }

            // With neither flag set, cta1 gets weight 0 and cta2 weight 100, so cta2 takes all the
            // extra row space with no start margin. Otherwise they split the space 50/50 with a
            // _3sdp gap.
            if (!message.getCloseMessage().isHasContinue() && !message.getCloseMessage().isHasReplay()) {
                ((LinearLayout.LayoutParams) cta1.getLayoutParams()).weight = 0;
                ((LinearLayout.LayoutParams) cta2.getLayoutParams()).weight = 100;
                ((LinearLayout.LayoutParams) cta2.getLayoutParams()).setMarginStart(0);
                // Weights and margins are changed in place on the existing params, so a layout
                // pass is requested for them to apply.
                cta2.requestLayout();
            } else {
                ((LinearLayout.LayoutParams) cta1.getLayoutParams()).weight = 50;
                ((LinearLayout.LayoutParams) cta2.getLayoutParams()).weight = 50;
                ((LinearLayout.LayoutParams) cta2.getLayoutParams()).setMarginStart((int) getResources().getDimension(R.dimen._3sdp));
                cta2.requestLayout();
            }

            cta2Text.setText(getResources().getString(R.string.ChatMessage_CloseMessage_Cta_Finish));
            // OR-ing the flag keeps the existing paint flags and adds underlining.
            cta1Text.setPaintFlags(cta1Text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            cta2Text.setPaintFlags(cta2Text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        // Animates root to full opacity; if it is already at 1 there is no visible change.
        root.animate().alpha(1f).start();
    }

    @Click(R.id.cta1)
    void cta1Click() {
        // Any close message without the continue flag sends RETRY, including one with neither flag
        // set.
        if (message.getCloseMessage().isHasContinue()) {
            ServiceBus.triggerEvent(new ChatBotCTAEvent(ChatBotCTAEvent.CTA.CONTINUE));
        } else {
            ServiceBus.triggerEvent(new ChatBotCTAEvent(ChatBotCTAEvent.CTA.RETRY));
        }
    }

    @Click(R.id.cta2)
    void cta2Click() {
        ServiceBus.triggerEvent(new ChatBotCTAEvent(ChatBotCTAEvent.CTA.FINISH));
    }

    /**
     * Removing ALIGN_PARENT_RIGHT from both the container and root leaves the bubble at
     * RelativeLayout's default left side, with the doc background and own-bubble text colour.
     */
    public void bindForDoc(String text) {
        ((RelativeLayout.LayoutParams) messageContainer.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ((RelativeLayout.LayoutParams) root.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        messageContainer.setBackground(getResources().getDrawable(R.drawable.chat_bubble_doc_normal));
        messageText.setTextColor(getResources().getColor(R.color.chatOwnBubbleTextColor));
        messageText.setVisibility(VISIBLE);
        messageText.setText(text);
    }

    @Override
    public String getUUID() {
        // Reads the message stored by bind, so calling this before bind throws
        // NullPointerException.
        return message.getUuid();
    }

    @Override
    public ChatMessage getMessage() {
        return message;
    }
}
