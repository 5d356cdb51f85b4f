/*
 * Robolectric tests of the static clicker model Game, whose money starts from the credit stored in
 * UserPreferences. Because Game keeps its state in statics, each test calls start, which clears
 * preferences, sets the credit and then runs Game.init. The tests cover clicks, building prices
 * and gains, upgrades unlocked by buildings, twenty lifeCycle ticks to a second, money earned
 * while away, golden cookie timing and effects, and save followed by init.
 */
package com.ko.tankgameclick.model.clicker;

import static com.ko.tankgameclick.TestHost.resetPreferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.ko.tankgameclick.preferences.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private static SharedPreferences preferences() {
        // Game.init reads this "preferences" file and Game.save writes to it.
        return RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    private static UserPreferences purse() {
        // The shared UserPreferences instance; its credit becomes Game's money on init, and save
        // writes the money back into it.
        return UserPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A fresh game whose money is the given credit. */
    private static void start(String credit) throws Exception {
        // The order matters: the credit must be set before init reads it.
        resetPreferences();
        purse().setCredit(credit);
        Game.init(preferences(), RuntimeEnvironment.getApplication());
    }

    private static String money() {
        return Game.getCookies().getFormatted();
    }

    private static int buyBuilding(int i) {
        // buyBuilding acts on the current selection; in these tests it returns 0 on a purchase and
        // -1 when the money falls short.
        Game.selectBuilding(i);
        return Game.buyBuilding();
    }

    private static int buyUpgrade(int id) {
        // The building selection is cleared first so buyUpgrade acts on the chosen upgrade; here
        // it returns 1 for upgrade 1, 0 for upgrade 0, and -1 when refused.
        Game.selectBuilding(-1);
        Game.selectUpgrade(id);
        return Game.buyUpgrade();
    }

    private static List<Integer> onOffer() {
        List<Integer> ids = new ArrayList<>();
        for (Game.UpgradeManager.Upgrade upgrade : Game.UpgradeManager.getAvailableUpgrades()) {
            ids.add(upgrade.id);
        }
        return ids;
    }

    @Test
    public void clicksEarnAndBuildingsCostMoreEachTimeAndAddToTheGain() throws Exception {
        start("20");
        Game.click();
        // One click adds 1 to the money, so 20 becomes 21.
        assertEquals("21.0", money());
        assertEquals("0.0", Game.getCps().getFormatted());

        assertEquals(0, buyBuilding(0));
        // Building 0 costs 15, so 21 leaves 6.
        assertEquals("6.0", money());
        assertEquals(1, Game.getBuildingN(0));
        assertEquals("0.1", Game.getCps().getFormatted());
        // Once one is owned, the next building 0 costs more, 17 when rounded.
        assertEquals("17", Game.getBuildingCost(0).getFormattedRounded());
        assertTrue(Game.bselected);

        // 6 is less than 17, so the purchase is refused and nothing changes.
        assertEquals(-1, buyBuilding(0));
        assertEquals("6.0", money());
        assertEquals(1, Game.getBuildingN(0));
    }

    @Test
    public void upgradesComeWithTheirBuildingAndDoubleItsGain() throws Exception {
        start("1000");
        assertEquals(new ArrayList<Integer>(), onOffer());
        buyBuilding(0);
        // No upgrade is on offer until a building is owned; owning building 0 unlocks upgrades 0
        // and 1.
        assertEquals(List.of(0, 1), onOffer());
        assertEquals("0.1", Game.getBuildingTotalIncome(0).getFormatted());

        assertEquals(1, buyUpgrade(1));
        // 1000 minus 15 for the building leaves 985, and upgrade 1 costs 150, leaving 835.
        assertEquals("835.0", money());
        assertEquals("0.2", Game.getCps().getFormatted());
        assertEquals("0.2", Game.getBuildingTotalIncome(0).getFormatted());
        // A bought upgrade drops off the offer list.
        assertEquals(List.of(0), onOffer());
        assertEquals(0, buyUpgrade(0));
        // Upgrade 0 doubles the click gain from 1 to 2.
        assertEquals("2.0", Game.getCpc().getFormatted());
        assertEquals(-1, buyUpgrade(0));

        buyBuilding(1);
        assertEquals(List.of(2), onOffer());
        assertEquals(-1, buyUpgrade(2));
        // A refused upgrade stays on offer.
        assertEquals(List.of(2), onOffer());
    }

    @Test
    public void ticksAndTimeAwayAddTheGainASecondAndGoldenCookiesComeMinutesApart() throws Exception {
        start("100");
        // Building 1 costs the whole 100 and earns 1 a second, the only gain.
        buyBuilding(1);
        for (int tick = 0; tick < 20; tick++) {
            Game.lifeCycle();
        }
        // Twenty ticks make one second, adding 1 to the money.
        assertEquals("1.0", money());
        Game.restoreCookies(60000);
        // 60000 ms away at 1 a second adds 60, giving 61.
        assertEquals("61.0", money());

        int ticks = 0;
        // lifeCycle returns -1 until a golden cookie appears, and the first must come within 6000
        // ticks, five minutes.
        while (Game.lifeCycle() == -1) {
            assertTrue(++ticks < 6000);
        }
        ticks = 1;
        int seconds;
        while ((seconds = Game.lifeCycle()) == -1) {
            ticks++;
        }
        // The next one comes between 2400 and 6000 ticks, two to five minutes later.
        assertTrue(ticks >= 2400 && ticks <= 6000);
        assertTrue(seconds > 0);
    }

    @Test
    public void eachGoldenEffectDoesWhatItSaysAndWearsOff() throws Exception {
        start("1000");
        buyBuilding(1);
        // The loop clicks golden cookies until it has seen each of the three effects 0, 1 and 2.
        boolean[] seen = new boolean[3];
        while (!(seen[0] && seen[1] && seen[2])) {
            double before = Double.parseDouble(money());
            Object[] golden = Game.goldenClick();
            int effect = (Integer) golden[0];
            seen[effect] = true;
            if (effect == 0) {
                // the lesser of 15% of the money and 900 seconds of gain, plus 13
                double lucky = Math.min(before * 0.15, 900) + 13;
                // golden[1] holds the amount won; the 0.2 margin covers the one-decimal
                // formatting.
                assertEquals(lucky, Double.parseDouble(((CookieFloat) golden[1]).getFormatted()), 0.2);
                assertEquals(before + lucky, Double.parseDouble(money()), 0.2);
                continue;
            }
            String boosted = effect == 1 ? Game.getCps().getFormatted() : Game.getCpc().getFormatted();
            // With only building 1 owned, effect 1 lifts the gain a second from 1 to 7, and effect
            // 2 lifts the click gain from 1 to 777.
            assertEquals(effect == 1 ? "7.0" : "777.0", boosted);
            // Here golden[1] is the boost's length in seconds, so it is multiplied by 20 ticks.
            for (int tick = 0; tick < (Integer) golden[1] * 20; tick++) {
                Game.lifeCycle();
            }
            assertEquals("1.0", Game.getCps().getFormatted());
            assertEquals("1.0", Game.getCpc().getFormatted());
        }
    }

    @Test
    public void saveThenInitGivesTheSameGameAndTheMoneyIsTheCredit() throws Exception {
        start("2000");
        buyBuilding(2);
        buyBuilding(0);
        buyUpgrade(0);
        Game.save(preferences().edit());
        // save writes the money, 785, into the credit.
        assertEquals("785.0", purse().getCredit("0"));

        // The click and the building bought after saving are lost once init reloads.
        Game.click();
        buyBuilding(0);
        Game.init(preferences(), RuntimeEnvironment.getApplication());
        assertEquals("785.0", money());
        assertEquals(1, Game.getBuildingN(0));
        assertEquals(1, Game.getBuildingN(2));
        assertEquals("2.0", Game.getCpc().getFormatted());
        // The bought upgrade 0 stays off the list after reload.
        assertEquals(List.of(1, 3), onOffer());

        purse().setCredit("50");
        // setCurrentCookieFloat reads the money again from the credit.
        Game.setCurrentCookieFloat(purse());
        assertEquals("50", Game.getCookies().getFormattedRounded());
    }
}
