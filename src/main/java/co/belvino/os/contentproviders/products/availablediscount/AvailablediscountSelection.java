/*
 * Builds a filter on the availablediscount table through chained calls and runs it against a
 * ContentResolver, wrapping the result in an AvailablediscountCursor. Each filter method hands its
 * column and values to a condition helper inherited from AbstractSelection and returns this. query
 * then reads the accumulated sel() and args() and passes them to the resolver along with the
 * caller's projection and sort order. The same instance can be passed to
 * AvailablediscountContentValues.update to restrict which rows change.
 */
package co.belvino.os.contentproviders.products.availablediscount;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.products.base.AbstractSelection;

/**
 * Selection for the {@code availablediscount} table.
 */
public class AvailablediscountSelection extends AbstractSelection<AvailablediscountSelection> {
    @Override
    public Uri uri() {
	// Shared with AvailablediscountContentValues, so queries and updates address the same table.
	return AvailablediscountColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver
     *            The content resolver to query.
     * @param projection
     *            A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder
     *            How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the
     *            default sort order, which may be unordered.
     * @return A {@code AvailablediscountCursor} object, which is positioned before the first entry, or null.
     */
    public AvailablediscountCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
	// sel() and args() reflect only the filter methods called before this point.
	Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
	// ContentResolver.query can return null, for example when the provider cannot be reached. That
	// null is passed on rather than wrapped, so callers must check for it.
	if (cursor == null) {
	    return null;
	}
	return new AvailablediscountCursor(cursor);
    }

    /**
     * Equivalent of calling {@code query(contentResolver, projection, null)}.
     */
    public AvailablediscountCursor query(ContentResolver contentResolver, String[] projection) {
	// A null sortOrder leaves the ordering to the provider.
	return query(contentResolver, projection, null);
    }

    /**
     * Equivalent of calling {@code query(contentResolver, null, null)}.
     */
    public AvailablediscountCursor query(ContentResolver contentResolver) {
	// A null projection requests every column of the table.
	return query(contentResolver, null, null);
    }

    public AvailablediscountSelection appliedBeforeTax(Boolean value) {
	// The single Boolean is not varargs, so toObjectArray turns it into the array form that the
	// String varargs methods pass directly.
	addEquals(AvailablediscountColumns.APPLIED_BEFORE_TAX, toObjectArray(value));
	return this;
    }

    /**
     * The String varargs array is passed through unchanged, so several ids can be given in one
     * call.
     */
    public AvailablediscountSelection availablediscountid(String... value) {
	addEquals(AvailablediscountColumns.AVAILABLEDISCOUNTID, value);
	return this;
    }

    public AvailablediscountSelection availablediscountidNot(String... value) {
	addNotEquals(AvailablediscountColumns.AVAILABLEDISCOUNTID, value);
	return this;
    }

    public AvailablediscountSelection availablediscountidLike(String... value) {
	addLike(AvailablediscountColumns.AVAILABLEDISCOUNTID, value);
	return this;
    }

    public AvailablediscountSelection code(String... value) {
	addEquals(AvailablediscountColumns.CODE, value);
	return this;
    }

    public AvailablediscountSelection codeNot(String... value) {
	addNotEquals(AvailablediscountColumns.CODE, value);
	return this;
    }

    public AvailablediscountSelection codeLike(String... value) {
	addLike(AvailablediscountColumns.CODE, value);
	return this;
    }

    public AvailablediscountSelection fixed(Integer... value) {
	addEquals(AvailablediscountColumns.FIXED, value);
	return this;
    }

    public AvailablediscountSelection fixedNot(Integer... value) {
	addNotEquals(AvailablediscountColumns.FIXED, value);
	return this;
    }

    /**
     * The range methods take a primitive int, so a null bound cannot be passed.
     */
    public AvailablediscountSelection fixedGt(int value) {
	addGreaterThan(AvailablediscountColumns.FIXED, value);
	return this;
    }

    public AvailablediscountSelection fixedGtEq(int value) {
	addGreaterThanOrEquals(AvailablediscountColumns.FIXED, value);
	return this;
    }

    public AvailablediscountSelection fixedLt(int value) {
	addLessThan(AvailablediscountColumns.FIXED, value);
	return this;
    }

    public AvailablediscountSelection fixedLtEq(int value) {
	addLessThanOrEquals(AvailablediscountColumns.FIXED, value);
	return this;
    }

    /**
     * A primitive long array cannot stand in for an object array, so toObjectArray converts it
     * first. This filters the _id column, not availablediscountid.
     */
    public AvailablediscountSelection id(long... value) {
	addEquals(AvailablediscountColumns._ID, toObjectArray(value));
	return this;
    }

    public AvailablediscountSelection linkedid(String... value) {
	addEquals(AvailablediscountColumns.LINKEDID, value);
	return this;
    }

    public AvailablediscountSelection linkedidNot(String... value) {
	addNotEquals(AvailablediscountColumns.LINKEDID, value);
	return this;
    }

    public AvailablediscountSelection linkedidLike(String... value) {
	addLike(AvailablediscountColumns.LINKEDID, value);
	return this;
    }

    public AvailablediscountSelection percentage(Float... value) {
	addEquals(AvailablediscountColumns.PERCENTAGE, value);
	return this;
    }

    public AvailablediscountSelection percentageNot(Float... value) {
	addNotEquals(AvailablediscountColumns.PERCENTAGE, value);
	return this;
    }

    /**
     * Like the fixed range methods, these take a primitive float, so the bound is never null.
     */
    public AvailablediscountSelection percentageGt(float value) {
	addGreaterThan(AvailablediscountColumns.PERCENTAGE, value);
	return this;
    }

    public AvailablediscountSelection percentageGtEq(float value) {
	addGreaterThanOrEquals(AvailablediscountColumns.PERCENTAGE, value);
	return this;
    }

    public AvailablediscountSelection percentageLt(float value) {
	addLessThan(AvailablediscountColumns.PERCENTAGE, value);
	return this;
    }

    public AvailablediscountSelection percentageLtEq(float value) {
	addLessThanOrEquals(AvailablediscountColumns.PERCENTAGE, value);
	return this;
    }

    /**
     * The enum constants are handed over as given, while the stored column holds the ordinals
     * written by putScope.
     */
    public AvailablediscountSelection scope(DiscountScope... value) {
	addEquals(AvailablediscountColumns.SCOPE, value);
	return this;
    }

    public AvailablediscountSelection scopeNot(DiscountScope... value) {
	addNotEquals(AvailablediscountColumns.SCOPE, value);
	return this;
    }

    public AvailablediscountSelection type(DiscountType... value) {
	addEquals(AvailablediscountColumns.TYPE, value);
	return this;
    }

    /**
     * Handles the enum the same way as scopeNot, but for the type column.
     */
    public AvailablediscountSelection typeNot(DiscountType... value) {
	addNotEquals(AvailablediscountColumns.TYPE, value);
	return this;
    }
}
