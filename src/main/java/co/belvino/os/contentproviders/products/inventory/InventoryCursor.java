package co.belvino.os.contentproviders.products.inventory;

import android.database.Cursor;

import co.belvino.os.contentproviders.products.base.AbstractCursor;

import java.util.Date;

/**
 * Cursor wrapper for the {@code Inventory} table.
 */
public class InventoryCursor extends AbstractCursor {
    /**
     * Column indices are looked up by name through the base class. A getter whose column is absent
     * from the query projection will therefore fail when called.
     */
    public InventoryCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * This reads the value with getString and does no null mapping of its own.
     */
    public String getSku() {
        return getString(getCachedColumnIndexOrThrow(InventoryColumns.SKU));
    }

    /**
     * Get the {@code createdat} value.
     * Can be {@code null}.
     */
    public Date getCreatedat() {
        // The Date is rebuilt from the stored epoch milliseconds that InventoryContentValues
        // writes.
        return getDate(InventoryColumns.CREATEDAT);
    }

    /**
     * Get the {@code updatedat} value.
     * Can be {@code null}.
     */
    public Date getUpdatedat() {
        return getDate(InventoryColumns.UPDATEDAT);
    }

    /**
     * Get the {@code availablecount} value.
     * Can be {@code null}.
     */
    public Double getAvailablecount() {
        // The nullable read keeps a stored NULL apart from a real 0.0 count.
        return getDoubleOrNull(InventoryColumns.AVAILABLECOUNT);
    }

    /**
     * Get the {@code reorderlevel} value.
     * Can be {@code null}.
     */
    public Double getReorderlevel() {
        return getDoubleOrNull(InventoryColumns.REORDERLEVEL);
    }

    /**
     * Get the {@code reorderpoint} value.
     * Can be {@code null}.
     */
    public Double getReorderpoint() {
        return getDoubleOrNull(InventoryColumns.REORDERPOINT);
    }

    /**
     * Get the {@code stockcount} value.
     * Can be {@code null}.
     */
    public Double getStockcount() {
        return getDoubleOrNull(InventoryColumns.STOCKCOUNT);
    }

    /**
     * Get the {@code storeid} value.
     * Can be {@code null}.
     */
    public String getStoreid() {
        return getString(getCachedColumnIndexOrThrow(InventoryColumns.STOREID));
    }
}
