package com.custom.posa;

import android.view.View;

/**
 * Click listener that does nothing. Setting it makes a view clickable without any action.
 */
public final class NoOpClickListener implements View.OnClickListener {
	
	@Override
	public void onClick(View v) {
	}
	
}
