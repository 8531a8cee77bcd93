package co.belvino.os.model;

/**
 * One text line of a printed receipt.
 */
public class PrintedReceiptLine {
    public String text;

    public PrintedReceiptLine(String text) {
        this.text = text;
    }
}
