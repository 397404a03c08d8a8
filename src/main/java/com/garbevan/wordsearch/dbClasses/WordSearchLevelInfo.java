/*
 * Holds a level report: language, user credentials, level and two life counts.
 */
package com.garbevan.wordsearch.dbClasses;

public class WordSearchLevelInfo {
    public int language;
	public int user_id;
	public String password;
    public int level;
	public int life1;
	public int life2;
}
