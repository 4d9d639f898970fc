/*
 * Read-only view of an item: its name, pricing and unlocked state.
 */
package com.application.xeropan.models.viewmodel;

import com.application.xeropan.models.dto.PricingDTO;

public interface CrossReferenceItemVM {
    String getName();

    PricingDTO getPricing();

    boolean isUnlocked();
}
