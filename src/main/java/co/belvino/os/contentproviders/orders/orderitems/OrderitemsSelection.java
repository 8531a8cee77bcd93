/*
 * Builds filters over the orderitems table through chained calls, then runs them with query. Each
 * filter call hands a column name and its values to an inherited add helper and returns the same
 * object. query sends uri(), sel() and args() to a ContentResolver and wraps the returned Cursor
 * in an OrderitemsCursor, so every filter must be chained before query runs. The methods on each
 * column follow its type. orderid, clientnotes, details, name, productid, sku, status and
 * unitofmeasure get equality, inequality and Like. orderitemid, quantity, tax and unitprice get
 * equality, inequality and four bounds. The four timestamp columns take Date or Long for equality
 * and Date for inequality and for the After and Before bounds. The same object can also be the
 * where argument of OrderitemsContentValues.update.
 */
package co.belvino.os.contentproviders.orders.orderitems;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractSelection;

import java.util.Date;

/**
 * Selection for the {@code orderitems} table.
 */
public class OrderitemsSelection extends AbstractSelection<OrderitemsSelection> {
    @Override
    public Uri uri() {
        return OrderitemsColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder       How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code OrderitemsCursor} object, which is positioned before the first entry, or null.
     */
    public OrderitemsCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // sel() and args() are read from this one object in a single call, so the clause's
        // placeholders stay aligned with their argument values.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // ContentResolver.query may return null, for example when the provider returns null. That
        // null is passed back as is rather than wrapped, so callers must check for it before
        // reading.
        if (cursor == null) return null;
        // The provider's Cursor goes into the wrapper without being closed here, so releasing the
        // returned OrderitemsCursor is up to the caller.
        return new OrderitemsCursor(cursor);
    }

    /**
     * Equivalent of calling {@code query(contentResolver, projection, null)}.
     */
    public OrderitemsCursor query(ContentResolver contentResolver, String[] projection) {
        // A null sortOrder leaves the order to the provider; OrderitemsColumns.DEFAULT_ORDER is
        // not applied in this class.
        return query(contentResolver, projection, null);
    }

    /**
     * Equivalent of calling {@code query(contentResolver, null, null)}.
     */
    public OrderitemsCursor query(ContentResolver contentResolver) {
        // A null projection asks for every column, and OrderitemsColumns.hasColumns treats null as
        // a match.
        return query(contentResolver, null, null);
    }

    public OrderitemsSelection id(long... value) {
        // The literal "_id" equals OrderitemsColumns._ID, and the two must stay equal. A long...
        // argument arrives as a primitive array, which is not an Object[], so toObjectArray
        // converts it before addEquals. For example, id(3, 7) passes long[]{3, 7} through that
        // conversion.
        addEquals("_id", toObjectArray(value));
        return this;
    }

    public OrderitemsSelection createdat(Date... value) {
        addEquals(OrderitemsColumns.CREATEDAT, value);
        return this;
    }

    /**
     * This Long form filters the same column as the Date form above but takes raw epoch
     * milliseconds, such as those stored by OrderitemsContentValues.putCreatedat(Long). How a Date
     * argument is turned into a stored value is left to the inherited helper.
     */
    public OrderitemsSelection createdat(Long... value) {
        addEquals(OrderitemsColumns.CREATEDAT, value);
        return this;
    }

    /**
     * Inequality on a timestamp takes Date values only, one or several per call.
     */
    public OrderitemsSelection createdatNot(Date... value) {
        addNotEquals(OrderitemsColumns.CREATEDAT, value);
        return this;
    }

    public OrderitemsSelection createdatAfter(Date value) {
        // Each bound takes exactly one Date. After calls addGreaterThan and AfterEq calls
        // addGreaterThanOrEquals; Before and BeforeEq do the same with the less-than helpers.
        addGreaterThan(OrderitemsColumns.CREATEDAT, value);
        return this;
    }

    public OrderitemsSelection createdatAfterEq(Date value) {
        addGreaterThanOrEquals(OrderitemsColumns.CREATEDAT, value);
        return this;
    }

    public OrderitemsSelection createdatBefore(Date value) {
        addLessThan(OrderitemsColumns.CREATEDAT, value);
        return this;
    }

    public OrderitemsSelection createdatBeforeEq(Date value) {
        addLessThanOrEquals(OrderitemsColumns.CREATEDAT, value);
        return this;
    }

    public OrderitemsSelection orderid(String... value) {
        addEquals(OrderitemsColumns.ORDERID, value);
        return this;
    }

    public OrderitemsSelection orderidNot(String... value) {
        addNotEquals(OrderitemsColumns.ORDERID, value);
        return this;
    }

    public OrderitemsSelection orderidLike(String... value) {
        // The values go to addLike exactly as given, so the caller supplies the whole pattern,
        // including any wildcards.
        addLike(OrderitemsColumns.ORDERID, value);
        return this;
    }

    public OrderitemsSelection serviceendat(Date... value) {
        // serviceendat, servicestartat and updatedat repeat the createdat set: Date or Long
        // equality, Date inequality and four Date bounds.
        addEquals(OrderitemsColumns.SERVICEENDAT, value);
        return this;
    }

    public OrderitemsSelection serviceendat(Long... value) {
        addEquals(OrderitemsColumns.SERVICEENDAT, value);
        return this;
    }

    public OrderitemsSelection serviceendatNot(Date... value) {
        addNotEquals(OrderitemsColumns.SERVICEENDAT, value);
        return this;
    }

    public OrderitemsSelection serviceendatAfter(Date value) {
        addGreaterThan(OrderitemsColumns.SERVICEENDAT, value);
        return this;
    }

    public OrderitemsSelection serviceendatAfterEq(Date value) {
        addGreaterThanOrEquals(OrderitemsColumns.SERVICEENDAT, value);
        return this;
    }

    public OrderitemsSelection serviceendatBefore(Date value) {
        addLessThan(OrderitemsColumns.SERVICEENDAT, value);
        return this;
    }

    public OrderitemsSelection serviceendatBeforeEq(Date value) {
        addLessThanOrEquals(OrderitemsColumns.SERVICEENDAT, value);
        return this;
    }

    public OrderitemsSelection servicestartat(Date... value) {
        addEquals(OrderitemsColumns.SERVICESTARTAT, value);
        return this;
    }

    public OrderitemsSelection servicestartat(Long... value) {
        addEquals(OrderitemsColumns.SERVICESTARTAT, value);
        return this;
    }

    public OrderitemsSelection servicestartatNot(Date... value) {
        addNotEquals(OrderitemsColumns.SERVICESTARTAT, value);
        return this;
    }

    public OrderitemsSelection servicestartatAfter(Date value) {
        addGreaterThan(OrderitemsColumns.SERVICESTARTAT, value);
        return this;
    }

    public OrderitemsSelection servicestartatAfterEq(Date value) {
        addGreaterThanOrEquals(OrderitemsColumns.SERVICESTARTAT, value);
        return this;
    }

    public OrderitemsSelection servicestartatBefore(Date value) {
        addLessThan(OrderitemsColumns.SERVICESTARTAT, value);
        return this;
    }

    public OrderitemsSelection servicestartatBeforeEq(Date value) {
        addLessThanOrEquals(OrderitemsColumns.SERVICESTARTAT, value);
        return this;
    }

    public OrderitemsSelection updatedat(Date... value) {
        addEquals(OrderitemsColumns.UPDATEDAT, value);
        return this;
    }

    public OrderitemsSelection updatedat(Long... value) {
        addEquals(OrderitemsColumns.UPDATEDAT, value);
        return this;
    }

    public OrderitemsSelection updatedatNot(Date... value) {
        addNotEquals(OrderitemsColumns.UPDATEDAT, value);
        return this;
    }

    public OrderitemsSelection updatedatAfter(Date value) {
        addGreaterThan(OrderitemsColumns.UPDATEDAT, value);
        return this;
    }

    public OrderitemsSelection updatedatAfterEq(Date value) {
        addGreaterThanOrEquals(OrderitemsColumns.UPDATEDAT, value);
        return this;
    }

    public OrderitemsSelection updatedatBefore(Date value) {
        addLessThan(OrderitemsColumns.UPDATEDAT, value);
        return this;
    }

    public OrderitemsSelection updatedatBeforeEq(Date value) {
        addLessThanOrEquals(OrderitemsColumns.UPDATEDAT, value);
        return this;
    }

    public OrderitemsSelection clientnotes(String... value) {
        // Equality and inequality on String columns take any number of values in one call.
        addEquals(OrderitemsColumns.CLIENTNOTES, value);
        return this;
    }

    public OrderitemsSelection clientnotesNot(String... value) {
        addNotEquals(OrderitemsColumns.CLIENTNOTES, value);
        return this;
    }

    public OrderitemsSelection clientnotesLike(String... value) {
        addLike(OrderitemsColumns.CLIENTNOTES, value);
        return this;
    }

    public OrderitemsSelection details(String... value) {
        addEquals(OrderitemsColumns.DETAILS, value);
        return this;
    }

    public OrderitemsSelection detailsNot(String... value) {
        addNotEquals(OrderitemsColumns.DETAILS, value);
        return this;
    }

    public OrderitemsSelection detailsLike(String... value) {
        addLike(OrderitemsColumns.DETAILS, value);
        return this;
    }

    public OrderitemsSelection name(String... value) {
        addEquals(OrderitemsColumns.NAME, value);
        return this;
    }

    public OrderitemsSelection nameNot(String... value) {
        addNotEquals(OrderitemsColumns.NAME, value);
        return this;
    }

    public OrderitemsSelection nameLike(String... value) {
        addLike(OrderitemsColumns.NAME, value);
        return this;
    }

    public OrderitemsSelection orderitemid(int... value) {
        // As with id, the primitive int array needs toObjectArray. The Float, Long and String
        // varargs used elsewhere are already object arrays and go to the helpers directly.
        addEquals(OrderitemsColumns.ORDERITEMID, toObjectArray(value));
        return this;
    }

    public OrderitemsSelection orderitemidNot(int... value) {
        addNotEquals(OrderitemsColumns.ORDERITEMID, toObjectArray(value));
        return this;
    }

    public OrderitemsSelection orderitemidGt(int value) {
        // A bound takes one primitive value per call, while the equality filters accept several.
        addGreaterThan(OrderitemsColumns.ORDERITEMID, value);
        return this;
    }

    public OrderitemsSelection orderitemidGtEq(int value) {
        addGreaterThanOrEquals(OrderitemsColumns.ORDERITEMID, value);
        return this;
    }

    public OrderitemsSelection orderitemidLt(int value) {
        addLessThan(OrderitemsColumns.ORDERITEMID, value);
        return this;
    }

    public OrderitemsSelection orderitemidLtEq(int value) {
        addLessThanOrEquals(OrderitemsColumns.ORDERITEMID, value);
        return this;
    }

    public OrderitemsSelection productid(String... value) {
        addEquals(OrderitemsColumns.PRODUCTID, value);
        return this;
    }

    public OrderitemsSelection productidNot(String... value) {
        addNotEquals(OrderitemsColumns.PRODUCTID, value);
        return this;
    }

    public OrderitemsSelection productidLike(String... value) {
        addLike(OrderitemsColumns.PRODUCTID, value);
        return this;
    }

    public OrderitemsSelection quantity(Float... value) {
        addEquals(OrderitemsColumns.QUANTITY, value);
        return this;
    }

    public OrderitemsSelection quantityNot(Float... value) {
        addNotEquals(OrderitemsColumns.QUANTITY, value);
        return this;
    }

    public OrderitemsSelection quantityGt(float value) {
        // The parameter is a primitive float, so an int argument widens: quantityGt(2) passes
        // 2.0f.
        addGreaterThan(OrderitemsColumns.QUANTITY, value);
        return this;
    }

    public OrderitemsSelection quantityGtEq(float value) {
        addGreaterThanOrEquals(OrderitemsColumns.QUANTITY, value);
        return this;
    }

    public OrderitemsSelection quantityLt(float value) {
        addLessThan(OrderitemsColumns.QUANTITY, value);
        return this;
    }

    public OrderitemsSelection quantityLtEq(float value) {
        addLessThanOrEquals(OrderitemsColumns.QUANTITY, value);
        return this;
    }

    public OrderitemsSelection sku(String... value) {
        addEquals(OrderitemsColumns.SKU, value);
        return this;
    }

    public OrderitemsSelection skuNot(String... value) {
        addNotEquals(OrderitemsColumns.SKU, value);
        return this;
    }

    public OrderitemsSelection skuLike(String... value) {
        addLike(OrderitemsColumns.SKU, value);
        return this;
    }

    public OrderitemsSelection status(String... value) {
        addEquals(OrderitemsColumns.STATUS, value);
        return this;
    }

    public OrderitemsSelection statusNot(String... value) {
        addNotEquals(OrderitemsColumns.STATUS, value);
        return this;
    }

    public OrderitemsSelection statusLike(String... value) {
        addLike(OrderitemsColumns.STATUS, value);
        return this;
    }

    public OrderitemsSelection tax_exempted(Boolean value) {
        // Takes a single Boolean rather than varargs and sends it through toObjectArray before
        // addEquals, the same way id and orderitemid send their primitive arrays. There is no
        // inequality or bound filter for this column.
        addEquals(OrderitemsColumns.TAX_EXEMPTED, toObjectArray(value));
        return this;
    }

    public OrderitemsSelection tax(Long... value) {
        // tax and unitprice share one shape: Long varargs for equality and inequality, and a
        // primitive long for each bound.
        addEquals(OrderitemsColumns.TAX, value);
        return this;
    }

    public OrderitemsSelection taxNot(Long... value) {
        addNotEquals(OrderitemsColumns.TAX, value);
        return this;
    }

    public OrderitemsSelection taxGt(long value) {
        addGreaterThan(OrderitemsColumns.TAX, value);
        return this;
    }

    public OrderitemsSelection taxGtEq(long value) {
        addGreaterThanOrEquals(OrderitemsColumns.TAX, value);
        return this;
    }

    public OrderitemsSelection taxLt(long value) {
        addLessThan(OrderitemsColumns.TAX, value);
        return this;
    }

    public OrderitemsSelection taxLtEq(long value) {
        addLessThanOrEquals(OrderitemsColumns.TAX, value);
        return this;
    }

    public OrderitemsSelection unitofmeasure(String... value) {
        addEquals(OrderitemsColumns.UNITOFMEASURE, value);
        return this;
    }

    public OrderitemsSelection unitofmeasureNot(String... value) {
        addNotEquals(OrderitemsColumns.UNITOFMEASURE, value);
        return this;
    }

    public OrderitemsSelection unitofmeasureLike(String... value) {
        addLike(OrderitemsColumns.UNITOFMEASURE, value);
        return this;
    }

    public OrderitemsSelection unitprice(Long... value) {
        addEquals(OrderitemsColumns.UNITPRICE, value);
        return this;
    }

    public OrderitemsSelection unitpriceNot(Long... value) {
        addNotEquals(OrderitemsColumns.UNITPRICE, value);
        return this;
    }

    public OrderitemsSelection unitpriceGt(long value) {
        addGreaterThan(OrderitemsColumns.UNITPRICE, value);
        return this;
    }

    public OrderitemsSelection unitpriceGtEq(long value) {
        addGreaterThanOrEquals(OrderitemsColumns.UNITPRICE, value);
        return this;
    }

    public OrderitemsSelection unitpriceLt(long value) {
        addLessThan(OrderitemsColumns.UNITPRICE, value);
        return this;
    }

    public OrderitemsSelection unitpriceLtEq(long value) {
        // Like every filter in this class, it returns this, so it can appear anywhere in a chain
        // before query or before use as an update filter.
        addLessThanOrEquals(OrderitemsColumns.UNITPRICE, value);
        return this;
    }
}
