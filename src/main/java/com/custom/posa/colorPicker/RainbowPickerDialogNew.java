/*
 * Shows a color grid backed by RainbowCustomPickerAdapter and reports each tapped color to
 * customPickerListener. The dialog stays open after each tap, so the user can tap several times
 * before closing it with the button. Both the theme and the layout depend on
 * StaticState.isA5Display(): on an A5 display it uses fullscreen Holo with the a5 layout, and
 * otherwise a dialog theme with the standard layout.
 */
package com.custom.posa.colorPicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.custom.posa.R;
import com.custom.posa.StaticState;

public class RainbowPickerDialogNew extends Dialog  {

	//ci passa il listener che lo vado a settare 
	public OnColorPickedListener pickerListener;

	public OnColorPickedListener customPickerListener;

	public final static int defaultValue = 0;
	public Context context;

	public RainbowPickerDialogNew(Context context, OnColorPickedListener listener, OnColorPickedListener listenerCustom, String label, int rgbColorDef) {
		super(context, StaticState.isA5Display() ? android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen : android.R.style.Theme_Dialog);
		this.pickerListener = listener;
		this.customPickerListener = listenerCustom;
		this.context = context;
	}


    @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);


		//rimuovo la barra del titolo
		requestWindowFeature(Window.FEATURE_NO_TITLE);


		// A transparent window background lets the layout's own background show instead of the
		// default dialog frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


		//recuperare la versione del layout da utilizzare
		if (StaticState.isA5Display() == false) {
			setContentView(R.layout.activity_color_picker_new_2);
		}
		else {
			// On the A5 display the window is also flagged fullscreen, matching the fullscreen
			// theme chosen in the constructor.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			setContentView(R.layout.a5_activity_color_picker_new);
		}

		StaticState.isA5Display();

		GridView gridView = (GridView) findViewById(R.id.gridViewColorsArt);
		// Mode 1 with a null image name makes the adapter build its 16 color swatches.
		final RainbowCustomPickerAdapter adapter =new RainbowCustomPickerAdapter(context,1,null);
		gridView.setAdapter(adapter);


		gridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clears every flag first so only the tapped swatch is marked;
				// notifyDataSetChanged afterwards redraws the borders.
				adapter.resetSelectedList();
				adapter.getList().get(position).setSelected(true);
				int color = adapter.getList().get(position).getBackgroundColor();
				//setta il colore del customPicker
				customPickerListener.colorPicked(color);
				adapter.notifyDataSetChanged();

			}
	 	 });
		// This button is the way to close the dialog, since clicking a color never closes it.
		Button cancelButton = (Button) findViewById(R.id.cambiaStatoDoc);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}


	public void changeColor(View v) {

		dismiss();
	}
	public interface OnColorPickedListener{
	/** Metodo che riceve il colore abbinato al listener 
	 *  che ritorno alla classe che ha utilizzato 
	 *  questo listener */	
		void colorPicked(int color);
	}
}
