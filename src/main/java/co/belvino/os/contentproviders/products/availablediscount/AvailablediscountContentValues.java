/*
 * Collects column values for the availablediscount table in the inherited ContentValues and sends
 * them through a ContentResolver to the table's content URI. Each put method writes one key and
 * returns this, so calls can be chained before update, or the inherited insert, consumes the
 * collected values. Enums are stored as ordinal integers, which AvailablediscountCursor turns back
 * into constants by index.
 */
package co.belvino.os.contentproviders.products.availablediscount;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.products.base.AbstractContentValues;

/**
 * Content values wrapper for the {@code availablediscount} table.
 */
public class AvailablediscountContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
	// Serves as the target URI for both update here and the inherited insert.
	return AvailablediscountColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver
     *            The content resolver to use.
     * @param where
     *            The selection to use (can be {@code null}).
     */
    public int update(ContentResolver contentResolver, AvailablediscountSelection where) {
	// A null where sends neither a selection nor arguments, leaving the provider with no filter.
	// The returned int is the provider's count of updated rows.
	return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    /**
     * Must not be {@code null}.
     */
    public AvailablediscountContentValues putAvailablediscountid(String value) {
	// Unlike the other setters, this one rejects null instead of storing a SQL NULL, and it has no
	// Null counterpart.
	if (value == null)
	    throw new IllegalArgumentException("value for availablediscountid must not be null");
	mContentValues.put(AvailablediscountColumns.AVAILABLEDISCOUNTID, value);
	return this;
    }

    /**
     * Passing null stores NULL just as putAppliedBeforeTaxNull does, and the same holds for the
     * other nullable setters below.
     */
    public AvailablediscountContentValues putAppliedBeforeTax(Boolean value) {
	mContentValues.put(AvailablediscountColumns.APPLIED_BEFORE_TAX, value);
	return this;
    }

    public AvailablediscountContentValues putAppliedBeforeTaxNull() {
	mContentValues.putNull(AvailablediscountColumns.APPLIED_BEFORE_TAX);
	return this;
    }

    public AvailablediscountContentValues putCode(String value) {
	mContentValues.put(AvailablediscountColumns.CODE, value);
	return this;
    }

    public AvailablediscountContentValues putCodeNull() {
	mContentValues.putNull(AvailablediscountColumns.CODE);
	return this;
    }

    public AvailablediscountContentValues putFixed(Integer value) {
	mContentValues.put(AvailablediscountColumns.FIXED, value);
	return this;
    }

    public AvailablediscountContentValues putFixedNull() {
	mContentValues.putNull(AvailablediscountColumns.FIXED);
	return this;
    }

    public AvailablediscountContentValues putLinkedid(String value) {
	mContentValues.put(AvailablediscountColumns.LINKEDID, value);
	return this;
    }

    public AvailablediscountContentValues putLinkedidNull() {
	mContentValues.putNull(AvailablediscountColumns.LINKEDID);
	return this;
    }

    public AvailablediscountContentValues putPercentage(Float value) {
	mContentValues.put(AvailablediscountColumns.PERCENTAGE, value);
	return this;
    }

    public AvailablediscountContentValues putPercentageNull() {
	mContentValues.putNull(AvailablediscountColumns.PERCENTAGE);
	return this;
    }

    public AvailablediscountContentValues putScope(DiscountScope value) {
	// Stores the ordinal, so the first DiscountScope constant is saved as 0 and the third as 2.
	// Reordering or inserting constants would change what existing rows mean, since
	// AvailablediscountCursor maps the number back with values()[index].
	mContentValues.put(AvailablediscountColumns.SCOPE, value == null ? null : value.ordinal());
	return this;
    }

    public AvailablediscountContentValues putScopeNull() {
	mContentValues.putNull(AvailablediscountColumns.SCOPE);
	return this;
    }

    public AvailablediscountContentValues putType(DiscountType value) {
	// Uses the same ordinal encoding as putScope, and getType reads it back.
	mContentValues.put(AvailablediscountColumns.TYPE, value == null ? null : value.ordinal());
	return this;
    }

    public AvailablediscountContentValues putTypeNull() {
	mContentValues.putNull(AvailablediscountColumns.TYPE);
	return this;
    }
}
