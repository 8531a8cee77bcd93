package co.belvino.os.contentproviders.orders.orderamounts;

import static co.belvino.os.contentproviders.orders.orderamounts.OrderamountsColumns.*;

import android.database.Cursor;

import co.belvino.os.contentproviders.orders.base.AbstractCursor;

/**
 * Typed read access over a cursor on the orderamounts table. Getters look up columns by bare name,
 * so the wrapped cursor's projection must expose them under those names, as FULL_PROJECTION does.
 */
@SuppressWarnings("unused")
public class OrderamountsCursor extends AbstractCursor {
    /**
     * Getters read from whichever row the wrapped cursor is positioned on. Move the cursor to a
     * row before calling one.
     */
    public OrderamountsCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Get the {@code orderid} value.
     * Can be {@code null}.
     */
    public String getOrderid() {
        // Can still be null for rows not written through OrderamountsContentValues, because only
        // its putOrderid refuses null.
        String res = getString(Integer.valueOf(getCachedColumnIndexOrThrow(ORDERID)));
        return res;
    }

    /**
     * Get the {@code currency} value.
     * Can be {@code null}.
     */
    public String getCurrency() {
        String res = getString(Integer.valueOf(getCachedColumnIndexOrThrow(CURRENCY)));
        return res;
    }

    /**
     * Get the {@code subtotal} value.
     * Can be {@code null}.
     */
    public Long getSubtotal() {
        // Returns a boxed Long, so a NULL column yields null rather than 0. Unboxing without a
        // check, as in long s = getSubtotal(), throws NullPointerException.
        Long res = getLongOrNull(SUBTOTAL);
        return res;
    }

    /**
     * Get the {@code discounttotal} value.
     * Can be {@code null}.
     */
    public Long getDiscounttotal() {
        Long res = getLongOrNull(DISCOUNTTOTAL);
        return res;
    }

    /**
     * Get the {@code feetotal} value.
     * Can be {@code null}.
     */
    public Long getFeetotal() {
        Long res = getLongOrNull(FEETOTAL);
        return res;
    }

    /**
     * Get the {@code taxtotal} value.
     * Can be {@code null}.
     */
    public Long getTaxtotal() {
        Long res = getLongOrNull(TAXTOTAL);
        return res;
    }

    /**
     * Get the {@code nettotal} value.
     * Can be {@code null}.
     */
    public Long getNettotal() {
        Long res = getLongOrNull(NETTOTAL);
        return res;
    }

    /**
     * Get the {@code authorizedtotals_transactionamount} value.
     * Can be {@code null}.
     */
    public Long getAuthorizedtotalsTransactionamount() {
        // Each of the twenty grouped amount getters below reads one nullable column the same way.
        // Any amount whose stored value is NULL reads back as null, not zero.
        Long res = getLongOrNull(AUTHORIZEDTOTALS_TRANSACTIONAMOUNT);
        return res;
    }

    /**
     * Get the {@code authorizedtotals_orderamount} value.
     * Can be {@code null}.
     */
    public Long getAuthorizedtotalsOrderamount() {
        Long res = getLongOrNull(AUTHORIZEDTOTALS_ORDERAMOUNT);
        return res;
    }

    /**
     * Get the {@code authorizedtotals_tipamount} value.
     * Can be {@code null}.
     */
    public Long getAuthorizedtotalsTipamount() {
        Long res = getLongOrNull(AUTHORIZEDTOTALS_TIPAMOUNT);
        return res;
    }

    /**
     * Get the {@code authorizedtotals_cashbackamount} value.
     * Can be {@code null}.
     */
    public Long getAuthorizedtotalsCashbackamount() {
        Long res = getLongOrNull(AUTHORIZEDTOTALS_CASHBACKAMOUNT);
        return res;
    }

    /**
     * Get the {@code capturedtotals_transactionamount} value.
     * Can be {@code null}.
     */
    public Long getCapturedtotalsTransactionamount() {
        Long res = getLongOrNull(CAPTUREDTOTALS_TRANSACTIONAMOUNT);
        return res;
    }

