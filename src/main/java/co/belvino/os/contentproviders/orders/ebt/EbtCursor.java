package co.belvino.os.contentproviders.orders.ebt;

import android.database.Cursor;

import co.belvino.os.contentproviders.orders.base.AbstractCursor;

import java.util.Date;

/**
 * Ebt represents an Electronic Benefit Transfer (EBT) payment.
 */
public class EbtCursor extends AbstractCursor {
    /**
     * Every getter looks up its column by name in the wrapped cursor. The query's projection must
     * therefore include each column a caller reads, or that getter fails instead of returning
     * null.
     */
    public EbtCursor(Cursor cursor) {
        super(cursor);
    }


    /**
     * Account type.
     * Can be {@code null}.
     */
    public String getAccounttype() {
        String res = getString(Integer.valueOf(getCachedColumnIndexOrThrow(EbtColumns.ACCOUNTTYPE)));
        return res;
    }

    /**
     * Electronic voucher approval code.
     * Can be {@code null}.
     */
    public String getElectronicvoucherapprovalcode() {
        String res = getString(Integer.valueOf(getCachedColumnIndexOrThrow(EbtColumns.ELECTRONICVOUCHERAPPROVALCODE)));
        return res;
    }

    /**
     * Electronic voucher serial number.
     * Can be {@code null}.
     */
    public String getElectronicvoucherserialnumber() {
        String res = getString(Integer.valueOf(getCachedColumnIndexOrThrow(EbtColumns.ELECTRONICVOUCHERSERIALNUMBER)));
        return res;
    }

    /**
     * Original approval code.
     * Can be {@code null}.
     */
    public String getOrigapprovalcode() {
        String res = getString(Integer.valueOf(getCachedColumnIndexOrThrow(EbtColumns.ORIGAPPROVALCODE)));
        return res;
    }

    /**
     * Record creation date for original transaction
     * Can be {@code null}.
     */
    public Date getOrigcreatedat() {
        // Reads the epoch-millisecond value written by putOrigcreatedat through getDate by column
        // name, not through a looked-up index.
        return getDate(EbtColumns.ORIGCREATEDAT);
    }

    /**
     * Original network ID.
     * Can be {@code null}.
     */
    public String getOrignetworkid() {
        String res = getString(Integer.valueOf(getCachedColumnIndexOrThrow(EbtColumns.ORIGNETWORKID)));
        return res;
    }

    /**
     * Original retrieval reference number.
     * Can be {@code null}.
     */
    public String getOrigretrievalrefnumber() {
        String res = getString(Integer.valueOf(getCachedColumnIndexOrThrow(EbtColumns.ORIGRETRIEVALREFNUMBER)));
        return res;
    }

    /**
     * Original trace number.
     * Can be {@code null}.
     */
    public String getOrigtracenumber() {
        String res = getString(Integer.valueOf(getCachedColumnIndexOrThrow(EbtColumns.ORIGTRACENUMBER)));
        return res;
    }

    /**
     * Get the {@code transactionid} value.
     */
    public String getTransactionid() {
        // Unlike the other getters, this one has no null note, matching putTransactionid's refusal
        // of null.
        String res = getString(Integer.valueOf(getCachedColumnIndexOrThrow(EbtColumns.TRANSACTIONID)));
        return res;
    }

    /**
     * Get the {@code type} value.
     * Can be {@code null}.
     */
    public String getType() {
        String res = getString(Integer.valueOf(getCachedColumnIndexOrThrow(EbtColumns.TYPE)));
        return res;
    }
}
