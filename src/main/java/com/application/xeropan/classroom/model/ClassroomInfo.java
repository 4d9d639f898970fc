package com.application.xeropan.classroom.model;

import gc.c_2;

/**
 * Read-only flag; there is no setter or constructor argument for it.
 */
public class ClassroomInfo {
    @c_2("need_to_show_change_name_screen")
    private boolean needToShowChangeNameScreen;

    public boolean isNeedToShowChangeNameScreen() {
        return needToShowChangeNameScreen;
    }
}
