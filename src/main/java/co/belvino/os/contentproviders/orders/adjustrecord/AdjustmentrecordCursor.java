/*
 * Wraps a query cursor over the adjusmentrecord table and reads one column of the current row per
 * getter.
 */
package co.belvino.os.contentproviders.orders.adjustrecord;

import android.database.Cursor;

import co.belvino.os.contentproviders.orders.base.AbstractCursor;

import java.util.Date;

/**
 * Cursor wrapper for the {@code adjusmentrecord} table.
 */
public class AdjustmentrecordCursor extends AbstractCursor {
    public AdjustmentrecordCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Transaction id.
     */
    public String getTransactionid() {
        // Like most getters here, it resolves the index by column name through the inherited
        // getCachedColumnIndexOrThrow before reading.
        String res = getString(getCachedColumnIndexOrThrow(AdjustmentrecordColumns.TRANSACTIONID));
        return res;
    }


    public Date getCreateat() {
        // Reads the CREATEDAT column that AdjustmentrecordContentValues.putCreatedat fills with
        // epoch milliseconds. Unlike the String getters, it passes the column name straight to the
        // inherited getDate.
        return getDate(AdjustmentrecordColumns.CREATEDAT);
    }

    public String getProcessorResponse() {
        return (getString(getCachedColumnIndexOrThrow(AdjustmentrecordColumns.PROCESSOR_RESPONSE)));
    }

    public String getReason() {
        return (getString(getCachedColumnIndexOrThrow(AdjustmentrecordColumns.REASON)));
    }

    public String getSequence() {
        return (getString(getCachedColumnIndexOrThrow(AdjustmentrecordColumns.SEQUENCE)));
    }

    public byte[] getSignature() {
        return (getBlob(getCachedColumnIndexOrThrow(AdjustmentrecordColumns.SIGNATURE)));
    }

    public Boolean getSignaturecaptured() {
        // Also passes the column name straight to the inherited getBoolean and returns a boxed
        // Boolean.
        return (getBoolean(AdjustmentrecordColumns.SIGNATURECAPTURED));
    }

    public String getAmount() {
        return (getString(getCachedColumnIndexOrThrow(AdjustmentrecordColumns.TRANSACTION_AMOUNT)));
    }

    public String getAmountChanges() {
        return (getString(getCachedColumnIndexOrThrow(AdjustmentrecordColumns.TRANSACTION_AMOUNT_CHANGES)));
    }
}
