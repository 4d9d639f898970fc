package com.application.xeropan.models;

/**
 * The two rows of the bottom info bar: image names (drawable resource names, null hides the
 * icon) and texts.
 */
public class BottomInfoBarVM {

    private String showImage;
    private String showMassage;
    private String removeImage;
    private String removeMessage;

    public BottomInfoBarVM(String showImage, String showMassage, String removeImage, String removeMessage) {
        this.showImage = showImage;
        this.showMassage = showMassage;
        this.removeImage = removeImage;
        this.removeMessage = removeMessage;
    }

    public String getShowImage() {
        return showImage;
    }

    public String getShowMassage() {
        return showMassage;
    }

    public String getRemoveImage() {
        return removeImage;
    }

    public String getRemoveMessage() {
        return removeMessage;
    }
}
