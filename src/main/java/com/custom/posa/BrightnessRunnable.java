/*
 * When run, sets the window brightness of the activity held by a ThreadControllo to a fixed value,
 * changing only screenBrightness in the window's layout params.
 */
package com.custom.posa;

import android.view.WindowManager;

public final class BrightnessRunnable implements Runnable {
	
	public final ControlApplication.ThreadControllo controller;
	public final float brightness;
	
	public BrightnessRunnable(final ControlApplication.ThreadControllo controller, final float brightness) {
		this.controller = controller;
		this.brightness = brightness;
	}
	
	@Override
	public final void run() {
		WindowManager.LayoutParams lp = controller.activity.getWindow().getAttributes();
		// Window screenBrightness takes 0 to 1, and a negative value falls back to the user's
		// preferred brightness.
		lp.screenBrightness = brightness;
		controller.activity.getWindow().setAttributes(lp);
	}
}
