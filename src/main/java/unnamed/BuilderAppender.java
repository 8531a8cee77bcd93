package unnamed;

import com.custom.posa.dao.Scontrino;

/**
 * Outlined "new StringBuilder().append(a).append(b)" sequences.
 */
public final class BuilderAppender {

    public static StringBuilder start(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static String appendAndBuild(StringBuilder sb, int i, String s) {
        sb.append(i);
        sb.append(s);
        return sb.toString();
    }

    /**
     * Removes the tag "type + tagEnd" (after sb's contents) from text, replacing it with replacement.
     */
    public static String replaceDocumentTag(Scontrino.TipoDocumento tipoDocumento, StringBuilder sb, String tagEnd, String text, String replacement) {
        return PrinterMessageUtils.replaceDocumentTag(tipoDocumento, sb, tagEnd, text, replacement);
    }
}
