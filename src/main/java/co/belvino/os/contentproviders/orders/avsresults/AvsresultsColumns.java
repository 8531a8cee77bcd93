/*
 * Names the avsresults table, its content URI and its columns, and builds from them a
 * table-qualified projection and a set of bare column names. hasColumns checks a caller's
 * projection against that set. AvsresultsContentValues and AvsresultsSelection both point at
 * CONTENT_URI.
 */
package co.belvino.os.contentproviders.orders.avsresults;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

/**
 * Columns for the {@code avsresults} table.
 */
public class AvsresultsColumns implements BaseColumns {

    /**
     * A null projection counts as all columns and returns true, while an empty array returns
     * false. For "avsresults.cityresult" the prefix "avsresults." matches, and substring(11)
     * leaves "cityresult", which is in the set. A null entry fails both tests and is skipped.
     */
    public static boolean hasColumns(String[] columns) {
        if (columns == null) return true;
        for (String col : columns) {
            if (ALL_COLUMNS.contains(col)) {
                return true;
            }
            if (col != null && col.startsWith(TABLE_NAME + ".")
                    && ALL_COLUMNS.contains(col.substring(TABLE_NAME.length() + 1))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Use the {@link AvsresultsContentValues} class to create a set of
     * {@link android.content.ContentValues} for inserting or updating this table.
     * Use the {@link AvsresultsCursor} class to inspect results.
     */
    public static final String TABLE_NAME = "avsresults";

    /**
     * AUTHORITY repeats the host of this base as a separate literal, so a change to one has to be
     * made in both.
     */
    public static final String CONTENT_URI_BASE = "content://co.belvino.os.contentproviders.orders";

    public static final String AUTHORITY = "co.belvino.os.contentproviders.orders";

    public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + "/" + TABLE_NAME);

    // Columns in avsresults table

    public static final String _ID = "_id";

    public static final String TRANSACTIONID = "transactionid";
    public static final String ACTUALRESULT = "actualresult";
    public static final String ADDRESSRESULT = "addressresult";
    public static final String POSTALCODERESULT = "postalcoderesult";
    public static final String STATERESULT = "stateresult";
    public static final String COUNTRYRESULT = "countryresult";
    public static final String PHONERESULT = "phoneresult";
    public static final String CARDHOLDERNAMERESULT = "cardholdernameresult";
    public static final String CITYRESULT = "cityresult";

    /**
     * Sorts by row id, qualified with the table name.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." + _ID;

    /**
     * Every column is prefixed with the table name, and only _id gets an AS alias, so it comes
     * back labelled as plain "_id".
     */
    public static final String[] FULL_PROJECTION = new String[]{
            TABLE_NAME + "." + _ID + " AS " + _ID,
            TABLE_NAME + "." + TRANSACTIONID,
            TABLE_NAME + "." + ACTUALRESULT,
            TABLE_NAME + "." + ADDRESSRESULT,
            TABLE_NAME + "." + POSTALCODERESULT,
            TABLE_NAME + "." + STATERESULT,
            TABLE_NAME + "." + COUNTRYRESULT,
            TABLE_NAME + "." + PHONERESULT,
            TABLE_NAME + "." + CARDHOLDERNAMERESULT,
            TABLE_NAME + "." + CITYRESULT
    };

    private static final Set<String> ALL_COLUMNS = new HashSet<String>();

    static {
        // The field initializer above runs first, because static initializers run in source order.
        // The ten names then go in four, four and two at a time.
        ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS, _ID, TRANSACTIONID, ACTUALRESULT, ADDRESSRESULT);
        ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS, POSTALCODERESULT, STATERESULT, COUNTRYRESULT,
                PHONERESULT);
        ALL_COLUMNS.add(CARDHOLDERNAMERESULT);
        ALL_COLUMNS.add(CITYRESULT);
    }
}
