package unnamed;

import android.widget.TextView;

import com.custom.posa.dao.Impostazioni;
import com.custom.posa.dao.SolviTec.VNE.SolviTecVNE;
import com.custom.posa.dao.SolviTec.VNE.VNEUtils;
import com.custom.posa.printers.StampanteGenerica;

import java.util.List;

/**
 * Outlined string joins and text setters.
 */
public final class StringAppender {

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String append(String a, String b) {
        return concat(a, b);
    }

    public static String append(StringBuilder sb, String a, String b) {
        return UrlBuilder.build(sb, a, b);
    }

    public static String appendFormatted(String format, Object[] args, StringBuilder sb) {
        sb.append(String.format(format, args));
        return sb.toString();
    }

    public static void appendAndSetText(StringBuilder sb, String s, TextView textView) {
        sb.append(s);
        textView.setText(sb.toString());
    }

    /**
     * Appends the currency symbol and shows the text.
     */
    public static void setPriceText(Impostazioni impostazioni, StringBuilder sb, TextView textView) {
        sb.append(impostazioni.getSimboloValuta());
        textView.setText(sb.toString());
    }

    /**
     * Appends the last HTTP status to sb and writes it to the VNE log.
     */
    public static void appendStatusAndLog(VNEUtils utils, StringBuilder sb, SolviTecVNE vne) {
        sb.append(utils.getStatusHTTP());
        vne.printLog(sb.toString());
    }

    /**
     * Writes the prefix in sb and the text padded on the right to width - indent columns.
     */
    public static void writePaddedRight(int width, int indent, StampanteGenerica printer, String text, StringBuilder sb, List<Integer> buffer) {
        sb.append(printer.padRight(text, width - indent));
        StampanteGenerica.writeOutputStream(buffer, sb.toString());
    }
}
