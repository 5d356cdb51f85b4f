package com.ko.tankgameclick.model.circular;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ko.tankgameclick.AppApplication;

import java.util.Random;

/**
 * The circular game: a pointer runs round a ring at a steady speed and a target sits at a random
 * place on it. A tap while the pointer is on the target scores a point, moves the target and
 * speeds the pointer up; a tap that misses ends the game and calls the host's end dialog. Angles
 * are in degrees, clockwise from the top.
 */
public final class GameView extends View {

    /**
     * Implemented by the hosting activity; called once when a game is over.
     */
    public interface gameOverDialog {
        void bringUpEndGameDialog();
    }

    /**
     * Milliseconds per tick.
     */
    private static final int TICK = 20;
    /**
     * Degrees per tick: 100° a second, one lap in 3.6 s.
     */
    private static final float START_SPEED = 2f;
    /**
     * Each point adds 0.5° per tick.
     */
    private static final float SPEED_UP = 0.5f;
    /**
     * The target spans 30° of the ring.
     */
    private static final float TARGET_HALF_ARC = 15f;

    private final Handler mHandler = new Handler();
    private final Random mRandom = new Random();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRing = new RectF();
    private float mPointer;
    private float mTarget;
    private float mSpeed = START_SPEED;
    private int mScore;
    private boolean mPaused;
    private boolean mOver;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Kept within 0 to 360 degrees so the distance test below works.
            mPointer = (mPointer + mSpeed) % 360;
            invalidate();
            mHandler.postDelayed(this, TICK);
        }
    };

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTypeface(AppApplication.getAppTypeface());
        mPaint.setTextAlign(Paint.Align.CENTER);
        moveTarget();
        // The pointer starts moving as soon as the view is built.
        mHandler.postDelayed(mTick, TICK);
    }

    /**
     * Puts the target at least a quarter turn ahead of the pointer, so it is never hit at once.
     */
    private void moveTarget() {
        // The target lands 90 to 269 degrees ahead; at the starting speed that is at least 45
        // ticks away.
        mTarget = (mPointer + 90 + mRandom.nextInt(180)) % 360;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps are ignored while paused or after the end.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !mPaused && !mOver) {
            // The shorter way round counts: with the pointer at 355 and the target at 5, 350
            // becomes 10 and it is a hit.
            float distance = Math.abs(mPointer - mTarget);
            if (Math.min(distance, 360 - distance) <= TARGET_HALF_ARC) {
                mScore++;
                mSpeed += SPEED_UP;
                moveTarget();
                invalidate();
            } else {
                // Ended before the dialog is called, so the pointer stops and later taps are
                // ignored.
                endGame();
                ((gameOverDialog) getContext()).bringUpEndGameDialog();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) * 0.4f;
        float centreX = getWidth() / 2f;
        float centreY = getHeight() / 2f;
        mRing.set(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(radius / 8);
        mPaint.setColor(Color.DKGRAY);
        canvas.drawOval(mRing, mPaint);
        mPaint.setColor(Color.GREEN);
        // drawArc measures from 3 o'clock, so 90 is taken off to measure from the top.
        canvas.drawArc(mRing, mTarget - 90 - TARGET_HALF_ARC, 2 * TARGET_HALF_ARC, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        double pointer = Math.toRadians(mPointer);
        // sin for x and −cos for y turn clockwise from the top, matching the target's arc.
        canvas.drawCircle(centreX + radius * (float) Math.sin(pointer),
                centreY - radius * (float) Math.cos(pointer), radius / 8, mPaint);
        mPaint.setTextSize(radius / 2);
        canvas.drawText(String.valueOf(mScore), centreX, centreY + radius / 6, mPaint);
    }

    public void pauseGame() {
        mPaused = true;
        mHandler.removeCallbacks(mTick);
    }

    public void unpauseGame() {
        // Restarts only after a pause and before the end, so a second tick loop is never posted.
        if (mPaused && !mOver) {
            mPaused = false;
            mHandler.postDelayed(mTick, TICK);
        }
    }

    /**
     * Quitting from the paused dialog ends the game as any other end does.
     */
    public void stopGame() {
        endGame();
    }

    public void endGame() {
        mOver = true;
        mHandler.removeCallbacks(mTick);
    }

    public int getScore() {
        return mScore;
    }
}
