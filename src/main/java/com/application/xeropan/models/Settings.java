package com.application.xeropan.models;

/**
 * The font size settings of the web contents.
 */
public class Settings {
    public static final int FONT_SIZE_SMALL = 0;
    public static final int FONT_SIZE_NORMAL = 1;
    public static final int FONT_SIZE_BIG = 2;
}
