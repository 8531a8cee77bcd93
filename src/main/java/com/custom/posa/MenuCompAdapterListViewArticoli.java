/*
 * Lists articles for selection in a list view, keeping a selected flag on each article and
 * filtering by a substring of the description. Rows are drawn from values. A row click calls the
 * supplied listener and then marks that article selected, and the grey background appears when the
 * row is next redrawn. The setSelected methods set the flags from an id or from a menu section.
 * Filtering reads and writes the values of the adapter returned by
 * EditMenuComposableActivity.getAdapter(), and keeps the first list it saw in originalValues as
 * the unfiltered source.
 */
package com.custom.posa;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.posa.dao.ArchiviBase;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.MenuSection;

import java.util.ArrayList;
import java.util.List;

public class MenuCompAdapterListViewArticoli extends BaseAdapter implements Filterable{
    /**
     * Items shown now; publishResults replaces this list with a filtered one.
     */
    public List<Articoli> values;
    public LayoutInflater inflater;
    public int layoutResId;
    public Context context;
    public View.OnClickListener itemClickListener=null;

	public ArticoliFilter filter = new ArticoliFilter();
	/**
	 * Upper bound on the rows reported by getCount: with 150000 items the view shows only the
	 * first 100000.
	 */
	public int MAX_SIZE_LIST = 100000;
	/**
	 * Unfiltered source, captured on the first filtering and reused for every later prefix, so
	 * narrowing and widening both start from the full list.
	 */
	public List<Articoli> originalValues = null;

    public MenuCompAdapterListViewArticoli(Context context, List<Articoli> listArticoli, int layoutResId, Filter filter,
            View.OnClickListener clickListener) {
    	this.inflater = LayoutInflater.from(context);
        this.values=listArticoli;
        this.layoutResId=layoutResId;
        this.context=context;
        this.itemClickListener=clickListener;
    }

    @Override
    public int getCount() {
        return values.size() > MAX_SIZE_LIST ? MAX_SIZE_LIST : values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return values.get(position).getID();
    }

    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are recycled when displayed to the user.
    		if (convertView == null) {
    			convertView = this.inflater.inflate(layoutResId, null);
        }

		final Articoli articoli = values.get(position);
		TextView txtPlu=convertView.findViewById(R.id.row_editplu_textview);
		txtPlu.setText(articoli.getFieldAt(position));

		LinearLayout linearLayout=(LinearLayout) convertView.findViewById(R.id.row_editplu_lay);
		
		// The article is stored as the row's tag, so the click listener can read it from the view
		// it receives.
		linearLayout.setTag(articoli);
		// The outer listener runs before the flag is set, so it sees the flag as it was before the
		// click; the highlight changes only when the row is redrawn.
		linearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				itemClickListener.onClick(v);
				articoli.setSelectedItem(true);
			}
		});
		if(articoli.getSelectedItem())
			convertView.setBackgroundColor(context.getResources().getColor(R.color.picker_grey));
		else
			convertView.setBackgroundColor(Color.TRANSPARENT);

		return convertView;
	}
    
    
	/**
	 * Setta tutti i valori a falsi per far rimuovere la selezione
	 */
	public void resetSelectedList() {
		for (int i = 0; i<values.size(); i++){
			values.get(i).setSelectedItem(false);
		}
	}


	/***
	 * Set selected by id
	 * @param id id dell'articolo
	 * @param selected stato di selezione da impostare
	 */
	  public void setSelected(int id, boolean selected){
		  // Every item with a matching id is updated, so duplicates all change; an unknown id
		  // changes nothing.
		  for(ArchiviBase a:values){
			  if(a.getID()==id){
				  a.setSelectedItem(selected);
			  }
		  }
	  }

	 /**
	 * Seleziona gli articoli presenti nella sezione e deseleziona tutti gli altri
	 * @param saveCompMenu sezione con gli articoli da selezionare
	 */
	public void setSelectedChoice(MenuSection saveCompMenu) {
		for (int i = 0; i<values.size(); i++){
			values.get(i).setSelectedItem(false);
		}

		// Nested scan over list and section items: any item whose id appears in the section is
		// selected, and an empty section leaves everything cleared.
		for (int i = 0; i<values.size(); i++){
			for(int j =0; j<saveCompMenu.getListArts().size();j++){
				if(values.get(i).getID()==saveCompMenu.getListArts().get(j).getID()){
					values.get(i).setSelectedItem(true);
				}
			}
		}
	}

	/**
	 * Seleziona nella lista data gli articoli presenti nella sezione e deseleziona tutti gli altri
	 * @param saveCompMenu sezione con gli articoli da selezionare
	 * @param listArticoli lista su cui impostare la selezione
	 */
	public void setSelectedChoiceList(MenuSection saveCompMenu, List<Articoli> listArticoli) {
		// Works only on the given list, so values changes only when that same list is passed.
		for (int i = 0; i<listArticoli.size(); i++){
			listArticoli.get(i).setSelectedItem(false);
		}

		for (int i = 0; i<listArticoli.size(); i++){
			for(int j =0; j<saveCompMenu.getListArts().size();j++){
				if(listArticoli.get(i).getID()==saveCompMenu.getListArts().get(j).getID()){
					listArticoli.get(i).setSelectedItem(true);
				}
			}
		}
	}

	/***
	  * Get list
	  * @return la lista degli articoli
	  */
	  public List<Articoli> getList(){
		  // Returns the live list, not a copy, so edits show after notifyDataSetChanged.
		  return values;
	  }

	@Override
	public Filter getFilter() {
		return filter;
	}

	//-----------------------------------------------------------------------------------------------
	// Inner Class
	//-----------------------------------------------------------------------------------------------
	public final class ArticoliFilter extends Filter {

		@Override
		public FilterResults performFiltering(final CharSequence prefix) {
			// Set only once; later publishResults calls swap the adapter's values, but this
			// reference keeps the unfiltered list.
			if (originalValues == null) {
					originalValues = EditMenuComposableActivity.getAdapter().values;
			}

			String prefixString = prefix.toString().toLowerCase();

			FilterResults results = new FilterResults();
			List<Articoli> inputValues = originalValues;
			int count = inputValues.size();
			ArrayList<Articoli> newValues = new ArrayList<>(count);

			// Case-insensitive substring match: the prefix "PA" becomes "pa" and keeps "Pasta" and
			// "Spaghetti" but not "Pizza".
			if (!prefixString.equals("")){
					for (int i = 0; i < count; i++) {
						Articoli valueItem = inputValues.get(i);
						if (valueItem.Descrizione.toLowerCase().contains(prefixString)){
								newValues.add(valueItem);
						}
					}
			} else {
					// An empty prefix copies all originals, restoring the full list.
					for (int i = 0; i < count; i++) {
						Articoli valueItem = inputValues.get(i);
						newValues.add(valueItem);
					}
			}

			results.values = newValues;
			results.count = newValues.size();

			return results;
		}

	 @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        // Replaces the list of the adapter from EditMenuComposableActivity.getAdapter(), not
        // necessarily this instance, and asks its views to redraw.
        EditMenuComposableActivity.getAdapter().values = (ArrayList<Articoli>) results.values;
				EditMenuComposableActivity.getAdapter().notifyDataSetChanged();
    }
	}

}
