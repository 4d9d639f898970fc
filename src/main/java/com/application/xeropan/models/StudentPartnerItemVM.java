/*
 * Wraps a user for the student partner list. Each shown value (name, picture URL, follow state,
 * vocabulary counts, level) is read from that user on every call, so changes to the wrapped object
 * show on the next read.
 */
package com.application.xeropan.models;

import com.application.xeropan.models.dto.LevelDTO;
import com.application.xeropan.models.dto.UserDTO;

/**
 * A student partner row showing another user.
 */
public class StudentPartnerItemVM extends BaseStudentPartnerVM {

    private UserDTO userDTO;

    /**
     * The user's id becomes the base class's sort key; a null user throws NullPointerException
     * here.
     */
    public StudentPartnerItemVM(UserDTO userDTO) {
        super(userDTO.getId());
        this.userDTO = userDTO;
    }

    public UserDTO getUserDTO() {
        return userDTO;
    }

    public String getName() {
        return userDTO.getName();
    }

    public String getProfileImageUrl() {
        return userDTO.getProfileImageUrl();
    }

    public boolean isFollowed() {
        return userDTO.isFollowed();
    }

    public int getActiveVocab() {
        return userDTO.getActiveExpressionsCount();
    }

    public int getPassiveVocab() {
        return userDTO.getPassiveExpressionsCount();
    }

    public LevelDTO getLevelDTO() {
        return userDTO.getLevel();
    }
}
