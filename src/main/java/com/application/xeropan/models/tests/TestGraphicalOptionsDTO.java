/*
 * Gson model of a labelled rectangle given by its start and end corner coordinates, read-only
 * after parsing.
 */
package com.application.xeropan.models.tests;

import com.application.xeropan.models.dto.DTO;
import com.google.gson.annotations.SerializedName;

/**
 * One area of a picture test: the rectangle to find and its label.
 */
public class TestGraphicalOptionsDTO extends DTO {

    /**
     * Coordinates are ints stored as sent. Their order is not checked, so start_x 40 with end_x 10
     * is kept as is.
     */
    @SerializedName("start_x")
    private int startX;

    @SerializedName("start_y")
    private int startY;

    @SerializedName("end_x")
    private int endX;

    @SerializedName("end_y")
    private int endY;

    @SerializedName("text")
    private String text;

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getEndX() {
        return endX;
    }

    public int getEndY() {
        return endY;
    }

    public String getText() {
        return text;
    }
}
