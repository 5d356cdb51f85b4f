/*
 * Runs one turn-based fight against one of two fixed opponents, chosen by an intent extra.
 * onCreate shows the one-time tutorial, finds the views, builds the opponent map and a
 * CombatsController for the chosen opponent, then wires the Ready button. Each press of Ready
 * tries a full-screen ad and passes the selected attack and defence radio groups and both HP views
 * to the controller, which updates them. The static getIntent helpers are how callers pick the
 * opponent.
 */
package com.ko.tankgameclick.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.internal.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ko.tankgameclick.AppApplication;
import com.ko.tankgameclick.R;
import com.ko.tankgameclick.controllers.AdsController;
import com.ko.tankgameclick.controllers.CombatsController;
import com.ko.tankgameclick.controllers.StatusAndActionBarController;
import com.ko.tankgameclick.model.combatsfight.OpponentFighter;
import com.ko.tankgameclick.preferences.UserPreferences;

import java.util.HashMap;

public final class CombatsActivity extends AppCompatActivity {

    /**
     * Extra key read by getOpponentId and written by getIntent(Context, int).
     */
    private static final String OPPONENT_ID = "opponent_id";
    private CombatsController mCombatsController;

    private Button mReadyBtn;
    private RadioGroup mAttackRg;
    private RadioGroup mDefenceRg;
    private TextView mYourHPTv;
    private TextView mEnemyHPTv;
    private TextView mOpponentNameTv;
    private ImageView mOpponentIv;
    /**
     * Opponents keyed by id, filled in setFightData; only keys 0 and 1 ever get entries.
     */
    private HashMap<Integer, OpponentFighter> mOpponents = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combats);
        // The order of the next calls matters: setData reads mOpponentNameTv and the HP views,
        // which initViews assigns, and initListeners needs mReadyBtn.
        showTutorialDialog();
        initViews();
        setData();
        initListeners();
    }

    private void initViews() {
        mReadyBtn = (Button) findViewById(R.id.ready_btn);
        mAttackRg = (RadioGroup) findViewById(R.id.attack_rg);
        mDefenceRg = (RadioGroup) findViewById(R.id.defence_rg);
        mYourHPTv = (TextView) findViewById(R.id.you_hp_tv);
        mEnemyHPTv = (TextView) findViewById(R.id.enemy_hp_tv);
        mOpponentIv = (ImageView) findViewById(R.id.opponent_iv);
        // Runs after mReadyBtn is assigned because it sets that button's typeface; it also assigns
        // mOpponentNameTv.
        initViewsSetTypefaces();
        StatusAndActionBarController.hideActionBar(this);
    }

    private void setData() {
        setFightData();
        AdsController.getInstance()
                .initInterstitialAd(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    }

    private void setFightData() {
        mOpponents.put(0, new OpponentFighter(0, 110, getString(R.string.herrobrine),
                R.drawable.enemy_one_img));
        mOpponents.put(1, new OpponentFighter(1, 115, getString(R.string.herrobrine_two),
                R.drawable.enemy_two_img));
        // The id comes from the launching intent, so an intent built by getIntent(Context) with no
        // extra gets opponent 0.
        OpponentFighter opponentFighter = mOpponents.get(getOpponentId());
        mCombatsController = new CombatsController(opponentFighter, this);
        mOpponentNameTv.setText(opponentFighter.getName());
        // The controller fills both HP views before the first move.
        mCombatsController.setYourAndEnemyHP(mYourHPTv, mEnemyHPTv);
        mOpponentIv.setImageDrawable(getResources().getDrawable(opponentFighter.getDrawableImage()));
    }

    /**
     * Returns 0 when the intent has no extras; Bundle.getInt also returns 0 when the key is
     * missing.
     */
    private int getOpponentId() {
        Bundle extras = getIntent().getExtras();
        int id = 0;
        if (extras != null) {
            id = extras.getInt(OPPONENT_ID);
        }
        return id;
    }

    private void initListeners() {
        mReadyBtn.setOnClickListener(new ReadyOnClickListener());
    }

    private final class ReadyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The ad call comes first, so every move, whatever its result, gives the ad controller
            // a chance to show.
            AdsController.getInstance().showAdFullScreenRandom();
            // The controller reads the current radio selections, so the turn uses whatever is
            // checked when Ready is pressed.
            mCombatsController.makeMove(mAttackRg, mDefenceRg, mYourHPTv, mEnemyHPTv);
        }
    }

    private void initViewsSetTypefaces() {
        TextView playerNameTv = (TextView) findViewById(R.id.player_name_tv);
        playerNameTv.setTypeface(AppApplication.getAppTypeface());
        mOpponentNameTv = (TextView) findViewById(R.id.opponent_name_tv);
        mOpponentNameTv.setTypeface(AppApplication.getAppTypeface());
        RadioButton attackOneRb = (RadioButton) findViewById(R.id.attack_one_rb);
        attackOneRb.setTypeface(AppApplication.getAppTypeface());
        RadioButton attackTwoRb = (RadioButton) findViewById(R.id.attack_two_rb);
        attackTwoRb.setTypeface(AppApplication.getAppTypeface());
        RadioButton attackThreeRb = (RadioButton) findViewById(R.id.attack_three_rb);
        attackThreeRb.setTypeface(AppApplication.getAppTypeface());
        RadioButton attackFourRb = (RadioButton) findViewById(R.id.attack_four_rb);
        attackFourRb.setTypeface(AppApplication.getAppTypeface());
        RadioButton attackFiveRb = (RadioButton) findViewById(R.id.attack_five_rb);
        attackFiveRb.setTypeface(AppApplication.getAppTypeface());
        RadioButton defenceOneRb = (RadioButton) findViewById(R.id.defence_one_rb);
        defenceOneRb.setTypeface(AppApplication.getAppTypeface());
        RadioButton defenceTwoRb = (RadioButton) findViewById(R.id.defence_two_rb);
        defenceTwoRb.setTypeface(AppApplication.getAppTypeface());
        RadioButton defenceThreeRb = (RadioButton) findViewById(R.id.defence_three_rb);
        defenceThreeRb.setTypeface(AppApplication.getAppTypeface());
        RadioButton defenceFourRb = (RadioButton) findViewById(R.id.defence_four_rb);
        defenceFourRb.setTypeface(AppApplication.getAppTypeface());
        RadioButton defenceFiveRb = (RadioButton) findViewById(R.id.defence_five_rb);
        defenceFiveRb.setTypeface(AppApplication.getAppTypeface());
        mReadyBtn.setTypeface(AppApplication.getAppTypeface());
    }

    private void showTutorialDialog() {
        // The flag defaults to false, so the tutorial appears until the flag is first stored as
        // true.
        UserPreferences petPreferences = UserPreferences.getInstance(this);
        boolean showDialogOnce = petPreferences.getCombatsTutorialDialog(false);
        if (!showDialogOnce) {
            // The flag is written before the dialog is shown, so a later launch skips the tutorial
            // even if this one is closed without pressing OK.
            petPreferences.setCombatsTutorialDialog(true);
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                    R.style.AlertDialogCustom));
            builder.setPositiveButton(R.string.ok, null)
                    .setMessage(getString(R.string.defeat_herrobrine)).create().show();
        }
    }

    public static Intent getIntent(Context ctx) {
        return new Intent(ctx, CombatsActivity.class);
    }

    public static Intent getIntent(Context ctx, int opponentId) {
        Intent intent = new Intent(ctx, CombatsActivity.class);
        intent.putExtra(OPPONENT_ID, opponentId);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // Ends this fight screen and returns to the activity that started it.
        finish();
        super.onBackPressed();
    }
}
