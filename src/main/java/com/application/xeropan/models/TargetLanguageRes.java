/*
 * Catalogs the languages a learner can study, each tied to the app languages offered with it and
 * to flags that gate it by user group, activity and special characters. Lookups map a
 * SelectableLanguageRes or a language code to a constant: findByLanguage falls back to English,
 * while the code lookup returns null. getAvailableAppLanguagesByLearnedLanguage builds a sorted
 * copy of a constant's app-language list with the learner's mother language first.
 * getAvailableLanguages joins the learnable languages into one localized string.
 */
package com.application.xeropan.models;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum TargetLanguageRes {

    /**
     * Boolean columns follow the constructor order: availableToLearn, isActive, B2C, Dkt, public
     * administration, special characters. This constant offers only Hungarian as app language and,
     * of the three user groups, is flagged only for public administration users.
     */
    ENGLISH_PA_TARGET_LANGUAGE(SelectableLanguageRes.ENGLISH_PA, Collections.singletonList(SelectableLanguageRes.HUNGARIAN), true, true, false, false, true, false),

    /**
     * The English list includes ENGLISH itself, so English can be learned through an English
     * interface. Besides ENGLISH_PA, this is the only constant with hasSpecialCharacters false,
     * and it is also the fallback of findByLanguage.
     */
    ENGLISH_TARGET_LANGUAGE(SelectableLanguageRes.ENGLISH, Arrays.asList(SelectableLanguageRes.ENGLISH,
            SelectableLanguageRes.FRENCH, SelectableLanguageRes.GERMAN, SelectableLanguageRes.ITALIAN,
            SelectableLanguageRes.HUNGARIAN, SelectableLanguageRes.SPANISH, SelectableLanguageRes.POLISH,
            SelectableLanguageRes.TURKISH, SelectableLanguageRes.RUSSIAN, SelectableLanguageRes.PORTUGUESE,
            SelectableLanguageRes.INDONESIAN, SelectableLanguageRes.KOREAN, SelectableLanguageRes.JAPAN,
            SelectableLanguageRes.HINDI, SelectableLanguageRes.VIETNAM, SelectableLanguageRes.ARABIC, SelectableLanguageRes.ROMANIAN), true, true, true, true, true, false),

    GERMAN_TARGET_LANGUAGE(SelectableLanguageRes.GERMAN, Arrays.asList(
            SelectableLanguageRes.FRENCH,
            SelectableLanguageRes.ITALIAN, SelectableLanguageRes.ENGLISH, SelectableLanguageRes.HUNGARIAN,
            SelectableLanguageRes.SPANISH, SelectableLanguageRes.POLISH, SelectableLanguageRes.TURKISH,
            SelectableLanguageRes.RUSSIAN, SelectableLanguageRes.PORTUGUESE), true, true, true, true, true, true),

    /**
     * French and Spanish share the same app-language list and flags, and both have Dkt
     * availability off.
     */
    FRENCH_TARGET_LANGUAGE(SelectableLanguageRes.FRENCH, Arrays.asList(SelectableLanguageRes.ENGLISH, SelectableLanguageRes.HUNGARIAN), true, true, true, false, true, true),
    SPANISH_TARGET_LANGUAGE(SelectableLanguageRes.SPANISH, Arrays.asList(SelectableLanguageRes.ENGLISH, SelectableLanguageRes.HUNGARIAN), true, true, true, false, true, true);

    private final SelectableLanguageRes targetLanguageRes;
    /**
     * Built with Arrays.asList or Collections.singletonList, so the list cannot grow or shrink,
     * and the getter hands out this same shared instance.
     */
    private final List<SelectableLanguageRes> availableAppLanguageResList;
    private final boolean availableToLearn;
    private final boolean isActive;
    private final boolean availableForB2CUsers;
    private final boolean availableForDktUsers;
    private final boolean availableForPublicAdministrationUsers;
    private final boolean hasSpecialCharacters;

    TargetLanguageRes(SelectableLanguageRes targetLanguageRes, List<SelectableLanguageRes> availableAppLanguageResList, boolean availableToLearn, boolean isActive, boolean availableForB2CUsers, boolean availableForDktUsers, boolean availableForPublicAdministrationUsers, boolean hasSpecialCharacters) {
        this.targetLanguageRes = targetLanguageRes;
        this.availableAppLanguageResList = availableAppLanguageResList;
        this.availableToLearn = availableToLearn;
        this.isActive = isActive;
        this.availableForB2CUsers = availableForB2CUsers;
        this.availableForDktUsers = availableForDktUsers;
        this.availableForPublicAdministrationUsers = availableForPublicAdministrationUsers;
        this.hasSpecialCharacters = hasSpecialCharacters;
    }

    /**
     * Scans constants in declaration order and returns the first whose language is the argument;
     * enum equality is identity. An unmatched or null argument yields ENGLISH_TARGET_LANGUAGE
     * instead of null, so callers never get null.
     */
    public static TargetLanguageRes findByLanguage(SelectableLanguageRes selectableLanguageRes) {
        for (TargetLanguageRes type : TargetLanguageRes.values()) {
            if (type.getTargetLanguageRes().equals(selectableLanguageRes)) {
                return type;
            }
        }

        return ENGLISH_TARGET_LANGUAGE;
    }

    /**
     * Returns the app languages offered for a learned language, sorted by their localized titles,
     * with the mother language (looked up from MLLanguageCode) moved to the front. An unknown
     * learned language falls through findByLanguage to the English list.
     */
    public static List<SelectableLanguageRes> getAvailableAppLanguagesByLearnedLanguage(SelectableLanguageRes selectedLearnedLanguage, String MLLanguageCode, Context context) {
        SelectableLanguageRes motherLanguage = SelectableLanguageRes.findByIdentifier(MLLanguageCode);

        TargetLanguageRes targetLanguageRes = TargetLanguageRes.findByLanguage(selectedLearnedLanguage);
        // Copies the list because the constant's own list is fixed-size and shared: removing from
        // it would throw, and sorting it would reorder it for every later caller.
        List<SelectableLanguageRes> availableAppLanguageRes = new ArrayList<>(targetLanguageRes.getAvailableAppLanguageResList());
        try {
            // Orders by the string each language's title resource resolves to in the given
            // context, ignoring case, so the order follows the current locale.
            Collections.sort(availableAppLanguageRes,
                    (languageRes, t1) -> context.getString(languageRes.getLanguageTitleRes())
                            .compareToIgnoreCase(context.getString(t1.getLanguageTitleRes())));
            // Example: if the sorted list is [A, B, H, P] and the mother language is H, the index
            // is 2, so H is removed and reinserted at 0, giving [H, A, B, P]. Index 0 needs no
            // move, and -1 (not offered, or unknown code) leaves the sort unchanged.
            int index = availableAppLanguageRes.indexOf(motherLanguage);
            if ((index > 0)
                    && (motherLanguage != null)){
                availableAppLanguageRes.remove(index);
                availableAppLanguageRes.add(0, motherLanguage);
            }
            return availableAppLanguageRes;
        } catch(Exception e){
            return targetLanguageRes.getAvailableAppLanguageResList();
        }
    }

    /**
     * Joins the lower-cased translated titles of every constant with availableToLearn set,
     * separated by ", ". Example: English and German give "english, german, ", and cutting the
     * last two characters leaves "english, german". If no constant is learnable, the builder stays
     * empty and "" is returned.
     */
    public static String getAvailableLanguages(Resources resources) {
        StringBuilder availableLanguages = new StringBuilder();
        for (TargetLanguageRes type : TargetLanguageRes.values()) {
            if (type.isAvailableToLearn()) {
                availableLanguages.append(resources.getString(type.getTargetLanguageRes().getLanguageTranslatedTitleRes()).toLowerCase());
                availableLanguages.append(", ");
            }
        }
        if (availableLanguages.length() > 0)
            return availableLanguages.substring(0, availableLanguages.length() - 2);
        else
            return "";
    }

    /**
     * Matches on the language code of each constant's language and returns the first match in
     * declaration order. Unlike findByLanguage, an unknown code returns null, so callers must
     * check the result.
     */
    public static TargetLanguageRes getTargetLanguageByLanguageCode(String languageCode) {
        for (TargetLanguageRes type : TargetLanguageRes.values()) {
            if (type.targetLanguageRes.getLanguageCode().equals(languageCode)) {
                return type;
            }
        }
        return null;
    }

    /**
     * True only when the mother language code equals the code of one of the target's app
     * languages. targetLanguage must be non-null, and an empty list gives false.
     */
    public static boolean isAvailableToLearnWithActualMotherLanguage(String motherLanguageCode, TargetLanguageRes targetLanguage) {
        List<SelectableLanguageRes> availableAppLanguages = targetLanguage.getAvailableAppLanguageResList();
        for (SelectableLanguageRes languageRes : availableAppLanguages) {
            if (languageRes.getLanguageCode().equals(motherLanguageCode)) {
                return true;
            }
        }
        return false;
    }

    public List<SelectableLanguageRes> getAvailableAppLanguageResList() {
        return availableAppLanguageResList;
    }

    public SelectableLanguageRes getTargetLanguageRes() {
        return targetLanguageRes;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isAvailableForB2CUsers() {
        return availableForB2CUsers;
    }

    public boolean isAvailableForDktUsers() {
        return availableForDktUsers;
    }

    public boolean isAvailableForPublicAdministrationUsers() {
        return availableForPublicAdministrationUsers;
    }

    public boolean isAvailableToLearn() {
        return availableToLearn;
    }

    public boolean isHasSpecialCharacters() {
        return hasSpecialCharacters;
    }
}
