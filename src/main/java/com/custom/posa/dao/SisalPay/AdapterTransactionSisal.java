/*
 * Binds each SisalPendingTransaction to a row inflated from transaction_layout_new, showing the
 * customer name, the raw creation-time string and the amount with the currency symbol. Click
 * listeners passed by the caller are attached to the name, the price and three button layouts, and
 * each of those views gets the transaction as its tag, so a handler reads it back with getTag.
 * Every row also gets one shared RowSwipeTouchListener, which on release animates between the
 * row's two layouts.
 */
package com.custom.posa.dao.SisalPay;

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

import java.text.SimpleDateFormat;
import java.util.List;

public class AdapterTransactionSisal extends ArrayAdapter<SisalPendingTransaction> {

	private Activity act;
	private View.OnClickListener clickListener;
	private View.OnClickListener clickButton1;
	private View.OnClickListener clickButton2;
	private View.OnClickListener clickButton3;

	/**
	 * Registers no click listeners, so rows built by this adapter respond only to the swipe touch
	 * listener.
	 */
	public AdapterTransactionSisal(Context context, int resource,
                                   List<SisalPendingTransaction> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		
        View view = v;
        // A recycled row is reused as is; a new one is inflated only when the list passes null.
        if (view == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            view = vi.inflate(R.layout.transaction_layout_new, null);
            
        }
		SisalPendingTransaction item = getItem(position);
		// The row itself also carries its transaction, so the touch listener and callers can reach
		// it from the row view.
		view.setTag(item);
		
		
        if (item != null) {
			TextView customerName = view.findViewById(R.id.ConsumerName);

			if (customerName != null) {
				customerName.setText(item.getUserName() + " " + item.getUserSurname());
            }
			if (clickListener != null){
				customerName.setTag(item);
				customerName.setOnClickListener(clickListener);
			}

			TextView time = view.findViewById(R.id.TransactionDate);
			if (time != null) {
				SimpleDateFormat formatter = 
						new SimpleDateFormat("yyyy-MM-dd");
				time.setText(item.getCreationTime());
            }
			
			
			TextView prezzo= view.findViewById(R.id.Price);
			// Amount is stored in cents, so 1999 becomes 19.99 before Converti.ArrotondaEccesso
			// and the symbol from StaticState.Impostazioni are applied.
			double Prezzo = item.getAmount()/100.00d;
			if(prezzo!=null){
				prezzo.setText(""+Converti.ArrotondaEccesso(Prezzo)+" "+ StaticState.Impostazioni.getSimboloValuta());
			}
			if (clickListener != null){
				prezzo.setTag(item);
				prezzo.setOnClickListener(clickListener);
			}
			// A null button listener leaves that button without a handler or tag.
			if (clickButton1 != null){
				LinearLayout button1 = view.findViewById(R.id.button1);
				button1.setTag(item);
				button1.setOnClickListener(clickButton1);
			}
			if (clickButton2 != null){
				LinearLayout button2 = view.findViewById(R.id.button2);
				button2.setTag(item);
				button2.setOnClickListener(clickButton2);
			}
			if (clickButton3 != null){
				LinearLayout button3 = view.findViewById(R.id.button3);
				button3.setTag(item);
				button3.setOnClickListener(clickButton3);

			}
        }
		
        view.setOnTouchListener(mTouchListener);
        return view;
	}
	
	/**
	 * One stateless instance per adapter, shared by every row it builds.
	 */
	private View.OnTouchListener mTouchListener=new RowSwipeTouchListener();


	/**
	 * Any listener may be null; getView then skips wiring the views that listener would serve.
	 */
	public AdapterTransactionSisal(Context context, int resource, List<SisalPendingTransaction> objects, View.OnClickListener clickListener,
								   View.OnClickListener clickButton1, View.OnClickListener clickButton2, View.OnClickListener clickButton3, Activity act) {
		super(context, resource, objects);
		this.clickListener = clickListener;
		this.clickButton1 = clickButton1;
		this.clickButton2 = clickButton2;
		this.clickButton3 = clickButton3;
		this.act=act;

	}
}
