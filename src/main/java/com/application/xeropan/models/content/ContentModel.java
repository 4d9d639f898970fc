package com.application.xeropan.models.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One piece of a lesson's content; the position orders texts and assets together.
 */
public class ContentModel implements Serializable {

    @SerializedName("id")
    int id;

    @SerializedName("position")
    int position;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
