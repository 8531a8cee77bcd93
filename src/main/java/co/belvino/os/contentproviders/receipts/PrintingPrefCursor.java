package co.belvino.os.contentproviders.receipts;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.Date;
import java.util.HashMap;

/**
 * Wraps a cursor over printing preference rows. Column indexes are cached per wrapper instance.
 */
public class PrintingPrefCursor extends CursorWrapper {
    /**
     * Maps a column name to its index. An entry is added on the first lookup of each name.
     */
    private HashMap<String, Integer> mColumnIndexes = new HashMap<String, Integer>();

    public PrintingPrefCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Primary key.
     */
    public long getId() {
        // The Long result is unboxed into the primitive return type.
        return getLongOrNull("_id");
    }

    /**
     * Get the receipt_type value.
     * <p/>
     * Can be <code>null</code>.
     */
    public String getReceiptType() {
        return getString(getCachedColumnIndexOrThrow("receipt_type"));
    }

    /**
     * Get the receipt_values value.
     * <p/>
     * Can be <code>null</code>.
     */
    public String getValues() {
        return getString(getCachedColumnIndexOrThrow("receipt_values"));
    }

    /**
     * Gets a int from the database.
     *
     * @param columnName the name of the column in the database.
     * @return The value in the database, or null if the column contained null for the column value.
     */
    public Integer getIntegerOrNull(String columnName) {
        int index = getCachedColumnIndexOrThrow(columnName);
        if (isNull(index)) return null;
        return getInt(index);
    }

    /**
     * Gets a long from the database.
     *
     * @param columnName the name of the column in the database.
     * @return The value in the database, or null if the column contained null for the column value.
     */
    public Long getLongOrNull(String columnName) {
        int index = getCachedColumnIndexOrThrow(columnName);
        if (isNull(index)) return null;
        return getLong(index);
    }

    /**
     * Gets a float from the database.
     *
     * @param columnName the name of the column in the database.
     * @return The value in the database, or null if the column contained null for the column value.
     */
    public Float getFloatOrNull(String columnName) {
        int index = getCachedColumnIndexOrThrow(columnName);
        if (isNull(index)) return null;
        return getFloat(index);
    }

    /**
     * Gets a double from the database.
     *
     * @param columnName the name of the column in the database.
     * @return The value in the database, or null if the column contained null for the column value.
     */
    public Double getDoubleOrNull(String columnName) {
        int index = getCachedColumnIndexOrThrow(columnName);
        if (isNull(index)) return null;
        return getDouble(index);
    }

    /**
     * Gets a boolean from the database.
     *
     * @param columnName the name of the column in the database.
     * @return The value in the database, or null if the column contained null for the column value.
     */
    public Boolean getBoolean(String columnName) {
        int index = getCachedColumnIndexOrThrow(columnName);
        if (isNull(index)) return null;
        // Any nonzero integer reads as true, so both 1 and 2 give true and only 0 gives false.
        return getInt(index) != 0;
    }



    /**
     * Gets a date from the database, stored as milliseconds since the epoch.
     *
     * @param columnName the name of the column in the database.
     * @return The value in the database, or null if the column contained null for the column value.
     */
    public Date getDate(String columnName) {
        int index = getCachedColumnIndexOrThrow(columnName);
        if (isNull(index)) return null;
        // The stored value is taken as epoch milliseconds, so 0 gives the start of 1970 UTC.
        return new Date(getLong(index));
    }

    /**
     * The parameter is a column name. getColumnIndexOrThrow throws IllegalArgumentException when
     * the column is absent. A failed lookup is not cached, so it throws again on every call.
     */
    public int getCachedColumnIndexOrThrow(String hashMap) {
        Integer index = mColumnIndexes.get(hashMap);
        if (index == null) {
            index = getColumnIndexOrThrow(hashMap);
            mColumnIndexes.put(hashMap, index);
        }
        return index;
    }
}
