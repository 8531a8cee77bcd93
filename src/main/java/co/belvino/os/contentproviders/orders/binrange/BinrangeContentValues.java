/*
 * Chainable builder for binrange rows; each put method stores one column into the shared values,
 * and the result is sent either by the inherited insert or by update with an optional
 * BinrangeSelection.
 */
package co.belvino.os.contentproviders.orders.binrange;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractContentValues;

public class BinrangeContentValues extends AbstractContentValues {

    @Override
    public Uri uri() {
        return BinrangeColumns.CONTENT_URI;
    }

    /**
     * With a null where, null selection and arguments are passed, so no filter reaches the
     * provider.
     */
    public int update(ContentResolver contentResolver, BinrangeSelection where) {
        return contentResolver.update(uri(),
                values(),
                ((where == null) ? (null) : (where.sel())),
                ((where == null) ? (null) : (where.args())));
    }

    public BinrangeContentValues putBinStart(long value) {
        this.values().put("bin_start",value);
        return this;
    }

    public BinrangeContentValues putCountry(String value) {
        // Country is the only column here that rejects null, and it fails before anything is
        // stored.
        if (value == null) {
            throw new IllegalArgumentException("value for country must not be null");
        }
        this.values().put("country",value);
        return this;
    }

    public BinrangeContentValues putBinEnd(Long value) {
        this.values().put("bin_end",value);
        return this;
    }

    /**
     * Stores an explicit SQL NULL for bin_end, unlike leaving the column out of the values.
     */
    public BinrangeContentValues putBinEndNull() {
        this.values().putNull("bin_end");
        return this;
    }

}
