package com.application.xeropan.models.enums;

/**
 * The value is the action name sent to the server's user action call.
 */
public enum UserActionType {
    USER_ACTION_APP_OPEN("app_open"),
    USER_ACTION_OPEN_PRO_FUNCTION_POPUP("open_pro_function_popup"),
    USER_ACTION_OPEN_SETTINGS("open_settings"),
    USER_ACTION_PURCHASE_CANCEL("purchase_cancel"),
    USER_ACTION_SEE_LAST_WEEK_PLACEMENT("see_last_week_placement");

    private final String value;

    UserActionType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
