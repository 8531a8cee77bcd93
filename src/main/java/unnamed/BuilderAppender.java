package unnamed;

import com.custom.posa.dao.Scontrino;

/**
 * Outlined "new StringBuilder().append(a).append(b)" sequences.
 */
public final class BuilderAppender {

    public static StringBuilder start(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static StringBuilder startWith(String a, String b) {
        return start(a, b);
    }

    public static StringBuilder createLabeled(String a, String b) {
        return start(a, b);
    }

    public static StringBuilder concat(String a, String b) {
        return start(a, b);
    }

    public static StringBuilder concatToBuilder(String a, String b) {
        return start(a, b);
    }

    public static StringBuilder append(String a, String b) {
        return start(a, b);
    }

    public static StringBuilder appendText(String a, String b) {
        return start(a, b);
    }

    public static StringBuilder create(String a, String b) {
        return start(a, b);
    }

    public static String appendAndBuild(StringBuilder sb, int i, String s) {
        sb.append(i);
        sb.append(s);
        return sb.toString();
    }

    /**
     * Removes the tag "type + str" (after sb's contents) from str2, replacing it with str3.
     */
    public static String a(Scontrino.TipoDocumento tipoDocumento, StringBuilder sb, String str, String str2, String str3) {
        return PrinterMessageUtils.replaceDocumentTag(tipoDocumento, sb, str, str2, str3);
    }
}
