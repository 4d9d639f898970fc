/*
 * Holds the state of one bottom-bar cell: its kind, whether it can be used, whether it shows a
 * notification, whether it needs payment, and the click listener. The availability, notification
 * and payment flags have setters, so a cell can change in place without being rebuilt.
 */
package com.application.xeropan.models;

import android.view.View;

import com.application.xeropan.models.enums.BottomBarItemViewType;

/**
 * One cell of the lesson's bottom bar.
 */
public class BottomBarVM {

    private BottomBarItemViewType type;
    private boolean available;
    private boolean notification;
    private boolean needToPay;
    private boolean selectable;
    private boolean selected;
    private View.OnClickListener onClickListener;

    /**
     * Type and listener are fixed here and have no setters; only the three flags set here can
     * change later.
     */
    public BottomBarVM(BottomBarItemViewType type, boolean available, boolean notification, boolean needToPay, View.OnClickListener onClickListener) {
        this.type = type;
        this.available = available;
        this.notification = notification;
        this.needToPay = needToPay;
        this.onClickListener = onClickListener;
    }

    public BottomBarItemViewType getType() {
        return type;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public boolean isNeedToPay() {
        return needToPay;
    }

    public void setNeedToPay(boolean needToPay) {
        this.needToPay = needToPay;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isSelected() {
        return selected;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
