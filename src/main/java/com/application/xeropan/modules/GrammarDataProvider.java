/*
 * Keeps grammar lessons per level in memory as one shared instance and pushes them to at most one
 * listener per level, plus a separate search listener. Each stored level is sent to its listener
 * as a clone() of the stored object, filtered to paid-for lessons when onlyBoughtItems is on.
 * search fills a result list from all stored levels and sends it under level -1. The list-based
 * initFullData later swaps loaded lessons into both the stored levels and the results. clear()
 * resets data, listeners, results and the filter.
 */
package com.application.xeropan.modules;

import android.util.Log;

import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.GrammarSearchResultSubscriberErrorEvent;
import com.application.xeropan.models.dto.GrammarsDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.PaymentStatus;
import com.application.xeropan.models.enums.SubscriptionState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class GrammarDataProvider {

    protected HashMap<Integer, GrammarsDTO> data = new HashMap<>();
    protected HashMap<Integer, GrammarUpdateSubscriber> subscribers = new HashMap<>();
    /**
     * When true, listeners see only lessons whose payment status is AVAILABLE; the stored data is
     * left whole.
     */
    protected boolean onlyBoughtItems = false;

    //search
    protected GrammarUpdateSubscriber searchResultSubscriber;
    /**
     * Holds the last search's matches; the list-based initFullData may replace lessons here in
     * place.
     */
    protected List<LessonDTO> searchResults = new ArrayList<>();


    /**
     * Precondition: data must hold this level, because clone() runs on the stored entry unchecked.
     * Filter example: lessons with payment status AVAILABLE, null and another value leave one
     * lesson in the clone, and a null status never passes.
     */
    private void notifySubscriber(int level) {
        if (subscribers.get(level) != null) {
            GrammarsDTO grammars = null;
            try {
                grammars = (GrammarsDTO) data.get(level).clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return;
            }

            if (onlyBoughtItems) {
                List<LessonDTO> purchasedLessons = new ArrayList<>();
                for (int i = 0; i < grammars.getLessons().size(); i++) {
                    if (grammars.getLessons().get(i).getPaymentStatus() != null) {
                        if (grammars.getLessons().get(i).getPaymentStatus().equals(PaymentStatus.AVAILABLE)) {
                            purchasedLessons.add(grammars.getLessons().get(i));
                        }
                    }
                }
                grammars.setLessons(purchasedLessons);
            }

            subscribers.get(level).onDataRefreshed(level, grammars);
        }
    }

    private void updateSubscriptionStateLocale(SubscriptionState subscriptionState) {
        if (data != null) {
            // Goes through every subscribed level that already has data. Changes go to clones, so
            // the stored data keeps its old state.
            for (int i : new ArrayList<>(subscribers.keySet())) {
                if (subscribers.get(i) != null && data.get(i) != null) {
                    GrammarsDTO grammars = null;
                    try {
                        grammars = (GrammarsDTO) data.get(i).clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        return;
                    }
                    for (LessonDTO lesson : grammars.getLessons()) {
                        lesson.setSubscriptionState(subscriptionState);
                    }
                    subscribers.get(i).onDataRefreshed(i, grammars);
                }
            }
        }
    }

    public void clear() {
        subscribers.clear();
        data.clear();
        searchResults.clear();
        searchResultSubscriber = null;
        onlyBoughtItems = false;
    }

    /**
     * With onlyData true, every result id is returned; otherwise only ids of skeleton results. For
     * example, results 3 (skeleton) and 7 (full) give [3, 7] or [3].
     */
    public List<Integer> getFilteredIdList(boolean onlyData) {
        List<Integer> ids = new ArrayList<>();

        for (LessonDTO lesson : searchResults) {
            if (onlyData || lesson.isSkeleton()) {
                ids.add(lesson.getId());
            }
        }

        return ids;
    }

    public boolean hasData() {
        return !data.isEmpty();
    }

    public void initFullData(int level, GrammarsDTO grammar) {
        Log.d("GRAMMAR_BINDING", "level loaded " + level);
        ClassRoomDataHolder.setAssignmentForLessonGroups(grammar.getLessons());
        data.put(level, grammar);

        notifySubscriber(level);
    }

    /**
     * Marks each level and its lessons as skeletons, stores them by level number and notifies that
     * level's listener. Any full data held for that level is replaced.
     */
    public void initSkeleton(List<GrammarsDTO> levels) {
        for (GrammarsDTO level : levels) {
            level.setSkeleton(true);

            for (int i = 0; i < level.getLessons().size(); i++) {
                level.getLessons().get(i).setSkeleton(true);
            }

            data.put(level.getLevel(), level);

            notifySubscriber(level.getLevel());
        }
    }

    /**
     * Decides for the whole level from its first lesson alone, and gives false when the level has
     * no data.
     */
    public boolean lessonsAreLockedAtLevel(int level) {
        return data != null && data.get(level) != null && data.get(level).getLessons() != null
                && data.get(level).getLessons().get(0) != null &&
                data.get(level).getLessons().get(0).getSubscriptionState() == SubscriptionState.LOCKED;
    }

    public void notifySearchResultSubscriber() {
        if (searchResultSubscriber != null) {
            // Level -1 marks search results for the listener. With no search listener registered,
            // an error event is posted on the bus instead.
            searchResultSubscriber.onDataRefreshed(-1, new GrammarsDTO(searchResults));
        } else {
            ServiceBus.triggerEvent(new GrammarSearchResultSubscriberErrorEvent());
        }
    }

    /**
     * A lesson matches when its name contains the query, ignoring case, and overall lessons are
     * skipped. Each match goes to the front, so results come out in reverse scan order: matches A
     * then B give [B, A]. Returns the match count after notifying.
     */
    public int search(String query) {

        if (searchResults != null && searchResults.size() > 0) {
            searchResults.clear();
        }
        // A fresh list replaces the old one after it is cleared, so the old list object is left
        // empty.
        searchResults = new ArrayList<>();

        for (Map.Entry<Integer, GrammarsDTO> entry : data.entrySet()) {
            for (LessonDTO lesson : entry.getValue().getLessons()) {
                if(lesson.getLessonType().equals(LessonType.GRAMMAR_OVERALL_LESSON)){
                    continue;
                }
                if (lesson.getName().toLowerCase().contains(query.toLowerCase())) {
                    searchResults.add(0, lesson);
                }
            }
        }

        notifySearchResultSubscriber();

        return searchResults.size();
    }

    /**
     * If data for the level is already stored, the new listener is notified at once.
     */
    public void subscribeTo(int level, GrammarUpdateSubscriber subscriber) {
        subscribers.put(level, subscriber);

        if (getGrammarForLevel(level) != null) {
            notifySubscriber(level);
        }
    }

    public void updateFilterParameters(boolean onlyBoughtItems) {
        this.onlyBoughtItems = onlyBoughtItems;

        // Refreshes every subscribed level that already has data, since notifySubscriber would
        // hit a null entry otherwise.
        for (Map.Entry<Integer, GrammarUpdateSubscriber> subscriber : subscribers.entrySet()) {
            if (hasData(subscriber.getKey())) {
                notifySubscriber(subscriber.getKey());
            }
        }
    }

    public boolean hasData(int level) {
        return data.get(level) != null;
    }

    /**
     * Each element is a single lesson, not a level. It replaces the lesson with the same id in its
     * stored level, when that level exists, and any search result with that id. Only the search
     * listener is notified, not level listeners.
     */
    public void initFullData(List<LessonDTO> levels) {
        for (LessonDTO level : levels) {
            if (hasData(level.getLevel())) {
                for (int i = 0; i < data.get(level.getLevel()).getLessons().size(); i++) {
                    if (level.getId() == data.get(level.getLevel()).getLessons().get(i).getId()) {
                        data.get(level.getLevel()).getLessons().set(i, level);
                    }
                }
            }

            for (int i = 0; i < searchResults.size(); i++) {
                if (level.getId() == searchResults.get(i).getId()) {
                    searchResults.set(i, level);
                }
            }
        }

        notifySearchResultSubscriber();
    }

    public GrammarsDTO getGrammarForLevel(int level) {
        return data.get(level);
    }

    /**
     * False for absent levels and for levels still holding skeleton placeholders.
     */
    public boolean hasCompleteData(int level) {
        return hasData(level) && !data.get(level).isSkeleton();
    }

    /**
     * Locks all the grammar lessons aka changes subscription state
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

    public void subscribeToSearch(GrammarUpdateSubscriber subscriber) {
        searchResultSubscriber = subscriber;
    }

    /**
     * Removal is keyed by level only; the passed listener is not compared.
     */
    public void unSubscribeFrom(int level, GrammarUpdateSubscriber subscriber) {
        subscribers.remove(level);
    }

    public void unSubscribeFromSearch(GrammarUpdateSubscriber subscriber) {
        searchResultSubscriber = null;
    }

    public interface GrammarUpdateSubscriber {
        void onDataRefreshed(int level, GrammarsDTO grammars);
    }
}
