/*
 * Gives the app one shared object for reading and saving per-user flags and numbers. These cover
 * accessory unlocks, tutorial and greeting dialogs, per-level results, high scores, game progress,
 * slot bet, credit and winnings, sound, and a last-saved timestamp. Each getter and setter pair
 * works on one key through BasePreferences. Getters take the default to return when nothing is
 * stored, and setters save without waiting for the disk write. Boolean and long setters pass
 * USER_PREFERENCES as the file name so their values land in the same file the base reads use.
 */
package com.ko.tankgameclick.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public final class UserPreferences extends BasePreferences{


    /**
     * Created on the first getInstance call. Later calls return this object and ignore their own
     * context.
     */
    private static UserPreferences instance;
    private static final String ACCESSORIZE_TOP_HAT = "top_hat";
    private static final String ACCESSORIZE_UNICORN = "unicorn_hat";
    private static final String ACCESSORIZE_BLACK_HAT = "black_hat";
    private static final String ACCESSORIZE_PARTY = "party_hat";
    private static final String ACCESSORIZE_PICACHU = "picachu_hat";
    private static final String ACCESSORIZE_YELLOW_HAIRBOW = "yellow_hairbow_hat";
    private static final String ACCESSORIZE_BLUE_HAIRBOW = "blue_hairbow";
    private static final String ACCESSORIZE_RED_CAP = "red_cap";
    private static final String ACCESSORIZE_GLASSES = "glasses_hat";
    private static final String TUTORIAL_DIALOG_ACCESSORIZE = "tutrorial_dialog_accessorize";
    private static final String COMBATS_TUTORIAL_DIALOG = "combats_tutorial_dialog";
    private static final String SHOW_ONCE_GREETINGS = "once_greetings";
    /**
     * Must stay equal to the file name that BasePreferences reads from. Otherwise the boolean and
     * long values written here would never be read back.
     */
    public static final String USER_PREFERENCES = "preferences";
    private static final String CURRENT_BET = "mCurrentBet";
    /**
     * Credit is stored as a String, while bet and winnings are ints. Reading CREDIT with an int
     * getter would throw ClassCastException.
     */
    private static final String CREDIT = "mCredit";
    private static final String WINNINGS = "mWinnings";
    private static final String PROGRESS_2048 = "progress_2048";
    private static final String SOUND = "sound";
    private static final String GAME_PREFERENCES_CURRENT_QUESTION = "current_question";
    private static final String LAST_SAVED_TIME = "lastSavedTimeMillis";
    private static final String CASINO_ATTENDANCE = "casino_attendance";
    private static final String SPOT_ON_HIGH_SCORE = "SPOT_ON_HIGH_SCORE";

    /**
     * The level keys are public so other classes can refer to them. Each holds the boolean written
     * by the matching setLevel...Shooting method.
     */
    public static final String LEVEL_ONE = "ONE";
    public static final String LEVEL_TWO = "TWO";
    public static final String LEVEL_THREE = "THREE";
    public static final String LEVEL_FOUR = "FOUR";
    public static final String LEVEL_FIVE = "FIVE";
    public static final String LEVEL_SIX = "SIX";
    public static final String LEVEL_SEVEN = "SEVEN";
    public static final String LEVEL_EIGHT = "EIGHT";
    public static final String LEVEL_NINE = "NINE";
    public static final String LEVEL_TEN = "TEN";
    public static final String CIRCULAR_GAME_HIGH_SCORES = "circular_game_high_scores";




    /**
     * Lazy creation: the context passed on the first call is the one every later read and write
     * uses.
     */
    public static UserPreferences getInstance(Context context){
        if(instance == null) {
            instance = new UserPreferences(context);
        }
        return instance;
    }

    public int getSpotOnHighScore(int defaultValue){
        return super.readIntPref(SPOT_ON_HIGH_SCORE, defaultValue);
    }
    /**
     * Overwrites unconditionally, unlike setCircularGameHighScores, so a lower score replaces a
     * higher one.
     */
    public void setSpotOnHighScore(int spotOnHighScore){
        super.writeIntPref(SPOT_ON_HIGH_SCORE, spotOnHighScore);
    }

    public boolean getTopHat(boolean defaultValue){
        return super.readBooleanPref(ACCESSORIZE_TOP_HAT, defaultValue);
    }

    public void setTopHat(boolean topHat){
        // Boolean setters pass the file name explicitly because writeBooleanPref requires it. The
        // int and string setters rely on the fixed name inside the base class.
        super.writeBooleanPref(ACCESSORIZE_TOP_HAT, topHat, USER_PREFERENCES);
    }
    public boolean getUnicorn(boolean defaultValue){
        return super.readBooleanPref(ACCESSORIZE_UNICORN, defaultValue);
    }
    public void setUnicorn(boolean unicorn){
        super.writeBooleanPref(ACCESSORIZE_UNICORN, unicorn, USER_PREFERENCES);
    }



    /**
     * Defaults to 0 when no score is stored, so the first positive score is always saved.
     */
    public int getCircularGameHighScores(){
        return super.readIntPref(CIRCULAR_GAME_HIGH_SCORES, 0);
    }
    public void setCircularGameHighScores(int highScores){
        // Only a new best is written. With 120 stored, 100 is ignored and 150 replaces it. Because
        // apply updates memory at once, the next call compares against 150 straight away.
        if (highScores > getCircularGameHighScores()) {
            super.writeIntPref(CIRCULAR_GAME_HIGH_SCORES, highScores);
        }
    }

    public boolean getBlackHat(boolean defaultValue){
        return super.readBooleanPref(ACCESSORIZE_BLACK_HAT, defaultValue);
    }
    public void setBlackHat(boolean blackHat){
        super.writeBooleanPref(ACCESSORIZE_BLACK_HAT, blackHat, USER_PREFERENCES);
    }
    public boolean getParty(boolean defaultValue){
        return super.readBooleanPref(ACCESSORIZE_PARTY, defaultValue);
    }
    public void setParty(boolean party){
        super.writeBooleanPref(ACCESSORIZE_PARTY, party, USER_PREFERENCES);
    }
    public boolean getPicachu(boolean defaultValue){
        return super.readBooleanPref(ACCESSORIZE_PICACHU, defaultValue);
    }
    public void setPicachu(boolean picachu){
        super.writeBooleanPref(ACCESSORIZE_PICACHU, picachu, USER_PREFERENCES);
    }
    public boolean getYellowHairbow(boolean defaultValue){
        return super.readBooleanPref(ACCESSORIZE_YELLOW_HAIRBOW, defaultValue);
    }
    public void setYellowHairbow(boolean yellowHairbow){
        super.writeBooleanPref(ACCESSORIZE_YELLOW_HAIRBOW, yellowHairbow, USER_PREFERENCES);
    }
    public boolean getBlueHairbow(boolean defaultValue){
        return super.readBooleanPref(ACCESSORIZE_BLUE_HAIRBOW, defaultValue);
    }
    public void setBlueHairbow(boolean blueHairbow){
        super.writeBooleanPref(ACCESSORIZE_BLUE_HAIRBOW, blueHairbow, USER_PREFERENCES);
    }
    public boolean getRedCap(boolean defaultValue){
        return super.readBooleanPref(ACCESSORIZE_RED_CAP, defaultValue);
    }
    public void setRedCap(boolean redCap){
        super.writeBooleanPref(ACCESSORIZE_RED_CAP, redCap, USER_PREFERENCES);
    }
    public boolean getGlasses(boolean defaultValue){
        return super.readBooleanPref(ACCESSORIZE_GLASSES, defaultValue);
    }
    public void setGlasses(boolean glasses){
        super.writeBooleanPref(ACCESSORIZE_GLASSES, glasses, USER_PREFERENCES);
    }
    public int getProgress2048(int defaultValue){
        return super.readIntPref(PROGRESS_2048, defaultValue);
    }
    public void setProgress2048(int progress){
        super.writeIntPref(PROGRESS_2048, progress);
    }
    public int getCasinoAttendance(int defaultValue){
        return super.readIntPref(CASINO_ATTENDANCE, defaultValue);
    }
    public void setCasinoAttendance(int casinoAttendance){
        super.writeIntPref(CASINO_ATTENDANCE, casinoAttendance);
    }

    /**
     * Each level getter reads its own key, so levels are independent. An unset level returns the
     * caller's default, not false.
     */
    public boolean getLevelOneShooting(boolean defaultValue){
        return super.readBooleanPref(LEVEL_ONE, defaultValue);
    }

    public boolean getLevelTwoShooting(boolean defaultValue){
        return super.readBooleanPref(LEVEL_TWO, defaultValue);
    }

    public boolean getLevelThreeShooting(boolean defaultValue){
        return super.readBooleanPref(LEVEL_THREE, defaultValue);
    }

    public boolean getLevelFourShooting(boolean defaultValue){
        return super.readBooleanPref(LEVEL_FOUR, defaultValue);
    }

    public boolean getLevelFiveShooting(boolean defaultValue){
        return super.readBooleanPref(LEVEL_FIVE, defaultValue);
    }
    public boolean getLevelSixShooting(boolean defaultValue){
        return super.readBooleanPref(LEVEL_SIX, defaultValue);
    }

    public boolean getLevelSevenShooting(boolean defaultValue){
        return super.readBooleanPref(LEVEL_SEVEN, defaultValue);
    }
    public boolean getLevelEightShooting(boolean defaultValue){
        return super.readBooleanPref(LEVEL_EIGHT, defaultValue);
    }
    public boolean getLevelNineShooting(boolean defaultValue){
        return super.readBooleanPref(LEVEL_NINE, defaultValue);
    }
    public boolean getLevelTenShooting(boolean defaultValue){
        return super.readBooleanPref(LEVEL_TEN, defaultValue);
    }


    /**
     * Saves immediately in memory and later on disk. Calling the same setter again with a
     * different value simply overwrites the key.
     */
    public void setLevelOneShooting(boolean success){
        super.writeBooleanPref(LEVEL_ONE, success, USER_PREFERENCES);
    }
    public void setLevelTwoShooting(boolean success){
        super.writeBooleanPref(LEVEL_TWO, success, USER_PREFERENCES);
    }
    public void setLevelThreeShooting(boolean success){
        super.writeBooleanPref(LEVEL_THREE, success, USER_PREFERENCES);

    }
    public void setLevelFourShooting(boolean success){
        super.writeBooleanPref(LEVEL_FOUR, success, USER_PREFERENCES);
    }
    public void setLevelFiveShooting(boolean success){
        super.writeBooleanPref(LEVEL_FIVE, success, USER_PREFERENCES);
    }
    public void setLevelSixShooting(boolean success){
        super.writeBooleanPref(LEVEL_SIX, success, USER_PREFERENCES);
    }
    public void setLevelSevenShooting(boolean success){
        super.writeBooleanPref(LEVEL_SEVEN, success, USER_PREFERENCES);
    }
    public void setLevelEightShooting(boolean success){
        super.writeBooleanPref(LEVEL_EIGHT, success, USER_PREFERENCES);
    }
    public void setLevelNineShooting(boolean success){
        super.writeBooleanPref(LEVEL_NINE, success, USER_PREFERENCES);
    }
    public void setLevelTenShooting(boolean success){
        super.writeBooleanPref(LEVEL_TEN, success, USER_PREFERENCES);
    }








    /**
     * Private so that instances come only from getInstance.
     */
    private UserPreferences(Context context) {
        super(context);
    }
    public void setAccessorizeTutorialDialog(boolean dialog){
        super.writeBooleanPref(TUTORIAL_DIALOG_ACCESSORIZE, dialog, USER_PREFERENCES);
    }
    /**
     * The caller's default decides whether the dialog counts as shown when the key has never been
     * written.
     */
    public boolean getAccessorizeTutorialDialog(boolean defaultValue){
        return super.readBooleanPref(TUTORIAL_DIALOG_ACCESSORIZE, defaultValue);
    }
    public void setCombatsTutorialDialog(boolean dialog){
        super.writeBooleanPref(COMBATS_TUTORIAL_DIALOG, dialog, USER_PREFERENCES);
    }
    public boolean getCombatsTutorialDialog(boolean defaultValue){
        return super.readBooleanPref(COMBATS_TUTORIAL_DIALOG, defaultValue);
    }
    public void setShowOnceGreetings(boolean dialog){
        super.writeBooleanPref(SHOW_ONCE_GREETINGS, dialog, USER_PREFERENCES);
    }
    public boolean getShowOnceGreetings(boolean defaultValue){
        return super.readBooleanPref(SHOW_ONCE_GREETINGS, defaultValue);
    }
    /**
     * Clears every key in the shared file, including all accessories, levels, scores and credit.
     * It uses the passed context rather than the stored one, and commit finishes the write before
     * returning.
     */
    public void clearUserPreferences(Context context){
        SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
        preferences.edit().clear().commit();
    }
    public void setCurrentQuestion(int questionNumber){
        super.writeIntPref(GAME_PREFERENCES_CURRENT_QUESTION, questionNumber);
    }
    public int getCurrentQuestion(int defaultValue){
        return super.readIntPref(GAME_PREFERENCES_CURRENT_QUESTION, defaultValue);
    }

    public void setLastSavedTime(long milliseconds){
        // Stored as a long in milliseconds. getLastSavedTimeMilliseconds returns the caller's
        // default until this has been called once.
        super.writeLongPref(LAST_SAVED_TIME, milliseconds, USER_PREFERENCES);
    }
    public long getLastSavedTimeMilliseconds(long defaultValue){
        return super.readLongPref(LAST_SAVED_TIME, defaultValue);
    }

    /**
     * Reads the same key that setCurrentBet writes. The SlotsGame bet is kept separately in
     * memory.
     */
    public int getCurrentBet(int defaultValue){
        return super.readIntPref(CURRENT_BET, defaultValue);
    }
    public String getCredit(String defaultValue){
        return super.readStringPref(CREDIT, defaultValue);
    }
    public int getWinnings(int defaultValue){
        return super.readIntPref(WINNINGS, defaultValue);
    }
    /**
     * Sound is read back through getSound with the caller's default when never set.
     */
    public void setSound(boolean sound){
        super.writeBooleanPref(SOUND,sound, USER_PREFERENCES);
    }
    public void setCurrentBet(int nCurrentBet){
        super.writeIntPref(CURRENT_BET, nCurrentBet);
    }
    public void setCredit(String credit){
        super.writeStringPref(CREDIT, credit);
    }
    public void setWinnings( int winnings){
        super.writeIntPref(WINNINGS, winnings);
    }
    public boolean getSound(boolean defValue){
        return super.readBooleanPref(SOUND, defValue);
    }
}
