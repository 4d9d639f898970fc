/*
 * Two payment states: available or locked.
 */
package com.application.xeropan.models.enums;

public enum PaymentStatus {
    AVAILABLE,
    LOCKED
}
