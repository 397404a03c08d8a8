/*
 * Holds only a status flag and a message from a response.
 */
package com.garbevan.wordsearch.dbClasses;

public class SimpleResult {
    public Boolean status;
    public String message;
}
