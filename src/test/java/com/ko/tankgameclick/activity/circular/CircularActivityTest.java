/*
 * Tests the circular tap game through its GameView. The private pointer and target angles are read
 * by reflection. tapWhen idles in 20 ms steps until the pointer is near or far enough from the
 * target, then taps. The tests cover scoring hits, the pause dialog freezing the pointer, the
 * game-over dialog's buttons, and the best score reaching IntroCircularActivity through
 * preferences.
 */
package com.ko.tankgameclick.activity.circular;

import static com.ko.tankgameclick.TestHost.field;
import static com.ko.tankgameclick.TestHost.idle;
import static com.ko.tankgameclick.TestHost.resetPreferences;
import static com.ko.tankgameclick.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ko.tankgameclick.R;
import com.ko.tankgameclick.model.circular.GameView;
import com.ko.tankgameclick.preferences.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CircularActivityTest {

    @Before
    public void freshPreferences() throws Exception {
        resetPreferences();
    }

    private static float pointer(GameView view) throws Exception {
        return (Float) field(view, "mPointer");
    }

    /** Degrees between the pointer and the target's middle. */
    private static float offTarget(GameView view) throws Exception {
        float distance = Math.abs(pointer(view) - (Float) field(view, "mTarget"));
        // Takes the shorter way round the circle. For example, pointer 350 and target 10 give 340,
        // and min(340, 20) is 20.
        return Math.min(distance, 360 - distance);
    }

    private static void tap(GameView view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    /** Lets the pointer run until it is within the given degrees of the target, or beyond them, then taps. */
    private static void tapWhen(GameView view, boolean within, float degrees) throws Exception {
        // With within true this waits until the pointer is at most the given degrees off; with
        // false it waits until the pointer is further off than that.
        while ((offTarget(view) <= degrees) != within) {
            idle(20);
        }
        tap(view);
        // Runs the work the tap posted, such as showing the game-over dialog, before the caller
        // checks.
        idle(0);
    }

    private static DialogFragment dialog(CircularActivity game, String tag) {
        return (DialogFragment) game.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String highScore(IntroCircularActivity intro) {
        return text(intro, R.id.highscore_tv);
    }

    @Test
    public void tapsOnTargetScoreAMissEndsAndTheIntroShowsTheBest() throws Exception {
        IntroCircularActivity intro = Robolectric.buildActivity(IntroCircularActivity.class).setup().get();
        assertEquals("High score 0", highScore(intro));
        intro.findViewById(R.id.playButton).performClick();
        assertTrue(intro.isFinishing());
        Intent play = shadowOf(intro).getNextStartedActivity();
        CircularActivity game = Robolectric.buildActivity(CircularActivity.class, play).setup().get();
        GameView view = game.getGameInstance();
        tapWhen(view, true, 10);
        tapWhen(view, true, 10);
        // Each tap within 10 degrees of the target counts one point.
        assertEquals(2, view.getScore());

        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(0);
        DialogFragment paused = dialog(game, "fragment_paused");
        assertTrue(paused.getDialog().isShowing());
        float at = pointer(view);
        idle(1000);
        tap(view);
        // While paused, 1000 ms of idling and a tap leave the pointer where it was and do not end
        // the game.
        assertEquals(at, pointer(view), 0);
        assertNull(dialog(game, "fragment_circular_gameover"));
        paused.getView().findViewById(R.id.resume_btn).performClick();
        idle(100);
        assertNotEquals(at, pointer(view));

        // A tap more than 60 degrees off is a miss; it ends the game with the score of 2 kept.
        tapWhen(view, false, 60);
        DialogFragment end = dialog(game, "fragment_circular_gameover");
        assertEquals(game.getString(R.string.circular_score, 2),
                ((TextView) end.getView().findViewById(R.id.end_score_tv)).getText().toString());
        end.getView().findViewById(R.id.play_again_btn).performClick();
        assertEquals(CircularActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());

        // A newly built intro reads the best score saved when the game ended.
        assertEquals("High score 2", highScore(Robolectric.buildActivity(IntroCircularActivity.class).setup().get()));
    }

    @Test
    public void aHitMovesTheTargetAndSpeedsUpAndAWorseGameKeepsTheBest() throws Exception {
        // Seeds a best of 5 so the single-point game below is worse.
        UserPreferences.getInstance(RuntimeEnvironment.getApplication()).setCircularGameHighScores(5);
        CircularActivity game = Robolectric.buildActivity(CircularActivity.class).setup().get();
        GameView view = game.getGameInstance();
        tapWhen(view, true, 10);
        assertEquals(1, view.getScore());
        // A hit moves the target at least 75 degrees away from the pointer.
        assertTrue(offTarget(view) >= 75);
        float from = pointer(view);
        idle(20);
        // After one hit the pointer moves 2.5 degrees per 20 ms. Adding 360 before the modulo
        // handles wrapping: from 359 to 1.5 gives (1.5 - 359 + 360) % 360 = 2.5.
        assertEquals(2.5f, (pointer(view) - from + 360) % 360, 0.001f);

        tapWhen(view, false, 60);
        assertEquals(1, view.getScore());
        // The best is kept because a score of 1 does not beat 5.
        assertEquals(5, UserPreferences.getInstance(game).getCircularGameHighScores());
        dialog(game, "fragment_circular_gameover").getView().findViewById(R.id.quit_btn).performClick();
        assertTrue(game.isFinishing());
        // Quitting finishes the game without starting another activity.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("High score 5", highScore(Robolectric.buildActivity(IntroCircularActivity.class).setup().get()));
    }
}
