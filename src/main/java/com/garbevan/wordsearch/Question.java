/*
 * One question row from the database, plus the cell, answer and point lists used when a game in
 * progress is saved.
 */
package com.garbevan.wordsearch;

import java.util.ArrayList;

public class Question {
    public long game_id;
    public int scheme_id;
    public String subject;
    public String question;
    public String answer;
    //FOR SAVING GAME
    public ArrayList<CellClassSave> cells;
    public ArrayList<Boolean> savedAnswers;
    public ArrayList<PointClassSave> points;
}
