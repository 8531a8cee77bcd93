package unnamed;

import com.custom.android.terminal.communication.DeviceInfo;

import java.util.Comparator;

/**
 * Orders the licence entries by allowed count, largest first, so the entries with num 0 come
 * last (the matching loop in ServerCallback stops at the first of them).
 */
public final class DeviceInfoComparator implements Comparator<DeviceInfo> {

    @Override
    public final int compare(DeviceInfo a, DeviceInfo b) {
        return Integer.compare(b.getNum(), a.getNum());
    }
}
