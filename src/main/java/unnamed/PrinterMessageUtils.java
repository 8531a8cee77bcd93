package unnamed;

import android.content.Context;

import com.custom.posa.Custom_Toast;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.printers.StampanteListener;

public final class PrinterMessageUtils {
    /**
     * Appends to the caller's sb, so any text already in it becomes part of the search key. With
     * an empty sb, type text T and str "#", every "T#" in str2 becomes str3.
     */
    public static String replaceDocumentTag(Scontrino.TipoDocumento tipoDocumento, StringBuilder sb, String str, String str2, String str3) {
        sb.append(tipoDocumento.toString());
        sb.append(str);
        return str2.replace(sb.toString(), str3);
    }

    /**
     * Appends to the caller's sb; with an empty sb, "a", "b", "c" gives "abc".
     */
    public static String joinStrings(StringBuilder sb, String str, String str2, String str3) {
        sb.append(str);
        sb.append(str2);
        sb.append(str3);
        return sb.toString();
    }

    public static void showPrinterResponse(StampanteListener.RispostaStampante rispostaStampante, Context context, int i) {
        Custom_Toast.makeText(context, rispostaStampante.getValue(), i).show();
    }

    public static void showResponse(StampanteListener.RispostaStampante rispostaStampante, Context context, int i) {
        showPrinterResponse(rispostaStampante, context, i);
    }
}
