package com.ko.tankgameclick.activity.bubbleshot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ko.tankgameclick.AppApplication;
import com.ko.tankgameclick.R;
import com.ko.tankgameclick.controllers.StatusAndActionBarController;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Bubble shooter for the mission chosen in LevelMenuActivity (its static selected and
 * levelSelected). Rows of coloured bubbles hang from the top of a COLS x LINES board, more rows
 * and colours as the mission number rises. A tap shoots the next bubble from below the bottom
 * line towards it; it bounces off the side walls and sticks beside a bubble or at the top. Three
 * or more of one colour joined by it pop, and then every bubble that hangs from nothing drops.
 * The mission is won when no bubble is left and lost when a bubble sticks on the bottom line.
 * Back returns to the missions.
 */
public final class BubbleShootActivity extends AppCompatActivity {

    /**
     * mGrid holds an index into COLOURS, or EMPTY for a free cell.
     */
    private static final int COLS = 9;
    private static final int LINES = 12;
    private static final int EMPTY = -1;
    /**
     * A step of a quarter cell means the shot enters each cell it crosses, unless it meets a
     * bubble corner to corner, which step handles. Two steps every 16 ms move it half a cell per
     * frame, about 31 cells a second.
     */
    private static final float STEP = 0.25f;
    private static final int STEPS_PER_FRAME = 2;
    private static final int FRAME = 16;
    private static final int[] COLOURS = {0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFDD835,
            0xFF8E24AA, 0xFFFB8C00};

    private final int[][] mGrid = new int[LINES][COLS];
    private final Random mRandom = new Random();
    private final Handler mHandler = new Handler();
    private int mNext;
    private float mShotX;
    private float mShotY;
    private float mDirX;
    private float mDirY;
    private boolean mFlying;
    private boolean mOver;
    private TextView mStatusTv;
    private BoardView mBoardView;

