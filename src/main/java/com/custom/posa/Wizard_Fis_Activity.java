/*
 * Collects a printer address in the setup wizard, checks it with a machine-info request, and
 * stores it before moving on to Wizard_Prescon_Activity. The button handler in onCreate checks the
 * typed text and starts a pingPrinter task. The task shows a blocking spinner and sends the
 * request on a worker thread. In onPostExecute it either saves the address to
 * StaticState.Impostazioni and the preferences database, or asks whether to keep it anyway.
 * pingTask holds the running task so onDestroy can cancel it.
 */
package com.custom.posa;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;

import unnamed.InputChecks;

public class Wizard_Fis_Activity extends CudroidActivity {
	
	/**
	 * Set only when a well-formed address starts a check; it stays null otherwise, which onDestroy
	 * tests before cancelling.
	 */
	public AsyncTask pingTask;
	
	@Override
	public void onBackPressed() {
		// Leaving asks for confirmation: A5 displays use the app's own two-button popup, others a
		// standard AlertDialog, and only the SI choice finishes the activity.
		if(StaticState.isA5Display()){
	    	CustomDialogs.createDialog2Bt(this, R.string.configurazione_guidata,
					R.string.configurazione_guidata_alert, R.string.SI, R.string.NO, new CustomDialogs.OnClickButtonPopup() {
	    				public void onClickBtPopup(View v, Dialog dialog) {
	    					Wizard_Fis_Activity.this.finish();
	    					dialog.dismiss();
	    				}
	    			}, new DismissPopupListener());
	    	
	    }else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setIcon(android.R.drawable.ic_dialog_alert);
	    	builder.setTitle(R.string.configurazione_guidata);
	    	builder.setMessage(R.string.configurazione_guidata_alert);
	    	builder.setPositiveButton(R.string.SI, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Wizard_Fis_Activity.this.finish();
				}
			});
	    	// A null listener still closes the dialog on NO, so the user stays on this screen.
	    	builder.setNegativeButton(R.string.NO, null);
			builder.show();
	    }
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(StaticState.isA5Display() ? R.layout.a5_wizard_fis_act : R.layout.wizard_fis_act);

        final EditText ipEditText = 	 (EditText) 		findViewById(R.id.wizard_fis_txt1);
        
        Button next =        (Button)    findViewById(R.id.wizard_fis_bt1);
        next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty field moves on with no printer check, passes isValid=false and leaves
				// Indirizzo_Ecr unchanged.
				if (InputChecks.textEquals(ipEditText, "")) {	// Lo skip e' stato premuto
					Custom_Toast.makeText(getApplicationContext(), R.string.configurazione_guidata_mex2_2, Custom_Toast.LENGTH_LONG).show();

					Intent intent = new Intent(Wizard_Fis_Activity.this, Wizard_Prescon_Activity.class);
					intent.putExtra("isValid", false);
					ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_slide, R.anim.anim_slide2);
					startActivity(intent, options.toBundle());
					finish();						
				} else {
			        String ipAddressToPass = ipEditText.getText().toString();
			        // matches() requires the whole text to fit the IP_ADDRESS pattern; on a
			        // mismatch only a toast is shown and the user stays here to correct it.
			        if(!Converti.IP_ADDRESS.matcher(ipAddressToPass).matches()){
			            Custom_Toast.makeText(getApplicationContext(), R.string.configurazione_guidata_mex2_3, Custom_Toast.LENGTH_LONG).show();
			        }else{
			        	// execute returns the task itself, kept for onDestroy; the soft keyboard
			        	// is then hidden from the window of the tapped button.
			        	pingTask = new pingPrinter().execute(ipAddressToPass);
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			        }
				}
			}
		});
    }
    
	@Override
    public void onDestroy() {
		super.onDestroy();
		// Cancelling keeps onPostExecute from running after the activity is gone, so no dialog or
		// next screen is opened from a destroyed activity; the true flag also interrupts the
		// worker thread if directIO is still running.
		if (pingTask!=null)
			pingTask.cancel(true);
    }
    
    /**
     * Runs one connection check: onPreExecute and onPostExecute run on the UI thread, and
     * doInBackground runs on a worker thread and returns the directIO reply.
     */
    public class pingPrinter extends AsyncTask<String, Void, String> {

        /**
         * Address under test; written in doInBackground and read later by onPostExecute and
         * OkClickListener when saving it.
         */
        public String ip;
        public CustomProgressDialog progressDialog;
		
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new CustomProgressDialog(Wizard_Fis_Activity.this);
            progressDialog.setMessage(getResources().getString(R.string.cancello_db_operazione));
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the spinner cannot be dismissed and the button tapped again while
            // a check runs; only onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        
        @Override
        public String doInBackground(String... params) {
    		ip = params[0];
        	DatiStampante ds = new DatiStampante();
			ds.ip = ip;
			// A missing port is replaced in the shared settings, not only in ds, so every later
			// reader of Porta_Ecr sees "9100" from now on.
			if(StaticState.Impostazioni.Porta_Ecr == null || StaticState.Impostazioni.Porta_Ecr.equals("")){
				StaticState.Impostazioni.Porta_Ecr = "9100";
			}
			ds.porta = StaticState.Impostazioni.Porta_Ecr;
			// The String returned by directIO becomes the result handed to onPostExecute. Replies
			// sent to the listener reach the UI thread only while the activity is not finishing,
			// and toast requests are dropped.
			return PrintManager.getInstance(Wizard_Fis_Activity.this).directIO(CCusPacket.OperatingCodes.MACHINE_INFO, "", ds, new StampanteListener() {
				
				@Override
				public void riceviMessaggio(RispostaStampante msg) {
					if(!Wizard_Fis_Activity.this.isFinishing()){
						runOnUiThread(new IgnorePrinterResponseRunnable(msg));
					}
				}
				
				@Override
				public void stampaToast(String testo) {
					
				}
			});
        }

        @Override
        public void onPostExecute(String result){
            progressDialog.dismiss();
            // A null reply or one containing "ERR" counts as a failed connection. The dialog
            // offers OK to save the address anyway, or Annulla handled by NoOpClickListener.
            if( result==null || result.contains("ERR")  ){
                AlertDialog alertDialog = new AlertDialog.Builder(Wizard_Fis_Activity.this).create();
                alertDialog.setTitle(R.string.configurazione_guidata);
                alertDialog.setCancelable(false);
                alertDialog.setMessage(getResources().getString(R.string.Errore_connessione_stampante));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.OK), new OkClickListener());
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.Annulla), new NoOpClickListener());
                alertDialog.show();
            }else {
            	// The address is stored in memory and persisted under the Indirizzo_Ecr preference
            	// before the step moves on with isValid=true. The DbManager is closed right after
            	// this single update.
            	StaticState.Impostazioni.Indirizzo_Ecr = ip;
            	DbManager myDbm = new DbManager();
            	myDbm.updatePreferences("Indirizzo_Ecr", StaticState.Impostazioni.Indirizzo_Ecr);
            	myDbm.close();
            	
                Intent intente = new Intent(Wizard_Fis_Activity.this, Wizard_Prescon_Activity.class);
                intente.putExtra("isValid", true);
                ActivityOptions optionse = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_slide, R.anim.anim_slide2);
                startActivity(intente, optionse.toBundle());
                Wizard_Fis_Activity.this.finish();
            }
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }

        //Ok button listener
        private class OkClickListener implements DialogInterface.OnClickListener {
            /**
             * Does the same save and advance as the success path, but the Intent carries no
             * isValid extra.
             */
            public void onClick(DialogInterface dialog, int which) {
            	StaticState.Impostazioni.Indirizzo_Ecr = ip;
            	DbManager myDbm = new DbManager();
                myDbm.updatePreferences("Indirizzo_Ecr", StaticState.Impostazioni.Indirizzo_Ecr);
                myDbm.close();
                
            	Intent intente = new Intent(Wizard_Fis_Activity.this, Wizard_Prescon_Activity.class);
                ActivityOptions optionse = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_slide, R.anim.anim_slide2);
                startActivity(intente, optionse.toBundle());
                Wizard_Fis_Activity.this.finish();
            }
        }
    }

}
