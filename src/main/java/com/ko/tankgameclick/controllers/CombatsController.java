/*
 * Runs a turn-based fight between the player and a given opponent. Each makeMove reads the chosen
 * attack and defence from two radio groups and builds the player's move and a second move for the
 * opponent. It applies damage in both directions, clears the selection, and then either refreshes
 * the HP labels or shows a draw, win or loss dialog. Both fighter objects are shared and mutated
 * across turns.
 */
package com.ko.tankgameclick.controllers;

import android.content.Context;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ko.tankgameclick.R;
import com.ko.tankgameclick.dialogs.VictoryLossDialog;
import com.ko.tankgameclick.model.combatsfight.Move;
import com.ko.tankgameclick.model.combatsfight.OpponentFighter;
import com.ko.tankgameclick.model.combatsfight.YouFighter;

public final class CombatsController {
    private OpponentFighter mOpponentFighter;
    private YouFighter mYouFighter;
    private final Context mCtx;

    public CombatsController(OpponentFighter opponentFighter, Context ctx) {
        mOpponentFighter = opponentFighter;
        mCtx = ctx;
        // The player always starts with 100 total HP and the localized "you" name.
        mYouFighter = new YouFighter(100, ctx.getString(R.string.you));
    }

    public void makeMove(RadioGroup rgA, RadioGroup rgB, TextView yourHp, TextView enemyHP) {


        // getCheckedRadioButtonId returns -1 when nothing is checked, which idMoveValidation tests
        // for.
        int attackMove = rgA.getCheckedRadioButtonId();
        int defMove = rgB.getCheckedRadioButtonId();


        if (idMoveValidation(attackMove, defMove)) {

            // The option is picked by the checked button's position among the group's children, so
            // the button order in the layout must match the enum declaration order.
            Move yourMove = new Move(
                    Move.AttackOptions.values()[rgA.indexOfChild(rgA.findViewById(attackMove))],
                    Move.DefenceOptions.values()[rgB.indexOfChild(rgB.findViewById(defMove))]);
            Move movesRandom = new Move(true);

            performCombat(yourMove, movesRandom);
            showMove(rgA, rgB, yourHp, enemyHP);
        }

    }

    private void performCombat(Move yourMove, Move movesRandom) {
        // A hit lands when the attack id differs from the other side's defence id. Matching ids
        // block it: attacking with id 1 against a defence with id 1 deals nothing. The two checks
        // are independent, so both sides can lose HP in one turn.
        if (yourMove.getAttackOptions().getId() != movesRandom.getDefenceOptions().getId()) {
            mOpponentFighter.setCurrentHP(mOpponentFighter.getCurrentHP() - yourMove.getAttackOptions().getPureDamage());
            Toast toast = Toast.makeText(mCtx, mCtx.getString(R.string.you_hit_him), Toast.LENGTH_SHORT);
            toast.show();
        }

        if (movesRandom.getAttackOptions().getId() != yourMove.getDefenceOptions().getId()) {
            mYouFighter.setCurrentHP(mYouFighter.getCurrentHP() - movesRandom.getAttackOptions().getPureDamage());
            Toast toast = Toast.makeText(mCtx, mCtx.getString(R.string.he_hit_you), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    private void showMove(RadioGroup rgA, RadioGroup rgB, TextView yourHp, TextView enemyHP) {
        rgA.clearCheck();
        rgB.clearCheck();


        // Both-dead is tested first, because a single turn can drop both fighters. Testing win or
        // loss first would hide the draw.
        if (!mOpponentFighter.isAlive() && !mYouFighter.isAlive()) {
            showDeathResultDialog(VictoryLossDialog.DRAW);
        } else if (!mOpponentFighter.isAlive()) {
            showDeathResultDialog(VictoryLossDialog.YOU_WIN);
        } else if (!mYouFighter.isAlive()) {
            showDeathResultDialog(VictoryLossDialog.YOU_LOSS);
        } else {
            // Labels are refreshed only while both fighters live. Once the dialog opens they keep
            // the previous turn's values.
            setYourAndEnemyHP(yourHp, enemyHP);
        }
    }

    public void setYourAndEnemyHP(TextView yourHp, TextView enemyHP) {
        // With total 100 and current 70, the label reads "70/100 HP".
        final String YOUR_SUFFIX_HP = "/" + mYouFighter.getTotalHp() + " HP";
        final String ENEMY_HP_SUFFIX = "/" + mOpponentFighter.getTotalHp() + " HP";

        yourHp.setText(mYouFighter.getCurrentHP() + YOUR_SUFFIX_HP);
        enemyHP.setText(mOpponentFighter.getCurrentHP() + ENEMY_HP_SUFFIX);
    }

    private void showDeathResultDialog(String option) {
        VictoryLossDialog dialog = new VictoryLossDialog(mCtx, option);
        dialog.show();
    }

    /**
     * Attack is checked before defence, so when both are missing only the attack toast appears.
     */
    private boolean idMoveValidation(int attackMove, int defMove) {

        boolean result = false;
        if (attackMove == -1) {
            Toast toast = Toast.makeText(mCtx, mCtx.getString(R.string.select_attack), Toast.LENGTH_SHORT);
            toast.show();
        } else if (defMove == -1) {
            Toast toast = Toast.makeText(mCtx, mCtx.getString(R.string.select_defence), Toast.LENGTH_SHORT);
            toast.show();
        } else {
            result = true;
        }

        return result;
    }

}
