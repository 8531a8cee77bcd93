/*
 * Names the customfundingsource table, its content URI under the orders authority and its seven
 * column names. It also builds a table-qualified projection and a default sort order from those
 * names. A static set of the bare names backs hasColumns, which tells a caller whether a
 * projection asks for any column of this table; a null projection counts as asking for all of
 * them.
 */
package co.belvino.os.contentproviders.orders.customfundingsource;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

public class CustomFundingSourceColumns implements BaseColumns {
    public static final String TABLE_NAME = "customfundingsource";
    public static final Uri CONTENT_URI = Uri.parse(CustomFundingSourceColumns.CONTENT_URI_BASE + "/" + TABLE_NAME);

    public static final String _ID = "_id";
    public static final String NAME = "name";
    public static final String TRANSACTIONID = "transactionid";
    public static final String PROVIDER = "provider";
    public static final String PROCESSOR = "processor";
    public static final String ACCOUNT_ID = "accountid";
    public static final String TYPE = "type";

    public static final String AUTHORITY = "co.belvino.os.contentproviders.orders";
    public static final String CONTENT_URI_BASE = "content://co.belvino.os.contentproviders.orders";

    /**
     * Qualified with the table name, giving customfundingsource._id, so it names this table's _id
     * even when a query spans several tables.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." +_ID;

    // @formatter:off
    public static final String[] FULL_PROJECTION = new String[] {
            TABLE_NAME + "." + CustomFundingSourceColumns._ID + " AS _id",
            TABLE_NAME + "." + CustomFundingSourceColumns.NAME,
            TABLE_NAME + "." + CustomFundingSourceColumns.TRANSACTIONID,
            TABLE_NAME + "." + CustomFundingSourceColumns.PROVIDER,
            TABLE_NAME + "." + CustomFundingSourceColumns.PROCESSOR,
            TABLE_NAME + "." + CustomFundingSourceColumns.ACCOUNT_ID,
            TABLE_NAME + "." + CustomFundingSourceColumns.TYPE
    };
    // @formatter:on

    private static final Set<String> ALL_COLUMNS = new HashSet<String>();
    static {
        // The cast holds only because the field is created as a HashSet. The seven names passed
        // here and below must match the column constants, or hasColumns will not recognise them.
        ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS, _ID, TRANSACTIONID, PROVIDER, PROCESSOR);
        ALL_COLUMNS.add(ACCOUNT_ID);
        ALL_COLUMNS.add(TYPE);
        ALL_COLUMNS.add(NAME);
    }

    /**
     * Returns true for a null projection, or when at least one entry is a bare column name of this
     * table. Names qualified with this table's name, such as "customfundingsource.name", also
     * match.
     */
    public static boolean hasColumns(String[] projection) {
        if (projection == null) return true;
        for (String c : projection) {
            // A null entry is looked up in the HashSet without error, and the null check below
            // then skips it.
            if (ALL_COLUMNS.contains(c)) return true;
            // Example: customfundingsource.name loses its table-name-plus-dot prefix, leaving
            // name, which is in the set. The FULL_PROJECTION entry customfundingsource._id AS _id
            // leaves _id AS _id, which does not match.
            if (c != null && c.startsWith(TABLE_NAME + ".")
                    && ALL_COLUMNS.contains(c.substring(TABLE_NAME.length() + 1))) return true;
        }
        // Reached for an empty array, or when every entry is null or does not name a column of
        // this table.
        return false;
    }
}
