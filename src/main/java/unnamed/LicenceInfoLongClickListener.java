/*
 * Long-click handler that shows the stored licence info's description in a Custom_Toast, on the
 * static ManageMobile_Activity.ctx context, with 6000 as the duration argument.
 */
package unnamed;

import android.view.View;

import com.custom.android.terminal.communication.EmbeddedDeviceLicenceInfo;
import com.custom.posa.Custom_Toast;
import com.custom.posa.ManageMobile_Activity;

public final class LicenceInfoLongClickListener implements View.OnLongClickListener {
    public final EmbeddedDeviceLicenceInfo licenceInfo;

    public LicenceInfoLongClickListener(EmbeddedDeviceLicenceInfo embeddedDeviceLicenceInfo) {
        this.licenceInfo = embeddedDeviceLicenceInfo;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        Custom_Toast.makeText(ManageMobile_Activity.ctx, this.licenceInfo.getDescription(), 6000).show();
        // Returning false reports the long click as not consumed.
        return false;
    }
}
