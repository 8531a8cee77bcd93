/*
 * Editor for the table layout of one room. It loads the room's tables from the database and places
 * each one as an inflated tile in an absolute-layout container, where it can be dragged, resized
 * and aligned before positions and sizes are written back. A tile's position lives in its view
 * x/y, set by drags and alignment, while its size lives in its AbsoluteLayout params; saveTavoli
 * reads both. The View-taking editing methods act on selectedViews, whose entries sit inside
 * tiles, so they work on each entry's parent. Portrait and landscape use separate stored
 * positions.
 */
package com.custom.posa;

import android.content.ClipData;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Tavolo;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.LinkedList;

import unnamed.TavoloClickListener;

public class GestioneTavoliActivity extends CudroidActivity {
	/**
	 * Holds one tile per table; saveTavoli walks its children and needs each one to contain a
	 * buttonTavolo tagged with its Tavolo.
	 */
	public ViewGroup        tavoliContainer = null;
	/**
	 * The last entry is the reference for the equal-size and align operations.
	 */
	public LinkedList<View> selectedViews   = new LinkedList<View>();
	public int              stepSize        = 5;
	/**
	 * Room id from the launching intent, used both to load and to save; -1 until onCreate reads
	 * it.
	 */
	public int              salaId          = -1;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {		
    	super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.gestione_tavoli);
    	// The intent must carry extras; Bundle.getInt yields 0 when the sala key is absent.
    	salaId = getIntent().getExtras().getInt("sala");
    	
    	tavoliContainer = (ViewGroup) findViewById(R.id.viewTavoli);
    	
    	ViewGroup menu = (ViewGroup) findViewById(R.id.viewMenu);
    	menu.removeAllViews(); 
    	menu.addView(LayoutInflater.
    			from(this.getBaseContext()).
    			inflate(R.layout.gestione_tavoli_menu_principale, null));
    	
    	//recupera e mostra i tavoli nel contenitore
    	DbManager dbManager = new DbManager();
    	AbstractCollection<Tavolo> tavoli = dbManager.getTavoli(salaId);
    	dbManager.close();
    	
        final boolean isScanning = StaticState.scanning;
    	View tavoloView;
    	TextView tavoloDescrizioneTV;
    	Button buttonTavolo;
    	Tavolo tavolo;
    	AbsoluteLayout.LayoutParams layoutParams;
    	int column  = 1;
    	int maxColumn;
    	int x = 20;
    	int y = 20;
    	int hTile = 70;
    	int wTile = 100;
    	int padding = 5;
    	
    	boolean isPort = isPort();
    	
    	// Columns per grid row for tables with no saved position: 7 in portrait and 11 in
    	// landscape.
    	if (isPort) {
    		maxColumn = 7;
    	} else {
    		maxColumn = 11;
    	}
    	
    	for (Iterator<Tavolo> iterator = tavoli.iterator(); iterator.hasNext();) {
			tavolo = iterator.next();
			
			// tavoli senza posizione salvata: disposti in griglia
			if (tavolo.getPosizioneX() == 0 &&
				tavolo.getPosizioneY() == 0 &&
				tavolo.getPosizioneY_V() == 0) {
				
				// Wraps once the column counter passes maxColumn. In portrait, tiles sit at x 20,
				// 125, … 650 on y 20, and the eighth unplaced table goes to x 20 on y 95 (20 + 70
				// + 5).
				if (column == maxColumn + 1) {
					column = 1;
					y = y + hTile + padding;
					x = 20;
				}
				
				layoutParams = new AbsoluteLayout.LayoutParams(
						wTile, 
						hTile,
						x, 
						y);
				
				column = column + 1;
				x = x + wTile + padding;
			} else {
				// A stored table in portrait is pinned to x 0 and only its portrait y comes from
				// the record; width is larghezza and height is lunghezza in both orientations.
				if (isPort) {
					layoutParams = new AbsoluteLayout.LayoutParams(
							tavolo.getLarghezza(), 
							tavolo.getLunghezza(),
							0, 
							tavolo.getPosizioneY_V());	
				} else {
					layoutParams = new AbsoluteLayout.LayoutParams(
							tavolo.getLarghezza(), 
							tavolo.getLunghezza(),
							tavolo.getPosizioneX(), 
							tavolo.getPosizioneY());
				}
			}

			tavoloView = LayoutInflater.
					from(this.getBaseContext()).
					inflate(R.layout.tavolo, null);
			
			((TextView)           tavoloView.findViewById(R.id.buttonTavoloTextTot)).setText("XXX.XX");
			((TextView)           tavoloView.findViewById(R.id.buttonTavoloTextPax)).setText("ZZ");
			((TextView)           tavoloView.findViewById(R.id.buttonTavoloTextCliente)).setText("KKKK KKK KKKKKK KKKK");
			tavoloDescrizioneTV = (TextView)         tavoloView.findViewById(R.id.buttonTavoloTextNomeTavolo);
			buttonTavolo        = (Button)           tavoloView.findViewById(R.id.buttonTavolo);
			
			buttonTavolo.setText("");
			tavoloDescrizioneTV.setText(tavolo.getDescrizione());
            // The tag is how saveTavoli gets from a tile back to its record.
            buttonTavolo.setTag(tavolo);
			// Fully transparent; unselectAll resets selected views to this same colour.
			buttonTavolo.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            
            tavoliContainer.addView(tavoloView, layoutParams);
		}
    	
