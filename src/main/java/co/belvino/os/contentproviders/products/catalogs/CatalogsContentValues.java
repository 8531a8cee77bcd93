/*
 * Collects column values for catalogs rows in the inherited ContentValues. Each put method returns
 * this, so calls can be chained before update sends the values to the catalogs content URI. Dates
 * are stored as epoch milliseconds, either converted from a Date or passed in as a Long.
 */
package co.belvino.os.contentproviders.products.catalogs;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.products.base.AbstractContentValues;

import java.util.Date;

/**
 * Content values wrapper for the {@code catalogs} table.
 */
public class CatalogsContentValues extends AbstractContentValues {
  @Override
  public Uri uri() {
    return CatalogsColumns.CONTENT_URI;
  }


  /**
   * Update row(s) using the values stored by this object and the given selection.
   *
   * @param contentResolver The content resolver to use.
   * @param where The selection to use (can be {@code null}).
   */
  public int update(ContentResolver contentResolver, CatalogsSelection where) {
    // A null selection sends a null clause and null args, so no where clause reaches the provider.
    return contentResolver.update(uri(), values(), where == null ? null : where.sel(),
        where == null ? null : where.args());
  }

  public CatalogsContentValues putCatalogid(String value) {
    // catalogid is the only column here that rejects null; every other column has a matching
    // putXNull method.
    if (value == null) throw new IllegalArgumentException("value for catalogid must not be null");
    mContentValues.put(CatalogsColumns.CATALOGID, value);
    return this;
  }


  public CatalogsContentValues putCreatedat(Date value) {
    // Stores getTime(), so a Date one second past the epoch becomes 1000. A null Date is stored as
    // a null value rather than skipped.
    mContentValues.put(CatalogsColumns.CREATEDAT, value == null ? null : value.getTime());
    return this;
  }

  public CatalogsContentValues putCreatedatNull() {
    mContentValues.putNull(CatalogsColumns.CREATEDAT);
    return this;
  }

  public CatalogsContentValues putUpdatedat(Date value) {
    mContentValues.put(CatalogsColumns.UPDATEDAT, value == null ? null : value.getTime());
    return this;
  }

  public CatalogsContentValues putUpdatedatNull() {
    mContentValues.putNull(CatalogsColumns.UPDATEDAT);
    return this;
  }

  /**
   * Takes epoch milliseconds directly, the same form putUpdatedat(Date) writes, so both overloads
   * fill the column alike.
   */
  public CatalogsContentValues putUpdatedat(Long value) {
    mContentValues.put(CatalogsColumns.UPDATEDAT, value);
    return this;
  }

  public CatalogsContentValues putCreatedat(Long value) {
    mContentValues.put(CatalogsColumns.CREATEDAT, value);
    return this;
  }

  /**
   * There is no null check here, so a null value is stored as null, just as putBusinessidNull
   * does.
   */
  public CatalogsContentValues putBusinessid(String value) {
    mContentValues.put(CatalogsColumns.BUSINESSID, value);
    return this;
  }

  public CatalogsContentValues putBusinessidNull() {
    mContentValues.putNull(CatalogsColumns.BUSINESSID);
    return this;
  }

  public CatalogsContentValues putName(String value) {
    mContentValues.put(CatalogsColumns.NAME, value);
    return this;
  }

  public CatalogsContentValues putNameNull() {
    mContentValues.putNull(CatalogsColumns.NAME);
    return this;
  }

  public CatalogsContentValues putPricebookid(String value) {
    mContentValues.put(CatalogsColumns.PRICEBOOKID, value);
    return this;
  }

  public CatalogsContentValues putPricebookidNull() {
    mContentValues.putNull(CatalogsColumns.PRICEBOOKID);
    return this;
  }
}
