/*
 * When run as a Callable, copies the barcode type text from the shared BarcodeManage into
 * whichever of three text fields has focus, and always returns null.
 */
package unnamed;

import android.widget.EditText;

import com.custom.posa.BarcodeManage;

import java.util.concurrent.Callable;

public class BarcodeTextFiller implements Callable {
    public final BarcodeManage BarcodeManage;
    public final EditText installButton;
    public final EditText keyButton;
    public final EditText regularButton;

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // Each field is checked on its own, so any field reporting focus gets the text; if none
        // has focus, nothing changes.
        if (this.installButton.isFocused()) {
            this.installButton.setText(this.BarcodeManage.barcodeType);
        }
        if (this.keyButton.isFocused()) {
            this.keyButton.setText(this.BarcodeManage.barcodeType);
        }
        if (this.regularButton.isFocused()) {
            this.regularButton.setText(this.BarcodeManage.barcodeType);
            return null;
        }
        return null;
    }

    public BarcodeTextFiller(EditText inputField1, BarcodeManage barcodeManage, EditText inputField2, EditText inputField3) {
        this.installButton = inputField1;
        this.BarcodeManage = barcodeManage;
        this.keyButton = inputField2;
        this.regularButton = inputField3;
    }
}