		tavoliContainer.
			setOnDragListener(new TavoloDragListener());
		
    	for (int i = 0; i < tavoliContainer.getChildCount(); i++) {
    		buttonTavolo = (Button) 
    				tavoliContainer.
    				getChildAt(i).
    				findViewById(R.id.buttonTavolo);
    		
    		 buttonTavolo.
    			setOnLongClickListener(new TavoloLongClickListener());
    		 
    		 buttonTavolo.
    		 	setOnClickListener(new TavoloClickListener(this));
    	}
    }
    
    /**
     * Makes each selected view transparent again and empties the selection; the parameter is
     * unused, so saveTavoli can pass null.
     */
    public void unselectAll(View view) {
    	for (Iterator<View> iterator = selectedViews.iterator(); iterator.hasNext();) {
    		iterator.next().
    			setBackgroundColor(Color.parseColor("#00FFFFFF"));
		}
    	
    	selectedViews.clear();
    }
    
    /**
     * Shrinks each selected tile's height by stepSize through its parent's AbsoluteLayout params;
     * no minimum is enforced here.
     */
    public void menoH(View view) {
    	for (Iterator<View> iterator = selectedViews.iterator(); iterator.hasNext();) {
			View selectedItem = iterator.next();
			AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams)((View)selectedItem.getParent()).getLayoutParams();
			layoutParams.height = layoutParams.height - stepSize;
			((View)selectedItem.getParent()).setLayoutParams(layoutParams);
		}
    }
    
    public void piuH(View view) {
    	for (Iterator<View> iterator = selectedViews.iterator(); iterator.hasNext();) {
			View selectedItem = iterator.next();
			AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams)((View)selectedItem.getParent()).getLayoutParams();
			layoutParams.height = layoutParams.height + stepSize;
			((View)selectedItem.getParent()).setLayoutParams(layoutParams);
		}
    }
    
    /**
     * Gives every selected tile the current laid-out height of the last selected tile; on an empty
     * selection getLast throws and the catch turns that into a no-op.
     */
    public void ugualeH(View view) {
    	try {
    		View finalItem = selectedViews.getLast();
    		
    		for (Iterator<View> iterator = selectedViews.iterator(); iterator.hasNext();) {
    			View selectedItem = iterator.next();
    			AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams)((View)selectedItem.getParent()).getLayoutParams();
    			layoutParams.height = ((View)finalItem.getParent()).getHeight();
    			((View)selectedItem.getParent()).setLayoutParams(layoutParams);
    		}
    	} catch (Exception e) {}
    }
    
    public void menoW(View view) {
    	for (Iterator<View> iterator = selectedViews.iterator(); iterator.hasNext();) {
			View selectedItem = iterator.next();
			AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams)((View)selectedItem.getParent()).getLayoutParams();
			layoutParams.width = layoutParams.width - stepSize;
			((View)selectedItem.getParent()).setLayoutParams(layoutParams);
		}
    }
    
    public void piuW(View view) {
    	for (Iterator<View> iterator = selectedViews.iterator(); iterator.hasNext();) {
			View selectedItem = iterator.next();
			AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams)((View)selectedItem.getParent()).getLayoutParams();
			layoutParams.width = layoutParams.width + stepSize;
			((View)selectedItem.getParent()).setLayoutParams(layoutParams);
		}
    }
    
    /**
     * Width counterpart of ugualeH, also using the last selected tile as the reference.
     */
    public void ugualeW(View view) {
    	try {
    		View finalItem = selectedViews.getLast();
    		
    		for (Iterator<View> iterator = selectedViews.iterator(); iterator.hasNext();) {
    			View selectedItem = iterator.next();
    			AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams)((View)selectedItem.getParent()).getLayoutParams();
    			layoutParams.width = ((View)finalItem.getParent()).getWidth();
    			((View)selectedItem.getParent()).setLayoutParams(layoutParams);
    		}
    	} catch (Exception e) {}
    }
    
    /**
     * Moves each selected tile to the y of the last selected one by setting its view position
     * rather than its params, which saveTavoli reads back through getY.
     */
    public void allignaY(View view) {
    	if (selectedViews.size() == 0)
    		return;
    	
    	View referenceItem = selectedViews.getLast();

    	for (Iterator<View> iterator = selectedViews.iterator(); iterator.hasNext();) {
    		((View)iterator.
    				next().
    				getParent()).
    				setY(((View)referenceItem.getParent()).getY());
		}
    }
    
    public void allignaX(View view) { 
    	if (selectedViews.size() == 0)
    		return;
    	
    	View referenceItem = selectedViews.getLast();

    	for (Iterator<View> iterator = selectedViews.iterator(); iterator.hasNext();) {
    		((View)iterator.
    				next().
    				getParent()).
    				setX(((View)referenceItem.getParent()).getX());
		}
    }
    
    /**
     * Updates every tile's Tavolo from the tile's current position and layout size, then writes
     * the whole list for salaId in one call.
     */
    public void saveTavoli(View view) {
    	LinkedList<Tavolo> tavoli = new LinkedList<Tavolo>();
    	
    	View tavoloView;
       	Button buttonTavolo;
    	Tavolo tavolo;
    	AbsoluteLayout.LayoutParams layoutParams;
    	boolean isPort = isPort();
    	
    	for (int i = 0; i < tavoliContainer.getChildCount(); i++) {
    		tavoloView = tavoliContainer.getChildAt(i);
    		layoutParams = (AbsoluteLayout.LayoutParams)tavoloView.getLayoutParams();
    		buttonTavolo = (Button) tavoloView.findViewById(R.id.buttonTavolo);
    		
    		tavolo = (Tavolo)buttonTavolo.getTag();
    		
    		// Portrait stores only the vertical coordinate in the portrait field and leaves
    		// landscape X and Y as they were; positions are truncated to int.
    		if (isPort) {
    			tavolo.setPosizioneY_V((int)tavoloView.getY());
    		} else {
    			tavolo.setPosizioneX((int)tavoloView.getX());
    			tavolo.setPosizioneY((int)tavoloView.getY());
    		}
    		
    		tavolo.setLarghezza(layoutParams.width);
    		tavolo.setLunghezza(layoutParams.height);
    		
    		tavoli.add(tavolo);
		}
    	
    	DbManager dbManager = new DbManager();
    	dbManager.aggiornaPosizioniTavoli(salaId, tavoli);
    	dbManager.close();
        
    	unselectAll(null);
    	
    	Custom_Toast.makeText(getApplicationContext(), R.string.DB_Updated, Custom_Toast.LENGTH_SHORT).show();
    }

    
    /**
     * Drags the tile that holds the long-pressed button and passes the tile as local state so
     * TavoloDragListener can move it; the clip data stays empty because only the local state is
     * read.
     */
    public final class TavoloLongClickListener implements View.OnLongClickListener {
		@Override
		public final boolean onLongClick(View view) {
		    ClipData data  = ClipData.newPlainText("", "");
		    View     dragView = (View) view.getParent();
		    
			dragView.startDrag(
			    	data, 
			    	new View.DragShadowBuilder(
				    		dragView), 
				    		dragView, 
				    		0);
		    
		    return true;
	     }
    }
}
