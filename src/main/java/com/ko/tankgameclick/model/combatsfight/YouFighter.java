package com.ko.tankgameclick.model.combatsfight;

/**
 * The player's side of a fight.
 */
public final class YouFighter extends Fighter {

    /**
     * Like an opponent but with no picture; starts at full HP.
     */
    public YouFighter(int totalHp, String name) {
        super(totalHp, name);
    }
}
