/*
 * Keeps its state in the "rate_me_maybe" preferences: the launch count, the first launch time, the
 * launch and time of the last prompt, and a flag that stops all prompts. Set the minimums, the
 * listener and the message first, then call run() once per launch. run counts the launch and
 * passes two gates before showing the dialog. The buttons write the stop flag and report the
 * choice to the listener.
 */
package com.ko.tankgameclick.controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.internal.view.ContextThemeWrapper;

import com.ko.tankgameclick.R;

/**
 * Asks the user to rate the app once it has been launched often enough over enough days. Rate
 * opens the app's store page, not now asks again after the next-prompt minimums, never stops the
 * prompt; each choice is handed to the additional listener.
 */
public final class RateMeMaybe {

    /**
     * Told which choice the user made.
     */
    public interface OnRMMUserChoiceListener {
        void handlePositive();

        void handleNeutral();

        void handleNegative();
    }

    private static final String PREFERENCES = "rate_me_maybe";
    private static final String LAUNCHES = "launches";
    private static final String FIRST_LAUNCH = "first_launch";
    private static final String LAST_PROMPT_LAUNCH = "last_prompt_launch";
    private static final String LAST_PROMPT = "last_prompt";
    private static final String DONT_SHOW_AGAIN = "dont_show_again";
    /**
     * One day in milliseconds, used to turn the day minimums into time spans.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final Activity mActivity;
    private final SharedPreferences mPreferences;
    private int mMinLaunches;
    private int mMinDays;
    private int mMinLaunchesUntilNextPrompt;
    private int mMinDaysUntilNextPrompt;
    private OnRMMUserChoiceListener mListener;
    private String mDialogMessage;

    public RateMeMaybe(Activity activity) {
        mActivity = activity;
        mPreferences = activity.getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
    }

    /**
     * All four minimums stay 0 until this is called, and with zeros run() shows the prompt on the
     * very first launch.
     */
    public void setPromptMinimums(int minLaunches, int minDays, int minLaunchesUntilNextPrompt,
                                  int minDaysUntilNextPrompt) {
        mMinLaunches = minLaunches;
        mMinDays = minDays;
        mMinLaunchesUntilNextPrompt = minLaunchesUntilNextPrompt;
        mMinDaysUntilNextPrompt = minDaysUntilNextPrompt;
    }

    /**
     * Must be set before the dialog appears, because each button handler calls the listener
     * without checking it.
     */
    public void setAdditionalListener(OnRMMUserChoiceListener listener) {
        mListener = listener;
    }

    public void setDialogMessage(String message) {
        mDialogMessage = message;
    }

    /**
     * Counts this launch and shows the prompt when its minimums are met.
     */
    public void run() {
        long now = System.currentTimeMillis();
        int launches = mPreferences.getInt(LAUNCHES, 0) + 1;
        // When no first launch is stored yet this reads now, and the next line stores it, so every
        // later run measures days from that same launch.
        long firstLaunch = mPreferences.getLong(FIRST_LAUNCH, now);
        mPreferences.edit().putInt(LAUNCHES, launches).putLong(FIRST_LAUNCH, firstLaunch).apply();
        if (mPreferences.getBoolean(DONT_SHOW_AGAIN, false)
                || launches < mMinLaunches || now - firstLaunch < mMinDays * DAY) {
            return;
        }
        // This gate applies only after a prompt has been shown. Example: last prompt at launch 10
        // and minLaunchesUntilNextPrompt 5 means launch 12 returns (12 - 10 = 2 < 5), while launch
        // 15 passes if the day gap has also passed.
        if (mPreferences.contains(LAST_PROMPT_LAUNCH)
                && (launches - mPreferences.getInt(LAST_PROMPT_LAUNCH, 0) < mMinLaunchesUntilNextPrompt
                || now - mPreferences.getLong(LAST_PROMPT, 0) < mMinDaysUntilNextPrompt * DAY)) {
            return;
        }
        // The prompt is recorded before the dialog shows, so "not now" waits the next-prompt
        // minimums from this launch.
        mPreferences.edit().putInt(LAST_PROMPT_LAUNCH, launches).putLong(LAST_PROMPT, now).apply();
        showDialog();
    }

    private void showDialog() {
        // The dialog cannot be cancelled, so it closes only through one of its three buttons.
        new AlertDialog.Builder(new ContextThemeWrapper(mActivity, R.style.AlertDialogCustom))
                .setTitle(R.string.rmm_title)
                .setMessage(mDialogMessage)
                .setCancelable(false)
                .setPositiveButton(R.string.rmm_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rate and never both set the stop flag. Not now leaves the preferences as
                        // they are, so only the next-prompt gate holds it back.
                        dontShowAgain();
                        openStorePage();
                        mListener.handlePositive();
                    }
                })
                .setNeutralButton(R.string.rmm_not_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.handleNeutral();
                    }
                })
                .setNegativeButton(R.string.rmm_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dontShowAgain();
                        mListener.handleNegative();
                    }
                })
                .create().show();
    }

    private void dontShowAgain() {
        mPreferences.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
    }

    /**
     * The store app's page, or the store's web page when no store app is installed.
     */
    private void openStorePage() {
        String app = mActivity.getPackageName();
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app)));
        } catch (ActivityNotFoundException e) {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + app)));
        }
    }
}
