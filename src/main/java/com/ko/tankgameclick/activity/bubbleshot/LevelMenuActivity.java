/*
 * Lists ten bubble-shoot missions and starts the game for the one tapped. onCreate hides the
 * action bar, loads an interstitial, finds the views and shows a tutorial dialog, then setData
 * builds the list from per-level preference flags and attaches the click listener. A tap stores
 * the mission's id and a level word in static fields, sets that level's flag in preferences and
 * opens BubbleShootActivity. onResume rebuilds the list so the new flag shows when the player
 * comes back.
 */
package com.ko.tankgameclick.activity.bubbleshot;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.internal.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ko.tankgameclick.AppApplication;
import com.ko.tankgameclick.R;
import com.ko.tankgameclick.adapters.MissionsAdapter;
import com.ko.tankgameclick.controllers.AdsController;
import com.ko.tankgameclick.controllers.StatusAndActionBarController;
import com.ko.tankgameclick.model.MissionEntity;
import com.ko.tankgameclick.preferences.UserPreferences;

import java.util.ArrayList;
import java.util.List;

public final class LevelMenuActivity extends AppCompatActivity {
    /**
     * Images indexed by mission id minus one; the last two entries are the same drawable, so
     * missions nine and ten share an image.
     */
    private final int[] DRAWABLE_MISSIONS = {
            R.drawable.mission_one, R.drawable.mission_two, R.drawable.mission_four, R.drawable.mission_five,
            R.drawable.mission_seven, R.drawable.mission_eight, R.drawable.mission_nine,
            R.drawable.mission_ten, R.drawable.mission_eleven, R.drawable.mission_eleven
    };

    private ListView mMissionsListView;
    /**
     * Static, so the level word and id can be read from other classes without a reference to this
     * activity, and they keep their last values after it is gone.
     */
    public static String levelSelected;
    public static int selected;

