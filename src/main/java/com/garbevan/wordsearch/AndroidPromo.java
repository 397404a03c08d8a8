/*
 * Holds one promoted app's fields as plain public values, with no behavior of its own.
 */
package com.garbevan.wordsearch;

public class AndroidPromo {
    public String for_package;
    public int id;
    public String name;
    public String icon_image;
    public String image;
    public String link;
    public String package_name;
    public int priority;
    public int lang;
}
