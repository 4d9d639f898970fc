/*
 * Renders one chat message as a bubble showing a picture, a typing indicator or formatted text,
 * chosen on each bind from the message, its grouping State and whether this is the first bind. A
 * pending partner message shows animated dots and posts a delayed Runnable that clears the pending
 * flag and reveals the text. A FinishPendingMessages event from ServiceBus runs that Runnable at
 * once. Text goes through ToastHelper for HTML and translation, may get inline icon spans, and is
 * aligned and coloured by sender and State; the view listens on ServiceBus only while attached.
 */
package com.application.xeropan.chat.view;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.chat.FinishPendingMessages;
import com.application.xeropan.chat.model.ChatMessage;
import com.application.xeropan.chat.model.ChatMessageStatus;
import com.application.xeropan.chat.model.ChatThreadDTO;
import com.application.xeropan.chat.presenter.MessageView;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.OpenImageInChatEvent;
import com.application.xeropan.core.event.SpeakEvent;
import com.application.xeropan.core.event.TranslationEvent;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.CenteredImageSpan;
import com.application.xeropan.utils.ToastHelper;
import com.application.xeropan.views.ChatImageView;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import org.greenrobot.eventbus.Subscribe;

@EViewGroup(R.layout.view_chat_message_bubble)
public class ChatMessageBubbleView extends RelativeLayout implements MessageView {
    /**
     * When true, setupLayout fades the text in over 400 ms instead of just making it visible;
     * overwritten on every bind.
     */
    private boolean initBind = false;
    @ViewById
    TextView messageText;
    @ViewById(R.id.dot_progress_bar)
    DotProgressBar dotProgressBar;
    @ViewById
    ChatBubbleRelativeLayout root;
    @ViewById
    FrameLayout messageContainer;
    @ViewById
    ChatImageView chatImageView;
    @ViewById
    RelativeLayout badge;
    @ViewById
    ImageView audioIcon;
    @Bean
    ToastHelper toastHelper;
    /**
     * Message and grouping position from the latest bind; setupLayout, getUUID and isLastItem read
     * them, so bind must run first.
     */
    ChatMessage message;
    State state;

    /**
     * Raw picture message with its URL tags, kept for openImage; set only when a picture bind
     * starts loading.
     */
    String url;

    /**
     * Delayed reveal for a pending partner message; non-null only while that reveal is scheduled,
     * cleared when it runs or on rebind.
     */
    private Handler handler;
    private Runnable runnable;

    public ChatMessageBubbleView(Context context) {
        super(context);
    }

    public ChatMessageBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatMessageBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ends the pending state for text: drops the dots, sets up the TTS badge, then lays out the
     * text through setupLayout. A tapped badge sends a SpeakEvent with the message; partner
     * messages get the gray badge, own messages end with the badge hidden.
     */
    private void setTextVisible(ChatThreadDTO chatThreadDTO, boolean isPartner) {
        // Hidden but still taking space until setupLayout shows or fades it in.
        messageText.setVisibility(INVISIBLE);
        removeDotProgress();
        if (message.isTTSEnabled()) {
            badge.setVisibility(VISIBLE);
            badge.setOnClickListener(view -> {
                ServiceBus.triggerEvent(new SpeakEvent(message.getMessage()));
            });
            if (isPartner) {
                badge.setBackgroundResource(R.drawable.chat_sound_badge_gray);
                audioIcon.setImageResource(R.drawable.chat_badge_audio_gray);
            } else {
                badge.setVisibility(GONE);
                badge.setBackgroundResource(R.drawable.chat_sound_badge_blue);
                audioIcon.setImageResource(R.drawable.chat_badge_audio_white);
            }
        } else {
            badge.setVisibility(INVISIBLE);
        }
        setupLayout(chatThreadDTO);
    }

    /**
     * Hides the typing dots, zeroes their count, stops their animation and detaches the bar once
     * real content takes its place.
     */
    private void removeDotProgress() {
        dotProgressBar.setVisibility(GONE);
        dotProgressBar.setDotAmount(0);
        dotProgressBar.clearAnimation();
        removeView(dotProgressBar);
    }

