package unnamed;

import com.custom.posa.Mono_Activity;

import java.util.concurrent.Callable;

/**
 * Background step of the order (U88) download: no work besides the download itself.
 */
public final class SendOrderBackgroundOperation implements Callable<Void> {
    public final Mono_Activity activity;

    public SendOrderBackgroundOperation(Mono_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final Void call() {
        return null;
    }
}
