/*
 * Groups a flat sequence of order rows, in which option rows follow the row they modify, into
 * entries that each hold their options, and flattens such entries back into rows. fromBaseList
 * keeps every non-option row and wraps options that have nothing to join,
 * fromBaseListToMainAndOptions keeps only main items and drops options that come before any main
 * item, and toBaseList rebuilds the flat order one level deep. Grouping depends entirely on input
 * order: an option joins the group opened most recently before it.
 */
package com.custom.android.terminal.dao;

import java.util.ArrayList;
import java.util.List;

public class TerminalOrderItem extends TerminalBaseOrderItem {
    private final static int GENERIC_DESCRIPTION_SIZE = 40;

    /**
     * Options attached to this entry, in input order; toBaseList emits them right after the entry,
     * and their own OptionList is not walked.
     */
    public List<TerminalOrderItem> OptionList = new ArrayList<>();

    public static List<TerminalOrderItem> fromBaseList(List<TerminalBaseOrderItem> base_list) {
        // ITEM:    Id_Item=125, isOption=false, Description="H+FRU.P.SUD.BU.API BIS", Quantity=1
        // OPTION:  Id_Item=229, isOption=true, Description="S4 SALSINA PASSATA DI POMODORO", Quantity=1.5
        // ITEM:    Id_Item=125, isOption=false, Description="H+FRU.P.SUD.BU.API BIS", Quantity=2
        // OPTION:  Id_Item=230, isOption=true, Description="S5 SALSINA PICCANTE", Quantity=2.2
        //
        List<TerminalOrderItem> mapped_list = new ArrayList();
        TerminalOrderItem current_item = null;

        for (int i = 0; i < base_list.size(); i++) {
            TerminalBaseOrderItem base_item = base_list.get(i);

            if (base_item.isOption()) {
                TerminalOrderItem option_item = new TerminalOrderItem(base_item);

                // An option with no row before it, or one following a placeholder, gets a new
                // wrapper of its own; as long as a wrapper's Id is 0 it counts as a placeholder,
                // so two leading options give two wrappers of one option each, not one wrapper of
                // two.
                if ((current_item == null) || current_item.isDummyItem()) {
                    TerminalOrderItem item_wrap = new TerminalOrderItem();

                    current_item = item_wrap;
                    item_wrap.OptionList.add(option_item);
                    mapped_list.add(item_wrap);
                } else {
                    current_item.OptionList.add(option_item);
                }
            } else {
                // Any non-option row opens a new group; if its Id is 0 it is treated as a
                // placeholder and later options go into fresh wrappers instead.
                current_item = new TerminalOrderItem(base_item);
                mapped_list.add(current_item);
            }
        }
        return mapped_list;
    }

    public static List<TerminalOrderItem> fromBaseListToMainAndOptions(List<TerminalBaseOrderItem> base_list) {
        List<TerminalOrderItem> mapped_list = new ArrayList();
        TerminalOrderItem current_item = null;

        for (int i = 0; i < base_list.size(); i++) {
            TerminalBaseOrderItem base_item = base_list.get(i);

            if (base_item.isOption()) {
                TerminalOrderItem option_item = new TerminalOrderItem(base_item);

                // Options seen before the first main item have no group and are dropped.
                if (current_item != null) {
                    current_item.OptionList.add(option_item);
                }
            } else if (base_item.isMainItem()) {
                current_item = new TerminalOrderItem(base_item);
                mapped_list.add(current_item);
            }
        }
        return mapped_list;
    }

    public static List<TerminalBaseOrderItem> toBaseList(List<TerminalOrderItem> order_items) {
        List<TerminalBaseOrderItem> base_list = new ArrayList();

        for (int i = 0; i < order_items.size(); i++) {
            TerminalOrderItem order_item = order_items.get(i);

            // Every top-level entry, including the Id-0 wrappers fromBaseList builds, becomes one
            // row placed ahead of its options.
            base_list.add(new TerminalBaseOrderItem(order_item));
            for (int o = 0; o < order_item.OptionList.size(); o++) {
                TerminalOrderItem option_item = order_item.OptionList.get(o);
                base_list.add(new TerminalBaseOrderItem(option_item));
            }
        }
        return base_list;
    }

    public TerminalOrderItem(TerminalBaseOrderItem base) {
        super(base);
    }

    public TerminalOrderItem() {
    }

    // ---------------------------------------------------------------------------------------------
    private boolean isDummyItem() {
        // Id 0 marks a placeholder group, such as a wrapper made with the no-argument constructor.
        return Id == 0;
    }
}
