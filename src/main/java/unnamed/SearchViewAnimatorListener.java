/*
 * Animator listener that sets field i of the wrapped search object to null when an animation ends.
 * Android also calls onAnimationEnd after a cancel, so a cancelled animation clears it too.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class SearchViewAnimatorListener extends AnimatorListenerAdapter {

    public final com.google.android.material.search.b searchView;

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        searchView.i = null;
    }

    public SearchViewAnimatorListener(com.google.android.material.search.b searchView) {
        this.searchView = searchView;
    }
}
