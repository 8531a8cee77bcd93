/*
 * Shrinks the font so the whole text fits on one line inside the view's width. It does this by a
 * binary search on pixel size between 5 and the text_size_btn3 dimension. The fit runs on measure,
 * on a width change and on every text change, and trial sizes are measured on a scratch paint, so
 * the visible size changes only once per fit.
 */
package com.custom.posa;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class FontFixTextView extends TextView {
    public Paint measurePaint;

    public final void autoFitText(int targetWidth, String text) {
        if (targetWidth <= 0) {
            return;
        }

        // If the padding is as wide as the view or wider, this is zero or less, every trial counts
        // as too big and the size settles at 5 px.
        final int currentTargetWidth = targetWidth - this.getPaddingLeft() - this.getPaddingRight();
        final float maxTextSize = this.getResources().getDimension(R.dimen.text_size_btn3);
        final float threshold = 0.5f; // How precise we want to be

        // Start with the largest possible text size
        float hi = maxTextSize;
        float lo = 5.00f;

        this.measurePaint.set(this.getPaint());
        // Each pass halves the gap; with a 30 px ceiling the gaps run 25, 12.5, 6.25, 3.13, 1.56,
        // 0.78 and 0.39, so six passes. An empty text never counts as too big, so lo climbs toward
        // the ceiling.
        while ((hi - lo) > threshold) {
            float size = (hi + lo) / 2;
            measurePaint.setTextSize(size);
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

    public FontFixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        measurePaint = new Paint();
        measurePaint.set(this.getPaint());
    }

    public FontFixTextView(Context context) {
        super(context);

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

        // Before the first layout getWidth() is 0, so the fit is skipped here and onMeasure
        // performs it with the spec width.
        autoFitText(this.getWidth(), txt);
    }
}
