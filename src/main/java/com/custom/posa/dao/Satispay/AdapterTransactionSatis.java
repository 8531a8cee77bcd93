/*
 * Binds one Satispay transaction per row: getView reuses the recycled row or inflates
 * transaction_layout_new, tags it with the item, then fills consumer name, date and price. Click
 * listeners given to the constructor are attached only when not null, and each view that gets a
 * listener also gets the item as tag, so a handler can read the transaction from the clicked view.
 * setButton applies the same rule to the three action buttons.
 */
package com.custom.posa.dao.Satispay;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.utils.Converti;

import java.util.List;

/**
 * List adapter for Satispay transactions (same rows as AdapterTransactionSisal). Each row and
 * each clickable child carries its SatispayBusinessTransaction as tag.
 */
public class AdapterTransactionSatis extends ArrayAdapter<SatispayBusinessTransaction> {

	private Activity act;
	private View.OnClickListener clickListener;
	private View.OnClickListener clickButton1;
	private View.OnClickListener clickButton2;
	private View.OnClickListener clickButton3;

	public AdapterTransactionSatis(Context context, int resource, List<SatispayBusinessTransaction> objects,
			View.OnClickListener clickListener, View.OnClickListener clickButton1,
			View.OnClickListener clickButton2, View.OnClickListener clickButton3, Activity act) {
		super(context, resource, objects);
		this.clickListener = clickListener;
		this.clickButton1 = clickButton1;
		this.clickButton2 = clickButton2;
		this.clickButton3 = clickButton3;
		this.act = act;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View view = v;
		if (view == null) {
			// Inflating with a null parent means the row root's own layout parameters are not
			// applied.
			view = LayoutInflater.from(getContext()).inflate(R.layout.transaction_layout_new, null);
		}
		SatispayBusinessTransaction item = getItem(position);
		// The tag is set even when item is null; every other field is filled only for a non-null
		// item.
		view.setTag(item);

		if (item != null) {
			TextView customerName = view.findViewById(R.id.ConsumerName);
			if (customerName != null) {
				// A missing Consumer gives an empty name, which also clears text left over from a
				// recycled row.
				customerName.setText(item.Consumer != null ? item.Consumer.Name : "");
				if (clickListener != null) {
					customerName.setTag(item);
					customerName.setOnClickListener(clickListener);
				}
			}

			TextView time = view.findViewById(R.id.TransactionDate);
			if (time != null) {
				time.setText(item.TransactionDate);
			}

			// importo in centesimi
			TextView prezzo = view.findViewById(R.id.Price);
			if (prezzo != null) {
				// Amount is divided by 100 before rounding, so 1250 becomes 12.5, then
				// ArrotondaEccesso formats it and the currency symbol is appended after a space.
				prezzo.setText(Converti.ArrotondaEccesso(item.Amount / 100.00d) + " "
						+ StaticState.Impostazioni.getSimboloValuta());
				if (clickListener != null) {
					prezzo.setTag(item);
					prezzo.setOnClickListener(clickListener);
				}
			}

			setButton(view, R.id.button1, item, clickButton1);
			setButton(view, R.id.button2, item, clickButton2);
			setButton(view, R.id.button3, item, clickButton3);
		}
		return view;
	}

	/**
	 * A null listener, or a row without the given id, leaves the button untouched.
	 */
	private static void setButton(View row, int id, SatispayBusinessTransaction item, View.OnClickListener listener) {
		if (listener == null) return;
		LinearLayout button = row.findViewById(id);
		if (button != null) {
			button.setTag(item);
			button.setOnClickListener(listener);
		}
	}
}
