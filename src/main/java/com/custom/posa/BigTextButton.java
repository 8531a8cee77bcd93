/*
 * Image button that draws one line of text over its image, scaled to the view. When the size
 * changes, the font size is fitted so the text fills about 70% of the height, the baseline is set
 * to center it vertically, and the horizontal scale is stretched or squeezed so the text spans the
 * width inside the padding.
 */
package com.custom.posa;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ImageButton;

import java.util.HashMap;

/**
 *
 * Un button grande con un testo. 
 * 
 *
 */
public class BigTextButton extends ImageButton {

	public String text;
	public TextPaint textPaint;
	/**
	 * Distance from the bottom of the view up to the baseline; onDraw subtracts it from
	 * viewHeight.
	 */
	public int textBaseline;
	public int viewWidth;
	public int viewHeight;
	public HashMap<String, Object> row;

	public BigTextButton(Context context) {
		super(context);
		text = "";
		initPaint();
	}

	public BigTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		text = "";
		readTextAttribute(attrs);
		initPaint();
	}

	public BigTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		text = "";
		readTextAttribute(attrs);
		initPaint();
	}

	public final void initPaint() {
		textPaint = new TextPaint();
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(true);
	}

	public final void readTextAttribute(AttributeSet attrs) {
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			if (attrs.getAttributeName(i).equalsIgnoreCase("text")) {
				// Any attribute named "text", in any letter case, is read as a raw string, and the
				// last match wins.
				text = attrs.getAttributeValue(i);
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawText(text, viewWidth / 2, viewHeight - textBaseline,
				textPaint);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		if (!text.isEmpty()) {
			// The text is first measured at 100 px, then the size is scaled in proportion: with a
			// height of 200 and a measured height of 70, the size becomes 200*0.7/70*100 = 200.
			float textSize = 100f;// you can change 100 to any other size
			textPaint.setTextSize(textSize);
			textPaint.setTextScaleX(1.0f);// reset the scale
			Rect bounds = new Rect();
			textPaint.getTextBounds(text, 0, text.length(), bounds);
			int textHeight = bounds.bottom - bounds.top;
			float textHeightRatio = 0.7f;// you can change 0.7f to any other
											// ratio
			textSize = viewHeight * textHeightRatio / (float) textHeight
					* textSize;
			textPaint.setTextSize(textSize);
		}
		textPaint.setTextScaleX(1.0f);// reset the scale
		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		int textWidth = bounds.right - bounds.left;
		int textHeight = bounds.bottom - bounds.top;
		// Splits the leftover height evenly above and below the glyph bounds.
		int paddingHeight = (viewHeight - textHeight) / 2;
		// we'll draw it at upper y, then add height and padding
		textBaseline = bounds.bottom + paddingHeight;

		float maxTextWidth = viewWidth - getPaddingLeft() - getPaddingRight();
		// For example, a usable width of 300 and a measured width of 150 give a scale of 2.0,
		// stretching the glyphs horizontally.
		float textScaleWidth = maxTextWidth / (float) textWidth;
		textPaint.setTextScaleX(textScaleWidth);
	}

	public void setText(CharSequence text) {
		this.text = text.toString();
		// Recomputes with the current size and redraws. Before layout, width and height are still 0.
		onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
		invalidate();
	}
}
