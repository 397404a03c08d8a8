/*
 * Exposes the app's C2D_MESSAGE permission name as a constant, referenced as
 * Manifest.permission.C2D_MESSAGE.
 */
package com.garbevan.wordsearch;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.garbevan.wordsearch.permission.C2D_MESSAGE";
    }
}
