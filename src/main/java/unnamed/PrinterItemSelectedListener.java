package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.custom.posa.AddArticoli;

/**
 * Order printer spinner: "second production centre" only applies with a chosen printer, so the
 * box is enabled for a printer other than 0 and cleared otherwise.
 */
public final class PrinterItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final AddArticoli activity;

    public PrinterItemSelectedListener(AddArticoli activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        boolean printerChosen = id != 0;
        activity.secondCenterPrinterCheck.setEnabled(printerChosen);
        if (!printerChosen) {
            activity.secondCenterPrinterCheck.setChecked(false);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
