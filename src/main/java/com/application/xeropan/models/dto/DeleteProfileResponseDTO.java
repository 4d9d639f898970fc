/*
 * Gson-mapped reply carrying only a success flag, which is false when the key is missing.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class DeleteProfileResponseDTO extends DTO {

    @SerializedName("success")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
