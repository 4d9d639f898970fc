package com.application.xeropan.models.dto;

import android.content.Context;

import com.application.xeropan.models.ChallengeListItemVM;
import com.google.gson.annotations.SerializedName;

/**
 * An achievement of the user; the profile lists it as a challenge.
 */
public class AchievementDTO extends DTO {

    @SerializedName("name")
    private String name;

    public ChallengeListItemVM buildChallengeItem(Context context) {
        return new ChallengeListItemVM(name);
    }
}
