/*
 * Holds a receipt as an ordered list of rows plus a flag for whether a signature is needed, and
 * renders both for logging.
 */
package biz.dalvavio.posconnector.receipt;

import biz.dalvavio.posconnector.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.BuilderAppender;

public class Receipt {
    private final List<ReceiptRow> rows;
    private boolean signatureRequired;

    public Receipt() {
        rows = new ArrayList<>();
        signatureRequired = false;
    }

    public ReceiptRow getRow(final int row) {
        // Row numbers are 1-based: with 3 rows, getRow(1) reads index 0 and getRow(3) reads index
        // 2, while 0 or 4 give null.
        return (row < 1 || row > getNumberOfRows()) ? null : rows.get(row - 1);
    }

    @Override
    public String toString() {
        // LogUtils.l dumps the rows as a count followed by each row's text form; for example, two
        // rows give #2[row,row].
        StringBuilder builder = BuilderAppender.start("[", "rows=")
                .append(LogUtils.l(rows)).append(",")
                .append("signatureRequired=")
                .append(LogUtils.l(signatureRequired)).append("]");
        return builder.toString();
    }

    public void addRow(final ReceiptRow row) {
        // Keeps insertion order; a null row is stored too and comes back from getRow like an
        // out-of-range number.
        rows.add(row);
    }

    public int getNumberOfRows() {
        return rows.size();
    }

    public boolean isSignatureRequired() {
        return signatureRequired;
    }

    public void setSignatureRequired(boolean signatureRequired) {
        this.signatureRequired = signatureRequired;
    }
}
