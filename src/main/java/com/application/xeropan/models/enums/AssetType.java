/*
 * Four media asset kinds, with YouTube kept separate from plain video.
 */
package com.application.xeropan.models.enums;

public enum AssetType {
    IMAGE,
    AUDIO,
    VIDEO,
    YOUTUBE
}
