package com.application.xeropan.classroom.net;

/**
 * The unseen-message count of one classroom chat room: {"total": n}.
 */
public class UnseenMessagesWrapper {

    private int total;

    public int getTotal() {
        return total;
    }
}
