/*
 * Fits the text on one line within the view's width by binary search on pixel size from 5 px up to
 * a ceiling. The ceiling is the size the view had when it was constructed, falling back to the
 * text_size_btn2 dimension. Fits run on measure, on width changes and on text changes, and trial
 * sizes are measured on a scratch paint copy.
 */
package com.custom.posa;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class FontFixTextViewAuto extends TextView {
    public Paint measurePaint;
    /**
     * Search ceiling in px, read once in the constructor from the inflated size. It is captured
     * once because every fit calls setTextSize, so a later getTextSize would return an already
     * shrunk value; zero means use the dimension.
     */
    public float mTextSize=0;

    public final void autoFitText(int targetWidth, String text) {
        if (targetWidth <= 0) {
            return;
        }

        final int currentTargetWidth = targetWidth - this.getPaddingLeft() - this.getPaddingRight();
        float maxTextSize;
        maxTextSize = this.getResources().getDimension(R.dimen.text_size_btn2);
        if (mTextSize != 0){
            maxTextSize = mTextSize;
        }

        final float threshold = 0.5f; // How precise we want to be

        // Start with the largest possible text size
        float hi = maxTextSize;
        float lo = 5.00f;

        this.measurePaint.set(this.getPaint());
        // With a 20 px ceiling the first trial is 12.5 px; if that text is narrower than the
        // target, lo becomes 12.5 and the next trial is 16.25.
        while ((hi - lo) > threshold) {
            float size = (hi + lo) / 2;
            measurePaint.setTextSize(size);
            // Reaching the target exactly counts as too big, so the size applied is always
            // strictly narrower than the available width.
            if (measurePaint.measureText(text) >= currentTargetWidth) {
                hi = size; // too big
            } else {
                lo = size; // too small
            }
        }
        // Use lo so that we undershoot rather than overshoot
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int height = this.getMeasuredHeight();
        autoFitText(parentWidth, this.getText().toString());
        this.setMeasuredDimension(parentWidth, height);
    }

    public FontFixTextViewAuto(Context context, AttributeSet attrs) {
        super(context, attrs);

        mTextSize = this.getTextSize();

        measurePaint = new Paint();
        measurePaint.set(this.getPaint());
    }

    public FontFixTextViewAuto(Context context) {
        super(context);

        mTextSize = this.getTextSize();

        measurePaint = new Paint();
        measurePaint.set(this.getPaint());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            autoFitText(w, this.getText().toString());
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int after) {
        final String txt = text.toString();

        autoFitText(this.getWidth(), txt);
    }
}
