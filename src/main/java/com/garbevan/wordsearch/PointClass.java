package com.garbevan.wordsearch;

import android.graphics.PointF;

//THIS CLASS DESCRIBE ONE CELL IN GRID OF LETTERS
public class PointClass {

    public  PointF mainPoint = null;
    public  PointF neighborPoint;
    /**
     * Saved as "cellNumber,isUsed", for example "12,true". isCalcUsed is never written.
     */
    public  int cellNumber;
    //TRUE - WHEN THIS LETTER IS USED IN TARGET WORD
    public  Boolean isUsed;
    //USED ONLY WHEN CALCULATING, DON'T SAVE THIS!
    public  Boolean isCalcUsed;

    //NEW CLASS WITH COORDINATES, CELL NUMBER AND COORDINATES OF NEXT CELL
    public PointClass(float x, float y, int cell, PointF neighbor) {
        // Both flags start false. The neighbor is kept as the same object that was passed in.
        mainPoint = new PointF(x, y);
        neighborPoint = neighbor;
        cellNumber = cell;
        isUsed = false;
        isCalcUsed = false;
    }

    //FOR SAVING GAME
    public String GetForSave() { return String.valueOf(cellNumber)+","+isUsed; }
}
