/*
 * Switches the shared container R.id.fragment_place between tagged screens. Each select method
 * looks up its fragment by tag, shows it if present or adds a new instance, then hides or removes
 * the other screens. Hidden fragments keep their state, while removed ones are rebuilt on their
 * next selection. Every select method except selectHomeFrag first saves Game state through the
 * "preferences" shared preferences. Each show, add, hide or remove is committed as its own
 * transaction.
 */
package com.ko.tankgameclick.controllers;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ko.tankgameclick.R;
import com.ko.tankgameclick.fragment.AccessorizeFragment;
import com.ko.tankgameclick.fragment.HomeFragment;
import com.ko.tankgameclick.fragment.JokesFragment;
import com.ko.tankgameclick.fragment.QuizFragment;
import com.ko.tankgameclick.fragment.QuizProFragment;
import com.ko.tankgameclick.fragment.TwoThousandFragment;
import com.ko.tankgameclick.model.clicker.Game;

/**
 * Class-Manager for manage fragments.
 */
public final class MainFragmentManager {

    private FragmentManager mFragmentManager;
    private final Context mCtx;

    /**
     * Tag for every fragment in fragment manager
     */
    public static final String HOME_TAG = "home_tag";
    /**
     * Tags are the keys for findFragmentByTag. Renaming one means fragments already added under
     * the old value are no longer found.
     */
    private static final String TWO_THOUSAND_GAME_TAG = "two_thousand_game_tag";
    private static final String CLICKER_TAG = "clicker_tag";
    private static final String ACCESSORIZE_TAG = "accessorize_tag";
    private static final String QUIZ_TAG = "quiz_tag";
    private static final String QUIZ_PRO_TAG = "quiz_pro_tag";
    private static final String JOKES_FRAGMENT = "jokes_fragment";


    public MainFragmentManager(FragmentManager fragmentManager, Context ctx) {
        mFragmentManager = fragmentManager;
        mCtx = ctx;
    }


    /**
     * Select home fragment, check for exist if the fragment exist show him if not create new and show
     */
    public void selectHomeFrag() {


        // Only the home screen restores the action bar and primary status bar here.
        StatusAndActionBarController.showActionBar(mCtx);
        Fragment homeFrag = mFragmentManager.findFragmentByTag(HOME_TAG);

        // A reused home fragment was hidden while other screens ran, so its cookie progress and
        // action bar data are refreshed. The casts rely on HOME_TAG holding a HomeFragment.
        if (homeFrag != null) {
            mFragmentManager.beginTransaction().show(homeFrag).commit();
            ((HomeFragment) homeFrag).setBigCookieProgressValue();
            ((HomeFragment) homeFrag).setActionDataWithFragmentTransaction();
        } else {
            mFragmentManager.beginTransaction().add(R.id.fragment_place, HomeFragment.newInstance(), HOME_TAG).commit();
        }

        // Accessorize and the 2048 game are only hidden, so they resume where they left off.
        Fragment accessorizeFrag = mFragmentManager.findFragmentByTag(ACCESSORIZE_TAG);
        hideFragment(accessorizeFrag);

        Fragment twoThousandGameFragment = mFragmentManager.findFragmentByTag(TWO_THOUSAND_GAME_TAG);
        hideFragment(twoThousandGameFragment);

        // Clicker, the quizzes and the memes are removed rather than hidden, so they start fresh
        // on their next selection.
        Fragment clickerFrag = mFragmentManager.findFragmentByTag(CLICKER_TAG);
        removeFragment(clickerFrag);

        Fragment quizFrag = mFragmentManager.findFragmentByTag(QUIZ_TAG);
        removeFragment(quizFrag);

        Fragment quizProFrag = mFragmentManager.findFragmentByTag(QUIZ_PRO_TAG);
        removeFragment(quizProFrag);

        Fragment jokesFragment = mFragmentManager.findFragmentByTag(JOKES_FRAGMENT);
        removeFragment(jokesFragment);


    }

    /**
     * Set cookies after casino
     */
    public void setCookiesAfterCasino() {
        // Does nothing when the home fragment has not been added yet.
        Fragment homeFrag = mFragmentManager.findFragmentByTag(HOME_TAG);
        if (homeFrag != null) {
            ((HomeFragment) homeFrag).setActionBarDataAfterCasino();
        }
    }

    /**
     * Select fragment logic same as {@code selectHomeFrag} etc.
     */
    public void selectAccessorizeFrag() {
        // Saves Game state before leaving the current screen.
        Game.save(mCtx.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit());

        Fragment accessorizeFrag = mFragmentManager.findFragmentByTag(ACCESSORIZE_TAG);
        if (accessorizeFrag != null) {

            mFragmentManager.beginTransaction().show(accessorizeFrag).commit();
        } else {
            mFragmentManager.beginTransaction().add(R.id.fragment_place, AccessorizeFragment.newInstance(), ACCESSORIZE_TAG).commit();
        }


        // Home and 2048 are hidden, keeping their state, while clicker and quiz are removed.
        Fragment homeFrag = mFragmentManager.findFragmentByTag(HOME_TAG);
        hideFragment(homeFrag);

        Fragment twoThousandGameFragment = mFragmentManager.findFragmentByTag(TWO_THOUSAND_GAME_TAG);
        hideFragment(twoThousandGameFragment);

        Fragment clickerFrag = mFragmentManager.findFragmentByTag(CLICKER_TAG);
        removeFragment(clickerFrag);

        Fragment quizFrag = mFragmentManager.findFragmentByTag(QUIZ_TAG);
        removeFragment(quizFrag);

    }

