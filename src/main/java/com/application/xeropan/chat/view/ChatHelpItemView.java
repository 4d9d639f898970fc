/*
 * Chat list item that shows a help text in a dashed box and, for sendable texts, a send button
 * behind a separator. bind styles the text through toastHelper and sets the side margins from the
 * item's position in the list. For a sendable text it also wires the text and the send button so
 * that each click either calls the supplied listener or posts a SelectModelAnswerEvent on the
 * default EventBus. Each listener removes itself before acting. bind reads the @ViewById and @Bean
 * fields, so it can only be called once those are filled, as ChatHelpItemView_ does during
 * construction and inflation.
 */
package com.application.xeropan.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.chat.model.ChatHelpTextModel;
import com.application.xeropan.core.event.SelectModelAnswerEvent;
import com.application.xeropan.models.PositionInfo;
import com.application.xeropan.utils.ToastHelper;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import org.greenrobot.eventbus.EventBus;

@EViewGroup(R.layout.view_chat_help_item)
public class ChatHelpItemView extends RelativeLayout {

    @ViewById
    TextView text;

    @ViewById
    RelativeLayout background;

    @ViewById
    RelativeLayout root;

    @ViewById
    ImageView helpSendButton;

    @ViewById
    View separator;


    @Bean
    ToastHelper toastHelper;

    private ChatHelpTextModel helpText;


    public ChatHelpItemView(Context context) {
        super(context);
    }

    public ChatHelpItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatHelpItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null listener selects the EventBus path for both clicks.
     */
    public void bind(ChatHelpTextModel helpText, PositionInfo positionInfo) {
        bind(helpText, positionInfo, null);
    }

    /**
     * If onClickListener is null, both click paths pass a SelectModelAnswerEvent for this help
     * text to EventBus.getDefault().post instead of calling a listener.
     */
    public void bind(ChatHelpTextModel helpText, PositionInfo positionInfo, View.OnClickListener onClickListener) {
        this.helpText = helpText;
        // Background and text colour are set again on every bind rather than once at creation.
        background.setBackgroundResource(R.drawable.chat_help_dashed_bg);
        text.setTextColor(getResources().getColor(R.color.ux_progress_bar_secondary));
        // The text is handed to toastHelper with the BLUE style instead of being set on the
        // TextView directly.
        toastHelper.setTextViewHTML(text, helpText.getText(), getContext(), ToastHelper.SelectedTextStyle.BLUE);

        // Outer edges get the wider _8sdp margin and inner sides _4sdp. For example, a list with a
        // single item is both first and last, so it gets _8sdp on both sides.
        if (positionInfo.isFirstItemInList()) {
            ((RelativeLayout.LayoutParams) root.getLayoutParams()).leftMargin = (int) getResources().getDimension(R.dimen._8sdp);
        } else {
            ((RelativeLayout.LayoutParams) root.getLayoutParams()).leftMargin = (int) getResources().getDimension(R.dimen._4sdp);
        }

        if (positionInfo.isLastItemInList()) {
            ((RelativeLayout.LayoutParams) root.getLayoutParams()).rightMargin = (int) getResources().getDimension(R.dimen._8sdp);
        } else {
            ((RelativeLayout.LayoutParams) root.getLayoutParams()).rightMargin = (int) getResources().getDimension(R.dimen._4sdp);
        }

        // Only sendable texts show the button and separator and react to clicks. The else branch
        // also clears both listeners, so none set by an earlier bind of this view stay active.
        if (helpText.isSendable()) {
            helpSendButton.setVisibility(VISIBLE);
            separator.setVisibility(VISIBLE);
            if (onClickListener != null) {
                text.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click counts only while the text has no selection, meaning both ends
                        // are -1; a click while text is selected does nothing and keeps the
                        // listener.
                        if (text.getSelectionStart() == -1 && text.getSelectionEnd() == -1) {
                            // Removing the listener before acting makes this path fire at most
                            // once per bind. The text and button listeners are removed separately,
                            // so the other one can still fire once.
                            text.setOnClickListener(null);
                            onClickListener.onClick(text);
                        }
                    }
                });

                helpSendButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button listener is cleared before the callback, so repeated taps
                        // send at most once until bind runs again.
                        helpSendButton.setOnClickListener(null);
                        onClickListener.onClick(v);
                    }
                });
            } else {
                text.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (text.getSelectionStart() == -1 && text.getSelectionEnd() == -1) {
                            text.setOnClickListener(null);
                            // The event is built from the helpText passed to bind, which the
                            // anonymous class captures.
                            EventBus.getDefault().post(new SelectModelAnswerEvent(helpText));
                        }
                    }
                });

                helpSendButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        helpSendButton.setOnClickListener(null);
                        EventBus.getDefault().post(new SelectModelAnswerEvent(helpText));
                    }
                });
            }

        } else {
            helpSendButton.setVisibility(GONE);
            separator.setVisibility(GONE);
            helpSendButton.setOnClickListener(null);
            text.setOnClickListener(null);
        }
    }

    /**
     * Returns whatever the TextView currently shows, which is the text as toastHelper set it, not
     * necessarily helpText.getText().
     */
    public String getText() {
        return text.getText().toString();
    }
}
