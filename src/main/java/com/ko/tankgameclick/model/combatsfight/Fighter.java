package com.ko.tankgameclick.model.combatsfight;

/**
 * What both sides of a fight have: a name and hit points.
 */
public abstract class Fighter {

    private final int mTotalHp;
    private final String mName;
    /**
     * Starts at total; setCurrentHP takes any value, below zero or above the total.
     */
    private int mCurrentHP;

    protected Fighter(int totalHp, String name) {
        mTotalHp = totalHp;
        mCurrentHP = totalHp;
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public int getCurrentHP() {
        return mCurrentHP;
    }

    public void setCurrentHP(int currentHP) {
        mCurrentHP = currentHP;
    }

    public int getTotalHp() {
        return mTotalHp;
    }

    /**
     * A fighter stays alive while its HP is above zero.
     */
    public boolean isAlive() {
        // Zero or below is dead, so overkill damage still ends the fight.
        return mCurrentHP > 0;
    }
}
