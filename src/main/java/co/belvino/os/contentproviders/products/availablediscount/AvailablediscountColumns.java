/*
 * Defines the content URI, column names, default sort and full projection for the
 * availablediscount table of the products provider, and reports whether a projection touches that
 * table. The static block fills ALL_COLUMNS once, at class load. After that, hasColumns only reads
 * the set, and it matches both bare names and names prefixed with the table name.
 */
package co.belvino.os.contentproviders.products.availablediscount;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

/**
 * Columns for the {@code availablediscount} table.
 */
public class AvailablediscountColumns implements BaseColumns {
	public static final String AUTHORITY = "co.belvino.os.contentproviders.products";
	public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;

	public static final String TABLE_NAME = "availablediscount";
	public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + "/" + TABLE_NAME);

	public static final String _ID = BaseColumns._ID;

	public static final String APPLIED_BEFORE_TAX = "appliedBeforeTax";

	public static final String CODE = "code";

	public static final String FIXED = "fixed";

	public static final String LINKEDID = "linkedid";

	public static final String PERCENTAGE = "percentage";

	public static final String SCOPE = "scope";

	public static final String TYPE = "type";

    /**
     * Qualified with the table name, giving "availablediscount._id" as the sort expression.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." + AvailablediscountColumns._ID;

    /**
     * Every entry is prefixed with the table name, and _ID alone is aliased back with AS so the
     * cursor exposes it under the plain name _id rather than the qualified one.
     */
    public static final String[] FULL_PROJECTION = new String[] {
	    AvailablediscountColumns.TABLE_NAME + "." + AvailablediscountColumns._ID + " AS " + AvailablediscountColumns._ID,
	    AvailablediscountColumns.TABLE_NAME + "." + AvailablediscountColumns.LINKEDID,
	    AvailablediscountColumns.TABLE_NAME + "." + AvailablediscountColumns.AVAILABLEDISCOUNTID,
	    AvailablediscountColumns.TABLE_NAME + "." + AvailablediscountColumns.TYPE,
	    AvailablediscountColumns.TABLE_NAME + "." + AvailablediscountColumns.FIXED,
	    AvailablediscountColumns.TABLE_NAME + "." + AvailablediscountColumns.PERCENTAGE,
	    AvailablediscountColumns.TABLE_NAME + "." + AvailablediscountColumns.CODE,
	    AvailablediscountColumns.TABLE_NAME + "." + AvailablediscountColumns.SCOPE,
	    AvailablediscountColumns.TABLE_NAME + "." + AvailablediscountColumns.APPLIED_BEFORE_TAX };

    public static final String AVAILABLEDISCOUNTID = "availablediscountid";

    /**
     * The static block passes nine bare column names to this set, and hasColumns reads it.
     */
    private static final Set<String> ALL_COLUMNS = new HashSet<>();

    // -----------------------------------//
    // Initialization
    // -----------------------------------//
    static {
	// The cast holds because the field is constructed as a HashSet.
	ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS, AvailablediscountColumns._ID, AvailablediscountColumns.LINKEDID,
		AvailablediscountColumns.AVAILABLEDISCOUNTID, AvailablediscountColumns.TYPE);
	ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS, AvailablediscountColumns.FIXED, AvailablediscountColumns.PERCENTAGE,
		AvailablediscountColumns.CODE, AvailablediscountColumns.SCOPE);
	ALL_COLUMNS.add(AvailablediscountColumns.APPLIED_BEFORE_TAX);
    }

    // -----------------------------------//
    // Returns true if the projection is null or contains any column of this table
    // -----------------------------------//
    public static boolean hasColumns(String[] projection) {
	// A null projection asks the provider for all columns, so it counts as touching this table.
	if (projection == null) {
	    return true;
	}
	// A name qualified with this table's name, such as "availablediscount.code", also counts.
	for (String s : projection) {
	    if (ALL_COLUMNS.contains(s)) {
		return true;
	    }
	    // The null check guards startsWith, since HashSet.contains above simply returns false for
	    // a null entry. For example, "availablediscount.code" fails the first test, then loses its
	    // 18-character prefix "availablediscount." and matches "code".
	    if (s != null && s.startsWith(TABLE_NAME + ".")
		    && ALL_COLUMNS.contains(s.substring(TABLE_NAME.length() + 1))) {
		return true;
	    }
	}
	// Reached for an empty projection or one naming only columns outside ALL_COLUMNS.
	return false;
    }

    // -----------------------------------//
    // Constructors
    // -----------------------------------//
    public AvailablediscountColumns() {
    }
}
