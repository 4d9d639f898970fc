/*
 * Pairs a SelectableLanguageRes with an optional CollectedStarsModel and a Mode. The Mode records
 * whether the language is being chosen as the learned language or as the app language. Mode
 * defaults to LEARNED_LANGUAGE, only the Mode constructor changes it, and there is no setter, so
 * it is fixed at construction.
 */
package com.application.xeropan.models;

public class SelectableLanguageModel {

    public enum Mode {
        LEARNED_LANGUAGE, APP_LANGUAGE
    }

    private SelectableLanguageRes languageRes;
    private CollectedStarsModel collectedStarsModel;
    private Mode mode;

    public SelectableLanguageModel(SelectableLanguageRes languageRes) {
        this.mode = Mode.LEARNED_LANGUAGE;
        this.languageRes = languageRes;
    }

    public SelectableLanguageModel(SelectableLanguageRes languageRes, Mode mode) {
        // The default assignment is immediately overwritten. If null is passed as mode, mode ends
        // up null rather than LEARNED_LANGUAGE.
        this.mode = Mode.LEARNED_LANGUAGE;
        this.mode = mode;
        this.languageRes = languageRes;
    }

    /**
     * collectedStarsModel stays null in the other two constructors unless setCollectedStarsModel
     * is called.
     */
    public SelectableLanguageModel(SelectableLanguageRes languageRes, CollectedStarsModel collectedStarsModel) {
        this.mode = Mode.LEARNED_LANGUAGE;
        this.languageRes = languageRes;
        this.collectedStarsModel = collectedStarsModel;
    }

    public CollectedStarsModel getCollectedStarsModel() {
        return collectedStarsModel;
    }

    public SelectableLanguageRes getLanguageRes() {
        return languageRes;
    }

    public Mode getMode() {
        return mode;
    }

    public void setCollectedStarsModel(CollectedStarsModel collectedStarsModel) {
        this.collectedStarsModel = collectedStarsModel;
    }

    public void setLanguageRes(SelectableLanguageRes languageRes) {
        this.languageRes = languageRes;
    }

}
