/*
 * Shrinks the text to fit one line in the view's padded width, searching sizes between 5 px and
 * the calc_tastiera_font_size dimension by repeated halving. The view refits when measured, when
 * its width changes and when its text changes; each search measures on a private paint and applies
 * only the final size.
 */
package com.custom.posa;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class FontFixTextViewCalc extends TextView {
    public Paint measurePaint;

    public final void autoFitText(int targetWidth, String text) {
        if (targetWidth <= 0) {
            return;
        }

        // Padding is removed first; a non-positive result makes every trial too big, leaving 5 px.
        final int currentTargetWidth = targetWidth - this.getPaddingLeft() - this.getPaddingRight();
        final float maxTextSize = this.getResources().getDimension(R.dimen.calc_tastiera_font_size);
        final float threshold = 0.5f; // How precise we want to be

        // Start with the largest possible text size
        float hi = maxTextSize;
        float lo = 5.00f;

        this.measurePaint.set(this.getPaint());
        // Stops at a gap of 0.5 px or less; from a 30 px ceiling that takes six halvings.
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

    public FontFixTextViewCalc(Context context, AttributeSet attrs) {
        super(context, attrs);

        measurePaint = new Paint();
        measurePaint.set(this.getPaint());
    }

    public FontFixTextViewCalc(Context context) {
        super(context);

        measurePaint = new Paint();
        measurePaint.set(this.getPaint());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Height changes alone do not refit, because the fit depends only on width.
        if (w != oldw) {
            autoFitText(w, this.getText().toString());
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int after) {
        // When this runs before layout, getWidth() is 0 and autoFitText returns early.
        final String txt = text.toString();

        autoFitText(this.getWidth(), txt);
    }
}
