/*
 * Lists the parked receipts so the user can pick one. StaticState.ScontrinoParcheggiatoArray is
 * copied into a local list when the screen is created, and each receipt is shown as one row with a
 * display name, its total and its piece count. Tapping a row stores its position in
 * CassaActivity.parkingPosition and closes the screen.
 */
package com.custom.posa;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.posa.dao.Scontrino;

import java.util.ArrayList;

public class SearchTicket extends CudroidActivity {

	public ListView listView;	
	
	public void exitView(View view) {
		finish();
	}
 
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(StaticState.isA5Display() ? R.layout.a5_activity_search_ticket : R.layout.keepup_search_ticket);

		 listView = (ListView) findViewById(R.id.lista_clienti);
	       
	        ArrayList<Scontrino> scontriniArray = new ArrayList<Scontrino>();
         // The copy is taken once, so later changes to the static array do not show here.
         // Positions match the array's order at this moment.
         scontriniArray.addAll(StaticState.ScontrinoParcheggiatoArray);

	          ValueAdapter adapter = new ValueAdapter(scontriniArray, getBaseContext());
	        listView.setAdapter(adapter);
	  
	        
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					// The position indexes the copied list, which has the same order as the static
					// array had when the screen opened.
					CassaActivity.parkingPosition = position;
					finish();
				}
			});
			
		}
 
	 
	 public class ValueAdapter extends BaseAdapter {
		 
			public ArrayList<Scontrino> scontrini;
			public LayoutInflater inflater;
			
			public ValueAdapter(ArrayList<Scontrino> list, Context mcontext) {
				this.scontrini = list;
				inflater = LayoutInflater.from(mcontext);
			}

			@Override
			public int getCount() {
				return scontrini.size();
			}

			@Override
			public Object getItem(int pos) {
				return scontrini.get(pos);
			}
			@Override
			public long getItemId(int pos) {
				return pos;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				SearchTicketItemHolder holder;

				if (convertView == null) {
					holder = new SearchTicketItemHolder();

					if(StaticState.isA5Display()) {
						convertView = inflater.inflate(R.layout.a5_activity_search_ticket_item, null);
					} else {
						convertView = inflater.inflate(R.layout.keepup_search_ticket_item, null);
					}

					holder.name = (TextView) convertView.findViewById(R.id.txt_listitem);
					holder.total = (TextView) convertView.findViewById(R.id.txt_listitem2);
					holder.quantity = (TextView) convertView.findViewById(R.id.txt_listitem3);

					convertView.setTag(holder);
				} else {
					holder = (SearchTicketItemHolder) convertView.getTag();
				}

				// The name falls back in this order: the customer's company name if it is not
				// empty, then the table description, then the receipt's NomeContoPk, then the
				// first row's NomeContoPk, and finally a receipt label with a number.
				if(scontrini.get(position).getCliente()!=null && !scontrini.get(position).getCliente().RagioneSociale.equals("")){
					holder.name.setText(scontrini.get(position).getCliente().RagioneSociale);
				}else if(scontrini.get(position).getTavolo()!=null){
					holder.name.setText(scontrini.get(position).getTavolo().Descrizione);
				}else if(scontrini.get(position).NomeContoPk!=null && !scontrini.get(position).NomeContoPk.equals("")){
					holder.name.setText(scontrini.get(position).NomeContoPk);
				}else if(scontrini.get(position).Righe!=null && scontrini.get(position).Righe.size()>0
						&& scontrini.get(position).Righe.get(0)!=null
						&& scontrini.get(position).Righe.get(0).NomeContoPk!=null
						&& !scontrini.get(position).Righe.get(0).NomeContoPk.equals("")){
					holder.name.setText(scontrini.get(position).Righe.get(0).NomeContoPk);
				}else{
					// The number is the absolute value of park_progressivo when it is non-zero, so
					// -3 shows as 3. Otherwise the row position is used.
					if(scontrini.get(position).park_progressivo!=0)
					      holder.name.setText(getResources().getString(R.string.seleziona_ticket_lblSc)+" "+Math.abs(scontrini.get(position).park_progressivo));
					else
						holder.name.setText(getResources().getString(R.string.seleziona_ticket_lblSc)+" "+position);
				}

				// The total is shown in the default string form of getImporto, with no formatting.
				holder.total.setText("" + scontrini.get(position).getImporto());
				// The piece count is rounded to the nearest whole number, so 2.5 shows as 3.
				holder.quantity.setText("" + Math.round(scontrini.get(position).getNumPezzi(true)));

				return convertView;

			}
			
			public final class SearchTicketItemHolder {
				public TextView name;
				public TextView total;
				public TextView quantity;
			}
	 }
}
