/*
 * Names the categories table of the products content provider: its authority, content URI, column
 * names, a projection and default order qualified by table name, and the set of known column names
 * that hasColumns checks a projection against.
 */
package co.belvino.os.contentproviders.products.categories;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

/**
 * Columns of the {@code categories} table.
 */
public class CategoriesColumns implements BaseColumns {
    public static final String TABLE_NAME = "categories";
    /**
     * Reading CONTENT_URI_BASE before its declaration works because it and AUTHORITY are
     * compile-time constants that get inlined, and qualifying it with the class name avoids the
     * forward-reference compile error, so the result is the full base plus "/categories".
     */
    public static final Uri CONTENT_URI = Uri.parse(CategoriesColumns.CONTENT_URI_BASE + "/" + TABLE_NAME);

    public static final String AUTHORITY = "co.belvino.os.contentproviders.products";
    public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;

    /**
     * Primary key.
     */
    public static final String _ID = BaseColumns._ID;

    public static final String CATEGORYID = "categoryid";

    public static final String DISPLAYORDER = "displayorder";

    public static final String NAME = "name";

    public static final String PARENTCATEGORYID = "parentcategoryid";

    public static final String SHORTCODE = "shortcode";

    public static final String COLOR = "color";

    public static final String LINKEDID = "linkedid";


    /**
     * Sorts by row id, qualified with the table name as in FULL_PROJECTION.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." + _ID;

    // @formatter:off
    public static final String[] FULL_PROJECTION = new String[] {
            TABLE_NAME + "." + _ID + " AS " + _ID,
            TABLE_NAME + "." + CATEGORYID,
            TABLE_NAME + "." + DISPLAYORDER,
            TABLE_NAME + "." + NAME,
            TABLE_NAME + "." + PARENTCATEGORYID,
            TABLE_NAME + "." + SHORTCODE,
            TABLE_NAME + "." + COLOR,
            TABLE_NAME + "." + LINKEDID,
    };

    // @formatter:on

    private static final Set<String> ALL_COLUMNS = new HashSet<>();

    static {

        // These two calls pass the eight column names to the helper for ALL_COLUMNS, which is the
        // set hasColumns matches against.
        ReceiptLineUtils.addAllStrings((HashSet) CategoriesColumns.ALL_COLUMNS,
                _ID,
                CATEGORYID,
                DISPLAYORDER,
                NAME
        );
        ReceiptLineUtils.addAllStrings((HashSet) CategoriesColumns.ALL_COLUMNS,
                PARENTCATEGORYID,
                SHORTCODE,
                COLOR,
                LINKEDID
        );
    }

    /**
     * A null projection means all columns and returns true. Otherwise one known name is enough, so
     * {"name", "unknown"} is true. An empty array or only unknown names returns false. Names
     * qualified with this table's name, such as "categories.name", also match.
     */
    public static boolean hasColumns(String[] columns) {
        if (columns == null) return true;
        for (String column : columns) {
            if (ALL_COLUMNS.contains(column)) return true;
            // The null check guards startsWith, because contains(null) on the set just returns
            // false. For "categories.color", 10 + 1 = 11 characters are stripped, so "color" is
            // looked up.
            if (column != null && column.startsWith(TABLE_NAME + ".")
                    && ALL_COLUMNS.contains(column.substring(TABLE_NAME.length() + 1))) return true;
        }
        return false;
    }

}
