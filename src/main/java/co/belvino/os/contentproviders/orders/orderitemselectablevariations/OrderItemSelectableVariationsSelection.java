package co.belvino.os.contentproviders.orders.orderitemselectablevariations;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractSelection;

/**
 * Selection for the {@code selectablevariations} table.
 */
public class OrderItemSelectableVariationsSelection extends AbstractSelection<OrderItemSelectableVariationsSelection> {
  /**
   * Every query built from this selection targets the selectablevariations table.
   */
  @Override
  public Uri uri() {
    return OrderItemSelectableVariationsColumns.CONTENT_URI;
  }

  /**
   * Query the given content resolver using this selection.
   *
   * @param contentResolver The content resolver to query.
   * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
   * @param sortOrder How to order the rows, or null for the default order.
   * @return A {@code OrderItemSelectableVariationsCursor} object, which is positioned before the first entry, or null.
   */
  public OrderItemSelectableVariationsCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
    // The resolver may return null. That null is passed through unwrapped, so callers must check
    // for it before reading.
    Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
    if (cursor == null) return null;
    return new OrderItemSelectableVariationsCursor(cursor);
  }

  /**
   * Query the given content resolver using this selection, with the default order.
   *
   * @param contentResolver The content resolver to query.
   * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
   * @return A {@code OrderItemSelectableVariationsCursor} object, which is positioned before the first entry, or null.
   */
  public OrderItemSelectableVariationsCursor query(ContentResolver contentResolver, String[] projection) {
    // A null sortOrder leaves the row order to the provider.
    return query(contentResolver, projection, null);
  }

  /**
   * Query the given content resolver using this selection.
   *
   * @param contentResolver The content resolver to query.
   * @return A {@code OrderItemSelectableVariationsCursor} object, which is positioned before the first entry, or null.
   */
  public OrderItemSelectableVariationsCursor query(ContentResolver contentResolver) {
    // A null projection asks for every column.
    return query(contentResolver, null, null);
  }


  /**
   * The primitive ids are boxed by toObjectArray before being passed to addEquals.
   */
  public OrderItemSelectableVariationsSelection id(long... value) {
    addEquals(OrderItemSelectableVariationsColumns._ID, toObjectArray(value));
    return this;
  }

  /**
   * Each filter method adds to this selection and returns this, so several filters can be chained
   * before query or update.
   */
  public OrderItemSelectableVariationsSelection linkedsku(String... value) {
    addEquals(OrderItemSelectableVariationsColumns.LINKEDSKU, value);
    return this;
  }

  public OrderItemSelectableVariationsSelection linkedskuNot(String... value) {
    addNotEquals(OrderItemSelectableVariationsColumns.LINKEDSKU, value);
    return this;
  }

  /**
   * The values go to addLike as patterns, not as exact matches.
   */
  public OrderItemSelectableVariationsSelection linkedskuLike(String... value) {
    addLike(OrderItemSelectableVariationsColumns.LINKEDSKU, value);
    return this;
  }


  /**
   * Attribute, cardinality, name and currency filters all use the same equals, not-equals and LIKE
   * forms as linkedsku.
   */
  public OrderItemSelectableVariationsSelection attribute(String... value) {
    addEquals(OrderItemSelectableVariationsColumns.ATTRIBUTE, value);
    return this;
  }

  public OrderItemSelectableVariationsSelection attributeNot(String... value) {
    addNotEquals(OrderItemSelectableVariationsColumns.ATTRIBUTE, value);
    return this;
  }

  public OrderItemSelectableVariationsSelection attributeLike(String... value) {
    addLike(OrderItemSelectableVariationsColumns.ATTRIBUTE, value);
    return this;
  }

  public OrderItemSelectableVariationsSelection cardinality(String... value) {
    addEquals(OrderItemSelectableVariationsColumns.CARDINALITY, value);
    return this;
  }

  public OrderItemSelectableVariationsSelection cardinalityNot(String... value) {
    addNotEquals(OrderItemSelectableVariationsColumns.CARDINALITY, value);
    return this;
  }

  public OrderItemSelectableVariationsSelection cardinalityLike(String... value) {
    addLike(OrderItemSelectableVariationsColumns.CARDINALITY, value);
    return this;
  }

  public OrderItemSelectableVariationsSelection name(String... value) {
    addEquals(OrderItemSelectableVariationsColumns.NAME, value);
    return this;
  }

  public OrderItemSelectableVariationsSelection nameNot(String... value) {
    addNotEquals(OrderItemSelectableVariationsColumns.NAME, value);
    return this;
  }

  public OrderItemSelectableVariationsSelection nameLike(String... value) {
    addLike(OrderItemSelectableVariationsColumns.NAME, value);
    return this;
  }

  /**
   * Takes boxed Long values to match the Long that putAmount stores.
   */
  public OrderItemSelectableVariationsSelection amount(Long... value) {
    addEquals(OrderItemSelectableVariationsColumns.AMOUNT, value);
    return this;
  }

  public OrderItemSelectableVariationsSelection amountNot(Long... value) {
    addNotEquals(OrderItemSelectableVariationsColumns.AMOUNT, value);
    return this;
  }

  /**
   * Selects rows where column is greater than (>) the value.
   */
  public OrderItemSelectableVariationsSelection amountGt(long value) {
    addGreaterThan(OrderItemSelectableVariationsColumns.AMOUNT, value);
    return this;
  }

  /**
   * Selects rows where column is greater than or equal to (>=) the value.
   */
  public OrderItemSelectableVariationsSelection amountGtEq(long value) {
    addGreaterThanOrEquals(OrderItemSelectableVariationsColumns.AMOUNT, value);
    return this;
  }

  /**
   * Selects rows where column is less than (<) the value.
   */
  public OrderItemSelectableVariationsSelection amountLt(long value) {
    addLessThan(OrderItemSelectableVariationsColumns.AMOUNT, value);
    return this;
  }

  /**
   * Selects rows where column is less than or equal to (<=) the value.
   */
  public OrderItemSelectableVariationsSelection amountLtEq(long value) {
    addLessThanOrEquals(OrderItemSelectableVariationsColumns.AMOUNT, value);
    return this;
  }

  public OrderItemSelectableVariationsSelection currency(String... value) {
    addEquals(OrderItemSelectableVariationsColumns.CURRENCY, value);
    return this;
  }

  public OrderItemSelectableVariationsSelection currencyNot(String... value) {
    addNotEquals(OrderItemSelectableVariationsColumns.CURRENCY, value);
    return this;
  }

  public OrderItemSelectableVariationsSelection currencyLike(String... value) {
    addLike(OrderItemSelectableVariationsColumns.CURRENCY, value);
    return this;
  }

}
