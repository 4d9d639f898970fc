/*
 * init must run before bind, because only init creates the adapter that every other method uses.
 * bind resets the row and, for a real category, shows its title, optional label and state counter,
 * then hands the first lessons to addItems. Later pages go from the adapter's addNewItems to
 * fetchPage, whose answer is filtered to this row's group and tag before it reaches addItems. A
 * card click stores openedItemPosition, which reFetchLesson and refreshOpenedLesson later use to
 * find the card to update.
 */
package com.application.xeropan.lesson_catalogue;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.application.xeropan.LessonCatalogueActivity;
import com.application.xeropan.R;
import com.application.xeropan.adapters.DailyLessonCardAdapter;
import com.application.xeropan.models.dto.LessonCatalogueCategoryDTO;
import com.application.xeropan.models.dto.LessonCatalogueLessonDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.LessonInfoDTO;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.CardStyleHolder;
import com.application.xeropan.views.DailyLessonBasicCardView;
import com.application.xeropan.views.ScrollHandleRecyclerView;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A catalogue category: its title, label and a horizontal list of its lesson cards, paged from
 * the catalogue endpoint. A card opens the lesson or its details through the
 * LessonCatalogueProvider; when the lesson closes, only that card is fetched again.
 */
@EViewGroup(R.layout.view_lesson_catalogue_category_item)
public class LessonCatalogueCategoryItem extends LessonCatalogueCategoryBasicItem {

    /**
     * Fade-in length in milliseconds, the unit ObjectAnimator.setDuration takes.
     */
    private static final int FADE_IN_DURATION = 300;

    @ViewById
    protected RelativeLayout root;
    @ViewById
    protected LinearLayout header;
    @ViewById
    protected LinearLayout titleContainer;
    @ViewById
    protected TextView catalogueCategoryTitle;
    @ViewById
    protected RelativeLayout placeHolder;
    @ViewById
    protected ShimmerFrameLayout shimmerLayout;
    @ViewById
    protected RelativeLayout itemTagContainer;
    @ViewById
    protected TextView itemTagText;
    @ViewById
    protected TextView stateCounter;
    @ViewById
    protected FrameLayout lessonContainer;
    @ViewById
    protected RelativeLayout stateContainer;
    @ViewById
    protected ScrollHandleRecyclerView lessonRecycleView;

    @Bean
    protected WebServerService webServerService;

    /**
     * Created only in init; bind, addItems and the callbacks all dereference it without a null
     * check.
     */
    protected DailyLessonCardAdapter adapter;
    /**
     * fetchPage answers compare their group and tag against this, so pages for a category this
     * recycled row no longer shows are dropped.
     */
    protected LessonCatalogueCategoryDTO category;
    protected LessonCatalogueProvider lessonCatalogueProvider;
    /**
     * Position of the card last opened, or whose info was opened; -1 means none. bind resets it,
     * so a late refresh cannot touch a rebound row.
     */
    protected int openedItemPosition = -1;

    public LessonCatalogueCategoryItem(Context context) {
        super(context);
    }

    public LessonCatalogueCategoryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LessonCatalogueCategoryItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LessonCatalogueCategoryItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    void init() {
        // The anonymous adapter passes page requests to fetchPage with the bound category's group
        // and tag. With no category bound, a page request does nothing.
        adapter = new DailyLessonCardAdapter(new CardStyleHolder(R.drawable.base_rounded_card_frame, R.drawable.red_circle_badge)) {
            @Override
            public void addNewItems(int page) {
                if (category != null) {
                    fetchPage(category.getGroupNumber(), page, category.getTagId());
                }
            }
        };
        adapter.setClickListener((view, position, action) -> {
            LessonDTO lesson = adapter.getItem(position);
            // Either guard makes the click a no-op: no provider is bound, or there is no lesson at
            // that position.
            if (lessonCatalogueProvider == null || lesson == null) {
                return;
            }
            // Built per click so that it captures this card's lesson; the result code it receives
            // is not used.
            LessonCatalogueDoneCallback doneCallback = resultCode -> {
                // Only the closed lesson is fetched again; the catalogue keeps its place.
                lessonCatalogueProvider.setNeedToRefresh(false);
                reFetchLesson(lesson.getId());
            };
            // Both actions record the position first, so the later refresh knows which card to
            // update. Any other action does nothing.
            if (action == DailyLessonBasicCardView.ClickAction.OPEN_LESSON) {
                openedItemPosition = position;
                lessonCatalogueProvider.lessonOpened(lesson, doneCallback);
            } else if (action == DailyLessonBasicCardView.ClickAction.INFO) {
                openedItemPosition = position;
                lessonCatalogueProvider.lessonInfoOpened(lesson, doneCallback);
            }
        });
        // Reaching the row's last card asks for the next page.
        adapter.setOnBottomReachedListener(adapter::fetchNewLessons);
        // Stable ids let RecyclerView match items by id across the full notifyDataSetChanged calls
        // in bind and addItems.
        adapter.setHasStableIds(true);
        lessonRecycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // With no item animator, notifyItemChanged redraws the refreshed card without a
        // cross-fade.
        lessonRecycleView.setItemAnimator(null);
        lessonRecycleView.setAdapter(adapter);
    }

