package com.application.xeropan.models.dto;

import gc.JsonKey;

/**
 * Stays false when "is_european_country" is never filled.
 */
public class CountryCheckDTO extends DTO {
    @JsonKey("is_european_country")
    protected boolean isEuropeanCountry;

    public boolean isEuropeanCountry() {
        return isEuropeanCountry;
    }
}
