/*
 * Holds five institute and school-year identifier strings read by Gson from snake_case keys. It
 * implements Serializable instead of extending DTO, and it has getters only, so the fields are
 * filled by deserialization alone.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DktInfo implements Serializable {
    /**
     * Each of the five fields is null if its key is missing from the JSON.
     */
    @SerializedName("institute_code")
    private String instituteCode;
    @SerializedName("institute_unique_id")
    private String instituteUniqueId;
    @SerializedName("institute_user_id")
    private String instituteUserId;
    @SerializedName("institute_user_idp_unique_id")
    private String instituteUserIdpUniqueId;
    @SerializedName("school_year_unique_id")
    private String schoolYearUniqueId;

    public String getInstituteCode() {
        return instituteCode;
    }

    public String getInstituteUniqueId() {
        return instituteUniqueId;
    }

    public String getInstituteUserId() {
        return instituteUserId;
    }

    public String getInstituteUserIdpUniqueId() {
        return instituteUserIdpUniqueId;
    }

    public String getSchoolYearUniqueId() {
        return schoolYearUniqueId;
    }
}
