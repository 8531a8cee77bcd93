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
     * The target width is i minus the length of str, e.g. i = 32 with a 10-character str pads str2
     * to 22.
     */
    public static void writePadded(String str, int i, StampanteGenerica stampanteGenerica, String str2, char c, ArrayList list) {
        StampanteGenerica.writeOutputStream(list, stampanteGenerica.padLeft(str2, i - str.length(), c));
    }

    public static void b(String str, int i, StampanteGenerica stampanteGenerica, String str2, char c, ArrayList list) {
        writePadded(str, i, stampanteGenerica, str2, c, list);
    }
}
