/*
 * Serializable holder for a piece of plain text with its alignment string and its bold, reverse
 * and new-line flags.
 */
package unnamed;

import java.io.Serializable;

public class TextRun implements Serializable {
    public String alignment;
    public boolean isBold;
    public boolean isNewLine;
    public boolean isReverse;
    public String plainText;

    public TextRun() {
    }
}
