// Stand-in for the Castle EFT-POS card terminal library
// (it.custom.fiscal.pos.CastleTechnology.PosReceiptDataLine): one printable receipt line.
package it.custom.fiscal.pos.CastleTechnology;

public class PosReceiptDataLine {

    private final String lineToPrint;

    public PosReceiptDataLine(String lineToPrint) {
        this.lineToPrint = lineToPrint;
    }

    public String getLineToPrint() {
        return lineToPrint;
    }
}
