/*
 * Animator listener that makes the held view visible when an animation ends. Nothing happens at
 * start, and a cancelled animation also ends with the view visible.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class VisibilityOnEndListener extends AnimatorListenerAdapter {
	public VisibilityOnEndListener(final View view) {
		this.view = view;
	}
	public final View view;
	@Override
	public final void onAnimationStart(Animator animator) {
	}
	@Override
	public final void onAnimationEnd(Animator animator) {
		super.onAnimationEnd(animator);
		view.setVisibility(View.VISIBLE);
	}

}
