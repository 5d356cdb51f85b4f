/*
 * Robolectric tests that drive the bubble shooter through its real touch handling. mission sets
 * the static level choice on LevelMenuActivity before building the activity. board overwrites the
 * activity's private grid in place by reflection and loads the next colour. shoot taps a point
 * given in cells and idles until the shot lands. Because board writes into the array the activity
 * itself holds, the returned reference already shows the activity's later changes when compared
 * with expected.
 */
package com.ko.tankgameclick.activity.bubbleshot;

import static com.ko.tankgameclick.TestHost.field;
import static com.ko.tankgameclick.TestHost.idle;
import static com.ko.tankgameclick.TestHost.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ko.tankgameclick.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BubbleShootActivityTest {

    private static final int COLS = 9;
    private static final int LINES = 12;

    /**
     * The activity reads the selection from these static fields when it is set up, so they must be
     * assigned before buildActivity.
     */
    private static BubbleShootActivity mission(int selected, String levelSelected) {
        LevelMenuActivity.selected = selected;
        LevelMenuActivity.levelSelected = levelSelected;
        return Robolectric.buildActivity(BubbleShootActivity.class).setup().get();
    }

    static int[][] grid(BubbleShootActivity game) throws Exception {
        return (int[][]) field(game, "mGrid");
    }

    /** Sets the board to hold only the given bubbles and loads the next colour. */
    private static int[][] board(BubbleShootActivity game, int next, int[]... bubbles) throws Exception {
        int[][] grid = grid(game);
        int[][] placed = expected(bubbles);
        for (int row = 0; row < LINES; row++) {
            // Copies into the existing row arrays rather than replacing them, so the activity
            // keeps working on the same grid this method returns.
            System.arraycopy(placed[row], 0, grid[row], 0, COLS);
        }
        Field nextField = BubbleShootActivity.class.getDeclaredField("mNext");
        nextField.setAccessible(true);
        nextField.setInt(game, next);
        return grid;
    }

    /** Taps the board at the given point, in cells, and lets the shot fly. */
    static void shoot(BubbleShootActivity game, float x, float y) {
        View board = ((FrameLayout) game.findViewById(R.id.bubble_board_box)).getChildAt(0);
        // One cell is the smaller of width over 9 and height over 13, so taps scale to cells. For
        // example, a 900 by 1300 board gives 100 px, and x 4.5 taps pixel 450, the middle of
        // column 4.
        float cell = Math.min(board.getWidth() / (float) COLS, board.getHeight() / (LINES + 1f));
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x * cell, y * cell, 0));
        // Runs the loopers for 2000 ms so the shot's flight finishes before the caller inspects
        // the grid.
        idle(2000);
    }

    /** A board holding only the given {row, col, colour} bubbles. */
    private static int[][] expected(int[]... bubbles) {
        int[][] grid = new int[LINES][COLS];
        for (int[] row : grid) {
            // -1 marks an empty cell, which is what the assertions expect wherever no bubble is
            // listed.
            Arrays.fill(row, -1);
        }
        for (int[] bubble : bubbles) {
            grid[bubble[0]][bubble[1]] = bubble[2];
        }
        return grid;
    }

    @Test
    public void shotsStickBounceAndPopGroupsOfThreeWithWhatHangsFromThem() throws Exception {
        BubbleShootActivity game = mission(1, "ONE");
        int[][] grid = board(game, 2, new int[]{0, 3, 1}, new int[]{0, 4, 0});
        shoot(game, 4.5f, 0);
        // Shot straight up over column 4, the colour 2 bubble sticks under the colour 0 bubble at
        // row 1, and nothing matches.
        assertArrayEquals(expected(new int[]{0, 3, 1}, new int[]{0, 4, 0}, new int[]{1, 4, 2}), grid);

        // towards the left wall, which turns it back to the top at column 2
        grid = board(game, 2, new int[]{0, 8, 1});
        shoot(game, 2.5f, 8.5f);
        assertArrayEquals(expected(new int[]{0, 8, 1}, new int[]{0, 2, 2}), grid);

        // aimed at a bubble's corner, it stays under that bubble
        grid = board(game, 0, new int[]{0, 6, 1}, new int[]{1, 6, 2});
        shoot(game, 6, 2);
        assertArrayEquals(expected(new int[]{0, 6, 1}, new int[]{1, 6, 2}, new int[]{2, 6, 0}), grid);

        // two reds and the shot pop; the green that hung from them drops; the blue stays
        grid = board(game, 0, new int[]{0, 3, 1}, new int[]{0, 4, 0}, new int[]{1, 4, 0}, new int[]{1, 5, 2});
        shoot(game, 4.5f, 0);
        assertArrayEquals(expected(new int[]{0, 3, 1}), grid);
        assertEquals(game.getString(R.string.mission_status, "ONE"), text(game, R.id.bubble_status_tv));
    }

    @Test
    public void aClearedBoardWinsAndABubbleOnTheBottomLineLoses() throws Exception {
        BubbleShootActivity game = mission(1, "ONE");
        // Two colour 0 bubbles in column 4 and a colour 0 shot make a group of three, which clears
        // the whole board.
        board(game, 0, new int[]{0, 4, 0}, new int[]{1, 4, 0});
        shoot(game, 4.5f, 0);
        assertEquals(game.getString(R.string.mission_won, "ONE"), text(game, R.id.bubble_status_tv));

        game = mission(10, "TEN");
        // Fills rows 0 to 10 of column 4 with colours 1 and 2 in turn, so no three of a kind touch
        // and the colour 0 shot can only stick on row 11, the bottom line.
        int[][] column = new int[LINES - 1][];
        for (int row = 0; row < LINES - 1; row++) {
            column[row] = new int[]{row, 4, 1 + row % 2};
        }
        int[][] grid = board(game, 0, column);
        shoot(game, 4.5f, 0);
        assertEquals(0, grid[LINES - 1][4]);
        assertEquals(game.getString(R.string.mission_lost, "TEN"), text(game, R.id.bubble_status_tv));
        shoot(game, 4.5f, 0);
        // After the loss, a further tap must not add a bubble, so the cell at row 10, column 3
        // stays empty.
        assertEquals(-1, grid[LINES - 2][3]);
    }
}
