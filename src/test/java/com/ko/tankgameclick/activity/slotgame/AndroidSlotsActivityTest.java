/*
 * Tests the slot machine activity. launch saves a credit string in preferences before setup. spin
 * presses play, checks that the middle box is animating, idles, and then reads the pay lines from
 * the private SlotsGame. Each spin is checked against old credit minus the bet plus the line total
 * times the bet. Other tests cover bonus rounds opened per winning line, the bet cycling, and
 * refusal to spin on zero credit from either a shake or play.
 */
package com.ko.tankgameclick.activity.slotgame;

import static com.ko.tankgameclick.TestHost.field;
import static com.ko.tankgameclick.TestHost.idle;
import static com.ko.tankgameclick.TestHost.resetPreferences;
import static com.ko.tankgameclick.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ImageView;

import com.ko.tankgameclick.R;
import com.ko.tankgameclick.model.slotsgame.SlotsGame;
import com.ko.tankgameclick.preferences.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class AndroidSlotsActivityTest {

    /**
     * Row-major order over the 3 by 3 reels, so the first cell of row r is at index r * 3.
     */
    private static final int[] BOXES = {R.id.box0, R.id.box1, R.id.box2, R.id.box3, R.id.box4,
            R.id.box5, R.id.box6, R.id.box7, R.id.box8};
    /**
     * The bonus round's tiles, in the order clicked; BonusGameActivityTest uses these as well.
     */
    static final int[] PICKS = {R.id.pick_0, R.id.pick_1, R.id.pick_2, R.id.pick_3, R.id.pick_4,
            R.id.pick_5, R.id.pick_6, R.id.pick_7, R.id.pick_8};

    @Before
    public void freshPreferences() throws Exception {
        resetPreferences();
    }

    private static AndroidSlotsActivity launch(String credit) {
        UserPreferences.getInstance(RuntimeEnvironment.getApplication()).setCredit(credit);
        ActivityController<AndroidSlotsActivity> controller =
                Robolectric.buildActivity(AndroidSlotsActivity.class).setup();
        return controller.get();
    }

    /**
     * Sums the per-line payouts; the activity pays this times the bet.
     */
    private static int total(int[] lines) {
        int total = 0;
        for (int line : lines) {
            total += line;
        }
        return total;
    }

    private static int[] spin(AndroidSlotsActivity activity) throws Exception {
        activity.findViewById(R.id.play_button).performClick();
        // The middle box holds an AnimationDrawable while the reels spin.
        assertTrue(((ImageView) activity.findViewById(R.id.box4)).getDrawable() instanceof AnimationDrawable);
        idle(2000);
        return ((SlotsGame) field(activity, "mGame")).getPayLines();
    }

    @Test
    public void playTakesTheBetAndPaysThePaylinesTimesTheBet() throws Exception {
        AndroidSlotsActivity activity = launch("20");
        // One press raises the bet from 1 to 2.
        activity.findViewById(R.id.bet_button).performClick();
        // For example, lines {0, 3, 0} at bet 2 pay 6, so credit 20 becomes 20 - 2 + 6 = 24.
        int win = total(spin(activity)) * 2;
        assertEquals(String.valueOf(20 - 2 + win), text(activity, R.id.credit));
        assertEquals(String.valueOf(win), text(activity, R.id.winnings));
        // The saved credit string matches the shown credit.
        assertEquals(String.valueOf(20 - 2 + win),
                UserPreferences.getInstance(activity).getCredit("0"));
        for (int box : BOXES) {
            assertFalse(((ImageView) activity.findViewById(box)).getDrawable() instanceof AnimationDrawable);
        }
    }

    @Test
    public void eachWinningLineOpensABonusRoundWhosePicksAddToTheCredit() throws Exception {
        AndroidSlotsActivity activity = launch("500");
        int[] lines;
        int credit = 500;
        // Spins at bet 1 until a start-for-result is pending. Each spin costs 1 and pays the line
        // total, and the idle lets any bonus launch get posted.
        do {
            lines = spin(activity);
            credit = credit - 1 + total(lines);
            assertEquals(String.valueOf(credit), text(activity, R.id.credit));
            idle(2000);
        } while (shadowOf(activity).peekNextStartedActivityForResult() == null);

        // the cells of a winning line show in the winning colour
        int winningRow = -1;
        // Keeps the last row whose payout is positive.
        for (int row = 0; row < 3; row++) {
            if (lines[row] > 0) {
                winningRow = row;
            }
        }
        if (winningRow >= 0) {
            ImageView cell = (ImageView) activity.findViewById(BOXES[winningRow * 3]);
            String name = activity.getResources().getResourceEntryName(
                    shadowOf(cell.getDrawable()).getCreatedFromResId());
            // The entry name of the drawable the cell was built from must end in _pink; the name
            // is also passed as the failure message.
            assertTrue(name, name.endsWith("_pink"));
        }

        // One bonus round is expected per line with a positive payout.
        int rounds = 0;
        for (int line : lines) {
            rounds += line > 0 ? 1 : 0;
        }
        for (int i = 0; i < rounds; i++) {
            Intent bonus = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(BonusGameActivity.class.getName(), bonus.getComponent().getClassName());
            BonusGameActivity round = Robolectric.buildActivity(BonusGameActivity.class, bonus).setup().get();
            // Clicks tiles in order, idling after each, until the round finishes itself.
            for (int pick = 0; !round.isFinishing(); pick++) {
                round.findViewById(PICKS[pick]).performClick();
                idle(2000);
            }
            Intent result = shadowOf(round).getResultIntent();
            int won = result.getIntExtra(AndroidSlotsActivity.EXTRA_WINNINGS, 0);
            // Each bonus round pays at least 15.
            assertTrue(won >= 15);
            // Hands the round's result back to the slots activity, which adds the winnings extra
            // to the credit.
            shadowOf(activity).receiveResult(bonus, shadowOf(round).getResultCode(), result);
            credit += won;
            assertEquals(String.valueOf(credit), text(activity, R.id.credit));
        }
        // No rounds remain beyond one per winning line.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void betCyclesFromOneToTwelveAndBack() {
        AndroidSlotsActivity activity = launch("20");
        assertEquals("1", text(activity, R.id.current_bet));
        // The bet starts at 1, and presses step it through 2 to 12; the thirteenth press wraps it
        // back to 1.
        for (int bet = 2; bet <= 12; bet++) {
            activity.findViewById(R.id.bet_button).performClick();
            assertEquals(String.valueOf(bet), text(activity, R.id.current_bet));
        }
        activity.findViewById(R.id.bet_button).performClick();
        assertEquals("1", text(activity, R.id.current_bet));
    }

    @Test
    public void withoutCreditNeitherAShakeNorPlaySpins() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Registers an accelerometer so the activity can listen for shakes in the test
        // environment.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        AndroidSlotsActivity activity = launch("0");
        // Sends z readings of 9.8 and then -9.8, a swing the activity could take as a shake; with
        // zero credit, nothing may be charged.
        for (float z : new float[]{9.8f, -9.8f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                    sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{0, 0, z}).build());
        }
        idle(4000);
        assertEquals("0", text(activity, R.id.credit));

        activity.findViewById(R.id.play_button).performClick();
        idle(4000);
        assertEquals(activity.getString(R.string.not_enough_money_come_back_later), ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(activity, R.id.credit));
        // With no spin, box0 keeps a still drawable instead of an animation.
        assertFalse(((ImageView) activity.findViewById(R.id.box0)).getDrawable() instanceof AnimationDrawable);
        assertNotNull(((ImageView) activity.findViewById(R.id.box0)).getDrawable());
    }
}
