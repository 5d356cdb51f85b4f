package com.ko.tankgameclick.model.goods;

/**
 * An accessory sold in the garage: its price as a number string, its image, and whether it is
 * bought.
 */
public final class Weapon {

    private final int mId;
    /**
     * Kept as text, so a caller comparing it with credit must parse it.
     */
    private final String mPrice;
    private final int mDrawable;
    private boolean mBought;

    public Weapon(int id, String price, int drawable, boolean bought) {
        mId = id;
        mPrice = price;
        mDrawable = drawable;
        mBought = bought;
    }

    public int getId() {
        return mId;
    }

    public String getPrice() {
        return mPrice;
    }

    public int getDrawable() {
        return mDrawable;
    }

    public boolean isBought() {
        return mBought;
    }

    /**
     * Returns the same flag as isBought.
     */
    public boolean getIsBought() {
        return mBought;
    }

    public void setBought(boolean bought) {
        mBought = bought;
    }
}
