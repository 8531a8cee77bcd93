/*
 * Maps the `orderitemtaxes` table to its content URI and column names. It offers a table-qualified
 * projection and default sort. `hasColumns` tests a caller's projection against a set of known
 * columns that a static block fills when the class loads.
 */
package co.belvino.os.contentproviders.orders.orderitemtaxes;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

public class OrderitemtaxesColumns implements BaseColumns {
  public static final String TABLE_NAME = "orderitemtaxes";

  /**
   * Uses the same authority literal as `AUTHORITY`; both must change together.
   */
  public static final Uri CONTENT_URI = Uri.parse("content://co.belvino.os.contentproviders.orders" + "/" + TABLE_NAME);

  public static final String AUTHORITY = "co.belvino.os.contentproviders.orders";
  public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;

  /**
   * Table-qualified as "orderitemtaxes._id", so it stays unambiguous in joins.
   */
  public static final String DEFAULT_ORDER = TABLE_NAME + "." + BaseColumns._ID;

  // @formatter:off
  public static final String _ID = "_id";

  public static final String ORDERID = "orderid";

  public static final String ORDERITEMID = "orderitemid";

  public static final String PRODUCTID = "productid";

  public static final String SKU = "sku";

  public static final String ORDERITEMTAXID = "orderitemtaxid";

  public static final String TYPE = "type";

  public static final String AMOUNT = "amount";

  /**
   * The stored column names are "catalogLevel" and "taxExempted", which differ from the constant
   * names, so queries must use the constants.
   */
  public static final String IS_CATALOG_LEVEL = "catalogLevel";

  public static final String IS_TAX_EXEMPTED = "taxExempted";

  // @formatter:on

  public static final String[] FULL_PROJECTION = new String[] {TABLE_NAME + "." + _ID + " AS " + _ID,
      TABLE_NAME + "." + ORDERID, TABLE_NAME + "." + ORDERITEMID, TABLE_NAME + "." + PRODUCTID,
      TABLE_NAME + "." + SKU, TABLE_NAME + "." + ORDERITEMTAXID, TABLE_NAME + "." + TYPE,
      TABLE_NAME + "." + AMOUNT, TABLE_NAME + "." + IS_CATALOG_LEVEL, TABLE_NAME + "." + IS_TAX_EXEMPTED};



  /**
   * Holds bare names only; the prefix is stripped before each lookup.
   */
  private static final Set<String> ALL_COLUMNS = new HashSet<>();

  static {
    // The names are added in two calls plus two direct adds; all ten columns end up in the set.
    ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS, _ID,

        ORDERID, ORDERITEMID, PRODUCTID);
    ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS, SKU, ORDERITEMTAXID, TYPE, AMOUNT

    );
    ALL_COLUMNS.add(IS_CATALOG_LEVEL);
    ALL_COLUMNS.add(IS_TAX_EXEMPTED);

  }

  /**
   * Returns true for a null projection or on the first known column. An empty array gives false.
   * Names qualified with this table's name, such as "orderitemtaxes.amount", also match.
   */
  public static boolean hasColumns(String[] projection) {
    if (projection == null) return true;
    for (String c : projection) {
      if (ALL_COLUMNS.contains(c)) return true;
      // Example: "orderitemtaxes.amount" matches the prefix, and `substring(14 + 1)` gives
      // "amount".
      if (c != null && c.startsWith(TABLE_NAME + ".")
          && ALL_COLUMNS.contains(c.substring(TABLE_NAME.length() + 1))) return true;
    }
    return false;
  }

}
