package co.belvino.os.contentproviders.products.catalogitem;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.products.base.AbstractContentValues;

/**
 * Content values wrapper for the {@code catalogitem} table.
 */
public class CatalogitemContentValues extends AbstractContentValues {
  @Override
  public Uri uri() {
    return CatalogitemColumns.CONTENT_URI;
  }


  /**
   * Update row(s) using the values stored by this object and the given selection.
   *
   * @param contentResolver The content resolver to use.
   * @param where The selection to use (can be {@code null}).
   */
  public int update(ContentResolver contentResolver, CatalogitemSelection where) {
    // With a null selection no filter is sent, so the provider decides which rows get the values.
    // Returns the row count reported by the resolver.
    return contentResolver.update(uri(), values(), where == null ? null : where.sel(),
        where == null ? null : where.args());
  }

  public CatalogitemContentValues putCatalogitemid(String value) {
    // catalogitemid has no null setter. A null here fails before anything is stored.
    if (value == null) throw new IllegalArgumentException("value for catalogitemid must not be null");
    mContentValues.put(CatalogitemColumns.CATALOGITEMID, value);
    return this;
  }


  public CatalogitemContentValues putLinkedid(String value) {
    if (value == null) throw new IllegalArgumentException("value for linkedid must not be null");
    mContentValues.put(CatalogitemColumns.LINKEDID, value);
    return this;
  }


  /**
   * Unlike catalogitemid and linkedid, color accepts null, which is stored like putColorNull.
   */
  public CatalogitemContentValues putColor(String value) {
    mContentValues.put(CatalogitemColumns.COLOR, value);
    return this;
  }

  public CatalogitemContentValues putColorNull() {
    mContentValues.putNull(CatalogitemColumns.COLOR);
    return this;
  }

  public CatalogitemContentValues putDisplayorder(Integer value) {
    mContentValues.put(CatalogitemColumns.DISPLAYORDER, value);
    return this;
  }

  public CatalogitemContentValues putDisplayorderNull() {
    mContentValues.putNull(CatalogitemColumns.DISPLAYORDER);
    return this;
  }
}
