/*
 * Measures itself as a square whose side is the shorter of the parent's offered width and height;
 * for example, 600 wide by 900 tall gives 600 by 600, and when both sides are equal the width spec
 * is kept.
 */
package com.garbevan.wordsearch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SquareLayoutHorisontal extends LinearLayout {

    public SquareLayoutHorisontal(Context context) {
        super(context);
    }

    public SquareLayoutHorisontal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareLayoutHorisontal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set a square layout.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int restrictSize;
        if (width > height) {
            restrictSize = height;
        } else
            restrictSize = width;

        setMeasuredDimension(restrictSize, restrictSize);
        if (width > height) {
            widthMeasureSpec = heightMeasureSpec;
        }
        // Both axes get the narrower spec, so LinearLayout measures its children and itself within
        // that square and sets the final measured size.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
