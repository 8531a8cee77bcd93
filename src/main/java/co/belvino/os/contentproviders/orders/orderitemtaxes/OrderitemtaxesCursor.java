/*
 * Wraps a query cursor over the `orderitemtaxes` table and returns each column of the current row.
 * Text columns go through the inherited cached index lookup followed by `getString`. Amount uses
 * `getLongOrNull`, and the two flag columns use `getBoolean`, each addressed by column name.
 */
package co.belvino.os.contentproviders.orders.orderitemtaxes;

import android.database.Cursor;

import co.belvino.os.contentproviders.orders.base.AbstractCursor;

/** Cursor wrapper for the {@code orderitemtaxes} table. */
public class OrderitemtaxesCursor extends AbstractCursor {
  public OrderitemtaxesCursor(Cursor cursor) {
    super(cursor);
  }

  public String getOrderid() {
    String res = getString(getCachedColumnIndexOrThrow(OrderitemtaxesColumns.ORDERID));
    return res;
  }

  /** Can be {@code null}. */
  public Long getAmount() {
    // Returns a boxed `Long`, so a null amount stays distinct from zero.
    Long res = getLongOrNull(OrderitemtaxesColumns.AMOUNT);
    return res;
  }

  /**
   * Reads the "catalogLevel" column, whose name differs from this getter's name.
   */
  public Boolean getCatalogLevel() {
    Boolean res = getBoolean(OrderitemtaxesColumns.IS_CATALOG_LEVEL);
    return res;
  }

  public String getOrderitemid() {
    String res = getString(getCachedColumnIndexOrThrow(OrderitemtaxesColumns.ORDERITEMID));
    return res;
  }

  public String getOrderitemtaxid() {
    String res = getString(getCachedColumnIndexOrThrow(OrderitemtaxesColumns.ORDERITEMTAXID));
    return res;
  }

  public String getProductid() {
    String res = getString(getCachedColumnIndexOrThrow(OrderitemtaxesColumns.PRODUCTID));
    return res;
  }

  public String getSku() {
    String res = getString(getCachedColumnIndexOrThrow(OrderitemtaxesColumns.SKU));
    return res;
  }

  /**
   * Reads the "taxExempted" column, which `putTaxExempted` writes.
   */
  public Boolean getTaxExempted() {
    Boolean res = getBoolean(OrderitemtaxesColumns.IS_TAX_EXEMPTED);
    return res;
  }

  public String getType() {
    String res = getString(getCachedColumnIndexOrThrow(OrderitemtaxesColumns.TYPE));
    return res;
  }
}
