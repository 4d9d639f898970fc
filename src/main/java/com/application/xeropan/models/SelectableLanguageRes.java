/*
 * Lists the languages offered for selection. Each constant carries a language code, a flag
 * drawable, a title string resource, a translated-title string resource and a locale tag returned
 * by getSrLanguageCode. The static helpers take a language code, resolve it with findByIdentifier,
 * and read one attribute from the result. Because findByIdentifier falls back to ENGLISH for any
 * unmatched code, the icon and title helpers always resolve to a real constant.
 */
package com.application.xeropan.models;

import android.content.Context;

import com.application.xeropan.R;

public enum SelectableLanguageRes {
    /**
     * Shares its flag, title resource and "en-US" tag with ENGLISH, but has its own code "enpam"
     * and its own translated title. findByIdentifier only returns it for exactly "enpam".
     */
    ENGLISH_PA("enpam", R.drawable.ux_login_flag_en, R.string.gameHudItem_LANG_EN, R.string.selectable_language_enpam, "en-US"),
    ENGLISH("en", R.drawable.ux_login_flag_en, R.string.gameHudItem_LANG_EN, R.string.selectable_language_en, "en-US"),
    GERMAN("de", R.drawable.ux_login_flag_de, R.string.gameHudItem_LANG_DE, R.string.selectable_language_de, "de-DE"),
    /**
     * Of all constants, only GERMAN, SPANISH and FRENCH carry a locale tag other than "en-US";
     * every other constant uses "en-US".
     */
    SPANISH("es", R.drawable.ux_login_flag_es, R.string.gameHudItem_LANG_ES, R.string.selectable_language_es, "es"),
    FRENCH("fr", R.drawable.ux_login_flag_fr, R.string.gameHudItem_LANG_FR, R.string.selectable_language_fr, "fr"),
    HINDI("hi", R.drawable.ux_login_flag_hi, R.string.gameHudItem_LANG_HI, R.string.selectable_language_hi, "en-US"),
    HUNGARIAN("hu", R.drawable.ux_login_flag_hu, R.string.gameHudItem_LANG_HU, R.string.selectable_language_hu, "en-US"),
    JAPAN("ja", R.drawable.ux_login_flag_ja, R.string.gameHudItem_LANG_JA, R.string.selectable_language_ja, "en-US"),
    KOREAN("ko", R.drawable.ux_login_flag_ko, R.string.gameHudItem_LANG_KO, R.string.selectable_language_ko, "en-US"),
    PORTUGUESE("pt", R.drawable.ux_login_flag_pt, R.string.gameHudItem_LANG_PT, R.string.selectable_language_pt, "en-US"),
    ITALIAN("it", R.drawable.ux_login_flag_it, R.string.gameHudItem_LANG_IT, R.string.selectable_language_it, "en-US"),
    /**
     * The flag and title resource names use "tk", while the code and translated title use "tr";
     * lookups must pass "tr".
     */
    TURKISH("tr", R.drawable.ux_login_flag_tk, R.string.gameHudItem_LANG_TK, R.string.selectable_language_tr, "en-US"),
    RUSSIAN("ru", R.drawable.ux_login_flag_ru, R.string.gameHudItem_LANG_RU, R.string.selectable_language_ru, "en-US"),
    ARABIC("ar", R.drawable.ux_login_flag_ar, R.string.gameHudItem_LANG_AR, R.string.selectable_language_ar, "en-US"),
    INDONESIAN("id", R.drawable.ux_login_flag_id, R.string.gameHudItem_LANG_ID, R.string.selectable_language_id, "en-US"),
    VIETNAM("vi", R.drawable.ux_login_flag_vi, R.string.gameHudItem_LANG_VI, R.string.selectable_language_vi, "en-US"),
    POLISH("pl", R.drawable.ux_login_flag_pl, R.string.gameHudItem_LANG_PL, R.string.selectable_language_pl, "en-US"),
    ROMANIAN("ro", R.drawable.ux_login_flag_ro, R.string.gameHudItem_LANG_RO, R.string.selectable_language_ro, "en-US");



    private final String languageCode;
    private final int languageIconRes;
    private final int languageTitleRes;
    private final int languageTranslatedTitleRes;
    private final String srLanguageCode;

    SelectableLanguageRes(String languageCode, int languageIconRes, int languageTitleRes, int languageTranslatedTitleRes, String srLanguageCode) {
        this.languageCode = languageCode;
        this.languageIconRes = languageIconRes;
        this.languageTitleRes = languageTitleRes;
        this.languageTranslatedTitleRes = languageTranslatedTitleRes;
        this.srLanguageCode = srLanguageCode;
    }

    /**
     * Returns the first constant, in declaration order, whose code equals the input. It first
     * rewrites "in", the older ISO 639 code that Java's Locale can report for Indonesian, to "id".
     * For example, "in" becomes "id" and returns INDONESIAN, while "xx" or "EN" falls through to
     * ENGLISH because the match is case-sensitive. languageCode must not be null, since the first
     * equals call is made on it.
     */
    public static SelectableLanguageRes findByIdentifier(String languageCode) {
        if (languageCode.equals("in")) {
            languageCode = INDONESIAN.languageCode;
        }
        for(SelectableLanguageRes lng : values()){
            if(lng.languageCode.equals(languageCode)){
                return lng;
            }
        }
        // The fallback is ENGLISH, not ENGLISH_PA, even though ENGLISH_PA is declared first.
        return ENGLISH;
    }

    /**
     * Because of the fallback, an unknown code yields the English flag instead of failing.
     */
    public static int findIconResById(String code){
        SelectableLanguageRes lng = findByIdentifier(code);
        return lng.getLanguageIconRes();
    }

    /**
     * Returns "" when context is null; otherwise it loads the translated title of the matched or
     * fallback language from the resources.
     */
    public static String findTranslatedTitleById(String code, Context context){
        SelectableLanguageRes lng = findByIdentifier(code);
        if (context != null) {
            return context.getResources().getString(lng.getLanguageTranslatedTitleRes());
        }
        return "";
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public int getLanguageIconRes() {
        return languageIconRes;
    }

    public int getLanguageTitleRes() {
        return languageTitleRes;
    }

    public int getLanguageTranslatedTitleRes() {
        return languageTranslatedTitleRes;
    }

    public String getSrLanguageCode() {
        return srLanguageCode;
    }
}
