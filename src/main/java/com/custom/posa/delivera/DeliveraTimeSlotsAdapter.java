/*
 * Shows delivery orders grouped by time slot: each row is a slot label, and the map links each
 * label to that slot's tables. When StaticState.ScontrinoCorrente has rows, each slot shows only
 * an order count and an add-order panel wired to the shared click listener. Otherwise each slot
 * reloads its tables' amounts from the database and shows the confirmed ones in a nested grid
 * backed by DeliveraTablesAdapter. The list and map from the constructor are kept by reference,
 * and addData and clearData change both together.
 */
package com.custom.posa.delivera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.utils.Converti;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class DeliveraTimeSlotsAdapter extends RecyclerView.Adapter<DeliveraTimeSlotsAdapter.DeliveraTimeSlotsAdapterViewHolder> {

    private final List<String> items;
    /**
     * Keyed by the slot labels in items; a label with no entry counts as zero orders and gets an
     * empty grid.
     */
    private final HashMap<String, LinkedList<Tavolo>> tables;
    private final Context mContext;
    private final View.OnClickListener onTableClick;

    public DeliveraTimeSlotsAdapter(Context c, List<String> items, HashMap<String, LinkedList<Tavolo>> listDataChild, View.OnClickListener listener) {
        mContext = c;
        this.items = items;
        this.tables = listDataChild;
        this.onTableClick = listener;
    }

    /**
     * putAll replaces the tables of a slot already in the map, while addAll appends labels even if
     * they repeat, so a repeated label shows as another row with the same tables.
     */
    public void addData(List<String> timeslots, HashMap<String, LinkedList<Tavolo>> listDataChild) {
        items.addAll(timeslots);
        tables.putAll(listDataChild);
    }

    public void clearData() {
        items.clear();
        tables.clear();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(@NonNull DeliveraTimeSlotsAdapterViewHolder deliveraTimeSlotsAdapterViewHolder, int i) {
        String currentItem = items.get(i);
        View convertView = deliveraTimeSlotsAdapterViewHolder.itemView;

        deliveraTimeSlotsAdapterViewHolder.itemTextView.setText(currentItem);

        LinkedList<Tavolo> currentValues = new LinkedList<>();

        // we start from determining the number of orders applicable:
        int NumOrdini = 0;

        // Counts every table in the slot, including ones the grid branch would filter out as
        // unconfirmed.
        if (tables.get(currentItem) != null && tables.get(currentItem).size() > 0)
            NumOrdini = tables.get(currentItem).size();
        // A receipt with at least one row is being composed, so this branch shows only the count
        // and the add-order panel.
        if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.Righe.size() > 0) {
            // a receipt is being composed: show only the order counter with the add-order panel
            ((LinearLayout) convertView.findViewById(R.id.layoutAddOrder)).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.gridViewOrderList).setVisibility(View.GONE);
            // The singular string is used only for exactly one order; zero takes the plural, e.g.
            // "0 " plus the plural text.
            String suffix = NumOrdini == 1 ? mContext.getResources().getString(R.string.ordine) : mContext.getResources().getString(R.string.ordini);
            ((TextView) convertView.findViewById(R.id.textOrderCounter)).setText(NumOrdini + " " + suffix);
            ((LinearLayout) convertView.findViewById(R.id.layoutAddOrder)).setOnClickListener(onTableClick);
        } else {
            // Each bind opens and closes a DbManager per table to reload its receipt. This runs on
            // the thread that binds views, once per table in the slot.
            if (tables.get(currentItem) != null && tables.get(currentItem).size() > 0) {
                for (Tavolo table : tables.get(currentItem)) {
                    DbManager dbmgr = new DbManager();
                    Scontrino scontrinoRefreshed = dbmgr.CaricaScontrinoDelivera(table.getID_Tavoli());
                    dbmgr.close();
                    // When the stored amount differs from the reloaded one, both the table amount
                    // and the order total are updated. The total is set with
                    // doubleToAbsoluteInteger at two decimals, the same scale the table cells use
                    // to display it.
                    if (scontrinoRefreshed.getTavolo() != null && scontrinoRefreshed.getTavolo().getImporto() != table.getImporto()) {
                        //this table's orders needs updating
                        table.setImporto(scontrinoRefreshed.getTavolo().getImporto());
                        table.getDeliveraOrder().setTotal_price(Converti.doubleToAbsoluteInteger(scontrinoRefreshed.getTavolo().getImporto(), 2));
                    }
                    // Relies on status values being ordered: only statuses at or above CONFERMATO
                    // are shown. Tables below that are still refreshed but left out of the grid.
                    if (table.getDeliveraOrder().getStatus() >= DeliveraOrderRI.StatusType.CONFERMATO.getValue()) //the order has been confirmed
                        currentValues.add(table);
                }
            }
            //create new layout items
            RecyclerView invGridView = convertView.findViewById(R.id.gridViewOrderList);
            // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, so the grid uses 6 columns in
            // landscape and 3 otherwise.
            int numberSpan = mContext.getResources().getConfiguration().orientation == 2 ? 6 : 3;
            invGridView.setLayoutManager(new GridLayoutManager(mContext, numberSpan));
            convertView.findViewById(R.id.gridViewOrderList).setVisibility(View.VISIBLE);
            // A new inner adapter is built on each bind over the fresh currentValues list, so its
            // addData and clearData never touch the tables map.
            DeliveraTablesAdapter infoAdapter = new DeliveraTablesAdapter(mContext, currentValues, onTableClick);
            invGridView.setAdapter(infoAdapter);
        }
    }

    @NonNull
    @Override
    public DeliveraTimeSlotsAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewItem
                = LayoutInflater.from(mContext).inflate(R.layout.delivera_tables_adapterview, parent, false);
        return new DeliveraTimeSlotsAdapterViewHolder(viewItem);
    }

    public List<String> getData() {
        return items;
    }

    public String getItem(int position) {
        return items.get(position);
    }

    /**
     * Overrides the adapter's getItemId and returns 0 for every position.
     */
    public long getItemId(int position) {
        return 0;
    }

    public int getCount() {
        return items.size();
    }


    public class DeliveraTimeSlotsAdapterViewHolder extends RecyclerView.ViewHolder {

        public TextView itemTextView;

        public DeliveraTimeSlotsAdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            // Caches only the time label; other children are looked up during each bind.
            itemTextView = itemView.findViewById(R.id.textOrderTime);
        }
    }
}
