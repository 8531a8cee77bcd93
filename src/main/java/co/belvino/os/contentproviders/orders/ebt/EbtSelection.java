package co.belvino.os.contentproviders.orders.ebt;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractSelection;

import java.util.Date;

/**
 * Ebt represents an Electronic Benefit Transfer (EBT) payment.
 */
public class EbtSelection extends AbstractSelection<EbtSelection> {
    @Override
    public Uri uri() {
        return EbtColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder       How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself).
     *                        Passing null will use the default sort order, which may be unordered.
     * @return A <code>EbtCursor</code> object, which is positioned before the first entry, or null.
     */
    public EbtCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // When the resolver returns null, for example because no provider answers the URI, null is
        // passed on unwrapped. Callers must check for it before reading rows.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null) return null;
        return new EbtCursor(cursor);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @return A <code>EbtCursor</code> object, which is positioned before the first entry, or null.
     * See {@link EbtCursor}
     */
    public EbtCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @return A <code>EbtCursor</code> object, which is positioned before the first entry, or null.
     * See {@link EbtCursor}
     */
    public EbtCursor query(ContentResolver contentResolver) {
        // A null projection returns every column, which EbtColumns.hasColumns also accepts.
        return query(contentResolver, null, null);
    }


    /**
     * The long ids are boxed through toObjectArray because addEquals takes objects; "_id" matches
     * EbtColumns._ID.
     */
    public EbtSelection id(long... value) {
        addEquals("_id", toObjectArray(value));
        return this;
    }


    /**
     * The column names below are literals that must stay equal to the EbtColumns constants.
     * Renaming a column there has to be repeated here.
     */
    public EbtSelection accounttype(String... value) {
        addEquals("accounttype", value);
        return this;
    }

    public EbtSelection accounttypeNot(String... value) {
        addNotEquals("accounttype", value);
        return this;
    }

    /**
     * The values go to addLike unchanged, so any wildcard has to be part of the values themselves.
     * The same holds for every Like method.
     */
    public EbtSelection accounttypeLike(String... value) {
        addLike("accounttype", value);
        return this;
    }


    /**
     * transactionid is the column putTransactionid never leaves null. Filtering on it therefore
     * does not need the null handling that other columns may.
     */
    public EbtSelection transactionid(String... value) {
        addEquals("transactionid", value);
        return this;
    }

    public EbtSelection transactionidNot(String... value) {
        addNotEquals("transactionid", value);
        return this;
    }

    public EbtSelection transactionidLike(String... value) {
        addLike("transactionid", value);
        return this;
    }


    public EbtSelection type(String... value) {
        addEquals("type", value);
        return this;
    }

    public EbtSelection typeNot(String... value) {
        addNotEquals("type", value);
        return this;
    }

    public EbtSelection typeLike(String... value) {
        addLike("type", value);
        return this;
    }


    public EbtSelection electronicvoucherserialnumber(String... value) {
        addEquals("electronicvoucherserialnumber", value);
        return this;
    }

    public EbtSelection electronicvoucherserialnumberNot(String... value) {
        addNotEquals("electronicvoucherserialnumber", value);
        return this;
    }

    public EbtSelection electronicvoucherserialnumberLike(String... value) {
        addLike("electronicvoucherserialnumber", value);
        return this;
    }


    public EbtSelection electronicvoucherapprovalcode(String... value) {
        addEquals("electronicvoucherapprovalcode", value);
        return this;
    }

    public EbtSelection electronicvoucherapprovalcodeNot(String... value) {
        addNotEquals("electronicvoucherapprovalcode", value);
        return this;
    }

    public EbtSelection electronicvoucherapprovalcodeLike(String... value) {
        addLike("electronicvoucherapprovalcode", value);
        return this;
    }


    public EbtSelection orignetworkid(String... value) {
        addEquals("orignetworkid", value);
        return this;
    }

    public EbtSelection orignetworkidNot(String... value) {
        addNotEquals("orignetworkid", value);
        return this;
    }

    public EbtSelection orignetworkidLike(String... value) {
        addLike("orignetworkid", value);
        return this;
    }


    public EbtSelection origtracenumber(String... value) {
        addEquals("origtracenumber", value);
        return this;
    }

    public EbtSelection origtracenumberNot(String... value) {
        addNotEquals("origtracenumber", value);
        return this;
    }

    public EbtSelection origtracenumberLike(String... value) {
        addLike("origtracenumber", value);
        return this;
    }


    public EbtSelection origretrievalrefnumber(String... value) {
        addEquals("origretrievalrefnumber", value);
        return this;
    }

    public EbtSelection origretrievalrefnumberNot(String... value) {
        addNotEquals("origretrievalrefnumber", value);
        return this;
    }

    public EbtSelection origretrievalrefnumberLike(String... value) {
        addLike("origretrievalrefnumber", value);
        return this;
    }


    public EbtSelection origapprovalcode(String... value) {
        addEquals("origapprovalcode", value);
        return this;
    }

    public EbtSelection origapprovalcodeNot(String... value) {
        addNotEquals("origapprovalcode", value);
        return this;
    }

    public EbtSelection origapprovalcodeLike(String... value) {
        addLike("origapprovalcode", value);
        return this;
    }


    /**
     * Passing null, or no argument at all, is ambiguous between this overload and the Long
     * overload and does not compile. Cast to Date[] or Long[] to choose one.
     */
    public EbtSelection origcreatedat(Date... value) {
        addEquals("origcreatedat", value);
        return this;
    }

    public EbtSelection origcreatedatNot(Date... value) {
        addNotEquals("origcreatedat", value);
        return this;
    }

    /**
     * This is a strict comparison, so a row whose date equals the value is excluded; use
     * origcreatedatAfterEq to include it. The same applies to Before and BeforeEq.
     */
    public EbtSelection origcreatedatAfter(Date value) {
        addGreaterThan("origcreatedat", value);
        return this;
    }

    public EbtSelection origcreatedatAfterEq(Date value) {
        addGreaterThanOrEquals("origcreatedat", value);
        return this;
    }

    public EbtSelection origcreatedatBefore(Date value) {
        addLessThan("origcreatedat", value);
        return this;
    }

    public EbtSelection origcreatedatBeforeEq(Date value) {
        addLessThanOrEquals("origcreatedat", value);
        return this;
    }
    /**
     * Matches raw epoch-millisecond values, the same numbers stored by putOrigcreatedat(Long) or
     * by Date.getTime.
     */
    public EbtSelection origcreatedat(Long... value) {
        addEquals("origcreatedat", value);
        return this;
    }
}
