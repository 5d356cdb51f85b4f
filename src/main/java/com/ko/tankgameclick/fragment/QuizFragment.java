/*
 * Runs a yes/no quiz whose questions come from an XML resource chosen by a language string,
 * keeping the current question number and the gold balance in UserPreferences so progress survives
 * restarts. onViewCreated prepares an interstitial ad, wires the two buttons and the two
 * TextSwitchers, then setData loads the questions and shows the saved one. Each button press goes
 * through handleAnswerAndShowNextQuestion. It advances the stored question number, checks the
 * previous question's answer, adds or removes REWARD_FOR_NEXT_QUESTION gold and shows the next
 * question. When no next question is found, handleNoQuestions disables both buttons.
 */
package com.ko.tankgameclick.fragment;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ko.tankgameclick.AppApplication;
import com.ko.tankgameclick.R;
import com.ko.tankgameclick.activity.MainActivity;
import com.ko.tankgameclick.controllers.AdsController;
import com.ko.tankgameclick.controllers.StatusAndActionBarController;
import com.ko.tankgameclick.preferences.UserPreferences;

import java.io.IOException;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class QuizFragment extends BaseFragment {

    /**
     * Gold added for a correct answer and removed for a wrong one.
     */
    private static final int REWARD_FOR_NEXT_QUESTION = 100;

    private Context mCtx;
    private TextSwitcher gold;
    private int mGold;

    private Button noButton;
    private Button yesButton;
    private TextSwitcher mQuestionText;

    /**
     * Questions keyed by their number attribute; loadQuestionBatch clears and refills it.
     */
    private Hashtable<Integer, Question> mQuestions;

    // Each answer's sound gets its own player, released once it has played.
    private final MediaPlayer.OnCompletionListener mReleaseWhenDone = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.release();
        }
    };

    public static QuizFragment newInstance() {
        return new QuizFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quiz, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mCtx = getActivity();
        StatusAndActionBarController.hideActionBar(mCtx);

        // The interstitial is prepared here so that later answers can show it.
        AdsController.getInstance().initInterstitialAd(mCtx, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        initViewsSetSettings(view);
        setData();
    }

    private void initViewsSetSettings(View view) {
        noButton = (Button) view.findViewById(R.id.Button_No);
        yesButton = (Button) view.findViewById(R.id.Button_Yes);

        // No and Yes feed false and true into the same handler, which compares them with the
        // stored answer strings "0" and "1".
        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // show next question
                handleAnswerAndShowNextQuestion(false);
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // show next question
                handleAnswerAndShowNextQuestion(true);
            }
        });

        mQuestionText = (TextSwitcher) view.findViewById(R.id.TextSwitcher_QuestionText);
        // The factories create each switcher's child views, so they must be set before
        // setCurrentText or setText is called.
        mQuestionText.setFactory(new QuestionSwitcherFactory());
        gold = (TextSwitcher) view.findViewById(R.id.gold);
        gold.setFactory(new GoldSwitcherFactory());

        yesButton.setTypeface(AppApplication.getAppTypeface());
        noButton.setTypeface(AppApplication.getAppTypeface());
    }

    private void setData() {
        mQuestions = new Hashtable<Integer, Question>(23);
        UserPreferences petPreferences = UserPreferences.getInstance(mCtx);

        // Credit is stored as a string; it is parsed as a double and truncated, so "250.7" shows
        // as 250.
        int curScore = (int) Double.parseDouble(petPreferences.getCredit("0"));
        gold.setCurrentText(String.valueOf(curScore));
        //load the question from saved settings
        int startingQuestionNumber = petPreferences.getCurrentQuestion(0);

        // set first to 1st question if this is first load
        if (startingQuestionNumber == 0) {
            // 0 is the default returned when nothing is saved, so it marks a first run; numbering
            // starts at 1.
            petPreferences.setCurrentQuestion(1);
            startingQuestionNumber = 1;
        }

        try {
            // A parse failure is only logged; the containsKey check below then decides between
            // showing the question and the no-questions state.
            loadQuestionBatch(startingQuestionNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mQuestions.containsKey(startingQuestionNumber)) {
            mQuestionText.setCurrentText(getQuestionText(startingQuestionNumber));
        } else {
            handleNoQuestions();
        }
    }

    private void handleAnswerAndShowNextQuestion(boolean bAnswer) {
        // An interstitial may be shown on any answer, before it is scored.
        AdsController.getInstance().showAdFullScreenRandom();
        UserPreferences petPreferences = UserPreferences.getInstance(mCtx);
        int curScore = (int) Double.parseDouble(petPreferences.getCredit("0"));
        // show the next question
        int nextQuestionNumber = petPreferences.getCurrentQuestion(1) + 1;
        petPreferences.setCurrentQuestion(nextQuestionNumber);
        // did the user get it right
        if (bAnswer) {
            // does the user believe this is correct?
            if (getQuestionAnswer(nextQuestionNumber - 1).equals("1")) {
                MediaPlayer mp = MediaPlayer
                        .create(mCtx, R.raw.pick);
                float num = 27;// Volume
                // Maps volume 27 on a 0 to 100 scale to a logarithmic gain, 1 - ln(73)/ln(100),
                // about 0.07, used for both channels.
                float log1 = (float) (1 - Math.log(100 - num) / Math.log(100));
                mp.setVolume(log1, log1);
                // The player releases itself when the sound ends, so no reference to it is kept.
                mp.setOnCompletionListener(mReleaseWhenDone);
                mp.start();
                petPreferences.setCredit(String.valueOf(curScore + REWARD_FOR_NEXT_QUESTION));
            } else {
                // wrong
                petPreferences.setCredit(String.valueOf(curScore - REWARD_FOR_NEXT_QUESTION));
            }
        } else {
            // user believes this is wrong
            if (getQuestionAnswer(nextQuestionNumber - 1).equals("0")) {
                // correct
                MediaPlayer mp = MediaPlayer
                        .create(mCtx, R.raw.pick);
                float num = 27;// Volume
                float log1 = (float) (1 - Math.log(100 - num) / Math.log(100));
                mp.setVolume(log1, log1);
                mp.setOnCompletionListener(mReleaseWhenDone);
                mp.start();
                petPreferences.setCredit(String.valueOf(curScore + REWARD_FOR_NEXT_QUESTION));
            } else {
                // wrong
                petPreferences.setCredit(String.valueOf(curScore - REWARD_FOR_NEXT_QUESTION));
            }
        }
        mGold = mGold + REWARD_FOR_NEXT_QUESTION;

        // Shows curScore, the balance read at the top of this method; getQuestionText below
        // rewrites gold from the stored credit when a next question exists.
        gold.setCurrentText(String.valueOf(curScore));

        // check if there is a question available
        if (!mQuestions.containsKey(nextQuestionNumber)) {
            // Reloading happens only when the next number is missing from the table.
            try {
                loadQuestionBatch(nextQuestionNumber);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (mQuestions.containsKey(nextQuestionNumber)) {
            mQuestionText.setText(getQuestionText(nextQuestionNumber));
        } else {
            handleNoQuestions();
        }
    }

    /**
     * Final state: the balance is refreshed, the no-questions text is shown and both buttons are
     * disabled, so no further answers are scored.
     */
    private void handleNoQuestions() {
        UserPreferences petPreferences = UserPreferences.getInstance(mCtx);
        int curScore = (int) Double.parseDouble(petPreferences.getCredit("0"));
        gold.setCurrentText(String.valueOf(curScore));
        mQuestionText.setText(getResources().getText(R.string.no_questions));
        yesButton.setEnabled(false);
        noButton.setEnabled(false);
    }

    /**
     * Returns the text for the number, or null when absent; as a side effect it sets the gold
     * display to the stored credit string without parsing it.
     */
    private String getQuestionText(Integer questionNumber) {
        UserPreferences petPreferences = UserPreferences.getInstance(mCtx);
        String text = null;
        gold.setCurrentText(petPreferences.getCredit("0"));
        Question curQuestion = mQuestions.get(questionNumber);
        if (curQuestion != null) {
            text = curQuestion.mText;
        }
        return text;
    }

    /**
     * Returns the stored answer string, which the caller compares with "1" and "0", or null when
     * the number is not loaded.
     */
    private String getQuestionAnswer(Integer questionNumber) {
        String text = null;
        Question curQuestion = mQuestions.get(questionNumber);
        if (curQuestion != null) {
            text = curQuestion.mAnswer;
        }
        return text;
    }

    /**
     * Names of the question element and its attributes; the answer is read from the attribute
     * named textt.
     */
    public static final String XML_TAG_QUESTION = "question",
            XML_TAG_QUESTION_ATTRIBUTE_NUMBER = "number",
            XML_TAG_QUESTION_ATTRIBUTE_TEXT = "text",
            XML_TAG_QUESTION_ATTRIBUTE_ANSWER = "textt";

    private void loadQuestionBatch(int startQuestionNumber) throws XmlPullParserException, IOException {
        // The table is emptied first, then filled from every question element in the resource.
        mQuestions.clear();

        XmlResourceParser xpp;
        String language = getString(R.string.language_dont_change);
        // Any language value other than en selects the _ru file.
        if (language.equals("en")) {
            xpp = getResources().getXml(R.xml.samplequestions);
        } else {
            xpp = getResources().getXml(R.xml.samplequestions_ru);
        }
        // -1 matches no parser event, so the first pass only calls next() to reach the first real
        // event.
        int eventType = -1;

        while (eventType != XmlPullParser.END_DOCUMENT) {

            if (eventType == XmlPullParser.START_TAG) {

                String tagName = xpp.getName();

                // found question tag
                if (tagName.equals(XML_TAG_QUESTION)) {

                    String questionNumber = xpp.getAttributeValue(null, XML_TAG_QUESTION_ATTRIBUTE_NUMBER);
                    // Integer.valueOf throws NumberFormatException on a missing or non-numeric
                    // number, which the callers catch as Exception; a repeated number overwrites
                    // the earlier entry.
                    Integer questionNum = Integer.valueOf(questionNumber);

                    String questionText = xpp.getAttributeValue(null, XML_TAG_QUESTION_ATTRIBUTE_TEXT);

                    String answerText = xpp.getAttributeValue(null, XML_TAG_QUESTION_ATTRIBUTE_ANSWER);

                    mQuestions.put(questionNum, new Question(questionNum, questionText, answerText));

                }
            }
            eventType = xpp.next();
        }
        xpp.close();

    }

    /**
     * TextSwitcher calls makeView for each of its two children; the view is inflated against the
     * switcher for its layout params but not attached.
     */
    private class QuestionSwitcherFactory implements ViewSwitcher.ViewFactory {
        public View makeView() {
            TextView t = (TextView) LayoutInflater.from(mCtx).inflate(R.layout.gold_switcher_view, mQuestionText, false);
            t.setTypeface(AppApplication.getAppTypeface());
            t.setTextColor(getResources().getColor(android.R.color.white));
            return t;
        }
    }

    /**
     * Same layout as the question views, with text size 18 for the balance.
     */
    private class GoldSwitcherFactory implements ViewSwitcher.ViewFactory {
        public View makeView() {
            TextView t = (TextView) LayoutInflater.from(mCtx).inflate(R.layout.gold_switcher_view, gold, false);
            t.setTypeface(AppApplication.getAppTypeface());
            t.setTextSize(18);
            t.setTextColor(getResources().getColor(android.R.color.white));
            return t;
        }
    }

    /**
     * Holds one parsed question element; the constructor sets all three fields once.
     */
    private class Question {

        int mNumber;
        String mText;
        String mAnswer;

        public Question(int questionNum, String questionText, String questionAnswer) {
            mNumber = questionNum;
            mText = questionText;
            mAnswer = questionAnswer;
        }
    }

    @Override
    public void onBackAction() {
        // Requires the host to be MainActivity; removes this fragment and returns to the home
        // fragment.
        getFragmentManager().beginTransaction().remove(this).commit();
        ((MainActivity) mCtx).getMainFragmentManager().selectHomeFrag();
    }

}
