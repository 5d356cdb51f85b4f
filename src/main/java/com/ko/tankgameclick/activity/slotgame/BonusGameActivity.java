/*
 * Runs a pick-a-tile bonus round on a 3x3 grid of nine buttons, starting from the board, pick
 * count and score of a new BonusGame and the winnings and credit passed in the launching Intent. A
 * click maps its button id to a row and column, and doPick reveals that tile once, spends a pick
 * and adds either three more picks or a fixed amount of gold to credit, winnings and score. When
 * the picks run out, clicks are disabled, a toast shows the score and the activity finishes two
 * seconds later, handing the score back as winnings. A SoundPool for the pick sound is built in
 * setData, released in onPause and rebuilt in onResume when it is null. The back key is consumed
 * with a toast rather than leaving the round.
 */
package com.ko.tankgameclick.activity.slotgame;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ko.tankgameclick.R;
import com.ko.tankgameclick.controllers.StatusAndActionBarController;
import com.ko.tankgameclick.model.slotsgame.BonusGame;
import com.ko.tankgameclick.preferences.UserPreferences;

import java.util.HashMap;

/**
 * Bonus slot game.
 */
public final class BonusGameActivity extends AppCompatActivity {
    /**
     * Picks left; each reveal costs one and a value-1 tile gives three more, and the round ends
     * when this reaches zero.
     */
    private int mPicks;
    private int mCredit;
    private int mWinnings;
    /**
     * Gold won in this round only, unlike mWinnings and mCredit, which start from the totals
     * passed in; this is what finish returns.
     */
    private int mScore;
    /**
     * Indexed [row][col]; values 1 to 5 are prizes and any other value reveals a blank tile that
     * pays nothing.
     */
    private int[][] mBoard;
    /**
     * One flag per tile at index row * 3 + col, so a tile pays out only on its first click.
     */
    private boolean[] mPicked;

    private Button mPick0, mPick1, mPick2, mPick3, mPick4,
                   mPick5, mPick6, mPick7, mPick8;

    private TextView mPicksView, mWinningsView, mCreditView;

    // For sound effects
    private SoundPool mSounds;
    private boolean mSoundOn;
    /**
     * Cleared when the picks run out, so clicks made during the two-second wait before finishing
     * are ignored.
     */
    private boolean mButtonsEnabled;

    private HashMap<Integer, Integer> mSoundIDMap;

