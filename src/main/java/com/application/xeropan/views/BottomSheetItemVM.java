package com.application.xeropan.views;

import android.view.View;

/**
 * A row of the chat bottom sheet: its label and what a tap on it does.
 */
public class BottomSheetItemVM {

    private String title;
    private View.OnClickListener onClickListener;

    public BottomSheetItemVM(String title, View.OnClickListener onClickListener) {
        this.title = title;
        this.onClickListener = onClickListener;
    }

    public String getTitle() {
        return title;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
