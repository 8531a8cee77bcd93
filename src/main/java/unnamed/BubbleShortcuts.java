/*
 * Reads the shortcut ID from a notification's bubble metadata.
 */
package unnamed;

import android.app.Notification;

public final class BubbleShortcuts {
    public static String getShortcutId(Notification.BubbleMetadata metadata) {
        return metadata.getShortcutId();
    }
}
