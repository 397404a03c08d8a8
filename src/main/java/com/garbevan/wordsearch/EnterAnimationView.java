/*
 * Draws a full-size overlay in the between_activities color with a transparent circle cut out of
 * its center, so the screen behind shows through the hole. Callers drive a reveal by passing a
 * growing or shrinking radius to updateView, which redraws only when the value changes.
 */
package com.garbevan.wordsearch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

public class EnterAnimationView extends View {
    public EnterAnimationView(Context context) { super(context);  init(); }
    public EnterAnimationView(Context context, AttributeSet attrs) { super(context, attrs);init(); }
    public EnterAnimationView(Context context, AttributeSet attrs,
                             int defStyle) { super(context, attrs, defStyle);init(); }

    Bitmap mBitmap;
    Canvas mCanvas;
    Paint erasePaint;

    int radius = 0;

    private RectF circleRect;


    private void init() {
        erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        erasePaint.setStrokeWidth(1f);
        erasePaint.setStyle(Paint.Style.FILL);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setAlpha(255);

        // A software layer gives the view its own drawing buffer, so the CLEAR circle in onDraw
        // leaves transparent pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void updateView(int radius){

       // Equal radii are skipped to avoid needless redraws; a radius of 0 leaves the overlay fully
       // covered.
       if (this.radius == radius) return;
        this.radius = radius;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(ContextCompat.getColor(getContext(), R.color.between_activities));
        // Cut a transparent circle out of the overlay
        canvas.drawCircle( (getWidth()/2), (getHeight()/2), radius, erasePaint);

    }
}
