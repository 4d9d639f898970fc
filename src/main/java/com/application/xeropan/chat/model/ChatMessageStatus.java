package com.application.xeropan.chat.model;

import gc.c_2;

/**
 * Declaration order fixes ordinal() and compareTo, so reordering changes comparisons.
 */
public enum ChatMessageStatus {
    @c_2("0") UNREAD,
    @c_2("1") READ,
    @c_2("2") UNSENT;
}
