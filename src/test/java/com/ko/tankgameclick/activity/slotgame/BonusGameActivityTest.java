/*
 * Tests one bonus pick round that starts with credit 40 and winnings 6 in its intent. The back key
 * is refused with a toast. Each pick reveals either gold or three more picks, and the test models
 * picks, credit and gold itself to compare with the shown counters. Once picks run out, the round
 * finishes with result code 1 and only the gold won as its winnings extra.
 */
package com.ko.tankgameclick.activity.slotgame;

import static com.ko.tankgameclick.activity.slotgame.AndroidSlotsActivityTest.PICKS;
import static com.ko.tankgameclick.TestHost.idle;
import static com.ko.tankgameclick.TestHost.resetPreferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.ko.tankgameclick.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BonusGameActivityTest {

    @Before
    public void freshPreferences() throws Exception {
        resetPreferences();
    }

    private static int shown(BonusGameActivity round, int id) {
        return Integer.parseInt(((TextView) round.findViewById(id)).getText().toString());
    }

    @Test
    public void picksPayGoldOrThreeMorePicksUntilNoneAreLeft() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BonusGameActivity.class)
                .putExtra("credit", 40).putExtra("winnings", 6);
        BonusGameActivity round = Robolectric.buildActivity(BonusGameActivity.class, intent).setup().get();
        assertEquals(3, shown(round, R.id.picks));

        round.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(round.getString(R.string.back_disabled), ShadowToast.getTextOfLatestToast());
        assertFalse(round.isFinishing());

        // Local model of the round; tile walks PICKS in click order.
        int picks = 3, credit = 40, gold = 0, tile = 0;
        while (picks > 0) {
            Button button = (Button) round.findViewById(PICKS[tile++]);
            button.performClick();
            String prize = button.getText().toString();
            if (prize.equals("+3\nPICKS")) {
                // The pick just used is spent, so "+3 picks" adds a net 2; for example, 3 picks
                // become 5.
                picks += 2;
            } else {
                // A gold tile's first text line is its value.
                int value = Integer.parseInt(prize.split("\n")[0]);
                gold += value;
                credit += value;
                picks--;
            }
            assertEquals(picks, shown(round, R.id.picks));
            assertEquals(credit, shown(round, R.id.bonus_credit));
            // The shown winnings are the incoming 6 plus the gold won so far.
            assertEquals(6 + gold, shown(round, R.id.bonus_winnings));

            // a tile that is already open costs nothing
            button.performClick();
            assertEquals(picks, shown(round, R.id.picks));
        }
        // The closing toast mentions the total gold won.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(String.valueOf(gold)));
        // If tiles are left after picks run out, clicking one must not change the credit.
        if (tile < 9) {
            round.findViewById(PICKS[tile]).performClick();
            assertEquals(credit, shown(round, R.id.bonus_credit));
        }

        // The round finishes only after a delay, so idling is needed before the checks.
        idle(2000);
        assertTrue(round.isFinishing());
        assertEquals(1, shadowOf(round).getResultCode());
        // The result carries the gold from this round, not the incoming 6.
        assertEquals(gold, shadowOf(round).getResultIntent().getIntExtra("winnings", -1));
    }
}
