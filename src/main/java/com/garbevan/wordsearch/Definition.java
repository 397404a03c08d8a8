/*
 * Plain holder pairing a word with its definition text.
 */
package com.garbevan.wordsearch;

public class Definition {
    public String word;
    public String definition;
}
