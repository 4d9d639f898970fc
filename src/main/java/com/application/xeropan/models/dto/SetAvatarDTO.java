/*
 * Pairs an avatar type with an avatar id, serialized as avatar_type and avatar_id.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class SetAvatarDTO extends DTO {

    @SerializedName("avatar_type")
    private AvatarDTO.Type type;
    @SerializedName("avatar_id")
    private int id;

    public SetAvatarDTO(AvatarDTO.Type type, int id) {
        this.type = type;
        this.id = id;
    }

    /**
     * Returns this class's own id field, which hides the inherited one, so getId and setId here
     * never touch DTO's id.
     */
    @Override
    public int getId() {
        return id;
    }

    public AvatarDTO.Type getType() {
        return type;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    public void setType(AvatarDTO.Type type) {
        this.type = type;
    }
}
