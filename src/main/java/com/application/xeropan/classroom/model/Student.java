/*
 * A student of the classroom service. One constructor builds the profile fields; the other does
 * the same and adds an invitation token. The class also filters the student's interests by learned
 * language.
 */
package com.application.xeropan.classroom.model;

import com.application.xeropan.models.dto.DktInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user as a student of the classroom service. The id is the service's own; externalId is the
 * app's user id.
 */
public class Student implements Serializable {

    /**
     * Gson reads the service's "_id" key into this field.
     */
    @SerializedName("_id")
    private String id;
    /**
     * Neither id nor externalId is set by a constructor or a setter, so for an object made with
     * new they stay null and 0.
     */
    private long externalId;
    private String invitationToken;
    private String name;
    private String token;
    private String profileImageUrl;
    private String email;
    private int pro;
    private int userId;
    private int points;
    private String joinedAt;
    private List<Interest> interests;
    private String provider;
    private DktInfo dktInfo;

    /**
     * This constructor leaves invitationToken null.
     */
    public Student(String name, String token, String profileImageUrl, String email, int pro, int userId, int points, String joinedAt,
                   List<Interest> interests, String provider) {
        this.name = name;
        this.token = token;
        this.profileImageUrl = profileImageUrl;
        this.email = email;
        this.pro = pro;
        this.userId = userId;
        this.points = points;
        this.joinedAt = joinedAt;
        this.interests = interests;
        this.provider = provider;
    }

    public Student(String invitationToken, String name, String token, String profileImageUrl, String email, int pro, int userId, int points,
                   String joinedAt, List<Interest> interests, String provider) {
        // Delegates first, as Java requires, then fills in the one extra field.
        this(name, token, profileImageUrl, email, pro, userId, points, joinedAt, interests, provider);
        this.invitationToken = invitationToken;
    }

    public String getId() {
        return id;
    }

    public long getExternalId() {
        return externalId;
    }

    public String getToken() {
        return token;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setDktInfo(DktInfo dktInfo) {
        this.dktInfo = dktInfo;
    }

    /**
     * The interests the student chose while learning the given language.
     */
    public List<Interest> getInterestsByClassroomLanguageCode(String languageCode) {
        // A fresh list is always returned, so callers never get null and never see the stored list
        // itself.
        List<Interest> result = new ArrayList<>();
        if (interests != null) {
            for (Interest interest : interests) {
                // The match is exact and case-sensitive, and a null code matches nothing. For
                // interests (a,"en"), (b,"de") and (c,null), the code "en" gives [a]. An Interest
                // built with the two-argument constructor has a null language and never matches.
                if (languageCode != null && languageCode.equals(interest.getLanguage())) {
                    result.add(interest);
                }
            }
        }
        return result;
    }
}
