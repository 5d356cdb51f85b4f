package com.ko.tankgameclick.activity.slotgame;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ko.tankgameclick.R;
import com.ko.tankgameclick.controllers.AdsController;
import com.ko.tankgameclick.controllers.StatusAndActionBarController;
import com.ko.tankgameclick.model.slotsgame.SlotsGame;
import com.ko.tankgameclick.preferences.UserPreferences;

import java.util.HashMap;

/**
 * The main activity for the slots game.
 */
public final class AndroidSlotsActivity extends AppCompatActivity {

    public static final String EXTRA_CREDIT = "credit";
    public static final String EXTRA_WINNINGS = "winnings";

    // entering the bonus game BonusGameActivity.java
    private static final int PICK_BONUS = 7;

    // Cashing out code returned from BonusGameActivity.java
    private static final int CASH_OUT = 9;

    // New Game code returned from BonusGameActivity.java
    private static final int NEW_GAME = 10;

    // Slot Machine game instance
    private SlotsGame mGame;

    // The max bet
    private static final int MAX_BET = 12;

    // The ImageViews that comprise the board.
    private ImageView[][] mBoardImageViews;

    // The TextViews that display the bet, credit, and winnings.
    private TextView mWinningsView;
    private TextView mCreditView;
    private TextView mCurrentBetView;

    // Player's credit total
    private int mCredit;
    // Player's winnings
    private int mWinnings;
    // Player's current bet on beginning a spin.
    private int mCurrentBet;

    // A convenience variable indicating whether animation is currently
    // occurring.
    private boolean mAnimating;
    // time length in milliseconds of slots grid animations
    private static final int ANIMATION_LENGTH = 2000;

    // preference variable in this activity
    private boolean mSoundOn;

    // values used for playing sounds in this activity.

    private SoundPool mSounds;
    private HashMap<Integer, Integer> mSoundIDMap;

    // The Main interaction buttons
    private Button mMaxButton;
    private Button mPlayButton;
    private Button mBetButton;

    // Listener for device accelerometer
    private SensorManager mSensorManager;
    private static double mSafeValue = 0;
    private static boolean mSafeToSpin;

