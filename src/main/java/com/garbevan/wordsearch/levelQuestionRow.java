/*
 * Groups a row's words and answers strings, both empty at the start, with the text views that show
 * them.
 */
package com.garbevan.wordsearch;

import java.util.ArrayList;

public class levelQuestionRow {
    public String words = "";
    public String answers = "";
    public ArrayList<AutoResizeTextView> textViews = new ArrayList<AutoResizeTextView>();
}
