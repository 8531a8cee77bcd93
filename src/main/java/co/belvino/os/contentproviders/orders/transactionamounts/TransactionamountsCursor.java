package co.belvino.os.contentproviders.orders.transactionamounts;

import android.database.Cursor;

import co.belvino.os.contentproviders.orders.base.AbstractCursor;

/**
 * Amounts for a transaction
 */
public class TransactionamountsCursor extends AbstractCursor {
    /**
     * Getters read the current row, so move the cursor off its before-first position first. Each
     * column read must be in the query's projection.
     */
    public TransactionamountsCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Transaction id
     */
    public String getTransactionid() {
        // Returns the stored text as is. The non-null rule is kept by the content values setter
        // and is not checked here.
        return getString(getCachedColumnIndexOrThrow(TransactionamountsColumns.TRANSACTIONID));
    }

    /**
     * Currency of amounts
     */
    public String getCurrency() {
        return getString(getCachedColumnIndexOrThrow(TransactionamountsColumns.CURRENCY));
    }

    /**
     * Total amount
     * <p/>
     * Can be {@code null}.
     */
    public Long getTransactionamount() {
        return getLongOrNull(TransactionamountsColumns.TRANSACTIONAMOUNT);
    }

    /**
     * Order amount
     * <p/>
     * Can be {@code null}.
     */
    public Long getOrderamount() {
        return getLongOrNull(TransactionamountsColumns.ORDERAMOUNT);
    }

    /**
     * Tip amount
     * <p/>
     * Can be {@code null}.
     */
    public Long getTipamount() {
        return getLongOrNull(TransactionamountsColumns.TIPAMOUNT);
    }

    /**
     * Cashback amount
     * <p/>
     * Can be {@code null}.
     */
    public Long getCashbackamount() {
        return getLongOrNull(TransactionamountsColumns.CASHBACKAMOUNT);
    }

    /**
     * Whether the customer declined to tip
     */
    public Boolean getCustomeroptednotip() {
        return getBoolean(TransactionamountsColumns.CUSTOMER_OPTED_NO_TIP);
    }
}
