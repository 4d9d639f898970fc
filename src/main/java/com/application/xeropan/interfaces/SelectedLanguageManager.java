/*
 * Receives a chosen SelectableLanguageModel through separate methods for the app language and the
 * learned language.
 */
package com.application.xeropan.interfaces;

import com.application.xeropan.models.SelectableLanguageModel;

public interface SelectedLanguageManager {
    void onAppLanguageSelected(SelectableLanguageModel selectedLanguage);

    void onLearnedLanguageSelected(SelectableLanguageModel selectedLanguage);
}
