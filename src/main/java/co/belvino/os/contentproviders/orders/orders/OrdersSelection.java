/*
 * Builds a filter over the orders table by chaining condition methods, then runs it through query
 * to get an OrdersCursor. Each condition method hands a column name and values to an inherited
 * helper and returns this, so conditions accumulate in one object. That object's sel() and args()
 * are read both by query and by OrdersContentValues.update. Timestamp columns accept Date or Long
 * values, numeric columns add range comparisons, and text columns add Like variants.
 */
package co.belvino.os.contentproviders.orders.orders;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractSelection;

import java.util.Date;

@SuppressWarnings("unused")
public class OrdersSelection extends AbstractSelection<OrdersSelection> {
    @Override
    public Uri uri() {
        return OrdersColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     * 
     * @param contentResolver The content resolver to query.
     * @param projection A list of which columns to return. Passing null will
     *            return all columns, which is inefficient.
     * @param orderBy How to order the rows, formatted as an SQL ORDER BY
     *            clause (excluding the ORDER BY itself). Passing null will use
     *            the default sort order, which may be unordered.
     * @return A {@code OrdersCursor} object, which is positioned before the first entry, or null.
     */
    public OrdersCursor query(ContentResolver contentResolver, String[] projection, String orderBy) {
        // uri() fixes the target to the orders table. A null projection or orderBy is passed
        // through to the resolver unchanged.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), orderBy);
        // The resolver can return null, for example when the provider cannot be reached; in that
        // case null is returned rather than wrapped.
        if (cursor == null) { return null; }
        return new OrdersCursor(cursor);
    }

    /**
     * Query the given content resolver using this selection.
     * Equivalent to using {@code query(contentResolver, projection, null)}.
     */
    public OrdersCursor query(ContentResolver contentResolver, String[] projection) {
        // Both shorter overloads funnel into the three-argument query, with null for the omitted
        // arguments.
        return query(contentResolver, projection, null);
    }

    /**
     * Query the given content resolver using this selection.
     * Equivalent to using {@code query(contentResolver, null, null)}.
     */
    public OrdersCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null, null);
    }

    public OrdersSelection id(long... value) {
        // A long[] is not an Object[], so toObjectArray converts the primitive ids before they
        // reach addEquals.
        addEquals("_id", toObjectArray(value));
        return this;
    }

    public OrdersSelection createdat(Date... value) {
        // Column names here are string literals that must stay equal to the matching OrdersColumns
        // constants, because renaming a constant does not update them.
        addEquals("createdat", value);
        return this;
    }

    public OrdersSelection createdatNot(Date... value) {
        addNotEquals("createdat", value);
        return this;
    }

    public OrdersSelection createdatAfter(Date value) {
        // After is strict and AfterEq is inclusive; the Before pair mirrors this.
        addGreaterThan("createdat", value);
        return this;
    }

    public OrdersSelection createdatAfterEq(Date value) {
        addGreaterThanOrEquals("createdat", value);
        return this;
    }

    public OrdersSelection createdatBefore(Date value) {
        addLessThan("createdat", value);
        return this;
    }

    public OrdersSelection createdatBeforeEq(Date value) {
        addLessThanOrEquals("createdat", value);
        return this;
    }

    public OrdersSelection createdat(Long... value) {
        // Lets callers filter the same column with raw long timestamps, which is the form
        // putCreatedat(Long) stores.
        addEquals("createdat", value);
        return this;
    }

    public OrdersSelection updatedat(Date... value) {
        addEquals("updatedat", value);
        return this;
    }

    public OrdersSelection updatedatNot(Date... value) {
        addNotEquals("updatedat", value);
        return this;
    }

    public OrdersSelection updatedatAfter(Date value) {
        addGreaterThan("updatedat", value);
        return this;
    }

    public OrdersSelection updatedatAfterEq(Date value) {
        addGreaterThanOrEquals("updatedat", value);
        return this;
    }

    public OrdersSelection updatedatBefore(Date value) {
        addLessThan("updatedat", value);
        return this;
    }

    public OrdersSelection updatedatBeforeEq(Date value) {
        addLessThanOrEquals("updatedat", value);
        return this;
    }

    public OrdersSelection updatedat(Long... value) {
        addEquals("updatedat", value);
        return this;
    }

    /**
     * Varargs equality accepts several ids in one call; AbstractSelection decides how they
     * combine.
     */
    public OrdersSelection customeruserid(Long... value) {
        addEquals("customeruserid", value);
        return this;
    }

    public OrdersSelection customeruseridNot(Long... value) {
        addNotEquals("customeruserid", value);
        return this;
    }

    /**
     * Range methods take a primitive long, so unlike the varargs equality methods they cannot
     * receive null.
     */
    public OrdersSelection customeruseridGt(long value) {
        addGreaterThan("customeruserid", value);
        return this;
    }

    public OrdersSelection customeruseridGtEq(long value) {
        addGreaterThanOrEquals("customeruserid", value);
        return this;
    }

    public OrdersSelection customeruseridLt(long value) {
        addLessThan("customeruserid", value);
        return this;
    }

    public OrdersSelection customeruseridLtEq(long value) {
        addLessThanOrEquals("customeruserid", value);
        return this;
    }

    public OrdersSelection parentid(String... value) {
        addEquals("parentid", value);
        return this;
    }

    public OrdersSelection parentidNot(String... value) {
        addNotEquals("parentid", value);
        return this;
    }

    public OrdersSelection parentidLike(String... value) {
        addLike("parentid", value);
        return this;
    }

    public OrdersSelection orderid(String... value) {
        // orderid comes with equality, negation and Like variants, as do the other text columns
        // parentid, ordernumber and notes.
        addEquals("orderid", value);
        return this;
    }

    public OrdersSelection orderidNot(String... value) {
        addNotEquals("orderid", value);
        return this;
    }

    public OrdersSelection orderidLike(String... value) {
        addLike("orderid", value);
        return this;
    }

    public OrdersSelection ordernumber(String... value) {
        addEquals("ordernumber", value);
        return this;
    }

    public OrdersSelection ordernumberNot(String... value) {
        addNotEquals("ordernumber", value);
        return this;
    }

    public OrdersSelection ordernumberLike(String... value) {
        addLike("ordernumber", value);
        return this;
    }

    public OrdersSelection notes(String... value) {
        addEquals("notes", value);
        return this;
    }

    public OrdersSelection notesNot(String... value) {
        addNotEquals("notes", value);
        return this;
    }

    public OrdersSelection notesLike(String... value) {
        addLike("notes", value);
        return this;
    }

    public OrdersSelection tax_exempted(Boolean value) {
        // Takes a single Boolean, which toObjectArray wraps into an array before it is passed to
        // addEquals.
        addEquals("tax_exempted", toObjectArray(value));
        return this;
    }
}
