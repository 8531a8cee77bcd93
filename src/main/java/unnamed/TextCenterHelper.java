/*
 * Static alias that passes all seven arguments unchanged to CenterPadding.pad and returns its
 * string.
 */
package unnamed;

import com.custom.posa.printers.StampanteGenerica;

public final class TextCenterHelper {

    public static String centerText(String text, int width, int divisor, StampanteGenerica printer, String pad, StringBuilder sb, String value) {
        return CenterPadding.pad(text, width, divisor, printer, pad, sb, value);
    }
}
