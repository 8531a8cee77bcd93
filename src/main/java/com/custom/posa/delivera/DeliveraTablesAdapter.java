/*
 * Binds a list of delivery-order tables to grid cells in a RecyclerView. Each cell shows the
 * customer's first name, a shipping label, a payment or completion label and the formatted order
 * total. Every bound cell stores its Tavolo as the view tag and shares one click listener, so the
 * listener can read the tag to tell which order was tapped. The list given to the constructor is
 * kept by reference, so addData and clearData also change the caller's list, and neither method
 * calls a notify method.
 */
package com.custom.posa.delivera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.utils.Converti;

import java.util.LinkedList;

public class DeliveraTablesAdapter extends RecyclerView.Adapter<DeliveraTablesAdapter.DeliveraTablesAdapterViewHolder> {

    /**
     * Same list object the caller passed in; it is not copied.
     */
    private final LinkedList<com.custom.posa.dao.Tavolo> items;

    private final Context mContext;
    private final View.OnClickListener onTableClick;

    public DeliveraTablesAdapter(Context c, LinkedList<com.custom.posa.dao.Tavolo> items, View.OnClickListener listener) {
        mContext = c;
        this.items = items;
        this.onTableClick = listener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull DeliveraTablesAdapterViewHolder deliveraTablesAdapterViewHolder, int i) {
        com.custom.posa.dao.Tavolo currentItem = items.get(i);
        View convertView = deliveraTablesAdapterViewHolder.itemView;
        DeliveraOrderRI currentDeliveraOrder = currentItem.getDeliveraOrder();
        // Any exception while filling the cell stops the remaining steps and is caught here, so a
        // recycled cell can keep labels, tag or listener from its previous bind.
        try {
            currentItem.colore = currentItem.getColore();

            ((TextView) convertView.findViewById(R.id.textCustomerView)).setText(currentDeliveraOrder.getMobile_user_first_name());
            ((TextView) convertView.findViewById(R.id.imageShippingTypeView)).setVisibility(View.VISIBLE);
            // The shipping method is an int compared with the enum values. Served orders hide the
            // label with INVISIBLE, so the cell keeps its space. Any other value leaves the label
            // visible with whatever text it already had.
            if (currentDeliveraOrder.getShipping_method() == DeliveraOrderRI.ShippingType.RITIRO.getValue())
                ((TextView) convertView.findViewById(R.id.imageShippingTypeView)).setText(mContext.getResources().getString(R.string.Ritiro));
            else if (currentDeliveraOrder.getShipping_method() == DeliveraOrderRI.ShippingType.DOMICILIO.getValue())
                ((TextView) convertView.findViewById(R.id.imageShippingTypeView)).setText(mContext.getResources().getString(R.string.delivera_shipping_deliveryshort));
            else if (currentDeliveraOrder.getShipping_method() == DeliveraOrderRI.ShippingType.SERVITO.getValue())
                ((TextView) convertView.findViewById(R.id.imageShippingTypeView)).setVisibility(View.INVISIBLE);
            // The payment label is set first from the payment method: credit card reads as paid,
            // any other method as not paid.
            if (currentDeliveraOrder.getPayment_method() == DeliveraOrderRI.PaymentType.CREDITCARD.getValue()) {
                ((TextView) convertView.findViewById(R.id.imagePaymentTypeView)).setText(mContext.getResources().getString(R.string.delivera_payed));
                ((RelativeLayout) convertView.findViewById(R.id.buttonTavoloAsporto)).setActivated(true);
            } else {
                ((TextView) convertView.findViewById(R.id.imagePaymentTypeView)).setText(mContext.getResources().getString(R.string.delivera_not_payed));
                ((RelativeLayout) convertView.findViewById(R.id.buttonTavoloAsporto)).setActivated(true);
            }
            // This must run after the payment block because it overwrites that label: a paid order
            // whose status is completed shows the completed text and deactivates the cell
            // background.
            if (currentDeliveraOrder.isIs_payed()) {
                if (currentDeliveraOrder.getStatus() == DeliveraOrderRI.StatusType.COMPLETATO.getValue()) {
                    ((TextView) convertView.findViewById(R.id.imagePaymentTypeView)).setText(mContext.getResources().getString(R.string.completato));
                    ((RelativeLayout) convertView.findViewById(R.id.buttonTavoloAsporto)).setActivated(false);
                }
            }
            ((TextView) convertView.findViewById(R.id.textOrderTot)).setText(String.format("%.2f", Converti.integerToRelativeDouble((int) currentDeliveraOrder.getTotal_price(), 2)) + " " + StaticState.Impostazioni.SimboloValuta);

            // The shared click listener gets the clicked view, so the table must travel in its
            // tag.
            convertView.setTag(currentItem);
            convertView.setOnClickListener(onTableClick);
        } catch (Exception e) {
            String err = e.getMessage();
        }
    }

    @NonNull
    @Override
    public DeliveraTablesAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches it itself.
        View viewItem
                = LayoutInflater.from(mContext).inflate(R.layout.delivera_tables_item_adapterview, parent, false);
        return new DeliveraTablesAdapterViewHolder(viewItem);
    }

    /**
     * Appends to the shared list without notifying the RecyclerView.
     */
    public void addData(LinkedList<com.custom.posa.dao.Tavolo> data) {
        items.addAll(data);
    }

    public void clearData() {
        items.clear();
    }

    public LinkedList<com.custom.posa.dao.Tavolo> getData() {
        return items;
    }

    public com.custom.posa.dao.Tavolo getItem(int index) {
        return items.get(index);
    }

    public int getCount() {

        return items.size();
    }


    /**
     * Overrides the adapter's getItemId with the table's ID. RecyclerView only uses it when stable
     * IDs are enabled, and this adapter does not enable them itself.
     */
    public long getItemId(int i) {
        return items.get(i).getID();
    }

    /**
     * Holds no view references, so onBindViewHolder looks up each child with findViewById on every
     * bind.
     */
    public class DeliveraTablesAdapterViewHolder extends RecyclerView.ViewHolder {

        public DeliveraTablesAdapterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
