package app.report;

import json.annotations.JsonEnumSerializedName;

/**
 * Serialized as "google" and "amazon", not as constant names. Renaming the annotations changes the
 * stored and sent JSON.
 */
public enum Store {
    @JsonEnumSerializedName("google")
    GooglePlayStore,
    @JsonEnumSerializedName("amazon")
    AmazonAppStore
}
