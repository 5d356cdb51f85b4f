package com.ko.tankgameclick.model.aim;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ko.tankgameclick.AppApplication;
import com.ko.tankgameclick.R;
import com.ko.tankgameclick.activity.SpotOnActivity;
import com.ko.tankgameclick.preferences.UserPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Tap-the-spots game played in the parent layout. Spots appear at random places for a short time;
 * a tapped spot scores, an untapped one costs a life. Flashbangs are traps: tapping one blinds the
 * player through SpotOnActivity.showFlashBang(), letting it go costs nothing. This view is the
 * field beneath the spots and shows the score, lives and best score; once the game is over, a tap
 * on it starts a new one.
 */
public final class SpotOnView extends TextView {

    private static final int LIVES = 3;
    /**
     * Milliseconds between new spots.
     */
    private static final int SPOT_DELAY = 800;
    /**
     * Milliseconds a spot stays before it expires.
     */
    private static final int SPOT_LIFETIME = 1500;
    /**
     * Side of a spot in pixels, also kept clear of the parent's right and bottom edges.
     */
    private static final int SPOT_SIZE = 120;
    /**
     * One spot in five is a flashbang.
     */
    private static final int FLASHBANG_CHANCE = 5;

    private final RelativeLayout mParent;
    private final Handler mHandler = new Handler();
    private final Random mRandom = new Random();
    private final List<ImageView> mSpots = new ArrayList<>();
    private int mScore;
    private int mLives;
    private int mBest;
    private boolean mGameOver;

    private final Runnable mAddSpot = new Runnable() {
        @Override
        public void run() {
            addSpot();
            // Reposts itself, so spots keep coming until clearSpots() drops the pending callbacks.
            mHandler.postDelayed(this, SPOT_DELAY);
        }
    };

    public SpotOnView(Context context, RelativeLayout parent) {
        super(context);
        mParent = parent;
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER_HORIZONTAL);
        setTextColor(Color.WHITE);
        setTextSize(20);
        setTypeface(AppApplication.getAppTypeface());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGameOver) {
                    newGame();
                }
            }
        });
        // The constructor posts no spots; the first game starts when resume() is called.
        mLives = LIVES;
    }

    private void newGame() {
        mScore = 0;
        mLives = LIVES;
        mGameOver = false;
        showStatus();
        // Reached only after game over, when clearSpots() has removed the loop, so only one spawn
        // loop runs.
        mHandler.postDelayed(mAddSpot, SPOT_DELAY);
    }

    private void addSpot() {
        final boolean flashbang = mRandom.nextInt(FLASHBANG_CHANCE) == 0;
        final ImageView spot = new ImageView(getContext());
        spot.setImageResource(flashbang ? R.drawable.flashbang : R.drawable.spot);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SPOT_SIZE, SPOT_SIZE);
        // max(1, …) keeps nextInt's bound positive when the parent is narrower than a spot or not
        // yet laid out; the spot then sits at the edge.
        params.leftMargin = mRandom.nextInt(Math.max(1, mParent.getWidth() - SPOT_SIZE));
        params.topMargin = mRandom.nextInt(Math.max(1, mParent.getHeight() - SPOT_SIZE));
        // A flashbang that runs out costs nothing; a missed spot costs a life.
        final Runnable expire = new Runnable() {
            @Override
            public void run() {
                removeSpot(spot);
                if (!flashbang) {
                    loseLife();
                }
            }
        };
        spot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this, a tapped spot would still expire and cost a life.
                mHandler.removeCallbacks(expire);
                removeSpot(spot);
                if (flashbang) {
                    ((SpotOnActivity) getContext()).showFlashBang();
                } else {
                    mScore++;
                    showStatus();
                }
            }
        });
        // Tracked so clearSpots() can take every spot off the parent.
        mSpots.add(spot);
        // Index 1 keeps spots above this view and below the flash box.
        mParent.addView(spot, 1, params);
        mHandler.postDelayed(expire, SPOT_LIFETIME);
    }

    private void removeSpot(ImageView spot) {
        mSpots.remove(spot);
        mParent.removeView(spot);
    }

    private void loseLife() {
        mLives--;
        if (mLives > 0) {
            showStatus();
            return;
        }
        // Set first, so a tap on the field from now on starts a new game.
        mGameOver = true;
        clearSpots();
        // The stored best changes only when it is beaten.
        if (mScore > mBest) {
            mBest = mScore;
            UserPreferences.getInstance(getContext()).setSpotOnHighScore(mBest);
        }
        setText(getContext().getString(R.string.spot_on_game_over, mScore, mBest));
    }

    private void clearSpots() {
        // A null token drops every pending callback: the spawn loop and each spot's expiry, so
        // cleared spots cost no lives.
        mHandler.removeCallbacksAndMessages(null);
        for (ImageView spot : mSpots) {
            mParent.removeView(spot);
        }
        mSpots.clear();
    }

    private void showStatus() {
        setText(getContext().getString(R.string.spot_on_status, mScore, mLives, mBest));
    }

    /**
     * Stops the spots and timers; the spots on screen go without costing a life.
     */
    public void pause() {
        // Score, lives and game-over state are kept for resume().
        clearSpots();
    }

    /**
     * Goes on with the score and lives where they were, or shows the last result if the game was
     * over.
     */
    public void resume(Context context) {
        // The best score is reloaded from preferences on each resume, defaulting to 0.
        mBest = UserPreferences.getInstance(context).getSpotOnHighScore(0);
        if (!mGameOver) {
            showStatus();
            mHandler.postDelayed(mAddSpot, SPOT_DELAY);
        }
    }
}
