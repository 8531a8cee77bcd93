package co.belvino.os.contentproviders.products.availablediscount;

import android.database.Cursor;

import co.belvino.os.contentproviders.products.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code availablediscount} table.
 */
public class AvailablediscountCursor extends AbstractCursor {
	/**
	 * @param cursor
	 *            The cursor to wrap.
	 */
	public AvailablediscountCursor(Cursor cursor) {
		super(cursor);
	}

	/**
	 * Get the {@code availablediscountid} value.
	 */
	public String getAvailablediscountid() {
		return getString(getCachedColumnIndexOrThrow(AvailablediscountColumns.AVAILABLEDISCOUNTID));
	}

	public Boolean getAppliedBeforeTax() {
		return getBoolean(AvailablediscountColumns.APPLIED_BEFORE_TAX);
	}

	/**
	 * Get the {@code code} value.
	 */
	public String getCode() {
		return getString(getCachedColumnIndexOrThrow(AvailablediscountColumns.CODE));
	}

	/**
	 * Get the {@code fixed} value.
	 * Can be {@code null}.
	 */
	public Integer getFixed() {
		return getIntegerOrNull(AvailablediscountColumns.FIXED);
	}

	/**
	 * Get the {@code linkedid} value.
	 */
	public String getLinkedid() {
		return getString(getCachedColumnIndexOrThrow(AvailablediscountColumns.LINKEDID));
	}

	/**
	 * Get the {@code percentage} value.
	 * Can be {@code null}.
	 */
	public Float getPercentage() {
		return getFloatOrNull(AvailablediscountColumns.PERCENTAGE);
	}

	/**
	 * Get the {@code scope} value.
	 * Can be {@code null}.
	 */
	public DiscountScope getScope() {
		Integer intValue = getIntegerOrNull(AvailablediscountColumns.SCOPE);
		if (intValue == null)
			return null;
		// The ordinal is used as an index into values(). A stored number outside that range throws
		// ArrayIndexOutOfBoundsException.
		return DiscountScope.values()[intValue];
	}

	/**
	 * Get the {@code type} value.
	 * Can be {@code null}.
	 */
	public DiscountType getType() {
		Integer intValue = getIntegerOrNull(AvailablediscountColumns.TYPE);
		if (intValue == null)
			return null;
		// The same ordinal rule applies as in putType. An out-of-range value throws rather than
		// returning null.
		return DiscountType.values()[intValue];
	}
}
