/*
 * Serializable data holder for one delivery order line, with plain getters and setters and no
 * checks or derived values. The adapter reads quantity, unit price, name and lookapp_id from it.
 * Amounts are kept as long values. The item can also carry a list of variations of the same type,
 * so one item can nest further items.
 */
package com.custom.posa.delivera;

import java.io.Serializable;
import java.util.ArrayList;

public class DeliveraOrderItemRI implements Serializable {
    //THE ORDER ITEM
    private long qty;
    /**
     * Returned by the adapter's getItemId as the list row id.
     */
    private long lookapp_id;
    private long calculated_price;
    private String item_name;
    private String item_id;
    /**
     * Multiplied by qty in the adapter to get the row's displayed price.
     */
    private long unit_price;
    private long external_item_id;
    private long external_variation_id;
    private String unit_of_measure_label;
    private long price;
    private int category_id;
    private String category_name;
    /**
     * Nested variation items of the same type; it is never initialised here, so it stays null
     * until setOrder_variations is called.
     */
    private ArrayList<DeliveraOrderItemRI> order_variations;

    public long getCalculated_price() {
        return calculated_price;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public long getExternal_item_id() {
        return external_item_id;
    }

    public long getExternal_variation_id() {
        return external_variation_id;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public long getLookapp_id() {
        return lookapp_id;
    }

    public ArrayList<DeliveraOrderItemRI> getOrder_variations() {
        // Returns the stored list itself, so a caller that changes it changes this item's
        // variations.
        return order_variations;
    }

    public long getPrice() {
        return price;
    }

    public long getQty() {
        return qty;
    }

    public String getUnit_of_measure_label() {
        return unit_of_measure_label;
    }

    public long getUnit_price() {
        return unit_price;
    }

    public void setCalculated_price(long calculated_price) {
        this.calculated_price = calculated_price;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setExternal_item_id(long external_item_id) {
        this.external_item_id = external_item_id;
    }

    public void setExternal_variation_id(long external_variation_id) {
        this.external_variation_id = external_variation_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setLookapp_id(long lookapp_id) {
        this.lookapp_id = lookapp_id;
    }

    public void setOrder_variations(ArrayList<DeliveraOrderItemRI> order_variations) {
        // Keeps the given list by reference; a null argument leaves the item with no variation
        // list.
        this.order_variations = order_variations;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setQty(long qty) {
        this.qty = qty;
    }

    public void setUnit_of_measure_label(String unit_of_measure_label) {
        this.unit_of_measure_label = unit_of_measure_label;
    }

    public void setUnit_price(long unit_price) {
        this.unit_price = unit_price;
    }
}
