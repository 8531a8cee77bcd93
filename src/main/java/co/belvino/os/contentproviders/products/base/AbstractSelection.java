package co.belvino.os.contentproviders.products.base;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base of the products *Selection builders: each add* call appends one parenthesised condition,
 * joined to the previous one with AND, and its values go to the argument list as text (dates as
 * epoch milliseconds, booleans as 1/0, enums as their ordinal, matching the ContentValues side).
 */
public abstract class AbstractSelection<T extends AbstractSelection<?>> {
    private static final String EQ = "=?";
    private static final String PAREN_OPEN = "(";
    private static final String PAREN_CLOSE = ")";
    private static final String AND = " AND ";
    private static final String OR = " OR ";
    private static final String IS_NULL = " IS NULL";
    private static final String IS_NOT_NULL = " IS NOT NULL";
    private static final String IN = " IN (";
    private static final String NOT_IN = " NOT IN (";
    private static final String COMMA = ",";
    private static final String GT = ">?";
    private static final String LT = "<?";
    private static final String GT_EQ = ">=?";
    private static final String LT_EQ = "<=?";
    private static final String NOT_EQ = "<>?";
    private static final String LIKE = " LIKE ?";

    private final StringBuilder mSelection = new StringBuilder();
    private final List<String> mSelectionArgs = new ArrayList<String>(5);

    public abstract Uri uri();

    private void addAnd() {
        if (mSelection.length() > 0) mSelection.append(AND);
    }

    /**
     * A null array or a single null value gives IS NULL, several values give IN (...).
     */
    protected void addEquals(String column, Object[] value) {
        addAnd();
        mSelection.append(PAREN_OPEN);
        if (value == null || (value.length == 1 && value[0] == null)) {
            mSelection.append(column).append(IS_NULL);
        } else if (value.length > 1) {
            mSelection.append(column).append(IN);
            for (int i = 0; i < value.length; i++) {
                mSelection.append("?");
                if (i < value.length - 1) mSelection.append(COMMA);
                mSelectionArgs.add(valueOf(value[i]));
            }
            mSelection.append(PAREN_CLOSE);
        } else {
            mSelection.append(column).append(EQ);
            mSelectionArgs.add(valueOf(value[0]));
        }
        mSelection.append(PAREN_CLOSE);
    }

    /**
     * A null array or a single null value gives IS NOT NULL, several values give NOT IN (...).
     */
    protected void addNotEquals(String column, Object[] value) {
        addAnd();
        mSelection.append(PAREN_OPEN);
        if (value == null || (value.length == 1 && value[0] == null)) {
            mSelection.append(column).append(IS_NOT_NULL);
        } else if (value.length > 1) {
            mSelection.append(column).append(NOT_IN);
            for (int i = 0; i < value.length; i++) {
                mSelection.append("?");
                if (i < value.length - 1) mSelection.append(COMMA);
                mSelectionArgs.add(valueOf(value[i]));
            }
            mSelection.append(PAREN_CLOSE);
        } else {
            mSelection.append(column).append(NOT_EQ);
            mSelectionArgs.add(valueOf(value[0]));
        }
        mSelection.append(PAREN_CLOSE);
    }

    /**
     * Several patterns are joined with OR.
     */
    protected void addLike(String column, String[] values) {
        addAnd();
        mSelection.append(PAREN_OPEN);
        for (int i = 0; i < values.length; i++) {
            mSelection.append(column).append(LIKE);
            mSelectionArgs.add(values[i]);
            if (i < values.length - 1) mSelection.append(OR);
        }
        mSelection.append(PAREN_CLOSE);
    }

    protected void addGreaterThan(String column, Object value) {
        addCompare(column, GT, value);
    }

    protected void addGreaterThanOrEquals(String column, Object value) {
        addCompare(column, GT_EQ, value);
    }

    protected void addLessThan(String column, Object value) {
        addCompare(column, LT, value);
    }

    protected void addLessThanOrEquals(String column, Object value) {
        addCompare(column, LT_EQ, value);
    }

    private void addCompare(String column, String operator, Object value) {
        addAnd();
        mSelection.append(PAREN_OPEN).append(column).append(operator).append(PAREN_CLOSE);
        mSelectionArgs.add(valueOf(value));
    }

    private String valueOf(Object obj) {
        if (obj instanceof Date) {
            return String.valueOf(((Date) obj).getTime());
        } else if (obj instanceof Boolean) {
            return (Boolean) obj ? "1" : "0";
        } else if (obj instanceof Enum) {
            return String.valueOf(((Enum<?>) obj).ordinal());
        }
        return String.valueOf(obj);
    }

    protected Object[] toObjectArray(int... array) {
        Object[] res = new Object[array.length];
        for (int i = 0; i < array.length; i++) {
            res[i] = array[i];
        }
        return res;
    }

    protected Object[] toObjectArray(long... array) {
        Object[] res = new Object[array.length];
        for (int i = 0; i < array.length; i++) {
            res[i] = array[i];
        }
        return res;
    }

    protected Object[] toObjectArray(Boolean value) {
        return new Object[] { value };
    }

    /**
     * The WHERE clause built so far (empty when no condition was added).
     */
    public String sel() {
        return mSelection.toString();
    }

    /**
     * The selection arguments, or null when there are none.
     */
    public String[] args() {
        int size = mSelectionArgs.size();
        if (size == 0) return null;
        return mSelectionArgs.toArray(new String[size]);
    }
}
