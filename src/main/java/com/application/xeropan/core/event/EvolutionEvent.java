/*
 * Event carrying the EvolutionType nested in OldLevelUpView; LevelUpEndedEvent uses the one nested
 * in LevelUpView, which is a separate type.
 */
package com.application.xeropan.core.event;

import com.application.xeropan.views.OldLevelUpView;

public class EvolutionEvent extends Event {

    private OldLevelUpView.EvolutionType evolutionType;

    public EvolutionEvent(OldLevelUpView.EvolutionType evolutionType) {
        this.evolutionType = evolutionType;
    }

    public OldLevelUpView.EvolutionType getEvolutionType() {
        return evolutionType;
    }
}
