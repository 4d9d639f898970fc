/*
 * Event carrying an onboarding step number for the public administration flow, stored without any
 * range check.
 */
package com.application.xeropan.core.event;

public class SetPublicAdministrationOnboardingStepEvent extends Event {

    private int step;

    public SetPublicAdministrationOnboardingStepEvent(int step){
        this.step = step;
    }

    public int getStep() {
        return step;
    }
}
