package com.application.xeropan.presentation;

/**
 * Ordinals are the server's notification group types (0-9); group type 4 has no message.
 */
public enum CeoMessageType {
    SIMPLE_MESSAGE,
    RATE_MESSAGE,
    STORE_MESSAGE,
    OLD_INVITE_MESSAGE,
    UNUSED,
    INVITE_MESSAGE,
    UPDATE_VERSION,
    MANUAL_SALES_MESSAGE,
    NAVIGATE_OUT_APP,
    CLASSROOM_JOIN
}
