package com.custom.posa;

import android.animation.Animator;

/**
 * Listener of the fade-in of the cash-keeper level panel. The panel is made VISIBLE before the
 * fade starts, so nothing is left to do at its steps.
 */
public final class ContainerShowListener implements Animator.AnimatorListener {
	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
