/*
 * Touch overlay that lets the user drag across points in mPoints, supplied by the caller, to build
 * a chain of adjacent points, drawn as lines between their centers. A down touch starts a chain
 * only on an available point. Each move either appends a neighbouring point or, on returning to
 * the second-to-last point, steps back one point, and each change is reported through
 * canvasCallback. Lifting reports the final chain with isEnd true and clears the per-gesture
 * isCalcUsed marks. Points passed to UpdateCorrectPoints become isUsed and are skipped in later
 * gestures.
 */
package com.garbevan.wordsearch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CanvasMyView extends View {
    public enum PaintType{
        simple
    }
    public PaintType paintStyle = PaintType.simple;
    /**
     * selectedOrder and openOneOrder hold indices into this list: mainPoint is a point's screen
     * position and neighborPoint its grid coordinate, used for the adjacency test.
     */
    public List<PointClass> mPoints = new ArrayList<>();
    /**
     * Half-width in pixels of the square hit box: a touch within 40 of a center on both axes, an
     * 80 by 80 box, hits that point.
     */
    public int mTouchTolerance = 40;
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }
    private Paint circlePaint;
    private boolean isPathStarted = false;
    private List<myPath> moveList;
    /**
     * Indices chosen in the current gesture, in the order they were chosen; touch_start replaces
     * it with a new list.
     */
    public ArrayList<Integer> selectedOrder;
    /**
     * A second chain filled by the caller and drawn together with the current selection;
     * ResetOpenOneOrder empties it.
     */
    public ArrayList<Integer> openOneOrder;
    public float strokeWidth = 1;
    private Canvas mCanvas;
    private myPath myPath;
    private static final int BACKGROUND = 0xffdddddd;
    private Paint simplePaint;
    private Paint erasePaint;
    /**
     * Field initializers run right after super and before the constructor body, so this color is
     * set before initCanvas reads it.
     */
    int simpleColor = ContextCompat.getColor(getContext(), R.color.back_blue);

    public CanvasMyView(Context context) {
        super(context);
        initCanvas();
        // Only this constructor installs a do-nothing callback; the other constructors leave
        // canvasCallback null, so the caller has to assign it before touch events arrive.
        canvasCallback = new CanvasCallback() {
            @Override
            public void onCanvasCallback(ArrayList<Integer> selectedOrder, int backIndex, Boolean isEnd) {

            }
        };
        moveList = new ArrayList<>();
        selectedOrder = new ArrayList<>();
        openOneOrder = new ArrayList<>();

    }
    public CanvasMyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCanvas();
        moveList = new ArrayList<>();
        selectedOrder = new ArrayList<>();
        openOneOrder = new ArrayList<>();

    }
    public CanvasMyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCanvas();
        moveList = new ArrayList<>();
        selectedOrder = new ArrayList<>();
        openOneOrder = new ArrayList<>();

    }
    private void initCanvas(){
        mCanvas = new Canvas();
        myPath = new myPath();

        simplePaint = new Paint();
        simplePaint.setAntiAlias(true);
        simplePaint.setDither(true);
        simplePaint.setColor(simpleColor);
        simplePaint.setStyle(Paint.Style.STROKE);
        simplePaint.setStrokeJoin(Paint.Join.ROUND);
        simplePaint.setStrokeCap(Paint.Cap.ROUND);
        simplePaint.setStrokeWidth(strokeWidth);
        // setAlpha after setColor overrides the color's alpha, so strokes are drawn translucent at
        // 100 of 255.
        simplePaint.setAlpha(100);

        erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        erasePaint.setStrokeWidth(1);
        erasePaint.setStyle(Paint.Style.FILL);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        circlePaint = new Paint();
        circlePaint.setColor(Color.RED);
        circlePaint.setStrokeWidth(1);
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clear();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Only the current path is drawn, and touch_move rebuilds it on every move.
        canvas.drawPath(myPath, simplePaint);
    }
    PointF finalPoint;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends the same way as a lift, so the callback still gets
                // isEnd true.
                touch_up(x, y);
                clear();
                invalidate();
                break;
        }
        // Consuming every event, including a down that missed all points, keeps the move and up
        // events coming to this view.
        return true;
    }
    private void touch_start(float x, float y) {
        selectedOrder = new ArrayList<>();
        // The path starts only if the down lands on an available point; otherwise isPathStarted
        // stays false and moves are ignored until the next down.
        Boolean flag = checkPoint(x, y);
        if (flag) {
            myPath.reset();
            isPathStarted = true;
        } else {
            isPathStarted = false;
        }

    }
    private void touch_move(float x, float y) {
        // A fresh path on every move means DrawHistory redraws the whole chain from scratch
        // instead of adding to old segments.
        myPath = new myPath();
        myPath.guid = UUID.randomUUID().toString();
        myPath.reset();
        if (!isPathStarted) {
            return;
        }
        // Extending takes priority; stepping back is tried only when no new point was hit.
        Boolean flag = checkPoint(x, y);
        if (!flag) {
            checkPointOnUndo(x, y);
        }
        DrawHistory();
    }

    /**
     * Adds one segment per consecutive pair of indices, so a list with 0 or 1 index adds nothing;
     * openOneOrder is drawn after selectedOrder into the same path.
     */
    public void DrawHistory(){
        if (selectedOrder.size() > 1) {
            for (int i = 0; i < selectedOrder.size() - 1; i++) {
                PointClass pc1 = mPoints.get(selectedOrder.get(i));
                PointClass pc2 = mPoints.get(selectedOrder.get(i + 1));
                myPath.moveTo(pc1.mainPoint.x, pc1.mainPoint.y);
                myPath.lineTo(pc2.mainPoint.x, pc2.mainPoint.y);
            }
        }
        if (openOneOrder.size() > 1) {
            for (int i = 0; i < openOneOrder.size() - 1; i++) {
                PointClass pc1 = mPoints.get(openOneOrder.get(i));
                PointClass pc2 = mPoints.get(openOneOrder.get(i + 1));
                myPath.moveTo(pc1.mainPoint.x, pc1.mainPoint.y);
                myPath.lineTo(pc2.mainPoint.x, pc2.mainPoint.y);
            }
        }
        invalidate();
    }
    private void touch_up(float x, float y) {
        finalPoint = new PointF(x, y);
        // The callback receives a copy, with backIndex -1 meaning nothing was removed and isEnd
        // true marking the end of the gesture.
        canvasCallback.onCanvasCallback(new ArrayList<Integer>(selectedOrder),-1,true);
        // Clears the gesture marks so points not confirmed through UpdateCorrectPoints are free in
        // the next gesture.
        for (int i = 0; i < mPoints.size(); i++) {
            mPoints.get(i).isCalcUsed = false;
        }
        myPath.reset();
        // selectedOrder keeps its contents until the next down, so the finished chain is redrawn
        // after the reset.
        DrawHistory();
    }
    public void clear() {
        mCanvas.drawPaint(erasePaint);
        invalidate();
    }
    /**
     * Appends at most one point per call: the first point in list order that is free, not already
     * chosen, within the hit box and, if a chain exists, an eight-way grid neighbour of its last
     * point. With the last point at (2,3), (3,4) passes, (4,3) fails with a difference of 2, and
     * (2,3) fails as the same cell.
     */
    private boolean checkPoint(float x, float y) {

        PointClass lastPointObject = null;
        if (!selectedOrder.isEmpty()) {
            lastPointObject = mPoints.get(selectedOrder.get(selectedOrder.size() - 1));
        }

        for (int i = 0; i < mPoints.size(); i++) {
            PointF pp = mPoints.get(i).mainPoint;
            if (!mPoints.get(i).isUsed && !mPoints.get(i).isCalcUsed && !selectedOrder.contains(i)) {

                // only direct neighbours of the last selected point may follow it
                if (lastPointObject != null) {
                    float xx = Math.abs(lastPointObject.neighborPoint.x - mPoints.get(i).neighborPoint.x);
                    float yy = Math.abs(lastPointObject.neighborPoint.y - mPoints.get(i).neighborPoint.y);
                    if ((xx > 1 || yy > 1) || (xx == 0 && yy == 0)) {
                        continue;
                    }
                }
                if (x > pp.x - mTouchTolerance && x < pp.x + mTouchTolerance && y > pp.y - mTouchTolerance && y < pp.y + mTouchTolerance) {
                    //Add callback
                    selectedOrder.add(i);
                    mPoints.get(i).isCalcUsed = true;
                    canvasCallback.onCanvasCallback(new ArrayList<Integer>(selectedOrder),-1,false);

                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Needs at least two chosen points: touching within the hit box of the second-to-last one
     * removes and unmarks the last point and reports its index as backIndex.
     */
    private boolean checkPointOnUndo(float x, float y) {


        if (selectedOrder.size() < 2) return false;
        PointClass pc = mPoints.get(selectedOrder.get(selectedOrder.size() - 2));
        if (x > pc.mainPoint.x - mTouchTolerance && x < pc.mainPoint.x + mTouchTolerance && y > pc.mainPoint.y - mTouchTolerance && y < pc.mainPoint.y + mTouchTolerance) {
            if (!pc.isCalcUsed) return false;
            // step back: drop the last selected point and report it
            mPoints.get(selectedOrder.get(selectedOrder.size() - 1)).isCalcUsed = false;
            int backIndex = selectedOrder.get(selectedOrder.size() - 1);
            selectedOrder.remove(selectedOrder.size() - 1);
            canvasCallback.onCanvasCallback(new ArrayList<Integer>(selectedOrder),backIndex,false);

            return true;
        }
        return false;
    }

    /**
     * Receives a copy of the chain, the index removed by a step back or -1, and isEnd, which is
     * true only from touch_up.
     */
    interface CanvasCallback {
        void onCanvasCallback(ArrayList<Integer> selectedOrder, int backIndex, Boolean isEnd);
    }
    public CanvasCallback canvasCallback;

    /**
     * Clears only the current gesture; isUsed and isCalcUsed flags and openOneOrder keep their
     * values.
     */
    public void ResetCanvas() {
        myPath.reset();
        isPathStarted = false;
        moveList.clear();
        moveList = new ArrayList<>();
        selectedOrder.clear();
        selectedOrder = new ArrayList<>();
        clear();
    }
    public void ResetOpenOneOrder(){
        openOneOrder.clear();
        openOneOrder = new ArrayList<>();
    }
    /**
     * Applies at once to the stroke paint, in pixels.
     */
    public void SetStroke(float _strokeSize) {
        strokeWidth = _strokeSize;
        simplePaint.setStrokeWidth(_strokeSize);
    }
    /**
     * Marks points as permanently taken so checkPoint skips them in all later gestures;
     * ResetCanvas doesn't undo this.
     */
    public void UpdateCorrectPoints(ArrayList<Integer> correctPoints) {
        for (int k : correctPoints) {
            mPoints.get(k).isUsed = true;
        }
    }

}
