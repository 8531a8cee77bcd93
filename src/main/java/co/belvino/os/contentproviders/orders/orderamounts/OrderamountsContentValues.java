/*
 * Builds the column values for an orderamounts row through chained put calls, each writing one
 * column into the inherited mContentValues and returning the same builder. The orderid and
 * currency setters reject null, while every amount setter takes a Long that may be null and has a
 * matching Null variant. uri() ties the builder to OrderamountsColumns.CONTENT_URI, and update
 * sends the collected values through a ContentResolver, filtered by an optional
 * OrderamountsSelection. Values build up across calls, and a later put to the same column replaces
 * the earlier one.
 */
package co.belvino.os.contentproviders.orders.orderamounts;

import static co.belvino.os.contentproviders.orders.orderamounts.OrderamountsColumns.*;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractContentValues;

@SuppressWarnings("unused")
public class OrderamountsContentValues extends AbstractContentValues {
    /**
     * Points every write made through this builder at the orderamounts table. update relies on it
     * instead of naming the URI itself.
     */
    @Override
    public Uri uri() {
        return CONTENT_URI;
    }

    /**
     * The check runs before anything is stored, so a null orderid leaves the builder unchanged and
     * surfaces as IllegalArgumentException rather than a NULL in the row.
     */
    public OrderamountsContentValues putOrderid(String value) {
        if (value == null) throw new IllegalArgumentException("value for orderid must not be null");
        mContentValues.put(ORDERID, value);
        return this;
    }


    /**
     * Same rule as orderid: currency can be set but never cleared through this builder.
     */
    public OrderamountsContentValues putCurrency(String value) {
        if (value == null) throw new IllegalArgumentException("value for currency must not be null");
        mContentValues.put(CURRENCY, value);
        return this;
    }


    /**
     * Unlike the two string setters there is no null check. Passing null stores a NULL for the
     * column, with the same effect as putSubtotalNull. A chain like
     * putOrderid(id).putCurrency(c).putSubtotal(1250L) fills three columns on one builder.
     */
    public OrderamountsContentValues putSubtotal(Long value) {

        mContentValues.put(SUBTOTAL, value);
        return this;
    }

    /**
     * Clears the column explicitly. Leaving the column out entirely is different, since update
     * then keeps the stored value untouched.
     */
    public OrderamountsContentValues putSubtotalNull() {
        mContentValues.putNull(SUBTOTAL);
        return this;
    }

    public OrderamountsContentValues putDiscounttotal(Long value) {

        mContentValues.put(DISCOUNTTOTAL, value);
        return this;
    }

    public OrderamountsContentValues putDiscounttotalNull() {
        mContentValues.putNull(DISCOUNTTOTAL);
        return this;
    }

    public OrderamountsContentValues putFeetotal(Long value) {

        mContentValues.put(FEETOTAL, value);
        return this;
    }

    public OrderamountsContentValues putFeetotalNull() {
        mContentValues.putNull(FEETOTAL);
        return this;
    }

    public OrderamountsContentValues putTaxtotal(Long value) {

        mContentValues.put(TAXTOTAL, value);
        return this;
    }

    public OrderamountsContentValues putTaxtotalNull() {
        mContentValues.putNull(TAXTOTAL);
        return this;
    }

    /**
     * Each total here is stored as given, with no check against subtotal, discounttotal, feetotal
     * or taxtotal.
     */
    public OrderamountsContentValues putNettotal(Long value) {

        mContentValues.put(NETTOTAL, value);
        return this;
    }

    public OrderamountsContentValues putNettotalNull() {
        mContentValues.putNull(NETTOTAL);
        return this;
    }

    /**
     * The authorized group starts the blocks of four amounts each (transaction, order, tip,
     * cashback), written to columns prefixed with the group name. Every setter follows the
     * nullable pattern above.
     */
    public OrderamountsContentValues putAuthorizedtotalsTransactionamount(Long value) {

        mContentValues.put(AUTHORIZEDTOTALS_TRANSACTIONAMOUNT, value);
        return this;
    }

