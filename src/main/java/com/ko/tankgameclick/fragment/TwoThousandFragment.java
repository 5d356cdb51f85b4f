/*
 * Holds the board as tile values in a 4x4 array, with 0 for an empty cell. The GridLayout's 16
 * TextViews follow the same row-major order, so child i is mBoard[i / SIZE][i % SIZE]. A press and
 * release make a swipe vector, and swipe picks one axis and direction. slide rewrites each line
 * through row() and col(), addTile drops a new tile into an empty cell, and show repaints and
 * updates the stored progress. newGame resets the board and score.
 */
package com.ko.tankgameclick.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.ko.tankgameclick.AppApplication;
import com.ko.tankgameclick.R;
import com.ko.tankgameclick.activity.MainActivity;
import com.ko.tankgameclick.controllers.StatusAndActionBarController;
import com.ko.tankgameclick.preferences.UserPreferences;

import java.util.Arrays;
import java.util.Random;

/**
 * The 2048 game: a swipe slides every tile on the 4x4 board that way, joining two equal tiles
 * into their sum once a move; after a move that changed the board a 2, sometimes a 4, appears in
 * an empty cell. The score is the sum of the joins; with no move left the game is over. How far
 * the best tile has come toward 2048 is kept as the home screen's progress.
 */
public final class TwoThousandFragment extends BaseFragment {

    private static final int SIZE = 4;
    /**
     * The least distance, in touch pixels along either axis, for a swipe to count; shorter
     * gestures are ignored.
     */
    private static final int SWIPE = 50;

    private final int[][] mBoard = new int[SIZE][SIZE];
    private final Random mRandom = new Random();
    private int mScore;
    private GridLayout mBoardGl;
    private TextView mScoreTv;
    private float mDownX;
    private float mDownY;

