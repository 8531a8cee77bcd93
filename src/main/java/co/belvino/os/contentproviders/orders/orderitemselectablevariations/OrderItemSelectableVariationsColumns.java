/*
 * Maps the `selectablevariations` table to a content URI and column names for the other classes in
 * this package. It also provides a table-qualified projection and default sort. `hasColumns`
 * checks a caller's projection against a private set of known column names; a static block fills
 * that set once, when the class loads.
 */
package co.belvino.os.contentproviders.orders.orderitemselectablevariations;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

public class OrderItemSelectableVariationsColumns implements BaseColumns {
  public static final String TABLE_NAME = "selectablevariations";

  /**
   * Repeats the authority literal that `AUTHORITY` holds, so changing the authority means editing
   * both places.
   */
  public static final Uri CONTENT_URI = Uri.parse("content://co.belvino.os.contentproviders.orders" + "/" + TABLE_NAME);

  public static final String AUTHORITY = "co.belvino.os.contentproviders.orders";
  public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;

  /**
   * Table-qualified, for example "selectablevariations._id", so it still resolves when another
   * table with its own `_id` is joined.
   */
  public static final String DEFAULT_ORDER = TABLE_NAME + "." + BaseColumns._ID;

  // @formatter:off
  public static final String _ID = "_id";

  public static final String LINKEDSKU = "linkedsku";

  public static final String ATTRIBUTE = "attribute";

  public static final String CARDINALITY = "cardinality";

  public static final String NAME = "name";

  public static final String AMOUNT = "amount";

  public static final String CURRENCY = "currency";

  // @formatter:on

  public static final String[] FULL_PROJECTION = new String[] {TABLE_NAME + "." + _ID + " AS " + _ID,
      TABLE_NAME + "." + LINKEDSKU, TABLE_NAME + "." + ATTRIBUTE, TABLE_NAME + "." + CARDINALITY,
      TABLE_NAME + "." + NAME, TABLE_NAME + "." + AMOUNT, TABLE_NAME + "." + CURRENCY,
  };



  /**
   * Holds bare column names only; `hasColumns` strips the table prefix before it looks a name up
   * here.
   */
  private static final Set<String> ALL_COLUMNS = new HashSet<>();

  static {
    // The cast holds because the set is created as a `HashSet`. The last three names are added
    // directly below.
    ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS, _ID,

        LINKEDSKU, ATTRIBUTE, CARDINALITY

    );
    ALL_COLUMNS.add(NAME);
    ALL_COLUMNS.add(AMOUNT);
    ALL_COLUMNS.add(CURRENCY);

  }

  /**
   * Returns true for a null projection, or as soon as any one entry is a known column. An empty
   * array returns false. Names qualified with this table's name, such as
   * "selectablevariations.name", also match.
   */
  public static boolean hasColumns(String[] projection) {
    if (projection == null) return true;
    for (String c : projection) {
      if (ALL_COLUMNS.contains(c)) return true;
      // The null check is needed before `startsWith`. Example: "selectablevariations.amount"
      // passes the prefix test, and `substring(20 + 1)` gives "amount", which is in the set.
      if (c != null && c.startsWith(TABLE_NAME + ".")
          && ALL_COLUMNS.contains(c.substring(TABLE_NAME.length() + 1))) return true;
    }
    return false;
  }

}