    /**
     * Picture messages start loading once and skip text; pending messages show dots, partner ones
     * revealed after getBotWritingSpeed() ms; all others show text at once. Example: a pending
     * partner message with writing speed 1500 shows dots, and 1500 ms later the Runnable clears
     * the flag and shows the text.
     */
    public void bind(ChatThreadDTO chatThreadDTO, ChatMessage message, State state, boolean initBind) {
        this.state = state;
        this.message = message;
        this.initBind = initBind;
        // The same view can be bound again; cancelling here stops an earlier message's delayed
        // reveal from firing on the new one.
        if (handler != null) handler.removeCallbacks(runnable);
        handler = null;
        runnable = null;
        if (message.isPictureMessage()) {
            badge.setVisibility(INVISIBLE);
            // An image that has already loaded is left alone, so a rebind does not reload it.
            if (!chatImageView.isLoaded()) {
                // A picture is never shown as pending, so the flag is cleared before display.
                message.setPendingMessage(false);
                url = message.getMessage();
                messageText.setVisibility(GONE);
                removeDotProgress();
                // Pictures drop the bubble background and text, and the tags are stripped before
                // the address reaches the image view.
                messageContainer.setBackground(null);
                chatImageView.setVisibility(VISIBLE);
                chatImageView.startImageBinding(removeUrlTags(message.getMessage()));
            }
        } else if (message.isPendingMessage()) {
            badge.setVisibility(INVISIBLE);
            messageText.setVisibility(GONE);
            dotProgressBar.setVisibility(VISIBLE);
            // Dots always use the NORMAL bubble shape, whatever State was passed to bind.
            setupColor(State.NORMAL, message.isPartnerMessage(chatThreadDTO.getMe().getId()));
            if (message.isPartnerMessage(chatThreadDTO.getMe().getId())) {
                handler = new Handler();
                runnable = new Runnable() {
                    // Clears the fields before revealing, so once it has run the view no longer
                    // counts as having a pending reveal.
                    public void run() {
                        message.setPendingMessage(false);
                        handler = null;
                        runnable = null;
                        setTextVisible(chatThreadDTO, message.isPartnerMessage(chatThreadDTO.getMe().getId()));
                        Log.d("Chatbot_write_delay", "VISIBLE NOW: " + message.getMessage());
                    }
                };
                handler.postDelayed(runnable, message.getBotWritingSpeed());
                Log.d("Chatbot_write_delay", message.getBotWritingSpeed() + "ms " + message.getMessage());
            } else {
                setupLayout(chatThreadDTO);
            }
        } else {
            setTextVisible(chatThreadDTO, message.isPartnerMessage(chatThreadDTO.getMe().getId()));
        }
    }

    /**
     * Removes every <url> and </url> tag, leaving the address between them; untagged text comes
     * back unchanged.
     */
    private String removeUrlTags(String text) {
        return text.replaceAll("<url>", "").replaceAll("</url>", "");
    }

