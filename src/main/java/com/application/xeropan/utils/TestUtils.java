/*
 * Two static converters. The list version runs each element through the single one and builds a
 * new list.
 */
package com.application.xeropan.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Turns expected answers into the form speech recognition returns: lower case, no punctuation,
 * single spaces.
 */
public class TestUtils {

    private TestUtils() {
    }

    public static String convertPronunciationToSRCompatible(String pronunciation) {
        if (pronunciation == null) {
            return "";
        }
        // Apostrophes and hyphens are kept. \p{Punct} covers only ASCII punctuation, so the listed
        // marks are added. For example, "¿Qué tal, amigo?" becomes "qué tal amigo".
        return pronunciation.toLowerCase(Locale.ROOT)
                .replaceAll("[\\p{Punct}&&[^'-]]|[¿¡„“”…]", " ")
                .replaceAll("\\s+", " ")
                .trim();
    }

    public static List<String> convertPronunciationListToSRCompatible(List<String> pronunciations) {
        List<String> result = new ArrayList<>();
        // A null list gives an empty list, and null elements become empty strings.
        if (pronunciations != null) {
            for (String pronunciation : pronunciations) {
                result.add(convertPronunciationToSRCompatible(pronunciation));
            }
        }
        return result;
    }
}
