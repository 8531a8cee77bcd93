package unnamed;

import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticUtils;
import com.custom.posa.dao.SolviTec.SolviTecCashmatic;
import com.custom.posa.printers.StampanteGenerica;

import java.util.List;

/**
 * Outlined StringBuilder sequences. Each alias keeps the name its callers use.
 */
public final class StringBuilderFactory {

    public static StringBuilder create(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder newBuilder(String s) {
        return create(s);
    }

    public static StringBuilder create(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * Appends s and writes the whole builder to the printer buffer.
     */
    public static void appendAndWrite(StringBuilder sb, String s, List<Integer> buffer) {
        sb.append(s);
        StampanteGenerica.writeOutputStream(buffer, sb.toString());
    }

    /**
     * Appends the last HTTP status to sb and writes it to the Cashmatic log.
     */
    public static void appendStatusAndLog(CashmaticUtils utils, StringBuilder sb, SolviTecCashmatic cashmatic) {
        sb.append(utils.getStatusHTTP());
        cashmatic.printLog(sb.toString());
    }
}
