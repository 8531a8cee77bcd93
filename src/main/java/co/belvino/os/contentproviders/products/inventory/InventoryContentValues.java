/*
 * Collects values for the inventory table in the inherited mContentValues through chained put
 * methods, each of which returns this. update then sends the collected values to uri(), filtered
 * by an optional InventorySelection. Date arguments are stored as epoch milliseconds, and the Long
 * overloads store the number unchanged. putSku rejects null, while the other put methods store a
 * null argument as SQL null, just as their Null variants do.
 */
package co.belvino.os.contentproviders.products.inventory;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.products.base.AbstractContentValues;

import java.util.Date;

/**
 * Content values wrapper for the {@code Inventory} table.
 */
public class InventoryContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        // Every update from this object goes to the inventory table's content URI.
        return InventoryColumns.CONTENT_URI;
    }


    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where The selection to use (can be {@code null}).
     */
    public int update(ContentResolver contentResolver, InventorySelection where) {
        // A null where sends neither a selection nor arguments, so the provider gets no row
        // filter. The result is the row count that ContentResolver.update returns.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    public InventoryContentValues putSku(String value) {
        // sku is required. The check throws before anything is written, so the stored values stay
        // unchanged.
        if (value == null) throw new IllegalArgumentException("value for sku must not be null");
        mContentValues.put(InventoryColumns.SKU, value);
        return this;
    }


    public InventoryContentValues putCreatedat(Date value) {
        // getTime gives milliseconds since the epoch, so new Date(0) stores 0. A null Date stores
        // SQL null.
        mContentValues.put(InventoryColumns.CREATEDAT, value == null ? null : value.getTime());
        return this;
    }

    public InventoryContentValues putUpdatedat(Date value) {
        mContentValues.put(InventoryColumns.UPDATEDAT, value == null ? null : value.getTime());
        return this;
    }

    /**
     * Takes milliseconds directly. Because the Date and Long overloads both accept null, a bare
     * putCreatedat(null) does not compile; use putCreatedatNull instead.
     */
    public InventoryContentValues putCreatedat(Long value) {
        mContentValues.put(InventoryColumns.CREATEDAT, value);
        return this;
    }

    public InventoryContentValues putUpdatedat(Long value) {
        mContentValues.put(InventoryColumns.UPDATEDAT, value);
        return this;
    }

    public InventoryContentValues putAvailablecount(Double value) {
        // A null Double is stored as SQL null, the same result as putAvailablecountNull.
        mContentValues.put(InventoryColumns.AVAILABLECOUNT, value);
        return this;
    }

    public InventoryContentValues putAvailablecountNull() {
        mContentValues.putNull(InventoryColumns.AVAILABLECOUNT);
        return this;
    }

    public InventoryContentValues putCreatedatNull() {
        mContentValues.putNull(InventoryColumns.CREATEDAT);
        return this;
    }

    public InventoryContentValues putReorderlevel(Double value) {
        mContentValues.put(InventoryColumns.REORDERLEVEL, value);
        return this;
    }

    public InventoryContentValues putReorderlevelNull() {
        mContentValues.putNull(InventoryColumns.REORDERLEVEL);
        return this;
    }

    public InventoryContentValues putReorderpoint(Double value) {
        mContentValues.put(InventoryColumns.REORDERPOINT, value);
        return this;
    }

    public InventoryContentValues putReorderpointNull() {
        mContentValues.putNull(InventoryColumns.REORDERPOINT);
        return this;
    }

    public InventoryContentValues putStockcount(Double value) {
        mContentValues.put(InventoryColumns.STOCKCOUNT, value);
        return this;
    }

    public InventoryContentValues putStockcountNull() {
        mContentValues.putNull(InventoryColumns.STOCKCOUNT);
        return this;
    }

    public InventoryContentValues putStoreid(String value) {
        // Unlike putSku, this accepts null and stores it as SQL null.
        mContentValues.put(InventoryColumns.STOREID, value);
        return this;
    }

    public InventoryContentValues putStoreidNull() {
        mContentValues.putNull(InventoryColumns.STOREID);
        return this;
    }

    public InventoryContentValues putUpdatedatNull() {
        // Writes an explicit null, so an update clears updatedat instead of leaving it untouched.
        mContentValues.putNull(InventoryColumns.UPDATEDAT);
        return this;
    }
}
