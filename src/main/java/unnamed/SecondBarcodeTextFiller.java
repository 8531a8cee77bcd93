/*
 * Adds nothing to BarcodeTextFiller: its constructor passes the same three input fields and the
 * barcode manager straight to the parent.
 */
package unnamed;

import android.widget.EditText;

import com.custom.posa.BarcodeManage;

/**
 * Same as BarcodeTextFiller, for another barcode button.
 */
public final class SecondBarcodeTextFiller extends BarcodeTextFiller {

    public SecondBarcodeTextFiller(EditText inputField1, BarcodeManage barcodeManage, EditText inputField2, EditText inputField3) {
        super(inputField1, barcodeManage, inputField2, inputField3);
    }
}
