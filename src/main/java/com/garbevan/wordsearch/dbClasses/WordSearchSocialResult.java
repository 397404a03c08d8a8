/*
 * Holds a social response's status, message and a user record to restore.
 */
package com.garbevan.wordsearch.dbClasses;

public class WordSearchSocialResult {
	public Boolean status;
    public String message;
	public UsersWordSearch restoreUserInfo;
}
