/*
 * Shows one chat entry as a column of message bubbles, with a profile image, a good-answer badge
 * and a goal-star row. bind sorts the entry's messages and rebinds bubbles it already holds at the
 * same index. Missing bubbles go through the scheduling addMessageView, which posts each creation
 * on a Handler with a delay built from the previous messages' bot writing speed. The posts are
 * kept in delayHandlers, so a later bind can cancel them when the view is reused, or run them at
 * once when the message is pending-finished. Every creation ends in the UI-thread addMessageView,
 * which drops duplicates by UUID and posts bus events.
 */
package com.application.xeropan.chat.view;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.chat.model.ChatBotManager;
import com.application.xeropan.chat.model.ChatMessage;
import com.application.xeropan.chat.model.ChatThreadDTO;
import com.application.xeropan.chat.presenter.MessageView;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.NewChatBotMessageEvent;
import com.application.xeropan.core.event.TerminateSelectionEvent;
import com.application.xeropan.utils.AnimationHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_chat_message_item)
public class NewChatMessageItemView extends LinearLayout {

    /**
     * Extra wait added on top of every nonzero delayed bubble creation; a pending text message
     * with delay 700 is posted at 2200 ms.
     */
    private static final int DELAY_BETWEEN_MESSAGES = 1500;
    @Bean
    ChatBotManager chatBotManager;
    @ViewById
    RelativeLayout root;
    @ViewById
    ProfileImageView profileImage;
    @ViewById
    LinearLayout messageWrapper;
    @ViewById
    ImageView star1, star2, star3;
    @ViewById
    TextView goalGroupText;
    @ViewById
    RelativeLayout goalGroupContainer;
    @ViewById
    RelativeLayout goodAnswerContainer;
    List<ChatMessage> allMessage = new ArrayList<>();
    /**
     * Bubble views currently in messageWrapper, in the order they were added; bind treats index i
     * as the view for the i-th sorted message.
     */
    private List<MessageView> chatMessageBubbleViews = new ArrayList<>();
    /**
     * Every Handler post made by the scheduling addMessageView, kept so bind can cancel or run
     * them early; entries leave this list only through clear().
     */
    private ArrayList<Pair<Handler, Runnable>> delayHandlers = new ArrayList<>();
    private ChatMessage message;
    /**
     * Extra delay given to picture messages before the 1500 ms gap is added.
     */
    private static int BOT_WRITE_DELAY = 500;

    public NewChatMessageItemView(Context context) {
        super(context);
    }

