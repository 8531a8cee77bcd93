package co.belvino.os.contentproviders.products.catalogitem;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.products.base.AbstractSelection;

/**
 * Selection for the {@code catalogitem} table.
 */
public class CatalogitemSelection extends AbstractSelection<CatalogitemSelection> {
  @Override
  public Uri uri() {
    return CatalogitemColumns.CONTENT_URI;
  }

  /**
   * Query the given content resolver using this selection.
   *
   * @param contentResolver The content resolver to query.
   * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
   * @return A {@code CatalogitemCursor} object, which is positioned before the first entry, or null.
   */
  public CatalogitemCursor query(ContentResolver contentResolver, String[] projection,
      String sortOrder) {
    // The resolver may return null. That null is passed on rather than wrapped. The wrapper keeps
    // the resolver's cursor, and this method does not close it.
    Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
    if (cursor == null) return null;
    return new CatalogitemCursor(cursor);
  }


  /**
   * Query the given content resolver using this selection.
   *
   * @param contentResolver The content resolver to query.
   * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
   * @return A {@code CatalogitemCursor} object, which is positioned before the first entry, or null.
   */
  public CatalogitemCursor query(ContentResolver contentResolver, String[] projection) {
    // A null sort order leaves row order to the provider.
    return query(contentResolver, projection, null);
  }


  /**
   * Query the given content resolver using this selection.
   *
   * @param contentResolver The content resolver to query.
   * @return A {@code CatalogitemCursor} object, which is positioned before the first entry, or null.
   */
  public CatalogitemCursor query(ContentResolver contentResolver) {
    // A null projection asks for every column.
    return query(contentResolver, null, null);
  }


  public CatalogitemSelection id(long... value) {
    // A long[] is not an Object[], so the primitive ids are boxed before they reach addEquals.
    addEquals(CatalogitemColumns._ID, toObjectArray(value));
    return this;
  }


  /**
   * Each call adds one condition to this selection and returns it, so calls can be chained.
   */
  public CatalogitemSelection catalogitemid(String... value) {
    addEquals(CatalogitemColumns.CATALOGITEMID, value);
    return this;
  }


  public CatalogitemSelection catalogitemidNot(String... value) {
    addNotEquals(CatalogitemColumns.CATALOGITEMID, value);
    return this;
  }

  public CatalogitemSelection catalogitemidLike(String... value) {
    addLike(CatalogitemColumns.CATALOGITEMID, value);
    return this;
  }

  public CatalogitemSelection linkedid(String... value) {
    addEquals(CatalogitemColumns.LINKEDID, value);
    return this;
  }


  public CatalogitemSelection linkedidNot(String... value) {
    addNotEquals(CatalogitemColumns.LINKEDID, value);
    return this;
  }

  public CatalogitemSelection linkedidLike(String... value) {
    addLike(CatalogitemColumns.LINKEDID, value);
    return this;
  }

  public CatalogitemSelection color(String... value) {
    addEquals(CatalogitemColumns.COLOR, value);
    return this;
  }


  public CatalogitemSelection colorNot(String... value) {
    addNotEquals(CatalogitemColumns.COLOR, value);
    return this;
  }

  public CatalogitemSelection colorLike(String... value) {
    addLike(CatalogitemColumns.COLOR, value);
    return this;
  }

  /**
   * Equality takes boxed Integers, while the range methods below take a primitive int bound.
   */
  public CatalogitemSelection displayorder(Integer... value) {
    addEquals(CatalogitemColumns.DISPLAYORDER, value);
    return this;
  }

  public CatalogitemSelection displayorderNot(Integer... value) {
    addNotEquals(CatalogitemColumns.DISPLAYORDER, value);
    return this;
  }

  /**
   * The bound is a primitive int, so no null bound can be passed. Gt is strict; the GtEq and LtEq
   * variants include the bound.
   */
  public CatalogitemSelection displayorderGt(int value) {
    addGreaterThan(CatalogitemColumns.DISPLAYORDER, value);
    return this;
  }

  public CatalogitemSelection displayorderGtEq(int value) {
    addGreaterThanOrEquals(CatalogitemColumns.DISPLAYORDER, value);
    return this;
  }

  public CatalogitemSelection displayorderLt(int value) {
    addLessThan(CatalogitemColumns.DISPLAYORDER, value);
    return this;
  }

  public CatalogitemSelection displayorderLtEq(int value) {
    addLessThanOrEquals(CatalogitemColumns.DISPLAYORDER, value);
    return this;
  }
}
