/*
 * Compares a learner's answer with an expected string while tolerating one mistake, and offers
 * small text checks, emoji rendering and full-name splitting. Every comparison overload ends in
 * the three-argument getDiffsBetweenStrings, and isAcceptable accepts when its count is below two.
 */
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

    public static boolean isAcceptable(String value1, String value2) {
        int diffs = getDiffsBetweenStrings(value1, value2);
        return diffs < 2;
    }

    /**
     * With zenMode, anything but a case-insensitive exact match scores two and is rejected.
     */
    public static boolean isAcceptable(String value1, String value2, boolean zenMode) {
        int diffs = getDiffsBetweenStrings(value1, value2, zenMode);
        return diffs < 2;
    }

    public static int getDiffsBetweenStrings(String value1, String value2) {
        return getDiffsBetweenStrings(value1, value2, false);
    }

    public static int getDiffsBetweenStrings(String value1, String value2, boolean zenMode) {
        // Drops ASCII punctuation, collapses whitespace, trims and lowercases, so "Hello!" and
        // "hello" both become "hello" and the loop below finds zero differences even though the
        // raw shortcut fails.
        String normalized1 = value1.replaceAll("\\p{Punct}", "").replaceAll("\\s+", " ").trim().toLowerCase();
        String normalized2 = value2.replaceAll("\\p{Punct}", "").replaceAll("\\s+", " ").trim().toLowerCase();
        int index1 = 0;
        int index2 = 0;
        int diffs = 0;

        int length1 = normalized1.length();
        int length2 = normalized2.length();

        // Uses the raw values, not the normalized ones, so punctuation still matters for this shortcut.
        if (value1.trim().equalsIgnoreCase(value2.trim())) {
            return 0;
        }

        if (zenMode) {
            return 2;
        }

        // The loop can absorb only one extra character, so larger length gaps fail at once.
        if (Math.abs(length1 - length2) >= 2) { // too many diffs
            return 2;
        }

        while (index1 < length1 && index2 < length2 && diffs < 2) {
            // Equal lengths compare position by position: "house" vs "horse" gives one difference.
            if (length1 == length2) {
                if (normalized1.charAt(index1) != normalized2.charAt(index2)) {
                    diffs++;
                }
                index2++;
                index1++;
            } else {
                if (normalized1.charAt(index1) != normalized2.charAt(index2)) {
                    // With unequal lengths, skips one character in the longer string when that
                    // makes the next characters line up.
                    if (length2 > length1 && index2 < normalized2.length() - 1 && normalized2.charAt(index2 + 1) == normalized1.charAt(index1)) {
                        // extra character in the second string
                        diffs++;
                        // Example: "cat" vs "cart" mismatches at 't' against 'r'; the character
                        // after 'r' is 't', so one difference is counted and only the second index
                        // advances, ending with a count of one.
                        index2++;
                        continue;
                    } else if (length1 > length2 && index1 < normalized1.length() - 1 && normalized1.charAt(index1 + 1) == normalized2.charAt(index2)) {
                        // extra character in the first string
                        diffs++;
                        index1++;
                        continue;
                    } else {
                        // A plain mismatch advances only the first index, realigning it against
                        // the same position of the second string.
                        diffs++;
                    }
                } else {
                    index2++;
                }
                index1++;
            }
        }

        // Characters left unread each add one, e.g. "cat" vs "cats" ends with 's' left over for a
        // count of one; the total can exceed two.
        if (diffs < 2) {
            diffs += length2 - index2;
            diffs += length1 - index1;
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
     * Valid means non-blank and at most MAX_NAME_LENGTH characters, counted before trimming.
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

    /**
     * Converts alias shortcodes to Unicode emoji and lets EmojiCompat process them; if that
     * throws, as when EmojiCompat is not initialized, falls back to the parsed text, then to the
     * input unchanged.
     */
    public static CharSequence parseEmoji(CharSequence charSequence) {
        CharSequence emojiCharSequence;
        try {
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

    public static NameRequest getNameRequestFromString(String fullName) {
        // The last whitespace-separated token is the last name and earlier ones are rejoined with
        // single spaces as the first name: "Mary Ann Smith" gives "Smith" and "Mary Ann"; a single
        // word gives an empty first name.
        List<String> splitNameList = Arrays.asList(fullName.split("\\s+"));
        String lastName = splitNameList.get(splitNameList.size() - 1);
        StringBuilder firstNameBuilder = new StringBuilder();
        for (int index = 0; index < splitNameList.size() - 1; index++) {
            firstNameBuilder.append(splitNameList.get(index));
            firstNameBuilder.append(" ");
        }
        String firstName = firstNameBuilder.toString();
        if (firstName.length() > 1) {
            firstName = firstName.substring(0, firstName.length() - 1);
        }
        return new NameRequest(lastName, firstName);
    }
}
