/*
 * Lets the user pick how many rows a page shows, out of three choices drawn as the bt_row2,
 * bt_row3 and bt_row4 buttons. onCreate reads the stored layout code of StaticState.CUR_PAGE
 * through DbManager and lights the matching button. changePageLayout, fired by a button, maps the
 * button's tag to a code, saves it and closes the screen. Tag "2" pairs with code 1, "3" with 2
 * and "4" with 3, so both methods must keep the same mapping.
 */
package com.custom.posa;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;

public class EditorLayoutActivity extends CudroidActivity {
	
	/**
	 * Click handler whose view tag must be the string "2", "3" or "4". For a matching tag it
	 * lights that button, writes the code (tag minus one) to the current page, closes the database
	 * and finishes the activity; e.g. tapping the button tagged "3" stores 2.
	 */
	public void changePageLayout(View v) {
		String newLayout = (String) v.getTag();
		DbManager db = new DbManager();
		// Only the page whose ID_Pagina is -999906 also gets the raw tag stored through
		// setSizePageMenuComp, before the layout update below.
		if (StaticState.CUR_PAGE.ID_Pagina == -999906) {
			db.setSizePageMenuComp(newLayout);

		}

		// cancella tutti i layout
		((ImageView) findViewById(R.id.bt_row2)).setImageDrawable(getResources().getDrawable(
				R.drawable.bt_row2_off));
		((ImageView) findViewById(R.id.bt_row3)).setImageDrawable(getResources().getDrawable(
				R.drawable.bt_row3_off));
		((ImageView) findViewById(R.id.bt_row4)).setImageDrawable(getResources().getDrawable(
				R.drawable.bt_row4_off));
		((TextView) findViewById(R.id.bt_row4_txt)).setTextColor(getResources().getColor(R.color.customGreyLayout));
		((TextView) findViewById(R.id.bt_row3_txt)).setTextColor(getResources().getColor(R.color.customGreyLayout));
		((TextView) findViewById(R.id.bt_row2_txt)).setTextColor(getResources().getColor(R.color.customGreyLayout));

		if (newLayout.equals("2")) {
			((ImageView) findViewById(R.id.bt_row2)).setImageDrawable(getResources().getDrawable(
					R.drawable.bt_row2_on));
			((TextView) findViewById(R.id.bt_row2_txt)).setTextColor(getResources().getColor(R.color.customBlue));
			// The codes written here, 1 to 3, are the values onCreate checks when it reopens.
			db.updatePageLayout(StaticState.CUR_PAGE, 1);
			db.close();
			finish();
		}

		if (newLayout.equals("3")) {
			((ImageView) findViewById(R.id.bt_row3)).setImageDrawable(getResources().getDrawable(
					R.drawable.bt_row3_on));
			((TextView) findViewById(R.id.bt_row3_txt)).setTextColor(getResources().getColor(R.color.customBlue));
			db.updatePageLayout(StaticState.CUR_PAGE, 2);
			db.close();
			finish();
		}

		if (newLayout.equals("4")) {
			((ImageView) findViewById(R.id.bt_row4)).setImageDrawable(getResources().getDrawable(
					R.drawable.bt_row4_on));
			((TextView) findViewById(R.id.bt_row4_txt)).setTextColor(getResources().getColor(R.color.customBlue));
			db.updatePageLayout(StaticState.CUR_PAGE, 3);
			db.close();
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A5 displays get their own layout file; both must hold the bt_row image and text ids
		// looked up below, or the casts and calls fail.
		if (StaticState.isA5Display())
			setContentView(R.layout.a5_activity_editor_layout);
		else
			setContentView(R.layout.activity_editor_layout);

		// Clears the window background so only the layout's own views are drawn.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		DbManager db = new DbManager();

		((ImageView) findViewById(R.id.bt_row2)).setImageDrawable(getResources().getDrawable(
				R.drawable.bt_row2_off));
		((ImageView) findViewById(R.id.bt_row3)).setImageDrawable(getResources().getDrawable(
				R.drawable.bt_row3_off));
		((ImageView) findViewById(R.id.bt_row4)).setImageDrawable(getResources().getDrawable(
				R.drawable.bt_row4_off));
		((TextView) findViewById(R.id.bt_row4_txt)).setTextColor(getResources().getColor(R.color.customGreyLayout));
		((TextView) findViewById(R.id.bt_row3_txt)).setTextColor(getResources().getColor(R.color.customGreyLayout));
		((TextView) findViewById(R.id.bt_row2_txt)).setTextColor(getResources().getColor(R.color.customGreyLayout));

		// Every button was set grey above, and only the one matching the stored code is lit, so a
		// code outside 1 to 3 leaves all three grey.
		int layout = db.selectPageLayout(StaticState.CUR_PAGE);

		if (layout == 1) {
			((ImageView) findViewById(R.id.bt_row2)).setImageDrawable(getResources().getDrawable(
					R.drawable.bt_row2_on));
			((TextView) findViewById(R.id.bt_row2_txt)).setTextColor(getResources().getColor(R.color.customBlue));
		}

		if (layout == 2) {
			((ImageView) findViewById(R.id.bt_row3)).setImageDrawable(getResources().getDrawable(
					R.drawable.bt_row3_on));
			((TextView) findViewById(R.id.bt_row3_txt)).setTextColor(getResources().getColor(R.color.customBlue));
		}

		if (layout == 3) {
			((ImageView) findViewById(R.id.bt_row4)).setImageDrawable(getResources().getDrawable(
					R.drawable.bt_row4_on));
			((TextView) findViewById(R.id.bt_row4_txt)).setTextColor(getResources().getColor(R.color.customBlue));
		}

		int orientation = getResources().getConfiguration().orientation;
		db.close();
	}

}
