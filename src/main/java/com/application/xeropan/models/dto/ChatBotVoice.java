package com.application.xeropan.models.dto;

import gc.JsonKey;

public enum ChatBotVoice {
    @JsonKey("0")
    MALE_1("Standard-B"),
    @JsonKey("1")
    MALE_2("Standard-D"),
    @JsonKey("2")
    FEMALE_1("Standard-A"),
    @JsonKey("3")
    ANDROID_MALE_1("System-Default-Male"),
    @JsonKey("4")
    FEMALE_2("Standard-C"),
    @JsonKey("5")
    ANDROID_FEMALE_1("System-Default-Female"),
    @JsonKey("6")
    FEMALE_3("Standard-E"),
    @JsonKey("7")
    FEMALE_4("Standard-F"),
    @JsonKey("8")
    FEMALE_5("Standard-G"),
    @JsonKey("9")
    FEMALE_6("Standard-H"),
    @JsonKey("10")
    MALE_3("Standard-I"),
    @JsonKey("11")
    MALE_4("Standard-J"),
    @JsonKey("12")
    WAVENET_FEMALE_1("Wavenet-A"),
    @JsonKey("13")
    WAVENET_MALE_1("Wavenet-B"),
    @JsonKey("14")
    WAVENET_FEMALE_2("Wavenet-C"),
    @JsonKey("15")
    WAVENET_MALE_2("Wavenet-D"),
    @JsonKey("16")
    WAVENET_FEMALE_3("Wavenet-E"),
    @JsonKey("17")
    WAVENET_FEMALE_4("Wavenet-F"),
    @JsonKey("18")
    WAVENET_FEMALE_5("Wavenet-G"),
    @JsonKey("19")
    WAVENET_FEMALE_6("Wavenet-H"),
    @JsonKey("20")
    WAVENET_MALE_3("Wavenet-I"),
    @JsonKey("21")
    WAVENET_MALE_4("Wavenet-J"),

    FEMALE_EN_US_1("Standard-E");

    protected String voice;

    ChatBotVoice(String voice) {
        this.voice = voice;
    }

    public String getVoice() {
        return voice;
    }

    /**
     * Only the two ANDROID_ entries count as system voices.
     */
    public boolean isSystemVoice() {
        return this == ANDROID_FEMALE_1 || this == ANDROID_MALE_1;
    }

    /**
     * Returns the voice id rather than the constant name, e.g. "Wavenet-A" for WAVENET_FEMALE_1.
     */
    @Override
    public String toString() {
        return voice;
    }
}
