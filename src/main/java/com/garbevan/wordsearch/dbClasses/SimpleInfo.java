/*
 * Holds the user id and password that simple requests share.
 */
package com.garbevan.wordsearch.dbClasses;

public class SimpleInfo {
    public int user_id;
    public String password;
}
