/*
 * Shows the stored circular-game high score and starts the game when the play button is pressed.
 * The play handler launches CircularActivity with FLAG_ACTIVITY_NO_HISTORY and finishes this
 * screen, so neither stays on the back stack once the player leaves the game.
 */
package com.ko.tankgameclick.activity.circular;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.ko.tankgameclick.R;
import com.ko.tankgameclick.controllers.AdsController;
import com.ko.tankgameclick.preferences.UserPreferences;

public final class IntroCircularActivity extends FragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circular_intro_activity);
        // Loads the interstitial that onBackPressed asks AdsController to show.
        AdsController.getInstance().initInterstitialAd(IntroCircularActivity.this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        TextView highScoresTv = (TextView) findViewById(R.id.highscore_tv);
        highScoresTv.setText(getString(R.string.high_score_label) + " " +
                UserPreferences.getInstance(this).getCircularGameHighScores());

        findViewById(R.id.playButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(IntroCircularActivity.this, CircularActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The ad is requested after the default back handling has already finished this activity.
        AdsController.getInstance().showAdFullScreenRandom();
    }
}
