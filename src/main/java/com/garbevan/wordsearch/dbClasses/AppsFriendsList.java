/*
 * Maps a friend's id, names and photo from JSON keys of the same names.
 */
package com.garbevan.wordsearch.dbClasses;

import com.google.gson.annotations.SerializedName;

public class AppsFriendsList {
    @SerializedName("id")
    public Integer id;
    @SerializedName("first_name")
    public String first_name;
    @SerializedName("last_name")
    public String last_name;
    @SerializedName("photo_100")
    public String photo_100;

    /**
     * Joins the first and last name with one space; a null part prints as the text null.
     */
    public String GetName() {
        return this.first_name + " " + this.last_name;
    }
}
