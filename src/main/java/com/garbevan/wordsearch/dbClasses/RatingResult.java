/*
 * Holds a rating response: status, message, own place and rating, total places and other users'
 * places.
 */
package com.garbevan.wordsearch.dbClasses;

import java.util.ArrayList;

public class RatingResult {
    public Boolean status;
    public String message;
    public int myPlace;
    public int myRating;
    public int totalPlaces;
    public ArrayList<UserRatings> user_places;
}
