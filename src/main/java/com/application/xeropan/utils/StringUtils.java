package com.application.xeropan.utils;

import android.text.TextUtils;
import android.util.Patterns;

import androidx.emoji2.text.EmojiCompat;

import com.application.xeropan.classroom.model.NameRequest;

import java.util.Arrays;
import java.util.List;

import com.vdurmont.emoji.EmojiParser;

public class StringUtils {

    private static final int MAX_NAME_LENGTH = 50;
    private static final int MIN_LENGTH_TO_ACCEPT_MISTYPE = 5;

    /**
     * Accepts at most one difference after normalization; the result from getDiffsBetweenStrings
     * only needs to be below 2.
     */
    public static boolean isAcceptable(String value1, String value2) {
        int diffs = getDiffsBetweenStrings(value1, value2);
        return diffs < 2;
    }

    public static boolean isAcceptable(String value1, String value2, boolean zenMode) {
        int diffs = getDiffsBetweenStrings(value1, value2, zenMode);
        return diffs < 2;
    }

    public static int getDiffsBetweenStrings(String value1, String value2) {
        return getDiffsBetweenStrings(value1, value2, false);
    }

    /**
     * Returns 0 for a match and 2 or more for "too different". It is a cheap one-edit check, not a
     * full edit distance. Example: "hello" vs "helo" skips the extra 'l' in the first string, so
     * the result is 1.
     */
    public static int getDiffsBetweenStrings(String value1, String value2, boolean zenMode) {
        // Strips punctuation, collapses whitespace runs and lowercases, so "Hi, there" and "hi
        // there" compare equal in the loop below.
        String temp1 = value1.replaceAll("\\p{Punct}", "").replaceAll("\\s+", " ").trim().toLowerCase();
        String temp2 = value2.replaceAll("\\p{Punct}", "").replaceAll("\\s+", " ").trim().toLowerCase();
        int temp1Counter = 0;
        int temp2Counter = 0;
        int diffs = 0;

        int temp1Length = temp1.length();
        int temp2Length = temp2.length();

        // Uses the raw values, not temp1/temp2, so punctuation still matters for this shortcut.
        if (value1.trim().equalsIgnoreCase(value2.trim())) {
            return 0;
        }

        // Zen mode accepts only the exact match above.
        if (zenMode) {
            return 2;
        }

        // A length gap of two or more can never be within one edit.
        if (Math.abs(temp1Length - temp2Length) >= 2) { // too many diffs
            return 2;
        }

        while (temp1Counter < temp1Length && temp2Counter < temp2Length && diffs < 2) {
            // With equal lengths, only substitutions are counted, position by position.
            if (temp1Length == temp2Length) {
                if (temp1.charAt(temp1Counter) != temp2.charAt(temp2Counter)) {
                    diffs++;
                }
                temp2Counter++;
                temp1Counter++;
            } else {
                if (temp1.charAt(temp1Counter) != temp2.charAt(temp2Counter)) {
                    // With unequal lengths, skips one character in the longer string when that
                    // makes the next characters line up.
                    if (temp2Length > temp1Length && temp2Counter < temp2.length() - 1 && temp2.charAt(temp2Counter + 1) == temp1.charAt(temp1Counter)) {
                        // extra character in the second string
                        diffs++;
                        temp2Counter++;
                        continue;
                    } else if (temp1Length > temp2Length && temp1Counter < temp1.length() - 1 && temp1.charAt(temp1Counter + 1) == temp2.charAt(temp2Counter)) {
                        // extra character in the first string
                        diffs++;
                        temp1Counter++;
                        continue;
                    } else {
                        diffs++;
                    }
                } else {
                    temp2Counter++;
                }
                temp1Counter++;
            }
        }

        // Counts each unmatched trailing character as a difference.
        if (diffs < 2) {
            diffs += temp2Length - temp2Counter;
            diffs += temp1Length - temp1Counter;
        }

        return diffs;
    }

    public static boolean isBlankString(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isEmail(String target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Length is checked on the untrimmed name, so surrounding spaces count toward the 50-character
     * limit.
     */
    public static boolean isNameValid(String name) {
        if (isBlankString(name)) {
            return false;
        } else if (name.length() > MAX_NAME_LENGTH) {
            return false;
        } else {
            return true;
        }
    }

    public static CharSequence parseEmoji(CharSequence charSequence) {
        CharSequence emojiCharSequence;
        try {
            // Falls back to formatting only, then to the plain string, if emoji processing or
            // formatting throws; EmojiCompat.get throws before initialization.
            emojiCharSequence = EmojiCompat.get().process(EmojiParser.parseToUnicode(charSequence.toString()));
        } catch (Exception exception) {
            try {
                emojiCharSequence = EmojiParser.parseToUnicode(charSequence.toString());
            } catch (Exception e) {
                emojiCharSequence = charSequence.toString();
            }
        }
        return emojiCharSequence;
    }

    /**
     * The last whitespace-separated token becomes the last name and the rest, joined by single
     * spaces, the first name. For example, "a b c" gives last "c" and first "a b". A single token
     * gives an empty first name.
     */
    public static NameRequest getNameRequestFromString(String fullName) {
        List<String> splitNameList = Arrays.asList(fullName.split("\\s+"));
        String lastName = splitNameList.get(splitNameList.size() - 1);
        StringBuilder firstNameBuilder = new StringBuilder();
        for (int index = 0; index < splitNameList.size() - 1; index++) {
            firstNameBuilder.append(splitNameList.get(index));
            firstNameBuilder.append(" ");
        }
        String firstName = firstNameBuilder.toString();
        // Drops the trailing separator; a one-character result is kept as is.
        if (firstName.length() > 1) {
            firstName = firstName.substring(0, firstName.length() - 1);
        }
        // The last name is passed as the first argument.
        return new NameRequest(lastName, firstName);
    }
}
