/*
 * Builds row filters for the order amounts content URI and runs them through an Android
 * ContentResolver. Each filter method passes a column name and its value or values to a helper
 * inherited from AbstractSelection, then returns the same instance so calls chain, as in new
 * OrderamountsSelection().orderid("A1").nettotalGt(500).query(resolver). The query method reads
 * the selection text and its arguments through sel() and args(). It sends them, with uri(), to
 * ContentResolver.query and wraps any non-null result in an OrderamountsCursor. Filters must be
 * added before query is called, because the query reads sel() and args() at that moment.
 */
package co.belvino.os.contentproviders.orders.orderamounts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractSelection;

/**
 * Selection for the {@code orderamounts} table.
 */
public class OrderamountsSelection extends AbstractSelection<OrderamountsSelection> {
    /**
     * Always returns OrderamountsColumns.CONTENT_URI. Query reads the target through uri(), so a
     * change here redirects every query this class makes.
     */
    @Override
    public Uri uri() {
        return OrderamountsColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder       How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code OrderamountsCursor} object, which is positioned before the first entry, or null.
     */
    public OrderamountsCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // The caller supplies projection and sortOrder. The selection text and its arguments are
        // read from sel() and args() at this point, after every filter call made so far. For
        // orderid("A1").nettotalGt(500), those two calls have already passed "orderid" with {"A1"}
        // to addEquals and "nettotal" with 500 to addGreaterThan before this line reads them.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // ContentResolver.query can return null. The null is passed through instead of being
        // wrapped, so callers must check the result before they use it.
        if (cursor == null) return null;
        // Only a non-null cursor reaches this line. It is wrapped in OrderamountsCursor, the type
        // the caller receives, and the caller is responsible for closing it.
        return new OrderamountsCursor(cursor);
    }

    /**
     * Equivalent of calling {@code query(contentResolver, projection, null)}.
     */
    public OrderamountsCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    /**
     * Equivalent of calling {@code query(contentResolver, null, null)}.
     */
    public OrderamountsCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null, null);
    }


    /**
     * The row id filter takes primitive long varargs, unlike the boxed Long... of the amount
     * columns. The array therefore goes through toObjectArray before addEquals gets it. A call
     * such as id(3, 7) sends "_id" with the converted form of {3, 7}.
     */
    public OrderamountsSelection id(long... value) {
        // The column is written as the literal "_id", the row id name used by Android's
        // BaseColumns convention. It is not read from a constant in this class.
        addEquals("_id", toObjectArray(value));
        return this;
    }

    /**
     * The String varargs array goes to addEquals unchanged, so orderid("A1", "B2") passes both
     * values in one call. The base class decides how several values, or none, become SQL.
     */
    public OrderamountsSelection orderid(String... value) {
        addEquals("orderid", value);
        return this;
    }

    /**
     * Takes the same column and values as orderid, but passes them to addNotEquals instead of
     * addEquals.
     */
    public OrderamountsSelection orderidNot(String... value) {
        addNotEquals("orderid", value);
        return this;
    }

    /**
     * Values go to addLike exactly as given. This class adds no wildcard characters, so any
     * pattern such as "A%" must be written by the caller.
     */
    public OrderamountsSelection orderidLike(String... value) {
        addLike("orderid", value);
        return this;
    }

    /**
     * Equality on nettotal takes boxed Long varargs, which addEquals receives as they are. A call
     * such as nettotal(100L, 250L) therefore sends one array of two values. The comparison methods
     * below take a single primitive instead.
     */
    public OrderamountsSelection nettotal(Long... value) {
        addEquals("nettotal", value);
        return this;
    }

    public OrderamountsSelection nettotalNot(Long... value) {
        addNotEquals("nettotal", value);
        return this;
    }

    /**
     * Comparison filters take exactly one primitive long, so a caller cannot pass null or several
     * bounds. A range needs two calls. For example, nettotalGtEq(100).nettotalLt(200) passes
     * "nettotal" with 100 to addGreaterThanOrEquals, then "nettotal" with 200 to addLessThan.
     */
    public OrderamountsSelection nettotalGt(long value) {
        addGreaterThan("nettotal", value);
        return this;
    }

    /**
     * Differs from nettotalGt only in the helper it calls, addGreaterThanOrEquals. The Lt and LtEq
     * pair below is split the same way, using addLessThan and addLessThanOrEquals.
     */
    public OrderamountsSelection nettotalGtEq(long value) {
        addGreaterThanOrEquals("nettotal", value);
        return this;
    }

    public OrderamountsSelection nettotalLt(long value) {
        addLessThan("nettotal", value);
        return this;
    }

    public OrderamountsSelection nettotalLtEq(long value) {
        addLessThanOrEquals("nettotal", value);
        return this;
    }

    /**
     * The subtotal, taxtotal and discounttotal columns each repeat the six nettotal methods, and
     * only the column literal changes. To add another amount column, copy one block and change
     * every string and method name in it.
     */
    public OrderamountsSelection subtotal(Long... value) {
        addEquals("subtotal", value);
        return this;
    }

    public OrderamountsSelection subtotalNot(Long... value) {
        addNotEquals("subtotal", value);
        return this;
    }

    public OrderamountsSelection subtotalGt(long value) {
        addGreaterThan("subtotal", value);
        return this;
    }

    public OrderamountsSelection subtotalGtEq(long value) {
        addGreaterThanOrEquals("subtotal", value);
        return this;
    }

    public OrderamountsSelection subtotalLt(long value) {
        addLessThan("subtotal", value);
        return this;
    }

    public OrderamountsSelection subtotalLtEq(long value) {
        addLessThanOrEquals("subtotal", value);
        return this;
    }

    /**
     * Column literals such as "taxtotal" must match the names the provider's table uses. The
     * compiler does not check these strings, so a misspelling only shows when the query runs.
     */
    public OrderamountsSelection taxtotal(Long... value) {
        addEquals("taxtotal", value);
        return this;
    }

    public OrderamountsSelection taxtotalNot(Long... value) {
        addNotEquals("taxtotal", value);
        return this;
    }

    public OrderamountsSelection taxtotalGt(long value) {
        addGreaterThan("taxtotal", value);
        return this;
    }

    public OrderamountsSelection taxtotalGtEq(long value) {
        addGreaterThanOrEquals("taxtotal", value);
        return this;
    }

    public OrderamountsSelection taxtotalLt(long value) {
        addLessThan("taxtotal", value);
        return this;
    }

    public OrderamountsSelection taxtotalLtEq(long value) {
        addLessThanOrEquals("taxtotal", value);
        return this;
    }

    /**
     * Like the other amount columns, discounttotal accepts several boxed values in one call and
     * passes them on together as one array.
     */
    public OrderamountsSelection discounttotal(Long... value) {
        addEquals("discounttotal", value);
        return this;
    }

    public OrderamountsSelection discounttotalNot(Long... value) {
        addNotEquals("discounttotal", value);
        return this;
    }

    public OrderamountsSelection discounttotalGt(long value) {
        addGreaterThan("discounttotal", value);
        return this;
    }

    public OrderamountsSelection discounttotalGtEq(long value) {
        addGreaterThanOrEquals("discounttotal", value);
        return this;
    }

    public OrderamountsSelection discounttotalLt(long value) {
        addLessThan("discounttotal", value);
        return this;
    }

    public OrderamountsSelection discounttotalLtEq(long value) {
        addLessThanOrEquals("discounttotal", value);
        return this;
    }

    /**
     * Currency is filtered as text. It gets the same three methods as orderid (equals, not-equals
     * and like) and has no Gt or Lt methods.
     */
    public OrderamountsSelection currency(String... value) {
        addEquals("currency", value);
        return this;
    }

    public OrderamountsSelection currencyNot(String... value) {
        addNotEquals("currency", value);
        return this;
    }

    /**
     * As with orderidLike, the pattern strings pass unchanged to addLike.
     */
    public OrderamountsSelection currencyLike(String... value) {
        addLike("currency", value);
        return this;
    }

    /**
     * From here on, four prefix groups (authorizedtotals_, savedtotals_, capturedtotals_ and
     * refundedtotals_) each cover orderamount, cashbackamount, tipamount and transactionamount
     * with the same six filters. Each column literal joins prefix and field with an underscore,
     * while the method name camel-cases them. For example, authorizedtotalsTipamount maps to
     * "authorizedtotals_tipamount".
     */
    public OrderamountsSelection authorizedtotalsOrderamount(Long... value) {
        addEquals("authorizedtotals_orderamount", value);
        return this;
    }

    public OrderamountsSelection authorizedtotalsOrderamountNot(Long... value) {
        addNotEquals("authorizedtotals_orderamount", value);
        return this;
    }

    /**
     * Sets a single lower bound on authorizedtotals_orderamount. Chain it with
     * authorizedtotalsOrderamountLt or LtEq to select a range on the same column.
     */
    public OrderamountsSelection authorizedtotalsOrderamountGt(long value) {
        addGreaterThan("authorizedtotals_orderamount", value);
        return this;
    }

    public OrderamountsSelection authorizedtotalsOrderamountGtEq(long value) {
        addGreaterThanOrEquals("authorizedtotals_orderamount", value);
        return this;
    }

    public OrderamountsSelection authorizedtotalsOrderamountLt(long value) {
        addLessThan("authorizedtotals_orderamount", value);
        return this;
    }

    public OrderamountsSelection authorizedtotalsOrderamountLtEq(long value) {
        addLessThanOrEquals("authorizedtotals_orderamount", value);
        return this;
    }

    /**
     * Starts the cashback field of the authorizedtotals_ group, with the same Long... equality and
     * single-long comparisons as the fields before it.
     */
    public OrderamountsSelection authorizedtotalsCashbackamount(Long... value) {
        addEquals("authorizedtotals_cashbackamount", value);
        return this;
    }

    public OrderamountsSelection authorizedtotalsCashbackamountNot(Long... value) {
        addNotEquals("authorizedtotals_cashbackamount", value);
        return this;
    }

    public OrderamountsSelection authorizedtotalsCashbackamountGt(long value) {
        addGreaterThan("authorizedtotals_cashbackamount", value);
        return this;
    }

    public OrderamountsSelection authorizedtotalsCashbackamountGtEq(long value) {
        addGreaterThanOrEquals("authorizedtotals_cashbackamount", value);
        return this;
    }

    public OrderamountsSelection authorizedtotalsCashbackamountLt(long value) {
        addLessThan("authorizedtotals_cashbackamount", value);
        return this;
    }

    public OrderamountsSelection authorizedtotalsCashbackamountLtEq(long value) {
        addLessThanOrEquals("authorizedtotals_cashbackamount", value);
        return this;
    }

    /**
     * Tip amounts in the authorizedtotals_ group, following the same six-method pattern.
     */
    public OrderamountsSelection authorizedtotalsTipamount(Long... value) {
        addEquals("authorizedtotals_tipamount", value);
        return this;
    }

    public OrderamountsSelection authorizedtotalsTipamountNot(Long... value) {
        addNotEquals("authorizedtotals_tipamount", value);
        return this;
    }

    public OrderamountsSelection authorizedtotalsTipamountGt(long value) {
        addGreaterThan("authorizedtotals_tipamount", value);
        return this;
    }

    public OrderamountsSelection authorizedtotalsTipamountGtEq(long value) {
        addGreaterThanOrEquals("authorizedtotals_tipamount", value);
        return this;
    }

    public OrderamountsSelection authorizedtotalsTipamountLt(long value) {
        addLessThan("authorizedtotals_tipamount", value);
        return this;
    }

    public OrderamountsSelection authorizedtotalsTipamountLtEq(long value) {
        addLessThanOrEquals("authorizedtotals_tipamount", value);
        return this;
    }

    /**
     * Transaction amounts complete the authorizedtotals_ group. Its four fields together take 24
     * methods.
     */
    public OrderamountsSelection authorizedtotalsTransactionamount(Long... value) {
        addEquals("authorizedtotals_transactionamount", value);
        return this;
    }

    public OrderamountsSelection authorizedtotalsTransactionamountNot(Long... value) {
        addNotEquals("authorizedtotals_transactionamount", value);
        return this;
    }

    public OrderamountsSelection authorizedtotalsTransactionamountGt(long value) {
        addGreaterThan("authorizedtotals_transactionamount", value);
        return this;
    }

    public OrderamountsSelection authorizedtotalsTransactionamountGtEq(long value) {
        addGreaterThanOrEquals("authorizedtotals_transactionamount", value);
        return this;
    }

    public OrderamountsSelection authorizedtotalsTransactionamountLt(long value) {
        addLessThan("authorizedtotals_transactionamount", value);
        return this;
    }

    public OrderamountsSelection authorizedtotalsTransactionamountLtEq(long value) {
        addLessThanOrEquals("authorizedtotals_transactionamount", value);
        return this;
    }

    /**
     * The savedtotals_ group starts here. Its methods differ from the authorizedtotals_ ones only
     * in the prefix of each column literal, so when editing, check each literal against its method
     * name.
     */
    public OrderamountsSelection savedtotalsOrderamount(Long... value) {
        addEquals("savedtotals_orderamount", value);
        return this;
    }

    public OrderamountsSelection savedtotalsOrderamountNot(Long... value) {
        addNotEquals("savedtotals_orderamount", value);
        return this;
    }

    public OrderamountsSelection savedtotalsOrderamountGt(long value) {
        addGreaterThan("savedtotals_orderamount", value);
        return this;
    }

    public OrderamountsSelection savedtotalsOrderamountGtEq(long value) {
        addGreaterThanOrEquals("savedtotals_orderamount", value);
        return this;
    }

    public OrderamountsSelection savedtotalsOrderamountLt(long value) {
        addLessThan("savedtotals_orderamount", value);
        return this;
    }

    public OrderamountsSelection savedtotalsOrderamountLtEq(long value) {
        addLessThanOrEquals("savedtotals_orderamount", value);
        return this;
    }

    /**
     * The column literal here is "savedtotals_cashbackamount". The method name drops the
     * underscore and capitalises the field.
     */
    public OrderamountsSelection savedtotalsCashbackamount(Long... value) {
        addEquals("savedtotals_cashbackamount", value);
        return this;
    }

    public OrderamountsSelection savedtotalsCashbackamountNot(Long... value) {
        addNotEquals("savedtotals_cashbackamount", value);
        return this;
    }

    public OrderamountsSelection savedtotalsCashbackamountGt(long value) {
        addGreaterThan("savedtotals_cashbackamount", value);
        return this;
    }

    public OrderamountsSelection savedtotalsCashbackamountGtEq(long value) {
        addGreaterThanOrEquals("savedtotals_cashbackamount", value);
        return this;
    }

    public OrderamountsSelection savedtotalsCashbackamountLt(long value) {
        addLessThan("savedtotals_cashbackamount", value);
        return this;
    }

    public OrderamountsSelection savedtotalsCashbackamountLtEq(long value) {
        addLessThanOrEquals("savedtotals_cashbackamount", value);
        return this;
    }

    public OrderamountsSelection savedtotalsTipamount(Long... value) {
        addEquals("savedtotals_tipamount", value);
        return this;
    }

    public OrderamountsSelection savedtotalsTipamountNot(Long... value) {
        addNotEquals("savedtotals_tipamount", value);
        return this;
    }

    public OrderamountsSelection savedtotalsTipamountGt(long value) {
        addGreaterThan("savedtotals_tipamount", value);
        return this;
    }

    public OrderamountsSelection savedtotalsTipamountGtEq(long value) {
        addGreaterThanOrEquals("savedtotals_tipamount", value);
        return this;
    }

    public OrderamountsSelection savedtotalsTipamountLt(long value) {
        addLessThan("savedtotals_tipamount", value);
        return this;
    }

    public OrderamountsSelection savedtotalsTipamountLtEq(long value) {
        addLessThanOrEquals("savedtotals_tipamount", value);
        return this;
    }

    /**
     * Transaction amounts close the savedtotals_ group, mirroring
     * authorizedtotalsTransactionamount.
     */
    public OrderamountsSelection savedtotalsTransactionamount(Long... value) {
        addEquals("savedtotals_transactionamount", value);
        return this;
    }

    public OrderamountsSelection savedtotalsTransactionamountNot(Long... value) {
        addNotEquals("savedtotals_transactionamount", value);
        return this;
    }

    public OrderamountsSelection savedtotalsTransactionamountGt(long value) {
        addGreaterThan("savedtotals_transactionamount", value);
        return this;
    }

    public OrderamountsSelection savedtotalsTransactionamountGtEq(long value) {
        addGreaterThanOrEquals("savedtotals_transactionamount", value);
        return this;
    }

    public OrderamountsSelection savedtotalsTransactionamountLt(long value) {
        addLessThan("savedtotals_transactionamount", value);
        return this;
    }

    public OrderamountsSelection savedtotalsTransactionamountLtEq(long value) {
        addLessThanOrEquals("savedtotals_transactionamount", value);
        return this;
    }

    /**
     * The capturedtotals_ group starts here, with the same four fields and six filters per field
     * as the two groups above.
     */
    public OrderamountsSelection capturedtotalsOrderamount(Long... value) {
        addEquals("capturedtotals_orderamount", value);
        return this;
    }

    public OrderamountsSelection capturedtotalsOrderamountNot(Long... value) {
        addNotEquals("capturedtotals_orderamount", value);
        return this;
    }

    public OrderamountsSelection capturedtotalsOrderamountGt(long value) {
        addGreaterThan("capturedtotals_orderamount", value);
        return this;
    }

    public OrderamountsSelection capturedtotalsOrderamountGtEq(long value) {
        addGreaterThanOrEquals("capturedtotals_orderamount", value);
        return this;
    }

    public OrderamountsSelection capturedtotalsOrderamountLt(long value) {
        addLessThan("capturedtotals_orderamount", value);
        return this;
    }

    public OrderamountsSelection capturedtotalsOrderamountLtEq(long value) {
        addLessThanOrEquals("capturedtotals_orderamount", value);
        return this;
    }

    /**
     * Cashback amounts in the capturedtotals_ group. Equality accepts several values, and each
     * comparison takes one bound.
     */
    public OrderamountsSelection capturedtotalsCashbackamount(Long... value) {
        addEquals("capturedtotals_cashbackamount", value);
        return this;
    }

    public OrderamountsSelection capturedtotalsCashbackamountNot(Long... value) {
        addNotEquals("capturedtotals_cashbackamount", value);
        return this;
    }

    public OrderamountsSelection capturedtotalsCashbackamountGt(long value) {
        addGreaterThan("capturedtotals_cashbackamount", value);
        return this;
    }

    public OrderamountsSelection capturedtotalsCashbackamountGtEq(long value) {
        addGreaterThanOrEquals("capturedtotals_cashbackamount", value);
        return this;
    }

    public OrderamountsSelection capturedtotalsCashbackamountLt(long value) {
        addLessThan("capturedtotals_cashbackamount", value);
        return this;
    }

    public OrderamountsSelection capturedtotalsCashbackamountLtEq(long value) {
        addLessThanOrEquals("capturedtotals_cashbackamount", value);
        return this;
    }

    public OrderamountsSelection capturedtotalsTipamount(Long... value) {
        addEquals("capturedtotals_tipamount", value);
        return this;
    }

    public OrderamountsSelection capturedtotalsTipamountNot(Long... value) {
        addNotEquals("capturedtotals_tipamount", value);
        return this;
    }

    public OrderamountsSelection capturedtotalsTipamountGt(long value) {
        addGreaterThan("capturedtotals_tipamount", value);
        return this;
    }

    public OrderamountsSelection capturedtotalsTipamountGtEq(long value) {
        addGreaterThanOrEquals("capturedtotals_tipamount", value);
        return this;
    }

    public OrderamountsSelection capturedtotalsTipamountLt(long value) {
        addLessThan("capturedtotals_tipamount", value);
        return this;
    }

    public OrderamountsSelection capturedtotalsTipamountLtEq(long value) {
        addLessThanOrEquals("capturedtotals_tipamount", value);
        return this;
    }

    /**
     * Transaction amounts close the capturedtotals_ group.
     */
    public OrderamountsSelection capturedtotalsTransactionamount(Long... value) {
        addEquals("capturedtotals_transactionamount", value);
        return this;
    }

    public OrderamountsSelection capturedtotalsTransactionamountNot(Long... value) {
        addNotEquals("capturedtotals_transactionamount", value);
        return this;
    }

    public OrderamountsSelection capturedtotalsTransactionamountGt(long value) {
        addGreaterThan("capturedtotals_transactionamount", value);
        return this;
    }

    public OrderamountsSelection capturedtotalsTransactionamountGtEq(long value) {
        addGreaterThanOrEquals("capturedtotals_transactionamount", value);
        return this;
    }

    public OrderamountsSelection capturedtotalsTransactionamountLt(long value) {
        addLessThan("capturedtotals_transactionamount", value);
        return this;
    }

    public OrderamountsSelection capturedtotalsTransactionamountLtEq(long value) {
        addLessThanOrEquals("capturedtotals_transactionamount", value);
        return this;
    }

    /**
     * The refundedtotals_ group starts here and is the last of the four prefix groups.
     */
    public OrderamountsSelection refundedtotalsOrderamount(Long... value) {
        addEquals("refundedtotals_orderamount", value);
        return this;
    }

    public OrderamountsSelection refundedtotalsOrderamountNot(Long... value) {
        addNotEquals("refundedtotals_orderamount", value);
        return this;
    }

    public OrderamountsSelection refundedtotalsOrderamountGt(long value) {
        addGreaterThan("refundedtotals_orderamount", value);
        return this;
    }

    public OrderamountsSelection refundedtotalsOrderamountGtEq(long value) {
        addGreaterThanOrEquals("refundedtotals_orderamount", value);
        return this;
    }

    public OrderamountsSelection refundedtotalsOrderamountLt(long value) {
        addLessThan("refundedtotals_orderamount", value);
        return this;
    }

    public OrderamountsSelection refundedtotalsOrderamountLtEq(long value) {
        addLessThanOrEquals("refundedtotals_orderamount", value);
        return this;
    }

    /**
     * Cashback amounts in the refundedtotals_ group, following the same pattern as the other
     * groups.
     */
    public OrderamountsSelection refundedtotalsCashbackamount(Long... value) {
        addEquals("refundedtotals_cashbackamount", value);
        return this;
    }

    public OrderamountsSelection refundedtotalsCashbackamountNot(Long... value) {
        addNotEquals("refundedtotals_cashbackamount", value);
        return this;
    }

    public OrderamountsSelection refundedtotalsCashbackamountGt(long value) {
        addGreaterThan("refundedtotals_cashbackamount", value);
        return this;
    }

    public OrderamountsSelection refundedtotalsCashbackamountGtEq(long value) {
        addGreaterThanOrEquals("refundedtotals_cashbackamount", value);
        return this;
    }

    public OrderamountsSelection refundedtotalsCashbackamountLt(long value) {
        addLessThan("refundedtotals_cashbackamount", value);
        return this;
    }

    public OrderamountsSelection refundedtotalsCashbackamountLtEq(long value) {
        addLessThanOrEquals("refundedtotals_cashbackamount", value);
        return this;
    }

    public OrderamountsSelection refundedtotalsTipamount(Long... value) {
        addEquals("refundedtotals_tipamount", value);
        return this;
    }

    public OrderamountsSelection refundedtotalsTipamountNot(Long... value) {
        addNotEquals("refundedtotals_tipamount", value);
        return this;
    }

    public OrderamountsSelection refundedtotalsTipamountGt(long value) {
        addGreaterThan("refundedtotals_tipamount", value);
        return this;
    }

    public OrderamountsSelection refundedtotalsTipamountGtEq(long value) {
        addGreaterThanOrEquals("refundedtotals_tipamount", value);
        return this;
    }

    public OrderamountsSelection refundedtotalsTipamountLt(long value) {
        addLessThan("refundedtotals_tipamount", value);
        return this;
    }

    public OrderamountsSelection refundedtotalsTipamountLtEq(long value) {
        addLessThanOrEquals("refundedtotals_tipamount", value);
        return this;
    }

    /**
     * Equality and not-equals on refundedtotals_transactionamount both accept boxed Long varargs,
     * like every amount column here.
     */
    public OrderamountsSelection refundedtotalsTransactionamount(Long... value) {
        addEquals("refundedtotals_transactionamount", value);
        return this;
    }

    public OrderamountsSelection refundedtotalsTransactionamountNot(Long... value) {
        addNotEquals("refundedtotals_transactionamount", value);
        return this;
    }

    /**
     * Passes one bound to addGreaterThan. For example, refundedtotalsTransactionamountGt(0) passes
     * "refundedtotals_transactionamount" with 0.
     */
    public OrderamountsSelection refundedtotalsTransactionamountGt(long value) {
        addGreaterThan("refundedtotals_transactionamount", value);
        return this;
    }

    public OrderamountsSelection refundedtotalsTransactionamountGtEq(long value) {
        addGreaterThanOrEquals("refundedtotals_transactionamount", value);
        return this;
    }

    /**
     * Calls addLessThan. Pairing it with the GtEq method above gives a half-open range on this
     * column.
     */
    public OrderamountsSelection refundedtotalsTransactionamountLt(long value) {
        addLessThan("refundedtotals_transactionamount", value);
        return this;
    }

    /**
     * The last filter of the file. It returns this like every other filter, so it can still be
     * followed by query or by more filters.
     */
    public OrderamountsSelection refundedtotalsTransactionamountLtEq(long value) {
        addLessThanOrEquals("refundedtotals_transactionamount", value);
        return this;
    }
}
