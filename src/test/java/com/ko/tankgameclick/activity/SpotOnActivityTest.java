/*
 * Plays SpotOnActivity under Robolectric by advancing the paused main looper and looking into
 * relativeLayout_main_box. The box's first child is the status text, and every ImageView child is
 * a spot. A spot is a flashbang when its drawable was created from R.drawable.flashbang. The
 * status is checked against spot_on_status (score, lives, best) while a game runs and against
 * spot_on_game_over once it ends. The best score is read back from UserPreferences.
 */
package com.ko.tankgameclick.activity;

import static com.ko.tankgameclick.TestHost.idle;
import static com.ko.tankgameclick.TestHost.resetPreferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ko.tankgameclick.R;
import com.ko.tankgameclick.preferences.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SpotOnActivityTest {

    @Before
    public void freshPreferences() throws Exception {
        resetPreferences();
    }

    /**
     * Each helper looks the box up again, so it sees the children present at the moment of the
     * call.
     */
    private static RelativeLayout field(SpotOnActivity aim) {
        return (RelativeLayout) aim.findViewById(R.id.relativeLayout_main_box);
    }

    private static String shown(SpotOnActivity aim) {
        return ((TextView) field(aim).getChildAt(0)).getText().toString();
    }

    /**
     * Spots come in child order, which lets the first test take the last one left.
     */
    private static List<ImageView> spots(SpotOnActivity aim) {
        List<ImageView> spots = new ArrayList<>();
        for (int i = 0; i < field(aim).getChildCount(); i++) {
            if (field(aim).getChildAt(i) instanceof ImageView) {
                spots.add((ImageView) field(aim).getChildAt(i));
            }
        }
        return spots;
    }

    private static boolean isFlashbang(ImageView spot) {
        return shadowOf(spot.getDrawable()).getCreatedFromResId() == R.drawable.flashbang;
    }

    /** Taps every plain spot on the field and gives the new score. */
    private static int tapSpots(SpotOnActivity aim, int score) {
        for (ImageView spot : spots(aim)) {
            if (!isFlashbang(spot)) {
                spot.performClick();
                score++;
                assertEquals(aim.getString(R.string.spot_on_status, score, 3, 0), shown(aim));
            }
        }
        return score;
    }

    @Test
    public void tappedSpotsScoreAndMissedOnesEndTheGame() {
        ActivityController<SpotOnActivity> controller = Robolectric.buildActivity(SpotOnActivity.class).setup();
        SpotOnActivity aim = controller.get();
        // A new game shows score 0, 3 lives and best 0, with the flash overlay hidden.
        assertEquals(aim.getString(R.string.spot_on_status, 0, 3, 0), shown(aim));
        View flashBox = aim.findViewById(R.id.flash_box);
        assertEquals(View.GONE, flashBox.getVisibility());

        int score = 0;
        ImageView flashbang = null;
        // Each pass waits 800 ms for spots, taps the plain ones, then keeps the last ImageView
        // still on the field; it repeats until one is left and a point has been scored.
        while (flashbang == null || score == 0) {
            idle(800);
            score = tapSpots(aim, score);
            flashbang = null;
            for (ImageView spot : spots(aim)) {
                flashbang = spot;
            }
        }
        // Tapping a flashbang brings up the flash overlay.
        flashbang.performClick();
        assertEquals(View.VISIBLE, flashBox.getVisibility());
        // The overlay is still up after 2000 ms of play and gone after 2500 ms.
        for (int i = 0; i < 4; i++) {
            idle(500);
            score = tapSpots(aim, score);
        }
        assertEquals(View.VISIBLE, flashBox.getVisibility());
        idle(500);
        assertEquals(View.GONE, flashBox.getVisibility());
        score = tapSpots(aim, score);

        // Pausing clears the field, and no spot appears during 5 s paused.
        controller.pause();
        assertTrue(spots(aim).isEmpty());
        idle(5000);
        assertTrue(spots(aim).isEmpty());
        controller.resume();
        // Resuming keeps the score, and a new spot comes within 800 ms.
        assertEquals(aim.getString(R.string.spot_on_status, score, 3, 0), shown(aim));
        idle(800);
        assertFalse(spots(aim).isEmpty());

        // 20 s without taps uses up the lives; the game-over text shows the score as both the
        // result and the new best, which is stored.
        idle(20000);
        assertEquals(aim.getString(R.string.spot_on_game_over, score, score), shown(aim));
        assertEquals(score, UserPreferences.getInstance(aim).getSpotOnHighScore(0));
        assertTrue(spots(aim).isEmpty());
        // Tapping the status text starts a new game at score 0 with 3 lives and the stored best.
        field(aim).getChildAt(0).performClick();
        assertEquals(aim.getString(R.string.spot_on_status, 0, 3, score), shown(aim));
        controller.pause();
    }

    @Test
    public void eachMissedPlainSpotCostsOneLifeAndALowerScoreKeepsTheBest() {
        // A stored best of 1000 must survive a game that scores 0.
        UserPreferences.getInstance(RuntimeEnvironment.getApplication()).setSpotOnHighScore(1000);
        ActivityController<SpotOnActivity> controller = Robolectric.buildActivity(SpotOnActivity.class).setup();
        SpotOnActivity aim = controller.get();
        Set<ImageView> shown = new HashSet<>();
        int lives = 3;
        // Every 100 ms, each non-flashbang spot that was there last time and is now gone costs one
        // life, and the status must show the count the test keeps.
        while (lives > 0) {
            assertEquals(aim.getString(R.string.spot_on_status, 0, lives, 1000), shown(aim));
            idle(100);
            List<ImageView> now = spots(aim);
            for (ImageView spot : shown) {
                if (!now.contains(spot) && !isFlashbang(spot)) {
                    lives--;
                }
            }
            shown = new HashSet<>(now);
        }
        assertEquals(aim.getString(R.string.spot_on_game_over, 0, 1000), shown(aim));
        assertEquals(1000, UserPreferences.getInstance(aim).getSpotOnHighScore(0));
        controller.pause();
    }
}
