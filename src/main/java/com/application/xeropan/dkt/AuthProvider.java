package com.application.xeropan.dkt;

public enum AuthProvider {
    IDP,
    FACEBOOK,
    GOOGLE,
    APPLE,
    TRIAL
}
