package com.custom.posa.delivera;

/**
 * Mutable holder for one row's data: an external id, row id and type, title, description, a
 * backend label, a long price, and visibility and stock flags.
 */
public class DeliveraVariationRI {
    /**
     * No initializer, so it starts at 0 until setExternalId is called.
     */
    private long externalId;
    /**
     * String fields start empty, so their getters return non-null values unless a setter is given
     * null.
     */
    private String rowId = "";
    /**
     * Row type starts as "V" and changes only through setRowType.
     */
    private String rowType = "V";
    private String title = "";
    private String description = "";
    private String labelBackend = "";
    /**
     * New rows start visible, in stock and priced at 0.
     */
    private boolean isVisible = true;
    /**
     * Price is stored as a whole number of type long, not a floating value.
     */
    private long price = 0;
    private boolean isOutOfStock = false;


    public long getExternalId() {
        return externalId;
    }

    public void setExternalId(long externalId) {
        this.externalId = externalId;
    }

    public String getLabelBackend() {
        return labelBackend;
    }

    public void setLabelBackend(String labelBackend) {
        this.labelBackend = labelBackend;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public boolean isOutOfStock() {
        return isOutOfStock;
    }

    public void setOutOfStock(boolean outOfStock) {
        isOutOfStock = outOfStock;
    }

    public String getRowType() {
        return rowType;
    }

    public void setRowType(String rowType) {
        this.rowType = rowType;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
