/*
 * Exposes one row of the products table as typed values. ProductsSelection.query hands this cursor
 * out positioned before the first row, so callers must move it onto a row before calling any
 * getter. Text columns are read by passing this cursor and the column name to
 * ConsoleLogger.readString. Integer, date and boolean columns use the inherited AbstractCursor
 * helpers. The status, type and unit-of-measure columns hold an integer that is turned into an
 * enum constant by its position in that enum.
 */
package co.belvino.os.contentproviders.products.products;

import android.database.Cursor;

import co.belvino.os.contentproviders.products.base.AbstractCursor;

import java.util.Date;

import unnamed.ConsoleLogger;

/**
 * Cursor wrapper for the {@code products} table.
 */
public class ProductsCursor extends AbstractCursor {
    /**
     * Wraps the Cursor returned by a products query; ProductsSelection.query only reaches this
     * after checking that the resolver's result is not null.
     */
    public ProductsCursor(Cursor cursor) {
        super(cursor);
    }

    public String getArtist() {
        // Every text getter follows this pattern: the cursor itself and a column-name literal go
        // to ConsoleLogger.readString, and its result is returned unchanged. Renaming a column
        // means changing the literal here and the matching one in ProductsSelection.
        String res = ConsoleLogger.readString(this, "artist");
        return res;
    }

    public String getAsin() {
        String res = ConsoleLogger.readString(this, "asin");
        return res;
    }

    public String getAuthor() {
        String res = ConsoleLogger.readString(this, "author");
        return res;
    }

    public String getAvgunitcostcurrency() {
        String res = ConsoleLogger.readString(this, "avgunitcostcurrency");
        return res;
    }

    public String getBrand() {
        String res = ConsoleLogger.readString(this, "brand");
        return res;
    }

    public String getBusinessid() {
        String res = ConsoleLogger.readString(this, "businessid");
        return res;
    }

    public String getDescription() {
        String res = ConsoleLogger.readString(this, "description");
        return res;
    }

    public String getDesigner() {
        String res = ConsoleLogger.readString(this, "designer");
        return res;
    }

    public String getEan() {
        String res = ConsoleLogger.readString(this, "ean");
        return res;
    }

    public String getIsbn() {
        String res = ConsoleLogger.readString(this, "isbn");
        return res;
    }

    public String getManufacturer() {
        String res = ConsoleLogger.readString(this, "manufacturer");
        return res;
    }

    public String getModelnumber() {
        String res = ConsoleLogger.readString(this, "modelnumber");
        return res;
    }

    public String getMpn() {
        String res = ConsoleLogger.readString(this, "mpn");
        return res;
    }

    public String getMsrpcurrency() {
        String res = ConsoleLogger.readString(this, "msrpcurrency");
        return res;
    }

    public String getName() {
        String res = ConsoleLogger.readString(this, "name");
        return res;
    }

    public String getPlu() {
        String res = ConsoleLogger.readString(this, "plu");
        return res;
    }

    public String getPricecurrency() {
        String res = ConsoleLogger.readString(this, "pricecurrency");
        return res;
    }

    public String getProductid() {
        String res = ConsoleLogger.readString(this, "productid");
        return res;
    }

    public String getProducttemplateid() {
        String res = ConsoleLogger.readString(this, "producttemplateid");
        return res;
    }

    public String getPublisher() {
        String res = ConsoleLogger.readString(this, "publisher");
        return res;
    }

    public String getShortcode() {
        String res = ConsoleLogger.readString(this, "shortcode");
        return res;
    }

    public String getSku() {
        String res = ConsoleLogger.readString(this, "sku");
        return res;
    }

    public String getSpecification() {
        String res = ConsoleLogger.readString(this, "specification");
        return res;
    }

    /**
     * Can be {@code null}.
     */
    public ProductStatus getStatus() {
        // The column stores an enum ordinal. A null from getIntegerOrNull returns a null status
        // before any array indexing, which is why the result can be null.
        Integer intValue = getIntegerOrNull("status");
        if (intValue == null)
            return null;
        // The stored integer indexes values() directly, so it must lie between 0 and
        // values().length - 1. If the enum had three constants, 2 would give the third, while 3 or
        // -1 would throw ArrayIndexOutOfBoundsException. Inserting or reordering ProductStatus
        // constants changes what rows already stored decode to.
        return ProductStatus.values()[intValue];
    }

    public String getStudio() {
        String res = ConsoleLogger.readString(this, "studio");
        return res;
    }

    public String getStylenumber() {
        String res = ConsoleLogger.readString(this, "stylenumber");
        return res;
    }

    public String getTags() {
        String res = ConsoleLogger.readString(this, "tags");
        return res;
    }

    /**
     * Can be {@code null}.
     */
    public ProductType getType() {
        Integer intValue = getIntegerOrNull("type");
        if (intValue == null)
            return null;
        // This decodes by ordinal exactly as getStatus does, against ProductType.values(), so the
        // same range and ordering rules apply.
        return ProductType.values()[intValue];
    }

    /**
     * Can be {@code null}.
     */
    public UnitOfMeasure getUnitofmeasure() {
        Integer intValue = getIntegerOrNull("unitofmeasure");
        if (intValue == null)
            return null;
        // This is the same ordinal decoding against UnitOfMeasure.values(). An out-of-range stored
        // value throws instead of returning null.
        return UnitOfMeasure.values()[intValue];
    }

    public String getUpc() {
        String res = ConsoleLogger.readString(this, "upc");
        return res;
    }

    public Integer getAvgunitcostamount() {
        // Amount columns come back as boxed Integer from getIntegerOrNull, so a caller that
        // unboxes the result into an int must check for null first.
        Integer res = getIntegerOrNull("avgunitcostamount");
        return res;
    }

    public Date getCreateat() {
        // Date columns are read through the inherited getDate helper; ProductsSelection filters
        // these same columns with either Date or Long values.
        Date res = getDate("createat");
        return res;
    }

    public Boolean getIsCustomPrice() {
        // isCustomPrice is the only boolean column and is returned boxed, so callers that unbox it
        // need the same null care as the amount getters.
        Boolean res = getBoolean("isCustomPrice");
        return res;
    }

    public Integer getMsrpamount() {
        Integer res = getIntegerOrNull("msrpamount");
        return res;
    }

    public Integer getPriceamount() {
        Integer res = getIntegerOrNull("priceamount");
        return res;
    }

    public Date getReleasedate() {
        Date res = getDate("releasedate");
        return res;
    }

    public Date getUpdatedat() {
        Date res = getDate("updatedat");
        return res;
    }
}
