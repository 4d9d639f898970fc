/*
 * Event carrying one text string, stored as passed and returned by getText.
 */
package com.application.xeropan.core.event;

public class SpeakEvent extends Event {

    private String text;

    public SpeakEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
