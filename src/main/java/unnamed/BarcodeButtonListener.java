package unnamed;

import android.view.View;
import android.widget.EditText;

import com.custom.android.camera.CameraInterface;
import com.custom.posa.Mono_Activity;

/**
 * Barcode camera buttons of the article dialog: starts a scan whose result goes to the field of
 * the pressed button (BarcodeResultListener).
 */
public final class BarcodeButtonListener implements View.OnClickListener {

    public final Mono_Activity activity;
    public final EditText barcode1;
    public final EditText barcode2;
    public final EditText barcode3;

    public BarcodeButtonListener(Mono_Activity activity, EditText barcode1, EditText barcode2, EditText barcode3) {
        this.activity = activity;
        this.barcode1 = barcode1;
        this.barcode2 = barcode2;
        this.barcode3 = barcode3;
    }

    @Override
    public final void onClick(View v) {
        CameraInterface.getInstance().ScanBarcode(activity, new BarcodeResultListener(v, barcode1, barcode2, barcode3));
    }
}
