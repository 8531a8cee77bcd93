package unnamed;

import com.custom.posa.Mono_Activity;

import java.util.concurrent.Callable;

/**
 * Progress of the order (U88) download: shows the bytes of the last chunk in decimal units, as
 * MonoProgressCallable does.
 */
public final class SendOrderProgressCallable implements Callable<Void> {
    public final Mono_Activity activity;

    public SendOrderProgressCallable(Mono_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final Void call() {
        int progress = activity.currentUtils.getOnProgressValues()[0];
        if (progress < 1000) {
            activity.textLoadStatus.setText(progress + " byte");
        } else if (progress < 1000000) {
            activity.textLoadStatus.setText((progress / 1000) + " Kbyte");
        } else {
            activity.textLoadStatus.setText((progress / 1000000) + " Mbyte");
        }
        return null;
    }
}
