/*
 * Collects column values for a customfundingsource row and writes them through a ContentResolver
 * to the table's content URI. Callers chain the put methods, each of which returns the same
 * object, and then call update. update takes an optional CustomFundingSourceSelection, whose sel()
 * and args() become the WHERE clause and its arguments. The accountid, provider and transactionid
 * setters reject null, while the others store null as given.
 */
package co.belvino.os.contentproviders.orders.customfundingsource;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractContentValues;

public class CustomFundingSourceContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return CustomFundingSourceColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where The selection to use (can be null).
     */
    public int update(ContentResolver contentResolver, CustomFundingSourceSelection where) {
        // A null selection passes null for both the WHERE clause and its arguments, so this class
        // adds no filter. The result is the row count that ContentResolver.update reports.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(),
                where == null ? null : where.args());
    }

    public CustomFundingSourceContentValues putAccountId(String value) {
        // The check runs before the put, so a rejected call leaves earlier values intact.
        // putProvider and putTransactionid follow the same rule.
        if (value == null) throw new IllegalArgumentException("value for accountid must not be null");
        mContentValues.put(CustomFundingSourceColumns.ACCOUNT_ID, value);
        return this;
    }


    public CustomFundingSourceContentValues putProvider(String value) {
        if (value == null) throw new IllegalArgumentException("value for provider must not be null");
        mContentValues.put(CustomFundingSourceColumns.PROVIDER, value);
        return this;
    }


    public CustomFundingSourceContentValues putTransactionid(String value) {
        if (value == null) throw new IllegalArgumentException("value for transactionid must not be null");
        mContentValues.put(CustomFundingSourceColumns.TRANSACTIONID, value);
        return this;
    }


    public CustomFundingSourceContentValues putName(String value) {
        // There is no null check here: a null name is stored as an explicit null, so on update the
        // column is set to null rather than left out.
        mContentValues.put(CustomFundingSourceColumns.NAME, value);
        return this;
    }


    public CustomFundingSourceContentValues putProcessor(String value) {
        mContentValues.put(CustomFundingSourceColumns.PROCESSOR, value);
        return this;
    }


    public CustomFundingSourceContentValues putType(String value) {
        mContentValues.put(CustomFundingSourceColumns.TYPE, value);
        return this;
    }

    /**
     * Same effect as putType(null), which also stores an explicit null for the type column.
     */
    public CustomFundingSourceContentValues putTypeNull() {
        mContentValues.putNull(CustomFundingSourceColumns.TYPE);
        return this;
    }
}
