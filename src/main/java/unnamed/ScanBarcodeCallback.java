/*
 * Camera barcode callback for AddGratta: each scanned code replaces the text of the activity's
 * barcode field, and the format argument is ignored.
 */
package unnamed;

import com.custom.android.camera.CameraInterface;
import com.custom.posa.AddGratta;

/**
 * A camera scan fills the barcode field.
 */
public final class ScanBarcodeCallback implements CameraInterface.BarcodeInterface {
    public final AddGratta activity;

    public ScanBarcodeCallback(AddGratta activity) {
        this.activity = activity;
    }

    @Override
    public final void onBarcodeScanned(String code, String format) {
        activity.barcodeEdit.setText(code);
    }
}
