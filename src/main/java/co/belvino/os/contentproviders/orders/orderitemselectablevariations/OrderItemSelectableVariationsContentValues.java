/*
 * Builds column values for inserting or updating rows in the `selectablevariations` table. Each
 * `put` method writes one column into the inherited `mContentValues` and returns this object, so
 * calls can be chained. `update` sends the collected values to the table's content URI, together
 * with the SQL and arguments of an optional selection object. Putting the same column twice keeps
 * the later value, because the values form a map keyed by column name.
 */
package co.belvino.os.contentproviders.orders.orderitemselectablevariations;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractContentValues;

/**
 * Content values wrapper for the {@code selectablevariations} table.
 */
public class OrderItemSelectableVariationsContentValues extends AbstractContentValues {


  /**
   * Both `update` and any inherited operation that calls `uri()` target this table's URI.
   */
  @Override
  public Uri uri() {
    return OrderItemSelectableVariationsColumns.CONTENT_URI;
  }

  /**
   * Update row(s) using the values stored by this object and the given selection.
   *
   * @param contentResolver The content resolver to use.
   * @param where The selection to use (can be {@code null}).
   */
  public int update(ContentResolver contentResolver, OrderItemSelectableVariationsSelection where) {
    // A null `where` sends null for both the selection and its arguments, so no filter is applied.
    // Otherwise `sel()` and `args()` come from the same object and stay matched.
    return contentResolver.update(uri(), values(), where == null ? null : where.sel(),
        where == null ? null : where.args());
  }


  /**
   * Must not be {@code null}.
   */
  public OrderItemSelectableVariationsContentValues putLinkedsku(String value) {
    // Linkedsku is the only column here that rejects null. The other columns accept null through
    // their plain setters or through the matching `...Null` methods.
    if (value == null) {
      throw new IllegalArgumentException("value for linkedsku must not be null");
    }
    mContentValues.put(OrderItemSelectableVariationsColumns.LINKEDSKU, value);
    return this;
  }


  public OrderItemSelectableVariationsContentValues putAttribute(String value) {
    mContentValues.put(OrderItemSelectableVariationsColumns.ATTRIBUTE, value);
    return this;
  }

  public OrderItemSelectableVariationsContentValues putAttributeNull() {
    mContentValues.putNull(OrderItemSelectableVariationsColumns.ATTRIBUTE);
    return this;
  }

  public OrderItemSelectableVariationsContentValues putCardinality(String value) {
    mContentValues.put(OrderItemSelectableVariationsColumns.CARDINALITY, value);
    return this;
  }

  public OrderItemSelectableVariationsContentValues putCardinalityNull() {
    mContentValues.putNull(OrderItemSelectableVariationsColumns.CARDINALITY);
    return this;
  }

  public OrderItemSelectableVariationsContentValues putName(String value) {
    mContentValues.put(OrderItemSelectableVariationsColumns.NAME, value);
    return this;
  }

  public OrderItemSelectableVariationsContentValues putNameNull() {
    mContentValues.putNull(OrderItemSelectableVariationsColumns.NAME);
    return this;
  }

  /**
   * A null `Long` stores a null value, which is the same result as calling `putAmountNull`.
   */
  public OrderItemSelectableVariationsContentValues putAmount(Long value) {
    mContentValues.put(OrderItemSelectableVariationsColumns.AMOUNT, value);
    return this;
  }

  public OrderItemSelectableVariationsContentValues putAmountNull() {
    mContentValues.putNull(OrderItemSelectableVariationsColumns.AMOUNT);
    return this;
  }

  public OrderItemSelectableVariationsContentValues putCurrency(String value) {
    mContentValues.put(OrderItemSelectableVariationsColumns.CURRENCY, value);
    return this;
  }

  public OrderItemSelectableVariationsContentValues putCurrencyNull() {
    mContentValues.putNull(OrderItemSelectableVariationsColumns.CURRENCY);
    return this;
  }
}
