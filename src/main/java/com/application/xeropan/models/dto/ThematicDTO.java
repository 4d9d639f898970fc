/*
 * Describes one thematic unit of lessons: its name, image and icon, progress percentage, pricing,
 * payment status, type, last solved lesson, solved count, lesson groups, recommended lessons, max
 * stars and statistics. Gson fills it through the no-arg constructor. The two-argument constructor
 * builds a stub with only an id and an icon. getOrder reports the inherited id as the unit's
 * order.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.models.enums.PaymentStatus;
import com.application.xeropan.models.enums.ThematicType;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ThematicDTO extends DTO {

    @SerializedName("name")
    private String name;

    /**
     * Read from main_image_name and holds that JSON string. It has no setter, so only Gson or this
     * class can change it.
     */
    @SerializedName("main_image_name")
    private String illustrationImageRes;

    @SerializedName("icon")
    private String icon;

    /**
     * A float kept as received; no range is assumed or checked here.
     */
    @SerializedName("percentage")
    private float percentage;

    /**
     * Unlike the surrounding fields, pricing carries no SerializedName string.
     */
    private PricingDTO pricing;

    @SerializedName("payment_status")
    private PaymentStatus paymentStatus;

    @SerializedName("status_details")
    protected StatusDetailsDTO statusDetails;

    @SerializedName("thematic_type")
    private ThematicType thematicType;

    @SerializedName("last_solved_lesson_id")
    private int lastSolvedLessonId;

    @SerializedName("solved_lessons_count")
    private int solvedLessonsCount;

    /**
     * Starts as an empty list, so when the key is absent Gson leaves it empty and callers can
     * iterate over it. An explicit JSON null, or setLessonGroups(null), replaces it with null. The
     * value= form means the same as a plain SerializedName string.
     */
    @SerializedName(value = "lesson_groups")
    private List<LessonGroupDTO> lessonGroups = new ArrayList<>();

    @SerializedName("more_lessons")
    private LessonRecommendationsDTO lessonRecommendations;

    @SerializedName("max_stars")
    private int maxStars;

    @SerializedName("thematic_statistic")
    private ThematicStatisticDTO statistic;

    public ThematicDTO() {
    }

    /**
     * Uses the inherited setId, so the id goes into DTO's field. Every other field keeps its
     * default, and lessonGroups stays an empty list.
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
     * There is no separate order field; the order is the id, so ThematicDTO(3, icon).getOrder()
     * returns 3.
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
