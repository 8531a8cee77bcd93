/*
 * Collects column values for inserting or updating rows in the `orderitemtaxes` table. Each setter
 * writes one entry into the inherited `mContentValues` and returns this object for chaining.
 * `update` sends those values to the table's URI with the SQL and arguments of an optional
 * selection. Boolean columns are stored as `Boolean` values, and the cursor reads them back with
 * `getBoolean`.
 */
package co.belvino.os.contentproviders.orders.orderitemtaxes;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractContentValues;

/** Content values wrapper for the {@code orderitemtaxes} table. */
public class OrderitemtaxesContentValues extends AbstractContentValues {
  @Override
  public Uri uri() {
    return OrderitemtaxesColumns.CONTENT_URI;
  }

  /**
   * Update row(s) using the values stored by this object and the given selection.
   *
   * @param contentResolver The content resolver to use.
   * @param where The selection to use (can be {@code null}).
   */
  public int update(ContentResolver contentResolver, OrderitemtaxesSelection where) {
    // When `where` is null, both the selection and its arguments are null, so no row filter is
    // sent.
    return contentResolver.update(
        uri(),
        values(),
        where == null ? null : where.sel(),
        where == null ? null : where.args());
  }

  /** Must not be {@code null}. */
  public OrderitemtaxesContentValues putOrderid(String value) {
    // Orderid is the only column in this class that rejects null with an exception.
    if (value == null) {
      throw new IllegalArgumentException("value for orderid must not be null");
    }
    mContentValues.put(OrderitemtaxesColumns.ORDERID, value);
    return this;
  }

  public OrderitemtaxesContentValues putAmount(Long value) {
    mContentValues.put(OrderitemtaxesColumns.AMOUNT, value);
    return this;
  }

  public OrderitemtaxesContentValues putAmountNull() {
    mContentValues.putNull(OrderitemtaxesColumns.AMOUNT);
    return this;
  }

  /**
   * Stores the flag under "catalogLevel"; a null `Boolean` stores null.
   */
  public OrderitemtaxesContentValues putCatalogLevel(Boolean value) {
    mContentValues.put(OrderitemtaxesColumns.IS_CATALOG_LEVEL, value);
    return this;
  }

  public OrderitemtaxesContentValues putCatalogLevelNull() {
    mContentValues.putNull(OrderitemtaxesColumns.IS_CATALOG_LEVEL);
    return this;
  }

  /**
   * Unlike `putOrderid`, this setter accepts null.
   */
  public OrderitemtaxesContentValues putOrderitemid(String value) {
    mContentValues.put(OrderitemtaxesColumns.ORDERITEMID, value);
    return this;
  }

  public OrderitemtaxesContentValues putOrderitemidNull() {
    mContentValues.putNull(OrderitemtaxesColumns.ORDERITEMID);
    return this;
  }

  public OrderitemtaxesContentValues putOrderitemtaxid(String value) {
    mContentValues.put(OrderitemtaxesColumns.ORDERITEMTAXID, value);
    return this;
  }

  public OrderitemtaxesContentValues putOrderitemtaxidNull() {
    mContentValues.putNull(OrderitemtaxesColumns.ORDERITEMTAXID);
    return this;
  }

  public OrderitemtaxesContentValues putProductid(String value) {
    mContentValues.put(OrderitemtaxesColumns.PRODUCTID, value);
    return this;
  }

  public OrderitemtaxesContentValues putProductidNull() {
    mContentValues.putNull(OrderitemtaxesColumns.PRODUCTID);
    return this;
  }

  public OrderitemtaxesContentValues putSku(String value) {
    mContentValues.put(OrderitemtaxesColumns.SKU, value);
    return this;
  }

  public OrderitemtaxesContentValues putSkuNull() {
    mContentValues.putNull(OrderitemtaxesColumns.SKU);
    return this;
  }

  public OrderitemtaxesContentValues putTaxExempted(Boolean value) {
    mContentValues.put(OrderitemtaxesColumns.IS_TAX_EXEMPTED, value);
    return this;
  }

  /**
   * Writes the given `Long` under the same "taxExempted" column that `putTaxExempted` uses.
   */
  public OrderitemtaxesContentValues putTaxExemptedNull(Long value) {
    mContentValues.put(OrderitemtaxesColumns.IS_TAX_EXEMPTED, value);
    return this;
  }

  public OrderitemtaxesContentValues putType(String value) {
    mContentValues.put(OrderitemtaxesColumns.TYPE, value);
    return this;
  }

  public OrderitemtaxesContentValues putTypeNull() {
    mContentValues.putNull(OrderitemtaxesColumns.TYPE);
    return this;
  }
}
