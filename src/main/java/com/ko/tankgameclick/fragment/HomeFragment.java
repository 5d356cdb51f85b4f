/*
 * Hosts the tabbed clicker screen and drives the game loop. onViewCreated initializes Game from
 * the "preferences" shared preferences and sets up the pager and tab strip. It also starts a 50 ms
 * Timer that advances Game.lifeCycle and reveals the golden cookie, and a thread that repaints the
 * action-bar title every 50 ms while visible. Setting running to false in onDestroy ends both
 * background loops. The game is saved in onPause, in onSaveInstanceState and when back closes the
 * activity. Other screens call the public methods to refresh the title, to refresh the
 * cookie-screen progress bars or to forward upgrade clicks to the upgrades tab.
 */
package com.ko.tankgameclick.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.ko.tankgameclick.R;
import com.ko.tankgameclick.adapters.SectionsPagerAdapter;
import com.ko.tankgameclick.model.clicker.Game;
import com.ko.tankgameclick.preferences.UserPreferences;

import java.util.Timer;
import java.util.TimerTask;

public final class HomeFragment extends BaseFragment {
    /**
     * Pager adapter. Position 1 is cast to UpgradesFragment in upgradeClick, and position 0 is
     * checked for BigCookieFragment in setBigCookieProgressValue.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private PagerSlidingTabStrip mTabs;
    private Context mCtx;
    /**
     * Both flags are written on the main thread and read from background threads, so they are
     * volatile.
     */
    volatile boolean running;
    volatile boolean visible;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        init(view);
    }

    private void init(final View view) {
        mCtx = getActivity();
        // Game must be initialized before the pager builds its tabs and before the timer's first
        // lifeCycle call.
        Game.init(mCtx.getSharedPreferences("preferences", Context.MODE_PRIVATE), mCtx);
        initTabs(view);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager(), mCtx);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
        viewPager.setAdapter(mSectionsPagerAdapter);
        running = true;
        final Timer timer = new Timer();
        // Game tick; shows the golden cookie at a random spot when the game spawns one
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                final int secs = Game.lifeCycle();
                // -1 means no golden cookie this tick. Any other value is used as the cookie's
                // lifetime in seconds.
                if (secs != -1)
                    ((AppCompatActivity) mCtx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final ImageView gold = (ImageView) view.findViewById(R.id.golden_cookie_view);
                            // The random top-left margins keep the cookie inside its parent. With
                            // a 1000 px wide parent and a 100 px cookie, the left margin falls in
                            // [0, 900).
                            Point d = new Point();
                            d.y = ((RelativeLayout) gold.getParent()).getHeight();
                            d.x = ((RelativeLayout) gold.getParent()).getWidth();
                            ((RelativeLayout.LayoutParams) gold.getLayoutParams()).setMargins((int) (Math.random() * (d.x - gold.getWidth())), (int) (Math.random() * (d.y - gold.getHeight())), 0, 0);
                            AnimationSet set = new AnimationSet(true);
                            AlphaAnimation alpha = new AlphaAnimation(0, 1);
                            // The lifetime is split into thirds: the cookie fades in over the
                            // first third and fades out over the last. For secs = 6 that is 0–2 s
                            // in and 4–6 s out.
                            alpha.setDuration(secs * 1000 / 3);
                            gold.setAlpha(1f);
                            set.addAnimation(alpha);
                            AlphaAnimation alpha1 = new AlphaAnimation(1, 0);
                            alpha1.setDuration(secs * 1000 / 3);
                            alpha1.setStartOffset((secs * 2 * 1000 / 3));
                            alpha1.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Hides the cookie and clears its margins at the end, so
                                    // GoldCookieListener ignores taps after it has faded.
                                    gold.setAlpha(0f);
                                    ((RelativeLayout.LayoutParams) gold.getLayoutParams()).setMargins(0, 0, 0, 0);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            set.addAnimation(alpha1);
                            gold.startAnimation(set);
                        }
                    });
                // The timer cancels itself at the end of the first tick that sees running as
                // false.
                if (!running) timer.cancel();
            }

        };
        // Fixed-rate schedule that starts at once and ticks every 50 ms, about 20 lifeCycle calls
        // a second.
        timer.scheduleAtFixedRate(timerTask, 0, 50);
        Thread thread = new Thread() {
            @Override
            public void run() {
                while (running) {
                    // Posts a title repaint to the UI thread only while visible is set. The loop
                    // exits once running is false.
                    if (visible) ((AppCompatActivity) mCtx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            repaintTitle();
                        }
                    });
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
        // Binds the tab strip after the adapter is set, because PagerSlidingTabStrip reads the
        // pager's adapter when it is bound.
        mTabs.setViewPager(viewPager);
        ((AppCompatActivity) mCtx).getSupportActionBar().setElevation(0f);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Progress is saved both here and in onPause; MainActivity's bundle keeps the timestamp.
        SharedPreferences.Editor preferences = mCtx.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit();
        Game.save(preferences);
    }

    @Override
    public void onStart() {
        super.onStart();
        running = true;
        setActionBarData();
    }
    /**
     * Shows the rounded cookie count alone; repaintTitle later appends the dollars label.
     */
    private void setActionBarData(){
        ((AppCompatActivity) mCtx).setTitle(Game.getCookies().getFormattedRounded());
        ((AppCompatActivity) mCtx).getSupportActionBar().setSubtitle(Game.getCps().getFormatted() + " " + getString(R.string.dps));
    }
    /**
     * Loads the stored amount from UserPreferences into Game, then shows the stored credit with a
     * "!" and the dollars label. The next repaint tick replaces that title.
     */
    public void setActionDataWithFragmentTransaction(){
        Game.setCurrentCookieFloat(UserPreferences.getInstance(mCtx));
        ((AppCompatActivity) mCtx).setTitle(UserPreferences.getInstance(mCtx).getCredit("0")+" !"+getString(R.string.dollars));
        ((AppCompatActivity) mCtx).getSupportActionBar().setSubtitle(Game.getCps().getFormatted() + " " + getString(R.string.dps));
    }
    /**
     * Only syncs Game with the stored amount; the title catches up on the next repaint tick.
     */
    public void setActionBarDataAfterCasino(){
        Game.setCurrentCookieFloat(UserPreferences.getInstance(mCtx));
    }
    /**
     * Runs every 50 ms from the repaint thread. Exceptions, such as getString failing once the
     * fragment is detached, are logged instead of thrown.
     */
    public final void repaintTitle() {
        try {
            ((AppCompatActivity) mCtx).setTitle(Game.getCookies().getFormattedRounded()+" "+getString(R.string.dollars));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the click to the upgrades tab at pager position 1; the cast throws if that item is
     * not an UpgradesFragment.
     */
    public void upgradeClick(Game.UpgradeManager.Upgrade upgrade) {
        Fragment fragment = mSectionsPagerAdapter.getItem(1);
        ((UpgradesFragment) fragment).upgradeClick(upgrade);
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        running = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops both the timer and the repaint thread at their next check of running.
        running = false;
    }


    /**
     * White text and indicator, no dividers, tabs stretched to fill the width.
     */
    private void initTabs(View view) {
        mTabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        mTabs.setIndicatorColor(Color.WHITE);
        mTabs.setForegroundGravity(Gravity.CENTER);
        mTabs.setTextColor(Color.WHITE);
        mTabs.setShouldExpand(true);
        mTabs.setIndicatorHeight(10);
        mTabs.setDividerColor(Color.TRANSPARENT);
    }


    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored home fragment is shown by MainActivity.onCreate before its view exists.
        mCtx = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }




    /**
     * Refreshes BigCookieFragment's bars from outside, and does nothing until init has created the
     * adapter.
     */
    public void setBigCookieProgressValue() {
        if(mSectionsPagerAdapter != null) {
            Fragment frag = mSectionsPagerAdapter.getItem(0);
            if (frag != null && frag instanceof BigCookieFragment) {
                ((BigCookieFragment) frag).setProgressBarValues();
            }
        }

    }

    @Override
    public void onPause() {
        // Saves before super.onPause, while mCtx still refers to the live activity.
        Game.save(mCtx.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit());
        super.onPause();
    }

    @Override
    public void onBackAction() {
        // Lets the upgrades tab handle back if it is a BaseFragment. Otherwise the game is saved
        // and the activity is closed.
        Fragment frag = mSectionsPagerAdapter.getItem(1);
        if (frag instanceof BaseFragment) {
            ((BaseFragment) frag).onBackAction();
        } else {
            Game.save(mCtx.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit());
            ((AppCompatActivity) mCtx).finish();
        }
    }
}
