/*
 * Drives CombatsActivity under Robolectric. Each test builds the screen for an opponent index,
 * checks an attack and a defence radio button, and taps ready to play one round. It then reads hit
 * points from the "current/max HP" labels and the result from the latest VictoryLossDialog. Two
 * tests reach the private mCombatsController and its two fighters by reflection and set their hit
 * points, so that a round runs from a chosen state. resetPreferences runs before every test, so
 * each one starts with a new UserPreferences.
 */
package com.ko.tankgameclick.activity;

import static com.ko.tankgameclick.TestHost.field;
import static com.ko.tankgameclick.TestHost.resetPreferences;
import static com.ko.tankgameclick.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ko.tankgameclick.R;
import com.ko.tankgameclick.dialogs.VictoryLossDialog;
import com.ko.tankgameclick.model.combatsfight.OpponentFighter;
import com.ko.tankgameclick.model.combatsfight.YouFighter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CombatsActivityTest {

    @Before
    public void freshPreferences() throws Exception {
        resetPreferences();
    }

    /**
     * setup() takes the screen through create, start and resume, with the intent that
     * CombatsActivity.getIntent builds for the opponent index, and returns the live activity.
     */
    private static CombatsActivity fight(int opponent) {
        return Robolectric.buildActivity(CombatsActivity.class,
                CombatsActivity.getIntent(RuntimeEnvironment.getApplication(), opponent)).setup().get();
    }

    /**
     * Keeps the number before the slash, so "115/115 HP" gives 115.
     */
    private static int hp(CombatsActivity fight, int id) {
        return Integer.parseInt(text(fight, id).split("/")[0]);
    }

    /**
     * Toasts are reset first, so the showedToast checks in the caller see only this round's
     * messages; the click on ready then plays the round.
     */
    private static void ready(CombatsActivity fight, int attack, int defence) {
        ShadowToast.reset();
        ((RadioButton) fight.findViewById(attack)).setChecked(true);
        ((RadioButton) fight.findViewById(defence)).setChecked(true);
        fight.findViewById(R.id.ready_btn).performClick();
    }

    /**
     * Gives null while the latest dialog is anything else, such as the tutorial AlertDialog, so
     * callers can loop until the fight is decided.
     */
    private static String verdict() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof VictoryLossDialog
                ? ((TextView) dialog.findViewById(R.id.game_result_verdict_tv)).getText().toString() : null;
    }

    @Test
    public void chosenHitsAndGuardsPlayRoundsUntilTheVerdictClosesTheScreen() {
        // Opponent index 1 opens with the defeat_herrobrine tutorial, the herrobrine_two name and
        // 115 HP against your 100.
        CombatsActivity fight = fight(1);
        AlertDialog tutorial = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(fight.getString(R.string.defeat_herrobrine), shadowOf(tutorial).getMessage());
        assertEquals(fight.getString(R.string.herrobrine_two), text(fight, R.id.opponent_name_tv));
        assertEquals("100/100 HP", text(fight, R.id.you_hp_tv));
        assertEquals("115/115 HP", text(fight, R.id.enemy_hp_tv));

        // Ready is checked in order: with nothing chosen it asks for an attack, and with only an
        // attack chosen it asks for a defence.
        fight.findViewById(R.id.ready_btn).performClick();
        assertEquals(fight.getString(R.string.select_attack), ShadowToast.getTextOfLatestToast());
        ((RadioButton) fight.findViewById(R.id.attack_five_rb)).setChecked(true);
        fight.findViewById(R.id.ready_btn).performClick();
        assertEquals(fight.getString(R.string.select_defence), ShadowToast.getTextOfLatestToast());

        // Running totals that each round's labels are compared against.
        int you = 100;
        int enemy = 115;
        while (verdict() == null) {
            // a hit at belt and legs takes 10; the neck is guarded, so his 25 never lands
            ready(fight, R.id.attack_five_rb, R.id.defence_two_rb);
            // Both radio groups are cleared after a round, so every round needs a fresh choice.
            assertEquals(-1, ((RadioGroup) fight.findViewById(R.id.attack_rg)).getCheckedRadioButtonId());
            assertEquals(-1, ((RadioGroup) fight.findViewById(R.id.defence_rg)).getCheckedRadioButtonId());
            if (verdict() == null) {
                // The enemy loses exactly 10 when the you_hit_him toast showed, else nothing, e.g.
                // 115 then 105.
                int hit = ShadowToast.showedToast(fight.getString(R.string.you_hit_him)) ? 10 : 0;
                assertEquals(enemy - hit, hp(fight, R.id.enemy_hp_tv));
                int taken = you - hp(fight, R.id.you_hp_tv);
                // You lose hit points exactly when the he_hit_you toast showed.
                assertEquals(ShadowToast.showedToast(fight.getString(R.string.he_hit_you)), taken > 0);
                assertNotEquals(25, taken);
                enemy -= hit;
                you -= taken;
            }
        }
        // The test does not fix who lands hits, so any of the three outcomes is accepted.
        assertTrue(verdict().equals(fight.getString(R.string.you_win))
                || verdict().equals(fight.getString(R.string.game_over))
                || verdict().equals(fight.getString(R.string.draw_try_again)));
        // The dialog's close view finishes the fight screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.close_view).performClick();
        assertTrue(fight.isFinishing());

        // A second fight shows no new AlertDialog, so the latest is still the first one's
        // tutorial; opponent index 0 is herrobrine with 110 HP.
        CombatsActivity next = fight(0);
        assertSame(tutorial, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(next.getString(R.string.herrobrine), text(next, R.id.opponent_name_tv));
        assertEquals("110/110 HP", text(next, R.id.enemy_hp_tv));
        next.finish();
    }

    @Test
    public void aGuardedHitTakesNoHp() throws Exception {
        CombatsActivity fight = fight(0);
        // 5000 HP on each side keeps the fight going through the loop; at 30 a round the enemy
        // loses at most 3000 in 100 rounds.
        Object controller = field(fight, "mCombatsController");
        ((OpponentFighter) field(controller, "mOpponentFighter")).setCurrentHP(5000);
        ((YouFighter) field(controller, "mYouFighter")).setCurrentHP(5000);
        int you = 5000;
        int enemy = 5000;
        boolean youBlocked = false;
        boolean heBlocked = false;
        // Stops once both sides have guarded at least once, or after 100 rounds.
        for (int round = 0; round < 100 && !(youBlocked && heBlocked); round++) {
            ready(fight, R.id.attack_one_rb, R.id.defence_one_rb);
            int dealt = enemy - hp(fight, R.id.enemy_hp_tv);
            int taken = you - hp(fight, R.id.you_hp_tv);
            // the head takes 30: he can only guard it, and it is the one place he cannot hit
            assertTrue(dealt == 0 || dealt == 30);
            assertNotEquals(30, taken);
            // A zero from either side means that side's guard met the other's hit.
            heBlocked |= dealt == 0;
            youBlocked |= taken == 0;
            enemy -= dealt;
            you -= taken;
        }
        assertTrue(youBlocked && heBlocked);
        fight.finish();
    }

    @Test
    public void aDrawComesBeforeAWinAndAWinBeforeALoss() throws Exception {
        // Each row is {your HP, his HP} set just before one round: both at 0 must give a draw,
        // only him at 0 a win, only you at 0 a loss.
        int[][] hps = {{0, 0}, {100, 0}, {0, 110}};
        int[] verdicts = {R.string.draw_try_again, R.string.you_win, R.string.game_over};
        for (int i = 0; i < hps.length; i++) {
            CombatsActivity fight = fight(0);
            Object controller = field(fight, "mCombatsController");
            ((YouFighter) field(controller, "mYouFighter")).setCurrentHP(hps[i][0]);
            ((OpponentFighter) field(controller, "mOpponentFighter")).setCurrentHP(hps[i][1]);
            // A single round from these states is enough to bring up the verdict dialog.
            ready(fight, R.id.attack_one_rb, R.id.defence_one_rb);
            assertEquals(fight.getString(verdicts[i]), verdict());
            fight.finish();
        }
    }
}
