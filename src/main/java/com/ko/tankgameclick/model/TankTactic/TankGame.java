/*
 * Runs one turn of the duel on each Fire tap and draws the field. onCreate wires both seek bars to
 * showAim, which relabels them and redraws the field so the barrel follows the angle bar, and
 * wires the button to fire. fire passes the player's aim to shoot, then a randomly aimed enemy
 * shot, and shoot updates the two HP fields and stores each shot in mShots. FieldView reads mShots
 * and the angle bar when it draws, so fire invalidates it only after the turn's state is set.
 */
package com.ko.tankgameclick.model.TankTactic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ko.tankgameclick.R;
import com.ko.tankgameclick.controllers.StatusAndActionBarController;

import java.util.Random;

/**
 * Tank tactic: a turn-based artillery duel on flat ground, the player's tank on the left and the
 * enemy's on the right. The player sets the barrel's angle and the shot's power and fires; the
 * shell flies a ballistic path and damages a tank it lands on. Then the enemy fires back, its aim
 * drawn at random round a shot that would hit. The first tank at zero HP loses. Distances are in
 * metres from the left edge of the field.
 */
public final class TankGame extends AppCompatActivity {

    /**
     * shoot and drawPath share this value, so a drawn path ends where the shell was scored.
     */
    private static final float GRAVITY = 9.8f;
    private static final float FIELD = 100;
    private static final float PLAYER_X = 10;
    private static final float ENEMY_X = 90;
    /**
     * A shell within 4 m of a tank's centre hits it, so each tank is 8 m wide; the tanks stand 80
     * m apart, so no landing can hit both.
     */
    private static final float TANK_HALF_WIDTH = 4;
    private static final int FULL_HP = 100;
    /**
     * Four hits take a tank from FULL_HP to exactly 0.
     */
    private static final int DAMAGE = 25;
    /**
     * Standard deviation of the enemy's speed error, as a fraction of the speed that would hit.
     */
    private static final float ENEMY_SPREAD = 0.05f;

    private final Random mRandom = new Random();
    private int mPlayerHp = FULL_HP;
    private int mEnemyHp = FULL_HP;
    /**
     * The last shot of each side, {from, direction, angle in radians, speed}, for the field.
     */
    private final float[][] mShots = new float[2][];

    private SeekBar mAngleSb;
    private SeekBar mPowerSb;
    private TextView mAngleTv;
    private TextView mPowerTv;
    private TextView mPlayerHpTv;
    private TextView mEnemyHpTv;
    private TextView mOutcomeTv;
    private Button mFireBtn;
    private FieldView mFieldView;

