/*
 * Read access to one avatar choice, where only the id and selection state can be changed.
 */
package com.application.xeropan.models;

import com.application.xeropan.models.dto.AvatarDTO;

public interface AvatarVM {
    int getId();

    void setId(int id);

    String getImageUrl();

    String getName();

    AvatarDTO.Type getType();

    AvatarDTO.State getState();

    boolean isLocked();

    boolean isSelected();

    void setSelected(boolean isSelected);
}
