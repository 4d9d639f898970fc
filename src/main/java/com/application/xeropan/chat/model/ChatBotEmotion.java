/*
 * Holds one string per chatbot emotion, read from JSON by field name, and picks one of them by
 * emotion key.
 */
package com.application.xeropan.chat.model;

import com.application.xeropan.models.dto.DTO;

import com.google.gson.annotations.SerializedName;

public class ChatBotEmotion extends DTO {

    protected String angry;

    protected String happy;

    protected String laugh;

    protected String sad;

    protected String surprised;

    /**
     * This is the only field whose JSON name differs from its Java name.
     */
    @SerializedName("very_angry")
    protected String veryAngry;

    /**
     * Maps an emotion key to its stored value; for example, "very_angry" returns veryAngry. Any
     * unrecognised key returns an empty string, and a field missing from the JSON returns null.
     * The key itself must not be null, since switching on a null String throws
     * NullPointerException.
     */
    public String getEmotionUrl(String emotion) {
        switch (emotion) {
            case "happy":
                return getHappy();
            case "laugh":
                return getLaugh();
            case "sad":
                return getSad();
            case "angry":
                return getAngry();
            case "very_angry":
                return getVeryAngry();
            case "surprised":
                return getSurprised();
            default:
                return "";
        }
    }

    public String getAngry() {
        return angry;
    }

    public String getHappy() {
        return happy;
    }

    public String getLaugh() {
        return laugh;
    }

    public String getSad() {
        return sad;
    }

    public String getSurprised() {
        return surprised;
    }

    public String getVeryAngry() {
        return veryAngry;
    }

    public void setAngry(String angry) {
        this.angry = angry;
    }

    public void setHappy(String happy) {
        this.happy = happy;
    }

    public void setLaugh(String laugh) {
        this.laugh = laugh;
    }

    public void setSad(String sad) {
        this.sad = sad;
    }

    public void setSurprised(String surprised) {
        this.surprised = surprised;
    }

    public void setVeryAngry(String veryAngry) {
        this.veryAngry = veryAngry;
    }
}
