/*
 * Shows the menu_tavoli_new layout on creation and adds no other behaviour.
 */
package com.custom.posa;

import android.os.Bundle;

public class MenuTavoliNew extends CudroidActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.menu_tavoli_new);
	}

}
