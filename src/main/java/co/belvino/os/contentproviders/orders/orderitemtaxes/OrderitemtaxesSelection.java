package co.belvino.os.contentproviders.orders.orderitemtaxes;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractSelection;

/** Selection for the {@code orderitemtaxes} table. */
public class OrderitemtaxesSelection extends AbstractSelection<OrderitemtaxesSelection> {
  /**
   * Every query built from this selection targets the orderitemtaxes table.
   */
  @Override
  public Uri uri() {
    return OrderitemtaxesColumns.CONTENT_URI;
  }

  /**
   * Query the given content resolver using this selection.
   *
   * @param contentResolver The content resolver to query.
   * @param projection A list of which columns to return. Passing null will return all columns,
   *     which is inefficient.
   * @param sortOrder How to order the rows, or null for the default order.
   * @return A {@code OrderitemtaxesCursor} object, which is positioned before the first entry, or
   *     null.
   */
  public OrderitemtaxesCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
    // The resolver may return null. That null is returned as is, so callers must check it before
    // reading rows.
    Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
    if (cursor == null) return null;
    return new OrderitemtaxesCursor(cursor);
  }

  /**
   * Query the given content resolver using this selection, with the default order.
   *
   * @param contentResolver The content resolver to query.
   * @param projection A list of which columns to return. Passing null will return all columns,
   *     which is inefficient.
   * @return A {@code OrderitemtaxesCursor} object, which is positioned before the first entry, or
   *     null.
   */
  public OrderitemtaxesCursor query(ContentResolver contentResolver, String[] projection) {
    // A null sortOrder leaves the row order to the provider.
    return query(contentResolver, projection, null);
  }

  /**
   * Query the given content resolver using this selection.
   *
   * @param contentResolver The content resolver to query.
   * @return A {@code OrderitemtaxesCursor} object, which is positioned before the first entry, or
   *     null.
   */
  public OrderitemtaxesCursor query(ContentResolver contentResolver) {
    // A null projection asks for every column.
    return query(contentResolver, null, null);
  }

  /**
   * The primitive ids are boxed by toObjectArray before being passed to addEquals.
   */
  public OrderitemtaxesSelection id(long... value) {
    addEquals(OrderitemtaxesColumns._ID, toObjectArray(value));
    return this;
  }

  /**
   * Each filter method adds to this selection and returns this, so filters can be chained.
   */
  public OrderitemtaxesSelection orderid(String... value) {
    addEquals(OrderitemtaxesColumns.ORDERID, value);
    return this;
  }

  public OrderitemtaxesSelection orderidNot(String... value) {
    addNotEquals(OrderitemtaxesColumns.ORDERID, value);
    return this;
  }

  /**
   * The values go to addLike as patterns, not as exact matches.
   */
  public OrderitemtaxesSelection orderidLike(String... value) {
    addLike(OrderitemtaxesColumns.ORDERID, value);
    return this;
  }

  public OrderitemtaxesSelection orderitemid(String... value) {
    addEquals(OrderitemtaxesColumns.ORDERITEMID, value);
    return this;
  }

  public OrderitemtaxesSelection orderitemidNot(String... value) {
    addNotEquals(OrderitemtaxesColumns.ORDERITEMID, value);
    return this;
  }

  public OrderitemtaxesSelection orderitemidLike(String... value) {
    addLike(OrderitemtaxesColumns.ORDERITEMID, value);
    return this;
  }

  public OrderitemtaxesSelection productid(String... value) {
    addEquals(OrderitemtaxesColumns.PRODUCTID, value);
    return this;
  }

  public OrderitemtaxesSelection productidNot(String... value) {
    addNotEquals(OrderitemtaxesColumns.PRODUCTID, value);
    return this;
  }

  public OrderitemtaxesSelection productidLike(String... value) {
    addLike(OrderitemtaxesColumns.PRODUCTID, value);
    return this;
  }

  public OrderitemtaxesSelection sku(String... value) {
    addEquals(OrderitemtaxesColumns.SKU, value);
    return this;
  }

  public OrderitemtaxesSelection skuNot(String... value) {
    addNotEquals(OrderitemtaxesColumns.SKU, value);
    return this;
  }

  public OrderitemtaxesSelection skuLike(String... value) {
    addLike(OrderitemtaxesColumns.SKU, value);
    return this;
  }

  public OrderitemtaxesSelection orderitemtaxid(String... value) {
    addEquals(OrderitemtaxesColumns.ORDERITEMTAXID, value);
    return this;
  }

  public OrderitemtaxesSelection orderitemtaxidNot(String... value) {
    addNotEquals(OrderitemtaxesColumns.ORDERITEMTAXID, value);
    return this;
  }

  public OrderitemtaxesSelection orderitemtaxidLike(String... value) {
    addLike(OrderitemtaxesColumns.ORDERITEMTAXID, value);
    return this;
  }

  public OrderitemtaxesSelection type(String... value) {
    addEquals(OrderitemtaxesColumns.TYPE, value);
    return this;
  }

  public OrderitemtaxesSelection typeNot(String... value) {
    addNotEquals(OrderitemtaxesColumns.TYPE, value);
    return this;
  }

  public OrderitemtaxesSelection typeLike(String... value) {
    addLike(OrderitemtaxesColumns.TYPE, value);
    return this;
  }

  /**
   * Takes boxed Long values, matching the Long that putAmount stores.
   */
  public OrderitemtaxesSelection amount(Long... value) {
    addEquals(OrderitemtaxesColumns.AMOUNT, value);
    return this;
  }

  public OrderitemtaxesSelection amountNot(Long... value) {
    addNotEquals(OrderitemtaxesColumns.AMOUNT, value);
    return this;
  }

  /** Selects rows where column is greater than (>) the value. */
  public OrderitemtaxesSelection amountGt(long value) {
    // The bound is a primitive long, so a null bound cannot be passed.
    addGreaterThan(OrderitemtaxesColumns.AMOUNT, value);
    return this;
  }

  /** Selects rows where column is greater than or equal to (>=) the value. */
  public OrderitemtaxesSelection amountGtEq(long value) {
    addGreaterThanOrEquals(OrderitemtaxesColumns.AMOUNT, value);
    return this;
  }

  /** Selects rows where column is less than (<) the value. */
  public OrderitemtaxesSelection amountLt(long value) {
    addLessThan(OrderitemtaxesColumns.AMOUNT, value);
    return this;
  }

  /** Selects rows where column is less than or equal to (<=) the value. */
  public OrderitemtaxesSelection amountLtEq(long value) {
    addLessThanOrEquals(OrderitemtaxesColumns.AMOUNT, value);
    return this;
  }
}
