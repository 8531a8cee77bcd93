/*
 * Builds a filter over the products table and runs it through a ContentResolver. Each column
 * method hands one condition to an inherited AbstractSelection helper and returns this, so calls
 * chain, e.g. new ProductsSelection().brand("X").priceamountGt(100).query(resolver). The query
 * methods pass uri(), sel() and args() to ContentResolver.query as URI, selection and selection
 * arguments, then wrap any non-null result in ProductsCursor. Text columns get equals, not-equals
 * and LIKE filters, except businessid, which gets range filters instead of LIKE. Numeric and date
 * columns get equality and range filters, enum columns get equals and not-equals, and the boolean
 * column gets equals only.
 */
package co.belvino.os.contentproviders.products.products;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.products.base.AbstractSelection;

import java.util.Date;

/**
 * Selection for the {@code products} table.
 */
public class ProductsSelection extends AbstractSelection<ProductsSelection> {
    /**
     * All three query overloads send their request to this URI, the one declared in
     * ProductsColumns.
     */
    @Override
    public Uri uri() {
        return ProductsColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder       How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code ProductsCursor} object, which is positioned before the first entry, or null.
     */
    public ProductsCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // sel() and args() are called at the moment of the query and supply the selection text and
        // its arguments. The projection and sort order pass through untouched.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // ContentResolver.query may return null. That null is passed straight back rather than
        // wrapped, so every caller of the query overloads must check the result before using it.
        if (cursor == null) return null;
        return new ProductsCursor(cursor);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @return A {@code ProductsCursor} object, which is positioned before the first entry, or null.
     */
    public ProductsCursor query(ContentResolver contentResolver, String[] projection) {
        // This delegates with a null sort order, so the null check and the wrapping live only in
        // the three-argument method.
        return query(contentResolver, projection, null);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @return A {@code ProductsCursor} object, which is positioned before the first entry, or null.
     */
    public ProductsCursor query(ContentResolver contentResolver) {
        // This delegates with both projection and sort order null, again funnelling into the
        // single three-argument method.
        return query(contentResolver, null, null);
    }


    public ProductsSelection id(long... value) {
        // The primitive long varargs are turned into an object array by toObjectArray before
        // addEquals, whereas reference-typed filters such as artist pass their arrays directly.
        // For example, id(3, 7) hands both values to one addEquals call on the _id column.
        addEquals("_id", toObjectArray(value));
        return this;
    }


    /**
     * Text columns share one layout: the plain method adds an equality condition, the Not method a
     * not-equals condition, and the Like method a LIKE condition. Each takes any number of values
     * in a single call. The column name is a literal repeated here and in the ProductsCursor
     * getter, so both must change together.
     */
    public ProductsSelection artist(String... value) {
        addEquals("artist", value);
        return this;
    }

    public ProductsSelection artistNot(String... value) {
        addNotEquals("artist", value);
        return this;
    }

    public ProductsSelection artistLike(String... value) {
        // The values reach addLike exactly as the caller passed them; this method adds nothing to
        // them.
        addLike("artist", value);
        return this;
    }

    public ProductsSelection asin(String... value) {
        addEquals("asin", value);
        return this;
    }

    public ProductsSelection asinNot(String... value) {
        addNotEquals("asin", value);
        return this;
    }

    public ProductsSelection asinLike(String... value) {
        addLike("asin", value);
        return this;
    }

    public ProductsSelection author(String... value) {
        addEquals("author", value);
        return this;
    }

    public ProductsSelection authorNot(String... value) {
        addNotEquals("author", value);
        return this;
    }

    public ProductsSelection authorLike(String... value) {
        addLike("author", value);
        return this;
    }

    public ProductsSelection avgunitcostcurrency(String... value) {
        addEquals("avgunitcostcurrency", value);
        return this;
    }

    public ProductsSelection avgunitcostcurrencyNot(String... value) {
        addNotEquals("avgunitcostcurrency", value);
        return this;
    }

    public ProductsSelection avgunitcostcurrencyLike(String... value) {
        addLike("avgunitcostcurrency", value);
        return this;
    }

    public ProductsSelection brand(String... value) {
        addEquals("brand", value);
        return this;
    }

    public ProductsSelection brandNot(String... value) {
        addNotEquals("brand", value);
        return this;
    }

    public ProductsSelection brandLike(String... value) {
        addLike("brand", value);
        return this;
    }

    public ProductsSelection businessid(String... value) {
        addEquals("businessid", value);
        return this;
    }

    public ProductsSelection businessidNot(String... value) {
        addNotEquals("businessid", value);
        return this;
    }

    /**
     * businessid is the only text column with range filters, and it has no Like filter. Its bound
     * is taken as a String rather than a number.
     */
    public ProductsSelection businessidGt(String value) {
        addGreaterThan("businessid", value);
        return this;
    }

    public ProductsSelection businessidGtEq(String value) {
        addGreaterThanOrEquals("businessid", value);
        return this;
    }

    public ProductsSelection businessidLt(String value) {
        addLessThan("businessid", value);
        return this;
    }

    public ProductsSelection businessidLtEq(String value) {
        // The Eq variants include the bound itself. businessidLtEq(v) keeps a row equal to v,
        // while businessidLt(v) drops it.
        addLessThanOrEquals("businessid", value);
        return this;
    }

    public ProductsSelection description(String... value) {
        addEquals("description", value);
        return this;
    }

    public ProductsSelection descriptionNot(String... value) {
        addNotEquals("description", value);
        return this;
    }

    public ProductsSelection descriptionLike(String... value) {
        addLike("description", value);
        return this;
    }

    public ProductsSelection designer(String... value) {
        addEquals("designer", value);
        return this;
    }

    public ProductsSelection designerNot(String... value) {
        addNotEquals("designer", value);
        return this;
    }

    public ProductsSelection designerLike(String... value) {
        addLike("designer", value);
        return this;
    }

    public ProductsSelection ean(String... value) {
        addEquals("ean", value);
        return this;
    }

    public ProductsSelection eanNot(String... value) {
        addNotEquals("ean", value);
        return this;
    }

    public ProductsSelection eanLike(String... value) {
        addLike("ean", value);
        return this;
    }

    public ProductsSelection isbn(String... value) {
        addEquals("isbn", value);
        return this;
    }

    public ProductsSelection isbnNot(String... value) {
        addNotEquals("isbn", value);
        return this;
    }

    public ProductsSelection isbnLike(String... value) {
        addLike("isbn", value);
        return this;
    }

    public ProductsSelection manufacturer(String... value) {
        addEquals("manufacturer", value);
        return this;
    }

    public ProductsSelection manufacturerNot(String... value) {
        addNotEquals("manufacturer", value);
        return this;
    }

    public ProductsSelection manufacturerLike(String... value) {
        addLike("manufacturer", value);
        return this;
    }

    public ProductsSelection modelnumber(String... value) {
        addEquals("modelnumber", value);
        return this;
    }

    public ProductsSelection modelnumberNot(String... value) {
        addNotEquals("modelnumber", value);
        return this;
    }

    public ProductsSelection modelnumberLike(String... value) {
        addLike("modelnumber", value);
        return this;
    }

    public ProductsSelection mpn(String... value) {
        addEquals("mpn", value);
        return this;
    }

    public ProductsSelection mpnNot(String... value) {
        addNotEquals("mpn", value);
        return this;
    }

    public ProductsSelection mpnLike(String... value) {
        addLike("mpn", value);
        return this;
    }

    public ProductsSelection msrpcurrency(String... value) {
        addEquals("msrpcurrency", value);
        return this;
    }

    public ProductsSelection msrpcurrencyNot(String... value) {
        addNotEquals("msrpcurrency", value);
        return this;
    }

    public ProductsSelection msrpcurrencyLike(String... value) {
        addLike("msrpcurrency", value);
        return this;
    }

    public ProductsSelection name(String... value) {
        addEquals("name", value);
        return this;
    }

    public ProductsSelection nameNot(String... value) {
        addNotEquals("name", value);
        return this;
    }

    public ProductsSelection nameLike(String... value) {
        addLike("name", value);
        return this;
    }

    public ProductsSelection plu(String... value) {
        addEquals("plu", value);
        return this;
    }

    public ProductsSelection pluNot(String... value) {
        addNotEquals("plu", value);
        return this;
    }

    public ProductsSelection pluLike(String... value) {
        addLike("plu", value);
        return this;
    }

    public ProductsSelection pricecurrency(String... value) {
        addEquals("pricecurrency", value);
        return this;
    }

    public ProductsSelection pricecurrencyNot(String... value) {
        addNotEquals("pricecurrency", value);
        return this;
    }

    public ProductsSelection pricecurrencyLike(String... value) {
        addLike("pricecurrency", value);
        return this;
    }

    public ProductsSelection productid(String... value) {
        addEquals("productid", value);
        return this;
    }

    public ProductsSelection productidNot(String... value) {
        addNotEquals("productid", value);
        return this;
    }

    public ProductsSelection productidLike(String... value) {
        addLike("productid", value);
        return this;
    }

    public ProductsSelection producttemplateid(String... value) {
        addEquals("producttemplateid", value);
        return this;
    }

    public ProductsSelection producttemplateidNot(String... value) {
        addNotEquals("producttemplateid", value);
        return this;
    }

    public ProductsSelection producttemplateidLike(String... value) {
        addLike("producttemplateid", value);
        return this;
    }

    public ProductsSelection publisher(String... value) {
        addEquals("publisher", value);
        return this;
    }

    public ProductsSelection publisherNot(String... value) {
        addNotEquals("publisher", value);
        return this;
    }

    public ProductsSelection publisherLike(String... value) {
        addLike("publisher", value);
        return this;
    }

    public ProductsSelection shortcode(String... value) {
        addEquals("shortcode", value);
        return this;
    }

    public ProductsSelection shortcodeNot(String... value) {
        addNotEquals("shortcode", value);
        return this;
    }

    public ProductsSelection shortcodeLike(String... value) {
        addLike("shortcode", value);
        return this;
    }

    public ProductsSelection sku(String... value) {
        addEquals("sku", value);
        return this;
    }

    public ProductsSelection skuNot(String... value) {
        addNotEquals("sku", value);
        return this;
    }

    public ProductsSelection skuLike(String... value) {
        addLike("sku", value);
        return this;
    }

    public ProductsSelection specification(String... value) {
        addEquals("specification", value);
        return this;
    }

    public ProductsSelection specificationNot(String... value) {
        addNotEquals("specification", value);
        return this;
    }

    public ProductsSelection specificationLike(String... value) {
        addLike("specification", value);
        return this;
    }

    public ProductsSelection status(ProductStatus... value) {
        // Enum filters take constants rather than raw integers. This is the column that
        // ProductsCursor.getStatus decodes by ordinal, and enum columns have no Like variant.
        addEquals("status", value);
        return this;
    }

    public ProductsSelection statusNot(ProductStatus... value) {
        addNotEquals("status", value);
        return this;
    }

    public ProductsSelection studio(String... value) {
        addEquals("studio", value);
        return this;
    }

    public ProductsSelection studioNot(String... value) {
        addNotEquals("studio", value);
        return this;
    }

    public ProductsSelection studioLike(String... value) {
        addLike("studio", value);
        return this;
    }

    public ProductsSelection stylenumber(String... value) {
        addEquals("stylenumber", value);
        return this;
    }

    public ProductsSelection stylenumberNot(String... value) {
        addNotEquals("stylenumber", value);
        return this;
    }

    public ProductsSelection stylenumberLike(String... value) {
        addLike("stylenumber", value);
        return this;
    }

    public ProductsSelection tags(String... value) {
        addEquals("tags", value);
        return this;
    }

    public ProductsSelection tagsNot(String... value) {
        addNotEquals("tags", value);
        return this;
    }

    public ProductsSelection tagsLike(String... value) {
        addLike("tags", value);
        return this;
    }

    public ProductsSelection type(ProductType... value) {
        // The type column is filtered by ProductType constants and decoded by
        // ProductsCursor.getType through the same ordinal scheme.
        addEquals("type", value);
        return this;
    }

    public ProductsSelection typeNot(ProductType... value) {
        addNotEquals("type", value);
        return this;
    }

    public ProductsSelection unitofmeasure(UnitOfMeasure... value) {
        // The unitofmeasure column is filtered by UnitOfMeasure constants; like the other enum
        // columns it offers only equals and not-equals.
        addEquals("unitofmeasure", value);
        return this;
    }

    public ProductsSelection unitofmeasureNot(UnitOfMeasure... value) {
        addNotEquals("unitofmeasure", value);
        return this;
    }

    public ProductsSelection upc(String... value) {
        addEquals("upc", value);
        return this;
    }

    public ProductsSelection upcNot(String... value) {
        addNotEquals("upc", value);
        return this;
    }

    public ProductsSelection upcLike(String... value) {
        addLike("upc", value);
        return this;
    }

    public ProductsSelection avgunitcostamount(Integer... value) {
        // Equality filters take boxed Integer varargs, but the range filters below take a
        // primitive int. Passing a null Integer to a range filter therefore throws
        // NullPointerException on unboxing before any condition is added.
        addEquals("avgunitcostamount", value);
        return this;
    }

    public ProductsSelection avgunitcostamountNot(Integer... value) {
        addNotEquals("avgunitcostamount", value);
        return this;
    }

    public ProductsSelection avgunitcostamountGt(int value) {
        // The bound is strict: avgunitcostamountGt(100) excludes a row whose amount is exactly
        // 100, while avgunitcostamountGtEq(100) includes it.
        addGreaterThan("avgunitcostamount", value);
        return this;
    }

    public ProductsSelection avgunitcostamountGtEq(int value) {
        addGreaterThanOrEquals("avgunitcostamount", value);
        return this;
    }

    public ProductsSelection avgunitcostamountLt(int value) {
        // Lt and LtEq mirror Gt and GtEq downward: avgunitcostamountLt(100) drops 100 itself, and
        // avgunitcostamountLtEq(100) keeps it.
        addLessThan("avgunitcostamount", value);
        return this;
    }

    public ProductsSelection avgunitcostamountLtEq(int value) {
        addLessThanOrEquals("avgunitcostamount", value);
        return this;
    }

    public ProductsSelection createat(Date... value) {
        // Date columns have two equality overloads: Date... here and Long... near the end of the
        // class. A call with no arguments, or with a bare null, fits both and fails to compile as
        // ambiguous, so callers must pass a typed value.
        addEquals("createat", value);
        return this;
    }

    public ProductsSelection createatAfter(Date date) {
        // After and Before are strict. createatAfter(d) leaves out rows created exactly at d,
        // while createatAfterEq(d) keeps them; Before and BeforeEq apply the same rule downward.
        addGreaterThan("createat", date);
        return this;
    }

    public ProductsSelection createatAfterEq(Date date) {
        addGreaterThanOrEquals("createat", date);
        return this;
    }

    public ProductsSelection createatBefore(Date date) {
        addLessThan("createat", date);
        return this;
    }

    public ProductsSelection createatBeforeEq(Date date) {
        addLessThanOrEquals("createat", date);
        return this;
    }

    public ProductsSelection createatNot(Date... value) {
        // Not-equals on this column exists only for Date values; no Long overload of it is
        // declared.
        addNotEquals("createat", value);
        return this;
    }

    public ProductsSelection isCustomPrice(Boolean value) {
        // This takes a single Boolean, not varargs, and wraps it into an array with toObjectArray
        // before addEquals. This column has no not-equals or range filter.
        addEquals("isCustomPrice", toObjectArray(value));
        return this;
    }

    public ProductsSelection msrpamount(Integer... value) {
        // msrpamount repeats the avgunitcostamount layout: boxed varargs for equality and
        // primitive int bounds for the range filters.
        addEquals("msrpamount", value);
        return this;
    }

    public ProductsSelection msrpamountNot(Integer... value) {
        addNotEquals("msrpamount", value);
        return this;
    }

    public ProductsSelection msrpamountGt(int value) {
        // The same strict and inclusive split applies here: msrpamountGt(500) excludes 500, while
        // msrpamountGtEq(500) includes it.
        addGreaterThan("msrpamount", value);
        return this;
    }

    public ProductsSelection msrpamountGtEq(int value) {
        addGreaterThanOrEquals("msrpamount", value);
        return this;
    }

    public ProductsSelection msrpamountLt(int value) {
        addLessThan("msrpamount", value);
        return this;
    }

    public ProductsSelection msrpamountLtEq(int value) {
        addLessThanOrEquals("msrpamount", value);
        return this;
    }

    public ProductsSelection priceamount(Integer... value) {
        // This compares only the numeric amount column. The currency sits in the separate
        // pricecurrency text column, which needs its own filter.
        addEquals("priceamount", value);
        return this;
    }

    public ProductsSelection priceamountNot(Integer... value) {
        addNotEquals("priceamount", value);
        return this;
    }

    public ProductsSelection priceamountGt(int value) {
        // A null cannot reach this primitive int bound; a null Integer argument fails on unboxing
        // at the call site.
        addGreaterThan("priceamount", value);
        return this;
    }

    public ProductsSelection priceamountGtEq(int value) {
        addGreaterThanOrEquals("priceamount", value);
        return this;
    }

    public ProductsSelection priceamountLt(int value) {
        addLessThan("priceamount", value);
        return this;
    }

    public ProductsSelection priceamountLtEq(int value) {
        addLessThanOrEquals("priceamount", value);
        return this;
    }

    public ProductsSelection releasedate(Date... value) {
        // releasedate carries the same Date filters as createat, including the Long equality
        // overload further down and the same ambiguity for argument-less calls.
        addEquals("releasedate", value);
        return this;
    }

    public ProductsSelection releasedateAfter(Date date) {
        // This is a strict lower bound: a row released exactly at the given date is excluded; use
        // releasedateAfterEq to include it.
        addGreaterThan("releasedate", date);
        return this;
    }

    public ProductsSelection releasedateAfterEq(Date date) {
        addGreaterThanOrEquals("releasedate", date);
        return this;
    }

    public ProductsSelection releasedateBefore(Date date) {
        addLessThan("releasedate", date);
        return this;
    }

    public ProductsSelection releasedateBeforeEq(Date date) {
        addLessThanOrEquals("releasedate", date);
        return this;
    }

    public ProductsSelection releasedateNot(Date... value) {
        addNotEquals("releasedate", value);
        return this;
    }

    public ProductsSelection updatedat(Date... value) {
        addEquals("updatedat", value);
        return this;
    }

    public ProductsSelection updatedatAfter(Date date) {
        // updatedatAfter(d) keeps only rows updated strictly later than d; updatedatAfterEq(d)
        // also keeps rows updated exactly at d.
        addGreaterThan("updatedat", date);
        return this;
    }

    public ProductsSelection updatedatAfterEq(Date date) {
        addGreaterThanOrEquals("updatedat", date);
        return this;
    }

    public ProductsSelection updatedatBefore(Date date) {
        // This is a strict upper bound; updatedatBeforeEq is the inclusive form.
        addLessThan("updatedat", date);
        return this;
    }

    public ProductsSelection updatedatBeforeEq(Date date) {
        addLessThanOrEquals("updatedat", date);
        return this;
    }

    public ProductsSelection updatedatNot(Date... value) {
        addNotEquals("updatedat", value);
        return this;
    }

    public ProductsSelection createat(Long... value) {
        // This accepts Long values for the createat column instead of Date objects and hands them
        // to addEquals as given. It covers equality only, so range and not-equals filters still
        // need Date arguments.
        addEquals("createat", value);
        return this;
    }

    public ProductsSelection releasedate(Long... value) {
        // This is the Long equality overload for releasedate, with the same equality-only limits
        // as the createat one.
        addEquals("releasedate", value);
        return this;
    }

    public ProductsSelection updatedat(Long... value) {
        // This is the Long equality overload for updatedat; it and the Date version differ only in
        // the element type passed to addEquals.
        addEquals("updatedat", value);
        return this;
    }
}
