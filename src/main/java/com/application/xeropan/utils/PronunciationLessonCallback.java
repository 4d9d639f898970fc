/*
 * Two callbacks, each given a pronunciation string: partials and result.
 */
package com.application.xeropan.utils;

public interface PronunciationLessonCallback {
    void onExpressionPartials(String pronunciation);

    void onExpressionResult(String pronunciation);
}