    /**
     * Formats the text, then places and colours the bubble by sender. Partner bubbles lose
     * ALIGN_PARENT_RIGHT and sit left, own bubbles gain it and sit right; the rule is set on every
     * call because a rebound view may still carry the other sender's rule.
     */
    private void setupLayout(ChatThreadDTO chatThreadDTO) {
        // The callback forwards a TranslationEvent to ServiceBus only for TTS-enabled messages.
        int translateType = toastHelper.setTextViewHTML(messageText, message.getMessage(), getContext(), ToastHelper.SelectedTextStyle.GRAY, new ToastHelper.TranslateSuccessCallback() {
            @Override
            public void onTranslateSuccess(TranslationEvent event) {
                if ((message.isTTSEnabled())) ServiceBus.triggerEvent(event);
            }
        });
        // Icon markers become image spans only when TTS is off and setTextViewHTML returned 0; the
        // spans are built over the text's plain string.
        if (!message.isTTSEnabled() && translateType == 0) {
            messageText.setText(setImageInsideText(messageText.getText().toString()));
        }
        if (message.isPartnerMessage(chatThreadDTO.getMe().getId())) {
            ((LayoutParams) messageContainer.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ((LayoutParams) root.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            setupColor(state, true);
            messageText.setTextColor(getResources().getColor(R.color.chatPartnerBubbleTextColor));
        } else {
            ((LayoutParams) messageContainer.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ((LayoutParams) root.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            setupColor(state, false);
            messageText.setTextColor(getResources().getColor(R.color.chatOwnBubbleTextColor));
        }
        if (initBind) AnimationHelper.alphaFadeInAnimation(messageText, 400);
        else messageText.setVisibility(VISIBLE);
    }

    /**
     * Picks the bubble background from sender and State, giving a top, middle, bottom or
     * standalone shape; an unlisted State keeps the old background. Own-message dots are white,
     * partner dots use the loading colours.
     */
    private void setupColor(State state, boolean isPartnerMessage) {
        if (isPartnerMessage) {
            switch (state) {
                case TOP:
                    messageContainer.setBackground(getResources().getDrawable(R.drawable.chat_bubble_partner_top));
                    break;
                case BOTTOM:
                    messageContainer.setBackground(getResources().getDrawable(R.drawable.chat_bubble_partner_bottom));
                    break;
                case MID:
                    messageContainer.setBackground(getResources().getDrawable(R.drawable.chat_bubble_partner_mid));
                    break;
                case NORMAL:
                    messageContainer.setBackground(getResources().getDrawable(R.drawable.chat_bubble_partner_normal));
                    break;
                default:
            }
        } else {
            switch (state) {
                case TOP:
                    messageContainer.setBackground(getResources().getDrawable(R.drawable.chat_bubble_own_top));
                    break;
                case BOTTOM:
                    messageContainer.setBackground(getResources().getDrawable(R.drawable.chat_bubble_own_bottom));
                    break;
                case MID:
                    messageContainer.setBackground(getResources().getDrawable(R.drawable.chat_bubble_own_mid));
                    break;
                case NORMAL:
                    messageContainer.setBackground(getResources().getDrawable(R.drawable.chat_bubble_own_normal));
                    break;
                default:
            }
        }
        if (!isPartnerMessage) {
            dotProgressBar.setStartColor(getResources().getColor(R.color.white));
            dotProgressBar.setEndColor(getResources().getColor(R.color.white));
        } else {
            dotProgressBar.setStartColor(getResources().getColor(R.color.loading));
            dotProgressBar.setEndColor(getResources().getColor(R.color.loadingSecondary));
        }
    }

    /**
     * Shows a left-aligned bubble with the doc background and HTML text, without badge or dots;
     * message and state are left untouched.
     */
    public void bindForDoc(String message) {
        ((LayoutParams) messageContainer.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ((LayoutParams) root.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        messageContainer.setBackground(getResources().getDrawable(R.drawable.chat_bubble_doc_normal));
        messageText.setTextColor(getResources().getColor(R.color.chatOwnBubbleTextColor));
        messageText.setVisibility(VISIBLE);
        dotProgressBar.setVisibility(GONE);
        dotProgressBar.setDotAmount(0);
        dotProgressBar.clearAnimation();
        removeView(dotProgressBar);
        toastHelper.setTextViewHTML(messageText, message, getContext(), ToastHelper.SelectedTextStyle.WHITE);
    }

    /**
     * Registering only while attached means detached bubbles get no FinishPendingMessages;
     * onDetachedFromWindow undoes this.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ServiceBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ServiceBus.unregister(this);
    }

    /**
     * Skips the remaining writing delay by cancelling the scheduled reveal and running it now;
     * does nothing when no reveal is pending.
     */
    @Subscribe
    public void onFinishPendingMessages(FinishPendingMessages finishPendingMessages) {
        if (this.handler != null && this.runnable != null) {
            this.handler.removeCallbacks(runnable);
            this.runnable.run();
        }
    }

    /**
     * Turns the :mic:, :question: and :goals: markers into inline icons, each sized by its
     * dimension resource; the span covers the marker characters.
     */
    public SpannableString setImageInsideText(String chatMessage) {

        SpannableString ss = new SpannableString(chatMessage);

        ss = setImageInsideText(":mic:", ss, chatMessage, R.drawable.mic_in_chat, R.dimen.ChatBot_mic_spanIconSize);
        ss = setImageInsideText(":question:", ss, chatMessage, R.drawable.question_in_chat, R.dimen.ChatBot_mic_spanIconSize);
        ss = setImageInsideText(":goals:", ss, chatMessage, R.drawable.goal_in_chat, R.dimen.ChatBot_goal_spanIconSize);

        return ss;

    }

    /**
     * Spans only the first match of chatImageSymbol, which is compiled as a regex. Example: in
     * "Tap :mic: to talk" the match runs from 4 to 9, so the span covers those five characters. ss
     * is changed in place and returned; with no match it comes back as is.
     */
    public SpannableString setImageInsideText(String chatImageSymbol, SpannableString ss, String chatMessage, int iconRes, int spanSizeRes) {
        Pattern pattern = Pattern.compile(chatImageSymbol);
        Matcher matcher = pattern.matcher(chatMessage);
        if (matcher.find()) {
            Log.d("MATCHER-->", "Icon String Found");
            int startPos = matcher.start();
            int endPos = matcher.end();

            // The dimension is rounded to whole pixels for the icon size.
            CenteredImageSpan span = new CenteredImageSpan(getContext(), iconRes, Math.round(getContext().getResources().getDimension(spanSizeRes)));

            ss.setSpan(span, startPos, endPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        }

        return ss;
    }

    @Override
    public ChatMessage getMessage() {
        return message;
    }

    /**
     * Position of a bubble in a run of messages; setupColor picks its background shape from it.
     */
    public enum State {
        TOP, BOTTOM, MID, NORMAL
    }

    public State getState() {
        return state;
    }

    @Override
    public String getUUID() {
        return message.getUuid();
    }

    /**
     * Uses the url from the last picture bind; tags are stripped again before the
     * OpenImageInChatEvent is sent.
     */
    @Click(R.id.chatImageView)
    public void openImage() {
        ServiceBus.triggerEvent(new OpenImageInChatEvent(removeUrlTags(url)));
    }

    /**
     * True only for a bubble drawn as the bottom of a group whose message status is READ.
     */
    public boolean isLastItem() {
        return state == State.BOTTOM && message.getStatus() == ChatMessageStatus.READ;
    }
}
