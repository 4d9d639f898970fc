package com.application.xeropan.models;

/**
 * Shows the part of a dialog message that equals the highlighted text in the given font.
 */
public class TextHighlighterSpanDelegate {

    private String highlightedText;
    private String fontPath;

    public TextHighlighterSpanDelegate(String highlightedText, String fontPath) {
        this.highlightedText = highlightedText;
        this.fontPath = fontPath;
    }

    public String getHighlightedText() {
        return highlightedText;
    }

    public String getFontPath() {
        return fontPath;
    }
}
