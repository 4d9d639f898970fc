package com.application.xeropan.models;

import com.application.xeropan.interfaces.ClickableStringCallback;

/**
 * Makes the part of a dialog message that equals the key clickable.
 */
public class ClickableTextDelegate {

    private String clickableTextKey;
    private ClickableStringCallback callback;

    public ClickableTextDelegate(String clickableTextKey, ClickableStringCallback callback) {
        this.clickableTextKey = clickableTextKey;
        this.callback = callback;
    }

    public String getClickableTextKey() {
        return clickableTextKey;
    }

    public ClickableStringCallback getCallback() {
        return callback;
    }
}
