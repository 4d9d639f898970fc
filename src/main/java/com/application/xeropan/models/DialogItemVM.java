package com.application.xeropan.models;

/**
 * One item of a UX dialog's item list; the type selects the view that shows it.
 */
public class DialogItemVM {

    public enum DialogItemType {
        ITEM_PRO,
        ITEM_WITH_CHECK_BOX,
        ITEM_WITH_ICON,
        ITEM_LEVEL
    }

    private DialogItemType type;

    public DialogItemVM(DialogItemType type) {
        this.type = type;
    }

    public DialogItemType getType() {
        return type;
    }
}
