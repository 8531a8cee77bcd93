/*
 * Wraps a cursor over the catalogitem table and reads the current row's fields by the column names
 * in CatalogitemColumns.
 */
package co.belvino.os.contentproviders.products.catalogitem;

import android.database.Cursor;

import co.belvino.os.contentproviders.products.base.AbstractCursor;

public class CatalogitemCursor extends AbstractCursor {
  public CatalogitemCursor(Cursor cursor) {
    super(cursor);
  }

  public String getCatalogitemid() {
    String res = getString(Integer.valueOf(getCachedColumnIndexOrThrow(CatalogitemColumns.CATALOGITEMID)));
    return res;
  }


  public String getLinkedid() {
    String res = getString(Integer.valueOf(getCachedColumnIndexOrThrow(CatalogitemColumns.LINKEDID)));
    return res;
  }


  public String getColor() {
    String res = getString(Integer.valueOf(getCachedColumnIndexOrThrow(CatalogitemColumns.COLOR)));
    return res;
  }


  /**
   * Unlike the string getters, this goes through getIntegerOrNull with the column name, so a null
   * displayorder can come back as null.
   */
  public Integer getDisplayorder() {
    return getIntegerOrNull(CatalogitemColumns.DISPLAYORDER);
  }

}
