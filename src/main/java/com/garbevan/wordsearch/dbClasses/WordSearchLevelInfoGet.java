/*
 * Holds only the language for a level request.
 */
package com.garbevan.wordsearch.dbClasses;

public class WordSearchLevelInfoGet {
    public int language;
}
