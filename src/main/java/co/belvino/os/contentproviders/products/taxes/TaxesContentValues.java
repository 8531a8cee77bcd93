/*
 * Collects column values for the taxes table in the inherited mContentValues, keyed by the names
 * in TaxesColumns. Every put method returns this, so calls chain. update sends the collected
 * values to the taxes URI with the selection text and arguments of a TaxesSelection.
 */
package co.belvino.os.contentproviders.products.taxes;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.products.base.AbstractContentValues;

import java.util.Date;

/**
 * Content values wrapper for the {@code taxes} table.
 */
public class TaxesContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        // Points writes from this object at the taxes table.
        return TaxesColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where           The selection to use (can be {@code null}).
     */
    public int update(ContentResolver contentResolver, TaxesSelection where) {
        // With a null where, both selection and arguments reach the resolver as null, so which
        // rows change is left to the provider's handling of a missing WHERE clause; the result is
        // the resolver's count of updated rows.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }


    public TaxesContentValues putCreatedat(Date value) {
        // Stores the Date as epoch milliseconds, the same Long form putCreatedat(Long) writes; a
        // Date 1500 ms after the epoch becomes 1500. A null Date stores a null value.
        mContentValues.put(TaxesColumns.CREATEDAT, value == null ? null : value.getTime());
        return this;
    }

    public TaxesContentValues putLinkedid(String value) {
        if (value == null) {
            // linkedid and taxid are the only columns whose setters reject null, and neither has a
            // Null setter, so they cannot be cleared through this class.
            throw new IllegalArgumentException("value for linkedid must not be null");
        }
        mContentValues.put(TaxesColumns.LINKEDID, value);
        return this;
    }

    public TaxesContentValues putTaxid(String value) {
        if (value == null) {
            throw new IllegalArgumentException("value for taxid must not be null");
        }
        mContentValues.put(TaxesColumns.TAXID, value);
        return this;
    }

    public TaxesContentValues putUpdatedat(Date value) {
        mContentValues.put(TaxesColumns.UPDATEDAT, value == null ? null : value.getTime());
        return this;
    }


    public TaxesContentValues putCreatedat(Long value) {
        // A null Long stores a null value, the same result as putCreatedatNull.
        mContentValues.put(TaxesColumns.CREATEDAT, value);
        return this;
    }

    public TaxesContentValues putUpdatedat(Long value) {
        mContentValues.put(TaxesColumns.UPDATEDAT, value);
        return this;
    }


    public TaxesContentValues putAmount(Integer value) {
        // The boxed Integer, Double and String setters accept null, which stores the same null
        // value as the matching Null setter.
        mContentValues.put(TaxesColumns.AMOUNT, value);
        return this;
    }

    public TaxesContentValues putAmountNull() {
        mContentValues.putNull(TaxesColumns.AMOUNT);
        return this;
    }

    public TaxesContentValues putBusinessid(String value) {
        mContentValues.put(TaxesColumns.BUSINESSID, value);
        return this;
    }

    public TaxesContentValues putBusinessidNull() {
        mContentValues.putNull(TaxesColumns.BUSINESSID);
        return this;
    }

    public TaxesContentValues putCreatedatNull() {
        mContentValues.putNull(TaxesColumns.CREATEDAT);
        return this;
    }

    public TaxesContentValues putDescription(String value) {
        mContentValues.put(TaxesColumns.DESCRIPTION, value);
        return this;
    }

    public TaxesContentValues putDescriptionNull() {
        mContentValues.putNull(TaxesColumns.DESCRIPTION);
        return this;
    }

    public TaxesContentValues putName(String value) {
        mContentValues.put(TaxesColumns.NAME, value);
        return this;
    }

    public TaxesContentValues putNameNull() {
        mContentValues.putNull(TaxesColumns.NAME);
        return this;
    }

    public TaxesContentValues putRate(Double value) {
        mContentValues.put(TaxesColumns.RATE, value);
        return this;
    }

    public TaxesContentValues putRateNull() {
        mContentValues.putNull(TaxesColumns.RATE);
        return this;
    }

    public TaxesContentValues putType(String value) {
        mContentValues.put(TaxesColumns.TYPE, value);
        return this;
    }

    public TaxesContentValues putTypeNull() {
        mContentValues.putNull(TaxesColumns.TYPE);
        return this;
    }

    public TaxesContentValues putUpdatedatNull() {
        mContentValues.putNull(TaxesColumns.UPDATEDAT);
        return this;
    }
}
