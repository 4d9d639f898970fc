/*
 * Adds a title, an HTML body and a short description, read by Gson from the JSON keys shown, to
 * the inherited id and position; this class has no setters.
 */
package com.application.xeropan.models.content;

import com.google.gson.annotations.SerializedName;

/**
 * A text content of a lesson (HTML).
 */
public class ContentTextModel extends ContentModel {

    @SerializedName("title")
    String title;

    @SerializedName("text")
    String text;

    @SerializedName("short_description")
    String shortDescription;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getShortDescription() {
        return shortDescription;
    }
}
