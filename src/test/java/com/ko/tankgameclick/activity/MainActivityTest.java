/*
 * Runs the whole app through MainActivity under Robolectric. Each test starts it with a given
 * credit through startApp, taps views and advances the paused main looper with idle. Money is read
 * from the activity title, and income from the action bar subtitle. Before each test, preferences
 * are reset and the app's raw sounds are registered. After it, the current controller is paused,
 * stopped and destroyed, and real view animations are switched off again. Some tests force a case
 * by reflection on private statics, such as Game's golden countdown and AdsController's instance.
 * One points JokesFragment.API_PATH at a local HTTP server.
 */
package com.ko.tankgameclick.activity;

import static com.ko.tankgameclick.TestHost.field;
import static com.ko.tankgameclick.TestHost.idle;
import static com.ko.tankgameclick.TestHost.knowSounds;
import static com.ko.tankgameclick.TestHost.resetPreferences;
import static com.ko.tankgameclick.TestHost.startApp;
import static com.ko.tankgameclick.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.ko.tankgameclick.R;
import com.ko.tankgameclick.activity.bubbleshot.LevelMenuActivity;
import com.ko.tankgameclick.activity.circular.IntroCircularActivity;
import com.ko.tankgameclick.activity.slotgame.AndroidSlotsActivity;
import com.ko.tankgameclick.controllers.AdsController;
import com.ko.tankgameclick.fragment.AccessorizeFragment;
import com.ko.tankgameclick.fragment.HomeFragment;
import com.ko.tankgameclick.fragment.JokesFragment;
import com.ko.tankgameclick.fragment.QuizFragment;
import com.ko.tankgameclick.fragment.QuizProFragment;
import com.ko.tankgameclick.fragment.TwoThousandFragment;
import com.ko.tankgameclick.model.TankTactic.TankGame;
import com.ko.tankgameclick.model.bird.FlappyActivity;
import com.ko.tankgameclick.model.clicker.Game;
import com.ko.tankgameclick.preferences.UserPreferences;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Replaced during a test by start and by the recreate test; end() closes whichever controller
     * is stored here last.
     */
    private ActivityController<MainActivity> mApp;
    private MainActivity mMain;

    @Before
    public void fresh() throws Exception {
        resetPreferences();
        knowSounds();
    }

    @After
    public void end() {
        // Also called directly between launches in the rating test; the @After call then closes
        // the last launch.
        mApp.pause().stop().destroy();
        ShadowView.setUseRealViewAnimations(false);
    }

    private void start(String credit) {
        mApp = startApp(credit);
        mMain = mApp.get();
    }

    /**
     * idle(0) runs what the click posted, such as fragment transactions, dialogs and toasts,
     * before the caller checks anything.
     */
    private void tap(int id) {
        mMain.findViewById(id).performClick();
        idle(0);
    }

    /** The title, as the home screen's thread repaints it every 50 ms. */
    private String title() throws InterruptedException {
        // Three repaint periods give the thread time to post a new title, and idle(0) runs that
        // post on the main looper before the title is read.
        Thread.sleep(150);
        idle(0);
        return mMain.getTitle().toString();
    }

    private String subtitle() {
        return mMain.getActionBar().getSubtitle().toString();
    }

    /**
     * The fragment currently in fragment_place, the home screen or a game.
     */
    private Fragment screen() {
        return mMain.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
    }

    private void back() {
        mMain.onBackPressed();
        idle(0);
    }

    /**
     * Reads the switcher's current child, the one the last setText filled.
     */
    private String shownText(int switcher) {
        return ((TextView) ((TextSwitcher) mMain.findViewById(switcher)).getCurrentView()).getText().toString();
    }

    @Test
    public void tapsOnTheTankAndOnAGoldenCookieEarn() throws Exception {
        // animations run as on a screen, only while it draws, so the golden cookie stays up
        ShadowView.setUseRealViewAnimations(true);
        // Each tap on the tank earns one dollar, so three taps take 0 to 3.
        start("0");
        assertEquals("0 dollars", title());
        for (int i = 0; i < 3; i++) {
            tap(R.id.bigCookie);
        }
        assertEquals("3 dollars", title());

        // the next tick of the home screen's timer brings a golden cookie
        Field ticks = Game.class.getDeclaredField("sTicksToGolden");
        ticks.setAccessible(true);
        // A countdown of 1 makes the home screen's next timer tick bring the golden cookie.
        ticks.setInt(null, 1);
        ImageView golden = (ImageView) mMain.findViewById(R.id.golden_cookie_view);
        // Waits up to 100 rounds of 20 ms for the cookie to fade in.
        for (int wait = 0; wait < 100 && golden.getAlpha() == 0; wait++) {
            Thread.sleep(20);
            idle(0);
        }
        tap(R.id.golden_cookie_view);
        // Tapping the golden cookie hides it again at once.
        assertEquals(0, golden.getAlpha(), 0);
        String effect = text(mMain, R.id.golden_desc);
        // The effect is one of three: Lucky adds 13, so 3 becomes 16; during Click Frenzy one tap
        // is worth 777, so 3 becomes 780; Frenzy's text is the only thing checked.
        if (effect.startsWith("Lucky! +13")) {
            assertEquals("16 dollars", title());
        } else if (effect.startsWith("Click Frenzy!")) {
            tap(R.id.bigCookie);
            assertEquals("780 dollars", title());
        } else {
            assertTrue(effect, effect.startsWith("Frenzy! cps x7"));
        }
    }

    @Test
    public void theStoreSellsBuildingsAndUpgradesAndBackCloses() throws Exception {
        start("200");
        // The first building costs 15 (200 to 185), its next price rises to 17 and it adds 0.1
        // dollars a second.
        tap(R.id.building_view_one);
        assertEquals("Recruit", text(mMain, R.id.check_title));
        assertEquals("+0.1 dollars/s", text(mMain, R.id.check_cookies));
        tap(R.id.check_buy);
        assertEquals(mMain.getString(R.string.bought), ShadowToast.getTextOfLatestToast());
        assertEquals("Cost: 17", text(mMain, R.id.building_cost_tv));
        assertEquals("1", text(mMain, R.id.building_n_tv));
        assertEquals("0.1 dollars/s", subtitle());
        assertEquals("185 dollars", title());

        GridView upgrades = (GridView) mMain.findViewById(R.id.upgrade_box);
        // Two upgrades are offered; the second costs 150 (185 to 35), doubles income from 0.1 to
        // 0.2, and leaves the grid after it is bought.
        assertEquals(2, upgrades.getAdapter().getCount());
        upgrades.getAdapter().getView(1, null, upgrades).performClick();
        assertEquals(mMain.getString(R.string.great_investment), text(mMain, R.id.check_title));
        assertEquals("150", text(mMain, R.id.check_cookies));
        tap(R.id.check_buy);
        assertEquals("0.2 dollars/s", subtitle());
        assertEquals("35 dollars", title());
        assertEquals(1, upgrades.getAdapter().getCount());

        tap(R.id.building_view_two);
        // The second building costs more than the 35 left, so buying it only shows a toast.
        tap(R.id.check_buy);
        assertEquals(mMain.getString(R.string.not_enough_money_come_back_later), ShadowToast.getTextOfLatestToast());
        idle(500);
        // The first back leaves the activity running; the second one finishes it.
        back();
        assertFalse(mMain.isFinishing());
        idle(500);
        back();
        assertTrue(mMain.isFinishing());
    }

    @Test
    public void theGainWhileAwayIsAddedWhenAndroidCreatesTheHomeScreenAgain() throws Exception {
        start("200");
        tap(R.id.building_view_two);
        tap(R.id.check_buy);
        assertEquals("1.0 dollars/s", subtitle());
        Bundle saved = new Bundle();
        // saveInstanceState stores the time under "longTime"; moving it a minute back makes the
        // new activity count 60 seconds away.
        mApp.pause().stop().saveInstanceState(saved).destroy();
        // a minute away
        saved.putLong("longTime", saved.getLong("longTime") - 60000);
        mApp = Robolectric.buildActivity(MainActivity.class).setup(saved);
        mMain = mApp.get();
        idle(0);
        // 200 less the building's price plus 60 at 1.0 dollars a second; the two-value range
        // allows a second counted either way.
        int money = Integer.parseInt(title().replace(" dollars", ""));
        assertTrue(String.valueOf(money), money >= 160 && money <= 161);
        back();
        assertTrue(mMain.isFinishing());
    }

    @Test
    public void eachTileOpensItsScreenAndBackComesHome() {
        start("0");
        // Tiles pair with the activities they start by index; both game_five and game_six open
        // CombatsActivity.
        int[] tiles = {R.id.game_two_box, R.id.game_three_box, R.id.game_five_box, R.id.game_six_box,
                R.id.aim_box, R.id.circular_box, R.id.game_big_box, R.id.game_knife_box};
        Class<?>[] games = {AndroidSlotsActivity.class, LevelMenuActivity.class, CombatsActivity.class,
                CombatsActivity.class, SpotOnActivity.class, IntroCircularActivity.class, TankGame.class,
                FlappyActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            tap(tiles[i]);
            Intent game = shadowOf(mMain).getNextStartedActivity();
            assertEquals(games[i].getName(), game.getComponent().getClassName());
        }

        // These tiles swap a fragment into fragment_place and hide the action bar; back must bring
        // the "home_tag" fragment and the bar back.
        int[] fragmentTiles = {R.id.game_one_box, R.id.game_four_box, R.id.game_seven_box,
                R.id.game_eight_box, R.id.garage_box};
        Class<?>[] screens = {TwoThousandFragment.class, QuizFragment.class, QuizProFragment.class,
                JokesFragment.class, AccessorizeFragment.class};
        for (int i = 0; i < fragmentTiles.length; i++) {
            tap(fragmentTiles[i]);
            assertEquals(screens[i], screen().getClass());
            assertFalse(mMain.getActionBar().isShowing());
            back();
            assertTrue(mMain.getSupportFragmentManager().findFragmentByTag("home_tag").isVisible());
            assertTrue(mMain.getActionBar().isShowing());
        }
    }

    @Test
    public void quizAnswersMoveTheMoneyBothWays() throws Exception {
        start("0");
        // One tap gives one dollar; the quiz may show it as "1.0", so the ".0" is dropped before
        // comparing.
        tap(R.id.bigCookie);
        tap(R.id.game_four_box);
        assertEquals("1", shownText(R.id.gold).replace(".0", ""));
        assertEquals("Is a tank's main gun mounted in its turret?", shownText(R.id.TextSwitcher_QuestionText));
        MediaPlayer[] sound = new MediaPlayer[1];
        // Captures the MediaPlayer the answer creates, so its state can be checked after the
        // sound.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sound[0] = player);
        // A right answer moves to the next question and adds 100, giving 101 at home.
        tap(R.id.Button_Yes);
        assertEquals("Do tanks move on tracks?", shownText(R.id.TextSwitcher_QuestionText));
        idle(1000);
        // knowSounds gives every sound 500 ms, so after 1000 ms the player must have reached END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound[0]).getState());
        back();
        assertEquals("101 dollars", title());

        tap(R.id.game_seven_box);
        assertEquals("101", shownText(R.id.gold));
        // A wrong answer in the pro quiz takes 100 away, 101 back to 1.
        tap(R.id.Button_No);
        assertEquals("1", shownText(R.id.gold));
        back();
        assertEquals("1 dollars", title());
        // Integer halving accepts a progress of 10 or 11.
        assertEquals(5, ((ProgressBar) mMain.findViewById(R.id.game_four_pb)).getProgress() / 2);
    }

    @Test
    @Config(qualifiers = "ru")
    public void aRussianDeviceGetsTheRussianQuestions() {
        start("0");
        tap(R.id.game_four_box);
        // The "ru" qualifier selects the Russian question resources.
        assertEquals("Установлена ли основная пушка танка в башне?", shownText(R.id.TextSwitcher_QuestionText));
    }

    @Test
    public void theGarageSpendsTheMoneyAndSaysWhenItIsShort() throws Exception {
        start("600");
        tap(R.id.garage_box);
        // Opening the garage shows its tutorial dialog.
        assertEquals(mMain.getString(R.string.accessorize_tutorial),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        GridView goods = (GridView) mMain.findViewById(R.id.weapons_grid_view);
        // The first item costs 500, so 600 leaves 100, stored as "100.0".
        goods.performItemClick(null, 0, 0);
        assertEquals(mMain.getString(R.string.got_it), ShadowToast.getTextOfLatestToast());
        assertEquals("100.0", UserPreferences.getInstance(mMain).getCredit("0"));
        // Buying the same item again is refused with a dialog.
        goods.performItemClick(null, 0, 0);
        assertEquals(mMain.getString(R.string.you_already_have_one),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // With 100 left, the second item is refused for lack of money.
        goods.performItemClick(null, 1, 1);
        assertEquals(mMain.getString(R.string.gain_some_more),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        back();
        assertEquals("100 dollars", title());
    }

    @Test
    public void memesLoadFromTheImageServerAndARowShares() throws Exception {
        // Port 0 lets the system pick a free port; every path answers with the placeholder PNG, so
        // each meme request gets a decodable image.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        byte[] png;
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.meme_placeholder)) {
            png = in.readAllBytes();
        }
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        // Every meme URL the fragment builds now points at the local server.
        JokesFragment.API_PATH = "http://localhost:" + server.getAddress().getPort() + "/";
        try {
            start("0");
            tap(R.id.game_eight_box);
            ListView memes = (ListView) mMain.findViewById(R.id.memes_lv);
            // The list always offers 15 rows.
            assertEquals(15, memes.getCount());
            ImageView meme = (ImageView) memes.getAdapter().getView(0, null, memes);
            // The image loads off the main thread, so this waits up to 100 rounds of 20 ms for a
            // bitmap.
            for (int wait = 0; wait < 100 && !(meme.getDrawable() instanceof BitmapDrawable); wait++) {
                Thread.sleep(20);
                idle(0);
            }
            assertTrue(meme.getDrawable() instanceof BitmapDrawable);

            // Tapping a row starts a view intent for the Facebook sharer with the promotion string
            // as the shared URL.
            memes.performItemClick(null, 3, 3);
            Intent share = shadowOf(mMain).getNextStartedActivity();
            assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + mMain.getString(R.string.promotion),
                    share.getDataString());
        } finally {
            // Stops the server even when an assertion fails, so its port and thread do not outlive
            // the test.
            server.stop(0);
        }
    }

    @Test
    public void theThirdStartAsksForARatingAndNotNowOpens2048() {
        // Launches one and two end with no dialog still showing; only the third launch shows the
        // rating prompt.
        for (int launch = 1; launch <= 2; launch++) {
            start("0");
            assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            end();
        }
        start("0");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(mMain.getString(R.string.dialog_google_rate_message), shadowOf(prompt).getMessage());
        // The neutral button of the rating prompt opens the 2048 screen.
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(0);
        assertEquals(TwoThousandFragment.class, screen().getClass());
    }

    @Test
    public void theAppsStartLoadsTheInterstitialThatTheTilesShow() throws Exception {
        // a new process: no interstitial until the app starts
        Field instance = AdsController.class.getDeclaredField("sAdsController");
        instance.setAccessible(true);
        // Clearing the singleton and calling the application's onCreate again mimics a new
        // process, so the app start itself must load the interstitial.
        instance.set(null, null);
        RuntimeEnvironment.getApplication().onCreate();
        start("0");
        assertTrue(((InterstitialAd) field(AdsController.getInstance(), "interstitial")).isLoaded());
    }

    @Test
    public void twoThousandFortyEightsProgressShowsAtHome() {
        start("0");
        tap(R.id.game_one_box);
        // The progress is stored while 2048 is open; coming back home must read it again into
        // game_one_pb.
        UserPreferences.getInstance(mMain).setProgress2048(40);
        back();
        assertEquals(40, ((ProgressBar) mMain.findViewById(R.id.game_one_pb)).getProgress());
        assertTrue(screen() instanceof HomeFragment);
    }
}