    public NewChatMessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewChatMessageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Schedules creation of one bubble, or adds a close view at once. A picture message gets 500
     * ms more, and any message that is not pending gets 0. As a result, necessary or non-pending
     * messages always take the zero-delay branch. Example: a pending picture with delay 800
     * becomes 1300 and is posted at 2800 ms; the same message not pending is posted with 0.
     */
    void addMessageView(final ChatThreadDTO thread, final ChatMessage message, ChatMessageBubbleView.State state, int delay, boolean necesseraryMessage) {

        if (message.isPictureMessage()) {
            delay = delay + BOT_WRITE_DELAY;
        }

        if(!message.isPendingMessage()){
            delay = 0;
        }

        // Close messages are not scheduled: a ChatMessageBubbleCloseView is built and added
        // synchronously.
        if(message.getCloseMessage() == null){
            Log.d("CHATBOT", "[" + delay + "] " + message.getMessage());
            // On the delayed branch, statusChanged is true only while the message is not
            // pending-finished, so only those additions fire NewChatBotMessageEvent.
            if (!necesseraryMessage && delay != 0) {

                final Handler handler = new Handler();

                Runnable runnable = new Runnable() {
                    public void run() {


                        ChatMessageBubbleView chatMessageBubbleView = ChatMessageBubbleView_.build(getContext());
                        chatMessageBubbleView.bind(thread, message, state, true);
                        addMessageView(chatMessageBubbleView, !message.isPendingFinished());

                    }
                };

                handler.postDelayed(runnable, delay + DELAY_BETWEEN_MESSAGES);

                delayHandlers.add(new Pair<Handler, Runnable>(handler, runnable));

            } else {

                // Even zero-delay creation goes through a Handler post, so the bubble appears only
                // after the current bind returns, and the post is still tracked in delayHandlers.
                Handler handler = new Handler();

                Runnable runnable = new Runnable() {
                    public void run() {


                        ChatMessageBubbleView chatMessageBubbleView = ChatMessageBubbleView_.build(getContext());
                        chatMessageBubbleView.bind(thread, message, state, true);
                        addMessageView(chatMessageBubbleView, false);

                    }
                };

                handler.postDelayed(runnable, 0);

                delayHandlers.add(new Pair<Handler, Runnable>(handler, runnable));
            }
        } else{
            ChatMessageBubbleCloseView chatMessageBubbleCloseView = ChatMessageBubbleCloseView_.build(getContext());
            chatMessageBubbleCloseView.bind(thread, message);

            messageWrapper.addView(chatMessageBubbleCloseView);
            // The close view is tracked in chatMessageBubbleViews too, but bindMessage skips it
            // because it is not a ChatMessageBubbleView.
            chatMessageBubbleViews.add(chatMessageBubbleCloseView);

            // For close messages the avatar is shown, its bottom alignment rule is removed, and
            // the doc head image is used.
            profileImage.setVisibility(View.VISIBLE);

            ((RelativeLayout.LayoutParams) profileImage.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            profileImage.bind(R.drawable.chathead_doc);
        }
    }

    /**
     * Fills the row for message. When the message is pending-finished and posts are outstanding,
     * each tracked runnable is cancelled and run directly, and nothing else is touched. Otherwise
     * the layout, avatar, badge, bubbles and goal row are all rebuilt from the message.
     */
    public void bind(ChatThreadDTO thread, ChatMessage message, ChatMessage previousMessage, boolean isInitialMessage, boolean isLastInLesson) {

        //remove old runnables and post them immediately
        if (message.isPendingFinished() && !delayHandlers.isEmpty()) {
            // Cancel first so the Handler does not run the same runnable again after the direct
            // call below.
            for (Pair<Handler, Runnable> pair : delayHandlers) {
                pair.first.removeCallbacks(pair.second);
            }

            for (Pair<Handler, Runnable> pair : delayHandlers) {
                pair.second.run();
            }

            delayHandlers.clear();
        } else {

            // Screen width in pixels, used below as the base for the bubble container's width.
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;

            // A single ungrouped message gets a small top gap, while grouped or closing rows get
            // none; isLastInLesson below sets the small gap again regardless.
            if (message.getGroupedMessages().size() == 0 && message.getCloseMessage() == null) {
                ((RelativeLayout.LayoutParams) messageWrapper.getLayoutParams()).topMargin = (int) getResources().getDimension(R.dimen.gap_s_small);
                messageWrapper.requestLayout();
            } else {
                ((RelativeLayout.LayoutParams) messageWrapper.getLayoutParams()).topMargin = 0;
                messageWrapper.requestLayout();
            }

            if (isLastInLesson) {
                ((RelativeLayout.LayoutParams) messageWrapper.getLayoutParams()).topMargin = (int) getResources().getDimension(R.dimen.gap_s_small);
                messageWrapper.requestLayout();
            }

            // Partner messages span the full screen width and show an avatar. My own messages hide
            // the avatar and take 70% of the width, for example 756 px on a 1080 px screen.
            if (message.isPartnerMessage(thread.getMe().getId())) {
                ((RelativeLayout.LayoutParams) messageWrapper.getLayoutParams()).width = width;

                profileImage.setVisibility(View.VISIBLE);

                // A chatbot partner shows the current lesson's chatbot image from ChatBotManager;
                // otherwise the default doc head is used.
                if (thread.getChatBotPartner() != null) {
                    profileImage.bind(chatBotManager.getLesson().getChatbot().getImage());
                } else {
                    profileImage.bind(R.drawable.chathead_doc);
                }

            } else {
                profileImage.setVisibility(GONE);

                ((RelativeLayout.LayoutParams) messageWrapper.getLayoutParams()).width = (int) (width * 0.7f);
            }

            if (message.isGoodAnswer()) {
                AnimationHelper.alphaFadeInAnimation(goodAnswerContainer, 300);
            } else {
                goodAnswerContainer.setVisibility(GONE);
            }

            // A grouped row shows its grouped messages, and an ungrouped row shows the message
            // itself, so allMessages is never empty. The index-based reuse below depends on the
            // sorted order.
            List<ChatMessage> allMessages = new ArrayList<>(message.getGroupedMessages());

            if (message.getGroupedMessages().size() == 0) {
                allMessages.add(message);
            }

            Collections.sort(allMessages);

            Log.d("CHATBOT", allMessages.toString());

            // If the first held bubble belongs to a different message than the first sorted one,
            // the view was recycled for another entry. All pending posts are cancelled and all
            // bubbles dropped, so everything is rebuilt.
            if (chatMessageBubbleViews.size() != 0) {
                if (!chatMessageBubbleViews.get(0).getMessage().equals(allMessages.get(0))) {
                    for (Pair<Handler, Runnable> pair : delayHandlers) {
                        pair.first.removeCallbacks(pair.second);
                    }
                    delayHandlers.clear();
                    messageWrapper.removeAllViews();
                    chatMessageBubbleViews.clear();
                }
            }

            // Single-message row: the bubble is rebound in place when the one held bubble matches.
            // Otherwise the row is cleared and the bubble recreated through the necessary,
            // zero-delay path.
            if (allMessages.size() == 1) {
                if (chatMessageBubbleViews.size() == 1) {
                    if (chatMessageBubbleViews.get(0).getMessage().equals(allMessages.get(0))) {
                        bindMessage(thread, allMessages.get(0), ChatMessageBubbleView.State.NORMAL, 0);
                    }
                } else {
                    chatMessageBubbleViews.clear();
                    messageWrapper.removeAllViews();

                    addMessageView(thread, allMessages.get(0), ChatMessageBubbleView.State.NORMAL, 0, true);
                }
            } else if (allMessages.size() == 2) {

                // Two messages: the top bubble is rebound only when exactly one bubble is held;
                // otherwise it is created.
                if (chatMessageBubbleViews.size() == 1 && chatMessageBubbleViews.get(0) != null) {
                    bindMessage(thread, allMessages.get(0), ChatMessageBubbleView.State.TOP, 0);
                } else {
                    addMessageView(thread, allMessages.get(0), ChatMessageBubbleView.State.TOP, 0, true);
                }

                if (chatMessageBubbleViews.size() == 2 && chatMessageBubbleViews.get(1) != null) {
                    bindMessage(thread, allMessages.get(1), ChatMessageBubbleView.State.BOTTOM, 1);
                } else {
                    // The bottom bubble waits for the top message's writing speed, but only while
                    // it is pending. For example, a speed of 900 gives a post at 2400 ms for a
                    // text message.
                    int delay = 0;
                    delay = delay + allMessages.get(0).getBotWritingSpeed();

                    addMessageView(thread, allMessages.get(1), ChatMessageBubbleView.State.BOTTOM, allMessages.get(1).isPendingMessage() ? delay : 0, false);
                }

            } else {
                // Three or more messages: the first is TOP, the last BOTTOM and the rest MID.
                // delay grows by the previous message's writing speed only when a bubble is
                // created, so new bubbles appear one after another. Example: with nothing held,
                // all messages pending text, and speeds 700 and 900 for messages 0 and 1, the
                // posts come at 0, 2200 and 3100 ms.
                int delay = 0;
                for (int i = 0; i < allMessages.size(); i++) {
                    if (i == 0) {

                        if (chatMessageBubbleViews.size() > i && chatMessageBubbleViews.get(i) != null) {
                            bindMessage(thread, allMessages.get(i), ChatMessageBubbleView.State.TOP, i);
                        } else {
                            addMessageView(thread, allMessages.get(i), ChatMessageBubbleView.State.TOP, allMessages.get(i).isPendingMessage() ? delay : 0, true);
                        }
                    } else if (i == allMessages.size() - 1) {

                        if (chatMessageBubbleViews.size() > i && chatMessageBubbleViews.get(i) != null) {
                            bindMessage(thread, allMessages.get(i), ChatMessageBubbleView.State.BOTTOM, i);
                        } else {
                            delay = delay + allMessages.get(i - 1).getBotWritingSpeed();
                            addMessageView(thread, allMessages.get(i), ChatMessageBubbleView.State.BOTTOM, allMessages.get(i).isPendingMessage() ? delay : 0, false);
                        }
                    } else if (chatMessageBubbleViews.size() > i && chatMessageBubbleViews.get(i) != null) {
                        bindMessage(thread, allMessages.get(i), ChatMessageBubbleView.State.MID, i);
                    } else {
                        delay = delay + allMessages.get(i - 1).getBotWritingSpeed();
                        addMessageView(thread, allMessages.get(i), ChatMessageBubbleView.State.MID, allMessages.get(i).isPendingMessage() ? delay : 0, false);
                    }
                }

            }

            // The goal row is shown only when the message carries goals and
            // ChatBotManager.earnGoals returns true; earnGoals is called only when the list is
            // non-empty.
            if (message.getEarnedGoals() != null && message.getEarnedGoals().size() > 0 && chatBotManager.earnGoals(message.getEarnedGoals())) {

                bindGoalGroup();
                AnimationHelper.alphaFadeInWithBlowAnimation(goalGroupContainer, 1000);
            } else {
                goalGroupContainer.setVisibility(GONE);
            }
        }
    }

    /**
     * Shows a single doc message: it clears the bubble container, sets full width and uses the doc
     * profile image. chatMessageBubbleViews and delayHandlers are left as they are.
     */
    public void bindForDoc(String message) {

        messageWrapper.removeAllViews();

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        ((RelativeLayout.LayoutParams) messageWrapper.getLayoutParams()).width = width;

        profileImage.setVisibility(View.VISIBLE);
        profileImage.bind(R.drawable.chatbot_profile_doc);

        ChatMessageBubbleView chatMessageBubbleView = ChatMessageBubbleView_.build(getContext());
        chatMessageBubbleView.bindForDoc(message);
        messageWrapper.addView(chatMessageBubbleView);
    }

    /**
     * Writes the goal caption from ChatBotManager's counts, switching to the Done text once the
     * earned count equals the maximum, then fills 1 to 3 stars. Any other count leaves the star
     * images as they were.
     */
    protected void bindGoalGroup() {

        int goals = chatBotManager.getEarnedGoalsCount();
        int maxGoals = chatBotManager.getMaxGoals();

        if (goals != maxGoals) {
            goalGroupText.setText(getResources().getString(R.string.ChatMessage_GoalGroup_Success, String.valueOf(goals), String.valueOf(maxGoals)));
        } else {
            goalGroupText.setText(getResources().getString(R.string.ChatMessage_GoalGroup_Done, String.valueOf(goals)));
        }

        switch (goals) {
            case 1:
                star1.setImageResource(R.drawable.star_chat_goal_collected_filled);
                star2.setImageResource(R.drawable.star_chat_goal_collected_empty);
                star3.setImageResource(R.drawable.star_chat_goal_collected_empty);
                break;
            case 2:
                star1.setImageResource(R.drawable.star_chat_goal_collected_filled);
                star2.setImageResource(R.drawable.star_chat_goal_collected_filled);
                star3.setImageResource(R.drawable.star_chat_goal_collected_empty);
                break;
            case 3:
                star1.setImageResource(R.drawable.star_chat_goal_collected_filled);
                star2.setImageResource(R.drawable.star_chat_goal_collected_filled);
                star3.setImageResource(R.drawable.star_chat_goal_collected_filled);
                break;
        }
    }

    /**
     * Rebinds the held view at index i without creating anything; picture messages and close views
     * are skipped. i must be below chatMessageBubbleViews.size(), which every caller checks first.
     */
    void bindMessage(ChatThreadDTO thread, ChatMessage message, ChatMessageBubbleView.State state, int i) {

        if (!message.isPictureMessage() && chatMessageBubbleViews != null && chatMessageBubbleViews.get(i) instanceof ChatMessageBubbleView) {
            ((ChatMessageBubbleView) chatMessageBubbleViews.get(i)).bind(thread, message, state, false);
        }
    }

    /**
     * Final step of bubble creation, run on the UI thread. It fires TerminateSelectionEvent on
     * every call, then adds the bubble only if no held view has the same UUID. It fires
     * NewChatBotMessageEvent with the bubble's last-item flag only when statusChanged is set.
     */
    @UiThread
    void addMessageView(final ChatMessageBubbleView chatMessageBubbleView, boolean statusChanged) {

        ServiceBus.triggerEvent(new TerminateSelectionEvent());


        boolean exists = false;
        for (MessageView messageView : chatMessageBubbleViews) {
            if (chatMessageBubbleView.getUUID().equals(messageView.getUUID())) {
                exists = true;
                break;
            }
        }

        if (!exists) {
            messageWrapper.addView(chatMessageBubbleView);
            chatMessageBubbleViews.add(chatMessageBubbleView);

            if (statusChanged) {
                ServiceBus.triggerEvent(new NewChatBotMessageEvent(chatMessageBubbleView.isLastItem()));
            }
        }

    }

}
