/*
 * Adapts a list of assignments into a sectioned recycler list: each assignment is a section
 * header, its lessons are child rows, and a footer view shows the section's empty text. Binding a
 * child computes the row's position flags, picks one completed lesson for a tooltip, and fires the
 * bottom-reached listener on the very last row. refreshData and updateData rebuild the list by
 * clearing it and then passing the whole model back to the base adapter. The mode and theme
 * resources set through the setters affect how rows and headers are bound next.
 */
package com.application.xeropan.classroom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.LessonListActivity;
import com.application.xeropan.adapters.section.SectionRecyclerViewAdapter;
import com.application.xeropan.classroom.model.AssignmentCompletionStatus;
import com.application.xeropan.classroom.model.AssignmentDTO;
import com.application.xeropan.classroom.view.SectionEmptyView;
import com.application.xeropan.classroom.view.SectionEmptyView_;
import com.application.xeropan.interfaces.ILessonAdapter;
import com.application.xeropan.models.PositionInfo;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.utils.ThematicRes;
import com.application.xeropan.views.LessonListItemView;
import com.application.xeropan.views.LessonListItemView_;
import com.application.xeropan.views.LessonListSectionHeaderView;
import com.application.xeropan.views.LessonListSectionHeaderView_;
import com.application.xeropan.views.ObservableScrollView;
import com.application.xeropan.views.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

