/*
 * Named boolean option whose equality and hash depend on the name alone.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

/**
 * One named user option; two options are equal when their names are.
 */
public class OptionDTO {

    @SerializedName("name")
    private String name;

    @SerializedName("value")
    private boolean value;

    public OptionDTO(String name) {
        this.name = name;
    }

    public boolean getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        // Null-safe name comparison in which two null names are equal. The value is ignored, so
        // options that differ only in value count as one in sets.
        return o instanceof OptionDTO && (name == null ? ((OptionDTO) o).name == null : name.equals(((OptionDTO) o).name));
    }

    @Override
    public int hashCode() {
        // Matches equals: it hashes only the name, with 0 for null.
        return name == null ? 0 : name.hashCode();
    }
}
