/*
 * Holds one user's rating row: id, row, level, name and photo.
 */
package com.garbevan.wordsearch.dbClasses;

public class UserRatings {
    public int id;
    public int row;
    public int level;
    public String name;
    public String photo;

}
