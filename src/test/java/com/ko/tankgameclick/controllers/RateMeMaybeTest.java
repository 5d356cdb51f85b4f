/*
 * Tests when the rating prompt appears. Each launch builds a fresh Activity and a new RateMeMaybe
 * with the same minimums and a listener that records choices in mChoices. A new instance on each
 * launch still follows the earlier launches and choices, so the calls within a test must stay in
 * this order.
 */
package com.ko.tankgameclick.controllers;

import static com.ko.tankgameclick.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RateMeMaybeTest {

    private final StringBuilder mChoices = new StringBuilder();
    private Activity mActivity;

    private final RateMeMaybe.OnRMMUserChoiceListener mListener = new RateMeMaybe.OnRMMUserChoiceListener() {
        @Override
        public void handlePositive() {
            mChoices.append("positive ");
        }

        @Override
        public void handleNeutral() {
            mChoices.append("neutral ");
        }

        @Override
        public void handleNegative() {
            mChoices.append("negative ");
        }
    };

    /** One launch as MainActivity makes it; gives the prompt it shows, if any. */
    private AlertDialog launch() {
        // Cleared first so that, if this launch shows no prompt, the lookup returns null rather
        // than an earlier dialog.
        ShadowAlertDialog.reset();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        RateMeMaybe rateDialog = new RateMeMaybe(mActivity);
        // As the tests show, the first prompt comes on the third launch and "not now" waits six
        // launches.
        rateDialog.setPromptMinimums(3, 0, 6, 0);
        rateDialog.setAdditionalListener(mListener);
        rateDialog.setDialogMessage("Rate us");
        rateDialog.run();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void choose(AlertDialog prompt, int button) {
        prompt.getButton(button).performClick();
        // Runs the work posted by the click, such as the listener call or the store intent.
        idle(0);
    }

    private void launchesWithoutPrompt(int launches) {
        for (int i = 0; i < launches; i++) {
            assertNull(launch());
        }
    }

    @Test
    public void thePromptComesOnTheThirdLaunchNotNowWaitsSixAndNeverStopsIt() {
        launchesWithoutPrompt(2);
        AlertDialog prompt = launch();
        assertEquals("Rate us", shadowOf(prompt).getMessage());
        choose(prompt, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("neutral ", mChoices.toString());

        // After "not now", five launches stay silent and the sixth prompts again.
        launchesWithoutPrompt(5);
        choose(launch(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("neutral negative ", mChoices.toString());
        // After "never", twelve more launches show no prompt.
        launchesWithoutPrompt(12);
    }

    @Test
    public void rateOpensTheStorePageAndIsNotAskedAgain() {
        launchesWithoutPrompt(2);
        choose(launch(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("positive ", mChoices.toString());
        // Rating opens a market URI for this package.
        assertEquals("market://details?id=com.ko.tankgameclick",
                shadowOf(mActivity).getNextStartedActivity().getDataString());
        launchesWithoutPrompt(12);
    }
}
