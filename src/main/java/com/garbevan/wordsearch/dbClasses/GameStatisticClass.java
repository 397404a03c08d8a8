/*
 * Pairs a level id with the number of people counted for that level.
 */
package com.garbevan.wordsearch.dbClasses;

public class GameStatisticClass {
    public int level_id;
    public int people_count;

}
