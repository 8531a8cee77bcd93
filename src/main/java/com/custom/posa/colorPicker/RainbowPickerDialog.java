package com.custom.posa.colorPicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.custom.posa.R;

/**Questa classe rappresenta il colore picker dialog 
 * (riquadro per la scelta del colore)
 */
public class RainbowPickerDialog extends Dialog {
	
	public OnColorPickedListener listener;

	public RainbowPickerDialog(Context context, int themeResId, OnColorPickedListener listener) {
		super(context);
		
		this.listener = listener;
		
		setTitle(null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		/** Il contenuto della dialog 
		 *  è come un adapterview
		 *  quindi ho un gridview e un Adapter 
		 *  (dove istanzio i colori del adapter)
		 *  e setto un click listener */
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.color_picker);
		
		GridView gridView = (GridView) findViewById(R.id.gridViewColors);
		// This adapter yields Integer items, which the click handler casts back to int.
		gridView.setAdapter(new RainbowPickerAdapter(getContext()));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				
				/** Quando clicco su uno dei quadrati colorati 
				 * all'interno della dialog, 
				 * passo il colore che ho selezionato 
				 * al metodo colorPicked */
				/** e poi dismiss della dialog (quindi la chiudo) */
				
				int color = (Integer)parent.getItemAtPosition(position);
				
				// The listener may be null; the dialog still closes after any click.
				if (listener != null) {
					listener.colorPicked(color);
				}
				
				// Dismissing right after a pick means one dialog reports at most one colour.
				dismiss();
			}

		});
	}
	
		public static interface OnColorPickedListener{

		void colorPicked(int color);
	}

}
