/*
 * Plain JUnit tests of SlotsGame: each test fills a 3 by 3 grid of symbols, calls setPayLines, and
 * checks the payout on each of five lines, the three rows and then two diagonals. A line pays only
 * when all three of its symbols match, and it pays 0 otherwise.
 */
package com.ko.tankgameclick.model.slotsgame;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class SlotsGameTest {

    /**
     * Symbol indices as SlotsGame takes them; the letters are the test's own names.
     */
    private static final int C = 0, S = 1, O = 2, Y = 3, L = 4, W = 5, B = 6;

    private static int[] payLines(int[][] symbols) {
        SlotsGame game = new SlotsGame();
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                game.setSymbol(symbols[r][c], r, c);
            }
        }
        // setPayLines must run before getPayLines returns the payouts.
        game.setPayLines();
        return game.getPayLines();
    }

    /**
     * Three C pay 25, three S pay 10 and three O pay 2.
     */
    @Test
    public void rowsAndDiagonalsPayOnlyWhenAllThreeMatch() {
        // rows top to bottom, then the down-right and up-right diagonals
        assertArrayEquals(new int[]{25, 0, 0, 25, 0},
                payLines(new int[][]{{C, C, C}, {S, C, S}, {L, S, C}}));
        assertArrayEquals(new int[]{0, 0, 0, 0, 10},
                payLines(new int[][]{{Y, W, S}, {O, S, W}, {S, L, Y}}));
        // Top-row C C S pays nothing; only the middle row of O pays.
        assertArrayEquals(new int[]{0, 2, 0, 0, 0},
                payLines(new int[][]{{C, C, S}, {O, O, O}, {L, W, B}}));
    }
}
