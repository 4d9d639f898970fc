package com.application.xeropan.translate.type;

/**
 * The source language a translation was detected in, handed to the translator's callback.
 */
public class Language {

    private final String code;

    public Language(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
