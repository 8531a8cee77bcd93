package unnamed;

import com.custom.android.display.DisplayInterface;
import com.custom.android.display.PD500II.DisplayPD500;

/**
 * USB answer of the PD500-II: when the display is there it becomes the active display.
 */
public final class DisplayPermissionListener implements DisplayPD500.PermissionInterface {
    public final DisplayInterface displayInterface;

    public DisplayPermissionListener(DisplayInterface displayInterface) {
        this.displayInterface = displayInterface;
    }

    @Override
    public final void permissionResponse(boolean result) {
        if (result) {
            displayInterface.activeDevice = DisplayInterface.DisplayDevices.PD500II;
        }
    }
}
