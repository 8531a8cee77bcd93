/*
 * Stateless static helpers that build text in StringBuilders and pass it on, either to number
 * formatting or to the printer's non-fiscal line command.
 */
package unnamed;

import com.custom.posa.CustomDrv.CusProtocolImpl;

/**
 * Outlined format/print sequences.
 */
public final class FormatHelper {

    public static void appendFormatted(String format, Object[] args, StringBuilder sb, String suffix) {
        NumberFormatHelper.appendFormatted(format, args, sb, suffix);
    }

    public static StringBuilder create(String a, int i, String b) {
        // For example, create("Row ", 3, ":") gives a builder holding "Row 3:".
        return new StringBuilder().append(a).append(i).append(b);
    }

    /**
     * Prints sb followed by s as one non-fiscal line.
     */
    public static void printLine(StringBuilder sb, String s, CusProtocolImpl protocol, CusProtocolImpl.StileCarattere stile) {
        // The caller's builder is changed and keeps s after the call.
        sb.append(s);
        protocol.cmdPrintNonFiscalLine(sb.toString(), stile);
    }
}
