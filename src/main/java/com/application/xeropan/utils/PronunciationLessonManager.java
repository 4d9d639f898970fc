package com.application.xeropan.utils;

/**
 * Told the outcome of a pronunciation attempt on a word card.
 */
public interface PronunciationLessonManager {

    void onResult(boolean isCorrect, String text);
}
