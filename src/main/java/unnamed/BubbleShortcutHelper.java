/*
 * Static wrappers that pass bubble metadata to a notification builder and the long-lived flag to a
 * shortcut builder; each changes only the builder it is given.
 */
package unnamed;

import android.app.Notification;
import android.content.pm.ShortcutInfo;

public final class BubbleShortcutHelper {
    public static void applyBubbleMetadata(Notification.Builder builder, Notification.BubbleMetadata bubbleMetadata) {
        builder.setBubbleMetadata(bubbleMetadata);
    }

    public static void applyLongLived(ShortcutInfo.Builder shortcutBuilder, boolean z) {
        shortcutBuilder.setLongLived(z);
    }
}
