/*
 * Binds a list of ComboData to rows that each hold one checkbox, and writes every checkbox toggle
 * back into the same list objects, so callers read the selection through getItems. Each row is
 * inflated fresh, its checkbox gets the item's text and checked state, and the row position is
 * stored in the checkbox tag so the listener can find its item. Row ids come from each item's own
 * id.
 */
package com.custom.posa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.custom.posa.dao.ComboData;

import java.util.List;

//Creo l'adattadore customizzato per la lista, iniziando col definire attributi
public class CheckListAdapter extends ArrayAdapter<ComboData> {
    public LayoutInflater inflater;
    public List<ComboData> items;
    public int rowLayoutResId;

    //Il costruttore prende il contesto, la reale form e l'ArrayList da usare per gli item
    public CheckListAdapter(final Context context, final int resource, final List<ComboData> items) {
        //passo gli stessi parametri al costruttore di base (che era ArrayAdapter)
        super(context, resource, items);
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.rowLayoutResId = resource;
    }

    //Restituisco una vista come previsto
    @Override
    public View getView(final int position, final View convertView, @SuppressWarnings("unused") final ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no recycled row keeps
        // an old tag or listener.
        final View rowView = inflater.inflate(rowLayoutResId, null);
        final ComboData item = items.get(position);
        ((CheckBox) rowView.findViewById(R.id.check_rowvalue)).setText(item.getValue());
        ((CheckBox) rowView.findViewById(R.id.check_rowvalue)).setChecked(item.isChecked());
        ((CheckBox) rowView.findViewById(R.id.check_rowvalue)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The position comes from the tag set just after this listener is attached.
                // Because setChecked runs before the listener exists, the initial state is not
                // written back to the item.
                final int position = (Integer) buttonView.getTag();
                items.get(position).setChecked(isChecked);
            }
        });
        ((CheckBox) rowView.findViewById(R.id.check_rowvalue)).setTag(position);
        return rowView;
    }

    @Override
    public boolean hasStableIds() {
        // Stable ids hold only if each ComboData id is unique and does not change while the list
        // is shown.
        return true;
    }

    @Override
    public long getItemId(final int position) {
        return items.get(position).getId();
    }

    public List<ComboData> getItems() {
        // Returns the same list the checkbox listeners modify, so it already holds the user's
        // choices.
        return items;
    }
}
