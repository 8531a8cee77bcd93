package co.belvino.os.contentproviders.orders.transactions;

import static co.belvino.os.contentproviders.orders.transactions.TransactionsColumns.*;

import android.database.Cursor;

import co.belvino.os.contentproviders.orders.base.AbstractCursor;

import java.util.Date;

/**
 * Cursor wrapper for the {@code transactions} table.
 */
public class TransactionsCursor extends AbstractCursor {

    /**
     * Wraps a transactions query cursor. Getters look their column up by name, so the order of
     * FULL_PROJECTION does not matter, but a narrower projection must include every column that is
     * read.
     */
    public TransactionsCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Get the {@code createdat} value.
     * Can be {@code null}.
     */
    public Date getCreatedat() {
        // Counterpart of putCreatedat, which writes epoch milliseconds.
        Date res = getDate(CREATEDAT);
        return res;
    }

    /**
     * Get the {@code updatedat} value.
     * Can be {@code null}.
     */
    public Date getUpdatedat() {
        Date res = getDate(UPDATEDAT);
        return res;
    }

    /**
     * Get the {@code customeruserid} value.
     * Can be {@code null}.
     */
    public Long getCustomeruserid() {
        // The Long return type keeps SQL NULL distinct from 0; Cursor.getLong alone would return 0
        // for a NULL.
        Long res = getLongOrNull(CUSTOMERUSERID);
        return res;
    }

    /**
     * Get the {@code parentid} value.
     * Can be {@code null}.
     */
    public String getParentid() {
        String res = getString(getCachedColumnIndexOrThrow(PARENTID));
        return res;
    }

    /**
     * Get the {@code transactionid} value.
     */
    public String getTransactionid() {
        // Never null for rows written through TransactionsContentValues, which rejects a null
        // transactionid.
        String res = getString(getCachedColumnIndexOrThrow(TRANSACTIONID));
        return res;
    }

    /**
     * Get the {@code orderid} value.
     * Can be {@code null}.
     */
    public String getOrderid() {
        String res = getString(getCachedColumnIndexOrThrow(ORDERID));
        return res;
    }

    /**
     * Get the {@code transactionnumber} value.
     * Can be {@code null}.
     */
    public String getTransactionnumber() {
        String res = getString(getCachedColumnIndexOrThrow(TRANSACTIONNUMBER));
        return res;
    }

    /**
     * Get the {@code receiptemailaddress} value.
     * Can be {@code null}.
     */
    public String getReceiptemailaddress() {
        String res = getString(getCachedColumnIndexOrThrow(RECEIPTEMAILADDRESS));
        return res;
    }

    /**
     * Get the {@code status} value.
     * Can be {@code null}.
     */
    public String getStatus() {
        String res = getString(getCachedColumnIndexOrThrow(STATUS));
        return res;
    }

    /**
     * Get the {@code action} value.
     * Can be {@code null}.
     */
    public String getAction() {
        String res = getString(getCachedColumnIndexOrThrow(ACTION));
        return res;
    }

    /**
     * Get the {@code signaturecaptured} value.
     * Can be {@code null}.
     */
    public Boolean getSignaturecaptured() {
        // The column holds 1 or 0 as an integer. The Boolean return type leaves room for rows
        // where the column is NULL.
        Boolean res = getBoolean(SIGNATURECAPTURED);
        return res;
    }

    /**
     * Get the {@code signaturerequired} value.
     * Can be {@code null}.
     */
    public Boolean getSignaturerequired() {
        Boolean res = getBoolean(SIGNATURE_REQUIRED);
        return res;
    }

    /**
     * Get the {@code amountsadjusted} value.
     * Can be {@code null}.
     */
    public Boolean getAmountsadjusted() {
        Boolean res = getBoolean(AMOUNTSADJUSTED);
        return res;
    }

    /**
     * Get the {@code voided} value.
     * Can be {@code null}.
     */
    public Boolean getVoided() {
        Boolean res = getBoolean(VOIDED);
        return res;
    }

    /**
     * Get the {@code actionVoid} value.
     * Can be {@code null}.
     */
    public Boolean getActionVoided() {
        // Reads the mixed-case column "actionVoid".
        Boolean res = getBoolean(ACTION_VOIDED);
        return res;
    }

    /**
     * Get the {@code debit} value.
     * Can be {@code null}.
     */
    public Boolean getDebit() {
        Boolean res = getBoolean(DEBIT);
        return res;
    }

    /**
     * Get the {@code authonly} value.
     * Can be {@code null}.
     */
    public Boolean getAuthonly() {
        Boolean res = getBoolean(AUTH_ONLY);
        return res;
    }

    /**
     * Get the {@code adjusted} value.
     * Can be {@code null}.
     */
    public Boolean getAdjusted() {
        Boolean res = getBoolean(ADJUSTED);
        return res;
    }

    /**
     * Get the {@code settled} value.
     * Can be {@code null}.
     */
    public Boolean getSettled() {
        Boolean res = getBoolean(SETTLED);
        return res;
    }

    /**
     * Get the {@code partiallyapproved} value.
     * Can be {@code null}.
     */
    public Boolean getPartiallyapproved() {
        Boolean res = getBoolean(PARTIALLY_APPROVED);
        return res;
    }

    /**
     * Get the {@code staytype} value.
     * Can be {@code null}.
     */
    public String getStaytype() {
        String res = getString(getCachedColumnIndexOrThrow(STAYTYPE));
        return res;
    }

    /**
     * Get the {@code signature} value.
     * Can be {@code null}.
     * Signature image as byte data
     */
    public byte[] getSignature() {
        // Returns the raw bytes as written by putSignature, with no decoding.
        byte[] res = getBlob(getCachedColumnIndexOrThrow(SIGNATURE));
        return res;
    }

    /**
     * Get the {@code fundingsourcetype} value.
     * Can be {@code null}.
     */
    public String getFundingsourcetype() {
        String res = getString(getCachedColumnIndexOrThrow(FUNDINGSOURCETYPE));
        return res;
    }

    /**
     * Get the {@code fundingsourceaccounttype} value.
     */
    public String getFundingsourceaccounttype() {
        // Can be null, since putFundingsourceaccounttypeNull exists.
        return getString(getCachedColumnIndexOrThrow(FUNDINGSOURCEACCOUNTTYPE));
    }

    /**
     * Get the {@code entrymode} value.
     * Can be {@code null}.
     */
    public String getEntrymode() {
        String res = getString(getCachedColumnIndexOrThrow(TransactionsColumns.ENTRYMODE));
        return res;
    }

    /**
     * Get the {@code notes} value.
     * Can be {@code null}.
     */
    public String getNotes() {
        return getString(getCachedColumnIndexOrThrow(TransactionsColumns.NOTES));
    }

    /**
     * Get the {@code customerpresencestatus} value.
     * Can be {@code null}.
     */
    public String getCustomerpresencestatus() {
        return getString(getCachedColumnIndexOrThrow(TransactionsColumns.CUSTOMERPRESENCESTATUS));
    }

    /**
     * Get the {@code emvdata} value.
     * Can be {@code null}.
     */
    public String getEmvdata() {
        return getString(getCachedColumnIndexOrThrow(TransactionsColumns.EMVDATA));
    }

    /**
     * Get the customerlanguage value
     */
    public String getCustomerLanguage() {
        // Can be null, since putCustomerLanguageNull exists.
        return getString(getCachedColumnIndexOrThrow(CUSTOMER_LANGUAGE));
    }
}
