/*
 * Pairs a word with the grid cells it covers and tracks whether it has been found, starting as not
 * found.
 */
package com.garbevan.wordsearch;

import java.util.ArrayList;

public class AnswerClass {
    public String word;
    public ArrayList<CellClass> cells;
    public Boolean isAnswered;
    public AnswerClass (String word,ArrayList<CellClass> cells){
        this.word = word;
        this.cells = cells;
        isAnswered = false;
    }

    /**
     * Returns "true" or "false"; the word and its cells are not part of this saved form.
     */
    public String GetForSave(){
        return String.valueOf(isAnswered);
    }
}
