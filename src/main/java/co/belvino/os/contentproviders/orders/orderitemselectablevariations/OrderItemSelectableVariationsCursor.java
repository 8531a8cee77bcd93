/*
 * Wraps a query cursor over the `selectablevariations` table and returns each column of the
 * current row by name. Text columns resolve their index through the inherited cached lookup and
 * then read the string. Amount is read through `getLongOrNull`, so a missing value comes back as
 * null rather than a number.
 */
package co.belvino.os.contentproviders.orders.orderitemselectablevariations;

import android.database.Cursor;

import co.belvino.os.contentproviders.orders.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code selectablevariations} table.
 */
public class OrderItemSelectableVariationsCursor extends AbstractCursor {
  public OrderItemSelectableVariationsCursor(Cursor cursor) {
    super(cursor);
  }


  public String getLinkedsku() {
    String res = getString(getCachedColumnIndexOrThrow(OrderItemSelectableVariationsColumns.LINKEDSKU));
    return res;
  }

  public String getAttribute() {
    String res = getString(getCachedColumnIndexOrThrow(OrderItemSelectableVariationsColumns.ATTRIBUTE));
    return res;
  }

  public String getCardinality() {
    String res = getString(getCachedColumnIndexOrThrow(OrderItemSelectableVariationsColumns.CARDINALITY));
    return res;
  }

  public String getName() {
    String res = getString(getCachedColumnIndexOrThrow(OrderItemSelectableVariationsColumns.NAME));
    return res;
  }

  /**
   * Can be {@code null}.
   */
  public Long getAmount() {
    // Returns a `Long` rather than a `long`, so a null amount stays distinguishable from zero.
    Long res = getLongOrNull(OrderItemSelectableVariationsColumns.AMOUNT);
    return res;
  }

  public String getCurrency() {
    String res = getString(getCachedColumnIndexOrThrow(OrderItemSelectableVariationsColumns.CURRENCY));
    return res;
  }
}
