/*
 * Settings screen for the Wineemotion link: it fills an enable checkbox, a totem id and a
 * passphrase from StaticState.Impostazioni, and OK writes them back both to those in-memory
 * settings and, through DbManager.updatePreferences, to the stored preferences. Validation runs
 * only when the feature is enabled; disabling resets the id to 0 and the passphrase to an empty
 * string before saving. OK and Cancel both hide the soft keyboard before finishing, and Cancel
 * saves nothing.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.custom.posa.Database.DbManager;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.WineemotionUtils;

public class WineemotionSettingsActivity extends CudroidActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(StaticState.isA5Display() ? R.layout.a5_activity_wineemotion_settings : R.layout.activity_wineemotion_settings);
		((EditText)findViewById(R.id.editTextPassphrase)).setText(StaticState.Impostazioni.wineEmotionPassphrase);
		((EditText)findViewById(R.id.editTextTotemId)).setText(""+StaticState.Impostazioni.wineEmotionTotemId);
		((CheckBox)findViewById(R.id.checkBoxWineemotionEnable)).setChecked(StaticState.Impostazioni.wineEmotionEnable);
		
		((Button)findViewById(R.id.dialogButtonOK)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				boolean isEnabled=((CheckBox)findViewById(R.id.checkBoxWineemotionEnable)).isChecked();
				// Stays 0 when the field is empty or not an integer, so enabled mode then rejects
				// it as outside 1 to 99.
				int totemid=0;
				try{
					totemid=Integer.parseInt(((EditText)findViewById(R.id.editTextTotemId)).getText().toString());
					}catch(Exception ex){
					
				}
				String passphrase=((EditText)findViewById(R.id.editTextPassphrase)).getText().toString();
				
				if (isEnabled) {
					String message="";
					boolean isError=false;
					
					// Checks run in order and only the first failure is reported: an id of 100
					// shows the id error even if the passphrase is also invalid.
					if(totemid<1 || totemid>99){
						message=getResources().getString(R.string.wineemotion_totem_id_ivalid);
						isError=true;
					}
					else if(passphrase.length()<1 || passphrase.length()>225){
						message=getResources().getString(R.string.wineemotion_passphrase_invalid_range);
						isError=true;															
					}
					else if(!WineemotionUtils.isAsciiPrintable(passphrase)){
						message=getResources().getString(R.string.wineemotion_passphrase_invalid_ascii_printable);
						isError=true;						 
					}
					
					if (isError) {
						// Non-cancelable dialog whose OK button only closes it; the return below
						// leaves every setting untouched and the screen open for correction.
						ContextThemeWrapper ctw = new ContextThemeWrapper( WineemotionSettingsActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog );
						AlertDialog alertDialog  = new AlertDialog.Builder(ctw).create();
						alertDialog.setTitle(getResources().getString(R.string.Attenzione));
						alertDialog.setMessage(message);
						alertDialog.setCancelable(false);
						alertDialog.setCanceledOnTouchOutside(false); 
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,getResources().getString(R.string.OK),new DialogDismissListener());
						alertDialog.show(); 
						return;
					}
				}
				else {
					totemid = 0;
					passphrase = "";
				}
				
				// Memory settings change first, then each one is written to the database under its
				// own key.
				StaticState.Impostazioni.wineEmotionTotemId=totemid;
				StaticState.Impostazioni.wineEmotionPassphrase=passphrase;
				StaticState.Impostazioni.wineEmotionEnable=isEnabled;
				DbManager db=new DbManager();
				db.updatePreferences("wineEmotionPassphrase", StaticState.Impostazioni.wineEmotionPassphrase);
				db.updatePreferences("wineEmotionTotemId", ((EditText)findViewById(R.id.editTextTotemId)).getText().toString());
				db.updatePreferences("wineEmotionEnable", Converti.booleToString(StaticState.Impostazioni.wineEmotionEnable));
				db.close();
				// Check if no view has focus:
			    View v2 = getWindow().getCurrentFocus();
			    // The keyboard is hidden only if some view holds focus, since
			    // hideSoftInputFromWindow needs that view's window token.
			    if (v2 != null)
			    {
			       InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
			       inputManager.hideSoftInputFromWindow(v2.getWindowToken(), 0);
			    }
			    finish();
			}
		});
		
		((Button)findViewById(R.id.dialogButtonCancel)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Check if no view has focus:
			    View v2 = getWindow().getCurrentFocus();
			    if (v2 != null)
			    {
			       InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
			       inputManager.hideSoftInputFromWindow(v2.getWindowToken(), 0);
			    }
				finish();				
			}
		});
	}
	
	/**
	 * Finishes without validating or saving anything.
	 */
	public void exitPage(View v){
		finish();
	}
	  
}