    private final AdapterView.OnItemClickListener levelSelectListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Items come from the MissionsAdapter set in setListData, so the cast to MissionEntity
            // holds.
            MissionEntity mission = (MissionEntity) parent.getItemAtPosition(position);
            performSelection(mission);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);
        // init must come first: setData reads mMissionsListView, which only initViews assigns, so
        // swapping these calls would fail on a null list view.
        init();
        setData();
    }

    private void setData() {
        setListData();
        mMissionsListView.setOnItemClickListener(levelSelectListener);
    }

    private void performSelection(MissionEntity mission) {
        // An id outside 1 to 10 matches no case: selected still changes, but levelSelected keeps
        // its previous word, no flag is written, and the game is started anyway.
        selected = mission.getId();
        switch (selected){
            case 1:
                levelSelected = "ONE";
                // setListData reads this same flag back, so the row for this mission changes on
                // the next rebuild.
                UserPreferences.getInstance(LevelMenuActivity.this).setLevelOneShooting(true);
                break;
            case 2:
                levelSelected = "TWO";
                UserPreferences.getInstance(LevelMenuActivity.this).setLevelTwoShooting(true);
                break;
            case 3:
                levelSelected = "THREE";
                UserPreferences.getInstance(LevelMenuActivity.this).setLevelThreeShooting(true);
                break;
            case 4:
                levelSelected = "FOUR";
                UserPreferences.getInstance(LevelMenuActivity.this).setLevelFourShooting(true);
                break;
            case 5:
                levelSelected = "FIVE";
                UserPreferences.getInstance(LevelMenuActivity.this).setLevelFiveShooting(true);
                break;
            case 6:
                levelSelected = "SIX";
                UserPreferences.getInstance(LevelMenuActivity.this).setLevelSixShooting(true);
                break;
            case 7:
                levelSelected = "SEVEN";
                UserPreferences.getInstance(LevelMenuActivity.this).setLevelSevenShooting(true);
                break;
            case 8:
                levelSelected = "EIGHT";
                UserPreferences.getInstance(LevelMenuActivity.this).setLevelEightShooting(true);
                break;
            case 9:
                levelSelected = "NINE";
                UserPreferences.getInstance(LevelMenuActivity.this).setLevelNineShooting(true);
                break;
            case 10:
                levelSelected = "TEN";
                UserPreferences.getInstance(LevelMenuActivity.this).setLevelTenShooting(true);
                break;
        }

        // Runs after the static fields are set, so they already hold this mission when the game
        // screen is created.
        startActivity(new Intent(LevelMenuActivity.this, BubbleShootActivity.class));
    }

    /**
     * Rebuilds all ten entries from preferences each time, so flags set in performSelection show
     * on return. Each flag defaults to false when unset.
     */
    private void setListData() {
        UserPreferences userPreferences = UserPreferences.getInstance(this);
        List<MissionEntity> missions = new ArrayList<>(11);
        // Entry n gets id n, the nth title and DRAWABLE_MISSIONS[n - 1]; the ids must match the
        // case numbers in performSelection or a tap sets the wrong flag.
        missions.add(new MissionEntity(1, getString(R.string.mission_one)
                , DRAWABLE_MISSIONS[0], userPreferences.getLevelOneShooting(false)));
        missions.add(new MissionEntity(2, getString(R.string.mission_two)
                , DRAWABLE_MISSIONS[1], userPreferences.getLevelTwoShooting(false)));
        missions.add(new MissionEntity(3, getString(R.string.mission_three)
                , DRAWABLE_MISSIONS[2], userPreferences.getLevelThreeShooting(false)));
        missions.add(new MissionEntity(4, getString(R.string.mission_four)
                , DRAWABLE_MISSIONS[3], userPreferences.getLevelFourShooting(false)));
        missions.add(new MissionEntity(5, getString(R.string.mission_five)
                , DRAWABLE_MISSIONS[4], userPreferences.getLevelFiveShooting(false)));
        missions.add(new MissionEntity(6, getString(R.string.mission_six)
                , DRAWABLE_MISSIONS[5], userPreferences.getLevelSixShooting(false)));
        missions.add(new MissionEntity(7, getString(R.string.mission_seven)
                , DRAWABLE_MISSIONS[6], userPreferences.getLevelSevenShooting(false)));
        missions.add(new MissionEntity(8, getString(R.string.mission_eight)
                , DRAWABLE_MISSIONS[7], userPreferences.getLevelEightShooting(false)));
        missions.add(new MissionEntity(9, getString(R.string.mission_nine)
                , DRAWABLE_MISSIONS[8], userPreferences.getLevelNineShooting(false)));
        missions.add(new MissionEntity(10, getString(R.string.mission_ten)
                , DRAWABLE_MISSIONS[9], userPreferences.getLevelTenShooting(false)));
        mMissionsListView.setAdapter(new MissionsAdapter(this, missions));
    }

    private void init() {
        StatusAndActionBarController.hideActionBar(this);
        // Prepares the interstitial that onBackPressed later asks AdsController to show.
        AdsController.getInstance().initInterstitialAd(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        initViews();
        showTutorialDialog();
    }

    private void initViews() {
        mMissionsListView = (ListView) findViewById(R.id.missions_lv);
        TextView missionTitleTv = (TextView) findViewById(R.id.missions_title_tv);
        missionTitleTv.setTypeface(AppApplication.getAppTypeface());
    }

    private void showTutorialDialog() {
        // The theme wrapper styles the dialog, and the null listener leaves the OK button with
        // only its default dismiss; the dialog appears on every onCreate.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        builder.setPositiveButton(R.string.ok, null);
        builder.setMessage(getString(R.string.click_at)).create().show();
    }

    /**
     * Static overload that builds an explicit intent for callers that want to open this screen.
     */
    public static Intent getIntent(Context ctx) {
        return new Intent(ctx, LevelMenuActivity.class);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The null check skips the rebuild if the views are not set yet; on first start onCreate
        // has already built the list, so it is built twice, and on return from the game the
        // rebuild shows flags set in performSelection.
        if (mMissionsListView != null) {
            setData();
        }
    }

    @Override
    public void onBackPressed() {
        // Asks for a full-screen ad before closing; finish and the default back handling both end
        // this activity.
        AdsController.getInstance().showAdFullScreenRandom();
        finish();
        super.onBackPressed();
    }
}
