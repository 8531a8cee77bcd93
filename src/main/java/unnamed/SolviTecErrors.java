/*
 * Forwards a SolviTec error report, with its message builder and POST callback, unchanged to
 * ReceiptPrintHelper.reportSolviTecError.
 */
package unnamed;

import com.custom.posa.dao.SolviTec.SolviTecCustom;
import com.custom.posa.dao.SolviTec.SolviTecWrapper;

public final class SolviTecErrors {

    public static void reportSolviTecError(SolviTecCustom solviTecCustom, StringBuilder stringBuilder, SolviTecWrapper.OnCallBackPOST onCallBackPOST) {
        ReceiptPrintHelper.reportSolviTecError(solviTecCustom, stringBuilder, onCallBackPOST);
    }
}
