package co.belvino.os.contentproviders.products.catalogitem;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

public class CatalogitemColumns implements BaseColumns {
  /**
   * The authority literal here is repeated in AUTHORITY and CONTENT_URI_BASE below. Keep all three
   * in step.
   */
  public static final Uri CONTENT_URI =
      Uri.parse("content://co.belvino.os.contentproviders.products" + "/catalogitem");

  /**
   * Primary key.
   */
  public static final String _ID = "_id";

  public static final String CATALOGITEMID = "catalogitemid";

  public static final String LINKEDID = "linkedid";

  public static final String DISPLAYORDER = "displayorder";

  public static final String COLOR = "color";

  public static final String TABLE_NAME = "catalogitem";

  public static final String DEFAULT_ORDER = TABLE_NAME + "." +_ID;

  // @formatter:off
  public static final String[] FULL_PROJECTION = new String[] {
    TABLE_NAME + "." + _ID + " AS " + _ID,
    TABLE_NAME + "." + CATALOGITEMID,
    TABLE_NAME + "." + LINKEDID,
    TABLE_NAME + "." + DISPLAYORDER,
    TABLE_NAME + "." + COLOR
  };
  // @formatter:on

  public static final String AUTHORITY = "co.belvino.os.contentproviders.products";

  public static final String CONTENT_URI_BASE = "content://co.belvino.os.contentproviders.products";

  private static final Set<String> ALL_COLUMNS = new HashSet<String>();
  static {
    // The cast holds only because ALL_COLUMNS is created as a HashSet just above. COLOR is added
    // after this call, on its own.
    ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS, _ID, CATALOGITEMID, LINKEDID, DISPLAYORDER);

    ALL_COLUMNS.add(COLOR);
  }

  /**
   * Returns true when the projection is null, which means all columns, or when it names at least
   * one column of this table. Names qualified with this table's name also match, so
   * {"catalogitem.color"} gives true. An empty array gives false.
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
