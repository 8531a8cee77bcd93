package co.belvino.os.contentproviders.orders.customfundingsource;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractSelection;

/**
 * Selection for the {@code customfundingsource} table.
 */
public class CustomFundingSourceSelection extends AbstractSelection<CustomFundingSourceSelection> {
    @Override
    public Uri uri() {
        return CustomFundingSourceColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, in which case
     *                        using the returned Cursor object will produce undefined results.
     * @param sortOrder       How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing
     *                        null will use the default sort order, which may be unordered.
     * @return A {@code CustomFundingSourceCursor} object, which is positioned before the first entry, or null
     */
    public CustomFundingSourceCursor query(ContentResolver contentResolver, String[] projection,
                                           String sortOrder) {
        // ContentResolver.query may return null, and that null is passed through instead of being
        // wrapped. The underlying cursor stays open for the life of the returned wrapper.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null) return null;
        return new CustomFundingSourceCursor(cursor);
    }

    /**
     * Equivalent of calling {@code query(contentResolver, projection, null)}.
     */
    public CustomFundingSourceCursor query(ContentResolver contentResolver, String[] projection) {
        // Passes a null sort order, so row order is left to the provider.
        return query(contentResolver, projection, null);
    }

    /**
     * Equivalent of calling {@code query(contentResolver, null, null)}.
     */
    public CustomFundingSourceCursor query(ContentResolver contentResolver) {
        // Also passes a null projection, which hasColumns treats as covering every column of the
        // table.
        return query(contentResolver, null, null);
    }


    /**
     * Uses the literal "accountid" rather than CustomFundingSourceColumns.ACCOUNT_ID, so the two
     * must stay equal if either changes. Every filter method adds to this same selection and
     * returns it, so calls chain.
     */
    public CustomFundingSourceSelection accountid(String... value) {
        addEquals("accountid", value);
        return this;
    }

    public CustomFundingSourceSelection accountidNot(String... value) {
        addNotEquals("accountid", value);
        return this;
    }

    public CustomFundingSourceSelection accountidLike(String... value) {
        addLike("accountid", value);
        return this;
    }

    /**
     * A long[] is not an Object[], so the ids are boxed before going through the same addEquals as
     * the String filters. The literal "_id" must stay equal to _ID.
     */
    public CustomFundingSourceSelection id(long... value) {
        addEquals("_id", toObjectArray(value));
        return this;
    }


    /**
     * This filter and the ones below use the column constants, so they follow any change to those
     * names.
     */
    public CustomFundingSourceSelection name(String... value) {
        addEquals(CustomFundingSourceColumns.NAME, value);
        return this;
    }

    public CustomFundingSourceSelection nameNot(String... value) {
        addNotEquals(CustomFundingSourceColumns.NAME, value);
        return this;
    }

    public CustomFundingSourceSelection nameLike(String... value) {
        addLike(CustomFundingSourceColumns.NAME, value);
        return this;
    }

    public CustomFundingSourceSelection processor(String... value) {
        addEquals(CustomFundingSourceColumns.PROCESSOR, value);
        return this;
    }

    public CustomFundingSourceSelection processorNot(String... value) {
        addNotEquals(CustomFundingSourceColumns.PROCESSOR, value);
        return this;
    }

    public CustomFundingSourceSelection processorLike(String... value) {
        addLike(CustomFundingSourceColumns.PROCESSOR, value);
        return this;
    }

    public CustomFundingSourceSelection provider(String... value) {
        addEquals(CustomFundingSourceColumns.PROVIDER, value);
        return this;
    }

    public CustomFundingSourceSelection providerNot(String... value) {
        addNotEquals(CustomFundingSourceColumns.PROVIDER, value);
        return this;
    }

    public CustomFundingSourceSelection providerLike(String... value) {
        addLike(CustomFundingSourceColumns.PROVIDER, value);
        return this;
    }

    public CustomFundingSourceSelection transactionid(String... value) {
        addEquals(CustomFundingSourceColumns.TRANSACTIONID, value);
        return this;
    }

    public CustomFundingSourceSelection transactionidNot(String... value) {
        addNotEquals(CustomFundingSourceColumns.TRANSACTIONID, value);
        return this;
    }

    public CustomFundingSourceSelection transactionidLike(String... value) {
        addLike(CustomFundingSourceColumns.TRANSACTIONID, value);
        return this;
    }

    public CustomFundingSourceSelection type(String... value) {
        addEquals(CustomFundingSourceColumns.TYPE, value);
        return this;
    }

    public CustomFundingSourceSelection typeNot(String... value) {
        addNotEquals(CustomFundingSourceColumns.TYPE, value);
        return this;
    }

    public CustomFundingSourceSelection typeLike(String... value) {
        addLike(CustomFundingSourceColumns.TYPE, value);
        return this;
    }


}
