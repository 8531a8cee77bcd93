/*
 * Returns a notification channel group's description, which may be null.
 */
package unnamed;

import android.app.NotificationChannelGroup;

public final class ChannelGroupUtils {
    public static String getChannelGroupDescription(NotificationChannelGroup it) {
        return it.getDescription();
    }
}
