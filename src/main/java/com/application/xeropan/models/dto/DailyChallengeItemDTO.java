/*
 * Holds one daily challenge, read by Gson from JSON or built in full through the nine-argument
 * constructor. Plain getters and setters expose each field.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class DailyChallengeItemDTO extends DTO {
    /**
     * Gson reads this from the challenge_id key, and it defaults to 0 if the key is missing.
     */
    @SerializedName("challenge_id")
    protected int challengeId;
    @SerializedName("challenge_description")
    protected String challengeDescription;
    @SerializedName("challenge_instruction")
    protected String challengeInstruction;
    protected String icon;
    protected int reward;
    protected String action;
    /**
     * A float stored as given; nothing here limits its range.
     */
    protected float progress;
    /**
     * Gson reads this from reward_claimed; it is false when the key is absent.
     */
    @SerializedName("reward_claimed")
    protected boolean rewardClaimed;
    /**
     * Gson reads this from status_changed; it is false when the key is absent.
     */
    @SerializedName("status_changed")
    protected boolean statusChanged;

    /**
     * Sets all nine fields in order, so argument order must match the parameter list. The five
     * string parameters are easy to swap without a compile error.
     */
    public DailyChallengeItemDTO(int challengeId, String challengeDescription, String challengeInstruction, String icon, int reward, String action, float progress, boolean rewardClaimed, boolean statusChanged) {
        this.challengeId = challengeId;
        this.challengeDescription = challengeDescription;
        this.challengeInstruction = challengeInstruction;
        this.icon = icon;
        this.reward = reward;
        this.action = action;
        this.progress = progress;
        this.rewardClaimed = rewardClaimed;
        this.statusChanged = statusChanged;
    }

    public String getAction() {
        return action;
    }

    public String getChallengeDescription() {
        return challengeDescription;
    }

    public int getChallengeId() {
        return challengeId;
    }

    public String getChallengeInstruction() {
        return challengeInstruction;
    }

    public String getIcon() {
        return icon;
    }

    public float getProgress() {
        return progress;
    }

    public int getReward() {
        return reward;
    }

    public boolean isRewardClaimed() {
        return rewardClaimed;
    }

    public boolean isStatusChanged() {
        return statusChanged;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setChallengeDescription(String challengeDescription) {
        this.challengeDescription = challengeDescription;
    }

    public void setChallengeId(int challengeId) {
        this.challengeId = challengeId;
    }

    public void setChallengeInstruction(String challengeInstruction) {
        this.challengeInstruction = challengeInstruction;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public void setRewardClaimed(boolean rewardClaimed) {
        this.rewardClaimed = rewardClaimed;
    }

    public void setStatusChanged(boolean statusChanged) {
        this.statusChanged = statusChanged;
    }
}
