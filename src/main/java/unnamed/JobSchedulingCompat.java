/*
 * Thin static wrappers around two platform calls: setting the battery-not-low job constraint and
 * starting a foreground service.
 */
package unnamed;

import android.app.job.JobInfo;
import android.content.Context;
import android.content.Intent;

public final class JobSchedulingCompat {
    public static void setBatteryNotLowRequired(JobInfo.Builder builder, boolean z) {
        builder.setRequiresBatteryNotLow(z);
    }

    public static void startForegroundServiceCompat(Context context, Intent intent) {
        // Both wrapped calls exist only from API 26.
        context.startForegroundService(intent);
    }
}
