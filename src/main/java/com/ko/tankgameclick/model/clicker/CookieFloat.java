package com.ko.tankgameclick.model.clicker;

import java.util.Locale;

/**
 * An amount of the clicker's money, or a gain of it, as the screens show it.
 */
public final class CookieFloat {

    private final double mValue;

    public CookieFloat(double value) {
        mValue = value;
    }

    public CookieFloat(CookieFloat other) {
        this(other.mValue);
    }

    /**
     * With one decimal, as gains are shown: 0.1, 2.5.
     */
    public String getFormatted() {
        // Locale.US keeps a dot as the decimal mark whatever the device's locale.
        return String.format(Locale.US, "%.1f", mValue);
    }

    /**
     * Whole, rounded down, as money is shown: what can be spent.
     */
    public String getFormattedRounded() {
        // Rounds down: 2.9 shows as 2, and −0.5 shows as −1.
        return String.valueOf((long) Math.floor(mValue));
    }

    /**
     * Strictly greater; equal amounts give false.
     */
    public boolean gt(CookieFloat other) {
        return mValue > other.mValue;
    }
}
