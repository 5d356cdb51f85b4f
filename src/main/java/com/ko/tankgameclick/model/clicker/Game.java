package com.ko.tankgameclick.model.clicker;

import android.content.Context;
import android.content.SharedPreferences;

import com.ko.tankgameclick.R;
import com.ko.tankgameclick.preferences.UserPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The clicker's state, shared by the home and store screens. The money is the credit that the
 * casino, garage and quizzes spend (UserPreferences' credit); a click earns the click gain, and
 * the buildings earn their gain a second through lifeCycle(), one 50 ms tick of HomeFragment's
 * timer. Buildings cost more with each one owned; upgrades double a building's gain, or the click
 * gain. Golden cookies come a few minutes apart and give a lucky sum or a frenzy for a while.
 * The timer calls in from its own thread, so state changes are synchronized.
 */
public final class Game {

    /**
     * Twenty ticks make a second: lifeCycle adds a twentieth of the gain a second each tick, and
     * the frenzy and golden counters count in these ticks.
     */
    private static final int TICKS_A_SECOND = 20;
    private static final double COST_RISE = 1.15;
    /**
     * NAMES, DESCS, DRAWS, BASE_COSTS and INCOMES are parallel: index i is the same building in
     * all five. sBuildingN, the upgrade list and the saved "building_i" keys all use that index,
     * so the arrays must keep one length and one order.
     */
    private static final int[] NAMES = {R.plurals.building_recruit, R.plurals.building_mechanic,
            R.plurals.building_garage, R.plurals.building_workshop, R.plurals.building_depot,
            R.plurals.building_factory, R.plurals.building_barracks, R.plurals.building_airfield,
            R.plurals.building_shipyard, R.plurals.building_laboratory,
            R.plurals.building_headquarters};
    private static final int[] DESCS = {R.string.building_recruit_desc,
            R.string.building_mechanic_desc, R.string.building_garage_desc,
            R.string.building_workshop_desc, R.string.building_depot_desc,
            R.string.building_factory_desc, R.string.building_barracks_desc,
            R.string.building_airfield_desc, R.string.building_shipyard_desc,
            R.string.building_laboratory_desc, R.string.building_headquarters_desc};
    private static final int[] DRAWS = {R.drawable.building_recruit, R.drawable.building_mechanic,
            R.drawable.building_garage, R.drawable.building_workshop, R.drawable.building_depot,
            R.drawable.building_factory, R.drawable.building_barracks, R.drawable.building_airfield,
            R.drawable.building_shipyard, R.drawable.building_laboratory,
            R.drawable.building_headquarters};
    /**
     * Also sets each building's upgrade price at ten times this, e.g. 150 for the first.
     */
    private static final double[] BASE_COSTS = {15, 100, 1100, 12000, 130000, 1.4e6, 2e7, 3.3e8,
            5.1e9, 7.5e10, 1e12};
    /**
     * One building's gain a second before upgrades, e.g. 10 of the first with one upgrade make 10
     * × 0.1 × 2 = 2.
     */
    private static final double[] INCOMES = {0.1, 1, 8, 47, 260, 1400, 7800, 44000, 260000, 1.6e6,
            1e7};
    /**
     * Seconds; times TICKS_A_SECOND they become ticks, e.g. 77 s = 1540 ticks.
     */
    private static final int FRENZY_SECONDS = 77;
    private static final int CLICK_FRENZY_SECONDS = 13;
    private static final int GOLDEN_SECONDS = 13;

    /**
     * True while a building, not an upgrade, is selected for the checkout.
     */
    public static boolean bselected;

    private static final Random sRandom = new Random();
    private static final int[] sBuildingN = new int[NAMES.length];
    private static double sMoney;
    private static int sSelectedBuilding = -1;
    private static int sFrenzyTicks;
    private static int sClickFrenzyTicks;
    /**
     * Runs in the static initializer, so sRandom must stay declared above this line or
     * nextGoldenTicks finds it null.
     */
    private static int sTicksToGolden = nextGoldenTicks();
    /**
     * Null until init; save and restoreCookies need init first.
     */
    private static UserPreferences sPreferences;

    private Game() {
    }

    /**
     * Restores the saved buildings and upgrades from the "preferences" file, and the money from
     * the credit.
     */
    public static synchronized void init(SharedPreferences preferences, Context ctx) {
        sPreferences = UserPreferences.getInstance(ctx);
        for (int i = 0; i < sBuildingN.length; i++) {
            // A missing key counts as none owned.
            sBuildingN[i] = preferences.getInt("building_" + i, 0);
        }
        // The upgrade list is rebuilt here, so its bought flags come from the file, not from
        // memory.
        UpgradeManager.init(preferences, ctx);
        setCurrentCookieFloat(sPreferences);
    }

    /**
     * Stores the game in the given editor and writes it out; the money goes to the credit.
     */
    public static synchronized void save(SharedPreferences.Editor editor) {
        // These keys are the ones init reads back; renaming them drops saved progress.
        for (int i = 0; i < sBuildingN.length; i++) {
            editor.putInt("building_" + i, sBuildingN[i]);
        }
        for (UpgradeManager.Upgrade upgrade : UpgradeManager.sUpgrades) {
            editor.putBoolean("upgrade_" + upgrade.id, upgrade.bought);
        }
        editor.apply();
        // The money goes out as the double's string and is parsed back by setCurrentCookieFloat,
        // e.g. "1.5E7".
        sPreferences.setCredit(String.valueOf(sMoney));
    }

    public static synchronized void setCurrentCookieFloat(UserPreferences preferences) {
        // Replaces the money in memory, so gain not yet written to the credit is dropped; a credit
        // that is not a number throws NumberFormatException.
        sMoney = Double.parseDouble(preferences.getCredit("0"));
    }

    public static synchronized void click() {
        sMoney += cpc();
    }

    public static synchronized CookieFloat getCookies() {
        return new CookieFloat(sMoney);
    }

    public static synchronized CookieFloat getCps() {
        return new CookieFloat(cps());
    }

    public static synchronized CookieFloat getCpc() {
        return new CookieFloat(cpc());
    }

    private static double cps() {
        double cps = 0;
        for (int i = 0; i < sBuildingN.length; i++) {
            cps += sBuildingN[i] * INCOMES[i] * UpgradeManager.multiplier(i);
        }
        // A frenzy multiplies the whole gain by 7, e.g. 2 a second becomes 14.
        return sFrenzyTicks > 0 ? cps * 7 : cps;
    }

    private static double cpc() {
        // Only the click upgrade has building -1, so a click earns 1, or 2 once it is bought; in a
        // click frenzy 777 or 1554.
        double cpc = UpgradeManager.multiplier(-1);
        return sClickFrenzyTicks > 0 ? cpc * 777 : cpc;
    }

    /**
     * One tick: a twentieth of the gain a second; the frenzies wear off; now and then a golden
     * cookie appears.
     *
     * @return the seconds the golden cookie shows, or -1 when none appears
     */
    public static synchronized int lifeCycle() {
        // E.g. a gain of 2 a second adds 0.1 a tick. The frenzy counters drop by one a tick and
        // stop at zero.
        sMoney += cps() / TICKS_A_SECOND;
        sFrenzyTicks = Math.max(0, sFrenzyTicks - 1);
        sClickFrenzyTicks = Math.max(0, sClickFrenzyTicks - 1);
        // The golden cookie comes on the tick the counter reaches zero, and the next wait is drawn
        // at once.
        if (--sTicksToGolden > 0) {
            return -1;
        }
        sTicksToGolden = nextGoldenTicks();
        return GOLDEN_SECONDS;
    }

    /**
     * Two to five minutes of ticks.
     */
    private static int nextGoldenTicks() {
        // nextInt(181) gives 0 to 180, so 120 to 300 seconds, 2400 to 6000 ticks.
        return (120 + sRandom.nextInt(181)) * TICKS_A_SECOND;
    }

    /**
     * @return {0, the lucky sum as a CookieFloat}, {1, frenzy seconds} or {2, click frenzy
     * seconds}
     */
    public static synchronized Object[] goldenClick() {
        // Each outcome has one chance in three.
        switch (sRandom.nextInt(3)) {
            case 0:
                // At most 15% of the money or 900 seconds of gain, whichever is less, plus 13,
                // e.g. money 10000 at 2 a second gives 1500 + 13 = 1513. With no money it is still
                // 13.
                double lucky = Math.min(sMoney * 0.15, cps() * 900) + 13;
                sMoney += lucky;
                return new Object[]{0, new CookieFloat(lucky)};
            case 1:
                // A new frenzy restarts the count rather than adding to what is left.
                sFrenzyTicks = FRENZY_SECONDS * TICKS_A_SECOND;
                return new Object[]{1, FRENZY_SECONDS};
            default:
                sClickFrenzyTicks = CLICK_FRENZY_SECONDS * TICKS_A_SECOND;
                return new Object[]{2, CLICK_FRENZY_SECONDS};
        }
    }

    /**
     * Adds what the gain a second made over the given time to the money, and so to the credit.
     */
    public static synchronized void restoreCookies(long ms) {
        // E.g. 60000 ms at 2 a second adds 120; a frenzy still running counts in cps().
        sMoney += cps() * ms / 1000;
        sPreferences.setCredit(String.valueOf(sMoney));
    }

    public static int getBuildingName(int i) {
        return NAMES[i];
    }

    public static int getBuildingDesc(int i) {
        return DESCS[i];
    }

    public static int getBuildingDraw(int i) {
        return DRAWS[i];
    }

    public static synchronized CookieFloat getBuildingCost(int i) {
        return new CookieFloat(cost(i));
    }

    /**
     * The next one's price: its base cost, risen once for each owned.
     */
    private static double cost(int i) {
        // E.g. the first building costs 15, then 17.25 with one owned, and about 60.7 with ten (15
        // × 1.15^10).
        return BASE_COSTS[i] * Math.pow(COST_RISE, sBuildingN[i]);
    }

    public static synchronized int getBuildingN(int i) {
        return sBuildingN[i];
    }

    /**
     * What one more of the building adds a second.
     */
    public static synchronized CookieFloat getBuildingTotalIncome(int i) {
        // For one building, with its upgrades but without a frenzy.
        return new CookieFloat(INCOMES[i] * UpgradeManager.multiplier(i));
    }

    /**
     * Selects a building for the checkout; -1 clears the selection.
     */
    public static synchronized void selectBuilding(int i) {
        sSelectedBuilding = i;
        bselected = i != -1;
    }

    /**
     * Buys the selected building.
     *
     * @return its index, or -1 when the money is short
     */
    public static synchronized int buyBuilding() {
        // Needs a building selected: with -1, cost(-1) throws ArrayIndexOutOfBoundsException.
        // Money equal to the cost is enough.
        int i = sSelectedBuilding;
        double cost = cost(i);
        if (sMoney < cost) {
            return -1;
        }
        sMoney -= cost;
        // The next cost(i) reads this count, so the price rises at once.
        sBuildingN[i]++;
        return i;
    }

    public static synchronized void selectUpgrade(int id) {
        // An index into sUpgrades; ids equal list positions (0 for the click, i + 1 for building
        // i), so id and index are the same.
        UpgradeManager.sSelected = id;
    }

    /**
     * Buys the selected upgrade.
     *
     * @return its id, or -1 when the money is short
     */
    public static synchronized int buyUpgrade() {
        // Relies on id equal to position; before init the list is empty and get throws
        // IndexOutOfBoundsException.
        UpgradeManager.Upgrade upgrade = UpgradeManager.sUpgrades.get(UpgradeManager.sSelected);
        // An upgrade bought before gives -1, the same as short money.
        if (upgrade.bought || sMoney < upgrade.price) {
            return -1;
        }
        sMoney -= upgrade.price;
        upgrade.bought = true;
        return upgrade.id;
    }

    /**
     * The upgrades: id 0 doubles the click gain and comes with the first building; id i + 1
     * doubles building i's gain and comes once one is owned.
     */
    public static final class UpgradeManager {

        private static final List<Upgrade> sUpgrades = new ArrayList<>();
        private static int sSelected;

        private UpgradeManager() {
        }

        private static void init(SharedPreferences preferences, Context ctx) {
            // Without the clear, a second init would add each upgrade twice and a bought one would
            // double the gain twice.
            sUpgrades.clear();
            sUpgrades.add(new Upgrade(0, -1, ctx.getString(R.string.upgrade_click), 100,
                    R.drawable.tank));
            for (int i = 0; i < NAMES.length; i++) {
                // The plural form (quantity 2) names the building in the text; the price is ten
                // times its base cost.
                sUpgrades.add(new Upgrade(i + 1, i, ctx.getString(R.string.upgrade_building,
                        ctx.getResources().getQuantityString(NAMES[i], 2)), BASE_COSTS[i] * 10, DRAWS[i]));
            }
            for (Upgrade upgrade : sUpgrades) {
                // A missing key counts as not bought.
                upgrade.bought = preferences.getBoolean("upgrade_" + upgrade.id, false);
            }
        }

        /**
         * 2 for each bought upgrade of the building, or of the click gain for -1.
         */
        private static double multiplier(int building) {
            double multiplier = 1;
            for (Upgrade upgrade : sUpgrades) {
                // With one upgrade for each building and one for the click, this gives 1 or 2.
                if (upgrade.bought && upgrade.building == building) {
                    multiplier *= 2;
                }
            }
            return multiplier;
        }

        /**
         * The upgrades on offer now: not bought, and their building owned.
         */
        public static List<Upgrade> getAvailableUpgrades() {
            List<Upgrade> available = new ArrayList<>();
            for (Upgrade upgrade : sUpgrades) {
                // The click upgrade has building -1 and is tied to building 0, so it shows once
                // one of the first building is owned.
                if (!upgrade.bought && sBuildingN[Math.max(0, upgrade.building)] > 0) {
                    available.add(upgrade);
                }
            }
            return available;
        }

        public static final class Upgrade {
            public final int id;
            public final String desc;
            public final double price;
            public final int image;
            /**
             * -1 means the click gain.
             */
            private final int building;
            /**
             * Changed only by init and buyUpgrade.
             */
            private boolean bought;

            private Upgrade(int id, int building, String desc, double price, int image) {
                this.id = id;
                this.building = building;
                this.desc = desc;
                this.price = price;
                this.image = image;
            }
        }
    }
}
