package unnamed;

import com.custom.posa.PagamentiActivity;

/**
 * Runs the "romana" split of the receipt on its own thread.
 */
public final class RomanaSplitTask implements Runnable {
    public final PagamentiActivity activity;

    public RomanaSplitTask(PagamentiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.romanaPayment.doRomana();
    }
}
