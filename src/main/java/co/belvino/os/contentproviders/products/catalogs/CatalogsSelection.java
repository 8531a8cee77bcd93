package co.belvino.os.contentproviders.products.catalogs;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.products.base.AbstractSelection;

import java.util.Date;

/**
 * Selection for the {@code catalogs} table.
 */
public class CatalogsSelection extends AbstractSelection<CatalogsSelection> {
  @Override
  public Uri uri() {
    return CatalogsColumns.CONTENT_URI;
  }

  /**
   * Query the given content resolver using this selection.
   *
   * @param contentResolver The content resolver to query.
   * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
   * @return A {@code CatalogsCursor} object, which is positioned before the first entry, or null.
   */
  public CatalogsCursor query(ContentResolver contentResolver, String[] projection,
      String sortOrder) {
    // The resolver may return null. That null is passed on rather than wrapped. The wrapper keeps
    // the resolver's cursor, and this method does not close it.
    Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
    if (cursor == null) return null;
    return new CatalogsCursor(cursor);
  }


  /**
   * Query the given content resolver using this selection.
   *
   * @param contentResolver The content resolver to query.
   * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
   * @return A {@code CatalogsCursor} object, which is positioned before the first entry, or null.
   */
  public CatalogsCursor query(ContentResolver contentResolver, String[] projection) {
    // A null sort order leaves row order to the provider.
    return query(contentResolver, projection, null);
  }


  /**
   * Query the given content resolver using this selection.
   *
   * @param contentResolver The content resolver to query.
   * @return A {@code CatalogsCursor} object, which is positioned before the first entry, or null.
   */
  public CatalogsCursor query(ContentResolver contentResolver) {
    // A null projection asks for every column.
    return query(contentResolver, null, null);
  }


  public CatalogsSelection id(long... value) {
    // Primitive long varargs cannot be passed as Object[], so the ids are boxed first.
    addEquals(CatalogsColumns._ID, toObjectArray(value));
    return this;
  }


  /**
   * Each call adds one condition to this selection and returns it, so calls can be chained.
   */
  public CatalogsSelection catalogid(String... value) {
    addEquals(CatalogsColumns.CATALOGID, value);
    return this;
  }


  public CatalogsSelection catalogidNot(String... value) {
    addNotEquals(CatalogsColumns.CATALOGID, value);
    return this;
  }

  public CatalogsSelection catalogidLike(String... value) {
    addLike(CatalogsColumns.CATALOGID, value);
    return this;
  }

  /**
   * The Date and Long overloads both target createdat. Calling createdat() with no arguments
   * matches both and does not compile.
   */
  public CatalogsSelection createdat(Date... value) {
    addEquals(CatalogsColumns.CREATEDAT, value);
    return this;
  }

  public CatalogsSelection createdatNot(Date... value) {
    addNotEquals(CatalogsColumns.CREATEDAT, value);
    return this;
  }

  /**
   * After and Before are strict. The Eq variants include the bound.
   */
  public CatalogsSelection createdatAfter(Date value) {
    addGreaterThan(CatalogsColumns.CREATEDAT, value);
    return this;
  }

  public CatalogsSelection createdatAfterEq(Date value) {
    addGreaterThanOrEquals(CatalogsColumns.CREATEDAT, value);
    return this;
  }

  public CatalogsSelection createdatBefore(Date value) {
    addLessThan(CatalogsColumns.CREATEDAT, value);
    return this;
  }

  public CatalogsSelection createdatBeforeEq(Date value) {
    addLessThanOrEquals(CatalogsColumns.CREATEDAT, value);
    return this;
  }

  public CatalogsSelection updatedat(Date... value) {
    addEquals(CatalogsColumns.UPDATEDAT, value);
    return this;
  }

  public CatalogsSelection updatedatNot(Date... value) {
    addNotEquals(CatalogsColumns.UPDATEDAT, value);
    return this;
  }

  public CatalogsSelection updatedatAfter(Date value) {
    addGreaterThan(CatalogsColumns.UPDATEDAT, value);
    return this;
  }

  public CatalogsSelection updatedatAfterEq(Date value) {
    addGreaterThanOrEquals(CatalogsColumns.UPDATEDAT, value);
    return this;
  }

  public CatalogsSelection updatedatBefore(Date value) {
    addLessThan(CatalogsColumns.UPDATEDAT, value);
    return this;
  }

  public CatalogsSelection updatedatBeforeEq(Date value) {
    addLessThanOrEquals(CatalogsColumns.UPDATEDAT, value);
    return this;
  }

  /**
   * Compares against the stored millisecond value directly, as written by putCreatedat(Long).
   */
  public CatalogsSelection createdat(Long... value) {
    addEquals(CatalogsColumns.CREATEDAT, value);
    return this;
  }

  public CatalogsSelection updatedat(Long... value) {
    addEquals(CatalogsColumns.UPDATEDAT, value);
    return this;
  }

  public CatalogsSelection businessid(String... value) {
    addEquals(CatalogsColumns.BUSINESSID, value);
    return this;
  }

  public CatalogsSelection businessidNot(String... value) {
    addNotEquals(CatalogsColumns.BUSINESSID, value);
    return this;
  }

  /**
   * businessid is text, so these compare as text ("10" before "9").
   */
  public CatalogsSelection businessidGt(String value) {
    addGreaterThan(CatalogsColumns.BUSINESSID, value);
    return this;
  }

  public CatalogsSelection businessidGtEq(String value) {
    addGreaterThanOrEquals(CatalogsColumns.BUSINESSID, value);
    return this;
  }

  public CatalogsSelection businessidLt(String value) {
    addLessThan(CatalogsColumns.BUSINESSID, value);
    return this;
  }

  public CatalogsSelection businessidLtEq(String value) {
    addLessThanOrEquals(CatalogsColumns.BUSINESSID, value);
    return this;
  }

  public CatalogsSelection name(String... value) {
    addEquals(CatalogsColumns.NAME, value);
    return this;
  }


  public CatalogsSelection nameNot(String... value) {
    addNotEquals(CatalogsColumns.NAME, value);
    return this;
  }

  public CatalogsSelection nameLike(String... value) {
    addLike(CatalogsColumns.NAME, value);
    return this;
  }

  public CatalogsSelection pricebookid(String... value) {
    addEquals(CatalogsColumns.PRICEBOOKID, value);
    return this;
  }


  public CatalogsSelection pricebookidNot(String... value) {
    addNotEquals(CatalogsColumns.PRICEBOOKID, value);
    return this;
  }

  public CatalogsSelection pricebookidLike(String... value) {
    addLike(CatalogsColumns.PRICEBOOKID, value);
    return this;
  }
}
