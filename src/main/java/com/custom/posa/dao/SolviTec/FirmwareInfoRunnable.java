/*
 * Reports the device firmware version taken from a standard response to the firmware context
 * owner's callback as an info message.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;
import com.custom.posa.dao.SolviTec.VNE.VNEResponseStd;

public final class FirmwareInfoRunnable implements Runnable {

    public final SolviTecWrapper.FirmwareVersionRequest.FirmwareContext outer;
    public final VNEResponseStd response_std;

    public FirmwareInfoRunnable(SolviTecWrapper.FirmwareVersionRequest.FirmwareContext context, VNEResponseStd response)
    {
        outer=context;
        response_std=response;
    }

    @Override
    public void run()
    {
        // An empty version sends nothing; otherwise the message is the localized release label,
        // one space, then the version string.
        if ((outer.outer.callback != null)&&(response_std.version.length() > 0))
        {
            StringBuilder msg = new StringBuilder();
            msg.append(outer.outer.activity.getString(R.string.manage_nf_fw_release)).append(" ");
            msg.append(response_std.version);
            outer.outer.callback.onCallBackInfoMessage(msg.toString());
        }
    }

}
