/*
 * Maps each chat bot voice to a voice identifier string. Gson reads and writes most constants as
 * the numeric string codes "0" to "21". getVoice and toString both return the identifier.
 * isSystemVoice singles out the two system-default entries.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public enum ChatBotVoice {
    /**
     * Gson matches these enum values by the quoted number, not by the constant name, so the codes
     * must stay unique and stable.
     */
    @SerializedName("0")
    MALE_1("Standard-B"),
    @SerializedName("1")
    MALE_2("Standard-D"),
    @SerializedName("2")
    FEMALE_1("Standard-A"),
    @SerializedName("3")
    ANDROID_MALE_1("System-Default-Male"),
    @SerializedName("4")
    FEMALE_2("Standard-C"),
    @SerializedName("5")
    ANDROID_FEMALE_1("System-Default-Female"),
    @SerializedName("6")
    FEMALE_3("Standard-E"),
    @SerializedName("7")
    FEMALE_4("Standard-F"),
    @SerializedName("8")
    FEMALE_5("Standard-G"),
    @SerializedName("9")
    FEMALE_6("Standard-H"),
    @SerializedName("10")
    MALE_3("Standard-I"),
    @SerializedName("11")
    MALE_4("Standard-J"),
    @SerializedName("12")
    WAVENET_FEMALE_1("Wavenet-A"),
    @SerializedName("13")
    WAVENET_MALE_1("Wavenet-B"),
    @SerializedName("14")
    WAVENET_FEMALE_2("Wavenet-C"),
    @SerializedName("15")
    WAVENET_MALE_2("Wavenet-D"),
    @SerializedName("16")
    WAVENET_FEMALE_3("Wavenet-E"),
    @SerializedName("17")
    WAVENET_FEMALE_4("Wavenet-F"),
    @SerializedName("18")
    WAVENET_FEMALE_5("Wavenet-G"),
    @SerializedName("19")
    WAVENET_FEMALE_6("Wavenet-H"),
    @SerializedName("20")
    WAVENET_MALE_3("Wavenet-I"),
    @SerializedName("21")
    WAVENET_MALE_4("Wavenet-J"),

    /**
     * Without a SerializedName, Gson uses the name FEMALE_EN_US_1 for this constant. It shares the
     * identifier "Standard-E" with FEMALE_3.
     */
    FEMALE_EN_US_1("Standard-E");

    protected String voice;

    ChatBotVoice(String voice) {
        this.voice = voice;
    }

    public String getVoice() {
        return voice;
    }

    /**
     * True only for ANDROID_FEMALE_1 and ANDROID_MALE_1, whose identifiers are the System-Default
     * ones.
     */
    public boolean isSystemVoice() {
        return this == ANDROID_FEMALE_1 || this == ANDROID_MALE_1;
    }

    /**
     * Returns the voice identifier rather than the constant name. For example, FEMALE_1 prints as
     * "Standard-A".
     */
    @Override
    public String toString() {
        return voice;
    }
}
