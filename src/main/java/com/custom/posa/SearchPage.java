/*
 * Lets the user pick a page from a list. The list is built from the pages passed in the launching
 * intent, narrowed by a case-insensitive text filter, and the chosen entry is stored in
 * StaticState.CUR_PAGE before the activity closes. When a result with request code 10 arrives, the
 * list is rebuilt from the database, with departments and optional monopoly entries added as pages
 * with negative IDs. The search dialog keeps the last confirmed text in searchText and shows it in
 * the header label. ValueAdapter holds both the full list and the filtered list that is shown.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.helpers.HelperOperatori;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Pagine;
import com.custom.posa.dao.Reparti;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.KeyboardHelper;
import unnamed.PaymentFieldHelper;
import unnamed.StringBuilderFactory;

public class SearchPage extends CudroidActivity {

    public ListView listView;
	public ValueAdapter adapter;
	/**
	 * This is the same list object the adapter receives as allItems, so clearing and refilling it
	 * in onActivityResult changes the adapter's full list in place.
	 */
	public ArrayList<Pagine> pages;
	/**
	 * Attached to the search dialog's input in both dialog variants. It is created in onCreate, so
	 * goToSearch must not run before that.
	 */
	public SearchPageFilterWatcher searchWatcher;

	/**
	 * Holds the last confirmed search text and is prefilled into the dialog on each open. When it
	 * is empty, the header shows the tutte string instead.
	 */
	public String searchText = "";

	/**
	 * Opens the cash-register editor (A5 or standard variant) through HelperOperatori's privilege
	 * check, but only when loginOperatore allows it. Otherwise it shows the not-enabled toast.
	 */
	public void goAddCliente(View view){
		if(loginOperatore()){
			Intent intent = new Intent(getBaseContext(), 
					StaticState.isA5Display()?CassaEditorActivityEditA5.class:CassaEditorActivityEdit.class);
			new HelperOperatori(SearchPage.this).lanciaActivitySePrivilegi(HelperOperatori.settoreVerifica.EditCassa, intent, false, 0, true);
		} else {
    		Custom_Toast.makeText(getApplicationContext(), R.string.Operatore_non_abilitato, Custom_Toast.LENGTH_SHORT).show();
		}
	}

	public void goToSearch(View view){
		// A5 displays use the custom two-button input dialog, and other displays build a plain
		// AlertDialog around a new EditText. Both confirm paths store the text and update the
		// header label in the same way.
		if(StaticState.isA5Display()) {
			CustomDialogs.createDialog2BtInput(this,
					R.string.seleziona_pagina, R.string.Cerca, R.string.Annulla,
					searchText, new CustomDialogs.OnClickButtonInputPopup(){
						@Override
						public void onClickBtInputPopup(View view, Dialog customDialog, EditText input) {
							searchText = input.getText().toString();
							if (searchText.equals(""))
								((TextView) findViewById(R.id.search_page_text)).setText(getString(R.string.tutte));
							else
								((TextView) findViewById(R.id.search_page_text)).setText(searchText);
							KeyboardHelper.hideKeyboardAndDismiss(input,(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE),0,customDialog);
						}
					}, new CustomDialogs.OnClickButtonInputPopup(){
						@Override
						public void onClickBtInputPopup(View view, Dialog customDialog, EditText input) {
							if(input != null) {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
							}
							// Cancel dismisses the dialog and leaves searchText unchanged.
							customDialog.dismiss();
						}
					}, searchWatcher);
		} else {
			final EditText input = new EditText(this);
			input.setText(searchText);
			input.addTextChangedListener(searchWatcher);

			AlertDialog alertDialog = new AlertDialog.Builder(this).create();

			alertDialog.setTitle(getString(R.string.seleziona_pagina));
			alertDialog.setView(input);
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Cerca),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							searchText = input.getText().toString();
							if (searchText.equals(""))
								((TextView) findViewById(R.id.search_page_text)).setText(getString(R.string.tutte));
							else
								((TextView) findViewById(R.id.search_page_text)).setText(searchText);

							if (input != null) {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
							}
						}
					});
			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.Annulla),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (input != null) {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
							}
						}
					});
			alertDialog.show();
		}
	}




	 /**
	  * Returns true when an operator is already logged in, or when settings do not require one.
	  * Otherwise it starts the login screen with from=2 and request code 1003, finishes this
	  * activity and returns false, so callers must stop there.
	  */
	 public boolean loginOperatore(){
		 if(StaticState.OperatoreCorrente!=null)
				return true;

		if(StaticState.Impostazioni.RichiediOperatore){
			Intent intent = new Intent(this.getBaseContext(), LoginActivityNew.class);
			Bundle b = new Bundle();
            b.putInt("from", 2);
            intent.putExtras(b);
			startActivityForResult(intent,1003);
			finish();
			return false;
		}
		else
			return true;
	}

	 @Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 	super.onActivityResult(requestCode, resultCode, data);
			// Only request code 10 is handled; any other code only reaches the superclass.
			switch (requestCode) {
			case 10:
				DbManager db = new DbManager();
				LinkedList<Pagine> listPages = db.getPagine();
				List<Reparti> listReparti = db.getArchivioReparti(false);

				// Synthetic monopoly entries use -1 or -2 for both ID_Pagina and
				// fk_Sotto_Articolo. Their Alias is built with a '#' prefix here because getView
				// adds '#' only for IDs >= 0.
				if (StaticState.Impostazioni.AbilitaTabacchi && db.getMonopolioSizePreferred(0)>0){
					Pagine pageFittizia = new Pagine();
					pageFittizia.ID_Pagina = -1;
					pageFittizia.fk_Sotto_Articolo = -1;
					pageFittizia.Alias = "#" + getResources().getString(R.string.mono_bt_tast_ext);
					listPages.add(pageFittizia);
				}
				if (StaticState.Impostazioni.AbilitaTabacchi && db.getMonopolioSizePreferred(1)>0 ){
					if(db.getFlagMonopolioSettings("VendiTastiera")){
						Pagine pageFittizia = new Pagine();
						pageFittizia.ID_Pagina = -2;
						pageFittizia.fk_Sotto_Articolo = -2;
						pageFittizia.Alias = "#" + getResources().getString(R.string.mono_bt_tast_lottery);
						listPages.add(pageFittizia);
					}
				}
				// Each department becomes a page with the negated department ID and
				// fk_Sotto_Articolo 0; for example, department 7 becomes ID_Pagina -7. Departments
				// whose category data marks an ingredient category are left out.
				for(Reparti rep : listReparti){
					Pagine pag = new Pagine();
					pag.ID_Pagina = -rep.ID_Reparti;
					pag.fk_Sotto_Articolo = 0;
					pag.Alias = rep.Descrizione;
					db.fillCatDataArchivioReparto(rep);
					if(rep.iohelp_Categoria_data==null || !rep.iohelp_Categoria_data.CategoriaIngrediente){
						listPages.add(pag);
					}
				}
				// Keeps only entries that have articles. Real pages (ID >= 0) are counted by page
				// ID with mode 1, and synthetic entries (fk_Sotto_Articolo < 0) always count as 1.
				// Departments are counted with mode 2 after negating the ID back to positive, so
				// -7 queries 7.
				pages.clear();
				for (Pagine pag : listPages){
					int pageArticoli = 0;
					if (pag.ID_Pagina >= 0)
						pageArticoli = db.getArticoliForPagineSize(pag.ID_Pagina, 1);
					else
						if(pag.fk_Sotto_Articolo < 0)
							pageArticoli = 1;
						else
							pageArticoli = db.getArticoliForPagineSize(-pag.ID_Pagina, 2);

					if (pageArticoli > 0)
						pages.add(pag);
				}
				// The database is closed before the refresh; notifyDataSetChanged redraws from the
				// adapter's items list.
				db.close();
				adapter.notifyDataSetChanged();
				break;
			}
		}
	 
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(StaticState.isA5Display() ? R.layout.a5_activity_search_page : R.layout.activity_search_page);

		// pages is set only when the intent carries a listPage extra.
		if(getIntent().getExtras()!=null)
		    if (getIntent().getExtras().containsKey("listPage")){
                pages = (ArrayList<Pagine>) getIntent().getSerializableExtra("listPage");
            }

		listView = (ListView) findViewById(R.id.lista_clienti);

			((TextView) findViewById(R.id.search_page_text)).setText(getString(R.string.tutte));

		searchWatcher = new SearchPageFilterWatcher(SearchPage.this);

		// The adapter keeps this same pages reference, so the filter's full list is this list.
		adapter = new ValueAdapter(pages, getBaseContext());
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					// The item is read through the ListView, which asks the adapter, so the
					// position refers to the currently filtered items list, not to pages.
					setCliente( ((Pagine) ((ListView) findViewById(R.id.lista_clienti)).getItemAtPosition(position)) );
				}
			});

		}

	 /**
	  * Passes the choice on through the static StaticState.CUR_PAGE field, then closes the screen.
	  */
	 public void setCliente(Pagine selectedCliente) {
		 StaticState.CUR_PAGE = selectedCliente;
		 finish();
	 }
	 
	 /**
	  * The adapter works with two lists: allItems is the unfiltered source and items is what the
	  * list shows. Both start as the same list, and ValueFilter replaces items with a new filtered
	  * list or sets it back to allItems.
	  */
	 public class ValueAdapter extends BaseAdapter implements Filterable {
		 
			public List<Pagine> items;
			public List<Pagine> allItems;
			public LayoutInflater inflater;
			public ValueFilter filter;

			public ValueAdapter(List<Pagine> list, Context mcontext) {
				this.items = list;
				this.allItems = list;
				inflater = LayoutInflater.from(mcontext);
				// Creates the filter here; getFilter then reuses this single instance.
				getFilter();
			}

			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int pos) {
				return items.get(pos);
			}
			@Override
			public long getItemId(int pos) {
				// The position serves as the ID, so IDs shift whenever the filter changes the
				// shown list.
				return pos;
			}

			@Override
			public Filter getFilter() {
				if (filter == null) {
					filter = new ValueFilter();
				}

				return filter;
			}


			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				SearchPageItemHolder holder;

				// Each row view is inflated once and then reused; the holder caches the text view
				// in the view's tag.
				if (convertView == null) {
					holder = new SearchPageItemHolder();

					if(StaticState.isA5Display()){
						convertView = inflater.inflate(R.layout.a5_activity_search_page_item,null);
					} else {
						convertView = inflater.inflate(R.layout.activity_search_page_item,null);
					}

					holder.text = (TextView) convertView.findViewById(R.id.txt_listitem);

					convertView.setTag(holder);
				} else {
					holder = (SearchPageItemHolder) convertView.getTag();
				}

				// Real pages get a '#' prefix before the alias. Negative IDs, meaning departments
				// and monopoly entries, show the alias as it is.
				if (items.get(position).ID_Pagina >= 0)
					PaymentFieldHelper.appendAndSetText(StringBuilderFactory.create("#"), items.get(position).Alias, holder.text);
				else
					holder.text.setText(items.get(position).Alias);

				return convertView;

			}

			public final class SearchPageItemHolder {
				public TextView text;
			}

			public final class ValueFilter extends Filter {

				@Override
				public FilterResults performFiltering(CharSequence constraint) {
					FilterResults filterResults = new FilterResults();
					if (constraint != null && constraint.length() > 0) {
						ArrayList<Pagine> tempList = new ArrayList<Pagine>();

						for (int i = 0; i < allItems.size(); i++) {
							if (allItems.get(i).getSearchable().toLowerCase().contains(constraint.toString().toLowerCase())) {
								tempList.add(allItems.get(i));
							}
						}

						filterResults.count = tempList.size();
						filterResults.values = tempList;
					} else {
						filterResults.count = allItems.size();
						filterResults.values = allItems;
					}
					return filterResults;
				}

				@SuppressWarnings("unchecked")
				@Override
				public void publishResults(CharSequence constraint, FilterResults results) {
					// Runs on the UI thread and sets items to either the filtered list or
					// allItems.
					items = (ArrayList<Pagine>) results.values;
					notifyDataSetChanged();
				}
			}
	 }

	 public void exitView(View view) {
			finish();
	 }

}
