/*
 * Puts a scanned barcode into one of three text fields, chosen by the id of the view that started
 * the scan; the saved_file argument is not used.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.custom.android.camera.CameraInterface;
import com.custom.posa.R;

public final class BarcodeResultListener implements CameraInterface.BarcodeInterface {
    
    public final View triggerView;
    public final EditText barcodeField1;
    public final EditText barcodeField2;
    public final EditText barcodeField3;
    
    public BarcodeResultListener(View triggerView, EditText field1, EditText field2, EditText field3) {
        this.triggerView = triggerView;
        this.barcodeField1 = field1;
        this.barcodeField2 = field2;
        this.barcodeField3 = field3;
    }
    
    @Override
    public final void onBarcodeScanned(final String barcode, final String saved_file) {
        // For example, a scan started from buttonBcode2 fills barcodeField2; any id other than the
        // three buttons leaves every field unchanged.
        switch (triggerView.getId()) {
        case R.id.buttonBcode1: barcodeField1.setText(barcode); break;
        case R.id.buttonBcode2: barcodeField2.setText(barcode); break;
        case R.id.buttonBcode3: barcodeField3.setText(barcode); break;
        }
    }
}
