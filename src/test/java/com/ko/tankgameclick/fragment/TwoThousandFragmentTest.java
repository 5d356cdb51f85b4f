/*
 * Tests the 2048 fragment inside MainActivity. Before each test, preferences are reset, the app is
 * started and the 2048 box clicked, and the fragment's private mBoard array is taken by
 * reflection. set writes rows into that live array, swipe sends a down and up touch pair, and
 * removeNewTile strips the randomly spawned tile so boards can be compared exactly. The activity
 * is torn down after each test.
 */
package com.ko.tankgameclick.fragment;

import static com.ko.tankgameclick.TestHost.field;
import static com.ko.tankgameclick.TestHost.idle;
import static com.ko.tankgameclick.TestHost.resetPreferences;
import static com.ko.tankgameclick.TestHost.startApp;
import static com.ko.tankgameclick.TestHost.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ko.tankgameclick.R;
import com.ko.tankgameclick.activity.MainActivity;
import com.ko.tankgameclick.preferences.UserPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TwoThousandFragmentTest {

    private ActivityController<MainActivity> mApp;
    private MainActivity mMain;
    private int[][] mBoard;

    @Before
    public void open2048() throws Exception {
        resetPreferences();
        mApp = startApp("0");
        mMain = mApp.get();
        mMain.findViewById(R.id.game_one_box).performClick();
        idle(0);
        // This is the fragment's own array, so writes by set and moves by the game both show up
        // here.
        mBoard = (int[][]) field(mMain.getSupportFragmentManager().findFragmentById(R.id.fragment_place), "mBoard");
    }

    @After
    public void end() {
        mApp.pause().stop().destroy();
    }

    private void set(int[][] rows) {
        for (int row = 0; row < 4; row++) {
            // Copies into the existing rows so the fragment keeps using the same board.
            System.arraycopy(rows[row], 0, mBoard[row], 0, 4);
        }
    }

    private void swipe(float dx, float dy) {
        View board = mMain.findViewById(R.id.board_2048);
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 150, 0));
        // The up event lands at the given offset from the down event; for example, dx -200 with dy
        // 0 is a left swipe.
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 150 + dx, 150 + dy, 0));
    }

    /** Takes the one new tile, a 2 or a 4, off the board, where one of the given cells was empty. */
    private void removeNewTile(int[][] expected) {
        int added = 0;
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                // Any changed cell must have been empty and now hold a 2 or a 4. It is zeroed so
                // the comparison does not depend on the random spawn.
                if (mBoard[row][col] != expected[row][col]) {
                    assertEquals(0, expected[row][col]);
                    assertTrue(mBoard[row][col] == 2 || mBoard[row][col] == 4);
                    mBoard[row][col] = 0;
                    added++;
                }
            }
        }
        // Exactly one tile appears per move.
        assertEquals(1, added);
    }

    @Test
    public void aSwipeSlidesJoinsEachPairOnceAndAddsATile() {
        set(new int[][]{{2, 2, 2, 2}, {4, 4, 8, 0}, {0, 0, 0, 0}, {2, 0, 0, 2}});
        swipe(-200, 0);
        // Row 0 gives 4, 4 and not 8, because each tile merges once. Row 1 gives 8, 8, because the
        // new 8 does not merge again. The score is 4 + 4 + 8 + 4 = 20.
        int[][] left = {{4, 4, 0, 0}, {8, 8, 0, 0}, {0, 0, 0, 0}, {4, 0, 0, 0}};
        removeNewTile(left);
        assertArrayEquals(left, mBoard);
        assertEquals(mMain.getString(R.string.score_2048, 20), text(mMain, R.id.score_2048_tv));
        // The score is also saved to preferences.
        assertEquals(20, UserPreferences.getInstance(mMain).getProgress2048(0));

        set(new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 2, 0, 0}, {4, 8, 2, 4}});
        swipe(0, 200);
        // Nothing can move down, so no tile is added and the board stays exactly as set.
        int[][] down = {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 2, 0, 0}, {4, 8, 2, 4}};
        assertArrayEquals(down, mBoard);
        swipe(0, -200);
        // Moving up only slides tiles: 2 and 8 in column 1 do not merge, so the score stays 20.
        int[][] up = {{4, 2, 2, 4}, {0, 8, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
        removeNewTile(up);
        assertArrayEquals(up, mBoard);
    }

    @Test
    public void withNoMoveLeftTheGameIsOverUntilANewGame() {
        set(new int[][]{{8, 16, 8, 16}, {16, 8, 16, 8}, {8, 16, 8, 16}, {8, 16, 8, 0}});
        swipe(200, 0);
        assertEquals(mMain.getString(R.string.game_over_2048, 0), text(mMain, R.id.score_2048_tv));
        int[][] over = new int[4][];
        for (int row = 0; row < 4; row++) {
            over[row] = mBoard[row].clone();
        }
        swipe(-200, 0);
        // Once the game is over, a further swipe leaves the board unchanged.
        assertArrayEquals(over, mBoard);

        mMain.findViewById(R.id.new_game_2048_btn).performClick();
        int tiles = 0;
        for (int[] row : mBoard) {
            for (int value : row) {
                tiles += value > 0 ? 1 : 0;
            }
        }
        // A new game starts with two tiles and a score of 0.
        assertEquals(2, tiles);
        assertEquals(mMain.getString(R.string.score_2048, 0), text(mMain, R.id.score_2048_tv));
        assertEquals(30, UserPreferences.getInstance(mMain).getProgress2048(0));
    }
}
