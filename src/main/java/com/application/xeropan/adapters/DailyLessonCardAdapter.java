/*
 * Drives a paged feed of daily lesson cards, where each LessonDTO's card type picks one of five
 * view kinds. Binding the last row fires the bottom-reached listener. fetchNewLessons then asks
 * the subclass's addNewItems for the next page, but only while isNewItems is set and no request is
 * pending. It raises the pending flag, which stays up until setNewDataInProgress clears it.
 * showLoading appends a loading card, and hideLoading removes it only while it is still the last
 * item.
 */
package com.application.xeropan.adapters;

import android.view.ViewGroup;

import com.application.xeropan.interfaces.DailyLessonItemClickListener;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.presentation.CardStyleHolder;
import com.application.xeropan.utils.ThematicRes;
import com.application.xeropan.views.DailyLessonBasicCardView;
import com.application.xeropan.views.DailyLessonBasicCardView_;
import com.application.xeropan.views.DailyLessonFollowUsView;
import com.application.xeropan.views.DailyLessonFollowUsView_;
import com.application.xeropan.views.DailyLessonSpecialCardView;
import com.application.xeropan.views.DailyLessonSpecialCardView_;
import com.application.xeropan.views.DailyLessonTutorialCardView;
import com.application.xeropan.views.DailyLessonTutorialCardView_;
import com.application.xeropan.views.LessonCardView;
import com.application.xeropan.views.ObservableScrollView;
import com.application.xeropan.views.ViewWrapper;
import com.application.xeropan.views.wordcard.DailyLessonLoadingCardView_;

public abstract class DailyLessonCardAdapter extends RecyclerViewAdapterBase<LessonDTO, LessonCardView> {

    /**
     * The next page index is the number of lesson cards / 3; the tutorial, pro offer and loading
     * cards do not count. For example, 7 lessons request page 2, and fewer than 3 never fetch.
     */
    private static final int LESSONS_PER_PAGE = 3;
    /**
     * View type codes that getItemViewType returns and that onCreateItemView and onBindViewHolder
     * switch on, so all five must stay distinct.
     */
    private static final int TUTORIAL = 0;
    private static final int LESSON = 1;
    private static final int SPECIAL = 2;
    private static final int LOADING = 3;
    private static final int FOLLOW_US = 4;

    /**
     * Set by the host through setIsNewItems. While it is false, fetchNewLessons never requests a
     * page.
     */
    private boolean isNewItems = false;
    /**
     * Blocks overlapping page requests. fetchNewLessons sets it, and only setNewDataInProgress
     * clears it.
     */
    private boolean newDataInProgress = false;


    private DailyLessonItemClickListener clickListener;
    /**
     * Each constructor sets only one of cardStyleHolder and thematicRes, so the other stays null.
     * Only thematicRes is passed on, to lesson cards at bind time.
     */
    private CardStyleHolder cardStyleHolder;
    private ThematicRes thematicRes;

    private ObservableScrollView.OnBottomReachedListener onBottomReachedListener;

    public DailyLessonCardAdapter(ThematicRes thematicRes) {
        this.thematicRes = thematicRes;
    }

    public DailyLessonCardAdapter(CardStyleHolder cardStyleHolder) {
        this.cardStyleHolder = cardStyleHolder;
    }

    /**
     * Receives the page index computed in fetchNewLessons. Further fetches stay blocked until
     * setNewDataInProgress(false) is called.
     */
    public abstract void addNewItems(int page);

    public void fetchNewLessons() {
        int lessons = 0;
        for (LessonDTO item : items) {
            lessons += item.getCardType() == LessonCardView.CardType.LESSON_CARD ? 1 : 0;
        }
        // Only lesson cards are counted. For example, one tutorial card, three lesson cards and a
        // loading card give 3 / 3 = 1, so page 1 is requested.
        if (newDataInProgress || !isNewItems || lessons / LESSONS_PER_PAGE == 0) {
            return;
        }
        newDataInProgress = true;
        addNewItems(lessons / LESSONS_PER_PAGE);
    }

