/*
 * Event carrying the LevelDTO passed to its constructor, which getNewLevel returns unchanged.
 */
package com.application.xeropan.core.event;

import com.application.xeropan.models.dto.LevelDTO;

public class LevelUpEvent extends Event {

    private LevelDTO newLevel;

    public LevelUpEvent(LevelDTO newLevel) {
        this.newLevel = newLevel;
    }

    public LevelDTO getNewLevel() {
        return newLevel;
    }
}
