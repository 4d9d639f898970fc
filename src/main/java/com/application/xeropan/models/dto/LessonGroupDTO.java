/*
 * LessonGroupDTO is a titled section of lessons that a sectioned adapter reads through the Section
 * interface. It holds either a plain list of lessons or a recommendations object. Setting
 * lessonRecommendations makes getChildItems report no child lessons, whatever the lessons list
 * contains.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.adapters.section.Section;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LessonGroupDTO extends DTO implements Section<LessonDTO> {

    private List<LessonDTO> lessons = new ArrayList<>();
    protected String title;
    private LessonRecommendationsDTO lessonRecommendations;

    public  LessonGroupDTO() {

    }

    public LessonGroupDTO(String title, List<LessonDTO> lessons) {
        this.title = title;
        this.lessons = lessons;
    }

    public LessonGroupDTO(List<LessonDTO> lessons) {
        this.lessons = lessons;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public List<LessonDTO> getLessons() {
        return lessons;
    }

    public void setLessons(List<LessonDTO> lessons) {
        this.lessons = lessons;
    }

    /**
     * Returns the lessons list itself while no recommendations are set. Otherwise it returns an
     * empty fixed-size list. Example: three lessons plus recommendations give zero child items,
     * and adding to that list throws UnsupportedOperationException.
     */
    @Override
    public List<LessonDTO> getChildItems() {
        if(lessonRecommendations == null) {
            return lessons;
        } else {
            return Arrays.asList(new LessonDTO[0]);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LessonRecommendationsDTO getLessonRecommendations() {
        return lessonRecommendations;
    }

    public void setLessonRecommendations(LessonRecommendationsDTO lessonRecommendations) {
        this.lessonRecommendations = lessonRecommendations;
    }

    /**
     * Builds a recommendations-only group. lessons stays an empty ArrayList and title stays null.
     */
    public LessonGroupDTO(LessonRecommendationsDTO lessonRecommendations) {
        this.lessonRecommendations = lessonRecommendations;
    }
}
