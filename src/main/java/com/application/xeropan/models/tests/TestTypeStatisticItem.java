package com.application.xeropan.models.tests;

import com.google.gson.annotations.SerializedName;

/**
 * The share of correct answers among one test type's results, and how many the type counts.
 */
public class TestTypeStatisticItem {

    @SerializedName("ratio")
    private Double ratio;

    @SerializedName("quantity")
    private int quantity;

    public TestTypeStatisticItem(Double ratio, int quantity) {
        this.ratio = ratio;
        this.quantity = quantity;
    }
}
