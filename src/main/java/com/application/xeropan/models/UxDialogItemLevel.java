package com.application.xeropan.models;

/**
 * A UX dialog row that shows a level (island) with its picture.
 */
public class UxDialogItemLevel extends DialogItemVM {

    private int islandId;
    private int imageResourceId;

    public UxDialogItemLevel(DialogItemType type, int islandId, int imageResourceId) {
        super(type);
        this.islandId = islandId;
        this.imageResourceId = imageResourceId;
    }

    public int getIslandId() {
        return islandId;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }
}
