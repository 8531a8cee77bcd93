package unnamed;

import android.graphics.Canvas;

import com.custom.android.camera.CameraInterface;
import com.custom.posa.EditorPrezziActivity;
import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.carousel.MaskableFrameLayout;

import org.junit.platform.engine.support.hierarchical.ThrowableCollector;

// Shared adapter; the type of the target depends on which interface is invoked.
public final class ActionAdapter implements CameraInterface.BarcodeInterface, CanvasCompat.CanvasOperation, ThrowableCollector.Executable {
    /**
     * Each callback casts this to a different type, so a callback that does not match the object
     * passed in throws ClassCastException.
     */
    public final Object target;

    public ActionAdapter(Object target) {
        this.target = target;
    }

    /**
     * Only the first scanned string is forwarded; the second argument is ignored.
     */
    @Override
    public final void onBarcodeScanned(String str, String str2) {
        ((EditorPrezziActivity) this.target).handleScannedBarcode(str);
    }

    @Override
    public final void run(Canvas canvas) {
        MaskableFrameLayout.a((MaskableFrameLayout) this.target, canvas);
    }

    @Override
    public final void execute() {
        org.junit.platform.engine.support.hierarchical.c task = (org.junit.platform.engine.support.hierarchical.c) this.target;
        task.f = task.c_3.prepare(task.e);
    }
}
