/*
 * Robolectric tests that play the tank game through its activity: they set the angle and power
 * seek bars, click fire, and then read the outcome text and both HP labels. Each click gives one
 * line for the player's shell, then either the enemy's reply or the closing message. The enemy's
 * reply may hit or miss, so the tests accept both and only check that a hit costs the player 25
 * HP. One test wins in four straight hits, and the other misses and hits its own tank until the
 * player is destroyed.
 */
package com.ko.tankgameclick.model.TankTactic;

import static com.ko.tankgameclick.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import com.ko.tankgameclick.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TankGameTest {

    /**
     * setup() takes the activity through create, start and resume, so its views exist and the fire
     * button is ready.
     */
    private static TankGame open() {
        return Robolectric.buildActivity(TankGame.class,
                TankGame.getIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    /** Fires with the angle and power and gives the outcome's lines. */
    private static String[] fire(TankGame game, int angle, int power) {
        ((SeekBar) game.findViewById(R.id.angle_sb)).setProgress(angle);
        ((SeekBar) game.findViewById(R.id.power_sb)).setProgress(power);
        // The click runs the fire handler at once, so the outcome text read next belongs to this
        // turn.
        game.findViewById(R.id.fire_btn).performClick();
        return text(game, R.id.outcome_tv).split("\n");
    }

    private static int hp(TankGame game, int id) {
        // Strips every non-digit from the label, so only the HP number is left; a label with other
        // digits would merge them into it.
        return Integer.parseInt(text(game, id).replaceAll("\\D", ""));
    }

    /** Checks the enemy's reply against the player's HP and gives the HP after it. */
    private static int enemyTurn(TankGame game, String line, int hpBefore) {
        // The reply line starts with the enemy shell's name followed by either "hit" or "missed".
        boolean hit = line.startsWith(game.getString(R.string.enemy_shell) + " hit");
        assertTrue(hit || line.startsWith(game.getString(R.string.enemy_shell) + " missed"));
        assertEquals(hit ? hpBefore - 25 : hpBefore, hp(game, R.id.player_hp_tv));
        return hp(game, R.id.player_hp_tv);
    }

    @Test
    public void shotsThatReachTheEnemyWinAfterEachOfItsReplies() {
        TankGame game = open();
        assertEquals(game.getString(R.string.your_hp, 100), text(game, R.id.player_hp_tv));
        assertEquals(game.getString(R.string.enemy_hp, 100), text(game, R.id.enemy_hp_tv));
        int you = 100;
        // Each hit takes 25, so the enemy goes from 100 to 75, 50 and 25 over three turns, and the
        // shot after the loop reaches 0.
        for (int enemy = 75; enemy > 0; enemy -= 25) {
            // 28 m/s at 45 degrees flies 80 m, from 10 m to the enemy at 90 m
            String[] outcome = fire(game, 45, 28);
            assertEquals(game.getString(R.string.shot_hit, game.getString(R.string.your_shell), 90), outcome[0]);
            assertEquals(enemy, hp(game, R.id.enemy_hp_tv));
            // The enemy replies only while it still has HP, so each of these turns has a second
            // line.
            you = enemyTurn(game, outcome[1], you);
            assertTrue(game.findViewById(R.id.fire_btn).isEnabled());
        }
        String[] outcome = fire(game, 45, 28);
        // The winning shot has no enemy reply, only the hit line and the win line.
        assertEquals(2, outcome.length);
        assertEquals(game.getString(R.string.you_win), outcome[1]);
        assertEquals(0, hp(game, R.id.enemy_hp_tv));
        assertFalse(game.findViewById(R.id.fire_btn).isEnabled());
    }

    @Test
    public void shortAndOwnShellsMissTheEnemyUntilThePlayerFalls() {
        TankGame game = open();
        // 20 m/s at 45 degrees flies 40.8 m
        String[] outcome = fire(game, 45, 20);
        // The shell starts at 10 m and flies 40.8 m, so it lands at 50.8 m and is reported as 51.
        assertEquals(game.getString(R.string.shot_miss, game.getString(R.string.your_shell), 51), outcome[0]);
        assertEquals(100, hp(game, R.id.enemy_hp_tv));
        int you = enemyTurn(game, outcome[1], 100);

        // straight up, the shell comes down on the player's own tank
        outcome = fire(game, 90, 30);
        // Straight up gives zero range, so the shell lands back at 10 m, where the player's tank
        // stands.
        assertEquals(game.getString(R.string.shot_hit, game.getString(R.string.your_shell), 10), outcome[0]);
        assertEquals(100, hp(game, R.id.enemy_hp_tv));
        // The self-hit costs the player the same 25 that an enemy hit does.
        you -= 25;
        if (you > 0) {
            you = enemyTurn(game, outcome[1], you);
        }
        while (you > 0) {
            outcome = fire(game, 45, 20);
            // A third line means the enemy's reply ended the game, so the player is counted as
            // down; otherwise the reply is checked as usual.
            you = outcome.length == 3 ? 0 : enemyTurn(game, outcome[1], you);
        }
        assertEquals(game.getString(R.string.game_over), outcome[outcome.length - 1]);
        assertEquals(0, hp(game, R.id.player_hp_tv));
        // Every shot landed at 51 m or 10 m, never at the enemy's 90 m, so the enemy is untouched.
        assertEquals(100, hp(game, R.id.enemy_hp_tv));
        assertFalse(game.findViewById(R.id.fire_btn).isEnabled());
    }
}
