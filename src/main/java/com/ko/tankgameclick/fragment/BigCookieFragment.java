/*
 * Shows the clicker screen: a big cookie that earns money on each tap, a golden-cookie bonus, four
 * progress bars and a grid of boxes that open the mini-games. onCreateView inflates the layout.
 * onViewCreated then stores the host activity as mCtx, attaches the click listeners and caches the
 * views, and all of these use mCtx. onResume and the public setProgressBarValues read saved
 * progress from UserPreferences into the bars. Each box either starts an activity through its
 * static intent factory or asks MainActivity's fragment manager to swap fragments, so those taps
 * need a MainActivity host.
 */
package com.ko.tankgameclick.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ko.tankgameclick.AppApplication;
import com.ko.tankgameclick.R;
import com.ko.tankgameclick.activity.CombatsActivity;
import com.ko.tankgameclick.activity.MainActivity;
import com.ko.tankgameclick.activity.SpotOnActivity;
import com.ko.tankgameclick.activity.bubbleshot.LevelMenuActivity;
import com.ko.tankgameclick.activity.circular.IntroCircularActivity;
import com.ko.tankgameclick.activity.slotgame.AndroidSlotsActivity;
import com.ko.tankgameclick.controllers.AdsController;
import com.ko.tankgameclick.model.TankTactic.TankGame;
import com.ko.tankgameclick.model.bird.FlappyActivity;
import com.ko.tankgameclick.model.clicker.CookieFloat;
import com.ko.tankgameclick.model.clicker.Game;
import com.ko.tankgameclick.preferences.UserPreferences;

public final class BigCookieFragment extends Fragment {

    /**
     * Host activity, captured in init. Every listener and progress getter goes through it, and
     * several cast it to MainActivity or AppCompatActivity.
     */
    private Context mCtx;
    private TextView mGoldenDescTv;
    /**
     * Parent that receives the floating "+amount" labels, which BigCookieClickListener adds and
     * later removes.
     */
    private RelativeLayout bigCookieLayout;
    /**
     * Bars for 2048, casino, shooting and quiz progress, filled by setProgressBarValues. They stay
     * null until initViews has run.
     */
    private ProgressBar mOnePb;
    private ProgressBar mTwoPb;
    private ProgressBar mThreePb;
    private ProgressBar mFourPb;

