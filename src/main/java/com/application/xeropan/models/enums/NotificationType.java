/*
 * Ties each numeric notification code, held as a string, to a constant. Gson reads the code
 * through SerializedName, and getType returns the code stored on the constant. Two predicates sort
 * the constants: hasNotificationInApp is false for nine listed kinds, and isDialog is false for
 * another nine. setType changes the stored code at runtime, and because constants are singletons
 * the change holds for the whole process.
 */
package com.application.xeropan.models.enums;

import com.google.gson.annotations.SerializedName;

public enum NotificationType {
    @SerializedName("1")
    NEW_LESSON("1"),
    @SerializedName("6")
    RATE_APPLICATION("6"),
    @SerializedName("12")
    INVITER_GAINED_COINS("12"),
    @SerializedName("15")
    ERROR_OCCURED("15"),
    @SerializedName("28")
    INVITATION_SENT("28"),
    @SerializedName("30")
    ALL_CONTACT_INVITED("30"),
    @SerializedName("133")
    NEW_FRIEND_LOGIN("133"),
    @SerializedName("134")
    SOMEBODY_FOLLOW_YOU("134"),
    @SerializedName("94")
    CLASSROOM_INTERESTS_SAVED("94"),
    /**
     * The HUD constants have no SerializedName, so Gson maps them only from their Java names, not
     * from "95" to "97", and their codes are reachable only through getType.
     */
    HUD_FLAME_INFO("95"),
    HUD_STAR_INFO("96"),
    HUD_TIMER_INFO("97"),
    @SerializedName("98")
    CLASSROOM_JOIN_TO_CLASS("98"),
    @SerializedName("104")
    CEO_MESSAGE("104"),
    @SerializedName("999")
    SILENT_PUSH("999"),
    @SerializedName("135")
    NOTIFICATION_SET("135"),
    @SerializedName("136")
    SCHEDULED_PUSH_SETUP("136"),
    @SerializedName("137")
    LEAGUE_TOP_PLACEMENT("137"),
    @SerializedName("138")
    SHOW_FULLSCREEN_SALE("138"),
    @SerializedName("139")
    SHOW_GRACE_PERIOD("139"),
    @SerializedName("140")
    SHOW_RE_SUBSCRIPTION("140"),
    /**
     * Shares code "94" with CLASSROOM_INTERESTS_SAVED but has no SerializedName, so JSON "94"
     * always reads as CLASSROOM_INTERESTS_SAVED, and comparing getType values cannot tell the two
     * apart.
     */
    FAVOURITE_EXPRESSION_INFO("94"),
    @SerializedName("141")
    REGISTRATION_REMINDER("141"),
    @SerializedName("142")
    STREAK_UP_PUSH("142"),
    @SerializedName("143")
    RANK_UP_PUSH("143"),
    @SerializedName("144")
    SALES_PUSH("144"),
    @SerializedName("145")
    LEARNING_REMINDER("145"),
    @SerializedName("146")
    CHURN_PUSH("146"),
    @SerializedName("147")
    ISLAND_EXTRA_OFFER("147"),
    @SerializedName("148")
    CLASSROOM_NOTIFICATION("148"),
    @SerializedName("149")
    UPDATE_VERSION("149"),
    @SerializedName("150")
    OFFBOARDING_ISLAND_ALERT("150"),
    // NotificationHelper's OK action handles these three; the code gives no numbers for them, so
    // they take free codes next to their neighbours.
    @SerializedName("132")
    NEW_FRIEND_TERMINATED_ISLAND("132"),
    @SerializedName("151")
    NAVIGATE_TO_MY_CLASSES("151"),
    @SerializedName("152")
    NAVIGATE_TO_CLASSROOM_PAGE("152"),
    /**
     * NOTIFICATIONS_DISABLED, TUTORIAL_PROFESSOR_NOTIFICATION and LEARNED_LANGUAGE_CHANGED also
     * lack SerializedName, so, like the HUD entries, Gson does not read them from their numeric
     * codes.
     */
    NOTIFICATIONS_DISABLED("99"),
    @SerializedName("100")
    DEFAULT_DROPDOWN("100"),
    @SerializedName("303")
    CLASSROOM_CHAT("303"),
    TUTORIAL_PROFESSOR_NOTIFICATION("251"),
    LEARNED_LANGUAGE_CHANGED("201"),

    /**
     * The NOT_USED constants give Gson a constant for each of these codes, since Gson turns an
     * enum string it does not recognise into null.
     */
    @SerializedName("2")
    NOT_USED_2("2"),
    @SerializedName("3")
    NOT_USED_3("3"),
    @SerializedName("4")
    NOT_USED_4("4"),
    @SerializedName("5")
    NOT_USED_5("5"),
    @SerializedName("7")
    NOT_USED_7("7"),
    @SerializedName("8")
    NOT_USED_8("8"),
    @SerializedName("9")
    NOT_USED_9("9"),
    @SerializedName("10")
    NOT_USED_10("10"),
    @SerializedName("11")
    NOT_USED_11("11"),
    @SerializedName("13")
    NOT_USED_13("13"),
    @SerializedName("14")
    NOT_USED_14("14"),
    @SerializedName("16")
    NOT_USED_16("16"),
    @SerializedName("17")
    NOT_USED_17("17"),
    @SerializedName("18")
    NOT_USED_18("18"),
    @SerializedName("19")
    NOT_USED_19("19"),
    @SerializedName("20")
    NOT_USED_20("20"),
    @SerializedName("21")
    NOT_USED_21("21"),
    @SerializedName("22")
    NOT_USED_22("22"),
    @SerializedName("23")
    NOT_USED_23("23"),
    @SerializedName("24")
    NOT_USED_24("24"),
    @SerializedName("25")
    NOT_USED_25("25"),
    @SerializedName("26")
    NOT_USED_26("26"),
    @SerializedName("27")
    NOT_USED_27("27"),
    @SerializedName("101")
    NOT_USED_101("101"),
    @SerializedName("130")
    NOT_USED_130("130"),
    @SerializedName("131")
    NOT_USED_131("131");

    private String type;

    NotificationType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns true for every constant outside the nine listed, including all NOT_USED entries. For
     * example, SALES_PUSH gives false and CEO_MESSAGE gives true.
     */
    public boolean hasNotificationInApp() {
        return !(this == REGISTRATION_REMINDER
                || this == STREAK_UP_PUSH
                || this == RANK_UP_PUSH
                || this == SALES_PUSH
                || this == LEARNING_REMINDER
                || this == NEW_LESSON
                || this == SILENT_PUSH
                || this == CHURN_PUSH
                || this == CLASSROOM_NOTIFICATION);
    }

    /**
     * Defaults to true, so any constant not in this list counts as a dialog.
     * CLASSROOM_NOTIFICATION is the only constant that both predicates exclude.
     */
    public boolean isDialog() {
        return !(this == NEW_FRIEND_LOGIN
                || this == SOMEBODY_FOLLOW_YOU
                || this == INVITATION_SENT
                || this == ALL_CONTACT_INVITED
                || this == HUD_STAR_INFO
                || this == HUD_TIMER_INFO
                || this == NOTIFICATIONS_DISABLED
                || this == DEFAULT_DROPDOWN
                || this == CLASSROOM_NOTIFICATION);
    }

    /**
     * Changes the code on the shared constant, so getType returns the new string everywhere
     * afterwards. Gson reading still uses the SerializedName text, which setType does not touch.
     */
    public void setType(String type) {
        this.type = type;
    }
}
