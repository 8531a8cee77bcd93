package co.belvino.os.contentproviders.orders.orderitemvariants;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.products.base.AbstractSelection;

/**
 * Builds a where clause for the variants table. Each filter call returns this so calls can be
 * chained.
 */
@SuppressWarnings("unused")
public class OrderItemVariantsSelection extends AbstractSelection<OrderItemVariantsSelection> {
    @Override
    public Uri uri() {
        return OrderItemVariantsColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     * 
     * @param contentResolver The content resolver to query.
     * @param projection A list of which columns to return. Passing null will
     *            return all columns, which is inefficient.
     * @param sortOrder How to order the rows, formatted as an SQL ORDER BY
     *            clause (excluding the ORDER BY itself). Passing null will use
     *            the default sort order, which may be unordered.
     * @return A {@code OrderItemVariantsCursor} object, which is positioned before the first entry, or null.
     */
    public OrderItemVariantsCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null) { return null; }
        return new OrderItemVariantsCursor(cursor);
    }

    /**
     * Query the given content resolver using this selection.
     * Equivalent to using {@code query(contentResolver, projection, null)}.
     */
    public OrderItemVariantsCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    /**
     * Query the given content resolver using this selection.
     * Equivalent to using {@code query(contentResolver, null, null)}.
     */
    public OrderItemVariantsCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null, null);
    }

    /**
     * Primitive longs are boxed into an Object array first, because addEquals takes objects.
     */
    public OrderItemVariantsSelection id(long... value) {
        addEquals("_id", toObjectArray(value));
        return this;
    }

    public OrderItemVariantsSelection orderid(String... value) {
        addEquals("orderid", value);
        return this;
    }

    public OrderItemVariantsSelection orderidNot(String... value) {
        addNotEquals("orderid", value);
        return this;
    }

    public OrderItemVariantsSelection orderidLike(String... value) {
        addLike("orderid", value);
        return this;
    }

    public OrderItemVariantsSelection orderitemid(String... value) {
        addEquals("orderitemid", value);
        return this;
    }

    public OrderItemVariantsSelection orderitemidNot(String... value) {
        addNotEquals("orderitemid", value);
        return this;
    }

    public OrderItemVariantsSelection orderitemidLike(String... value) {
        addLike("orderitemid", value);
        return this;
    }

    /**
     * Takes boxed values so a caller can pass null. The range filters below take a primitive long,
     * so null cannot reach them.
     */
    public OrderItemVariantsSelection priceamount(Long... value) {
        addEquals("priceamount", value);
        return this;
    }

    public OrderItemVariantsSelection priceamountNot(Long... value) {
        addNotEquals("priceamount", value);
        return this;
    }

    /**
     * Compares against the stored amount as a plain number. No currency check is applied, so rows
     * in different currencies mix.
     */
    public OrderItemVariantsSelection priceamountGt(long value) {
        addGreaterThan("priceamount", value);
        return this;
    }

    public OrderItemVariantsSelection priceamountGtEq(long value) {
        addGreaterThanOrEquals("priceamount", value);
        return this;
    }

    public OrderItemVariantsSelection priceamountLt(long value) {
        addLessThan("priceamount", value);
        return this;
    }

    public OrderItemVariantsSelection priceamountLtEq(long value) {
        addLessThanOrEquals("priceamount", value);
        return this;
    }

    public OrderItemVariantsSelection pricecurrency(String... value) {
        addEquals("pricecurrency", value);
        return this;
    }

    public OrderItemVariantsSelection pricecurrencyNot(String... value) {
        addNotEquals("pricecurrency", value);
        return this;
    }

    /**
     * The value is used as a SQL LIKE pattern. The caller supplies any % or _ wildcards.
     */
    public OrderItemVariantsSelection pricecurrencyLike(String... value) {
        addLike("pricecurrency", value);
        return this;
    }

    public OrderItemVariantsSelection sku(String... value) {
        addEquals("sku", value);
        return this;
    }

    public OrderItemVariantsSelection skuNot(String... value) {
        addNotEquals("sku", value);
        return this;
    }

    public OrderItemVariantsSelection skuLike(String... value) {
        addLike("sku", value);
        return this;
    }
}
