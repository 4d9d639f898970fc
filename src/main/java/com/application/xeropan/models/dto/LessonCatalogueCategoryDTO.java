/*
 * Describes one category of the lesson catalogue. The user's state in it, a page of its lessons, a
 * tag id and a group number come from JSON. A title, a label, a skeleton flag and a hide flag are
 * set in code. Fields from JSON stay null or 0 until parsing or a setter fills them.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class LessonCatalogueCategoryDTO extends DTO {

    @SerializedName("user_state")
    private LessonCatalogueCategoryStateDTO categoryState;

    /**
     * paginated_lessons maps to a single LessonCatalogueLessonDTO, not to a list.
     */
    @SerializedName("paginated_lessons")
    private LessonCatalogueLessonDTO categoryLessons;

    @SerializedName("tag_id")
    private int tagId;

    @SerializedName("group_number")
    private int groupNumber;

    /**
     * hideState, title, isSkeleton and label have no SerializedName and are set only through the
     * constructor or setters. hideState starts false.
     */
    private boolean hideState = false;

    private String title;

    private boolean isSkeleton;

    private LabelDTO label;

    /**
     * The only constructor records the skeleton flag and leaves everything else at its default.
     * For example, after new LessonCatalogueCategoryDTO(true), getCategoryLessons returns null and
     * getTagId returns 0, and setSkeleton can still change the flag later.
     */
    public LessonCatalogueCategoryDTO(boolean isSkeleton) {
        super();
        this.isSkeleton = isSkeleton;
    }

    public LessonCatalogueLessonDTO getCategoryLessons() {
        return categoryLessons;
    }

    public LessonCatalogueCategoryStateDTO getCategoryState() {
        return categoryState;
    }

    public int getGroupNumber() {
        return groupNumber;
    }

    public LabelDTO getLabel() {
        return label;
    }

    public int getTagId() {
        return tagId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHideState() {
        return hideState;
    }

    public boolean isSkeleton() {
        return isSkeleton;
    }

    public void setCategoryLessons(LessonCatalogueLessonDTO categoryLessons) {
        this.categoryLessons = categoryLessons;
    }

    public void setCategoryState(LessonCatalogueCategoryStateDTO categoryState) {
        this.categoryState = categoryState;
    }

    public void setGroupNumber(int groupNumber) {
        this.groupNumber = groupNumber;
    }

    public void setHideState(boolean hideState) {
        this.hideState = hideState;
    }

    public void setLabel(LabelDTO label) {
        this.label = label;
    }

    public void setSkeleton(boolean skeleton) {
        isSkeleton = skeleton;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
