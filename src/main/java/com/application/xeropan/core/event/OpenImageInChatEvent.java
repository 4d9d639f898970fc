/*
 * Event carrying one URL string, stored as passed and returned by getUrl.
 */
package com.application.xeropan.core.event;

public class OpenImageInChatEvent extends Event {

    private String url;

    public OpenImageInChatEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
