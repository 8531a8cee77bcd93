package co.belvino.os.contentproviders.products.taxes;

import android.database.Cursor;

import co.belvino.os.contentproviders.products.base.AbstractCursor;

import java.util.Date;

/**
 * Cursor wrapper for the {@code taxes} table.
 */
public class TaxesCursor extends AbstractCursor {
    public TaxesCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Get the {@code amount} value.
     * Can be {@code null}.
     */
    public Integer getAmount() {
        // Returns null for a NULL column instead of 0, which tells an unset amount apart from a
        // zero one.
        return getIntegerOrNull(TaxesColumns.AMOUNT);
    }

    /**
     * Get the {@code businessid} value.
     * Can be {@code null}.
     */
    public String getBusinessid() {
        // Each getter looks its column up by bare name, so the wrapped cursor must expose that
        // name. Otherwise the lookup throws, as the OrThrow method name says.
        return getString(getCachedColumnIndexOrThrow(TaxesColumns.BUSINESSID));
    }

    /**
     * Get the {@code createdat} value.
     * Can be {@code null}.
     */
    public Date getCreatedat() {
        // Reads back the millisecond value written by TaxesContentValues.putCreatedat.
        return getDate(TaxesColumns.CREATEDAT);
    }

    /**
     * Get the {@code description} value.
     * Can be {@code null}.
     */
    public String getDescription() {
        return getString(getCachedColumnIndexOrThrow(TaxesColumns.DESCRIPTION));
    }

    /**
     * Get the {@code name} value.
     * Can be {@code null}.
     */
    public String getName() {
        return getString(getCachedColumnIndexOrThrow(TaxesColumns.NAME));
    }

    /**
     * Get the {@code rate} value.
     * Can be {@code null}.
     */
    public Double getRate() {
        return getDoubleOrNull(TaxesColumns.RATE);
    }

    /**
     * Get the {@code taxid} value.
     * Can be {@code null}.
     */
    public String getTaxid() {
        // Rows written through TaxesContentValues never hold null here, because putTaxid rejects
        // it. Null is still possible for rows written by other means.
        return getString(getCachedColumnIndexOrThrow(TaxesColumns.TAXID));
    }

    /**
     * Get the {@code type} value.
     * Can be {@code null}.
     */
    public String getType() {
        return getString(getCachedColumnIndexOrThrow(TaxesColumns.TYPE));
    }

    /**
     * Get the {@code updatedat} value.
     * Can be {@code null}.
     */
    public Date getUpdatedat() {
        return getDate(TaxesColumns.UPDATEDAT);
    }

    /**
     * Get the {@code linkedid} value.
     * Can be {@code null}.
     */
    public String getLinkedid() {
        return getString(getCachedColumnIndexOrThrow(TaxesColumns.LINKEDID));
    }
}
