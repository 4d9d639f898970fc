/*
 * Gson-mapped reply with a success flag, which is false when missing. Errors still arrive through
 * the inherited DTO fields.
 */
package com.application.xeropan.models.responses;

import com.application.xeropan.models.dto.DTO;
import com.google.gson.annotations.SerializedName;

public class SubscriptionCancelResponse extends DTO {

    @SerializedName("success")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