    /**
     * This reposts itself while the shot flies; stick clears mFlying, which ends both the loop and
     * the reposting.
     */
    private final Runnable mFly = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < STEPS_PER_FRAME && mFlying; i++) {
                step();
            }
            mBoardView.invalidate();
            if (mFlying) {
                mHandler.postDelayed(this, FRAME);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bubble_shoot);
        StatusAndActionBarController.hideActionBar(this);
        mStatusTv = (TextView) findViewById(R.id.bubble_status_tv);
        mStatusTv.setTypeface(AppApplication.getAppTypeface());
        mStatusTv.setText(getString(R.string.mission_status, LevelMenuActivity.levelSelected));
        fillBoard();
        mBoardView = new BoardView(this);
        ((FrameLayout) findViewById(R.id.bubble_board_box)).addView(mBoardView);
    }

    private void fillBoard() {
        // Mission 1 gives 3 rows and 3 colours, mission 4 gives 5 rows and 4 colours, and mission
        // 10 or later uses all 6 colours.
        int rows = 3 + LevelMenuActivity.selected / 2;
        int colours = Math.min(COLOURS.length, 3 + (LevelMenuActivity.selected - 1) / 3);
        for (int row = 0; row < LINES; row++) {
            for (int col = 0; col < COLS; col++) {
                mGrid[row][col] = row < rows ? mRandom.nextInt(colours) : EMPTY;
            }
        }
        // The next bubble takes a colour still on the board, so it always has a bubble it can
        // join.
        mNext = nextColour();
    }

    /**
     * A colour still on the board, or EMPTY when the board is clear.
     */
    private int nextColour() {
        List<Integer> colours = new ArrayList<>();
        for (int[] row : mGrid) {
            for (int colour : row) {
                if (colour != EMPTY) {
                    colours.add(colour);
                }
            }
        }
        return colours.isEmpty() ? EMPTY : colours.get(mRandom.nextInt(colours.size()));
    }

    /**
     * Shoots towards the given point, in cells; only upward shots fly.
     */
    private void shoot(float x, float y) {
        // The shooter sits at the middle column, half a cell below the bottom line. Taps lower
        // than half a cell above it are ignored, so the shot always goes up and length is at least
        // 0.5, never zero.
        float dx = x - COLS / 2f;
        float dy = y - (LINES + 0.5f);
        if (mFlying || mOver || dy > -0.5f) {
            return;
        }
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        mDirX = dx / length;
        mDirY = dy / length;
        mShotX = COLS / 2f;
        mShotY = LINES + 0.5f;
        mFlying = true;
        mHandler.post(mFly);
    }

    private void step() {
        int lastRow = (int) mShotY;
        int lastCol = (int) mShotX;
        mShotX += mDirX * STEP;
        mShotY += mDirY * STEP;
        // A bubble centre stays half a cell from each wall. A shot that passes a wall is mirrored
        // back across it: 0.4 becomes 0.6, and 8.6 becomes 8.4 on the 9-column board.
        if (mShotX < 0.5f || mShotX > COLS - 0.5f) {
            mDirX = -mDirX;
            mShotX = mShotX < 0.5f ? 1 - mShotX : 2 * COLS - 1 - mShotX;
        }
        int row = (int) mShotY;
        int col = (int) mShotX;
        // It is still in the shooter's row, where nothing can stop it.
        if (row >= LINES) {
            return;
        }
        if (mGrid[row][col] != EMPTY) {
            // a shot that meets a bubble corner to corner stays beside it, in its column
            stick(lastRow, row != lastRow && col != lastCol ? col : lastCol);
        } else if (row == 0 || isBubble(row - 1, col) || isBubble(row + 1, col)
                || isBubble(row, col - 1) || isBubble(row, col + 1)) {
            // An empty cell on the top row or beside a bubble holds the shot.
            stick(row, col);
        }
    }

    private boolean isBubble(int row, int col) {
        return row >= 0 && row < LINES && col >= 0 && col < COLS && mGrid[row][col] != EMPTY;
    }

    /**
     * The order matters. Pop first, then drop what hangs from nothing, then pick the next colour
     * from what is left. A win stops the bottom-line check, so a cleared board is never also lost.
     */
    private void stick(int row, int col) {
        mFlying = false;
        mGrid[row][col] = mNext;
        boolean[][] group = new boolean[LINES][COLS];
        // The count includes the new bubble, so it pops with two or more joined bubbles of its
        // colour.
        if (mark(group, row, col, mNext) >= 3) {
            clear(group, true);
        }
        boolean[][] held = new boolean[LINES][COLS];
        // Every bubble joined to the top row, of any colour, is marked; clearing the unmarked
        // cells drops the rest.
        for (int top = 0; top < COLS; top++) {
            mark(held, 0, top, EMPTY);
        }
        clear(held, false);
        mNext = nextColour();
        if (mNext == EMPTY) {
            finishMission(R.string.mission_won);
        }
        for (int bottom = 0; bottom < COLS && !mOver; bottom++) {
            if (mGrid[LINES - 1][bottom] != EMPTY) {
                finishMission(R.string.mission_lost);
            }
        }
    }

    /**
     * Marks the bubbles joined to the cell, only those of the colour unless it is EMPTY, and
     * counts the newly marked ones.
     */
    private int mark(boolean[][] marked, int row, int col, int colour) {
        // Recursion depth is at most LINES x COLS, which is 108 cells.
        if (!isBubble(row, col) || marked[row][col]
                || (colour != EMPTY && mGrid[row][col] != colour)) {
            return 0;
        }
        marked[row][col] = true;
        return 1 + mark(marked, row - 1, col, colour) + mark(marked, row + 1, col, colour)
                + mark(marked, row, col - 1, colour) + mark(marked, row, col + 1, colour);
    }

    /**
     * Empties every cell whose mark equals the given one.
     */
    private void clear(boolean[][] marked, boolean mark) {
        for (int row = 0; row < LINES; row++) {
            for (int col = 0; col < COLS; col++) {
                if (marked[row][col] == mark) {
                    mGrid[row][col] = EMPTY;
                }
            }
        }
    }

    private void finishMission(int result) {
        mOver = true;
        mStatusTv.setText(getString(result, LevelMenuActivity.levelSelected));
    }

    /**
     * Draws the board, the bottom line and the flying or next bubble; a touch shoots.
     */
    private final class BoardView extends View {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private BoardView(Context context) {
            super(context);
        }

        /**
         * The board is COLS wide and LINES + 1 tall, the extra row for the shooter. A 900 x 1300
         * px view gives 100 px cells.
         */
        private float cell() {
            return Math.min(getWidth() / (float) COLS, getHeight() / (LINES + 1f));
        }

        private void drawBubble(Canvas canvas, float x, float y, int colour, float cell) {
            // mNext is EMPTY only after a win, when mOver stops it being drawn, so COLOURS is
            // never indexed by -1.
            mPaint.setColor(COLOURS[colour]);
            canvas.drawCircle(x * cell, y * cell, cell * 0.45f, mPaint);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cell = cell();
            for (int row = 0; row < LINES; row++) {
                for (int col = 0; col < COLS; col++) {
                    if (mGrid[row][col] != EMPTY) {
                        drawBubble(canvas, col + 0.5f, row + 0.5f, mGrid[row][col], cell);
                    }
                }
            }
            mPaint.setColor(Color.WHITE);
            canvas.drawLine(0, (LINES - 1) * cell, COLS * cell, (LINES - 1) * cell, mPaint);
            if (!mOver) {
                drawBubble(canvas, mFlying ? mShotX : COLS / 2f, mFlying ? mShotY : LINES + 0.5f,
                        mNext, cell);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Touch pixels become cells, the unit shoot expects.
                shoot(event.getX() / cell(), event.getY() / cell());
            }
            return true;
        }
    }
}
