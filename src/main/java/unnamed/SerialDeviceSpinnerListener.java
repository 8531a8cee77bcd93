/*
 * Forwards spinner selections to the activity's onSpinnerSerialDeviceItemSelected, passing
 * adapter, position and id but not the selected view; clearing the selection does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.custom.posa.ManageNFPrinterActivity;

public final class SerialDeviceSpinnerListener implements AdapterView.OnItemSelectedListener 
{
    public final ManageNFPrinterActivity activity;
    
    public SerialDeviceSpinnerListener(final ManageNFPrinterActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onItemSelected(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
        // n is the selected position and n2 the row id, as AdapterView supplies them.
        this.activity.onSpinnerSerialDeviceItemSelected(adapterView, n, n2);
    }
    
    @Override
    public final void onNothingSelected(final AdapterView<?> adapterView) {
    }
}
