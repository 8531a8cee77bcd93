/*
 * GridView that, when its layout height is wrap_content, measures against a huge AT_MOST bound
 * instead of the parent's spec. It therefore reports the height needed for all of its rows.
 */
package com.custom.posa.delivera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AsportoGridView extends GridView {

	public AsportoGridView(final Context context) {
		super(context);
	}

	public AsportoGridView(final Context context,
			final AttributeSet attrs) {
		super(context, attrs);
	}

	public AsportoGridView(final Context context,
			final AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		int heightMeasureSpec_custom = heightMeasureSpec;
		// Needs layout params to be set before measuring. The size Integer.MAX_VALUE >> 2 is
		// 536870911, which fits in the 30 size bits of a MeasureSpec; the top two bits hold the
		// mode.
		if(getLayoutParams().height == LayoutParams.WRAP_CONTENT){
			// The great Android "hackatlon", the evil
			// that is wrap_content on a infinitly expanding gridview.
			heightMeasureSpec_custom = MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}

		super.onMeasure(widthMeasureSpec,
				heightMeasureSpec_custom);
	}
}
