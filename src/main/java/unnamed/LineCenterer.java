/*
 * Forwards all seven arguments unchanged to CenterPadding.pad and returns its padded string.
 */
package unnamed;

import com.custom.posa.printers.StampanteGenerica;

public final class LineCenterer {

    public static String center(String text, int width, int divisor, StampanteGenerica printer, String pad, StringBuilder sb, String value) {
        return CenterPadding.pad(text, width, divisor, printer, pad, sb, value);
    }
}