    public static TwoThousandFragment newInstance() {
        return new TwoThousandFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_2048, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        StatusAndActionBarController.hideActionBar(getActivity());
        mScoreTv = (TextView) view.findViewById(R.id.score_2048_tv);
        mScoreTv.setTypeface(AppApplication.getAppTypeface());
        mBoardGl = (GridLayout) view.findViewById(R.id.board_2048);
        // Each tile is 72 dp square in pixels, with a 4 px margin on every side.
        int cell = (int) (72 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < SIZE * SIZE; i++) {
            TextView tile = new TextView(getActivity());
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = cell;
            params.height = cell;
            params.setMargins(4, 4, 4, 4);
            tile.setLayoutParams(params);
            tile.setGravity(Gravity.CENTER);
            tile.setTextSize(24);
            tile.setTypeface(AppApplication.getAppTypeface());
            // Tiles are added in index order, which is what lets show() map child i to its row and
            // column.
            mBoardGl.addView(tile);
        }
        mBoardGl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDownX = event.getX();
                    mDownY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Move events are ignored; only the difference between the press and the
                    // release counts.
                    swipe(event.getX() - mDownX, event.getY() - mDownY);
                }
                return true;
            }
        });
        view.findViewById(R.id.new_game_2048_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newGame();
            }
        });
        newGame();
    }

    private void newGame() {
        for (int[] row : mBoard) {
            Arrays.fill(row, 0);
        }
        mScore = 0;
        addTile();
        addTile();
        show();
    }

    private void swipe(float dx, float dy) {
        // Once no move is left, swipes do nothing until a new game starts.
        if (Math.max(Math.abs(dx), Math.abs(dy)) < SWIPE || isOver()) {
            return;
        }
        // The larger axis wins, and a tie goes vertical. Example: dx -120 and dy 40 give slide(0,
        // -1), a slide to the left; signum turns the sign into -1 or 1.
        boolean changed = Math.abs(dx) > Math.abs(dy) ? slide(0, (int) Math.signum(dx))
                : slide((int) Math.signum(dy), 0);
        if (changed) {
            addTile();
            show();
        }
    }

    /**
     * Slides every line toward the side given by dRow or dCol, joining each pair of equal tiles
     * once; true when the board changed.
     */
    private boolean slide(int dRow, int dCol) {
        boolean changed = false;
        for (int line = 0; line < SIZE; line++) {
            int[] values = new int[SIZE];
            int count = 0;
            int last = 0;
            for (int step = 0; step < SIZE; step++) {
                // Cells are read starting from the side the tiles slide to, so nonzero values pack
                // into values from index 0.
                int value = mBoard[row(line, step, dRow)][col(line, step, dCol)];
                if (value == 0) {
                    continue;
                }
                // last is reset after a join, so a joined tile cannot join again. Example: 2,2,2,2
                // gives 4,4 and 2,2,4 gives 4,4, never 8.
                if (value == last) {
                    values[count - 1] = 2 * value;
                    mScore += 2 * value;
                    last = 0;
                } else {
                    values[count++] = value;
                    last = value;
                }
            }
            for (int step = 0; step < SIZE; step++) {
                int row = row(line, step, dRow);
                int col = col(line, step, dCol);
                // Positions past count are written as 0, and changed becomes true as soon as any
                // cell differs from before.
                changed |= mBoard[row][col] != values[step];
                mBoard[row][col] = values[step];
            }
        }
        return changed;
    }

    /**
     * The row of a line's cell, counted from the side the tiles slide to.
     */
    private static int row(int line, int step, int dRow) {
        return dRow == 0 ? line : dRow < 0 ? step : SIZE - 1 - step;
    }

    /**
     * Mirrors row() for columns: dCol -1 (left) with step 0 gives column 0, dCol 1 gives column 3,
     * and dCol 0 uses line as the column.
     */
    private static int col(int line, int step, int dCol) {
        return dCol == 0 ? line : dCol < 0 ? step : SIZE - 1 - step;
    }

    private void addTile() {
        int empty = 0;
        for (int[] row : mBoard) {
            for (int value : row) {
                empty += value == 0 ? 1 : 0;
            }
        }
        // empty is at least 1 here, because addTile runs only on a cleared board or after a slide
        // that changed the board, and such a slide always leaves an empty cell. nextInt picks
        // which empty cell gets the tile.
        int cell = mRandom.nextInt(empty);
        for (int i = 0; i < SIZE * SIZE; i++) {
            // cell counts down over empty cells in row-major order; only the one where it reaches
            // 0 is filled. E.g. cell 2 fills the third empty cell, and later empty cells see a
            // negative count.
            if (mBoard[i / SIZE][i % SIZE] == 0 && cell-- == 0) {
                // One draw in ten, on average, gives a 4; the rest give a 2.
                mBoard[i / SIZE][i % SIZE] = mRandom.nextInt(10) == 0 ? 4 : 2;
            }
        }
    }

    private boolean isOver() {
        for (int row = 0; row < SIZE; row++) {
            for (int col = 0; col < SIZE; col++) {
                // An empty cell, or an equal neighbour to the right or below, means a move is
                // still possible. Checking only right and below covers every adjacent pair once.
                if (mBoard[row][col] == 0
                        || (row + 1 < SIZE && mBoard[row][col] == mBoard[row + 1][col])
                        || (col + 1 < SIZE && mBoard[row][col] == mBoard[row][col + 1])) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Shows the board and the score, and keeps the best tile's way toward 2048 (2 to 2048 is 0 to
     * 100) as the stored progress when it is further.
     */
    private void show() {
        int best = 0;
        for (int i = 0; i < SIZE * SIZE; i++) {
            int value = mBoard[i / SIZE][i % SIZE];
            best = Math.max(best, value);
            TextView tile = (TextView) mBoardGl.getChildAt(i);
            tile.setText(value == 0 ? "" : String.valueOf(value));
            tile.setBackgroundColor(value == 0 ? Color.rgb(205, 193, 180) : Color.rgb(237, 194, 46));
        }
        mScoreTv.setText(getString(isOver() ? R.string.game_over_2048 : R.string.score_2048, mScore));
        // Progress is (log2 of the best tile - 1) * 10, capped at 100: 2 gives 0, 64 gives 50 and
        // 2048 gives 100.
        int progress = Math.min(100, (int) Math.round((Math.log(best) / Math.log(2) - 1) * 10));
        UserPreferences preferences = UserPreferences.getInstance(getActivity());
        // Progress is stored only when it is higher than before, so a new game never lowers it;
        // the stored value reads as 0 when none is kept yet.
        if (progress > preferences.getProgress2048(0)) {
            preferences.setProgress2048(progress);
        }
    }

    @Override
    public void onBackAction() {
        // Removes this fragment, then returns to home through MainActivity's fragment manager, as
        // the quiz does.
        getFragmentManager().beginTransaction().remove(this).commit();
        ((MainActivity) getActivity()).getMainFragmentManager().selectHomeFrag();
    }
}
