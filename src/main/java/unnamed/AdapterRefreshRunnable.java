/*
 * Wraps one FragmentStateAdapter as a Runnable that, when run, first sets the adapter's g flag to
 * false and then calls its b method.
 */
package unnamed;

import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class AdapterRefreshRunnable implements Runnable {
    public final FragmentStateAdapter adapter;

    @Override // java.lang.Runnable
    public final void run() {
        this.adapter.g = false;
        this.adapter.b();
    }

    public AdapterRefreshRunnable(FragmentStateAdapter fragmentStateAdapter) {
        this.adapter = fragmentStateAdapter;
    }
}
