/*
 * Defines the exchangerate table's name, content URI, column names, default order and full
 * projection, which the values, cursor and selection classes of this package refer to, and checks
 * whether a projection touches this table. ALL_COLUMNS is filled once in the static block and only
 * read afterwards.
 */
package co.belvino.os.contentproviders.orders.exchangerate;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

/**
 * currency exchange rates to be applied to transaction orders.
 */
public class ExchangerateColumns implements BaseColumns {
    public static final String AUTHORITY = "co.belvino.os.contentproviders.orders";
    public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;

    public static final String TABLE_NAME = "exchangerate";
    /**
     * Built from CONTENT_URI_BASE plus "/exchangerate"; ExchangerateContentValues and
     * ExchangerateSelection both return this from uri(), so updates and queries target the same
     * table.
     */
    public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + "/" + TABLE_NAME);

    /**
     * Same value as the inherited BaseColumns._ID, "_id", redeclared here so it sits with the
     * other column names.
     */
    public static final String _ID = "_id";

    public static final String TRANSACTIONID = "transactionid";

    public static final String REQUESTEDAT = "requestedat";

    public static final String BUSINESSID = "businessid";

    public static final String RATE = "rate";

    public static final String RATEPRECISION = "rateprecision";

    public static final String CARDAMOUNT = "cardamount";

    public static final String TXNAMOUNT = "txnamount";

    public static final String CARDCURRENCY = "cardcurrency";

    public static final String TXNCURRENCY = "txncurrency";

    public static final String PROVIDER = "provider";

    public static final String MARKUPPERCENTAGE = "markuppercentage";

    /**
     * Qualified with the table name; used as an ORDER BY clause, it sorts rows by id in ascending
     * order.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." + _ID;

    /**
     * Every entry is prefixed with "exchangerate."; the AS alias fixes the id's result column name
     * to "_id", which cursor lookups by bare column name rely on.
     */
    public static final String[] FULL_PROJECTION = new String[]{
        TABLE_NAME + "." + _ID + " AS " + _ID,
        TABLE_NAME + "." + TRANSACTIONID,
        TABLE_NAME + "." + REQUESTEDAT,
        TABLE_NAME + "." + BUSINESSID,
        TABLE_NAME + "." + RATE,
        TABLE_NAME + "." + RATEPRECISION,
        TABLE_NAME + "." + CARDAMOUNT,
        TABLE_NAME + "." + TXNAMOUNT,
        TABLE_NAME + "." + CARDCURRENCY,
        TABLE_NAME + "." + TXNCURRENCY,
        TABLE_NAME + "." + PROVIDER,
        TABLE_NAME + "." + MARKUPPERCENTAGE,
    };

    /**
     * Holds the twelve bare column names and is only read by hasColumns.
     */
    private static final Set<String> ALL_COLUMNS = new HashSet<String>();
    static {
       // The cast succeeds because the field is created as a HashSet; the names are added in three
       // calls of four each.
       ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS,
               _ID, TRANSACTIONID, REQUESTEDAT, BUSINESSID);
       ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS,
               RATE, RATEPRECISION, CARDAMOUNT, TXNAMOUNT);
       ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS,
               CARDCURRENCY, TXNCURRENCY, PROVIDER, MARKUPPERCENTAGE);
   }

    /**
     * Returns true when the projection is null, which asks for all columns, or when it names at
     * least one column of this table. An empty array returns false. Entries qualified with this
     * table's name, such as "exchangerate.rate" from FULL_PROJECTION, also count.
     */
    public static boolean hasColumns(String[] projection) {
        if (projection == null) return true;
        for (String c : projection) {
            // Bare names match directly; a null entry fails contains and is stopped by the null
            // check on the next line.
            if (ALL_COLUMNS.contains(c)) return true;
            // Strips the prefix plus its dot, so "exchangerate.rate" becomes substring(13), which
            // is "rate", and matches.
            if (c != null && c.startsWith(TABLE_NAME + ".")
                    && ALL_COLUMNS.contains(c.substring(TABLE_NAME.length() + 1))) return true;
        }
        return false;
    }

}
