/*
 * Hosts the main screen's fragments through a MainFragmentManager, opening on the home fragment
 * and showing a one-time greeting and a rating prompt. It acts as the rating prompt's listener:
 * the neutral and negative choices both switch to the 2048 fragment, and the positive choice does
 * nothing. A timestamp saved with the instance state lets a restore measure time spent away and
 * pass it to Game.restoreCookies. Back presses go to the current fragment when it is a
 * BaseFragment.
 */
package com.ko.tankgameclick.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.internal.view.ContextThemeWrapper;

import com.ko.tankgameclick.R;
import com.ko.tankgameclick.controllers.MainFragmentManager;
import com.ko.tankgameclick.controllers.RateMeMaybe;
import com.ko.tankgameclick.fragment.BaseFragment;
import com.ko.tankgameclick.fragment.HomeFragment;
import com.ko.tankgameclick.model.clicker.Game;
import com.ko.tankgameclick.preferences.UserPreferences;

import java.util.Date;

public final class MainActivity extends AppCompatActivity implements RateMeMaybe.OnRMMUserChoiceListener {

    private MainFragmentManager mMainFragmentManager;
    /**
     * Container id that onBackPressed uses to find the fragment on screen.
     */
    public static final int FRAGMENT_PLACE_RESOURCES = R.id.fragment_place;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mMainFragmentManager = new MainFragmentManager(getSupportFragmentManager(), this);
        selectHomeFragment();
        initRateMeMaybeDialog();
        showGreetingsDialog();
    }

    private void showGreetingsDialog() {
        UserPreferences userPreferences = UserPreferences.getInstance(this);
        // Defaults to true, and is cleared once the greeting has been shown, so it shows on first
        // launch only.
        boolean dialogOn = userPreferences.getShowOnceGreetings(true);
        if (dialogOn) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                    R.style.AlertDialogCustom));
            builder.setMessage(getString(R.string.welcome_to_mine_pet))
                    .setTitle(getString(R.string.welcome_to_mine_pet_title))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), null);
            AlertDialog alert = builder.create();
            alert.show();
            userPreferences.setShowOnceGreetings(false);
        }
    }

    public void upgradeClick(Game.UpgradeManager.Upgrade upgrade) {
        // Upgrades are sent to the home fragment found by its tag; if that fragment isn't
        // attached, the upgrade is dropped.
        Fragment homeFrag = getSupportFragmentManager().findFragmentByTag("home_tag");
        if (homeFrag != null) {
            ((HomeFragment) homeFrag).upgradeClick(upgrade);
        }
    }

    private void initRateMeMaybeDialog() {
        RateMeMaybe rateDialog = new RateMeMaybe(this);
        rateDialog.setPromptMinimums(3, 0, 6, 0);
        // Registers this activity to receive the user's choice through the handle methods below.
        rateDialog.setAdditionalListener(this);
        rateDialog.setDialogMessage(getString(R.string.dialog_google_rate_message));
        rateDialog.run();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Milliseconds since the epoch, read back in onRestoreInstanceState.
        outState.putLong("longTime", new Date().getTime());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        long time = new Date().getTime();
        // If the key is missing, the default is now, so the gap is 0. For example, saved at 1,000
        // ms and restored at 6,000 ms gives 5,000 ms.
        long savedTime = savedInstanceState.getLong("longTime", time);
        long diff = time - savedTime;
        Game.restoreCookies(diff);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, such as coming back from another activity, so the
        // manager can refresh the coins.
        resetTotalMoney();
    }

    private void resetTotalMoney() {
        if (mMainFragmentManager != null) {
            mMainFragmentManager.setCookiesAfterCasino();
        }
    }

    private void selectHomeFragment() {
        mMainFragmentManager.selectHomeFrag();
    }

    public MainFragmentManager getMainFragmentManager() {
        return mMainFragmentManager;
    }

    @Override
    public void onBackPressed() {
        Fragment currentFrag = getSupportFragmentManager().findFragmentById
                (FRAGMENT_PLACE_RESOURCES);
        // A BaseFragment decides for itself what back does; otherwise the default behaviour
        // applies.
        if (currentFrag instanceof BaseFragment) {
            ((BaseFragment) currentFrag).onBackAction();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void handlePositive() {
        //NOP
    }

    @Override
    public void handleNeutral() {
        if (mMainFragmentManager != null) {
            mMainFragmentManager.select2048Frag();
        }
    }

    @Override
    public void handleNegative() {
        if (mMainFragmentManager != null) {
            mMainFragmentManager.select2048Frag();
        }
    }
}
