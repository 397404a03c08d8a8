/*
 * Holds a level response's status, message and people counts per level.
 */
package com.garbevan.wordsearch.dbClasses;

import java.util.ArrayList;

public class WordSearchLevelResult {
    public Boolean status;
    public String message;
    public ArrayList<GameStatisticClass> peoplesCount;
}
