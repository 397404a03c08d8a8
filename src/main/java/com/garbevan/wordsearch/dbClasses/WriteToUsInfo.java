/*
 * Holds a mail, a message, a package name and a boxed user id that may be null.
 */
package com.garbevan.wordsearch.dbClasses;

public class WriteToUsInfo {
	public String mail;
	public String message;
	public String package_name;
	public Integer user_id;
}
