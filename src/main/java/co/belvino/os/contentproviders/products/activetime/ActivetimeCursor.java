package co.belvino.os.contentproviders.products.activetime;

import android.database.Cursor;

import co.belvino.os.contentproviders.products.base.AbstractCursor;

import java.util.Date;

/**
 * Cursor wrapper for the {@code activetime} table.
 */
public class ActivetimeCursor extends AbstractCursor {
    public ActivetimeCursor(Cursor cursor) {
        super(cursor);
    }


    /**
     * Get the {@code linkedid} value.
     */
    public String getLinkedid() {
        // This reads through getCachedColumnIndexOrThrow, so linkedid must be in the projection
        // the cursor was queried with.
        return getString(getCachedColumnIndexOrThrow(ActivetimeColumns.LINKEDID));
    }

    /**
     * Get the {@code repeat} value.
     * Can be {@code null}.
     */
    public Boolean getRepeat() {
        return getBoolean(ActivetimeColumns.REPEAT);
    }

    /**
     * Get the {@code startat} value.
     * Can be {@code null}.
     */
    public Date getStartat() {
        return getDate(ActivetimeColumns.STARTAT);
    }

    /**
     * Get the {@code endat} value.
     * Can be {@code null}.
     */
    public Date getEndat() {
        return getDate(ActivetimeColumns.ENDAT);
    }

    /**
     * Get the {@code starthour} value.
     * Can be {@code null}.
     */
    public Integer getStarthour() {
        return getIntegerOrNull(ActivetimeColumns.STARTHOUR);
    }

    /**
     * Get the {@code endhour} value.
     * Can be {@code null}.
     */
    public Integer getEndhour() {
        return getIntegerOrNull(ActivetimeColumns.ENDHOUR);
    }

    /**
     * Get the {@code repeattype} value.
     * Can be {@code null}.
     */
    public RepeatType getRepeattype() {
        // The stored ordinal indexes RepeatType.values(). A value outside 0 to length minus 1
        // throws ArrayIndexOutOfBoundsException.
        Integer intValue = getIntegerOrNull(ActivetimeColumns.REPEATTYPE);
        if (intValue == null) return null;
        return RepeatType.values()[intValue];
    }

    /**
     * Get the {@code every} value.
     * Can be {@code null}.
     */
    public String getEvery() {
        // Like getLinkedid, this goes through getCachedColumnIndexOrThrow, so every must be in the
        // projection.
        return getString(getCachedColumnIndexOrThrow(ActivetimeColumns.EVERY));
    }

}
