/*
 * Media asset with a URL and an asset type, deserialized by Gson and exposed to XAudio through
 * getUrl.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.core.XAudio;
import com.application.xeropan.models.enums.AssetType;

import com.google.gson.annotations.SerializedName;

public class AssetDTO extends DTO implements XAudio {

    private String url;

    @SerializedName("asset_type")
    private AssetType assetType;

    public AssetDTO() {
    }

    /**
     * Sets the id inherited from DTO directly, while the two-argument constructor below leaves it
     * at its default.
     */
    public AssetDTO(int id, String url, AssetType assetType) {
        this.id = id;
        this.url = url;
        this.assetType = assetType;
    }

    public AssetDTO(String url, AssetType assetType) {
        this.url = url;
        this.assetType = assetType;
    }

    public AssetType getAssetType() {
        return assetType;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setAssetType(AssetType assetType) {
        this.assetType = assetType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the bare URL, so logging or string concatenation shows the URL, or null when it is
     * unset.
     */
    @Override
    public String toString() {
        return url;
    }
}
