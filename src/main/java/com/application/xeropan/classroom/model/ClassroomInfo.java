/*
 * Server flag read from need_to_show_change_name_screen that says whether the change-name screen
 * should be shown. It reads false when the key is absent.
 */
package com.application.xeropan.classroom.model;

import com.google.gson.annotations.SerializedName;

public class ClassroomInfo {
    @SerializedName("need_to_show_change_name_screen")
    private boolean needToShowChangeNameScreen;

    public boolean isNeedToShowChangeNameScreen() {
        return needToShowChangeNameScreen;
    }
}