    /**
     * Same pattern for the 2048 screen: home and accessorize are hidden, while clicker and quiz
     * are removed.
     */
    public void select2048Frag() {
        Game.save(mCtx.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit());

        Fragment twoThousandGameFragment = mFragmentManager.findFragmentByTag(TWO_THOUSAND_GAME_TAG);

        if (twoThousandGameFragment != null) {
            mFragmentManager.beginTransaction().show(twoThousandGameFragment).commit();
        } else {
            mFragmentManager.beginTransaction().add(R.id.fragment_place, TwoThousandFragment.newInstance(), TWO_THOUSAND_GAME_TAG).commit();
        }


        Fragment homeFrag = mFragmentManager.findFragmentByTag(HOME_TAG);
        hideFragment(homeFrag);

        Fragment accessorizeFrag = mFragmentManager.findFragmentByTag(ACCESSORIZE_TAG);
        hideFragment(accessorizeFrag);

        Fragment clickerFrag = mFragmentManager.findFragmentByTag(CLICKER_TAG);
        removeFragment(clickerFrag);

        Fragment quizFrag = mFragmentManager.findFragmentByTag(QUIZ_TAG);
        removeFragment(quizFrag);


    }

    /**
     * Same pattern for the pro quiz screen.
     */
    public void selectQuizProFrag() {
        Game.save(mCtx.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit());

        Fragment quizProFrag = mFragmentManager.findFragmentByTag(QUIZ_PRO_TAG);
        if (quizProFrag != null) {
            mFragmentManager.beginTransaction().show(quizProFrag).commit();
        } else {
            mFragmentManager.beginTransaction().add(R.id.fragment_place, QuizProFragment.newInstance(), QUIZ_PRO_TAG).commit();
        }


        Fragment homeFrag = mFragmentManager.findFragmentByTag(HOME_TAG);
        hideFragment(homeFrag);

        Fragment accessorizeFrag = mFragmentManager.findFragmentByTag(ACCESSORIZE_TAG);
        hideFragment(accessorizeFrag);

        Fragment clickerFrag = mFragmentManager.findFragmentByTag(CLICKER_TAG);
        removeFragment(clickerFrag);

        Fragment quizFrag = mFragmentManager.findFragmentByTag(QUIZ_TAG);
        removeFragment(quizFrag);
        // The 2048 game is hidden here, so its board survives a visit to the pro quiz.
        Fragment twoThousandGameFragment = mFragmentManager.findFragmentByTag(TWO_THOUSAND_GAME_TAG);
        hideFragment(twoThousandGameFragment);

    }

    /**
     * Unlike the other select methods, this one removes the 2048 fragment rather than hiding it,
     * so that game starts fresh when next selected.
     */
    public void selectQuizFrag() {
        Game.save(mCtx.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit());

        Fragment quizFrag = mFragmentManager.findFragmentByTag(QUIZ_TAG);
        if (quizFrag != null) {
            mFragmentManager.beginTransaction().show(quizFrag).commit();
        } else {
            mFragmentManager.beginTransaction().add(R.id.fragment_place, QuizFragment.newInstance(), QUIZ_TAG).commit();
        }


        Fragment homeFrag = mFragmentManager.findFragmentByTag(HOME_TAG);
        hideFragment(homeFrag);

        Fragment twoThousandGameFragment = mFragmentManager.findFragmentByTag(TWO_THOUSAND_GAME_TAG);
        removeFragment(twoThousandGameFragment);

        Fragment accessorizeFrag = mFragmentManager.findFragmentByTag(ACCESSORIZE_TAG);
        hideFragment(accessorizeFrag);

        Fragment clickerFrag = mFragmentManager.findFragmentByTag(CLICKER_TAG);
        removeFragment(clickerFrag);


    }

    /**
     * Follows selectQuizFrag: 2048 and clicker are removed, while home and accessorize are hidden.
     */
    public void selectJokesFragment() {
        Game.save(mCtx.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit());

        Fragment jokesFragment = mFragmentManager.findFragmentByTag(JOKES_FRAGMENT);
        if (jokesFragment != null) {
            mFragmentManager.beginTransaction().show(jokesFragment).commit();
        } else {
            mFragmentManager.beginTransaction().add(R.id.fragment_place, JokesFragment.newInstance(), JOKES_FRAGMENT).commit();
        }


        Fragment homeFrag = mFragmentManager.findFragmentByTag(HOME_TAG);
        hideFragment(homeFrag);

        Fragment twoThousandGameFragment = mFragmentManager.findFragmentByTag(TWO_THOUSAND_GAME_TAG);
        removeFragment(twoThousandGameFragment);

        Fragment accessorizeFrag = mFragmentManager.findFragmentByTag(ACCESSORIZE_TAG);
        hideFragment(accessorizeFrag);

        Fragment clickerFrag = mFragmentManager.findFragmentByTag(CLICKER_TAG);
        removeFragment(clickerFrag);


    }

    /**
     * findFragmentByTag returns null for a tag that was never added or has already been removed,
     * so the null check makes hiding an absent screen a no-op.
     */
    private void hideFragment(Fragment frag) {
        if (frag != null) {
            mFragmentManager.beginTransaction().hide(frag).commit();
        }
    }

    /**
     * Removing drops the fragment from the manager, so the next select call finds no tag and adds
     * a new instance.
     */
    private void removeFragment(Fragment frag) {
        if (frag != null) {
            mFragmentManager.beginTransaction().remove(frag).commit();
        }
    }
}
