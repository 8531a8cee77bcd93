package co.belvino.os.contentproviders.orders.transactionamounts;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractContentValues;

/**
 * Amounts for a transaction
 */
public class TransactionamountsContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return TransactionamountsColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where           The selection to use (can be {@code null}).
     */
    public int update(ContentResolver contentResolver, TransactionamountsSelection where) {
        // A null selection passes null for both the clause and the arguments, so no filter narrows
        // the update. Returns the number of rows the resolver reports as updated.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    /**
     * Transaction id
     * <p/>
     * Cannot be {@code null}.
     */
    public TransactionamountsContentValues putTransactionid(String value) {
        // Rejected before storing, so a failed call leaves any earlier transaction id in place.
        if (value == null)
            throw new IllegalArgumentException("value for transactionid must not be null");
        mContentValues.put(TransactionamountsColumns.TRANSACTIONID, value);
        return this;
    }

    /**
     * Currency of amounts
     * <p/>
     * Cannot be {@code null}.
     */
    public TransactionamountsContentValues putCurrency(String value) {
        // Same rule as for transaction id: the column is non-null, so null is refused up front.
        if (value == null)
            throw new IllegalArgumentException("value for currency must not be null");
        mContentValues.put(TransactionamountsColumns.CURRENCY, value);
        return this;
    }

    /**
     * Total amount
     * <p/>
     * Can be {@code null}.
     */
    public TransactionamountsContentValues putTransactionamount(Long value) {
        // A null Long is stored as an explicit null, the same as putTransactionamountNull. Each
        // put replaces any earlier value for this key.
        mContentValues.put(TransactionamountsColumns.TRANSACTIONAMOUNT, value);
        return this;
    }

    public TransactionamountsContentValues putTransactionamountNull() {
        mContentValues.putNull(TransactionamountsColumns.TRANSACTIONAMOUNT);
        return this;
    }

    /**
     * Order amount
     * <p/>
     * Can be {@code null}.
     */
    public TransactionamountsContentValues putOrderamount(Long value) {
        mContentValues.put(TransactionamountsColumns.ORDERAMOUNT, value);
        return this;
    }

    public TransactionamountsContentValues putOrderamountNull() {
        mContentValues.putNull(TransactionamountsColumns.ORDERAMOUNT);
        return this;
    }

    /**
     * Tip amount
     * <p/>
     * Can be {@code null}.
     */
    public TransactionamountsContentValues putTipamount(Long value) {
        mContentValues.put(TransactionamountsColumns.TIPAMOUNT, value);
        return this;
    }

    public TransactionamountsContentValues putTipamountNull() {
        mContentValues.putNull(TransactionamountsColumns.TIPAMOUNT);
        return this;
    }

    /**
     * Cashback amount
     * <p/>
     * Can be {@code null}.
     */
    public TransactionamountsContentValues putCashbackamount(Long value) {
        mContentValues.put(TransactionamountsColumns.CASHBACKAMOUNT, value);
        return this;
    }

    public TransactionamountsContentValues putCashbackamountNull() {
        mContentValues.putNull(TransactionamountsColumns.CASHBACKAMOUNT);
        return this;
    }

    /**
     * Whether the customer declined to tip
     */
    public TransactionamountsContentValues putCustomeroptednotip(Boolean value) {
        // A null Boolean is stored as null here too.
        mContentValues.put(TransactionamountsColumns.CUSTOMER_OPTED_NO_TIP, value);
        return this;
    }

    /**
     * No-argument overload that sets this flag to null. Unlike the other columns, its null setter
     * has no "Null" suffix.
     */
    public TransactionamountsContentValues putCustomeroptednotip() {
        mContentValues.putNull(TransactionamountsColumns.CUSTOMER_OPTED_NO_TIP);
        return this;
    }
}
