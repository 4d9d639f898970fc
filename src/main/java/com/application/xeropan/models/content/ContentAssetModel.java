/*
 * Content asset that combines an id from ContentModel with a media URL, start and end times, an
 * asset type and a YouTube video id, and exposes the URL through XAudio. It is filled either by
 * Gson from snake_case JSON keys or from one of two DTOs.
 */
package com.application.xeropan.models.content;

import com.application.xeropan.core.XAudio;
import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.models.enums.AssetType;
import com.application.xeropan.models.tests.TestAssetDTO;

import com.google.gson.annotations.SerializedName;

public class ContentAssetModel extends ContentModel implements XAudio {

    String url;

    @SerializedName("start_time")
    int startTime;

    @SerializedName("end_time")
    int endTime;

    @SerializedName("asset_type")
    AssetType assetType;

    @SerializedName("youtube_video_id")
    String youtubeVideoId;

    public ContentAssetModel() {
    }

    /**
     * Copies only the id and url, so start and end time stay 0 and the asset type and YouTube id
     * stay null.
     */
    public ContentAssetModel(AssetDTO assetDTO){
        setId(assetDTO.getId());
        setUrl(assetDTO.getUrl());
    }

    /**
     * Copies every field the test asset carries, so an asset built from a test keeps its time
     * window and video id.
     */
    public ContentAssetModel(TestAssetDTO testAssetDTO) {
        setId(testAssetDTO.getId());
        setAssetType(testAssetDTO.getAssetType());
        setUrl(testAssetDTO.getUrl());
        setStartTime(testAssetDTO.getStartTime());
        setEndTime(testAssetDTO.getEndTime());
        setYoutubeVideoId(testAssetDTO.getYoutubeVideoId());
    }

    public AssetType getAssetType() {
        return assetType;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getStartTime() {
        return startTime;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public String getYoutubeVideoId() {
        return youtubeVideoId;
    }

    public void setAssetType(AssetType assetType) {
        this.assetType = assetType;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setYoutubeVideoId(String youtubeVideoId) {
        this.youtubeVideoId = youtubeVideoId;
    }

    /**
     * Prints the URL, which is null for an instance built with the no-arg constructor whose URL
     * was never set.
     */
    @Override
    public String toString() {
        return url;
    }
}
