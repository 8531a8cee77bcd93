package unnamed;

import com.custom.posa.dao.SolviTec.SolviTecCustom;
import com.custom.posa.dao.SolviTec.SolviTecWrapper;
import com.custom.posa.printers.StampanteGenerica;

import java.util.ArrayList;

/**
 * App part of an R8-merged class; its JUnit engine lambda (TestMethodTestDescriptor.b, an
 * obfuscated library interface) is left out.
 */
public final class ReceiptPrintHelper {
    /**
     * Appends the error to the caller's builder, so its earlier contents lead the message and the
     * builder stays changed.
     */
    public static void reportSolviTecError(SolviTecCustom solviTecCustom, StringBuilder stringBuilder, SolviTecWrapper.OnCallBackPOST onCallBackPOST) {
        stringBuilder.append(solviTecCustom.getErrroMessage());
        onCallBackPOST.onCallBackError(stringBuilder.toString());
    }

    /**
     * The target width is width minus the length of label, e.g. width = 32 with a 10-character
     * label pads value to 22.
     */
    public static void writePadded(String label, int width, StampanteGenerica printer, String value, char padChar, ArrayList buffer) {
        StampanteGenerica.writeOutputStream(buffer, printer.padLeft(value, width - label.length(), padChar));
    }
}
