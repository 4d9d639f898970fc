/*
 * Gson-mapped active and passive expression counts. Either count reads 0 when its key is missing.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class ExpressionCountDTO extends DTO {

    @SerializedName("active")
    private int active;

    @SerializedName("passive")
    private int passive;

    public int getActive() {
        return active;
    }

    public int getPassive() {
        return passive;
    }
}
