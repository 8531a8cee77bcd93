package unnamed;

import com.custom.android.camera.CameraInterface;
import com.custom.posa.AddArticoli;
import com.custom.posa.ConsoleActivity;
import com.custom.posa.CudroidActivity;
import com.custom.posa.EditMenuComposableActivity;
import com.custom.posa.R;

/**
 * Shared callback; kind selects the owner:
 * 0 AddArticoli: a camera scan fills the barcode field;
 * 1 ConsoleActivity: a camera scan is shown like a reader scan;
 * 2 EditMenuComposableActivity: when the keyboard goes away by itself, the extra-menu price field
 *   loses focus, which saves it.
 */
public final class KeyboardVisibilityListener implements CameraInterface.BarcodeInterface, CudroidActivity.OnKeyboardVisibilityListener {
    public final Object owner;
    public final int kind;

    public KeyboardVisibilityListener(AddArticoli owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    public KeyboardVisibilityListener(ConsoleActivity owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    public KeyboardVisibilityListener(EditMenuComposableActivity owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onBarcodeScanned(String code, String format) {
        if (kind == 0) {
            ((AddArticoli) owner).barcodeField.setText(code);
        } else {
            ConsoleActivity console = (ConsoleActivity) owner;
            console.showInput(code, console.barcodeManager.getSystemConsoleTO(), console.barcodeManager.getSystemConsoleCRLF());
        }
    }

    @Override
    public final void onVisibilityChanged(boolean visible, int height) {
        EditMenuComposableActivity activity = (EditMenuComposableActivity) owner;
        // hidingKeyboard is set while the activity hides the keyboard itself.
        if (!visible && !activity.hidingKeyboard) {
            activity.findViewById(R.id.extra_menu).clearFocus();
        }
    }
}
