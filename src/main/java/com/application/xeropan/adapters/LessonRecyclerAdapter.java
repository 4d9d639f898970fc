/*
 * Displays lesson groups as a sectioned list: each group gives a header row and its lessons give
 * child rows, and footer rows hold a recommendations view. The parent section adapter flattens the
 * groups into flatItemList and calls the create and bind hooks here. This class also keeps the
 * group list in model, and bind-time position flags and result updates read from it.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.LessonListActivity;
import com.application.xeropan.adapters.section.SectionRecyclerViewAdapter;
import com.application.xeropan.adapters.section.SectionWrapper;
import com.application.xeropan.interfaces.ILessonAdapter;
import com.application.xeropan.models.PositionInfo;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.LessonGroupDTO;
import com.application.xeropan.utils.ThematicRes;
import com.application.xeropan.views.LessonListItemView;
import com.application.xeropan.views.LessonListItemView_;
import com.application.xeropan.views.LessonListSectionHeaderView;
import com.application.xeropan.views.LessonListSectionHeaderView_;
import com.application.xeropan.views.LessonRecommendationsView;
import com.application.xeropan.views.LessonRecommendationsView_;
import com.application.xeropan.views.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

public class LessonRecyclerAdapter extends SectionRecyclerViewAdapter<LessonGroupDTO, LessonDTO, ViewWrapper<LessonListSectionHeaderView>, ViewWrapper<View>, ViewWrapper<View>> implements ILessonAdapter<LessonGroupDTO> {

    /**
     * Both are read at bind time, so rows bound before a setter call keep the old value.
     */
    protected boolean isSearchResult = false;
    protected LessonListActivity.Mode mode = LessonListActivity.Mode.THEMATIC_LESSONS;
    private ThematicRes thematicRes;
    /**
     * Passed to each recommendations view at creation; after destroy() nulls it, views created
     * later get no manager.
     */
    private LessonRecommendationsView.LessonRecommendationsManager lessonRecommendationsManager;
    private ItemLocation itemLocation = ItemLocation.ON_LESSON_LIST;
    private boolean isPublicAdministrationMember = false;
    private List<LessonGroupDTO> model;
    public LessonRecyclerAdapter(Context context, List<LessonGroupDTO> modelData) {
        super(context, modelData);
        this.model = modelData;

    }

    public LessonRecyclerAdapter(Context context, List<LessonGroupDTO> modelData, ItemLocation itemLocation) {
        super(context, modelData);
        this.model = modelData;
        this.itemLocation = itemLocation;

    }

    public LessonRecyclerAdapter(Context context, List<LessonGroupDTO> modelData, LessonRecommendationsView.LessonRecommendationsManager lessonRecommendationsManager, ThematicRes thematicRes, boolean isPublicAdministrationMember) {
        super(context, modelData);
        this.model = modelData;
        this.lessonRecommendationsManager = lessonRecommendationsManager;
        this.thematicRes = thematicRes;
        this.isPublicAdministrationMember = isPublicAdministrationMember;
    }

    /**
     * Hands the parent a fresh empty list; model itself is left unchanged.
     */
    public void clear() {
        notifyDataChanged(new ArrayList<>());
    }

    public void destroy() {
        lessonRecommendationsManager = null;
    }

    @Override
    public ViewWrapper<View> onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ViewWrapper<>(onCreateItemView(parent));
    }

    @Override
    public ViewWrapper<View> onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return new ViewWrapper<>(onCreateRecommendationItemView(parent));
    }

    @Override
    public ViewWrapper<LessonListSectionHeaderView> onCreateSectionViewHolder(ViewGroup parent, int viewType) {
        return new ViewWrapper<>(onCreateSectionHeaderView(parent));
    }

    protected LessonListSectionHeaderView onCreateSectionHeaderView(ViewGroup parent) {
        return LessonListSectionHeaderView_.build(parent.getContext());
    }

    protected View onCreateItemView(ViewGroup parent) {
        return LessonListItemView_.build(parent.getContext());
    }

    /**
     * Manager and thematic resources are applied here, not at bind, so later setThematicRes calls
     * reach only views created afterwards.
     */
    protected View onCreateRecommendationItemView(ViewGroup parent) {
        LessonRecommendationsView view = LessonRecommendationsView_.build(parent.getContext());
        view.setLessonRecommendationsManager(lessonRecommendationsManager);
        view.setThematicRes(thematicRes);
        view.setBottomPadding(0);
        return view;
    }

    @Override
    public void onBindFooterViewHolder(ViewWrapper<View> holder, int groupPosition, LessonGroupDTO item) {

    }

    /**
     * item.getOldResult() != -1 flags the lesson last marked by updateData or updateItem.
     */
    @Override
    public void onBindChildViewHolder(ViewWrapper<View> holder, int groupPosition, int childPosition, LessonDTO item) {
        View view = holder.getView();
        if (view instanceof LessonListItemView) {
            // Example with groups of 3 and 2 lessons: group 1 child 1 is last in group and last
            // overall; group 0 child 0 is first in group and first overall. These flags are only
            // right while model matches the list the parent shows.
            PositionInfo positionInfo = new PositionInfo(childPosition,
                    groupPosition,
                    childPosition == 0,
                    childPosition == model.get(groupPosition).getChildItems().size() - 1,
                    groupPosition == 0 && childPosition == 0,
                    groupPosition == model.size() - 1 && childPosition == model.get(groupPosition).getChildItems().size() - 1);

            ((LessonListItemView) view).bind(positionInfo, item, mode, isSearchResult, item.getOldResult() != -1, itemLocation);
        } else if (view instanceof LessonRecommendationsView) {
            ((LessonRecommendationsView) view).bindForLessonRecommendation(model.get(groupPosition).getLessonRecommendations());
        }

    }

    @Override
    public void onBindSectionViewHolder(ViewWrapper<LessonListSectionHeaderView> holder, int groupPosition, LessonGroupDTO item) {
        holder.getView().bind(groupPosition, item, mode == LessonListActivity.Mode.THEMATIC_LESSONS, thematicRes, itemLocation, isPublicAdministrationMember);

    }

    /**
     * Counts one row per section wrapper and one per wrapper with a child, returning the row of
     * the first child whose id matches. Header A, lessons 5 and 6, header B, lesson 7 puts lesson
     * 7 at row 4. An unknown id returns 0, the same as the first row.
     */
    public int getPositionForLesson(int lessonId) {
        int currentPosition = 0;
        for (SectionWrapper<LessonGroupDTO, LessonDTO> wrapper : flatItemList) {
            if (wrapper.isSection()) {
                currentPosition += 1;
            }
            if (wrapper.getChild() != null) {
                if (wrapper.getChild().getId() == lessonId) {
                    return currentPosition;
                }
                currentPosition += 1;
            }
        }
        return 0;
    }


    /**
     * model is assigned last, so it ends up pointing at the list the parent was just given.
     */
    @Override
    public void refreshData(List<LessonGroupDTO> newModel) {
        clear();
        notifyDataChanged(newModel);
        this.model = newModel;
    }

    /**
     * Sets the matching lesson's best result and stores the previous best as its old result,
     * resets every other lesson to -1, then redisplays model. Example: best 2, updateData(12, 3)
     * leaves best 3 and old 2 for lesson 12.
     */
    public void updateData(int id, int result) {
        for (LessonGroupDTO lessonGroupDTO : model) {
            for (LessonDTO lessonDTO : lessonGroupDTO.getLessons()) {
                if (lessonDTO.getId() == id) {
                    int oldValue = lessonDTO.getBestResult();
                    lessonDTO.setBestResult(result);
                    lessonDTO.setOldResult(oldValue);
                } else {
                    lessonDTO.setOldResult(-1);
                }
            }
        }
        clear();
        notifyDataChanged(model);
    }

    /**
     * Marks lessons like updateData but does not redisplay the list; returns the last match, or
     * null if no id matches.
     */
    public LessonDTO updateItem(int id, int result) {
        LessonDTO lastUpdatedLesson = null;
        for (LessonGroupDTO lessonGroupDTO : model) {
            for (LessonDTO lessonDTO : lessonGroupDTO.getLessons()) {
                if (lessonDTO.getId() == id) {
                    int oldValue = lessonDTO.getBestResult();
                    lessonDTO.setBestResult(result);
                    lessonDTO.setOldResult(oldValue);
                    lastUpdatedLesson = lessonDTO;
                } else {
                    lessonDTO.setOldResult(-1);
                }
            }
        }
        return lastUpdatedLesson;
    }

    public void setMode(LessonListActivity.Mode mode) {
        this.mode = mode;
    }

    public void setSearchResult(boolean searchResult) {
        isSearchResult = searchResult;
    }

    public void setThematicRes(ThematicRes thematicRes) {
        this.thematicRes = thematicRes;
    }

    public enum ItemLocation {
        ON_LESSON_LIST,
        ON_EVALUATION
    }

}
