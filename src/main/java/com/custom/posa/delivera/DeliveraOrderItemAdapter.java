/*
 * Binds a list of delivery order items to list rows, one inflated row per item, showing quantity,
 * name and a total price built from quantity times unit price. A receipt can be attached with
 * setScontrino; its rows are matched to items by list position only. When a matching receipt row
 * holds a composed menu, its sections' article descriptions are added under the item. When the row
 * carries a weight or volume measure, a "(amount x price currency)" line is added. Rows are
 * recycled, so every optional section is reset or hidden on each bind.
 */
package com.custom.posa.delivera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.MenuSection;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;

import java.util.ArrayList;

import unnamed.FormatHelper;
import unnamed.StringBuilderFactory;

public class DeliveraOrderItemAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Holds the caller's list object itself, so clearData and addData change that list and getData
     * hands it back.
     */
    private final ArrayList<DeliveraOrderItemRI> items;
    /**
     * Optional receipt whose Righe are read by index alongside items; while it stays null, no menu
     * or measure lines are shown.
     */
    private Scontrino scontrino = null;


    public DeliveraOrderItemAdapter(Context context, ArrayList<DeliveraOrderItemRI> items) {
        mContext = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DeliveraOrderItemRI getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the item's lookapp_id as the row id, so the id is only as unique as those values
        // are.
        return items.get(position).getLookapp_id();
    }

    public void clearData() {
        // clear the data
        items.clear();
    }

    // add more data
    public void addData(ArrayList<DeliveraOrderItemRI> data) {
        // add new data to the original adapter
        items.addAll(data);
    }

    // get all records from the adapter
    public ArrayList<DeliveraOrderItemRI> getData() {
        return items;
    }

    /**
     * Only stores the reference and does not refresh the list, so rows show the new receipt only
     * when they are bound again.
     */
    public void setScontrino(Scontrino mScontrino) {
        this.scontrino = mScontrino;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get view for row item
        DeliveraOrderItemRI order = items.get(position);
        StringBuilder sb_prezzo;

        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater =
                    LayoutInflater.from(mContext);
            // Inflated without a parent when there is no recycled view, so the layout's root
            // parameters are not applied against the list.
            rowView = inflater.inflate(R.layout.delivera_ordeitem_adapterview, null);
        }

        TextView lblQta = rowView.findViewById(R.id.textTimeView);
        TextView lblCustomerNome = rowView.findViewById(R.id.textCustomerView);
        TextView lblPrezzo = rowView.findViewById(R.id.textPriceView);


        // Now we can fill the layout with the right values
        lblQta.setText(order.getQty() + "");
        lblCustomerNome.setText(order.getItem_name());
        sb_prezzo = new StringBuilder();
        // The long product qty * unit_price is narrowed to int before conversion, and the result
        // is formatted to two decimals; the currency symbol is then appended to the same builder.
        FormatHelper.appendFormatted("%.2f", new Object[]{Converti.integerToRelativeDouble((int) (order.getQty() * order.getUnit_price()), 2)}, sb_prezzo, " ");
        lblPrezzo.setText(sb_prezzo.append(StaticState.Impostazioni.SimboloValuta).toString());

        // Stores the bound item on the view so click handlers can read it back from the row.
        rowView.setTag(order);

        // se presente compongo il menu ABSOLUTE RIGA->MENU->LISTA ARTICOLI
        LinearLayout menusLayout = rowView.findViewById(R.id.lvMenu);
        // A recycled row may still hold the menu lines of the item it showed before, so they are
        // cleared before anything is added.
        menusLayout.removeAllViews();

        // The receipt row is chosen by the same position as the item, and the size check keeps a
        // shorter receipt from causing an out-of-range read.
        if (this.scontrino != null && this.scontrino.Righe.size() > position &&
                this.scontrino.Righe.get(position).articoli_data != null &&
                this.scontrino.Righe.get(position).articoli_data.isMenuComp()) {

            menusLayout.setVisibility(View.VISIBLE);

            for (MenuSection menuSection : this.scontrino.Righe.get(position).articoli_data.getMenuSections()) {
                for (Articoli mArticolo : menuSection.getListArts()
                ) {
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View menuPriceView = inflater.inflate(R.layout.riga_menu_componibili, menusLayout, false);
                    TextView descr = menuPriceView.findViewById(R.id.scontrono_textDesc12);
                    View price = menuPriceView.findViewById(R.id.scontrono_textPrz13);
                    View qta = menuPriceView.findViewById(R.id.scontrono_textQta11);

                    // Only the description of each menu article is shown, while price and quantity
                    // stay invisible and keep their space in the line.
                    price.setVisibility(View.INVISIBLE);
                    qta.setVisibility(View.INVISIBLE);
                    descr.setText(mArticolo.Descrizione);
                    descr.setTextColor(mContext.getColor(R.color.kp_sdgrey));

                    menusLayout.addView(menuPriceView);
                }
            }
        } else {

            menusLayout.setVisibility(View.GONE);
        }


        //PER PESARE O VOLUME
        TextView txtPesoVolume = rowView.findViewById(R.id.scontrono_textPesoVolume);
        // The weight or volume line is built only when both the measure type and the measure value
        // are positive.
        if (this.scontrino != null && this.scontrino.Righe.size() > position &&
                this.scontrino.Righe.get(position).articoli_data != null &&
                this.scontrino.Righe.get(position).articoli_data.getTipoMisura() > 0 && this.scontrino.Righe.get(position).articoli_data.getValoreMisura() > 0) {
            double kgLt = this.scontrino.Righe.get(position).articoli_data.getValoreMisura();
            String mKgLt = "";
            // With a value of 250 and type 1, the text is "250.0 g", because a double is appended;
            // with 1500 it becomes "1.5Kg".
            if (kgLt < 1000) {
                sb_prezzo = new StringBuilder();
                sb_prezzo.append(kgLt).append(" g");
                mKgLt = sb_prezzo.toString();
            } else {
                sb_prezzo = new StringBuilder();
                sb_prezzo.append(kgLt / 1000).append("Kg");
                mKgLt = sb_prezzo.toString();
            }
            // Type 2 overrides the grams text with volume units, so 1500 gives "1.5L" and 250
            // gives "250.0 ml"; any other positive type keeps g or Kg.
            if (this.scontrino.Righe.get(position).articoli_data.getTipoMisura() == 2) {
                if (kgLt < 1000) {
                    sb_prezzo = new StringBuilder();
                    sb_prezzo.append(kgLt).append(" ml").toString();
                    mKgLt = sb_prezzo.toString();
                } else {
                    sb_prezzo = new StringBuilder();
                    sb_prezzo.append(kgLt / 1000).append("L").toString();
                    mKgLt = sb_prezzo.toString();
                }
            }
            txtPesoVolume.setText(StringBuilderFactory.create("(", mKgLt, " x ").append(Converti.ArrotondaEccesso(this.scontrino.Righe.get(position).articoli_data.getPrezzoOriginale())).append(" ").append(StaticState.Impostazioni.getSimboloValuta()).append(")").toString());
            txtPesoVolume.setVisibility(View.VISIBLE);
        } else
            txtPesoVolume.setVisibility(View.GONE);

        return rowView;
    }
}