    public OrderamountsContentValues putAuthorizedtotalsTransactionamountNull() {
        mContentValues.putNull(AUTHORIZEDTOTALS_TRANSACTIONAMOUNT);
        return this;
    }

    public OrderamountsContentValues putAuthorizedtotalsOrderamount(Long value) {

        mContentValues.put(AUTHORIZEDTOTALS_ORDERAMOUNT, value);
        return this;
    }

    public OrderamountsContentValues putAuthorizedtotalsOrderamountNull() {
        mContentValues.putNull(AUTHORIZEDTOTALS_ORDERAMOUNT);
        return this;
    }

    public OrderamountsContentValues putAuthorizedtotalsTipamount(Long value) {

        mContentValues.put(AUTHORIZEDTOTALS_TIPAMOUNT, value);
        return this;
    }

    public OrderamountsContentValues putAuthorizedtotalsTipamountNull() {
        mContentValues.putNull(AUTHORIZEDTOTALS_TIPAMOUNT);
        return this;
    }

    public OrderamountsContentValues putAuthorizedtotalsCashbackamount(Long value) {

        mContentValues.put(AUTHORIZEDTOTALS_CASHBACKAMOUNT, value);
        return this;
    }

    public OrderamountsContentValues putAuthorizedtotalsCashbackamountNull() {
        mContentValues.putNull(AUTHORIZEDTOTALS_CASHBACKAMOUNT);
        return this;
    }

    /**
     * Captured amounts use the same four-column layout as the authorized group, so each group can
     * be set independently of the others.
     */
    public OrderamountsContentValues putCapturedtotalsTransactionamount(Long value) {

        mContentValues.put(CAPTUREDTOTALS_TRANSACTIONAMOUNT, value);
        return this;
    }

    public OrderamountsContentValues putCapturedtotalsTransactionamountNull() {
        mContentValues.putNull(CAPTUREDTOTALS_TRANSACTIONAMOUNT);
        return this;
    }

    public OrderamountsContentValues putCapturedtotalsOrderamount(Long value) {

        mContentValues.put(CAPTUREDTOTALS_ORDERAMOUNT, value);
        return this;
    }

    public OrderamountsContentValues putCapturedtotalsOrderamountNull() {
        mContentValues.putNull(CAPTUREDTOTALS_ORDERAMOUNT);
        return this;
    }

    public OrderamountsContentValues putCapturedtotalsTipamount(Long value) {

        mContentValues.put(CAPTUREDTOTALS_TIPAMOUNT, value);
        return this;
    }

    public OrderamountsContentValues putCapturedtotalsTipamountNull() {
        mContentValues.putNull(CAPTUREDTOTALS_TIPAMOUNT);
        return this;
    }

    public OrderamountsContentValues putCapturedtotalsCashbackamount(Long value) {

        mContentValues.put(CAPTUREDTOTALS_CASHBACKAMOUNT, value);
        return this;
    }

    public OrderamountsContentValues putCapturedtotalsCashbackamountNull() {
        mContentValues.putNull(CAPTUREDTOTALS_CASHBACKAMOUNT);
        return this;
    }

    /**
     * Refunded amounts follow the same four-column layout and nullable pattern.
     */
    public OrderamountsContentValues putRefundedtotalsTransactionamount(Long value) {

        mContentValues.put(REFUNDEDTOTALS_TRANSACTIONAMOUNT, value);
        return this;
    }

    public OrderamountsContentValues putRefundedtotalsTransactionamountNull() {
        mContentValues.putNull(REFUNDEDTOTALS_TRANSACTIONAMOUNT);
        return this;
    }

    public OrderamountsContentValues putRefundedtotalsOrderamount(Long value) {

        mContentValues.put(REFUNDEDTOTALS_ORDERAMOUNT, value);
        return this;
    }

    public OrderamountsContentValues putRefundedtotalsOrderamountNull() {
        mContentValues.putNull(REFUNDEDTOTALS_ORDERAMOUNT);
        return this;
    }

    public OrderamountsContentValues putRefundedtotalsTipamount(Long value) {

        mContentValues.put(REFUNDEDTOTALS_TIPAMOUNT, value);
        return this;
    }

