/*
 * Saved form of a grid cell: its number and its used flag.
 */
package com.garbevan.wordsearch;

public class PointClassSave {
    public int cellNumber;
    public Boolean isUsed;

    public PointClassSave(int number, Boolean used){
        cellNumber = number;
        isUsed = used;
    }
}
