/*
 * Reads the question and answer pairs from proquestions into memory when the view is created. It
 * then shows the question at the index stored under pro_question in the user preferences file.
 * Each answer tap reads that index, adds or takes credit through UserPreferences, moves the index
 * on by one and redraws. Because the index is kept in preferences, a later visit resumes where the
 * last one stopped. Once every question is used, both buttons stay disabled.
 */
package com.ko.tankgameclick.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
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
import com.ko.tankgameclick.controllers.StatusAndActionBarController;
import com.ko.tankgameclick.preferences.UserPreferences;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The pro quiz: plays as QuizFragment does, yes or no, 100 credit more for a right answer and 100
 * less for a wrong one, on its own file of harder questions. The question reached is kept in the
 * "preferences" file, so each question is asked once.
 */
public final class QuizProFragment extends BaseFragment {

    /**
     * Added for a right answer and taken for a wrong one; no floor is applied, so the credit can
     * fall below zero.
     */
    private static final int REWARD_FOR_NEXT_QUESTION = 100;
    private static final String PRO_QUESTION = "pro_question";

    /**
     * {text, answer}: answer "1" is yes, "0" no.
     */
    private final List<String[]> mQuestions = new ArrayList<>();
    private Context mCtx;
    private TextSwitcher mGold;
    private TextSwitcher mQuestionText;
    private Button mYesButton;
    private Button mNoButton;

    public static QuizProFragment newInstance() {
        return new QuizProFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quiz, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The host activity is kept here and used later for preferences, credit, inflating the
        // switcher views and the back action.
        mCtx = getActivity();
        StatusAndActionBarController.hideActionBar(mCtx);
        mYesButton = (Button) view.findViewById(R.id.Button_Yes);
        mNoButton = (Button) view.findViewById(R.id.Button_No);
        mYesButton.setTypeface(AppApplication.getAppTypeface());
        mNoButton.setTypeface(AppApplication.getAppTypeface());
        mYesButton.setOnClickListener(new AnswerListener(true));
        mNoButton.setOnClickListener(new AnswerListener(false));
        mQuestionText = (TextSwitcher) view.findViewById(R.id.TextSwitcher_QuestionText);
        // Each TextSwitcher needs its factory before text is set, since the factory builds the
        // views it switches between.
        mQuestionText.setFactory(new TextFactory());
        mGold = (TextSwitcher) view.findViewById(R.id.gold);
        mGold.setFactory(new TextFactory());
        // A parse failure is only logged: whatever questions were read before it remain, and with
        // none read showQuestion shows the end text.
        try {
            loadQuestions();
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        showQuestion();
    }

    private void loadQuestions() throws XmlPullParserException, IOException {
        XmlResourceParser xpp = getResources().getXml(R.xml.proquestions);
        // Only start tags named with QuizFragment's question tag are kept, with their text and
        // answer attributes read without a namespace.
        for (int event = xpp.next(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
            if (event == XmlPullParser.START_TAG && xpp.getName().equals(QuizFragment.XML_TAG_QUESTION)) {
                mQuestions.add(new String[]{
                        xpp.getAttributeValue(null, QuizFragment.XML_TAG_QUESTION_ATTRIBUTE_TEXT),
                        xpp.getAttributeValue(null, QuizFragment.XML_TAG_QUESTION_ATTRIBUTE_ANSWER)});
            }
        }
        xpp.close();
    }

    private SharedPreferences preferences() {
        return mCtx.getSharedPreferences(UserPreferences.USER_PREFERENCES, Context.MODE_PRIVATE);
    }

    private int credit() {
        // Credit is stored as a string, parsed as a double and truncated; e.g. "150.7" gives 150,
        // and a missing value reads "0".
        return (int) Double.parseDouble(UserPreferences.getInstance(mCtx).getCredit("0"));
    }

    /**
     * Shows the credit and the current question, or the end when none is left.
     */
    private void showQuestion() {
        // setCurrentText swaps the credit in place, while the question uses setText and so goes
        // through the switcher.
        mGold.setCurrentText(String.valueOf(credit()));
        int question = preferences().getInt(PRO_QUESTION, 0);
        // An index at or past the end of the list means every question has been asked.
        if (question < mQuestions.size()) {
            mQuestionText.setText(mQuestions.get(question)[0]);
        } else {
            mQuestionText.setText(getString(R.string.no_questions));
            mYesButton.setEnabled(false);
            mNoButton.setEnabled(false);
        }
    }

    private final class AnswerListener implements View.OnClickListener {
        private final boolean mAnswer;

        private AnswerListener(boolean answer) {
            mAnswer = answer;
        }

        @Override
        public void onClick(View v) {
            // The index is read again from preferences on each tap. The buttons are disabled once
            // it passes the end, which keeps the get below within the list.
            int question = preferences().getInt(PRO_QUESTION, 0);
            // Example: Yes on an answer of "1" is right and turns credit 300 into 400; No on the
            // same question turns it into 200.
            boolean right = mQuestions.get(question)[1].equals(mAnswer ? "1" : "0");
            UserPreferences.getInstance(mCtx).setCredit(String.valueOf(credit()
                    + (right ? REWARD_FOR_NEXT_QUESTION : -REWARD_FOR_NEXT_QUESTION)));
            // The index moves on whether the answer was right or wrong, so no question is offered
            // twice.
            preferences().edit().putInt(PRO_QUESTION, question + 1).apply();
            showQuestion();
        }
    }

    private final class TextFactory implements ViewSwitcher.ViewFactory {
        @Override
        public View makeView() {
            // mQuestionText is passed only for layout parameters, with attach false; the gold
            // switcher's views come from this same factory.
            TextView t = (TextView) LayoutInflater.from(mCtx).inflate(R.layout.gold_switcher_view, mQuestionText, false);
            t.setTypeface(AppApplication.getAppTypeface());
            t.setTextColor(getResources().getColor(android.R.color.white));
            return t;
        }
    }

    @Override
    public void onBackAction() {
        // Removes this fragment first, then asks the main fragment manager to bring back the home
        // fragment.
        getFragmentManager().beginTransaction().remove(this).commit();
        ((MainActivity) mCtx).getMainFragmentManager().selectHomeFrag();
    }
}
