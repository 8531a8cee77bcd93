/*
 * Typed accessors over a wrapped Cursor for the binrange columns, each looking up its column by
 * name through the base class.
 */
package co.belvino.os.contentproviders.orders.binrange;

import android.database.Cursor;

import co.belvino.os.contentproviders.orders.base.AbstractCursor;

public class BinrangeCursor extends AbstractCursor {
    public BinrangeCursor(Cursor wrapped) {
        super(wrapped);
    }

    /**
     * Returns a primitive long, while getBinEnd returns a boxed Long from the same helper.
     */
    public long getBinStart() {
        return this.getLongOrNull("bin_start");
    }

    public String getCountry() {
        Integer index = this.getCachedColumnIndexOrThrow("country");
        String result = this.getString(index);
        return result;
    }

    public Long getBinEnd() {
        return this.getLongOrNull("bin_end");
    }
}
