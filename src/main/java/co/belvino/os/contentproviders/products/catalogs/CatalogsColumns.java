/*
 * Holds the catalogs table's name, column names, content URI and full projection, plus a set of
 * its bare column names that hasColumns checks a projection against. The static block fills that
 * set once, when the class loads. FULL_PROJECTION qualifies each column with the table name and
 * aliases _id back to its bare name, so a cursor over that projection still exposes "_id".
 */
package co.belvino.os.contentproviders.products.catalogs;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

public class CatalogsColumns implements BaseColumns {
  public static final Uri CONTENT_URI =
      Uri.parse("content://co.belvino.os.contentproviders.products" + "/catalogs");

  /**
   * Primary key.
   */
  public static final String _ID = "_id";

  public static final String CATALOGID = "catalogid";

  public static final String CREATEDAT = "createdat";

  public static final String UPDATEDAT = "updatedat";

  public static final String BUSINESSID = "businessid";

  public static final String NAME = "name";

  public static final String PRICEBOOKID = "pricebookid";

  public static final String TABLE_NAME = "catalogs";

  public static final String DEFAULT_ORDER = TABLE_NAME + "." +_ID;

  // @formatter:off
  public static final String[] FULL_PROJECTION = new String[] {
    TABLE_NAME + "." + _ID + " AS " + _ID,
    TABLE_NAME + "." + CATALOGID,
    TABLE_NAME + "." + CREATEDAT,
    TABLE_NAME + "." + UPDATEDAT,
    TABLE_NAME + "." + BUSINESSID,
    TABLE_NAME + "." + NAME,
    TABLE_NAME + "." + PRICEBOOKID
  };
  // @formatter:on

  public static final String AUTHORITY = "co.belvino.os.contentproviders.products";

  public static final String CONTENT_URI_BASE = "content://co.belvino.os.contentproviders.products";

  /**
   * Holds bare column names only; hasColumns strips a "catalogs." prefix before it looks a name up
   * here.
   */
  private static final Set<String> ALL_COLUMNS = new HashSet<String>();
  static {
    // The cast works because the field is created as a HashSet just above; four names go in
    // through the helper and the other three are added one by one below.
    ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS, _ID, CATALOGID, CREATEDAT, UPDATEDAT);

    // Every column of the table must be added to this set, or hasColumns will not recognise it.
    ALL_COLUMNS.add(BUSINESSID);
    ALL_COLUMNS.add(NAME);
    ALL_COLUMNS.add(PRICEBOOKID);
  }

  /**
   * A null projection means all columns and returns true. Otherwise one exact name match is
   * enough. For example, {"name", "x"} and {"catalogs.name"} give true, while {} gives false.
   */
  public static boolean hasColumns(String[] projection) {
    if (projection == null) return true;
    for (String c : projection) {
      if (ALL_COLUMNS.contains(c)) return true;
      if (c != null && c.startsWith(TABLE_NAME + ".")
          && ALL_COLUMNS.contains(c.substring(TABLE_NAME.length() + 1))) return true;
    }
    return false;
  }
}
