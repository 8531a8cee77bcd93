/*
 * Fits the text on a single line within the view's width by searching for the largest pixel size,
 * between 5 and the text_size_btn2 dimension, whose measured width stays under the padded width.
 * Measure passes, width changes and text changes all trigger the fit, and the trial measurements
 * run on a private paint copy.
 */
package com.custom.posa;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class FontFixTextView2 extends TextView {
    public Paint measurePaint;

    public final void autoFitText(int targetWidth, String text) {
        if (targetWidth <= 0) {
            return;
        }

        final int currentTargetWidth = targetWidth - this.getPaddingLeft() - this.getPaddingRight();
        final float maxTextSize = this.getResources().getDimension(R.dimen.text_size_btn2);
        final float threshold = 0.5f; // How precise we want to be

        // Start with the largest possible text size
        float hi = maxTextSize;
        float lo = 5.00f;

        // Re-copied on each call so a typeface or other paint setting applied after construction
        // is used in the trials.
        this.measurePaint.set(this.getPaint());
        // The loop ends once hi and lo are within 0.5 px; if the ceiling is 5.5 px or less the
        // loop never runs and 5 px is applied.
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
        // The height kept below comes from this super pass, which measured at the size in force
        // before the fit; the width is always the full spec size, whatever the spec mode.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int height = this.getMeasuredHeight();
        autoFitText(parentWidth, this.getText().toString());
        this.setMeasuredDimension(parentWidth, height);
    }

    public FontFixTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);

        measurePaint = new Paint();
        measurePaint.set(this.getPaint());
    }

    public FontFixTextView2(Context context) {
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

        autoFitText(this.getWidth(), txt);
    }
}
