/*
 * Shrinks a TextView's font in 2-pixel steps until the laid-out text fits the view's height, and
 * also its width in single-line mode. If the text still overflows at the minimum size, it can cut
 * the last visible line and append an ellipsis. Text changes restore the size to sourceTextSize
 * and set mNeedsResize, and onLayout then runs the fit. Each constructor also registers a one-shot
 * global-layout listener that fits once after the first layout. The shared fields mTextSize,
 * mMaxTextSize, sourceTextSize and paddingCount carry sizes in pixels between these calls.
 */
package com.garbevan.wordsearch;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoResizeTextView extends AppCompatTextView {
    /**
     * Appended after the truncated line when the text is ellipsized, and measured so that the line
     * plus this suffix fits the width.
     */
    private static final String mEllipsis = "...";

    public interface OnTextResizeListener {
        void onTextResize(TextView textView, float oldSize, float newSize);
    }

    /**
     * Used by the one-shot layout listeners to unregister themselves after their single run.
     */
    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * Default lower bound for mMinTextSize, in pixels, because resizeText applies its result with
     * COMPLEX_UNIT_PX.
     */
    public static final float MIN_TEXT_SIZE = 0.1f;
    private String customAttr;
    private boolean mAddEllipsis;
    /**
     * 0 means no cap; a positive value limits the starting size of a fit to min(mTextSize,
     * mMaxTextSize).
     */
    private float mMaxTextSize;
    private float mMinTextSize;
    /**
     * Set by text or size changes and cleared at the end of resizeText, so onLayout refits only
     * when something changed.
     */
    private boolean mNeedsResize = false;
    private OnTextResizeListener mTextResizeListener;
    /**
     * Current size in pixels, kept in sync by the setTextSize overrides; a value of 0 makes
     * resizeText return without fitting.
     */
    private float mTextSize;
    /**
     * Line spacing is mirrored here so the measuring StaticLayouts wrap and space text the same
     * way the view does.
     */
    private float mSpacingMult;
    private float mSpacingAdd;

    // autoSizeTextView Custom Property
    public float sourceTextSize = 0;
    /**
     * When true, resizeText adds a width pass, because a wrapping layout's height cannot reveal
     * single-line overflow.
     */
    public Boolean isSingleLine = false;
    /**
     * Number of extra 2-pixel shrink steps for the next fit; resizeText counts it down to 0, so it
     * applies once.
     */
    public int paddingCount = 0;

    // Constructor
    public AutoResizeTextView(Context context) {
        // Constructors chain into the three-argument form, so building through this one registers
        // three one-shot listeners, each fitting once.
        this(context, null);
        final AutoResizeTextView view = this;
        // The listener waits for the first global layout, when getWidth and getHeight hold real
        // values, then fits the text and removes itself so later layouts don't refit here.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.resizeText();
                removeOnGlobalLayoutListener(view, this);
            }
        });
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        final AutoResizeTextView view = this;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.resizeText();
                removeOnGlobalLayoutListener(view, this);
            }
        });
    }
    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Captures the inflated or default size in pixels as the target that resetTextSize returns
        // to before each fit.
        sourceTextSize = getTextSize();
        // No maximum until setMaxTextSize or resetTextSize sets one.
        mMaxTextSize = 0f;
        mMinTextSize = MIN_TEXT_SIZE;
        mSpacingMult = getLineSpacingMultiplier();
        mSpacingAdd = getLineSpacingExtra();
        mAddEllipsis = true;
        mTextSize = getTextSize();
        final AutoResizeTextView view = this;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.resizeText();
                removeOnGlobalLayoutListener(view, this);
            }
        });
    }
    
    /**
     * Sets both the flag read by resizeText's width pass and the framework's own single-line mode,
     * so the two stay in agreement.
     */
    public void SetSigleLineAutoResize(Boolean _isSingleLine){
        isSingleLine = _isSingleLine;
        setSingleLine(_isSingleLine);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Each new text starts from the full source size rather than the previously shrunk one;
        // the actual fit happens in the next onLayout.
        this.mNeedsResize = true;
        resetTextSize();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Only a real change of bounds marks the text for refitting.
        if (width != oldWidth || height != oldHeight) {
            this.mNeedsResize = true;
        }
    }

    public void setOnResizeListener(OnTextResizeListener onTextResizeListener) {
        this.mTextResizeListener = onTextResizeListener;
    }

    public void setTextSize(float size) {
        super.setTextSize(size);
        // getTextSize returns pixels whatever unit was passed, so mTextSize is always held in
        // pixels.
        this.mTextSize = getTextSize();
    }

    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        this.mTextSize = getTextSize();
    }

    /**
     * super.setText triggers onTextChanged, which restores the source size first; the fit then
     * runs at once but returns early if the view has no positive size yet.
     */
    public void setTextAutoSize(CharSequence s){
        super.setText(s);
        resizeText();
    }

    public void setTextSizeFull(float _screenHeight, float _multi){
        // For example, a height of 1920 with multi 0.05 gives 96 px, which becomes the current
        // size, the cap and the reset target.
        float size = _screenHeight* _multi;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        setMaxTextSize(size);
        sourceTextSize = size;
    }

    public void setLineSpacing(float add, float mult) {
        // The framework takes (add, mult) in that order.
        super.setLineSpacing(add, mult);
        // Stored so later measurements and the reapply in resizeText use the same spacing.
        this.mSpacingMult = mult;
        this.mSpacingAdd = add;
    }

    public void setMaxTextSize(float maxTextSize) {
        this.mMaxTextSize = maxTextSize;
        // requestLayout schedules a layout pass, but onLayout refits only if the bounds changed or
        // mNeedsResize is set.
        requestLayout();
        invalidate();
    }

    public float getMaxTextSize() {
        return this.mMaxTextSize;
    }

    public void setMinTextSize(float minTextSize) {
        this.mMinTextSize = minTextSize;
        requestLayout();
        invalidate();
    }

    public float getMinTextSize() {
        return this.mMinTextSize;
    }

    public void setAddEllipsis(boolean addEllipsis) {
        this.mAddEllipsis = addEllipsis;
    }

    public boolean getAddEllipsis() {
        return this.mAddEllipsis;
    }

    /**
     * Restores the source size as both the current size and the cap, so a fit can grow text back
     * after space increases; a sourceTextSize of 0 or less skips this.
     */
    public void resetTextSize() {
        if (sourceTextSize > 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.sourceTextSize);
            this.mTextSize = sourceTextSize;
            this.mMaxTextSize = sourceTextSize;
        }
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed || this.mNeedsResize) {
            resetTextSize();
            // The available area is the view's bounds minus the compound padding, which includes
            // space taken by compound drawables.
            resizeText((right - left) - getCompoundPaddingLeft() - getCompoundPaddingRight(), (bottom - top) - getCompoundPaddingBottom() - getCompoundPaddingTop());
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    private void resizeText() {
        // Uses the current size minus the plain padding; only the one-shot listeners call this
        // overload.
        resizeText((getWidth() - getPaddingLeft()) - getPaddingRight(), ((getHeight() - getPaddingBottom()) - getPaddingTop()));
    }
    /**
     * Returns early on empty text, a non-positive area or a zero mTextSize; otherwise the new size
     * is applied, the listener is notified and mNeedsResize is cleared.
     */
    public void resizeText(int width, int height) {
        CharSequence text = getText();
        int length = text.length();
        if (text == null || length == 0 || height <= 0 || width <= 0 || this.mTextSize == 0.0f) {
            return;
        }
        CharSequence charSequence = text;
        // Measures the text as the transformation method presents it, so the fit matches what is
        // drawn.
        if (getTransformationMethod() != null) {
            charSequence = getTransformationMethod().getTransformation(text, this);
        }
        TextPaint paint = getPaint();
        // The paint's size before any measuring is kept and reported to the listener as the old
        // size.
        float textSize = paint.getTextSize();
        // For example, mTextSize 60 with mMaxTextSize 48 starts at 48; with mMaxTextSize 0 it
        // starts at 60.
        float maxTextSize = this.mMaxTextSize > 0.0f ? Math.min(this.mTextSize, this.mMaxTextSize) : this.mTextSize;
        int textHeight = getTextHeight(charSequence, paint, width, maxTextSize);
        // getTextWidth also sets this paint's size as a side effect.
        int textWidth = getTextWidth(charSequence.toString(), paint, maxTextSize);

        // Steps down 2 px, clamped at the minimum: starting at 48 with a fit at 40 takes the
        // layouts 46, 44, 42 and 40; from 5 with a minimum of 0.1 it goes 3, 1, 0.1.
        while (textHeight > height && maxTextSize > this.mMinTextSize) {
            maxTextSize = Math.max(maxTextSize - 2.0f, this.mMinTextSize);
            textHeight = getTextHeight(charSequence, paint, width, maxTextSize);
        }
        if (isSingleLine) {
            while (textWidth > width && maxTextSize > this.mMinTextSize) {
                maxTextSize = Math.max(maxTextSize - 2.0f, this.mMinTextSize);
                textWidth = getTextWidth(charSequence.toString(), paint, maxTextSize);
            }
        }
        // Each remaining count takes another 2 px off, still clamped: a count of 3 lowers 40 to
        // 34.
        while (paddingCount > 0){
            maxTextSize = Math.max(maxTextSize - 2.0f, this.mMinTextSize);
            paddingCount--;
        }
        // Truncation happens only when the floor was reached and the last height measured in the
        // height pass still overflows.
        if (this.mAddEllipsis && maxTextSize == this.mMinTextSize && textHeight > height) {
            paint.setTextSize(maxTextSize);
            StaticLayout staticLayout = new StaticLayout(charSequence, new TextPaint(paint), width, Layout.Alignment.ALIGN_NORMAL, this.mSpacingMult, this.mSpacingAdd, false);
            if (staticLayout.getLineCount() > 0) {
                // getLineForVertical(height) is the line crossing the bottom edge, so minus one
                // picks the line above it; a negative result means not even the first line fits,
                // and the text is emptied.
                int lineForVertical = staticLayout.getLineForVertical(height) - 1;
                if (lineForVertical < 0) {
                    setText("");
                } else {
                    int lineStart = staticLayout.getLineStart(lineForVertical);
                    int lineEnd = staticLayout.getLineEnd(lineForVertical);
                    float lineWidth = staticLayout.getLineWidth(lineForVertical);
                    float measureText = paint.measureText(mEllipsis);
                    // Drops characters from the end of that line until the line plus the ellipsis
                    // fits the width or the line is empty.
                    while (width < lineWidth + measureText && lineEnd > lineStart) {
                        lineEnd--;
                        lineWidth = paint.measureText(charSequence.subSequence(lineStart, lineEnd).toString());
                    }
                    // setText fires onTextChanged, which resets the size to the source;
                    // setTextSize below therefore must come after it so the shrunk size wins.
                    setText(charSequence.subSequence(0, lineEnd) + mEllipsis);
                }
            }
        }
        // The override also stores this value in mTextSize, so a later fit without a reset starts
        // from the shrunk size.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
        setLineSpacing(this.mSpacingAdd, this.mSpacingMult);
        if (this.mTextResizeListener != null) {
            this.mTextResizeListener.onTextResize(this, textSize, maxTextSize);
        }
        // Cleared last so onLayout won't refit until another change sets the flag.
        this.mNeedsResize = false;
    }

    /**
     * Sets how many extra 2-pixel steps the next fit applies.
     */
    public void SetPaddingCount(int _count){
        paddingCount = _count;
    }

    /**
     * Measures on a copy so the view's paint keeps its size; the height includes font padding
     * because includepad is true here.
     */
    private int getTextHeight(CharSequence source, TextPaint paint, int width, float textSize) {
        TextPaint paintCopy = new TextPaint(paint);
        paintCopy.setTextSize(textSize);
        return new StaticLayout(source, paintCopy, width, Layout.Alignment.ALIGN_NORMAL, this.mSpacingMult, this.mSpacingAdd, true).getHeight();
    }

    /**
     * Sets the size on the passed paint itself; left plus width gives the right edge of the
     * unwrapped text's bounds.
     */
    public int getTextWidth(String someText, Paint paint, float textSize) {
        Rect boundsOfString = new Rect();
        paint.setTextSize(textSize);
        paint.getTextBounds(someText, 0, someText.length(), boundsOfString);
        return boundsOfString.left + boundsOfString.width();

    }
}
