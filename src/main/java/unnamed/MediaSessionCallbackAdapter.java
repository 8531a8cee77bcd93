/*
 * Forwards onPlayFromUri to the target held by MediaSessionCallbackProxy, after
 * MediaSessionCompat.ensureClassLoader has been applied to the extras bundle.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.MediaSessionCompatApi23$Callback;

public class MediaSessionCallbackAdapter<T extends MediaSessionCompatApi23$Callback> extends MediaSessionCallbackProxy<T> {
    public MediaSessionCallbackAdapter(final MediaSessionCompat.Callback.c callback) {
        super(callback);
    }
    
    @Override
    public final void onPlayFromUri(final Uri uri, final Bundle bundle) {
        // Runs before forwarding so the target only ever sees the bundle after ensureClassLoader
        // has handled it.
        MediaSessionCompat.ensureClassLoader(bundle);
        ((MediaSessionCompatApi23$Callback)this.target).onPlayFromUri(uri, bundle);
    }
}
