package co.belvino.os.contentproviders.products.activetime;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.products.base.AbstractSelection;

import java.util.Date;

/**
 * Selection for the {@code activetime} table.
 */
@SuppressWarnings({"unused"})
public class ActivetimeSelection extends AbstractSelection<ActivetimeSelection> {
    // Every query built from this selection targets the activetime content URI.
    @Override
    public Uri uri() {
        return ActivetimeColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder       How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code ActivetimeCursor} object, which is positioned before the first entry, or null.
     */
    public ActivetimeCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // ContentResolver.query can return null, for example when no provider answers the URI.
        // That null is passed on rather than wrapped. A non-null ActivetimeCursor belongs to the
        // caller, who must close it.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null) return null;
        return new ActivetimeCursor(cursor);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @return A {@code ActivetimeCursor} object, which is positioned before the first entry, or null.
     */
    public ActivetimeCursor query(ContentResolver contentResolver, String[] projection) {
        // A null sort order leaves row order to the provider.
        return query(contentResolver, projection, null);
    }


    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @return A {@code ActivetimeCursor} object, which is positioned before the first entry, or null.
     */
    public ActivetimeCursor query(ContentResolver contentResolver) {
        // Both projection and sort order are null, so every column comes back in the provider's
        // default order.
        return query(contentResolver, null, null);
    }


    // Each filter adds one condition to this same selection and returns it for chaining. The
    // string literal must equal the column constant in ActivetimeColumns.
    public ActivetimeSelection linkedid(String... value) {
        addEquals("linkedid", value);
        return this;
    }

    public ActivetimeSelection linkedidNot(String... value) {
        addNotEquals("linkedid", value);
        return this;
    }

    public ActivetimeSelection linkedidLike(String... value) {
        addLike("linkedid", value);
        return this;
    }

    // The single Boolean is wrapped by toObjectArray before reaching addEquals.
    public ActivetimeSelection repeat(Boolean value) {
        addEquals("repeat", toObjectArray(value));
        return this;
    }

    // startat holds epoch milliseconds, as written by ActivetimeContentValues. The Long overload
    // further down matches raw stored values.
    public ActivetimeSelection startat(java.util.Date... value) {
        addEquals("startat", value);
        return this;
    }

    public ActivetimeSelection startatNot(java.util.Date... value) {
        addNotEquals("startat", value);
        return this;
    }

    // This is a strict comparison. Use startatAfterEq to include the boundary.
    public ActivetimeSelection startatAfter(java.util.Date value) {
        addGreaterThan("startat", value);
        return this;
    }

    public ActivetimeSelection startatAfterEq(java.util.Date value) {
        addGreaterThanOrEquals("startat", value);
        return this;
    }

    public ActivetimeSelection startatBefore(java.util.Date value) {
        addLessThan("startat", value);
        return this;
    }

    public ActivetimeSelection startatBeforeEq(java.util.Date value) {
        addLessThanOrEquals("startat", value);
        return this;
    }

    public ActivetimeSelection endat(java.util.Date... value) {
        addEquals("endat", value);
        return this;
    }

    public ActivetimeSelection endatNot(java.util.Date... value) {
        addNotEquals("endat", value);
        return this;
    }

    // This is a strict comparison. Use endatAfterEq to include the boundary.
    public ActivetimeSelection endatAfter(java.util.Date value) {
        addGreaterThan("endat", value);
        return this;
    }

    public ActivetimeSelection endatAfterEq(java.util.Date value) {
        addGreaterThanOrEquals("endat", value);
        return this;
    }

    public ActivetimeSelection endatBefore(java.util.Date value) {
        addLessThan("endat", value);
        return this;
    }

    public ActivetimeSelection endatBeforeEq(java.util.Date value) {
        addLessThanOrEquals("endat", value);
        return this;
    }

    public ActivetimeSelection starthour(Integer... value) {
        addEquals("starthour", value);
        return this;
    }

    public ActivetimeSelection starthourNot(Integer... value) {
        addNotEquals("starthour", value);
        return this;
    }

    // The hour range filters take a primitive int, so a value must always be supplied. Only the
    // equality filters accept boxed Integers.
    public ActivetimeSelection starthourGt(int value) {
        addGreaterThan("starthour", value);
        return this;
    }

    public ActivetimeSelection starthourGtEq(int value) {
        addGreaterThanOrEquals("starthour", value);
        return this;
    }

    public ActivetimeSelection starthourLt(int value) {
        addLessThan("starthour", value);
        return this;
    }

    public ActivetimeSelection starthourLtEq(int value) {
        addLessThanOrEquals("starthour", value);
        return this;
    }

    public ActivetimeSelection endhour(Integer... value) {
        addEquals("endhour", value);
        return this;
    }

    public ActivetimeSelection endhourNot(Integer... value) {
        addNotEquals("endhour", value);
        return this;
    }

    public ActivetimeSelection endhourGt(int value) {
        addGreaterThan("endhour", value);
        return this;
    }

    public ActivetimeSelection endhourGtEq(int value) {
        addGreaterThanOrEquals("endhour", value);
        return this;
    }

    public ActivetimeSelection endhourLt(int value) {
        addLessThan("endhour", value);
        return this;
    }

    public ActivetimeSelection endhourLtEq(int value) {
        addLessThanOrEquals("endhour", value);
        return this;
    }

    // The column holds ordinals written by putRepeattype, so matches depend on the current
    // RepeatType constant order.
    public ActivetimeSelection repeattype(RepeatType... value) {
        addEquals("repeattype", value);
        return this;
    }

    public ActivetimeSelection repeattypeNot(RepeatType... value) {
        addNotEquals("repeattype", value);
        return this;
    }

    // Ids are primitive longs, boxed through toObjectArray. The column is _id.
    public ActivetimeSelection id(long... value) {
        addEquals("_id", toObjectArray(value));
        return this;
    }

    public ActivetimeSelection every(String... value) {
        addEquals("every", value);
        return this;
    }

    public ActivetimeSelection everyNot(String... value) {
        addNotEquals("every", value);
        return this;
    }

    public ActivetimeSelection everyLike(String... value) {
        addLike("every", value);
        return this;
    }

    // Matches raw epoch-millisecond values, the form putStartat(Long) writes.
    public ActivetimeSelection startat(Long... value) {
        addEquals("startat", value);
        return this;
    }

    public ActivetimeSelection endat(Long... value) {
        addEquals("endat", value);
        return this;
    }

}
