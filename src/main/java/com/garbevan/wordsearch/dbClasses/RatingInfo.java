/*
 * Holds the user id, language and password sent with a rating request.
 */
package com.garbevan.wordsearch.dbClasses;

public class RatingInfo {
    public int user_id;
    public int language;
    public String password;
}
