package unnamed;

import com.custom.posa.printers.StampanteGenerica;

public final class CenterPadding {

    /**
     * sb, then pad filled on the left up to (width - text.length()) / divisor columns, then value.
     */
    public static String pad(String text, int width, int divisor, StampanteGenerica printer, String pad, StringBuilder sb, String value) {
        sb.append(printer.padLeft(pad, (width - text.length()) / divisor));
        sb.append(value);
        return sb.toString();
    }
}
