/*
 * Forwards all six arguments, in the same order, to ReceiptPrintHelper.writePadded; this class
 * adds no logic itself.
 */
package unnamed;

import com.custom.posa.printers.StampanteGenerica;

import java.util.ArrayList;

public final class RightAlignHelper {

    public static void writeRightAligned(String text, int width, StampanteGenerica printer, String value, char pad, ArrayList list) {
        ReceiptPrintHelper.writePadded(text, width, printer, value, pad, list);
    }
}
