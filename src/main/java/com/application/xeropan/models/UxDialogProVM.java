/*
 * View model for a dialog item carrying a title, a subtitle and either an icon resource or an
 * image URL, depending on which constructor is used. The dialog item type is passed to the
 * DialogItemVM parent.
 */
package com.application.xeropan.models;

public class UxDialogProVM extends DialogItemVM {

    /**
     * -1 marks that no icon was given; only the first constructor and setIconRes replace it.
     */
    private int iconRes=-1;
    private String imageUrl;
    private String title;
    private String subTitle;

    public UxDialogProVM(DialogItemType type, int iconRes, String title, String subTitle) {
        super(type);
        this.iconRes = iconRes;
        this.title = title;
        this.subTitle = subTitle;
    }

    /**
     * Takes the image URL as the last String, after title and subtitle. imageUrl has no setter, so
     * this constructor is the only way to set it.
     */
    public UxDialogProVM(DialogItemType type, String title, String subTitle, String imageUrl) {
        super(type);
        this.title = title;
        this.subTitle = subTitle;
        this.imageUrl = imageUrl;
    }

    public UxDialogProVM(DialogItemType type, String title, String subTitle) {
        super(type);
        this.title = title;
        this.subTitle = subTitle;
    }

    public UxDialogProVM(DialogItemType type) {
        super(type);
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
