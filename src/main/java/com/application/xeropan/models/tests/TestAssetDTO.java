/*
 * Extends AssetDTO with start and end times and a YouTube video id, read from JSON. The
 * constructors either set only the video id, or pass a value and type, with an optional id, on to
 * AssetDTO. Start and end times stay zero unless JSON or a setter provides them.
 */
package com.application.xeropan.models.tests;

import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.models.enums.AssetType;

import com.google.gson.annotations.SerializedName;

public class TestAssetDTO extends AssetDTO {

    @SerializedName("end_time")
    int endTime;

    @SerializedName("start_time")
    int startTime;

    @SerializedName("youtube_video_id")
    String youtubeVideoId;

    public TestAssetDTO() {
    }

    /**
     * Calls no AssetDTO constructor with arguments, so the inherited fields keep the values left
     * by AssetDTO's no-argument constructor.
     */
    public TestAssetDTO(String youtubeVideoId) {
        this.youtubeVideoId = youtubeVideoId;
    }

    public TestAssetDTO(String value, AssetType type) {
        super(value, type);
    }

    public TestAssetDTO(int id, String value, AssetType type) {
        super(id, value, type);
    }

    public int getEndTime() {
        return endTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public String getYoutubeVideoId() {
        return youtubeVideoId;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setYoutubeVideoId(String youtubeVideoId) {
        this.youtubeVideoId = youtubeVideoId;
    }
}