public class AssignmentAdapter extends SectionRecyclerViewAdapter<AssignmentDTO, LessonDTO, ViewWrapper<LessonListSectionHeaderView>, ViewWrapper<View>, ViewWrapper<View>>
        implements ILessonAdapter<AssignmentDTO> {
    /**
     * Kept alongside the base adapter's data because the bind methods index into it by section and
     * child position.
     */
    private List<AssignmentDTO> model;
    private ObservableScrollView.OnBottomReachedListener onBottomReachedListener;
    protected LessonListActivity.Mode mode;
    private ThematicRes thematicRes;
    protected boolean isSearchResult;
    /**
     * The tooltip target stays fixed once chosen, because nothing in this class sets the flag on
     * the field below back to false after the constructors.
     */
    private String assignmentIdToShowTooltipOn;
    private int lessonIdToShowTooltipOn;
    private Boolean hasAssignmentSelectedForShowTooltip;

    public AssignmentAdapter(Context context, List<AssignmentDTO> model) {
        super(context, model);
        this.isSearchResult = false;
        this.assignmentIdToShowTooltipOn = "";
        this.hasAssignmentSelectedForShowTooltip = false;
        this.mode = LessonListActivity.Mode.THEMATIC_LESSONS;

        this.model = model;
    }

    @Override
    public void refreshData(List<AssignmentDTO> model) {
        clear();
        notifyDataChanged(model);
        this.model = model;
    }

    /**
     * Every lesson with a matching id, in any assignment, gets the new best result and keeps its
     * previous best as the old result. Every other lesson gets an old result of -1. For example, a
     * lesson with id 7 and best 60, after updateData(7, 80), has best 80 and old 60.
     */
    public void updateData(int id, int result) {
        for (AssignmentDTO assignment: model) {
            for (LessonDTO lessonDTO: assignment.getXeroLessons()) {
                if(lessonDTO.getId() == id) {
                    int prevRes = lessonDTO.getBestResult();
                    lessonDTO.setBestResult(result);
                    lessonDTO.setOldResult(prevRes);
                } else {
                    lessonDTO.setOldResult(-1);
                }
            }
        }
        // Clearing first and then passing the same model makes the base adapter rebuild every
        // section from the updated lessons.
        clear();
        notifyDataChanged(model);
    }

    @Override
    public void onBindChildViewHolder(ViewWrapper<View> holder, int sectionIndex, int childIndex, final LessonDTO item) {
        View view = holder.getView();

        if (view instanceof LessonListItemView) {
            // Flags are: first in section, last in section, first overall, last overall. With two
            // sections of three lessons each, section 1 child 2 is last in its section and last
            // overall. A section with no children can never match its "last" test, because the
            // size minus one is -1.
            PositionInfo positionInfo = new PositionInfo(childIndex, childIndex == 0, childIndex == model.get(sectionIndex).getChildItems().size() - 1,
                    sectionIndex == 0 && childIndex == 0, sectionIndex == model.size() - 1 && childIndex == model.get(sectionIndex).getChildItems().size() - 1);
            AssignmentDTO assignment = model.get(sectionIndex);

            // Only the first completed lesson bound after construction is chosen; later binds pass
            // the same assignment and lesson ids on.
            if(assignment.getAssignmentCompletionStatus(model.get(sectionIndex).getChildItems().get(childIndex).getId()) == AssignmentCompletionStatus.COMPLETED
                    && !hasAssignmentSelectedForShowTooltip) {
                assignmentIdToShowTooltipOn = assignment.getId();
                lessonIdToShowTooltipOn = model.get(sectionIndex).getChildItems().get(childIndex).getId();
                hasAssignmentSelectedForShowTooltip = true;
            }

            ((LessonListItemView) view).bindForClassroomAssignment(positionInfo, assignment, model.get(sectionIndex).getChildItems().get(childIndex), mode, false, false, assignmentIdToShowTooltipOn, lessonIdToShowTooltipOn);
        } else if (view instanceof SectionEmptyView) {
            ((SectionEmptyView) view).bind(model.get(sectionIndex).getEmptyLayoutText());

        }

        // Binding the final child of the final section counts as reaching the bottom, whichever
        // view type was bound.
        if(sectionIndex == model.size() - 1 && childIndex == model.get(sectionIndex).getChildItems().size() - 1) {
            if(onBottomReachedListener != null) {
                onBottomReachedListener.onBottomReached();
            }
        }
    }

    @Override
    public void onBindSectionViewHolder(ViewWrapper<LessonListSectionHeaderView> holder, int sectionIndex, AssignmentDTO item) {
        LessonListSectionHeaderView view = holder.getView();
        // The boolean tells the header whether the adapter is in thematic-lessons mode.
        view.bind(sectionIndex, item, mode == LessonListActivity.Mode.THEMATIC_LESSONS, thematicRes);
    }

    /**
     * Footer views are bound nowhere in this class.
     */
    @Override
    public void onBindFooterViewHolder(ViewWrapper<View> holder, int sectionIndex, AssignmentDTO item) {
    }

    @Override
    public ViewWrapper<View> onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View v = onCreateItemView(parent);
        return new ViewWrapper<View>(v);

    }

    @Override
    public ViewWrapper<LessonListSectionHeaderView> onCreateSectionViewHolder(ViewGroup parent, int viewType) {
        LessonListSectionHeaderView view = onCreateSectionHeaderView(parent);
        return new ViewWrapper<LessonListSectionHeaderView>(view);
    }

    @Override
    public ViewWrapper<View> onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = onCreateSectionEmptyView(parent);
        return new ViewWrapper<View>(view);
    }

    /**
     * Protected factories let a subclass supply other views; the instanceof checks in child
     * binding accept either a lesson row or an empty-section view.
     */
    protected View onCreateItemView(ViewGroup parent) {
        return LessonListItemView_.build(parent.getContext());
    }

    protected LessonListSectionHeaderView onCreateSectionHeaderView(ViewGroup parent) {
        return LessonListSectionHeaderView_.build(parent.getContext());
    }

    protected View onCreateSectionEmptyView(ViewGroup parent) {
        return SectionEmptyView_.build(parent.getContext());
    }

    public void clear() {
        this.notifyDataChanged(new ArrayList<AssignmentDTO>());
    }

    public void setThematicRes(ThematicRes thematicRes) {
        this.thematicRes = thematicRes;
    }

    public void setMode(LessonListActivity.Mode mode) {
        this.mode = mode;
    }

    public void setSearchResult(boolean searchResult) {
        isSearchResult = searchResult;
    }

    /**
     * Same defaults as the first constructor, plus the theme resources used when binding headers.
     */
    public AssignmentAdapter(Context context, List<AssignmentDTO> model, ThematicRes thematicRes) {
        super(context, model);
        this.mode = LessonListActivity.Mode.THEMATIC_LESSONS;
        this.isSearchResult = false;
        this.assignmentIdToShowTooltipOn = "";
        this.hasAssignmentSelectedForShowTooltip = false;

        this.model = model;
        this.thematicRes = thematicRes;
    }

    public void setOnBottomReachedListener(ObservableScrollView.OnBottomReachedListener listener) {
        this.onBottomReachedListener = listener;
    }
}
