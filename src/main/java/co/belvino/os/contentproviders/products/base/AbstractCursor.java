package co.belvino.os.contentproviders.products.base;

import android.database.Cursor;

/** Base of the products *Cursor wrappers: the same typed column reads as the orders ones. */
public abstract class AbstractCursor extends co.belvino.os.contentproviders.orders.base.AbstractCursor {
    public AbstractCursor(Cursor cursor) {
        super(cursor);
    }
}
