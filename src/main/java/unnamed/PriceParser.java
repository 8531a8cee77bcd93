package unnamed;

import android.widget.EditText;

import com.custom.posa.utils.Converti;

/**
 * Reads a price typed in a field.
 */
public final class PriceParser {

    public static double parse(EditText editText) {
        return Converti.stringToDouble(editText.getText().toString());
    }
}
