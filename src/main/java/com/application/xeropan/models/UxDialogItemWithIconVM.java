package com.application.xeropan.models;

/**
 * A UX dialog row of an icon and a text.
 */
public class UxDialogItemWithIconVM extends DialogItemVM {

    private String text;
    private int iconRes;

    public UxDialogItemWithIconVM(DialogItemType type, String text, int iconRes) {
        super(type);
        this.text = text;
        this.iconRes = iconRes;
    }

    public String getText() {
        return text;
    }

    public int getIconRes() {
        return iconRes;
    }
}
