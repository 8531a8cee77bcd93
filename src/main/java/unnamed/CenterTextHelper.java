/*
 * Passes every argument unchanged to TextWrapper.alignRight and returns its string.
 */
package unnamed;

import com.custom.posa.printers.StampanteGenerica;

public final class CenterTextHelper {

    public static String alignRight(String text, int width, StampanteGenerica printer, String pad, StringBuilder sb, String value) {
        return TextWrapper.alignRight(text, width, printer, pad, sb, value);
    }
}
