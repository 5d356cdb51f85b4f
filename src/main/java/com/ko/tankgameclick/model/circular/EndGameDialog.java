/*
 * Keeps the final score in its arguments and shows it with two buttons that act on the hosting
 * CircularActivity. Both buttons go through endGame, which dismisses the dialog, ends the game
 * instance and finishes the activity; play again calls restartGame first.
 */
package com.ko.tankgameclick.model.circular;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ko.tankgameclick.R;
import com.ko.tankgameclick.activity.circular.CircularActivity;

/**
 * Shows the score of a finished circular game; play again starts a new game, and both buttons end
 * the finished one.
 */
public final class EndGameDialog extends DialogFragment {

    private static final String SCORE = "score";

    public static EndGameDialog newInstance(int score) {
        EndGameDialog dialog = new EndGameDialog();
        Bundle args = new Bundle();
        args.putInt(SCORE, score);
        dialog.setArguments(args);
        // The dialog is not cancelable, so back or a touch outside can't close it; one of the
        // buttons must be used.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host is cast to CircularActivity, so any other host would throw ClassCastException
        // here.
        final CircularActivity game = (CircularActivity) getActivity();
        View view = inflater.inflate(R.layout.dialog_end_game, container, false);
        ((TextView) view.findViewById(R.id.end_score_tv))
                .setText(getString(R.string.circular_score, getArguments().getInt(SCORE)));
        view.findViewById(R.id.play_again_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // restartGame runs before endGame, while the activity is still open.
                game.restartGame();
                endGame(game);
            }
        });
        view.findViewById(R.id.quit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endGame(game);
            }
        });
        return view;
    }

    private void endGame(CircularActivity game) {
        dismiss();
        game.getGameInstance().endGame();
        game.finish();
    }
}
