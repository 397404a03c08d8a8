/*
 * Holds a user's social account details; storeAnyway is a boxed flag and may be null.
 */
package com.garbevan.wordsearch.dbClasses;

public class WordSearchSocialInfo {
	public int user_id;
	public String facebook_id;
	public int vk_id;
	public String name;
	public String photo;
	public String password;
	public Boolean storeAnyway;
}
