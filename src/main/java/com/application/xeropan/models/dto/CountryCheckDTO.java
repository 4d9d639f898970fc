/*
 * Holds a single flag that Gson reads from the is_european_country key; the flag defaults to false
 * if the key is absent.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class CountryCheckDTO extends DTO {
    @SerializedName("is_european_country")
    protected boolean isEuropeanCountry;

    public boolean isEuropeanCountry() {
        return isEuropeanCountry;
    }
}
