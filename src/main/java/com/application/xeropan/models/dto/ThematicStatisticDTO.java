package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Groups three statistics for one thematic. Any of them may be null when never set.
 */
public class ThematicStatisticDTO extends DTO {

    /**
     * The field, getter and setter use the singular collectedStar, while the type and SerializedName string
     * are plural.
     */
    @SerializedName("collected_stars")
    protected ThematicCollectedStarsDTO collectedStar;
    @SerializedName("perfect_lessons")
    protected ThematicPerfectLessonsDTO perfectLessons;
    /**
     * The only field here without a SerializedName string.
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
