/*
 * Event carrying one CTA value, CONTINUE, RETRY or FINISH; a null argument is stored unchanged.
 */
package com.application.xeropan.core.event;

public class ChatBotCTAEvent extends Event {

    public enum CTA {
        CONTINUE, RETRY, FINISH
    }

    private CTA cta;

    public ChatBotCTAEvent(CTA cta) {
        this.cta = cta;
    }

    public CTA getCta() {
        return cta;
    }
}
