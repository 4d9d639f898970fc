/*
 * Keeps chatbot lesson groups per level in memory as one shared instance and pushes them to at
 * most one listener per level. A level arrives either as skeleton placeholders through
 * initSkeleton or as full data through initFullData. Each store replaces the previous entry and at
 * once notifies that level's listener. subscribeTo notifies straight away when data is already
 * present. Listeners receive the result of clone() on the stored object, and lock/unlock only
 * change those clones.
 */
package com.application.xeropan.modules;

import android.util.Log;

import com.application.xeropan.models.dto.ChatBotGroupDTO;
import com.application.xeropan.models.dto.ChatBotGroupsDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.SubscriptionState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class ChatBotGroupDataProvider {

    protected HashMap<Integer, ChatBotGroupsDTO> data = new HashMap<>();
    /**
     * One listener per level; registering again for a level replaces the earlier one.
     */
    protected HashMap<Integer, ChatBotUpdateSubscriber> subscribers = new HashMap<>();

    //search
    protected ChatBotUpdateSubscriber searchResultSubscriber;
    protected List<LessonDTO> searchResults = new ArrayList<>();


    /**
     * Precondition: data must already hold this level, because clone() runs on the stored entry
     * without a null check; callers here store the level or check for it first. If cloning fails,
     * the listener is simply not told.
     */
    private void notifySubscriber(int level) {
        if(subscribers.get(level) != null) {
            ChatBotGroupsDTO chatBots = null;
            try {
                chatBots = (ChatBotGroupsDTO) data.get(level).clone();
            } catch (CloneNotSupportedException e) {
                return;
            }

            subscribers.get(level).onDataRefreshed(level, chatBots);
        }
    }

    private void updateSubscriptionStateLocale(SubscriptionState subscriptionState){
        if (data != null) {
            // Goes through every subscribed level that has data. Changes go to clones, so the
            // stored data keeps its old state.
            for (Integer i : new ArrayList<>(subscribers.keySet())) {
                if (subscribers.get(i) != null && data.get(i) != null) {
                    ChatBotGroupsDTO chatBots = null;
                    try {
                        chatBots = (ChatBotGroupsDTO) data.get(i).clone();
                    } catch (CloneNotSupportedException e) {
                        // A failed clone ends the whole pass, so levels later in the loop get no
                        // update.
                        return;
                    }
                    for (ChatBotGroupDTO lesson : chatBots.getChatbotGroups()) {
                        for (LessonDTO subLesson : lesson.getLessons()) {
                            subLesson.setSubscriptionState(subscriptionState);
                        }
                    }
                    subscribers.get(i).onDataRefreshed(i, chatBots);
                }
            }
        }
    }

    public void clear() {
        subscribers.clear();
        data.clear();
        searchResults.clear();
        searchResultSubscriber = null;
    }

    public boolean hasData() {
        return !data.isEmpty();
    }

    public void initFullData(int level, ChatBotGroupsDTO chatBots) {
        Log.d("GRAMMAR_BINDING", "level loaded " + level);
        data.put(level, chatBots);

        notifySubscriber(level);
    }

    /**
     * Marks every level, group and lesson as a skeleton, then stores each level under its own
     * level number and notifies that level's listener. Any full data already held for that level
     * is replaced.
     */
    public void initSkeleton(List<ChatBotGroupsDTO> levels) {
        for (ChatBotGroupsDTO level : levels) {
            level.setSkeleton(true);

            for (int j = 0; j < level.getChatbotGroups().size(); j++) {
                level.getChatbotGroups().get(j).setSkeleton(true);
                for (int k = 0; k < level.getChatbotGroups().get(j).getLessons().size(); k++) {
                    level.getChatbotGroups().get(j).getLessons().get(k).setSkeleton(true);
                }
            }

            data.put(level.getLevel(), level);

            notifySubscriber(level.getLevel());
        }
    }

    /**
     * Judges the whole level by the first lesson of its first group: true only when that lesson is
     * LOCKED, and false when the level has no data.
     */
    public boolean lessonsAreLockedAtLevel(int level) {
        return data != null && data.get(level) != null && data.get(level).getChatbotGroups() != null
                && data.get(level).getChatbotGroups().get(0) != null && data.get(level).getChatbotGroups().get(0).getLessons().get(0) != null &&
                data.get(level).getChatbotGroups().get(0).getLessons().get(0).getSubscriptionState() == SubscriptionState.LOCKED;
    }

    /**
     * If data for the level is already stored, the new listener gets it at once instead of waiting
     * for the next load.
     */
    public void subscribeTo(int level, ChatBotUpdateSubscriber subscriber) {
        subscribers.put(level, subscriber);

        if (getChatBotsForLevel(level) != null) {
            notifySubscriber(level);
        }
    }

    public boolean hasData(int level) {
        return data.get(level) != null;
    }

    public ChatBotGroupsDTO getChatBotsForLevel(int level) {
        return data.get(level);
    }

    /**
     * False both for levels with no data and for levels holding only skeleton placeholders.
     */
    public boolean hasCompleteData(int level) {
        return hasData(level) && !data.get(level).isSkeleton();
    }

    /**
     * Locks all the chatbot lessons aka changes subscription state
     */
    public void lockLessonsLocale() {
        updateSubscriptionStateLocale(SubscriptionState.LOCKED);
    }

    /**
     * Sets the subscription state of all lessons to AVAILABLE (unlocks them)
     */
    public void unlockLessonsLocale() {
        updateSubscriptionStateLocale(SubscriptionState.AVAILABLE);
    }

    public void subscribeToSearch(ChatBotUpdateSubscriber subscriber) {
        searchResultSubscriber = subscriber;
    }

    /**
     * Removal is keyed by level only; the passed listener is not compared.
     */
    public void unSubscribeFrom(int level, ChatBotUpdateSubscriber subscriber) {
        subscribers.remove(level);
    }

    public void unSubscribeFromSearch(ChatBotUpdateSubscriber subscriber) {
        searchResultSubscriber = null;
    }

    public interface ChatBotUpdateSubscriber {
        void onDataRefreshed(int level, ChatBotGroupsDTO chatBotGroups);
    }
}
