/*
 * Pairs a language code with the stars collected in it and the most stars it offers; only the
 * language code can be read back.
 */
package com.application.xeropan.models;

/**
 * The stars collected in one learnable language.
 */
public class CollectedStarsModel {

    private String languageCode;
    private int collectedStars;
    private int maxStars;

    public CollectedStarsModel(String languageCode, int collectedStars, int maxStars) {
        this.languageCode = languageCode;
        this.collectedStars = collectedStars;
        this.maxStars = maxStars;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
