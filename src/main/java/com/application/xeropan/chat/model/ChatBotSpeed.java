package com.application.xeropan.chat.model;

/**
 * Speech speeds of the chat bot, in the order of the speed dialog's rows (the row index is the
 * ordinal). The speak rate gives a TTS rate of (speakRate + 25) / 100.
 */
public enum ChatBotSpeed {
    SLOW(50),
    MID(75),
    QUICK(100),
    VERY_QUICK(125);

    private final int speakRate;

    ChatBotSpeed(int speakRate) {
        this.speakRate = speakRate;
    }

    public int getSpeakRate() {
        return speakRate;
    }

    /**
     * Beginners hear the bot slowly, advanced learners quickly; the content language does not
     * change the speed.
     */
    public static ChatBotSpeed valueForLevel(int level, String contentLanguageId) {
        if (level <= 1) {
            return SLOW;
        } else if (level <= 3) {
            return MID;
        }
        return QUICK;
    }
}
