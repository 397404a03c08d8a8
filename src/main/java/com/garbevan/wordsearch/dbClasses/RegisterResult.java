/*
 * Holds a registration response: status, message, the issued user id and password, and people
 * counts per level.
 */
package com.garbevan.wordsearch.dbClasses;

import java.util.ArrayList;

public class RegisterResult {
    public Boolean status;
    public String message;
    public int user_id;
    public String password;
    public ArrayList<GameStatisticClass> peoplesCount;
}
