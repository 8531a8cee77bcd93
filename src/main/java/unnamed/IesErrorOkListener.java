package unnamed;

import android.content.DialogInterface;

/**
 * OK of an error notice: does nothing, the AlertDialog closes on its own.
 */
public final class IesErrorOkListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