    public static Intent getIntent(Context ctx) {
        return new Intent(ctx, TankGame.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tank_game);
        StatusAndActionBarController.hideActionBar(this);
        mAngleSb = (SeekBar) findViewById(R.id.angle_sb);
        mPowerSb = (SeekBar) findViewById(R.id.power_sb);
        mAngleTv = (TextView) findViewById(R.id.angle_tv);
        mPowerTv = (TextView) findViewById(R.id.power_tv);
        mPlayerHpTv = (TextView) findViewById(R.id.player_hp_tv);
        mEnemyHpTv = (TextView) findViewById(R.id.enemy_hp_tv);
        mOutcomeTv = (TextView) findViewById(R.id.outcome_tv);
        mFireBtn = (Button) findViewById(R.id.fire_btn);
        mFieldView = new FieldView(this);
        ((FrameLayout) findViewById(R.id.tank_field_box)).addView(mFieldView);

        // One listener serves both bars, so a change to either one relabels both and redraws the
        // barrel.
        SeekBar.OnSeekBarChangeListener aimListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showAim();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        mAngleSb.setOnSeekBarChangeListener(aimListener);
        mPowerSb.setOnSeekBarChangeListener(aimListener);
        mFireBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fire();
            }
        });
        // The labels and HP are set once here because the listeners only run on a change.
        showAim();
        showHp();
    }

    private void showAim() {
        mAngleTv.setText(getString(R.string.angle_label, mAngleSb.getProgress()));
        mPowerTv.setText(getString(R.string.power_label, mPowerSb.getProgress()));
        mFieldView.invalidate();
    }

    private void showHp() {
        mPlayerHpTv.setText(getString(R.string.your_hp, mPlayerHp));
        mEnemyHpTv.setText(getString(R.string.enemy_hp, mEnemyHp));
    }

    /**
     * The player's shot, then the enemy's while both tanks stand, then the end if one has fallen.
     */
    private void fire() {
        // The player's shell always goes right (direction 1), with the bar values as degrees and
        // metres per second.
        String outcome = shoot(0, PLAYER_X, 1, mAngleSb.getProgress(), mPowerSb.getProgress());
        // The enemy fires only if the player's shot left both tanks standing; a player's shell can
        // also fall back on the player's own tank.
        if (mPlayerHp > 0 && mEnemyHp > 0) {
            // The enemy's angle is 30 to 60 degrees inclusive.
            float angle = 30 + mRandom.nextInt(31);
            // This is the speed that lands exactly on the player: from range 80 = v²·sin(2θ)/g, v
            // = sqrt(80·g/sin 2θ); at 45° that is sqrt(784) = 28.
            double hitting = Math.sqrt((ENEMY_X - PLAYER_X) * GRAVITY / Math.sin(2 * Math.toRadians(angle)));
            // Range grows with speed squared, so a small speed error matters: +2% gives 80·1.02² ≈
            // 83.2 m, landing at 6.8, a hit; +5% gives 88.2 m, landing at 1.8, a miss.
            float speed = (float) (hitting * (1 + mRandom.nextGaussian() * ENEMY_SPREAD));
            outcome += "\n" + shoot(1, ENEMY_X, -1, angle, speed);
        }
        // Each shot changes at most one HP, and the enemy fires only while both tanks stand, so at
        // most one tank reaches 0 in a turn.
        if (mEnemyHp == 0) {
            outcome += "\n" + getString(R.string.you_win);
        } else if (mPlayerHp == 0) {
            outcome += "\n" + getString(R.string.game_over);
        }
        // Fire is disabled as soon as either tank is at 0.
        mFireBtn.setEnabled(mPlayerHp > 0 && mEnemyHp > 0);
        mOutcomeTv.setText(outcome);
        showHp();
        mFieldView.invalidate();
    }

    /**
     * Flies one shell from the given tank and damages the tank it lands on.
     */
    private String shoot(int side, float from, int direction, float angle, float speed) {
        float radians = (float) Math.toRadians(angle);
        // The shot is stored before scoring and replaces that side's previous shot, so the field
        // draws this path.
        mShots[side] = new float[]{from, direction, radians, speed};
        // This is the flat-ground range v²·sin(2θ)/g, signed by direction. For example, angle 45
        // and power 28 fired from 10 give 10 + 784/9.8 = 90, the enemy's centre. At 90° sin(2θ) is
        // about 0, so the shell lands back on the tank that fired it.
        float landing = from + direction * (float) (speed * speed * Math.sin(2 * radians) / GRAVITY);
        boolean hit = true;
        // The tank the shell lands on loses DAMAGE, whichever side fired it; the max keeps HP from
        // going below 0, so fire's checks for 0 hold.
        if (Math.abs(landing - ENEMY_X) <= TANK_HALF_WIDTH) {
            mEnemyHp = Math.max(0, mEnemyHp - DAMAGE);
        } else if (Math.abs(landing - PLAYER_X) <= TANK_HALF_WIDTH) {
            mPlayerHp = Math.max(0, mPlayerHp - DAMAGE);
        } else {
            hit = false;
        }
        return getString(hit ? R.string.shot_hit : R.string.shot_miss,
                getString(side == 0 ? R.string.your_shell : R.string.enemy_shell), Math.round(landing));
    }

    /**
     * Draws the ground, both tanks, the player's barrel and the last shells' paths.
     */
    private final class FieldView extends View {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private FieldView(Context context) {
            super(context);
            mPaint.setStrokeWidth(4);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Both axes use the same pixels-per-metre scale, so the paths keep their true shape.
            // The ground line sits at 85% of the height, and heights are drawn upward from it.
            float scale = getWidth() / FIELD;
            float ground = getHeight() * 0.85f;
            mPaint.setColor(Color.rgb(121, 85, 72));
            canvas.drawRect(0, ground, getWidth(), getHeight(), mPaint);
            drawTank(canvas, PLAYER_X, Color.rgb(46, 125, 50), scale, ground);
            drawTank(canvas, ENEMY_X, Color.rgb(198, 40, 40), scale, ground);
            mPaint.setColor(Color.rgb(46, 125, 50));
            // The barrel is a 6 m line from the top of the player's tank. It is read straight from
            // the angle bar, so it moves before the shot is fired.
            double barrel = Math.toRadians(mAngleSb.getProgress());
            canvas.drawLine(PLAYER_X * scale, ground - 3 * scale,
                    (PLAYER_X + 6 * (float) Math.cos(barrel)) * scale,
                    ground - (3 + 6 * (float) Math.sin(barrel)) * scale, mPaint);
            // Only a side that has fired has a stored shot; the player's path is drawn white and
            // the enemy's yellow.
            for (int side = 0; side < 2; side++) {
                if (mShots[side] != null) {
                    mPaint.setColor(side == 0 ? Color.WHITE : Color.YELLOW);
                    drawPath(canvas, mShots[side], scale, ground);
                }
            }
        }

        private void drawTank(Canvas canvas, float x, int colour, float scale, float ground) {
            mPaint.setColor(colour);
            canvas.drawRect((x - TANK_HALF_WIDTH) * scale, ground - 3 * scale,
                    (x + TANK_HALF_WIDTH) * scale, ground, mPaint);
        }

        private void drawPath(Canvas canvas, float[] shot, float scale, float ground) {
            float across = shot[3] * (float) Math.cos(shot[2]);
            float up = shot[3] * (float) Math.sin(shot[2]);
            // A flight time of 2·up/g brings the shell back to height 0. The path is drawn as 30
            // straight segments starting at ground level at the firing x, not at the barrel tip.
            float flight = 2 * up / GRAVITY;
            float lastX = shot[0];
            float lastY = 0;
            for (int i = 1; i <= 30; i++) {
                float t = flight * i / 30;
                float x = shot[0] + shot[1] * across * t;
                float y = up * t - GRAVITY * t * t / 2;
                canvas.drawLine(lastX * scale, ground - lastY * scale, x * scale, ground - y * scale, mPaint);
                lastX = x;
                lastY = y;
            }
        }
    }
}
