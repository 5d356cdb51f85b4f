/*
 * Simulates a 3x3 slot machine with seven letter symbols. The constructor fills the board and
 * loads a pay table of three-of-a-kind strings. Each spin redraws every cell, then scores five pay
 * lines: the three rows in indices 0 to 2 and the two diagonals in 3 and 4. Each line pays its
 * table value, or 0 when the line is not in the table. The board and current bet are static, so
 * every instance shares them.
 */
package com.ko.tankgameclick.model.slotsgame;

import java.util.HashMap;
import java.util.Random;

public final class SlotsGame {

    private static char[][] sBoard;
    private static final int NUM_PAY_LINES = 5;
    private static final int COLS = 3;
    private static final int ROWS = 3;
    private static final int SYMBOL_SIZE = 7;
    private int[] mPayLines;
    /**
     * Keys are three-letter strings read left to right along a pay line, and values are payouts.
     * Only the seven three-of-a-kind strings are present.
     */
    private HashMap<String, Integer> mPayTable;
    private static int sCurrentBet;
    private Random mRand = new Random();

    public SlotsGame(){
        sBoard =  new char[ROWS][COLS];
        mPayLines = new int[NUM_PAY_LINES];
        generateTable();
        sCurrentBet = 1;

        for(int i = 0; i < sBoard.length; i++) {
            for(int j = 0; j < sBoard[i].length; j++){
                // nextInt(7) returns 0 to 6, and getSymbol maps each of those to a distinct
                // letter, so every symbol is equally likely at 1 in 7.
                int nSymbol = mRand.nextInt(SYMBOL_SIZE);
                setSymbol(nSymbol, i, j);
            }
        }
    }
    public char getBoardOccupant(int r, int c){
        return sBoard[r][c];
    }
    public int[] spin() {
        for(int i = 0; i < mPayLines.length; i++){
            mPayLines[i] = 0;
        }

        for(int i = 0; i < sBoard.length; i++) {
            for(int j = 0; j < sBoard[i].length; j++){
                int nSymbol = mRand.nextInt(SYMBOL_SIZE);
                setSymbol(nSymbol, i, j);
            }
        }
        // Pay lines are scored only after every cell has been redrawn, so all five lines read the
        // same finished board.
        setPayLines();
        return getPayLines();
    }
    public int[] getPayLines(){
        return mPayLines.clone();
    }
    public void setPayLines(){
        String result = "";

        for(int row = 0; row < sBoard.length; row++){
            for(int col = 0; col < sBoard[row].length; col++){
                result += sBoard[row][col];
            }
            checkPayLineResult(result, row);
            // The row string must be cleared before the next row is built, or row 1 would be
            // checked as a six-letter string and never match a key.
            result = "";
        }

        //PayLine diagonal (0,0), (1,1), (2,2)
        result = "" + sBoard[0][0] + sBoard[1][1] + sBoard[2][2];
        checkPayLineResult(result, 3);

        //PayLine diagonal (2,0), (1,1), (0,2)
        result = ""  + sBoard[2][0] + sBoard[1][1] + sBoard[0][2];
        checkPayLineResult(result, 4);
    }
    private void checkPayLineResult(String result, int payLineNumberIndex){
        // For example, "CCC" pays 25 and "CCS" pays 0. Any one specific triple has a 1 in 343
        // chance per line.
        if(!mPayTable.containsKey(result)) {
            mPayLines[payLineNumberIndex] = 0;
        }
        else{
            mPayLines[payLineNumberIndex] = mPayTable.get(result);
        }
    }
    public void setSymbol(int nSymbol, int r, int c){
        sBoard[r][c] = getSymbol(nSymbol);
    }
    /**
     * Any value outside 0 to 6 gives a space, which appears in no pay table key.
     */
    private char getSymbol(int nSymbol){
        return (nSymbol == 0) ? 'C' :
                (nSymbol == 1) ? 'S' :
                        (nSymbol == 2) ? 'O' :
                                (nSymbol == 3) ? 'Y' :
                                        (nSymbol == 4) ? 'L' :
                                                (nSymbol == 5) ? 'W' :
                                                        (nSymbol == 6) ? 'B' :  ' ';
    }
    public void setCurrentBet(int nCurrentBet) {
        sCurrentBet = nCurrentBet;
    }
    public int getCurrentBet(){
        return sCurrentBet;
    }
    public char[][] getBoard(){
        return sBoard.clone();
    }
    private void generateTable(){

        mPayTable = new HashMap<String, Integer>();
        mPayTable.put("CCC", 25);
        mPayTable.put("YYY", 5);
        mPayTable.put("LLL", 4);
        mPayTable.put("WWW", 3);
        mPayTable.put("OOO", 2);
        mPayTable.put("BBB", 1);
        mPayTable.put("SSS", 10);
    }
}
