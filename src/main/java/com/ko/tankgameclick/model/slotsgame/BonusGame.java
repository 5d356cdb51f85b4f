/*
 * Builds a 3x3 bonus board by dealing a fixed pool of nine values into the cells in random order,
 * and exposes that board along with a score and a pick count. The constructor sets the score to 0
 * and the picks to 3. Board, score and picks are static, so creating a new instance resets them
 * for every holder.
 */
package com.ko.tankgameclick.model.slotsgame;

import java.util.Random;

public final class BonusGame {

    private static int[][] sBoard;
    private static final int ROWS = 3;
    private static final int COLS = 3;
    private static int sScore;
    private static int sPicks;

    public BonusGame() {
        sBoard = generateBoard();
        sPicks = 3;
        sScore = 0;
    }

    public int[][] getBoard(){
        return sBoard.clone();
    }

    public int getScore(){
        return sScore;
    }

    public int getPicks() {
        return sPicks;
    }

    private static int[][] generateBoard() {
        int[][] result = new int[ROWS][COLS];

        Random rng = new Random();

        // The pool holds two 1s, four 2s and one each of 3, 4 and 5. It has nine entries, one per
        // cell, so every board uses each entry exactly once.
        int[] container = {1,1,2,2,2,2,3,4,5};

        // Highest index in list
        int last_i = container.length - 1;

        for (int i = 0; i < result.length; i++) {
            for (int j = 0; j < result[i].length; j++) {

                // Choose a number among the ones not yet picked
                int random_i = rng.nextInt(last_i+1);
                int temp = container[random_i];

                // Swap container[random_i] and container[last_i]
                container[random_i] = container[last_i];
                container[last_i] = temp;

                result[i][j] = temp;

                // Shrinking last_i moves each drawn value out of the range left to draw. For
                // example, with last_i 8 and random_i 2, the cell gets 2, 5 moves to index 2, 2 is
                // parked at index 8, and later draws only reach indices 0 to 7.
                last_i--;
            }
        }

        return result;
    }
}