    /**
     * A skeleton category shows the placeholder until the catalogue arrives.
     */
    @UiThread
    public void bind(LessonCatalogueCategoryDTO catalogueVM, LessonCatalogueProvider lessonCatalogueProvider, int position, int size) {
        this.category = catalogueVM;
        this.lessonCatalogueProvider = lessonCatalogueProvider;
        // Reset first, so a refresh still in flight for the previous category finds no opened
        // card.
        openedItemPosition = -1;
        // Emptied even for a skeleton, so a recycled row never shows the previous category's
        // cards.
        adapter.clear();
        adapter.notifyDataSetChanged();
        // A null category is treated as a skeleton. INVISIBLE rather than GONE keeps the row's
        // size under the placeholder.
        if (catalogueVM == null || catalogueVM.isSkeleton()) {
            placeHolder.setVisibility(VISIBLE);
            lessonContainer.setVisibility(INVISIBLE);
            titleContainer.setVisibility(INVISIBLE);
            return;
        }
        placeHolder.setVisibility(GONE);
        titleContainer.setVisibility(VISIBLE);
        catalogueCategoryTitle.setText(catalogueVM.getTitle());
        // The tag shows only when both the label and its text are non-null; an empty string still
        // shows an empty tag.
        boolean hasLabel = catalogueVM.getLabel() != null && catalogueVM.getLabel().getLabelText() != null;
        itemTagContainer.setVisibility(hasLabel ? VISIBLE : GONE);
        if (hasLabel) {
            itemTagText.setText(catalogueVM.getLabel().getLabelText());
        }
        stateContainer.setVisibility(catalogueVM.isHideState() ? GONE : VISIBLE);
        // The category arrives with its first page of lessons, which takes the same path as later
        // pages.
        addItems(catalogueVM.getCategoryLessons());
        fadeIn(lessonContainer);
    }

    /**
     * Appends a page of lessons; more pages are asked for while a page comes back non-empty.
     */
    @UiThread
    protected void addItems(LessonCatalogueLessonDTO lesson) {
        // Clears the loading row first, even when the page is empty or null.
        adapter.hideLoading();
        List<LessonDTO> lessons = lesson != null ? lesson.getLessons() : null;
        boolean hasLessons = lessons != null && !lessons.isEmpty();
        if (hasLessons) {
            adapter.addAll(lessons);
        }
        // The counter covers every loaded card, not just this page. For example, best results of
        // 0, 45 and 100 give 2/3.
        int completed = 0;
        for (LessonDTO item : adapter.getItems()) {
            if (item.getBestResult() > 0) {
                completed++;
            }
        }
        stateCounter.setText(completed + "/" + adapter.size());
        // The request is marked finished for full, empty and null pages alike.
        adapter.setNewDataInProgress(false);
        adapter.setIsNewItems(hasLessons);
        adapter.notifyDataSetChanged();
    }

    @UiThread
    protected void fadeIn(View view) {
        // Alpha drops to 0 before the view becomes visible, so it never shows a frame at full
        // opacity.
        view.setAlpha(0f);
        view.setVisibility(VISIBLE);
        ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(FADE_IN_DURATION).start();
    }

    /**
     * Fetches the given catalogue page and appends this category's lessons from it (matched by
     * group and tag). A failed page is reported by the provider, whose retry asks again.
     */
    @Background
    protected void fetchPage(final int groupNumber, final int page, final int tagId) {
        webServerService.getCatalogue(page, null, null, new Callback<List<LessonCatalogueCategoryDTO>>() {
            @Override
            public void success(List<LessonCatalogueCategoryDTO> categories, Response response) {
                // This row may have been rebound while the request ran, so an answer for a
                // different group or tag is dropped; a null category drops it too.
                if (category == null || category.getGroupNumber() != groupNumber || category.getTagId() != tagId) {
                    return;
                }
                LessonCatalogueLessonDTO pageLessons = null;
                if (categories != null) {
                    // Scans the whole page, and when several categories match, the last one wins.
                    // With no match, addItems gets null, which it handles like an empty page.
                    for (LessonCatalogueCategoryDTO pageCategory : categories) {
                        if (pageCategory.getGroupNumber() == groupNumber && pageCategory.getTagId() == tagId) {
                            pageLessons = pageCategory.getCategoryLessons();
                        }
                    }
                }
                addItems(pageLessons);
            }

            @Override
            public void failure(RetrofitError error) {
                // Only a LessonCatalogueActivity provider is told; its retry reruns this same
                // page, group and tag.
                if (lessonCatalogueProvider instanceof LessonCatalogueActivity) {
                    ((LessonCatalogueActivity) lessonCatalogueProvider).onError(error, () -> fetchPage(groupNumber, page, tagId));
                }
            }
        });
    }

    /**
     * Updates the best result of the card that was opened.
     */
    @Background
    void reFetchLesson(final int lessonId) {
        // The id was captured at click time, and the answer is applied only if the opened card
        // still carries that id. The retry repeats the lookup for the same id.
        webServerService.getLessonInfo(lessonId, new Callback<LessonInfoDTO>() {
            @Override
            public void success(LessonInfoDTO lessonInfoDTO, Response response) {
                refreshOpenedLesson(lessonId, lessonInfoDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                if (lessonCatalogueProvider instanceof LessonCatalogueActivity) {
                    ((LessonCatalogueActivity) lessonCatalogueProvider).onError(error, () -> reFetchLesson(lessonId));
                }
            }
        });
    }

    /**
     * Retrofit answers on the main thread.
     */
    void refreshOpenedLesson(int lessonId, LessonInfoDTO lessonInfoDTO) {
        // Four checks must hold: there is an answer, a position was recorded, that position is
        // within the loaded cards, and the card there has the same id. For example, if card 2 with
        // id 57 was opened and bind then reset the position to -1, nothing changes.
        if (lessonInfoDTO != null && openedItemPosition >= 0 && openedItemPosition < adapter.size()
                && adapter.getItem(openedItemPosition).getId() == lessonId) {
            // Only the best result is copied from the answer, and notifyItemChanged redraws just
            // that card.
            adapter.getItem(openedItemPosition).setBestResult(lessonInfoDTO.getBestResult());
            adapter.notifyItemChanged(openedItemPosition);
        }
    }
}
