/*
 * Pauses the host through notifyTheThread when its view is built and closes through one of two
 * buttons, each of which dismisses first. Resume clears the pause and quit calls stopGame.
 */
package com.ko.tankgameclick.model.circular;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ko.tankgameclick.R;

/**
 * Shown on back during the circular game: the game stays paused while it shows; resume goes on,
 * quit stops the game.
 */
public final class PausedDialog extends DialogFragment {

    /**
     * Implemented by the hosting activity.
     */
    public interface notifyTheThread {
        void setGamePaused(boolean value);

        void stopGame();
    }

    public static PausedDialog newInstance() {
        PausedDialog dialog = new PausedDialog();
        // The dialog is not cancelable, so the pause ends only through resume or quit.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any host must implement notifyTheThread, or this cast throws.
        final notifyTheThread game = (notifyTheThread) getActivity();
        // The pause is set in onCreateView, so it is set again each time the dialog's view is
        // created.
        game.setGamePaused(true);
        View view = inflater.inflate(R.layout.dialog_paused, container, false);
        view.findViewById(R.id.resume_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                game.setGamePaused(false);
            }
        });
        view.findViewById(R.id.quit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                game.stopGame();
            }
        });
        return view;
    }
}
