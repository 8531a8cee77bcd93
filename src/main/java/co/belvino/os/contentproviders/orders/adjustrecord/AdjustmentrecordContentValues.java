/*
 * Collects column values for the adjusmentrecord table in the inherited mContentValues through
 * chained put methods that each return this. update then sends them to
 * AdjustmentrecordColumns.CONTENT_URI for the rows an AdjustmentrecordSelection picks. Every put
 * writes one key, so calling the same setter twice keeps only the later value.
 */
package co.belvino.os.contentproviders.orders.adjustrecord;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractContentValues;

import java.util.Date;

public class AdjustmentrecordContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return AdjustmentrecordColumns.CONTENT_URI;
    }


    /**
     * Transaction id.
     * Cannot be {@code null}.
     */
    public AdjustmentrecordContentValues putTransactionid(String value) {
        // The check runs before anything is stored, so a rejected call leaves earlier values as
        // they were; transactionid also has no Null setter.
        if (value == null) {
            throw new IllegalArgumentException("value for transactionid must not be null");
        }
        mContentValues.put(AdjustmentrecordColumns.TRANSACTIONID, value);

        return this;
    }


    public AdjustmentrecordContentValues putCreatedat(Date value) {
        // Stores the date as epoch milliseconds in a Long, e.g. new Date(1500) becomes 1500. A
        // null Date stores SQL NULL, just as putCreatedatNull does, and
        // AdjustmentrecordCursor.getCreateat reads this column back.
        mContentValues.put(AdjustmentrecordColumns.CREATEDAT, value == null ? null : value.getTime());
        return this;
    }

    public AdjustmentrecordContentValues putCreatedatNull() {
        mContentValues.putNull(AdjustmentrecordColumns.CREATEDAT);
        return this;
    }

    public AdjustmentrecordContentValues putProcessorResponse(String value) {
        mContentValues.put(AdjustmentrecordColumns.PROCESSOR_RESPONSE, value);
        return this;
    }

    public AdjustmentrecordContentValues putProcessorResponseNull() {
        mContentValues.putNull(AdjustmentrecordColumns.PROCESSOR_RESPONSE);
        return this;
    }

    public AdjustmentrecordContentValues putReason(String value) {
        mContentValues.put(AdjustmentrecordColumns.REASON, value);
        return this;
    }

    public AdjustmentrecordContentValues putReasonNull() {
        mContentValues.putNull(AdjustmentrecordColumns.REASON);
        return this;
    }

    public AdjustmentrecordContentValues putSequence(String value) {
        mContentValues.put(AdjustmentrecordColumns.SEQUENCE, value);
        return this;
    }

    public AdjustmentrecordContentValues putSequencetNull() {
        mContentValues.putNull(AdjustmentrecordColumns.SEQUENCE);
        return this;
    }

    /**
     * The byte array is stored as a blob under SIGNATURE and read back by
     * AdjustmentrecordCursor.getSignature.
     */
    public AdjustmentrecordContentValues putSignature(byte[] value) {
        mContentValues.put(AdjustmentrecordColumns.SIGNATURE, value);
        return this;
    }

    public AdjustmentrecordContentValues putSignatureNull() {
        mContentValues.putNull(AdjustmentrecordColumns.SIGNATURE);
        return this;
    }

    /**
     * Takes a boxed Boolean, so null is accepted here as well as through putSignaturecapturedNull.
     */
    public AdjustmentrecordContentValues putSignaturecaptured(Boolean value) {
        mContentValues.put(AdjustmentrecordColumns.SIGNATURECAPTURED, value);
        return this;
    }

    public AdjustmentrecordContentValues putSignaturecapturedNull() {
        mContentValues.putNull(AdjustmentrecordColumns.SIGNATURECAPTURED);
        return this;
    }

    /**
     * The amount is stored as text, not as a number.
     */
    public AdjustmentrecordContentValues putTransactionAmount(String value) {
        mContentValues.put(AdjustmentrecordColumns.TRANSACTION_AMOUNT, value);
        return this;
    }

    public AdjustmentrecordContentValues putTransactionAmountChanges(String value) {
        mContentValues.put(AdjustmentrecordColumns.TRANSACTION_AMOUNT_CHANGES, value);
        return this;
    }

    public AdjustmentrecordContentValues putTransactionAmountChangesNull() {
        mContentValues.putNull(AdjustmentrecordColumns.TRANSACTION_AMOUNT_CHANGES);
        return this;
    }

    public AdjustmentrecordContentValues putTransactionAmountNull() {
        mContentValues.putNull(AdjustmentrecordColumns.TRANSACTION_AMOUNT);
        return this;
    }

    /**
     * A null where passes null for both the selection and its arguments, so the provider gets no
     * row filter. Otherwise sel() and args() come from the same selection object. Returns the row
     * count from ContentResolver.update.
     */
    public int update(ContentResolver contentResolver, AdjustmentrecordSelection where) {
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }
}
