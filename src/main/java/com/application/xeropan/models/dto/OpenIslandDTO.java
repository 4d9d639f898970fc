/*
 * Request body carrying one level number, serialized under the key level.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class OpenIslandDTO extends DTO {

    @SerializedName("level")
    private int level;

    public OpenIslandDTO(int level) {
        this.level = level;
    }
}
