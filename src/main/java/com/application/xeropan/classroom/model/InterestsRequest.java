/*
 * Request holding an access token, the chosen interests and the learned language, all set at once
 * in the constructor. The class has no getters.
 */
package com.application.xeropan.classroom.model;

import java.util.List;

/**
 * The interests a student chose for a learned language.
 */
public class InterestsRequest {

    private String accessToken;
    private List<Interest> interests;
    private String learnedLanguage;

    public InterestsRequest(String accessToken, List<Interest> interests, String learnedLanguage) {
        this.accessToken = accessToken;
        this.interests = interests;
        this.learnedLanguage = learnedLanguage;
    }
}
