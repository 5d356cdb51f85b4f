/*
 * Robolectric tests of the flappy-bird activity that tap its field view with touch events, move
 * the clock forward with TestHost.idle, and read the private bird height and pipe list by
 * reflection. From these reads, the height grows downward, and each pipe is a float array whose
 * third value is zero until the bird has passed it. The tests check that pausing freezes play, how
 * gravity and a tap move the bird in one 20 ms step, that passing pipes scores, that both the top
 * and a pipe end the game, and that a tap after the end restarts it.
 */
package com.ko.tankgameclick.model.bird;

import static com.ko.tankgameclick.TestHost.field;
import static com.ko.tankgameclick.TestHost.idle;
import static com.ko.tankgameclick.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ko.tankgameclick.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlappyActivityTest {

    /**
     * The controller is returned instead of the activity so the tests can pause and resume it.
     */
    private static ActivityController<FlappyActivity> open() {
        return Robolectric.buildActivity(FlappyActivity.class,
                FlappyActivity.getIntent(RuntimeEnvironment.getApplication())).setup();
    }

    private static void tap(FlappyActivity game) {
        // One ACTION_DOWN at (10, 10) sent to the field view, the first child of the box, counts
        // as one tap.
        long now = SystemClock.uptimeMillis();
        ((FrameLayout) game.findViewById(R.id.flappy_field_box)).getChildAt(0)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    private static float bird(FlappyActivity game) throws Exception {
        // Reflection ties the tests to the field names mBirdY and mPipes in the activity.
        return (Float) field(game, "mBirdY");
    }

    @SuppressWarnings("unchecked")
    private static List<float[]> pipes(FlappyActivity game) throws Exception {
        return (List<float[]>) field(game, "mPipes");
    }

    /**
     * The end of a game is recognised only by the label's "Game over" prefix.
     */
    private static boolean over(FlappyActivity game) {
        return text(game, R.id.flappy_score_tv).startsWith("Game over");
    }

    @Test
    public void tapsThroughTheGapsScoreAndAfterACrashATapStartsAgain() throws Exception {
        ActivityController<FlappyActivity> controller = open();
        FlappyActivity game = controller.get();
        assertEquals(game.getString(R.string.circular_score, 0), text(game, R.id.flappy_score_tv));

        controller.pause();
        float at = bird(game);
        idle(1000);
        // A second of idle time while paused leaves the bird exactly where it was, so the frame
        // loop stops on pause.
        assertEquals(at, bird(game), 0);
        controller.resume();

        // tap whenever the bird is below the gap of the first pipe it has not passed yet
        while (!text(game, R.id.flappy_score_tv).equals(game.getString(R.string.circular_score, 2))) {
            // Only the first pipe not yet passed steers the bird, hence the break once it is
            // found.
            for (float[] pipe : pipes(game)) {
                if (pipe[2] == 0) {
                    if (bird(game) > pipe[1]) {
                        tap(game);
                    }
                    break;
                }
            }
            idle(20);
            // This tapping rule must get through the first two gaps without a crash.
            assertFalse(over(game));
        }

        // After two points the taps stop, so the bird falls until it crashes.
        while (!over(game)) {
            idle(20);
        }
        assertEquals(game.getString(R.string.flappy_game_over, 2), text(game, R.id.flappy_score_tv));
        tap(game);
        // The tap after game over resets the score to 0 at once, before any frame runs.
        assertEquals(game.getString(R.string.circular_score, 0), text(game, R.id.flappy_score_tv));
        idle(200);
        assertFalse(over(game));
        // Pausing stops the frame loop so nothing runs on after the test.
        controller.pause();
    }

    @Test
    public void gravityPullsATapLiftsAndTheTopOrAPipeEndsTheGame() throws Exception {
        ActivityController<FlappyActivity> controller = open();
        FlappyActivity game = controller.get();
        float start = bird(game);
        idle(20);
        float fallen = bird(game);
        // One 20 ms step moves the bird 0.05 downward.
        assertEquals(0.05f, fallen - start, 0.0001f);
        tap(game);
        idle(20);
        // A tap followed by one step leaves the bird 0.75 higher, with gravity for that step
        // included.
        assertEquals(-0.75f, bird(game) - fallen, 0.0001f);

        while (!over(game)) {
            tap(game);
            idle(20);
        }
        // Constant tapping climbs until the top of the field ends the game, close to height 0.
        assertTrue(bird(game) < 3);
        assertEquals(game.getString(R.string.flappy_game_over, 0), text(game, R.id.flappy_score_tv));

        tap(game);
        float[] pipe = pipes(game).get(0);
        // Moves the first pipe onto the bird's position with 85 as its value, so the next step
        // should collide.
        pipe[0] = 20;
        pipe[1] = 85;
        idle(20);
        assertTrue(over(game));
        // The bird is still well below the top, so the crash came from the pipe.
        assertTrue(bird(game) > 45);
        controller.pause();
    }
}
