/*
 * Store names serialized to JSON as "google" and "amazon".
 */
package app.report;

import annotation.JsonEnumSerializedName;

public enum Store {
    @JsonEnumSerializedName("google")
    GooglePlayStore,
    @JsonEnumSerializedName("amazon")
    AmazonAppStore
}
