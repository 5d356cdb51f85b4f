/*
 * Runs the game on a Handler loop: mTick calls step every TICK ms, redraws FieldView and reposts
 * itself until mOver is set. step moves the bird and each pipe, scores, detects crashes and adds
 * pipes. FieldView draws mPipes and mBirdY and turns touches into tap, which either lifts the bird
 * or, after a crash, calls newGame. onPause stops the loop, and onResume restarts it while a game
 * is running.
 */
package com.ko.tankgameclick.model.bird;

import android.content.Context;
import android.content.Intent;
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

import com.ko.tankgameclick.R;
import com.ko.tankgameclick.controllers.StatusAndActionBarController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Flappy: a bird falls under gravity and each tap lifts it; pipes with a gap scroll in from the
 * right, and each one passed scores. Touching a pipe, the ground or the top ends the game; a tap
 * after that starts again. The field is FIELD units square, drawn stretched to the view; the game
 * stops while the activity is paused.
 */
public final class FlappyActivity extends AppCompatActivity {

    /**
     * Milliseconds between steps, which is about 50 steps a second; the speeds below are per step.
     */
    private static final int TICK = 20;
    private static final float FIELD = 100;
    private static final float BIRD_X = 25;
    private static final float BIRD_RADIUS = 3;
    /**
     * Y grows downward, so gravity adds to the speed and a tap sets it negative. From LIFT the
     * bird rises for 16 steps, 0.05·(1+…+15) = 6 units, before it falls.
     */
    private static final float GRAVITY = 0.05f;
    private static final float LIFT = 0.8f;
    private static final float PIPE_WIDTH = 10;
    private static final float GAP = 30;
    private static final float PIPE_SPEED = 0.5f;
    /**
     * A new pipe enters when the last one's left edge reaches 55, so one comes every 90 steps at
     * PIPE_SPEED.
     */
    private static final float PIPE_SPACING = 45;

    private final Handler mHandler = new Handler();
    private final Random mRandom = new Random();
    /**
     * Each pipe is {left edge, gap centre, 1 once passed}.
     */
    private final List<float[]> mPipes = new ArrayList<>();
    private float mBirdY;
    private float mSpeed;
    private int mScore;
    private boolean mOver;
    private TextView mScoreTv;
    private FieldView mFieldView;

    /**
     * The field is redrawn even on the step that ends the game, so the crash is shown. Nothing is
     * reposted after that, so newGame's start restarts the loop.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            step();
            mFieldView.invalidate();
            if (!mOver) {
                mHandler.postDelayed(this, TICK);
            }
        }
    };

    public static Intent getIntent(Context ctx) {
        return new Intent(ctx, FlappyActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flappy);
        StatusAndActionBarController.hideActionBar(this);
        mScoreTv = (TextView) findViewById(R.id.flappy_score_tv);
        mFieldView = new FieldView(this);
        ((FrameLayout) findViewById(R.id.flappy_field_box)).addView(mFieldView);
        newGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mOver) {
            start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mTick);
    }

    /**
     * Any queued tick is removed first because onCreate's newGame and the onResume that follows
     * both call this; without the removal two loops would run.
     */
    private void start() {
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, TICK);
    }

    private void newGame() {
        mBirdY = FIELD / 2;
        mSpeed = 0;
        mScore = 0;
        mOver = false;
        mPipes.clear();
        addPipe();
        mScoreTv.setText(getString(R.string.circular_score, mScore));
        start();
    }

    private void addPipe() {
        // The gap centre falls between 30 and 69, so the gap of 30 stays between 15 and 84.
        mPipes.add(new float[]{FIELD, GAP + mRandom.nextInt((int) (FIELD - 2 * GAP)), 0});
    }

    private void tap() {
        if (mOver) {
            newGame();
        } else {
            mSpeed = -LIFT;
        }
    }

    private void step() {
        mSpeed += GRAVITY;
        mBirdY += mSpeed;
        Iterator<float[]> pipes = mPipes.iterator();
        while (pipes.hasNext()) {
            float[] pipe = pipes.next();
            pipe[0] -= PIPE_SPEED;
            // A pipe is dropped once its right edge leaves the field, that is, when its left edge
            // is below -10.
            if (pipe[0] + PIPE_WIDTH < 0) {
                pipes.remove();
            } else if (pipe[2] == 0 && pipe[0] + PIPE_WIDTH < BIRD_X - BIRD_RADIUS) {
                pipe[2] = 1;
                mScore++;
                mScoreTv.setText(getString(R.string.circular_score, mScore));
            } else if (pipe[0] < BIRD_X + BIRD_RADIUS && pipe[0] + PIPE_WIDTH > BIRD_X - BIRD_RADIUS
                    && Math.abs(mBirdY - pipe[1]) > GAP / 2 - BIRD_RADIUS) {
                mOver = true;
            }
        }
        // The isEmpty test guards the get against an empty list.
        if (mPipes.isEmpty() || mPipes.get(mPipes.size() - 1)[0] <= FIELD - PIPE_SPACING) {
            addPipe();
        }
        // Leaving the top or bottom ends the game too; this test still runs after a pipe crash in
        // the same step.
        if (mBirdY < BIRD_RADIUS || mBirdY > FIELD - BIRD_RADIUS) {
            mOver = true;
        }
        if (mOver) {
            mScoreTv.setText(getString(R.string.flappy_game_over, mScore));
        }
    }

    /**
     * Draws the pipes and the bird; a touch is a tap.
     */
    private final class FieldView extends View {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private FieldView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Separate x and y scales stretch the square field to the view, so the bird is drawn
            // as an oval.
            float scaleX = getWidth() / FIELD;
            float scaleY = getHeight() / FIELD;
            mPaint.setColor(Color.rgb(56, 142, 60));
            for (float[] pipe : mPipes) {
                canvas.drawRect(pipe[0] * scaleX, 0, (pipe[0] + PIPE_WIDTH) * scaleX,
                        (pipe[1] - GAP / 2) * scaleY, mPaint);
                canvas.drawRect(pipe[0] * scaleX, (pipe[1] + GAP / 2) * scaleY,
                        (pipe[0] + PIPE_WIDTH) * scaleX, getHeight(), mPaint);
            }
            mPaint.setColor(Color.rgb(255, 193, 7));
            canvas.drawOval(BIRD_X * scaleX - BIRD_RADIUS * scaleX, (mBirdY - BIRD_RADIUS) * scaleY,
                    (BIRD_X + BIRD_RADIUS) * scaleX, (mBirdY + BIRD_RADIUS) * scaleY, mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                tap();
            }
            // Every event is consumed so the view keeps getting the gesture, but only a touch down
            // counts as a tap.
            return true;
        }
    }
}
