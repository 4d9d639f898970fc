/*
 * Names the two classroom onboarding stages: choosing a name and choosing interests.
 */
package com.application.xeropan;

public enum ClassroomOnboardingStage {
    NAME_CHOOSER,
    INTEREST_CHOOSER
}