    /**
     * Asks AdsController for a full-screen ad before launching the flappy activity; the circular
     * box below does the same.
     */
    private final View.OnClickListener flappyBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AdsController.getInstance().showAdFullScreenRandom();
            startActivity(FlappyActivity.getIntent(mCtx));
        }
    };
    private final View.OnClickListener circularBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AdsController.getInstance().showAdFullScreenRandom();

            startActivity(new Intent(mCtx, IntroCircularActivity.class));
        }
    };
    /**
     * Unlike the flappy and circular boxes, this launches the tank game with no ad call.
     */
    private final View.OnClickListener bigGameBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(TankGame.getIntent(mCtx));

        }
    };
    private final View.OnClickListener aimBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startAimActivity();
        }
    };
    /**
     * Swaps in the jokes fragment inside MainActivity rather than starting a new activity.
     */
    private final View.OnClickListener memBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((MainActivity) mCtx).getMainFragmentManager().selectJokesFragment();
        }
    };
    /**
     * Has to run before the view setup in onViewCreated, since getColor in initViews and every
     * listener read mCtx.
     */
    private void init() {
        mCtx = getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // init must come before initViews, which reads colour resources through mCtx. Attaching
        // listeners first and caching views second is harmless, because neither step uses the
        // other's result.
        init();
        initViewsSetListeners(view);
        initViews(view);

        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews(View view) {
        TextView clickGainTv = (TextView) view.findViewById(R.id.click_reward_tv);
        clickGainTv.setTypeface(AppApplication.getAppTypeface());
        bigCookieLayout = (RelativeLayout) view.findViewById(R.id.bigCookie_layout);
        mGoldenDescTv = (TextView) view.findViewById(R.id.golden_desc);
        mOnePb = (ProgressBar)view.findViewById(R.id.game_one_pb);
        // Tints each bar's progress drawable with the primary colour. SRC_IN keeps the drawable's
        // shape and replaces its colour.
        mOnePb.getProgressDrawable().
                setColorFilter(mCtx.getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);
        mTwoPb = (ProgressBar)view.findViewById(R.id.game_two_pb);
        mTwoPb.getProgressDrawable().
                setColorFilter(mCtx.getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);
        mThreePb = (ProgressBar)view.findViewById(R.id.game_three_pb);
        mThreePb.getProgressDrawable().
                setColorFilter(mCtx.getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);
        mFourPb = (ProgressBar)view.findViewById(R.id.game_four_pb);
        mFourPb.getProgressDrawable().
                setColorFilter(mCtx.getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);

    }
    /**
     * Public so that HomeFragment.setBigCookieProgressValue can refresh the bars from outside. The
     * null check skips the update when it is called before initViews has cached all four bars.
     */
    public void setProgressBarValues(){
        if(mOnePb != null && mTwoPb != null && mThreePb != null && mFourPb != null) {
            mOnePb.setProgress(get2048Progress());
            mTwoPb.setProgress(getCasinoProgress());
            mThreePb.setProgress(getShootingProgress());
            mFourPb.setProgress(getQuizProgress());
        }
    }
    private int get2048Progress(){
        // Stored 2048 progress, default 0, used without scaling.
        return UserPreferences.getInstance(mCtx).getProgress2048(0);
    }
    private int getQuizProgress(){
        // Scales the saved question index by 5, so question 12 gives 60.
        return UserPreferences.getInstance(mCtx).getCurrentQuestion(0) * 5;
    }
    private int getCasinoProgress(){
        // Scales casino attendance by 4, so 5 visits give 20.
        return UserPreferences.getInstance(mCtx).getCasinoAttendance(0) * 4;
    }

    /**
     * Sums ten boolean level flags worth 10 each, so the result lies between 0 and 100. For
     * example, clearing levels one, two and five gives 30.
     */
    private int getShootingProgress(){
        UserPreferences userPreferences = UserPreferences.getInstance(mCtx);
        int totalProgress = 0;
        if(userPreferences.getLevelOneShooting(false)){
            totalProgress = totalProgress + 10;
        }
        if(userPreferences.getLevelTwoShooting(false)){
            totalProgress = totalProgress + 10;
        }
        if(userPreferences.getLevelThreeShooting(false)){
            totalProgress = totalProgress + 10;
        }
        if(userPreferences.getLevelFourShooting(false)){
            totalProgress = totalProgress + 10;
        }
        if(userPreferences.getLevelFiveShooting(false)){
            totalProgress = totalProgress + 10;
        }
        if(userPreferences.getLevelSixShooting(false)){
            totalProgress = totalProgress + 10;
        }
        if(userPreferences.getLevelSevenShooting(false)){
            totalProgress = totalProgress + 10;
        }
        if(userPreferences.getLevelEightShooting(false)){
            totalProgress = totalProgress + 10;
        }
        if(userPreferences.getLevelNineShooting(false)){
            totalProgress = totalProgress + 10;
        }
        if(userPreferences.getLevelTenShooting(false)){
            totalProgress = totalProgress + 10;
        }
        return totalProgress;
    }

    /**
     * Binds each box to its listener. Boxes five and six share BossClickListener with opponent ids
     * 0 and 1, and the big cookie and the golden cookie get the clicker listeners.
     */
    private void initViewsSetListeners(View view) {
        view.findViewById(R.id.game_one_box).setOnClickListener(new GameOneClickListener());
        view.findViewById(R.id.game_two_box).setOnClickListener(new GameTwoClickListener());
        view.findViewById(R.id.game_three_box).setOnClickListener(new GameThreeClickListener());
        view.findViewById(R.id.game_four_box).setOnClickListener(new GameFourClickListener());
        view.findViewById(R.id.game_five_box).setOnClickListener(new BossClickListener(0));
        view.findViewById(R.id.game_six_box).setOnClickListener(new BossClickListener(1));
        view.findViewById(R.id.garage_box).setOnClickListener(new GarageClickListener());
        view.findViewById(R.id.bigCookie).setOnClickListener(new BigCookieClickListener());
        view.findViewById(R.id.golden_cookie_view).setOnClickListener(new GoldCookieListener());
        view.findViewById(R.id.game_seven_box).setOnClickListener(new GameSevenClickListener());
        view.findViewById(R.id.game_eight_box).setOnClickListener(memBoxListener);
        view.findViewById(R.id.aim_box).setOnClickListener(aimBoxListener);
        view.findViewById(R.id.game_big_box).setOnClickListener(bigGameBoxListener);
        view.findViewById(R.id.circular_box).setOnClickListener(circularBoxListener);
        view.findViewById(R.id.game_knife_box).setOnClickListener(flappyBoxListener);
    }
    private void startAimActivity(){
        startActivity(SpotOnActivity.getIntent(mCtx));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the bars every time the fragment resumes, so progress earned in a launched
        // game shows on return.
        setProgressBarValues();
    }

    /**
     * Swaps in the quiz pro fragment through MainActivity's fragment manager.
     */
    private final class GameSevenClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((MainActivity) mCtx).getMainFragmentManager().selectQuizProFrag();
        }
    }

    private final class GameFourClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((MainActivity) mCtx).getMainFragmentManager().selectQuizFrag();
        }
    }

    private final class GameThreeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Starts the bubble-shooter level menu from the activity context rather than from the
            // fragment.
            mCtx.startActivity(LevelMenuActivity.getIntent(mCtx));
        }
    }

    private final class GameTwoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mCtx.startActivity(AndroidSlotsActivity.getIntent(mCtx));
        }
    }

    private final class GameOneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((MainActivity) mCtx).getMainFragmentManager().select2048Frag();
        }
    }

    public static BigCookieFragment newInstance() {
        return new BigCookieFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        return inflater.inflate(R.layout.big_cookie_fragment, container, false);
    }

    /**
     * Credits one click to the game, then shows a floating "+amount" label over the cookie that
     * rises and is removed when its animation ends.
     */
    private final class BigCookieClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                // Game.click runs before the label text is built, so the label shows the per-click
                // value from Game.getCpc.
                Game.click();
                final TextView t = new TextView(mCtx);
                // The retro typeface is loaded from assets again on every tap.
                t.setTypeface(Typeface.createFromAsset(mCtx.getAssets(), getString(R.string.typeface_retro)));
                t.setTextColor(getResources().getColor(R.color.primary_color));
                t.setText("+" + Game.getCpc().getFormatted());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // Centres the label horizontally at the top of bigCookieLayout; the 32 px top
                // padding below pushes its text down.
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                t.setLayoutParams(params);
                t.setPadding(10, 32, 10, 16);
                bigCookieLayout.addView(t);
                // Moves the label 16 px upward over 1000 ms.
                TranslateAnimation transl = new TranslateAnimation(0, 0, 0, -16);
                AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
                transl.setDuration(1000);
                alpha.setDuration(1000);
                AnimationSet set = new AnimationSet(false);
                set.addAnimation(transl);
                set.addAnimation(alpha);
                // The listener is set on transl, the animation that is actually started, so
                // onAnimationEnd removes the label after one second and fast repeated taps don't
                // pile up views.
                transl.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bigCookieLayout.removeView(t);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        animation.cancel();
                    }
                });
                t.startAnimation(transl);


            } catch (Exception e) {
                // A failure here, such as a missing font asset, is only logged. Game.click has
                // already been applied by then unless it was the call that threw.
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles a tap on the golden cookie. Only while the cookie is visible does it apply a bonus
     * from Game.goldenClick and show a description that fades in and out. It then hides the cookie
     * and clears its margins.
     */
    private final class GoldCookieListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // HomeFragment's timer sets the alpha to 1 when it shows the cookie and to 0 when the
            // fade ends, so this check ignores taps on the hidden view.
            if (view.getAlpha() != 0) {
                String desc = "";
                // goldClick[0] is the bonus kind as an Integer. goldClick[1] is a CookieFloat
                // amount for kind 0 and a duration in seconds for kinds 1 and 2. Any other kind
                // leaves desc empty.
                final Object[] goldClick = Game.goldenClick();
                switch ((Integer) goldClick[0]) {
                    case 0:
                        desc = "Lucky! +" + ((CookieFloat) goldClick[1]).getFormattedRounded() + " " + getString(R.string.dollars);
                        break;
                    case 1:
                        desc = "Frenzy! cps x7 for " + goldClick[1] + " seconds";
                        // Snapshots the boosted cps right after the bonus and shows it as the
                        // subtitle.
                        final CookieFloat cps7 = new CookieFloat(Game.getCps());
                        ((AppCompatActivity) mCtx).getSupportActionBar().setSubtitle(cps7.getFormatted() + " " + getString(R.string.dps));
                        // Restores the normal subtitle once the frenzy is over
                        Thread goldenThread = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // Waits the frenzy length, for example 10 s when goldClick[1]
                                    // is 10. It then polls every 500 ms while cps is still above
                                    // the snapshot, and only after that restores the subtitle on
                                    // the UI thread.
                                    Thread.sleep((Integer) goldClick[1] * 1000);
                                    while (Game.getCps().gt(cps7)) {
                                        Thread.sleep(500);
                                    }
                                } catch (InterruptedException e) {
                                    // An interruption is only logged; the subtitle is still
                                    // restored below.
                                    e.printStackTrace();
                                }
                                ((AppCompatActivity) mCtx).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((AppCompatActivity) mCtx).getSupportActionBar().setSubtitle(Game.getCps().getFormatted() + " " + mCtx.getString(R.string.dps));

                                    }
                                });
                            }
                        };
                        goldenThread.start();
                        break;
                    case 2:
                        desc = "Click Frenzy! clicks x777 for " + goldClick[1] + " seconds";
                        break;
                }
                // The text is set before the fade starts, so the first frame already shows the new
                // description.
                mGoldenDescTv.setText(desc);
                mGoldenDescTv.setAlpha(1f);
                // Fades the description in over the first second, holds it, then fades it out from
                // 3 s to 4 s after the tap.
                AnimationSet set = new AnimationSet(true);
                set.setFillEnabled(true);
                AlphaAnimation alpha = new AlphaAnimation(0, 1);
                alpha.setDuration(1000);
                set.addAnimation(alpha);
                AlphaAnimation alpha1 = new AlphaAnimation(1, 0);
                alpha1.setDuration(1000);
                alpha1.setStartOffset(3000);
                // Once the fade-out ends, the view's own alpha is set to 0 so the text stays
                // hidden after the animation stops applying.
                alpha1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mGoldenDescTv.setAlpha(0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                set.addAnimation(alpha1);
                mGoldenDescTv.startAnimation(set);
                // Hides the cookie and resets its margins, so this listener ignores taps until
                // HomeFragment's timer places and shows it again.
                view.setAlpha(0f);
                ((RelativeLayout.LayoutParams) view.getLayoutParams()).setMargins(0, 0, 0, 0);
            }
        }
    }

    /**
     * Swaps in the accessorize fragment through MainActivity.
     */
    private final class GarageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((MainActivity) mCtx).getMainFragmentManager().selectAccessorizeFrag();
        }
    }

    /**
     * Starts CombatsActivity with the opponent id given at construction.
     */
    private final class BossClickListener implements View.OnClickListener {
        private int mOpponentId;

        private BossClickListener(int opponentId) {
            mOpponentId = opponentId;
        }

        @Override
        public void onClick(View v) {
            startActivity(CombatsActivity.getIntent(mCtx, mOpponentId));
        }
    }
}
