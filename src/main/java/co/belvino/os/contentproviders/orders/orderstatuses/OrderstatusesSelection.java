package co.belvino.os.contentproviders.orders.orderstatuses;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractSelection;

/**
 * Selection for the {@code orderstatuses} table.
 */
public class OrderstatusesSelection extends AbstractSelection<OrderstatusesSelection> {
    /**
     * Must stay equal to OrderstatusesColumns.CONTENT_URI so that selections and content values
     * address the same table.
     */
    @Override
    public Uri uri() {
        return OrderstatusesColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection A list of individual columns to retrieve, can be null for "everything".
     * @param sortOrder How to order the rows, generally SQL based.
     * @return A {@code OrderstatusesCursor} object, which is positioned before the first entry, or
     *         null.
     */
    public OrderstatusesCursor query(ContentResolver contentResolver, String[] projection,
                                     String sortOrder) {
        // The conditions added by the filter methods below go in as the selection string and its
        // bound arguments. sortOrder may be null.
        Cursor cursor =
                contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // A null cursor from the resolver is returned as is rather than wrapped, so callers must
        // check for null. A non-null result belongs to the caller, who must close it.
        if (cursor == null) {
            return null;
        }
        return new OrderstatusesCursor(cursor);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection A list of individual columns to retrieve, can be null for "everything".
     * @return A {@code OrderstatusesCursor} object, which is positioned before the first entry, or
     *         null.
     */
    public OrderstatusesCursor query(ContentResolver contentResolver, String[] projection) {
        // No sort order is passed.
        return query(contentResolver, projection, null);
    }


    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @return A {@code OrderstatusesCursor} object, which is positioned before the first entry, or
     *         null.
     */
    public OrderstatusesCursor query(ContentResolver contentResolver) {
        // A null projection asks for every column, and no sort order is given.
        return query(contentResolver, null, null);
    }


    /**
     * The primitive longs are boxed through toObjectArray because the base class takes an object
     * array. For example, id(3, 7) passes {3L, 7L}.
     */
    public OrderstatusesSelection id(long... value) {
        addEquals(OrderstatusesColumns._ID, toObjectArray(value));
        return this;
    }


    /**
     * Every filter returns this so conditions can be chained, for example
     * orderid("a").status("open").
     */
    public OrderstatusesSelection orderid(String... value) {
        addEquals(OrderstatusesColumns.ORDERID, value);
        return this;
    }

    public OrderstatusesSelection orderidNot(String... value) {
        addNotEquals(OrderstatusesColumns.ORDERID, value);
        return this;
    }

    public OrderstatusesSelection orderidLike(String... value) {
        addLike(OrderstatusesColumns.ORDERID, value);
        return this;
    }

    public OrderstatusesSelection transactionstatussummary(String... value) {
        addEquals(OrderstatusesColumns.TRANSACTIONSTATUSSUMMARY, value);
        return this;
    }

    public OrderstatusesSelection transactionstatussummaryNot(String... value) {
        addNotEquals(OrderstatusesColumns.TRANSACTIONSTATUSSUMMARY, value);
        return this;
    }

    public OrderstatusesSelection transactionstatussummaryLike(String... value) {
        addLike(OrderstatusesColumns.TRANSACTIONSTATUSSUMMARY, value);
        return this;
    }

    public OrderstatusesSelection fulfillmentstatus(String... value) {
        addEquals(OrderstatusesColumns.FULFILLMENTSTATUS, value);
        return this;
    }

    public OrderstatusesSelection fulfillmentstatusNot(String... value) {
        addNotEquals(OrderstatusesColumns.FULFILLMENTSTATUS, value);
        return this;
    }

    public OrderstatusesSelection fulfillmentstatusLike(String... value) {
        addLike(OrderstatusesColumns.FULFILLMENTSTATUS, value);
        return this;
    }

    public OrderstatusesSelection status(String... value) {
        addEquals(OrderstatusesColumns.STATUS, value);
        return this;
    }

    public OrderstatusesSelection statusNot(String... value) {
        addNotEquals(OrderstatusesColumns.STATUS, value);
        return this;
    }

    public OrderstatusesSelection statusLike(String... value) {
        addLike(OrderstatusesColumns.STATUS, value);
        return this;
    }
}