    /**
     * Result codes read in onActivityResult; finish itself returns code 1.
     */
    private static final int CASH_OUT = 9;
    private static final int NEW_GAME = 10;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus_pick);
        StatusAndActionBarController.hideActionBar(this);
        initViews();
        setListeners();
        setData();
    }

    private void setData() {
        final BonusGame game = new BonusGame();
        mPicks = game.getPicks();
        mBoard = game.getBoard();
        mScore = game.getScore();

        final Intent intent = getIntent();
        mWinnings = intent.getIntExtra(AndroidSlotsActivity.EXTRA_WINNINGS, 0);
        mCredit = intent.getIntExtra(AndroidSlotsActivity.EXTRA_CREDIT, 0);

        // Same value just stored in mPicks.
        mPicksView.setText(Integer.toString(game.getPicks()));
        mWinningsView.setText(Integer.toString(mWinnings));
        mCreditView.setText(Integer.toString(mCredit));

        mButtonsEnabled = true;
        mPicked = new boolean[9];
        for (int i = 0; i < mPicked.length; i++) {
            mPicked[i] = false;
        }

        // The pool built here is released in onPause and built again in onResume; the first
        // resume keeps this one.
        createSoundPool();
    }

    private void initViews() {
        mPick0 = (Button) findViewById(R.id.pick_0);
        mPick1 = (Button) findViewById(R.id.pick_1);
        mPick2 = (Button) findViewById(R.id.pick_2);
        mPick3 = (Button) findViewById(R.id.pick_3);
        mPick4 = (Button) findViewById(R.id.pick_4);
        mPick5 = (Button) findViewById(R.id.pick_5);
        mPick6 = (Button) findViewById(R.id.pick_6);
        mPick7 = (Button) findViewById(R.id.pick_7);
        mPick8 = (Button) findViewById(R.id.pick_8);

        mPicksView = (TextView) findViewById(R.id.picks);
        mWinningsView = (TextView) findViewById(R.id.bonus_winnings);
        mCreditView = (TextView) findViewById(R.id.bonus_credit);
    }

    private void setListeners() {
        mPick0.setOnClickListener(new ButtonClickListener(R.id.pick_0));
        mPick1.setOnClickListener(new ButtonClickListener(R.id.pick_1));
        mPick2.setOnClickListener(new ButtonClickListener(R.id.pick_2));
        mPick3.setOnClickListener(new ButtonClickListener(R.id.pick_3));
        mPick4.setOnClickListener(new ButtonClickListener(R.id.pick_4));
        mPick5.setOnClickListener(new ButtonClickListener(R.id.pick_5));
        mPick6.setOnClickListener(new ButtonClickListener(R.id.pick_6));
        mPick7.setOnClickListener(new ButtonClickListener(R.id.pick_7));
        mPick8.setOnClickListener(new ButtonClickListener(R.id.pick_8));
    }

    /**
     * Behavior for picked tile in bonus game
     * @param row int: row of grid
     * @param col int: column of grid
     * @param button Button: the actual button clicked
     */
    private void doPick(final int row, final int col, final Button button) {
        // Flattens the cell into mPicked, e.g. row 2, col 1 gives 2 * 3 + 1 = 7.
        final int index = (row * 3) + (col);
        final int value = mBoard[row][col];
        // A tile already revealed, or a click with no picks left, changes nothing.
        if (!mPicked[index] && mPicks > 0) {
            mPicks -= 1;
            mPicked[index] = true;
            button.setBackgroundResource(R.drawable.bonus_tile_blank);
            button.setText(getPrizeText(mBoard[row][col]));
            playSound(R.raw.pick);

            // Example: with 1 pick left, a value-1 tile leaves 1 - 1 + 3 = 3 picks; a value-3 tile
            // on credit 100 makes it 110 and adds 10 to winnings and score.
            if (value == 1) {
                mPicks += 3;
            } else if (value == 2) {
                mCredit += 5;
                mWinnings += 5;
                mScore += 5;
            } else if (value == 3) {
                mCredit += 10;
                mWinnings += 10;
                mScore += 10;
            } else if (value == 4) {
                mCredit += 15;
                mWinnings += 15;
                mScore += 15;
            } else if (value == 5) {
                mCredit += 25;
                mWinnings += 25;
                mScore += 25;
            }
            updateTextViews();

            // Checked after the prize is added, so an extra-picks tile taken with the last pick
            // keeps the round going.
            if (mPicks == 0) {
                mButtonsEnabled = false;
                Toast.makeText(getApplicationContext(),
                        getString(R.string.bonus_game_winnings)
                                + " " + Integer.toString(mScore) + " " + getString(R.string.credits), Toast.LENGTH_SHORT).show();
                // Delays finish by 2000 ms so the toast and the revealed tile stay visible before
                // the activity closes.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
            }
        }
    }

    /**
     * Returns an empty string for values outside 1 to 5, leaving the revealed button without text.
     */
    private String getPrizeText(final int value) {
        String prizeText = "";
        switch (value) {
            case 1:
                prizeText = "+3\nPICKS";
                break;
            case 2:
                prizeText = "5\nGOLD";
                break;
            case 3:
                prizeText = "10\nGOLD";
                break;
            case 4:
                prizeText = "15\nGOLD";
                break;
            case 5:
                prizeText = "25\nGOLD";
                break;
            default: break;
        }
        return prizeText;
    }
    /**
     * Updates TextViews representing player credit, winnings, and picks left.
     */
    private void updateTextViews() {
        mPicksView.setText(Integer.toString(mPicks));
        mCreditView.setText(Integer.toString(mCredit));
        mWinningsView.setText(Integer.toString(mWinnings));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the first resume, whose pool setData already built, and rebuilds only after
        // onPause nulled it.
        if (mSounds == null) {
            createSoundPool();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Nulling the field makes playSound do nothing until onResume builds a new pool.
        if (mSounds != null) {
            mSounds.release();
            mSounds = null;
        }
    }

    @Override
    public void finish() {
        final Intent data = new Intent();
        data.putExtra(AndroidSlotsActivity.EXTRA_WINNINGS, mScore);
        setResult(1, data);
        super.finish();
    }

    private void createSoundPool() {
        final int[] soundIds = {R.raw.pick};

        final UserPreferences petPreferences = UserPreferences.getInstance(this);
        mSoundOn = petPreferences.getSound(true);

        mSoundIDMap = new HashMap<>();
        // Up to four streams at once on the music stream.
        mSounds = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        for (final int soundID : soundIds) {
            // Maps the raw resource id to the pool's sound id, so playSound takes resource ids.
            mSoundIDMap.put(
                    soundID, mSounds.load(this, soundID, 1));
        }
    }
    public void playSound(final int id) {
        if (mSoundOn && mSounds != null) {
            // The id must be one loaded in createSoundPool, which is only R.raw.pick here.
            mSounds.play(mSoundIDMap.get(id), 1, 1, 1, 0, 1.0f);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean keyDownRetVal;
        // Returning true consumes the back key, so the round cannot be left this way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Toast.makeText(getApplicationContext(), R.string.back_disabled, Toast.LENGTH_SHORT).show();
            keyDownRetVal = true;
        } else {
            keyDownRetVal = super.onKeyDown(keyCode, event);
        }
        return keyDownRetVal;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // super.finish is called so the overridden finish does not replace these results with code
        // 1; NEW_GAME is passed on and CASH_OUT carries the score.
        if (resultCode == NEW_GAME) {
            setResult(NEW_GAME);
            super.finish();
        }
        if (resultCode == CASH_OUT) {
            final Intent result = new Intent();
            result.putExtra(AndroidSlotsActivity.EXTRA_WINNINGS, mScore);
            setResult(CASH_OUT, result);
            super.finish();
        }

        // Request code 0 rereads the sound setting, which may have changed in the activity that
        // returned.
        if (requestCode == 0) {
            mSoundOn = UserPreferences.getInstance(this).getSound(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves through the overridden finish, so the score earned so far is still returned.
        finish();
    }

    /**
     * Holds the clicked button's id; pick_n maps to row n / 3 and column n % 3, e.g. pick_5 is row
     * 1, column 2.
     */
    private final class ButtonClickListener implements View.OnClickListener {
        int whichButton;

        public ButtonClickListener(final int whichOne) {
            whichButton = whichOne;
        }

        @Override
        public void onClick(final View v) {
            if (mButtonsEnabled) {
                if (whichButton == R.id.pick_0) {
                    doPick(0, 0, mPick0);
                } else if (whichButton == R.id.pick_1) {
                    doPick(0, 1, mPick1);
                } else if (whichButton == R.id.pick_2) {
                    doPick(0, 2, mPick2);
                } else if (whichButton == R.id.pick_3) {
                    doPick(1, 0, mPick3);
                } else if (whichButton == R.id.pick_4) {
                    doPick(1, 1, mPick4);
                } else if (whichButton == R.id.pick_5) {
                    doPick(1, 2, mPick5);
                } else if (whichButton == R.id.pick_6) {
                    doPick(2, 0, mPick6);
                } else if (whichButton == R.id.pick_7) {
                    doPick(2, 1, mPick7);
                } else if (whichButton == R.id.pick_8) {
                    doPick(2, 2, mPick8);
                }
            }
        }
    }
}
