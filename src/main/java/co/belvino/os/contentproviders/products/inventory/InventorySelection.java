package co.belvino.os.contentproviders.products.inventory;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.products.base.AbstractSelection;

import java.util.Date;

/**
 * Selection for the {@code Inventory} table.
 */
public class InventorySelection extends AbstractSelection<InventorySelection> {
    /**
     * This targets the same URI as InventoryContentValues, so a selection built here can be passed
     * to its update method.
     */
    @Override
    public Uri uri() {
        return InventoryColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is discouraged to prevent reading data from storage that isn't going to be used.
     * @param sortOrder       How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code InventoryCursor} object, which is positioned before the first entry, or null.
     */
    public InventoryCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // sel() and args() are built from every condition added so far. A null cursor from the
        // resolver is passed back as null and is not wrapped.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null) {
            return null;
        }
        return new InventoryCursor(cursor);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is discouraged to prevent reading data from storage that isn't going to be used.
     * @return A {@code InventoryCursor} object, which is positioned before the first entry, or null.
     */
    public InventoryCursor query(ContentResolver contentResolver, String[] projection) {
        // A null sort order leaves ordering to the provider. DEFAULT_ORDER is not applied here.
        return query(contentResolver, projection, null);
    }


    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @return A {@code InventoryCursor} object, which is positioned before the first entry, or null.
     */
    public InventoryCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null, null);
    }


    /**
     * Every filter method adds a condition to this same instance and returns it for chaining, so
     * conditions from earlier calls stay in place. Primitive ids are boxed with toObjectArray
     * before being passed on. "_id" is the same name as InventoryColumns._ID.
     */
    public InventorySelection id(long... value) {
        addEquals("_id", toObjectArray(value));
        return this;
    }


    /**
     * The stored value is milliseconds. This overload hands the Date objects to the base class,
     * while the Long overload compares raw milliseconds.
     */
    public InventorySelection createdat(Date... value) {
        addEquals(InventoryColumns.CREATEDAT, value);
        return this;
    }

    public InventorySelection createdatNot(Date... value) {
        addNotEquals(InventoryColumns.CREATEDAT, value);
        return this;
    }

    /**
     * The Long values are compared directly against the stored epoch milliseconds.
     */
    public InventorySelection createdat(Long... value) {
        addEquals(InventoryColumns.CREATEDAT, value);
        return this;
    }

    /**
     * After and Before are strict comparisons. The Eq variants include the boundary, so
     * createdatAfterEq(d) matches a row created exactly at d.
     */
    public InventorySelection createdatAfter(Date value) {
        addGreaterThan(InventoryColumns.CREATEDAT, value);
        return this;
    }

    public InventorySelection createdatAfterEq(Date value) {
        addGreaterThanOrEquals(InventoryColumns.CREATEDAT, value);
        return this;
    }

    public InventorySelection createdatBefore(Date value) {
        addLessThan(InventoryColumns.CREATEDAT, value);
        return this;
    }

    public InventorySelection createdatBeforeEq(Date value) {
        addLessThanOrEquals(InventoryColumns.CREATEDAT, value);
        return this;
    }

    public InventorySelection updatedat(Date... value) {
        addEquals(InventoryColumns.UPDATEDAT, value);
        return this;
    }

    public InventorySelection updatedatNot(Date... value) {
        addNotEquals(InventoryColumns.UPDATEDAT, value);
        return this;
    }

    public InventorySelection updatedat(Long... value) {
        addEquals(InventoryColumns.UPDATEDAT, value);
        return this;
    }

    /**
     * These follow the same strict and inclusive rules as the createdat bounds.
     */
    public InventorySelection updatedatAfter(Date value) {
        addGreaterThan(InventoryColumns.UPDATEDAT, value);
        return this;
    }

    public InventorySelection updatedatAfterEq(Date value) {
        addGreaterThanOrEquals(InventoryColumns.UPDATEDAT, value);
        return this;
    }

    public InventorySelection updatedatBefore(Date value) {
        addLessThan(InventoryColumns.UPDATEDAT, value);
        return this;
    }

    public InventorySelection updatedatBeforeEq(Date value) {
        addLessThanOrEquals(InventoryColumns.UPDATEDAT, value);
        return this;
    }

    public InventorySelection availablecount(Double... value) {
        addEquals(InventoryColumns.AVAILABLECOUNT, value);
        return this;
    }

    public InventorySelection availablecountNot(Double... value) {
        addNotEquals(InventoryColumns.AVAILABLECOUNT, value);
        return this;
    }

    /**
     * The range filters take a primitive double, so they cannot express NULL. Rows whose count is
     * NULL are not matched by a numeric comparison in SQL.
     */
    public InventorySelection availablecountGt(double value) {
        addGreaterThan(InventoryColumns.AVAILABLECOUNT, value);
        return this;
    }

    public InventorySelection availablecountGtEq(double value) {
        addGreaterThanOrEquals(InventoryColumns.AVAILABLECOUNT, value);
        return this;
    }

    public InventorySelection availablecountLt(double value) {
        addLessThan(InventoryColumns.AVAILABLECOUNT, value);
        return this;
    }

    public InventorySelection availablecountLtEq(double value) {
        addLessThanOrEquals(InventoryColumns.AVAILABLECOUNT, value);
        return this;
    }

    public InventorySelection reorderlevel(Double... value) {
        addEquals(InventoryColumns.REORDERLEVEL, value);
        return this;
    }

    public InventorySelection reorderlevelNot(Double... value) {
        addNotEquals(InventoryColumns.REORDERLEVEL, value);
        return this;
    }

    /**
     * These follow the same range rules as the availablecount filters.
     */
    public InventorySelection reorderlevelGt(double value) {
        addGreaterThan(InventoryColumns.REORDERLEVEL, value);
        return this;
    }

    public InventorySelection reorderlevelGtEq(double value) {
        addGreaterThanOrEquals(InventoryColumns.REORDERLEVEL, value);
        return this;
    }

    public InventorySelection reorderlevelLt(double value) {
        addLessThan(InventoryColumns.REORDERLEVEL, value);
        return this;
    }

    public InventorySelection reorderlevelLtEq(double value) {
        addLessThanOrEquals(InventoryColumns.REORDERLEVEL, value);
        return this;
    }

    public InventorySelection reorderpoint(Double... value) {
        addEquals(InventoryColumns.REORDERPOINT, value);
        return this;
    }

    public InventorySelection reorderpointNot(Double... value) {
        addNotEquals(InventoryColumns.REORDERPOINT, value);
        return this;
    }

    /**
     * These follow the same range rules as the availablecount filters.
     */
    public InventorySelection reorderpointGt(double value) {
        addGreaterThan(InventoryColumns.REORDERPOINT, value);
        return this;
    }

    public InventorySelection reorderpointGtEq(double value) {
        addGreaterThanOrEquals(InventoryColumns.REORDERPOINT, value);
        return this;
    }

    public InventorySelection reorderpointLt(double value) {
        addLessThan(InventoryColumns.REORDERPOINT, value);
        return this;
    }

    public InventorySelection reorderpointLtEq(double value) {
        addLessThanOrEquals(InventoryColumns.REORDERPOINT, value);
        return this;
    }

    public InventorySelection stockcount(Double... value) {
        addEquals(InventoryColumns.STOCKCOUNT, value);
        return this;
    }

    public InventorySelection stockcountNot(Double... value) {
        addNotEquals(InventoryColumns.STOCKCOUNT, value);
        return this;
    }

    /**
     * These follow the same range rules as the availablecount filters.
     */
    public InventorySelection stockcountGt(double value) {
        addGreaterThan(InventoryColumns.STOCKCOUNT, value);
        return this;
    }

    public InventorySelection stockcountGtEq(double value) {
        addGreaterThanOrEquals(InventoryColumns.STOCKCOUNT, value);
        return this;
    }

    public InventorySelection stockcountLt(double value) {
        addLessThan(InventoryColumns.STOCKCOUNT, value);
        return this;
    }

    public InventorySelection stockcountLtEq(double value) {
        addLessThanOrEquals(InventoryColumns.STOCKCOUNT, value);
        return this;
    }

    public InventorySelection storeid(String... value) {
        addEquals(InventoryColumns.STOREID, value);
        return this;
    }

    public InventorySelection storeidNot(String... value) {
        addNotEquals(InventoryColumns.STOREID, value);
        return this;
    }

    /**
     * Gt and Lt are strict. GtEq and LtEq include the given value. storeid is text, so these
     * compare as text ("10" before "9").
     */
    public InventorySelection storeidGt(String value) {
        addGreaterThan(InventoryColumns.STOREID, value);
        return this;
    }

    public InventorySelection storeidGtEq(String value) {
        addGreaterThanOrEquals(InventoryColumns.STOREID, value);
        return this;
    }

    public InventorySelection storeidLt(String value) {
        addLessThan(InventoryColumns.STOREID, value);
        return this;
    }

    public InventorySelection storeidLtEq(String value) {
        addLessThanOrEquals(InventoryColumns.STOREID, value);
        return this;
    }

    /**
     * The values are compared for equality exactly as given.
     */
    public InventorySelection sku(String... value) {
        addEquals(InventoryColumns.SKU, value);
        return this;
    }

    public InventorySelection skuNot(String... value) {
        addNotEquals(InventoryColumns.SKU, value);
        return this;
    }

    /**
     * The values are passed to the base class's LIKE condition on sku.
     */
    public InventorySelection skuLike(String... value) {
        addLike(InventoryColumns.SKU, value);
        return this;
    }

}
