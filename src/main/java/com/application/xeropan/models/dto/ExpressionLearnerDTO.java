/*
 * Holds summary data read from JSON: totals of all, active and passive expressions, favourite
 * counts and a badge flag, the favourite button state, a list of categories and pricing data. The
 * instance methods only store and return these values. The one piece of logic is a static factory
 * that builds nine skeleton categories. Those categories can be shown in place of the list until
 * real data is set.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.models.enums.SubscriptionState;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ExpressionLearnerDTO extends DTO {
    @SerializedName("active_expression_count")
    private int activeExpressionCount;
    @SerializedName("all_expression_count")
    private int allExpressionCount;
    private List<ExpressionCategoryDTO> categories;
    @SerializedName("favourite_active_count")
    private int favouriteActiveCount;
    @SerializedName("favourite_badge")
    private boolean favouriteBadge;
    /**
     * The JSON key favourite_state fills a field named favouriteButtonState; it has a getter but
     * no setter here, so its value comes from deserialization.
     */
    @SerializedName("favourite_state")
    private SubscriptionState favouriteButtonState;
    @SerializedName("favourite_count")
    private int favouriteCount;
    @SerializedName("passive_expression_count")
    private int passiveExpressionCount;
    private PricingDTO pricing;

    public int getActiveExpressionCount() {
        return this.activeExpressionCount;
    }

    public int getAllExpressionCount() {
        return this.allExpressionCount;
    }

    public List<ExpressionCategoryDTO> getCategories() {
        return this.categories;
    }

    public int getFavouriteActiveCount() {
        return this.favouriteActiveCount;
    }

    public boolean getFavouriteBadge() {
        return this.favouriteBadge;
    }

    public SubscriptionState getFavouriteButtonState() {
        return this.favouriteButtonState;
    }

    public int getFavouriteCount() {
        return this.favouriteCount;
    }

    public int getPassiveExpressionCount() {
        return this.passiveExpressionCount;
    }

    public PricingDTO getPricing() {
        return this.pricing;
    }

    public void setActiveExpressionCount(int activeExpressionCount) {
        this.activeExpressionCount = activeExpressionCount;
    }

    public void setAllExpressionCount(int allExpressionCount) {
        this.allExpressionCount = allExpressionCount;
    }

    public void setCategories(List<ExpressionCategoryDTO> categories) {
        this.categories = categories;
    }

    public void setFavouriteActiveCount(int favouriteActiveCount) {
        this.favouriteActiveCount = favouriteActiveCount;
    }

    public void setFavouriteBadge(boolean favouriteBadge) {
        this.favouriteBadge = favouriteBadge;
    }

    public void setFavouriteCount(int favouriteCount) {
        this.favouriteCount = favouriteCount;
    }

    public void setPassiveExpressionCount(int passiveExpressionCount) {
        this.passiveExpressionCount = passiveExpressionCount;
    }

    public void setPricing(PricingDTO pricing) {
        this.pricing = pricing;
    }

    /**
     * Static and independent of any instance: returns nine fresh ExpressionCategoryDTO objects,
     * each created with the no-argument constructor and flagged as a skeleton through
     * setSkeleton(true). The count is fixed by the loop bound, so changing 9 changes how many
     * placeholders appear, and the returned ArrayList is new on every call.
     */
    public static List<ExpressionCategoryDTO> createSkeletonExpressionCategories() {
        List<ExpressionCategoryDTO> dtoList = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            ExpressionCategoryDTO dto = new ExpressionCategoryDTO();
            dto.setSkeleton(true);
            dtoList.add(dto);
        }
        return dtoList;
    }
}