    public OrderamountsContentValues putRefundedtotalsTipamountNull() {
        mContentValues.putNull(REFUNDEDTOTALS_TIPAMOUNT);
        return this;
    }

    public OrderamountsContentValues putRefundedtotalsCashbackamount(Long value) {

        mContentValues.put(REFUNDEDTOTALS_CASHBACKAMOUNT, value);
        return this;
    }

    public OrderamountsContentValues putRefundedtotalsCashbackamountNull() {
        mContentValues.putNull(REFUNDEDTOTALS_CASHBACKAMOUNT);
        return this;
    }

    /**
     * Saved amounts follow the same four-column layout and nullable pattern.
     */
    public OrderamountsContentValues putSavedtotalsTransactionamount(Long value) {

        mContentValues.put(SAVEDTOTALS_TRANSACTIONAMOUNT, value);
        return this;
    }

    public OrderamountsContentValues putSavedtotalsTransactionamountNull() {
        mContentValues.putNull(SAVEDTOTALS_TRANSACTIONAMOUNT);
        return this;
    }

    public OrderamountsContentValues putSavedtotalsOrderamount(Long value) {

        mContentValues.put(SAVEDTOTALS_ORDERAMOUNT, value);
        return this;
    }

    public OrderamountsContentValues putSavedtotalsOrderamountNull() {
        mContentValues.putNull(SAVEDTOTALS_ORDERAMOUNT);
        return this;
    }

    public OrderamountsContentValues putSavedtotalsTipamount(Long value) {

        mContentValues.put(SAVEDTOTALS_TIPAMOUNT, value);
        return this;
    }

    public OrderamountsContentValues putSavedtotalsTipamountNull() {
        mContentValues.putNull(SAVEDTOTALS_TIPAMOUNT);
        return this;
    }

    public OrderamountsContentValues putSavedtotalsCashbackamount(Long value) {

        mContentValues.put(SAVEDTOTALS_CASHBACKAMOUNT, value);
        return this;
    }

    public OrderamountsContentValues putSavedtotalsCashbackamountNull() {
        mContentValues.putNull(SAVEDTOTALS_CASHBACKAMOUNT);
        return this;
    }

    /**
     * Voided amounts are the last group. Any new column would also need a name in
     * OrderamountsColumns and its ALL_COLUMNS set.
     */
    public OrderamountsContentValues putVoidedtotalsTransactionamount(Long value) {

        mContentValues.put(VOIDEDTOTALS_TRANSACTIONAMOUNT, value);
        return this;
    }

    public OrderamountsContentValues putVoidedtotalsTransactionamountNull() {
        mContentValues.putNull(VOIDEDTOTALS_TRANSACTIONAMOUNT);
        return this;
    }

    public OrderamountsContentValues putVoidedtotalsOrderamount(Long value) {

        mContentValues.put(VOIDEDTOTALS_ORDERAMOUNT, value);
        return this;
    }

    public OrderamountsContentValues putVoidedtotalsOrderamountNull() {
        mContentValues.putNull(VOIDEDTOTALS_ORDERAMOUNT);
        return this;
    }

    public OrderamountsContentValues putVoidedtotalsTipamount(Long value) {

        mContentValues.put(VOIDEDTOTALS_TIPAMOUNT, value);
        return this;
    }

    public OrderamountsContentValues putVoidedtotalsTipamountNull() {
        mContentValues.putNull(VOIDEDTOTALS_TIPAMOUNT);
        return this;
    }

    public OrderamountsContentValues putVoidedtotalsCashbackamount(Long value) {

        mContentValues.put(VOIDEDTOTALS_CASHBACKAMOUNT, value);
        return this;
    }

    public OrderamountsContentValues putVoidedtotalsCashbackamountNull() {
        mContentValues.putNull(VOIDEDTOTALS_CASHBACKAMOUNT);
        return this;
    }

    /**
     * Returns the number of rows ContentResolver.update reports as changed. With a null where,
     * both selection and arguments are null, so the provider receives no row filter.
     */
    public int update(ContentResolver contentResolver, OrderamountsSelection where) {
        // The null test is repeated for each argument so sel() and args() are only called on a
        // non-null selection.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }
}