    /**
     * Get the {@code capturedtotals_orderamount} value.
     * Can be {@code null}.
     */
    public Long getCapturedtotalsOrderamount() {
        Long res = getLongOrNull(CAPTUREDTOTALS_ORDERAMOUNT);
        return res;
    }

    /**
     * Get the {@code capturedtotals_tipamount} value.
     * Can be {@code null}.
     */
    public Long getCapturedtotalsTipamount() {
        Long res = getLongOrNull(CAPTUREDTOTALS_TIPAMOUNT);
        return res;
    }

    /**
     * Get the {@code capturedtotals_cashbackamount} value.
     * Can be {@code null}.
     */
    public Long getCapturedtotalsCashbackamount() {
        Long res = getLongOrNull(CAPTUREDTOTALS_CASHBACKAMOUNT);
        return res;
    }

    /**
     * Get the {@code refundedtotals_transactionamount} value.
     * Can be {@code null}.
     */
    public Long getRefundedtotalsTransactionamount() {
        Long res = getLongOrNull(REFUNDEDTOTALS_TRANSACTIONAMOUNT);
        return res;
    }

    /**
     * Get the {@code refundedtotals_orderamount} value.
     * Can be {@code null}.
     */
    public Long getRefundedtotalsOrderamount() {
        Long res = getLongOrNull(REFUNDEDTOTALS_ORDERAMOUNT);
        return res;
    }

    /**
     * Get the {@code refundedtotals_tipamount} value.
     * Can be {@code null}.
     */
    public Long getRefundedtotalsTipamount() {
        Long res = getLongOrNull(REFUNDEDTOTALS_TIPAMOUNT);
        return res;
    }

    /**
     * Get the {@code refundedtotals_cashbackamount} value.
     * Can be {@code null}.
     */
    public Long getRefundedtotalsCashbackamount() {
        Long res = getLongOrNull(REFUNDEDTOTALS_CASHBACKAMOUNT);
        return res;
    }

    /**
     * Get the {@code savedtotals_transactionamount} value.
     * Can be {@code null}.
     */
    public Long getSavedtotalsTransactionamount() {
        Long res = getLongOrNull(SAVEDTOTALS_TRANSACTIONAMOUNT);
        return res;
    }

    /**
     * Get the {@code savedtotals_orderamount} value.
     * Can be {@code null}.
     */
    public Long getSavedtotalsOrderamount() {
        Long res = getLongOrNull(SAVEDTOTALS_ORDERAMOUNT);
        return res;
    }

    /**
     * Get the {@code savedtotals_tipamount} value.
     * Can be {@code null}.
     */
    public Long getSavedtotalsTipamount() {
        Long res = getLongOrNull(SAVEDTOTALS_TIPAMOUNT);
        return res;
    }

    /**
     * Get the {@code savedtotals_cashbackamount} value.
     * Can be {@code null}.
     */
    public Long getSavedtotalsCashbackamount() {
        Long res = getLongOrNull(SAVEDTOTALS_CASHBACKAMOUNT);
        return res;
    }

    /**
     * Get the {@code voidedtotals_transactionamount} value.
     * Can be {@code null}.
     */
    public Long getVoidedtotalsTransactionamount() {
        Long res = getLongOrNull(VOIDEDTOTALS_TRANSACTIONAMOUNT);
        return res;
    }

    /**
     * Get the {@code voidedtotals_orderamount} value.
     * Can be {@code null}.
     */
    public Long getVoidedtotalsOrderamount() {
        Long res = getLongOrNull(VOIDEDTOTALS_ORDERAMOUNT);
        return res;
    }

    /**
     * Get the {@code voidedtotals_tipamount} value.
     * Can be {@code null}.
     */
    public Long getVoidedtotalsTipamount() {
        Long res = getLongOrNull(VOIDEDTOTALS_TIPAMOUNT);
        return res;
    }

    /**
     * Get the {@code voidedtotals_cashbackamount} value.
     * Can be {@code null}.
     */
    public Long getVoidedtotalsCashbackamount() {
        Long res = getLongOrNull(VOIDEDTOTALS_CASHBACKAMOUNT);
        return res;
    }
}
