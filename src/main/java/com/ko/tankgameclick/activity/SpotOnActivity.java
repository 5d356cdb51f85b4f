package com.ko.tankgameclick.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ko.tankgameclick.AppApplication;
import com.ko.tankgameclick.R;
import com.ko.tankgameclick.controllers.StatusAndActionBarController;
import com.ko.tankgameclick.model.aim.SpotOnView;

/**
 * Hosts the SpotOnView aiming game inside the main layout and pauses and resumes it with the
 * activity's lifecycle. The game can call showFlashBang to show an overlay that hides itself after
 * 2.5 seconds.
 */
public final class SpotOnActivity extends AppCompatActivity {

    private SpotOnView view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spot_on);
        init();
    }

    private void init() {

        StatusAndActionBarController.hideActionBar(this);
        RelativeLayout layoutMainBox = (RelativeLayout) findViewById(R.id.relativeLayout_main_box);

        view = new SpotOnView(this, layoutMainBox);
        // Index 0 makes the game view the first child, so it is drawn beneath the layout's other
        // children, such as the flash overlay.
        layoutMainBox.addView(view, 0);
    }

    public void showFlashBang() {
        TextView flashbangTv = (TextView) findViewById(R.id.flashbang_tv);
        flashbangTv.setTypeface(AppApplication.getAppTypeface());
        final RelativeLayout flashBox = (RelativeLayout) findViewById(R.id.flash_box);
        // The check means a call made while the overlay is already visible neither restarts nor
        // stacks the 2500 ms hide timer.
        if (flashBox.getVisibility() != View.VISIBLE) {
            flashBox.setVisibility(View.VISIBLE);
            flashBox.postDelayed(new Runnable() {
                @Override
                public void run() {
                    flashBox.setVisibility(View.GONE);
                }
            }, 2500);
        }
    }

    // Suspend game when activity in pause mode
    @Override
    public void onPause() {
        super.onPause();
        view.pause();
    }

    // Resume game when activity in run mode
    @Override
    public void onResume() {
        super.onResume();
        view.resume(this);
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, SpotOnActivity.class);
    }
}
