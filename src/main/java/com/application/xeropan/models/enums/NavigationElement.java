/*
 * Five named transitions, each a from-to pair of screens; the constants carry no data.
 */
package com.application.xeropan.models.enums;

public enum NavigationElement {
    FROM_START_TO_LANGUAGE,
    FROM_LANGUAGE_TO_GOAL,
    FROM_GOAL_TO_LEVEL,
    FROM_LEVEL_TO_PRO_OFFER,
    FROM_START_TO_WELCOME_PUBLIC_ADMINISTRATION
}
