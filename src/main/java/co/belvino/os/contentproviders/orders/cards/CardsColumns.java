/*
 * Names the cards table of the orders content provider: its authority, its content URI, its column
 * name constants, a default sort order and a full projection whose columns are qualified with the
 * table name. A private set of the bare column names is filled once when the class loads. That set
 * backs hasColumns, which tells whether a projection asks for any column of this table. The values
 * and selection classes take their URI and column names from here.
 */
package co.belvino.os.contentproviders.orders.cards;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

/**
 * Card Details
 */
public class CardsColumns implements BaseColumns {
    /**
     * The base URI spells out the same text as AUTHORITY rather than being built from it, so a
     * change to one must be made to the other by hand.
     */
    public static final String CONTENT_URI_BASE = "content://co.belvino.os.contentproviders.orders";
    public static final String AUTHORITY = "co.belvino.os.contentproviders.orders";

    public static final String TABLE_NAME = "cards";
    public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + "/" + TABLE_NAME);

    /**
     * Hides the BaseColumns constant of the same name, so code that uses CardsColumns._ID reads
     * this one.
     */
    public static final String _ID = "_id";

    /**
     * Transaction Id
     */
    public static final String TRANSACTIONID = "transactionid";

    /**
     * Card Id
     */
    public static final String CARDID = "cardid";

    /**
     * Full card number
     */
    public static final String NUMBER = "number";

    /**
     * First 6 digits of card
     */
    public static final String NUMBERFIRST6 = "numberfirst6";

    /**
     * Last 4 digits of card
     */
    public static final String NUMBERLAST4 = "numberlast4";

    /**
     * Masked Card Number
     */
    public static final String NUMBERMASKED = "numbermasked";

    /**
     * First Name
     */
    public static final String CARDHOLDERFIRSTNAME = "cardholderfirstname";

    /**
     * Last Name
     */
    public static final String CARDHOLDERLASTNAME = "cardholderlastname";

    /**
     * Full Name
     */
    public static final String CARDHOLDERFULLNAME = "cardholderfullname";

    /**
     * Card sequence number
     */
    public static final String SEQUENCENUMBER = "sequencenumber";

    /**
     * Card service code
     */
    public static final String SERVICECODE = "servicecode";

    /**
     * Expiration month
     */
    public static final String EXPIRATIONMONTH = "expirationmonth";

    /**
     * Expiration year
     */
    public static final String EXPIRATIONYEAR = "expirationyear";

    /**
     * Card type
     */
    public static final String TYPE = "type";

    /**
     * Card status
     */
    public static final String STATUS = "status";

    /**
     * Evaluates to cards._id, qualified with the table name like every FULL_PROJECTION entry.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." + _ID;

    // @formatter:off
    public static final String[] FULL_PROJECTION = new String[] {
            TABLE_NAME + "." + _ID + " AS " + _ID,
            TABLE_NAME + "." + TRANSACTIONID,
            TABLE_NAME + "." + CARDID,
            TABLE_NAME + "." + NUMBER,
            TABLE_NAME + "." + NUMBERFIRST6,
            TABLE_NAME + "." + NUMBERLAST4,
            TABLE_NAME + "." + NUMBERMASKED,
            TABLE_NAME + "." + CARDHOLDERFIRSTNAME,
            TABLE_NAME + "." + CARDHOLDERLASTNAME,
            TABLE_NAME + "." + CARDHOLDERFULLNAME,
            TABLE_NAME + "." + SEQUENCENUMBER,
            TABLE_NAME + "." + SERVICECODE,
            TABLE_NAME + "." + EXPIRATIONMONTH,
            TABLE_NAME + "." + EXPIRATIONYEAR,
            TABLE_NAME + "." + TYPE,
            TABLE_NAME + "." + STATUS,
    };

	private static final Set<String> ALL_COLUMNS = new HashSet<>();

    static {
    	// This block must stay below the ALL_COLUMNS declaration. Static initialisers run in
    	// textual order, so above it the set would still be null here.
    	addAllStrings(ALL_COLUMNS,
            _ID,
            TRANSACTIONID,
            CARDID,
            NUMBER,
            NUMBERFIRST6,
            NUMBERLAST4,
            NUMBERMASKED,
            CARDHOLDERFIRSTNAME,
            CARDHOLDERLASTNAME,
            CARDHOLDERFULLNAME,
            SEQUENCENUMBER,
            SERVICECODE,
            EXPIRATIONMONTH,
            EXPIRATIONYEAR,
            TYPE,
            STATUS
    );}

    // @formatter:on

    public static boolean hasColumns(String[] projection) {
        // A null projection stands for every column, so it counts as a match; an empty array skips
        // the loop and returns false.
        if (projection == null) return true;
        for (String c : projection) {
            // One match is enough: {"number", "unknown"} returns true. Names qualified with this
            // table's name, such as "cards.number" from FULL_PROJECTION, also match.
            if (ALL_COLUMNS.contains(c)) return true;
            // The null check keeps startsWith off null entries. For cards.number the substring
            // starts after the five letters and the dot, giving number.
            if (c != null && c.startsWith(TABLE_NAME + ".")
                    && ALL_COLUMNS.contains(c.substring(TABLE_NAME.length() + 1))) return true;
        }
        return false;
    }

    /**
     * Adds each vararg to the set in order; repeated names collapse to one entry.
     */
    private static <T> void addAllStrings(Set<T> set, T... items) {
    	for (T i : items) {
    		set.add(i);
    	}
    }

}
