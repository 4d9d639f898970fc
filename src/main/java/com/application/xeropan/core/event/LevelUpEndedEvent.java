/*
 * Event carrying the EvolutionType nested in LevelUpView; EvolutionEvent uses the one nested in
 * OldLevelUpView, which is a separate type.
 */
package com.application.xeropan.core.event;

import com.application.xeropan.views.LevelUpView;

public class LevelUpEndedEvent extends Event {

    private LevelUpView.EvolutionType evolutionType;

    public LevelUpEndedEvent(LevelUpView.EvolutionType evolutionType) {
        this.evolutionType = evolutionType;
    }

    public LevelUpView.EvolutionType getEvolutionType() {
        return evolutionType;
    }
}
