package co.belvino.os.contentproviders.orders.customfundingsource;

import android.database.Cursor;

import co.belvino.os.contentproviders.orders.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code customfundingsource} table.
 */
public class CustomFundingSourceCursor extends AbstractCursor {
    public CustomFundingSourceCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Get the {@code accountid} value.
     * Cannot be {@code null}.
     */
    public String getAccountId() {
        // Nothing here checks for null. The never-null rule holds only for rows written through
        // putAccountId, which rejects null.
        String res = getString(getCachedColumnIndexOrThrow(CustomFundingSourceColumns.ACCOUNT_ID));
        return res;
    }

    /**
     * Get the {@code name} value.
     * Can be {@code null}.
     */
    public String getName() {
        // Returns null for rows written with putName(null) or written without a name.
        String res = getString(getCachedColumnIndexOrThrow(CustomFundingSourceColumns.NAME));
        return res;
    }

    /**
     * Get the {@code processor} value.
     * Can be {@code null}.
     */
    public String getProcessor() {
        String res = getString(getCachedColumnIndexOrThrow(CustomFundingSourceColumns.PROCESSOR));
        return res;
    }

    /**
     * Get the {@code provider} value.
     * Cannot be {@code null}.
     */
    public String getProvider() {
        // Relies on putProvider having rejected null, as getAccountId relies on putAccountId.
        String res = getString(getCachedColumnIndexOrThrow(CustomFundingSourceColumns.PROVIDER));
        return res;
    }

    /**
     * Get the {@code transactionid} value.
     * Cannot be {@code null}.
     */
    public String getTransactionid() {
        // Relies on putTransactionid having rejected null.
        String res = getString(getCachedColumnIndexOrThrow(CustomFundingSourceColumns.TRANSACTIONID));
        return res;
    }

    /**
     * Get the {@code type} value.
     * Can be {@code null}.
     */
    public String getType() {
        String res = getString(getCachedColumnIndexOrThrow(CustomFundingSourceColumns.TYPE));
        return res;
    }
}