    /**
     * {@inheritDoc}
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_android_slots);
        StatusAndActionBarController.hideActionBar(this);

        initViews();
        setData();
        setListeners();

    }

    /***
     * Initialises Data in activity
     */
    private void setData() {
        AdsController.getInstance().initInterstitialAd(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        createSoundPool();
        // Create a new SlotsGame object
        mGame = new SlotsGame();

        final UserPreferences petPreferences = UserPreferences.getInstance(AndroidSlotsActivity.this);

        // When no bet has been stored, the starting bet is 1.
        mGame.setCurrentBet(petPreferences.getCurrentBet(1));

        mCurrentBet = mGame.getCurrentBet();

        // Credit is stored as a string and parsed as a double, then truncated, so a stored "10.7"
        // loads as 10. A non-numeric value throws NumberFormatException.
        mCredit = (int) Double.parseDouble(petPreferences.getCredit("0"));

        // Retrieve the stored winnings value
        mWinnings = petPreferences.getWinnings(0);

        enableButtons();
        updateImageGrid(mGame.getPayLines());
        updateTextScores();

        // Get a reference to the SensorManager
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        Sensor accelerometer = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(sensorEventListener, accelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);
        // Sets a boolean variable for later when we start the actual animation.

        // If a shake has already been detected,
        // do not read the sensors, as we do not yet want to animate the board
        // again.
        mSafeToSpin = true;

        markCasinoAttendance();
    }

    /*****
     * Add casino attendance
     */
    private void markCasinoAttendance() {
        UserPreferences userPreferences = UserPreferences.getInstance(AndroidSlotsActivity.this);
        // Each time the activity is created, the stored attendance count goes up by one.
        userPreferences.setCasinoAttendance(userPreferences.getCasinoAttendance(0) + 1);
    }

    /***
     * Initializes views
     */
    private void initViews()
    {
        mBoardImageViews = new ImageView[3][3];

        mBoardImageViews[0][0] = (ImageView) findViewById(R.id.box0);
        mBoardImageViews[0][1] = (ImageView) findViewById(R.id.box1);
        mBoardImageViews[0][2] = (ImageView) findViewById(R.id.box2);
        mBoardImageViews[1][0] = (ImageView) findViewById(R.id.box3);
        mBoardImageViews[1][1] = (ImageView) findViewById(R.id.box4);
        mBoardImageViews[1][2] = (ImageView) findViewById(R.id.box5);
        mBoardImageViews[2][0] = (ImageView) findViewById(R.id.box6);
        mBoardImageViews[2][1] = (ImageView) findViewById(R.id.box7);
        mBoardImageViews[2][2] = (ImageView) findViewById(R.id.box8);

        mWinningsView = (TextView) findViewById(R.id.winnings);
        mCreditView = (TextView) findViewById(R.id.credit);
        mCurrentBetView = (TextView) findViewById(R.id.current_bet);

        mBetButton = (Button) findViewById(R.id.bet_button);
        mMaxButton = (Button) findViewById(R.id.max_button);
        mPlayButton = (Button) findViewById(R.id.play_button);
    }

    /***
     * Initializes listeners
     */
    private void setListeners()
    {
        mBetButton.setOnClickListener(new ButtonClickListener(R.id.bet_button));
        mMaxButton.setOnClickListener(new ButtonClickListener(R.id.max_button));
        mPlayButton.setOnClickListener(new ButtonClickListener(R.id.play_button));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // SoundPool holds native resources. Setting mSounds to null after release lets playSound
        // and the later lifecycle callbacks detect that the pool is gone.
        if (mSounds != null) {
            mSounds.release();
            mSounds = null;
        }

        // Unregistering in onPause and onStop, and registering in onStart, onRestart and onResume,
        // keeps the accelerometer listening only while the activity is visible.
        mSensorManager.unregisterListener(sensorEventListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Sensor accelerometer = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(sensorEventListener, accelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sensor accelerometer = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(sensorEventListener, accelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sound pool is released in onPause, so it has to be rebuilt on every resume but the
        // first, which follows the one built in onCreate. Without this, playSound would return
        // silently because mSounds is null.
        if (mSounds == null) {
            createSoundPool();
        }
        Sensor accelerometer = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(sensorEventListener, accelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mSounds != null) {
            mSounds.release();
            mSounds = null;
        }

        final UserPreferences petPreferences = UserPreferences.getInstance(AndroidSlotsActivity.this);

        // Bet and winnings are saved only here, whereas credit is also saved on every
        // updateTextScores call.
        petPreferences.setCurrentBet(mCurrentBet);
        petPreferences.setCredit(String.valueOf(mCredit));

        // Save the winnings
        petPreferences.setWinnings(mWinnings);

        mSensorManager.unregisterListener(sensorEventListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSounds != null) {
            mSounds.release();
            mSounds = null;
        }

        mSensorManager.unregisterListener(sensorEventListener);
    }

    /**
     * Starts the grid animations for all cells of the board.
     */
    private void startGridAnimations() {

        // Set the starting drawables for the grid
        disableButtons();
        mBoardImageViews[0][0].setImageResource(R.drawable.spinner0);
        mBoardImageViews[0][1].setImageResource(R.drawable.spinner1);
        mBoardImageViews[0][2].setImageResource(R.drawable.spinner2);
        mBoardImageViews[1][0].setImageResource(R.drawable.spinner3);
        mBoardImageViews[1][1].setImageResource(R.drawable.spinner4);
        mBoardImageViews[1][2].setImageResource(R.drawable.spinner5);
        mBoardImageViews[2][0].setImageResource(R.drawable.spinner6);
        mBoardImageViews[2][1].setImageResource(R.drawable.spinner7);
        mBoardImageViews[2][2].setImageResource(R.drawable.spinner8);

        // Play each animation on the grid
        for (int i = 0; i < 9; i++) {
            // The cast depends on the spinnerN drawables being animation lists. If one is replaced
            // by a plain image, this throws ClassCastException.
            final AnimationDrawable anim = (AnimationDrawable) mBoardImageViews[i / 3][i % 3]
                    .getDrawable();
            // The animation is started from a posted Runnable rather than directly, so that the
            // drawable is attached to its view before it runs.
            mBoardImageViews[i / 3][i % 3].post(new Runnable() {
                @Override
                public void run() {
                    anim.start();
                }
            });

        }
    }

    /**
     * Increases value of current bet. Is cycled by this method setting
     * backingbet to 1.
     */
    private void bet() {
        // Cycles 1..11 then wraps: with MAX_BET 12, a bet of 11 becomes 12 % 12 = 0, which the
        // next check turns into 12. A bet of 12 becomes 13 % 12 = 1, so the sequence is 1, 2, ...,
        // 11, 12, 1.
        mCurrentBet = (++mCurrentBet) % (MAX_BET);

        // If the bet is reset to 0 through cycling, immediately change it to the max bet
        if (mCurrentBet == 0) {
            mCurrentBet = MAX_BET;
        }
        updateTextScores();
    }

    /**
     * Sets the bet to the maximum amount then does a spin.
     */
    private void max() {
        mCurrentBet = MAX_BET;
        updateTextScores();
        doSpin();
    }

    /**
     * Called after the player has seen the final slots animation, and the
     * payline values are obtained for the slots board. Takes
     * the values for the paylines, and derives the player's winnings from
     * them.
     */
    private void doSpin() {
        // re-enable the player input buttons.
        enableButtons();

        // Subtract the bet from the credit
        mCredit -= mCurrentBet;

        // spin again and get payline values.
        int values[] = mGame.spin();

        // The total winnings per payline on the current spin.
        int currentWinnings = 0;

        // Update the imageviews from this new spin.
        updateImageGrid(values);
        // Each payline value is summed and then multiplied by the bet. For example, paylines {0,
        // 3, 0, 0, 2} with a bet of 4 give (3 + 2) * 4 = 20 credits.
        currentWinnings = getWinnings(values) * mCurrentBet;
        mWinnings += currentWinnings;
        mCredit += currentWinnings;
        updateTextScores();

        if (currentWinnings > 0) {
            playSound(R.raw.bonus);
            Toast.makeText(getApplicationContext(),
                    "+ " + Integer.toString(currentWinnings) + " " + getString(R.string.credits), Toast.LENGTH_LONG).show();
        } else {
            playSound(R.raw.lose);
        }

        // Check if we have any bonus games
        int bonusNum = 0;
        // A bonus game is counted for every payline with a positive value, so a spin winning on
        // three lines queues three bonus games.
        for (int value : values) {
            if (value > 0) {
                ++bonusNum;
            }
        }

        // If we get 1 or more bonus games we mention it in a toast
        if (bonusNum == 1) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.bonus_game), Toast.LENGTH_LONG).show();
        } else if (bonusNum > 1) {
            Toast.makeText(getApplicationContext(),
                    Integer.toString(bonusNum) + " "
                            + getString(R.string.bonus_games), Toast.LENGTH_LONG).show();
        }

        final int num = bonusNum;

        // If we have 1 or more bonus games, disable input buttons and play
        // the bonus sound after one second.
        if (num > 0) {
            // Keeps the buttons and the shake sensor locked while the bonus sound and bonus
            // activities are pending. enableButtons at the top of doSpin has already unlocked
            // them, so this call must come after it.
            disableButtons();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    playSound(R.raw.bonus);
                }
            }, 1000);
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // Each call starts its own BonusGameActivity for result. With num > 1, several
                // bonus activities are stacked at once, and their results come back one by one
                // through onActivityResult.
                for (int i = 0; i < num; ++i) {
                    startBonusGame();
                }
                // Runs 2000 ms after doSpin even when no bonus game was started, re-arming shake
                // detection after the result toasts have appeared.
                mSafeToSpin = true;
            }
        }, 2000);

    }

    /*
     * Begins the startActivityForResult call to the BonusGameActivity.java
     */
    private void startBonusGame() {

        Intent pickBonusIntent = new Intent(this, BonusGameActivity.class);

        pickBonusIntent.putExtra(EXTRA_WINNINGS, mWinnings);
        pickBonusIntent.putExtra(EXTRA_CREDIT, mCredit);
        // Start the bonus game
        mSensorManager.unregisterListener(sensorEventListener);
        startActivityForResult(pickBonusIntent, 0);
    }

    /**
     * Takes in an array of integer values that represent the
     * paylines on the slot board, and returns the total winnings for those
     * paylines.
     *
     * @param paylines the set of values representing the winnings of each payline.
     * @return the total winnings for the paylines.
     */
    private int getWinnings(int[] paylines) {
        int total = 0;
        for (int payline : paylines) {
            total += payline;
        }
        return total;
    }

    /**
     * Updates the image grid of the board. This should be called whenever a new
     * spin is performed and its results need to be shown.
     *
     * @param paylines the integer array representing the current win values of
     *                 each payline.
     */
    private void updateImageGrid(int[] paylines) {
        for (int i = 0; i < mGame.getBoard().length; i++) {
            for (int j = 0; j < mGame.getBoard()[i].length; j++) {

                // Choose the appropriate image for the condition of
                // each cell of the board
                char boardOccupant = mGame.getBoardOccupant(i, j);

                // Board letters map to fruit images. A pink image marks a cell in a winning
                // payline, and a blue image marks any other cell. A letter not listed here leaves
                // the cell showing its previous image.
                if (boardOccupant == 'C') {
                    if (inWinningPayline(i, j, paylines)) {
                        mBoardImageViews[i][j]
                                .setImageResource(R.drawable.cherry_pink);
                    } else {
                        mBoardImageViews[i][j]
                                .setImageResource(R.drawable.cherry_blue);
                    }
                } else if (boardOccupant == 'S') {
                    if (inWinningPayline(i, j, paylines)) {
                        mBoardImageViews[i][j]
                                .setImageResource(R.drawable.star_pink);
                    } else {
                        mBoardImageViews[i][j]
                                .setImageResource(R.drawable.star_blue);
                    }
                } else if (boardOccupant == 'O') {
                    if (inWinningPayline(i, j, paylines)) {
                        mBoardImageViews[i][j]
                                .setImageResource(R.drawable.orange_pink);
                    } else {
                        mBoardImageViews[i][j]
                                .setImageResource(R.drawable.orange_blue);
                    }
                } else if (boardOccupant == 'Y') {
                    if (inWinningPayline(i, j, paylines)) {
                        mBoardImageViews[i][j]
                                .setImageResource(R.drawable.strawberry_pink);
                    } else {
                        mBoardImageViews[i][j]
                                .setImageResource(R.drawable.strawberry_blue);
                    }
                } else if (boardOccupant == 'L') {
                    if (inWinningPayline(i, j, paylines)) {
                        mBoardImageViews[i][j]
                                .setImageResource(R.drawable.lemon_pink);
                    } else {
                        mBoardImageViews[i][j]
                                .setImageResource(R.drawable.lemon_blue);
                    }

                } else if (boardOccupant == 'B') {
                    if (inWinningPayline(i, j, paylines)) {
                        mBoardImageViews[i][j]
                                .setImageResource(R.drawable.banana_pink);
                    } else {
                        mBoardImageViews[i][j]
                                .setImageResource(R.drawable.banana_blue);
                    }
                } else if (boardOccupant == 'W') {
                    if (inWinningPayline(i, j, paylines)) {
                        mBoardImageViews[i][j]
                                .setImageResource(R.drawable.watermelon_pink);
                    } else {
                        mBoardImageViews[i][j]
                                .setImageResource(R.drawable.watermelon_blue);
                    }
                }

            }
        }
    }

    /**
     * Checks whether the given location is included in the currently won
     * payline(s). Uses the given int array, which shows which paylines
     * have winnings in them, along with a given board location defined
     * by row, column pair to output whether the current cell is in a
     * winning payline.
     *
     * @param row      the row of the board cell of interest.
     * @param col      the column of the board cell of interest.
     * @param paylines the payline values for the rows and diagonals of the slots grid.
     * @return true if the coordinate given is in a winning payline, false
     * otherwise.
     */
    private boolean inWinningPayline(int row, int col, int[] paylines) {

        // 00, 01, and 02 are the top row
        return (((row == 0) && (paylines[0] > 0)) ||

                // 10, 11, and 12 are the middle row
                ((row == 1) && (paylines[1] > 0)) ||

                // 20, 21, and 22 are the lowest row
                ((row == 2) && (paylines[2] > 0)) ||

                // 00, 11, and 22 cross diagonal
                ((row == col) && (paylines[3] > 0)) ||

                // 20, 11, and 02 cross diagonal
                (((row == 2) && (col == 0)) || ((row == 1) && (col == 1)) || ((row == 0) && (col == 2)))
                && (paylines[4] > 0));
    }

    /***
     * Sets TextViews for Credit, bet, winning info
     */
    private void updateTextScores()
    {
        // Update current bet
        mCurrentBetView.setText(String.valueOf(mCurrentBet));

        // Update credit
        mCreditView.setText(String.valueOf(mCredit));

        // Update winnings
        mWinningsView.setText(String.valueOf(mWinnings));

        // Save credit to shared preferences
        UserPreferences userPreferences = UserPreferences.getInstance(this);
        // Credit is written to preferences on every display refresh, so a spin's result persists
        // even if onStop never runs.
        userPreferences.setCredit(String.valueOf(mCredit));
    }

    /**
     * Disables play, max bet and bet buttons while slots animation plays and
     * while bonus games are played. Reduces frequency of unintended button
     * presses, particularly by impatient players. Also important for the
     * connection of other input events (i.e.: shaking or any other sensor) to
     * begin game play.
     */
    private void disableButtons() {
        // Disable the sensor to prevent multiple slot rolls at once.
        mSafeValue = -1;
        // Setting mSafeValue to -1 also disarms the shake path until a face-up reading resets it
        // to 0.
        mSafeToSpin = false;
        mAnimating = true;
        mMaxButton.setBackgroundResource(R.drawable.btn_disabled);
        mPlayButton.setBackgroundResource(R.drawable.btn_disabled);
        mBetButton.setBackgroundResource(R.drawable.btn_disabled);

    }

    /**
     * Reenables the play, max bet, and bet buttons once the slots game has
     * finished playing all sounds and animations.
     */
    private void enableButtons() {

        // Only mAnimating and the button backgrounds are reset here. The shake sensor is re-armed
        // separately through mSafeToSpin, in doSpin's delayed task and in onActivityResult.
        mAnimating = false;
        mMaxButton.setBackgroundResource(R.drawable.btn_red);
        mPlayButton.setBackgroundResource(R.drawable.btn_red);
        mBetButton.setBackgroundResource(R.drawable.btn_red);
    }

    /**
     * Resets the audal and visual presentation, and resets the game back to its
     * starting state, with 0 winnings, a current bet of 1, and the credit
     * stored in the preferences.
     */
    public void startNewGame() {
        final UserPreferences petPreferences = UserPreferences.getInstance(AndroidSlotsActivity.this);
        mGame.setCurrentBet(1);
        mCurrentBet = mGame.getCurrentBet();
        mWinnings = 0;
        // Unlike setData, this parses with Integer.parseInt, so a stored decimal string such as
        // "10.7" throws here.
        mCredit = Integer.parseInt(petPreferences.getCredit("0"));
        // The bet is set on the previous SlotsGame, which is then replaced. The new game keeps its
        // own default bet, while mCurrentBet holds 1.
        mGame = new SlotsGame();

        // Register the accelerometer again
        Sensor accelerometer = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(sensorEventListener, accelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);
        mSafeToSpin = true;

        updateTextScores();
        updateImageGrid(mGame.getPayLines());

    }

    // ///////////////////////////////////////////////////////////////////////////////////////////
    // /////////////////// SOUND: /////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Creates the sound pool needed for sound playback in the slots game.
     */
    private void createSoundPool() {
        // Create also a HashMap to store the sounds

        // This constructs the SoundPool object and the integer ID mapping

        // Put sound fields into an array...this is a generic solution in case
        // you want to add more sounds later
        int[] rawSoundIDs = {R.raw.bet, R.raw.bonus, R.raw.lose, R.raw.spin, R.raw.bonus};
        UserPreferences petPreferences = UserPreferences.getInstance(AndroidSlotsActivity.this);
        mSoundOn = petPreferences.getSound(true);
        mSoundIDMap = new HashMap<>();
        // At most 4 sounds play at the same time. R.raw.bonus appears twice in the load list, and
        // the second load overwrites the first entry in the map.
        mSounds = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        // Loop through and place with an integer value in HashMap IDs mapped
        // sounds
        for (int soundID : rawSoundIDs) {
            mSoundIDMap.put(soundID, mSounds.load(this, soundID,
                    1));
        }

    }

    /**
     * Checks whether the requested sound should be played or not (taking into
     * account the sound setting and non-null values), then plays it.
     *
     * @param soundType Tells the sound pool what kind of sound constant for the
     *                  method to handle.
     */
    public void playSound(int soundType) {
        // Sounds are skipped when they are turned off in preferences or while the pool is released
        // between pause and resume.
        if (!mSoundOn || mSounds == null) {
            return;
        }

        // Only ids loaded in createSoundPool are mapped. Any other resource id gives a null
        // lookup, and unboxing it throws NullPointerException.
        mSounds.play(mSoundIDMap.get(soundType), // hashmap lookup
                1.0f, // volume (left by default)
                1.0f, // volume (right by default)
                1, // priority
                0, // 0 loops no looping
                1.0F);
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////
    // /////////////////////// SENSOR: /////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////////////////////

    private final SensorEventListener sensorEventListener = new SensorEventListener() {

        /**
         * The logic for deciding what changes to look for, and go with, or if
         * any change should be ignored.
         */
        @Override
        public void onSensorChanged(SensorEvent event) {

            final float z = event.values[2];

            // Tilting the device face up (z above 0.5) resets mSafeValue to 0. This arms the next
            // shake, so each spin needs the device to pass back through this position first.
            if ((z > .5) && mSafeToSpin) {
                mSafeValue = 0;
            }

            // A spin fires only when z drops below -6.5 (device moved sharply face down), the
            // sensor is armed, mSafeValue was reset, no animation is running and the credit
            // covers the bet, as for the play button. mSafeToSpin is cleared at once so that
            // further events from the same motion cannot start a second spin.
            if ((z < -6.5) && mSafeToSpin && (mSafeValue == 0) && !mAnimating
                    && (mCredit >= mCurrentBet)) {
                // Storing the non-zero z value blocks further spins until a face-up reading resets
                // mSafeValue to 0.
                mSafeValue = z;
                mSafeToSpin = false;
                startGridAnimations();
                playSound(R.raw.spin);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doSpin();
                    }
                }, ANIMATION_LENGTH);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // House keeping required by implements SensorEventListener...
        }
    };

    // ///////////////////////////////////////////////////////////////////////////////////////////
    // /////////////////// Miscellaneous: ////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////////////////////

    /***
     * Gets intent to return
     * @param ctx the context to start this activity from
     * @return the intent that starts this activity
     */
    public static Intent getIntent(Context ctx) {
        return new Intent(ctx, AndroidSlotsActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Our custom Code from Activity for entering Bonus Game
        if (resultCode == PICK_BONUS) {
            startBonusGame();
        }

        // the return from a bonus game:
        if (resultCode == 1) {
            enableButtons();
            mWinnings += data.getIntExtra(EXTRA_WINNINGS, 0);
            mCredit += data.getIntExtra(EXTRA_WINNINGS, 0);
            updateTextScores();

            mSafeToSpin = true;
        }

        // New Game:
        if (resultCode == NEW_GAME) {
            enableButtons();
            startNewGame();
        }

        final UserPreferences petPreferences = UserPreferences.getInstance(AndroidSlotsActivity.this);

        // Cash Out:
        if (resultCode == CASH_OUT) {
            enableButtons();
            // Cash out tolerates missing result data. The result-code-1 branch above reads data
            // without a null check.
            if (data != null) {
                mWinnings += data.getIntExtra(EXTRA_WINNINGS, 0);
                mCredit += data.getIntExtra(EXTRA_WINNINGS, 0);
            }
            // startNewGame reloads credit from preferences, so the credit added just above is
            // stored first.
            petPreferences.setCredit(String.valueOf(mCredit));
            startNewGame();
        }

        // any return from the bonus game:
        if (requestCode == 0) {
            mSoundOn = petPreferences.getSound(true);

            mSafeToSpin = true;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    /***
     * Click listener for the bet, max and play buttons
     */
    private final class ButtonClickListener implements View.OnClickListener {

        int whichButton;

        public ButtonClickListener(int button) {
            whichButton = button;
        }

        @Override
        public void onClick(View v) {
            // Any button press disarms shake spins. Only the bet button re-arms them at once. Play
            // and max wait for doSpin's delayed task to re-arm.
            mSafeToSpin = false;

            if (!mAnimating) {
                mSafeToSpin = false;

                if (whichButton == R.id.bet_button) { // bet button
                    playSound(R.raw.bet);
                    bet();
                    mSafeToSpin = true;
                } else if (whichButton == R.id.play_button) { // play button

                    // A spin needs credit of at least the current bet, so a spin can never take
                    // credit below zero.
                    if (mCredit >= mCurrentBet) {
                        startGridAnimations();
                        playSound(R.raw.spin);
                        // The ad call is made only on the play button path. The max and shake
                        // paths spin without it.
                        AdsController.getInstance().showAdFullScreenRandom();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                doSpin();
                            }
                        }, ANIMATION_LENGTH);
                    } else if (mCredit < mCurrentBet && mCredit > 0) {
                        Toast.makeText(
                                getApplicationContext(),
                                getString(R.string.not_enough_credits),
                                Toast.LENGTH_SHORT).show();

                    } else if (mCredit <= 0) {
                        Toast.makeText(
                                getApplicationContext(),
                                getString(R.string.not_enough_money_come_back_later),
                                Toast.LENGTH_SHORT).show();

                    }

                } else if (whichButton == R.id.max_button) { // max button
                    // Max is allowed only with at least MAX_BET credit. The bet is shown
                    // immediately, and max() sets it again and spins once the animation time has
                    // passed.
                    if (mCredit >= MAX_BET) {
                        mCurrentBet = MAX_BET;
                        updateTextScores();
                        startGridAnimations();
                        playSound(R.raw.spin);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                max();
                            }
                        }, ANIMATION_LENGTH);
                    } else if (mCredit < MAX_BET && mCredit > 0) {
                        Toast.makeText(
                                getApplicationContext(),
                                getString(R.string.not_enough_money_lower_your_bet_and),
                                Toast.LENGTH_SHORT).show();

                    } else if (mCredit <= 0) {
                        Toast.makeText(
                                getApplicationContext(),
                                getString(R.string.not_enough_money_come_back_later),
                                Toast.LENGTH_SHORT).show();

                    }
                }
            }
        }

    }
}
