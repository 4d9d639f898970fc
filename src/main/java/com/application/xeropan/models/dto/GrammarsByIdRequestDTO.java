/*
 * Request body that serializes the id list given to its constructor under the key ids.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GrammarsByIdRequestDTO extends DTO {

    @SerializedName("ids")
    private List<Integer> ids;

    public GrammarsByIdRequestDTO(List<Integer> ids) {
        this.ids = ids;
    }
}
