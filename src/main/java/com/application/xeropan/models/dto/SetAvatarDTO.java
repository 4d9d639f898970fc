package com.application.xeropan.models.dto;

import gc.c_2;

/**
 * Carries an avatar choice as a type plus an id, both given at construction.
 */
public class SetAvatarDTO extends DTO {

    @c_2("avatar_type")
    private AvatarDTO.Type type;
    @c_2("avatar_id")
    private int id;

    public SetAvatarDTO(AvatarDTO.Type type, int id) {
        this.type = type;
        this.id = id;
    }

    /**
     * Reads and writes this class's own id field in place of the inherited accessor's.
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
