/*
 * Wraps a cursor over catalogs rows and reads the current row's fields by the column names in
 * CatalogsColumns.
 */
package co.belvino.os.contentproviders.products.catalogs;

import android.database.Cursor;

import co.belvino.os.contentproviders.products.base.AbstractCursor;

import java.util.Date;

public class CatalogsCursor extends AbstractCursor {
  public CatalogsCursor(Cursor cursor) {
    super(cursor);
  }

  /**
   * Reads through the inherited getDate by column name, not through the index lookup the string
   * getters use.
   */
  public Date getCreatedat() {
    Date res = getDate(CatalogsColumns.CREATEDAT);
    return res;
  }


  public Date getUpdatedat() {
    Date res = getDate(CatalogsColumns.UPDATEDAT);
    return res;
  }


  /**
   * Each string getter looks its column up by name with getCachedColumnIndexOrThrow, boxes the
   * index, and returns getString for the current row.
   */
  public String getCatalogid() {
    String res = getString(Integer.valueOf(getCachedColumnIndexOrThrow(CatalogsColumns.CATALOGID)));
    return res;
  }


  public String getBusinessid() {
    String res = getString(Integer.valueOf(getCachedColumnIndexOrThrow(CatalogsColumns.BUSINESSID)));
    return res;
  }


  public String getName() {
    String res = getString(Integer.valueOf(getCachedColumnIndexOrThrow(CatalogsColumns.NAME)));
    return res;
  }


  public String getPricebookid() {
    String res = getString(Integer.valueOf(getCachedColumnIndexOrThrow(CatalogsColumns.PRICEBOOKID)));
    return res;
  }

}
