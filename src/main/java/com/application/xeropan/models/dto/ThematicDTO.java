package com.application.xeropan.models.dto;

import com.application.xeropan.models.enums.PaymentStatus;
import com.application.xeropan.models.enums.ThematicType;

import gc.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * A thematic with its lesson groups, progress and statistics.
 */
public class ThematicDTO extends DTO {

    @c_2("name")
    private String name;

    /**
     * Despite the Res in its name, this field holds a String and is not resolved to anything here.
     */
    @c_2("main_image_name")
    private String illustrationImageRes;

    @c_2("icon")
    private String icon;

    @c_2("percentage")
    private float percentage;

    /**
     * Unlike the surrounding fields, pricing carries no c_2 string.
     */
    private PricingDTO pricing;

    @c_2("payment_status")
    private PaymentStatus paymentStatus;

    @c_2("status_details")
    protected StatusDetailsDTO statusDetails;

    @c_2("thematic_type")
    private ThematicType thematicType;

    /**
     * An int that reads 0 when never set, which cannot be told apart from a real id of 0.
     */
    @c_2("last_solved_lesson_id")
    private int lastSolvedLessonId;

    @c_2("solved_lessons_count")
    private int solvedLessonsCount;

    /**
     * Starts as an empty list, so a new instance returns a non-null list. setLessonGroups can
     * still store null.
     */
    @c_2(value = "lesson_groups")
    private List<LessonGroupDTO> lessonGroups = new ArrayList<>();

    @c_2("more_lessons")
    private LessonRecommendationsDTO lessonRecommendations;

    @c_2("max_stars")
    private int maxStars;

    @c_2("thematic_statistic")
    private ThematicStatisticDTO statistic;

    public ThematicDTO() {
    }

    /**
     * Sets id through the inherited setter. Every other field keeps its default, and lessonGroups
     * starts empty.
     */
    public ThematicDTO(int id, String icon) {
        setId(id);
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public String getIllustrationImageRes() {
        return illustrationImageRes;
    }

    public int getLastSolvedLessonId() {
        return lastSolvedLessonId;
    }

    public List<LessonGroupDTO> getLessonGroups() {
        return lessonGroups;
    }

    public LessonRecommendationsDTO getLessonRecommendations() {
        return lessonRecommendations;
    }

    public int getMaxStars() {
        return maxStars;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns id itself, so sorting by order is the same as sorting by id. There is no separate
     * order field.
     */
    public int getOrder() {
        return id;
    }

    public PaymentStatus getPaymentStatus() {
        return paymentStatus;
    }

    public float getPercentage() {
        return percentage;
    }

    public PricingDTO getPricing() {
        return pricing;
    }

    public int getSolvedLessonsCount() {
        return solvedLessonsCount;
    }

    public ThematicStatisticDTO getStatistic() {
        return statistic;
    }

    public StatusDetailsDTO getStatusDetails() {
        return statusDetails;
    }

    public ThematicType getThematicType() {
        return thematicType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLastSolvedLessonId(int lastSolvedLessonId) {
        this.lastSolvedLessonId = lastSolvedLessonId;
    }

    public void setLessonGroups(List<LessonGroupDTO> lessonGroups) {
        this.lessonGroups = lessonGroups;
    }

    public void setLessonRecommendations(LessonRecommendationsDTO lessonRecommendations) {
        this.lessonRecommendations = lessonRecommendations;
    }

    public void setMaxStars(int maxStars) {
        this.maxStars = maxStars;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaymentStatus(PaymentStatus paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public void setPricing(PricingDTO pricing) {
        this.pricing = pricing;
    }

    public void setSolvedLessonsCount(int solvedLessonsCount) {
        this.solvedLessonsCount = solvedLessonsCount;
    }

    public void setStatistic(ThematicStatisticDTO statistic) {
        this.statistic = statistic;
    }

    public void setThematicType(ThematicType thematicType) {
        this.thematicType = thematicType;
    }
}
