/*
 * A graphics Path tagged with a guid string that starts empty.
 */
package com.garbevan.wordsearch;

import android.graphics.Path;

public class myPath extends Path {
    public String guid = "";
}
