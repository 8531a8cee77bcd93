/*
 * Collects column values for the activetime table and writes them with ContentResolver.update.
 * Each put method stores one column in the inherited mContentValues and returns this, so calls
 * chain. update then sends the accumulated values() together with the selection and arguments of
 * an ActivetimeSelection. Dates go in as getTime() milliseconds and the repeat type as its
 * ordinal, which matches the RepeatType.values() lookup in ActivetimeCursor.
 */
package co.belvino.os.contentproviders.products.activetime;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.products.base.AbstractContentValues;

import java.util.Date;

/**
 * Content values wrapper for the {@code activetime} table.
 */
@SuppressWarnings({"unused"})
public class ActivetimeContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return ActivetimeColumns.CONTENT_URI;
    }


    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where           The selection to use (can be {@code null}).
     */
    public int update(ContentResolver contentResolver, ActivetimeSelection where) {
        // Returns the number of rows the provider reports as updated. A null where sends null for
        // both the selection and its arguments, so no row filter reaches the provider. A non-null
        // where supplies its sel() and args() as they stand at this call.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    public ActivetimeContentValues putLinkedid(String value) {
        // linkedid is the only column here that rejects null, and there is no putLinkedidNull. A
        // null value therefore fails fast with IllegalArgumentException instead of being stored.
        if (value == null) {
            throw new IllegalArgumentException("value for linkedid must not be null");
        }
        mContentValues.put(ActivetimeColumns.LINKEDID, value);
        return this;
    }


    public ActivetimeContentValues putRepeat(Boolean value) {
        mContentValues.put(ActivetimeColumns.REPEAT, value);
        return this;
    }

    public ActivetimeContentValues putRepeatNull() {
        mContentValues.putNull(ActivetimeColumns.REPEAT);
        return this;
    }

    public ActivetimeContentValues putStartat(Date value) {
        // A Date is stored as its getTime() milliseconds; for example, new Date(1000) stores
        // 1000L. A null Date stores SQL NULL, the same as putStartatNull.
        mContentValues.put(ActivetimeColumns.STARTAT, value == null ? null : value.getTime());
        return this;
    }

    public ActivetimeContentValues putStartatNull() {
        mContentValues.putNull(ActivetimeColumns.STARTAT);
        return this;
    }

    public ActivetimeContentValues putEndat(Date value) {
        mContentValues.put(ActivetimeColumns.ENDAT, value == null ? null : value.getTime());
        return this;
    }

    public ActivetimeContentValues putEndatNull() {
        mContentValues.putNull(ActivetimeColumns.ENDAT);
        return this;
    }

    public ActivetimeContentValues putStarthour(Integer value) {
        mContentValues.put(ActivetimeColumns.STARTHOUR, value);
        return this;
    }

    public ActivetimeContentValues putStarthourNull() {
        mContentValues.putNull(ActivetimeColumns.STARTHOUR);
        return this;
    }

    public ActivetimeContentValues putEndhour(Integer value) {
        mContentValues.put(ActivetimeColumns.ENDHOUR, value);
        return this;
    }

    public ActivetimeContentValues putEndhourNull() {
        mContentValues.putNull(ActivetimeColumns.ENDHOUR);
        return this;
    }

    /**
     * Stores the enum's ordinal.
     */
    public ActivetimeContentValues putRepeattype(RepeatType value) {
        // Reordering the RepeatType constants changes what already stored numbers mean.
        // ActivetimeCursor.getRepeattype maps them back with RepeatType.values()[n], so for
        // example 1 always reads as whichever constant is second.
        mContentValues.put(ActivetimeColumns.REPEATTYPE, value == null ? null : value.ordinal());
        return this;
    }

    public ActivetimeContentValues putRepeattypeNull() {
        mContentValues.putNull(ActivetimeColumns.REPEATTYPE);
        return this;
    }

    public ActivetimeContentValues putEvery(String value) {
        mContentValues.put(ActivetimeColumns.EVERY, value);
        return this;
    }

    public ActivetimeContentValues putEveryNull() {
        mContentValues.putNull(ActivetimeColumns.EVERY);
        return this;
    }

    // Writes a raw millisecond value to the same key as putStartat(Date). ContentValues holds one
    // value per key, so whichever overload is called last wins. The same holds for the two
    // putEndat overloads.
    public ActivetimeContentValues putStartat(Long value) {
        mContentValues.put(ActivetimeColumns.STARTAT, value);
        return this;
    }

    public ActivetimeContentValues putEndat(Long value) {
        mContentValues.put(ActivetimeColumns.ENDAT, value);
        return this;
    }

}
