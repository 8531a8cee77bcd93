package co.belvino.os.contentproviders.products.categories;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.products.base.AbstractSelection;

/**
 * Selection Helper for the {@code categories} table.
 */
public class CategoriesSelection extends AbstractSelection<CategoriesSelection> {
    @Override
    public Uri uri() {
        return CategoriesColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder       How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code CategoriesCursor} object, which is positioned before the first entry, or null.
     */
    public CategoriesCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // sel() and args() are taken at query time, so conditions added after this call do not
        // affect this cursor. A null result from the resolver is passed on as null rather than
        // wrapped.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null) return null;
        return new CategoriesCursor(cursor);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @return A {@code CategoriesCursor} object, which is positioned before the first entry, or null.
     */
    public CategoriesCursor query(ContentResolver contentResolver, String[] projection) {
        // A null sort order leaves the ordering to the provider; it is not DEFAULT_ORDER unless
        // the provider applies it.
        return query(contentResolver, projection, null);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @return A {@code CategoriesCursor} object, which is positioned before the first entry, or null.
     */
    public CategoriesCursor query(ContentResolver contentResolver) {
        // A null projection asks for all columns, so every CategoriesCursor getter can find its
        // column.
        return query(contentResolver, null, null);
    }


    public CategoriesSelection id(long... value) {
        // The primitive long ids are turned into an object array before reaching addEquals, which
        // the other columns call with object varargs directly.
        addEquals(CategoriesColumns._ID, toObjectArray(value));
        return this;
    }


    /**
     * Like every condition method here, this adds to this selection and returns it, so calls can
     * be chained. Each call adds one more condition to the same object.
     */
    public CategoriesSelection categoryid(String... value) {
        addEquals(CategoriesColumns.CATEGORYID, value);
        return this;
    }

    public CategoriesSelection categoryidNot(String... value) {
        addNotEquals(CategoriesColumns.CATEGORYID, value);
        return this;
    }

    public CategoriesSelection categoryidLike(String... value) {
        addLike(CategoriesColumns.CATEGORYID, value);
        return this;
    }

    /**
     * Takes Integer varargs, so the equality filters accept boxed values. The range filters below
     * take a primitive int and cannot be given null.
     */
    public CategoriesSelection displayorder(Integer... value) {
        addEquals(CategoriesColumns.DISPLAYORDER, value);
        return this;
    }

    public CategoriesSelection displayorderNot(Integer... value) {
        addNotEquals(CategoriesColumns.DISPLAYORDER, value);
        return this;
    }

    /**
     * Strictly greater than; use displayorderGtEq to include the bound, e.g. Gt(3) excludes 3 and
     * GtEq(3) keeps it.
     */
    public CategoriesSelection displayorderGt(int value) {
        addGreaterThan(CategoriesColumns.DISPLAYORDER, value);
        return this;
    }

    public CategoriesSelection displayorderGtEq(int value) {
        addGreaterThanOrEquals(CategoriesColumns.DISPLAYORDER, value);
        return this;
    }

    public CategoriesSelection displayorderLt(int value) {
        addLessThan(CategoriesColumns.DISPLAYORDER, value);
        return this;
    }

    public CategoriesSelection displayorderLtEq(int value) {
        addLessThanOrEquals(CategoriesColumns.DISPLAYORDER, value);
        return this;
    }


    public CategoriesSelection name(String... value) {
        addEquals(CategoriesColumns.NAME, value);
        return this;
    }

    public CategoriesSelection nameNot(String... value) {
        addNotEquals(CategoriesColumns.NAME, value);
        return this;
    }

    public CategoriesSelection nameLike(String... value) {
        addLike(CategoriesColumns.NAME, value);
        return this;
    }

    public CategoriesSelection parentcategoryid(String... value) {
        addEquals(CategoriesColumns.PARENTCATEGORYID, value);
        return this;
    }

    public CategoriesSelection parentcategoryidNot(String... value) {
        addNotEquals(CategoriesColumns.PARENTCATEGORYID, value);
        return this;
    }

    public CategoriesSelection parentcategoryidLike(String... value) {
        addLike(CategoriesColumns.PARENTCATEGORYID, value);
        return this;
    }

    public CategoriesSelection shortcode(String... value) {
        addEquals(CategoriesColumns.SHORTCODE, value);
        return this;
    }

    public CategoriesSelection shortcodeNot(String... value) {
        addNotEquals(CategoriesColumns.SHORTCODE, value);
        return this;
    }

    public CategoriesSelection shortcodeLike(String... value) {
        addLike(CategoriesColumns.SHORTCODE, value);
        return this;
    }

    public CategoriesSelection color(String... value) {
        addEquals(CategoriesColumns.COLOR, value);
        return this;
    }

    public CategoriesSelection colorNot(String... value) {
        addNotEquals(CategoriesColumns.COLOR, value);
        return this;
    }

    public CategoriesSelection colorLike(String... value) {
        addLike(CategoriesColumns.COLOR, value);
        return this;
    }

    public CategoriesSelection linkedid(String... value) {
        addEquals(CategoriesColumns.LINKEDID, value);
        return this;
    }

    public CategoriesSelection linkedidNot(String... value) {
        addNotEquals(CategoriesColumns.LINKEDID, value);
        return this;
    }

    public CategoriesSelection linkedidLike(String... value) {
        addLike(CategoriesColumns.LINKEDID, value);
        return this;
    }
}
