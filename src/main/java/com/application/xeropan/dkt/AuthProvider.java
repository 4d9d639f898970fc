package com.application.xeropan.dkt;

/**
 * How the user signed in; the value is the provider name sent to the classroom service.
 */
public enum AuthProvider {
    IDP("idp"),
    FACEBOOK("facebook"),
    GOOGLE("google"),
    APPLE("apple"),
    TRIAL("trial");

    private final String value;

    AuthProvider(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
