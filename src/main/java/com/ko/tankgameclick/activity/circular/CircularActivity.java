/*
 * Hosts the circular game's GameView and relays pause, stop and game-over events between it and
 * two dialog fragments. The activity serves the pause dialog's callback (setGamePaused, stopGame)
 * and the view's game-over callback (bringUpEndGameDialog). Leaving the screen or pressing back
 * pauses the game; only setGamePaused(false) resumes it, since onResume adds nothing.
 */
package com.ko.tankgameclick.activity.circular;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.ko.tankgameclick.R;
import com.ko.tankgameclick.model.circular.EndGameDialog;
import com.ko.tankgameclick.model.circular.GameView;
import com.ko.tankgameclick.model.circular.PausedDialog;
import com.ko.tankgameclick.preferences.UserPreferences;

public class CircularActivity extends FragmentActivity implements PausedDialog.notifyTheThread, GameView.gameOverDialog {

    private GameView gameView;

    DialogFragment pausedDialogFragment;
    DialogFragment gameOverDialogFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circular);
        gameView = (GameView) findViewById(R.id.gameview);
        // One pause dialog instance is created here and reused on every back key press.
        pausedDialogFragment = PausedDialog.newInstance();
    }

    @Override
    public void onPause() {
        super.onPause();
        setGamePaused(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        boolean value;

        switch (keyCode) {

            // Back opens the pause dialog instead of leaving; returning true marks the key as
            // handled.
            case KeyEvent.KEYCODE_BACK:
                // Bring up the pause dialog
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                pausedDialogFragment.show(ft,"fragment_paused");

                value = true;
                break;

            default:
                value = super.onKeyDown(keyCode, e);
                break;
        }

        return value;
    }

    @Override
    public void setGamePaused(boolean value) {

        if (value == true) {
            gameView.pauseGame();
        } else {
            gameView.unpauseGame();
        }
    }

    /**
     * Stops the view's game and closes the screen; reached through the pause dialog's callback
     * interface.
     */
    @Override
    public void stopGame() {
        gameView.stopGame();
        finish();
    }

    public void restartGame(){
        // Opens a fresh CircularActivity without finishing this one.
        startActivity(new Intent(this, CircularActivity.class));
    }

    public GameView getGameInstance() {
        return gameView;
    }

    @Override
    public void bringUpEndGameDialog() {
        // The score is read twice; the same value goes to preferences and to the dialog.
        UserPreferences.getInstance(this).setCircularGameHighScores(getGameInstance().getScore());
        gameOverDialogFragment = EndGameDialog.newInstance(getGameInstance().getScore());

        // The game is over, so bring up the end game dialog
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        gameOverDialogFragment.show(ft,"fragment_circular_gameover");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        gameView.endGame();
        finish();
    }
}
