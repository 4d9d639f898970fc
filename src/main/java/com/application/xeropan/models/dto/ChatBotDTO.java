/*
 * Describes one chat bot as Gson reads it from JSON: endpoint, names, language code, partner,
 * emotions, images, voice, pitch, goals, and whether its expression test was solved. Fields
 * without an annotation use their own names as JSON keys.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.chat.model.ChatBotEmotion;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChatBotDTO extends DTO {

    protected String endpoint;

    protected String name;

    protected String label;

    /**
     * Defaults to en-US, which stays when the JSON has no lang_code key.
     */
    @SerializedName("lang_code")
    protected String langCode = "en-US";

    protected String partner;

    protected ChatBotEmotion emotions;

    /**
     * Filled from the key image, but no accessor here reads it; getImage and setImage work on
     * imageFor4_0 instead.
     */
    protected String image;

    @SerializedName("image_for_4_0")
    protected String imageFor4_0;

    protected ChatBotVoice voice;

    /**
     * A plain int, so a missing pitch reads as 0.
     */
    protected int pitch;

    /**
     * Starts as an empty list, so getGoals returns a non-null list for a freshly built bot unless
     * setGoals later stores null.
     */
    protected List<ChatBotGoalDTO> goals = new ArrayList<>();

    @SerializedName("solved_teachbot_expression_test")
    protected boolean teachbotExpressionTestSolved;

    public ChatBotDTO() {
    }

    public ChatBotEmotion getEmotions() {
        return emotions;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public List<ChatBotGoalDTO> getGoals() {
        return goals;
    }

    /**
     * Returns the value from the image_for_4_0 key, not the image field.
     */
    public String getImage() {
        return imageFor4_0;
    }

    public String getLabel() {
        return label;
    }

    public String getLangCode() {
        return langCode;
    }

    public String getName() {
        return name;
    }

    public String getPartner() {
        return partner;
    }

    public int getPitch() {
        return pitch;
    }

    public ChatBotVoice getVoice() {
        return voice;
    }

    public boolean isTeachbotExpressionTestSolved() {
        return teachbotExpressionTestSolved;
    }

    public void setEmotions(ChatBotEmotion emotions) {
        this.emotions = emotions;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setGoals(List<ChatBotGoalDTO> goals) {
        this.goals = goals;
    }

    public void setImage(String image) {
        this.imageFor4_0 = image;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public void setTeachbotExpressionTestSolved(boolean teachbotExpressionTestSolved) {
        this.teachbotExpressionTestSolved = teachbotExpressionTestSolved;
    }

    public void setVoice(ChatBotVoice voice) {
        this.voice = voice;
    }
}
