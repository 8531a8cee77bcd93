package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.custom.posa.AddSale;
import com.custom.posa.dao.StampantiSale;

/**
 * Printer spinner of one department row of a room: the chosen printer goes into that row's
 * assignment (the adapter's item id is the printer's category id).
 */
public final class RoomPrinterSelectedListener implements AdapterView.OnItemSelectedListener {
    public final AddSale activity;
    public final StampantiSale printer;

    public RoomPrinterSelectedListener(AddSale activity, StampantiSale printer) {
        this.activity = activity;
        this.printer = printer;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        printer.setIdPrinter((int) id);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
