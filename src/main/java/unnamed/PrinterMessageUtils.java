package unnamed;

import android.content.Context;

import com.custom.posa.Custom_Toast;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.printers.StampanteListener;

public final class PrinterMessageUtils {
    /**
     * Appends to the caller's sb, so any text already in it becomes part of the search key. With
     * an empty sb, type text T and tagEnd "#", every "T#" in text becomes replacement.
     */
    public static String replaceDocumentTag(Scontrino.TipoDocumento tipoDocumento, StringBuilder sb, String tagEnd, String text, String replacement) {
        sb.append(tipoDocumento.toString());
        sb.append(tagEnd);
        return text.replace(sb.toString(), replacement);
    }

    /**
     * Appends to the caller's sb; with an empty sb, "a", "b", "c" gives "abc".
     */
    public static String joinStrings(StringBuilder sb, String first, String second, String third) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
        return sb.toString();
    }

    public static void showPrinterResponse(StampanteListener.RispostaStampante rispostaStampante, Context context, int duration) {
        Custom_Toast.makeText(context, rispostaStampante.getValue(), duration).show();
    }
}
