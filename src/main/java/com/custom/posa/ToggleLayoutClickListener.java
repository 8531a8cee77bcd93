/*
 * Click handler that toggles the advanced section of AddArticoli. It flips the activity's
 * advancedVisible flag, shows or hides the given layout to match, and swaps the arrow image
 * between its up and down drawables.
 */
package com.custom.posa;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public final class ToggleLayoutClickListener implements View.OnClickListener {
	
	public final AddArticoli articoli;
	public final LinearLayout layout;
	public final ImageView arrow;
	
	public ToggleLayoutClickListener(final AddArticoli articoli, final LinearLayout layout, final ImageView arrow) {
		
		this.articoli = articoli;
		this.layout = layout;
		this.arrow = arrow;
	}

	@Override
	public final void onClick(final View view) {
		// The flag on the activity, not the layout's visibility, decides the direction, so the two
		// must start in step.
		if (articoli.advancedVisible) {
			articoli.advancedVisible = false;
			layout.setVisibility(View.GONE);
			arrow.setImageResource(R.drawable.plu_advanced_d);
		} else {
			articoli.advancedVisible = true;
			layout.setVisibility(View.VISIBLE);
			arrow.setImageResource(R.drawable.plu_advanced_u);
		}
	}
}
