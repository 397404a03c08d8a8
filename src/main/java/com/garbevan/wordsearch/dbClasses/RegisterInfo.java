/*
 * Holds the language and version sent when registering.
 */
package com.garbevan.wordsearch.dbClasses;

public class RegisterInfo {
    public int language;
    public int version;
}
