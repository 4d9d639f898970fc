/*
 * Helpers that set up text spans on a TextView: a custom typeface over the first literal
 * occurrence of a substring, a clickable underlined span, or a whole text made clickable.
 * findTargetTextStartIndex locates the substring. A null result makes every caller skip the span,
 * so absent text is left plain. adjustSpanInTextView puts the result into a TextView in a form
 * that lets clickable spans receive taps.
 */
package com.application.xeropan.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.application.xeropan.interfaces.ClickableStringCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpannableUtils {

    /**
     * Asset path passed to Typeface.createFromAsset by callers that want the bold Roboto face.
     */
    public final static String BOLD_FONT_PATH = "fonts/Roboto-Bold.ttf";


    private  SpannableUtils() {
        //cannot be constructed
    }

    /**
     * LinkMovementMethod is what routes taps to ClickableSpans. The transparent highlight colour
     * removes the tinted background a pressed span would otherwise show.
     */
    public static void adjustSpanInTextView(TextView textView, Spannable spannable) {
        if (textView != null) {
            textView.setText(spannable);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
        }
    }

    /**
     * Does nothing when context is null. SPAN_EXCLUSIVE_INCLUSIVE means text inserted right after
     * the end of the range also takes the typeface.
     */
    private static void adjustTextHighlighterSpanInText(Context context, String fontName, Spannable spannable, int startIndex, int endIndex) {
        if (context != null) {
            Typeface highlightedFont = Typeface.createFromAsset(context.getAssets(), fontName);
            CustomTypefaceSpan boldSpan = new CustomTypefaceSpan("", highlightedFont);
            if (spannable != null) {
                spannable.setSpan(boldSpan,
                        startIndex,
                        endIndex,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    /**
     * Only the first occurrence of rawText gets the span, and the same Spannable is returned with
     * the span added. For "Read the terms" and rawText "terms", the span covers indices 9 to 14.
     * The span only reacts to taps once the text sits in a TextView with LinkMovementMethod, as
     * set by adjustSpanInTextView.
     */
    public static Spannable createClickableSpan(Spannable currSpannable, String rawText, ClickableStringCallback clickableStringCallback) {
        Integer startIndex = findTargetTextStartIndex(rawText, currSpannable.toString());
        if (startIndex != null) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    if (clickableStringCallback != null) {
                        clickableStringCallback.execute();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                }
            };

            currSpannable.setSpan(clickableSpan,
                    startIndex,
                    startIndex + rawText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return currSpannable;
    }

    /**
     * Unlike highlightInText, context must be non-null here, and the typeface is loaded from
     * assets even when targetText is not found.
     */
    public static Spannable createHighlightedSpan(Spannable currSpannable, String targetText, Context context, String fontName) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontName);
        CustomTypefaceSpan boldSpan = new CustomTypefaceSpan("", typeface);

        Integer startIndex = findTargetTextStartIndex(targetText, currSpannable.toString());
        if (startIndex != null) {
            currSpannable.setSpan(boldSpan,
                    startIndex,
                    startIndex + targetText.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        return currSpannable;
    }

    /**
     * Returns the index of the first match only, or null when there is none; a null result is what
     * tells every caller to skip the span.
     */
    private static Integer findTargetTextStartIndex(String targetText, String text) {
        // the target is matched literally, as callers span targetText.length() characters
        Pattern pattern = Pattern.compile(Pattern.quote(targetText));
        Matcher matcher = pattern.matcher(text);

        Integer startIndex = null;
        if (matcher.find()) {
            Log.d("MATCHER-->", "Target String Found");
            startIndex = matcher.start();
        } else {
            Log.d("MATCHER-->", "Target String Not Found");
        }
        return startIndex;
    }

    /**
     * When the target is missing, the TextView gets the plain original text and no movement method
     * is set.
     */
    public static void highlightInText(TextView targetTextView, String typefacePath, String targetText, String originalText) {
        if (targetTextView != null && targetTextView.getContext() != null) {
            Spannable spannable = new SpannableString(originalText);
            Integer startIndex = findTargetTextStartIndex(targetText, originalText);
            if (startIndex != null) {
                adjustTextHighlighterSpanInText(targetTextView.getContext(),
                        typefacePath,
                        spannable,
                        startIndex,
                        startIndex + targetText.length());
                adjustSpanInTextView(targetTextView, spannable);
            } else {
                targetTextView.setText(originalText);
            }
        }
    }

    /**
     * Makes the whole rawText one underlined clickable span. A null rawText leaves the TextView
     * untouched; otherwise textView must be non-null.
     */
    public static void setClickableText(TextView textView, String rawText, ClickableStringCallback clickableStringCallback) {
        if (rawText != null) {
            Spannable spannable = new SpannableString(rawText);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (clickableStringCallback != null) {
                        clickableStringCallback.execute();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                }
            };
            spannable.setSpan(clickableSpan,
                    0,
                    spannable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannable);
        }
    }
}
