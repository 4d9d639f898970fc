/*
 * Holds one expression category with its expressions, counts, label, pricing, payment status and
 * subscription state. Gson fills it through the no-arg constructor and maps snake_case keys such
 * as english_name onto topic and state onto subscriptionState. The class keeps three separate
 * counts, plus a fourth computed as active plus passive, and none of them is checked against the
 * expressions list.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.models.enums.PaymentStatus;
import com.application.xeropan.models.enums.SubscriptionState;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExpressionCategoryDTO extends DTO {

    private int count;
    private String icon;
    private String name;
    private LabelDTO label;
    private List<ExpressionDTO> expressions;
    /**
     * next and previous are plain strings with no SerializedName, so Gson uses the keys next and
     * previous.
     */
    private String next;
    private String previous;
    /**
     * Neither flag has a SerializedName, so Gson would use the keys isSkeleton and isChecked.
     * Otherwise they are set only through setSkeleton and setChecked.
     */
    private boolean isSkeleton;
    private boolean isChecked = false;

    @SerializedName("active_count")
    private int activeCount;
    @SerializedName("passive_count")
    private int passiveCount;
    /**
     * Read from expressions_count, not from the count key. Neither value is derived from the
     * other.
     */
    @SerializedName("expressions_count")
    private int allExpressionsCount;
    @SerializedName("user_expressions_count")
    private int userExpressionsCount;
    @SerializedName("payment_status")
    private PaymentStatus paymentStatus;
    /**
     * Gson fills topic from the english_name key, so a JSON key named topic is ignored.
     */
    @SerializedName("english_name")
    private String topic;
    @SerializedName("header_info")
    private ExpressionHeaderInfoDTO expressionHeaderInfo;
    @SerializedName("state")
    private SubscriptionState subscriptionState;

    /**
     * Only the five-argument constructor or setPricing sets this in code; otherwise it comes from
     * the pricing key.
     */
    private PricingDTO pricing;

    /**
     * Gson uses this constructor, so the isChecked initializer to false runs before the fields are
     * filled.
     */
    public ExpressionCategoryDTO() {

    }

    /**
     * id is a field inherited from DTO. The other counts, the lists and the subscription state
     * stay at 0 or null.
     */
    public ExpressionCategoryDTO(int id, String name, int count, PaymentStatus paymentStatus, PricingDTO pricing) {
        this.id = id;
        this.name = name;
        this.count = count;
        this.paymentStatus = paymentStatus;
        this.pricing = pricing;
    }

    public int getActiveCount() {
        return activeCount;
    }

    public int getAllExpressionsCount() {
        return allExpressionsCount;
    }

    public int getCount() {
        return count;
    }

    public ExpressionHeaderInfoDTO getExpressionHeaderInfo() {
        return expressionHeaderInfo;
    }

    public List<ExpressionDTO> getExpressions() {
        return expressions;
    }

    /**
     * Computed from activeCount and passiveCount, not from the expressions_count value. For
     * example, 3 active and 5 passive give 8 even if allExpressionsCount is 10.
     */
    public int getExpressionsCount() {
        return activeCount + passiveCount;
    }

    public String getIcon() {
        return icon;
    }

    public LabelDTO getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public String getNext() {
        return next;
    }

    public int getPassiveCount() {
        return passiveCount;
    }

    public PaymentStatus getPaymentStatus() {
        return paymentStatus;
    }

    public String getPrevious() {
        return previous;
    }

    public PricingDTO getPricing() {
        return pricing;
    }

    public SubscriptionState getSubscriptionState() {
        return subscriptionState;
    }

    public String getTopic() {
        return topic;
    }

    public int getUserExpressionsCount() {
        return userExpressionsCount;
    }

    /**
     * Starts false and changes only through setChecked or the isChecked key.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public boolean isSkeleton() {
        return isSkeleton;
    }

    public void setActiveCount(int activeCount) {
        this.activeCount = activeCount;
    }

    public void setAllExpressionsCount(int allExpressionsCount) {
        this.allExpressionsCount = allExpressionsCount;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExpressionHeaderInfo(ExpressionHeaderInfoDTO expressionHeaderInfo) {
        this.expressionHeaderInfo = expressionHeaderInfo;
    }

    public void setExpressions(List<ExpressionDTO> expressions) {
        this.expressions = expressions;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLabel(LabelDTO label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setPassiveCount(int passiveCount) {
        this.passiveCount = passiveCount;
    }

    public void setPaymentStatus(PaymentStatus paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setPrevious(String previous) {
        this.previous = previous;
    }

    public void setPricing(PricingDTO pricing) {
        this.pricing = pricing;
    }

    public void setSkeleton(boolean skeleton) {
        isSkeleton = skeleton;
    }

    public void setUserExpressionsCount(int userExpressionsCount) {
        this.userExpressionsCount = userExpressionsCount;
    }
}
