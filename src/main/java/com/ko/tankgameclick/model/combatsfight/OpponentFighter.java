package com.ko.tankgameclick.model.combatsfight;

/**
 * One of the fixed opponents of the battle screen, with its picture.
 */
public final class OpponentFighter extends Fighter {

    private final int mId;
    private final int mDrawableImage;

    public OpponentFighter(int id, int totalHp, String name, int drawableImage) {
        // HP starts full, at totalHp, as Fighter sets it.
        super(totalHp, name);
        mId = id;
        mDrawableImage = drawableImage;
    }

    public int getDrawableImage() {
        return mDrawableImage;
    }
}
