/*
 * Holds the status, message and list of promos returned for a promo request.
 */
package com.garbevan.wordsearch.dbClasses;

import com.garbevan.wordsearch.AndroidPromo;

import java.util.ArrayList;

public class AndroidPromoResult {
    public Boolean status;
    public String message;
    public ArrayList<AndroidPromo> adsList;
}
