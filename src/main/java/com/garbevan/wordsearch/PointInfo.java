package com.garbevan.wordsearch;

import android.graphics.PointF;

//A POINT WITH TWO SURROUNDING POINTS AND ITS ORDER
public class PointInfo {

    public PointF mainPoint = null;
    public PointF surroundPoint1 = null;
    public PointF surroundPoint2 = null;

    /**
     * -1 means no order assigned yet. The constructor leaves both surrounding points null.
     */
    public int pointOrder = -1;

    public  PointInfo(float x, float y)

    {
        mainPoint = new PointF(x, y);
    }

}
