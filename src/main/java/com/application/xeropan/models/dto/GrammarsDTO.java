/*
 * Models a grammar group read from JSON: its name, level, payment status, pricing, the lessons it
 * contains and two counters, total lessons and available lessons. getPercentage turns the two
 * counters into a whole-number percentage. clone makes a copy whose plain fields can be changed
 * without touching the original. A skeleton flag, false by default, marks placeholder instances.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.models.enums.PaymentStatus;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GrammarsDTO extends DTO implements Cloneable {
    @SerializedName("available_lessons_count")
    private int availableLessonsCount;
    private List<LessonDTO> lessons = new ArrayList<>();
    @SerializedName("lessons_count")
    private int lessonsCount;
    private int level;
    @SerializedName("name")
    private String name;
    @SerializedName("payment_status")
    private PaymentStatus paymentStatus;
    private PricingDTO pricing;
    private boolean isSkeleton = false;

    /**
     * super.clone() already copies every field, and the setters that follow assign the same values
     * again. The copy shares the lessons list and the pricing object with the original, so adding
     * a lesson through one is seen by both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {

        GrammarsDTO grammarsDTO = (GrammarsDTO) super.clone();
        grammarsDTO.setSkeleton(this.isSkeleton);
        grammarsDTO.setAvailableLessonsCount(this.availableLessonsCount);
        grammarsDTO.setLessonsCount(this.lessonsCount);
        grammarsDTO.setLevel(this.level);
        grammarsDTO.setName(this.name);
        grammarsDTO.setPaymentStatus(this.paymentStatus);
        grammarsDTO.setPricing(this.pricing);
        grammarsDTO.setId(this.id);
        grammarsDTO.setLessons(this.lessons);
        return grammarsDTO;
    }

    public GrammarsDTO() {
    }

    public GrammarsDTO(List<LessonDTO> lessons) {
        this.lessons = lessons;
    }

    /**
     * Sets the id through DTO and starts with an empty lessons list, while level, name,
     * paymentStatus and pricing stay unset.
     */
    public GrammarsDTO(int id, int availableLessonsCount, int lessonsCount) {
        this.lessons = new ArrayList<>();
        super.setId(id);
        this.availableLessonsCount = availableLessonsCount;
        this.lessonsCount = lessonsCount;
    }

    public int getAvailableLessonsCount() {
        return this.availableLessonsCount;
    }

    public List<LessonDTO> getLessons() {
        return this.lessons;
    }

    public int getLessonsCount() {
        return this.lessonsCount;
    }

    public int getLevel() {
        return this.level;
    }

    public String getName() {
        return this.name;
    }

    public PaymentStatus getPaymentStatus() {
        return this.paymentStatus;
    }

    /**
     * Divides as floats and truncates after scaling: 3 available of 8 gives 0.375 * 100 = 37.5,
     * returned as 37. With lessonsCount 0 the float division does not throw: 0 of 0 gives NaN,
     * which casts to 0, while a positive count over 0 gives Infinity, which casts to
     * Integer.MAX_VALUE.
     */
    public int getPercentage() {
        return (int) ((((float) this.availableLessonsCount) / ((float) this.lessonsCount)) * 100.0f);
    }

    public PricingDTO getPricing() {
        return this.pricing;
    }

    public boolean isSkeleton() {
        return this.isSkeleton;
    }

    public void setAvailableLessonsCount(int availableLessonsCount) {
        this.availableLessonsCount = availableLessonsCount;
    }

    public void setLessons(List<LessonDTO> lessons) {
        this.lessons = lessons;
    }

    public void setLessonsCount(int lessonsCount) {
        this.lessonsCount = lessonsCount;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaymentStatus(PaymentStatus paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setPricing(PricingDTO pricing) {
        this.pricing = pricing;
    }

    public void setSkeleton(boolean skeleton) {
        this.isSkeleton = skeleton;
    }
}
