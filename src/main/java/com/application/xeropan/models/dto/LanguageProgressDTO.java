/*
 * Holds a learner's progress in one language as parsed from JSON: collected and maximum stars, a
 * new-profile flag and a numeric language id. getLearnedLanguage turns that id into a
 * SelectableLanguageRes value. The id has no getter or setter in this class, so outside code
 * reaches it only through that mapping.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.models.SelectableLanguageRes;

import com.google.gson.annotations.SerializedName;

public class LanguageProgressDTO extends DTO {

    @SerializedName("learned_language_id")
    protected int learnedLanguageId;

    @SerializedName("collected_stars")
    protected int collectedStars;

    @SerializedName("is_new_profile")
    protected boolean isNewProfile;

    @SerializedName("max_stars")
    protected int maxStars;

    public LanguageProgressDTO() {
        super();
    }

    // Maps the server-side language id to the learned language; unknown ids fall back to English
    public SelectableLanguageRes getLearnedLanguage() {
        // For example, learnedLanguageId 4 gives FRENCH, while 1, 9 or 0 (the value when the key
        // is missing) all give ENGLISH.
        switch (learnedLanguageId) {
            case 2:
                return SelectableLanguageRes.GERMAN;
            case 3:
                return SelectableLanguageRes.SPANISH;
            case 4:
                return SelectableLanguageRes.FRENCH;
            case 5:
                return SelectableLanguageRes.ENGLISH_PA;
            default:
                return SelectableLanguageRes.ENGLISH;
        }
    }

    public int getCollectedStars() {
        return collectedStars;
    }

    public int getMaxStars() {
        return maxStars;
    }

    public boolean isNewProfile() {
        return isNewProfile;
    }

    public void setCollectedStars(int collectedStars) {
        this.collectedStars = collectedStars;
    }

    public void setMaxStars(int maxStars) {
        this.maxStars = maxStars;
    }
}
