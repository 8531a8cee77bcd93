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

    public static String concatenate(String a, String b) {
        return concat(a, b);
    }

    public static String join(String a, String b) {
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

    public static void setTextWithSettings(Impostazioni impostazioni, StringBuilder sb, TextView textView) {
        setPriceText(impostazioni, sb, textView);
    }

    public static void appendSettingAndSetText(Impostazioni impostazioni, StringBuilder sb, TextView textView) {
        setPriceText(impostazioni, sb, textView);
    }

    public static void applyTo(Impostazioni impostazioni, StringBuilder sb, TextView textView) {
        setPriceText(impostazioni, sb, textView);
    }

    public static void showInView(Impostazioni impostazioni, StringBuilder sb, TextView textView) {
        setPriceText(impostazioni, sb, textView);
    }

    /**
     * Appends the last HTTP status to sb and writes it to the VNE log.
     */
    public static void appendStatus(VNEUtils utils, StringBuilder sb, SolviTecVNE vne) {
        sb.append(utils.getStatusHTTP());
        vne.printLog(sb.toString());
    }

    public static void appendStatusAndLog(VNEUtils utils, StringBuilder sb, SolviTecVNE vne) {
        appendStatus(utils, sb, vne);
    }

    public static void appendStatusHttp(VNEUtils utils, StringBuilder sb, SolviTecVNE vne) {
        appendStatus(utils, sb, vne);
    }

    public static void logVneStatus(VNEUtils utils, StringBuilder sb, SolviTecVNE vne) {
        appendStatus(utils, sb, vne);
    }

    /**
     * Writes the prefix in sb and the text padded on the right to width - indent columns.
     */
    public static void writeWrapped(int width, int indent, StampanteGenerica printer, String text, StringBuilder sb, List<Integer> buffer) {
        sb.append(printer.padRight(text, width - indent));
        StampanteGenerica.writeOutputStream(buffer, sb.toString());
    }

    public static void appendLine(int width, int indent, StampanteGenerica printer, String text, StringBuilder sb, List<Integer> buffer) {
        writeWrapped(width, indent, printer, text, sb, buffer);
    }

    public static void appendWrapped(int width, int indent, StampanteGenerica printer, String text, StringBuilder sb, List<Integer> buffer) {
        writeWrapped(width, indent, printer, text, sb, buffer);
    }
}