    public void hideLoading() {
        // Each null check runs before the next call, so a null item or card type at the end is
        // skipped. A second call, or a call with no trailing loading card, changes nothing.
        if (getItemCount() > 0 && getItem(getItemCount() - 1) != null && getItem(getItemCount() - 1).getCardType() != null && getItem(getItemCount() - 1).getCardType().equals(LessonCardView.CardType.LOADING_CARD)) {
            remove(getItemCount() - 1);
        }
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        // Any card type not listed here, including LESSON_CARD, maps to the lesson view.
        switch (getItem(position).getCardType()) {

            case TUTORIAL_CARD:
                return TUTORIAL;
            case SPECIAL_CARD:
                return SPECIAL;
            case LOADING_CARD:
                return LOADING;
            case FOLLOW_US_CARD:
                return FOLLOW_US;
            default:
                return LESSON;
        }
    }

    public void notifyItem() {
        this.notifyItemChanged(this.items.size() - 1);
    }

    @Override
    public void onBindViewHolder(final ViewWrapper<LessonCardView> holder, int position) {

        // The instanceof checks skip binding when the holder's view is not the expected class.
        // LOADING has no case, so loading cards are never bound.
        switch (getItemViewType(position)) {
            case TUTORIAL:
                if (holder.getView() instanceof DailyLessonTutorialCardView) {
                    ((DailyLessonTutorialCardView) holder.getView()).bind(position, clickListener);
                }
                break;

            case LESSON:
                if (holder.getView() instanceof DailyLessonBasicCardView) {
                    ((DailyLessonBasicCardView) holder.getView()).bind(position, getItem(position), thematicRes, clickListener);
                }
                break;

            case SPECIAL:
                if (holder.getView() instanceof DailyLessonSpecialCardView) {
                    ((DailyLessonSpecialCardView) holder.getView()).bind(position, DailyLessonSpecialCardView.SpecialCardType.PRO_OFFER, clickListener);
                }
                break;
            case FOLLOW_US:
                if (holder.getView() instanceof DailyLessonFollowUsView) {
                    ((DailyLessonFollowUsView) holder.getView()).bind(getItem(position), position, clickListener);
                }
                break;
        }
        // The listener fires each time the row at size() - 1 is bound, including rebinds of that
        // same row.
        if (onBottomReachedListener != null && position == size() - 1) {
            this.onBottomReachedListener.onBottomReached();
        }

    }

    public void setClickListener(DailyLessonItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setIsNewItems(boolean isNewItems) {
        this.isNewItems = isNewItems;
        if (!isNewItems) {
            // Switching off further pages also drops a trailing loading card.
            hideLoading();
        }
    }

    public void setNewDataInProgress(boolean newDataInProgress) {
        this.newDataInProgress = newDataInProgress;
    }

    public void setOnBottomReachedListener(ObservableScrollView.OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }

    public void showLoading() {
        // The loading card is a LessonDTO that carries only the LOADING_CARD type. It goes after
        // every current item and is not counted as a lesson by fetchNewLessons.
        LessonDTO lessonDTO = new LessonDTO(LessonCardView.CardType.LOADING_CARD);
        add(getItemCount(), lessonDTO);
    }

    @Override
    protected LessonCardView onCreateItemView(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType. Any other value falls back to the basic lesson
        // card.
        switch (viewType) {
            case TUTORIAL:
                return DailyLessonTutorialCardView_.build(parent.getContext());
            case LESSON:
                return DailyLessonBasicCardView_.build(parent.getContext());
            case SPECIAL:
                return DailyLessonSpecialCardView_.build(parent.getContext());
            case LOADING:
                return DailyLessonLoadingCardView_.build(parent.getContext());
            case FOLLOW_US:
                return DailyLessonFollowUsView_.build(parent.getContext());
            default:
                return DailyLessonBasicCardView_.build(parent.getContext());

        }
    }
}
