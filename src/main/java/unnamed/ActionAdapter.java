package unnamed;

import com.custom.android.camera.CameraInterface;
import com.custom.posa.EditorPrezziActivity;

/**
 * Camera scan callback of EditorPrezziActivity.
 * App part of an R8-merged lambda group; its Material canvas lambda (obfuscated
 * MaskableFrameLayout.a) and JUnit lambda (ThrowableCollector.Executable on the obfuscated
 * hierarchical class "c") were left out.
 */
public final class ActionAdapter implements CameraInterface.BarcodeInterface {
    public final Object target;

    public ActionAdapter(Object target) {
        this.target = target;
    }

    /**
     * Only the first scanned string is forwarded; the second argument is ignored.
     */
    @Override
    public final void onBarcodeScanned(String code, String format) {
        ((EditorPrezziActivity) this.target).handleScannedBarcode(code);
    }
}
