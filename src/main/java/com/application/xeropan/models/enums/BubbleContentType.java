/*
 * Two bubble content kinds: simple content or challenge items.
 */
package com.application.xeropan.models.enums;

public enum BubbleContentType {
    SIMPLE,
    CHALLENGE_ITEMS
}
