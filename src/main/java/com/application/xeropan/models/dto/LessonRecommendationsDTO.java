/*
 * LessonRecommendationsDTO holds a set of recommended lessons along with text about them. Gson
 * fills the thematic and category names from snake_case keys and the description and title from
 * their field names. Each field has a plain getter and setter, so the object can also be assembled
 * locally.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LessonRecommendationsDTO extends DTO {

    @SerializedName("thematic_name")
    protected String thematicName;
    @SerializedName("category_name")
    protected String categoryName;


    protected String description;
    protected String title;

    /**
     * Starts empty so a response without a lessons key still gives an iterable list. setLessons
     * can replace it with null.
     */
    protected List<LessonDTO> lessons = new ArrayList<>();

    public String getCategoryName() {
        return categoryName;
    }

    public String getDescription() {
        return description;
    }

    public List<LessonDTO> getLessons() {
        return lessons;
    }

    public String getThematicName() {
        return thematicName;
    }

    public String getTitle() {
        return title;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLessons(List<LessonDTO> lessons) {
        this.lessons = lessons;
    }

    public void setThematicName(String thematicName) {
        this.thematicName = thematicName;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
