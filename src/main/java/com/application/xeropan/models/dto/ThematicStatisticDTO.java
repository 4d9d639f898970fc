package com.application.xeropan.models.dto;

import gc.c_2;

/**
 * Groups three statistics for one thematic. Any of them may be null when never set.
 */
public class ThematicStatisticDTO extends DTO {

    /**
     * The field, getter and setter use the singular collectedStar, while the type and c_2 string
     * are plural.
     */
    @c_2("collected_stars")
    protected ThematicCollectedStarsDTO collectedStar;
    @c_2("perfect_lessons")
    protected ThematicPerfectLessonsDTO perfectLessons;
    /**
     * The only field here without a c_2 string.
     */
    protected ThematicVocabularyDTO vocabulary;

    public ThematicCollectedStarsDTO getCollectedStar() {
        return collectedStar;
    }

    public ThematicPerfectLessonsDTO getPerfectLessons() {
        return perfectLessons;
    }

    public ThematicVocabularyDTO getVocabulary() {
        return vocabulary;
    }

    public void setCollectedStar(ThematicCollectedStarsDTO collectedStar) {
        this.collectedStar = collectedStar;
    }

    public void setPerfectLessons(ThematicPerfectLessonsDTO perfectLessons) {
        this.perfectLessons = perfectLessons;
    }

    public void setVocabulary(ThematicVocabularyDTO vocabulary) {
        this.vocabulary = vocabulary;
    }
}
