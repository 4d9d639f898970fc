/*
 * Enumerates the two user requirements a tooltip can carry: FOR_ALL_USERS or FOR_2_4_USERS.
 */
package com.application.xeropan.modules.tooltip;

public enum TooltipRequirement {
    FOR_ALL_USERS,
    FOR_2_4_USERS
}
