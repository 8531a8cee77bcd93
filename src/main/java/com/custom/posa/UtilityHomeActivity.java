/*
 * Runs the utility menu screen. Each click handler either opens a sub-screen through
 * HelperOperatori's privilege check or runs a database clearing action behind a yes/no dialog from
 * CustomDialogs. Box visibility is worked out in both onCreate and onResume from the display type
 * and two SecureKeyClass feature checks. Each handler opens and closes its own short-lived
 * DbManager. The backup runs on an AsyncTask kept in backupTask so onDestroy can cancel it, while
 * archive and extra-data deletion run on plain threads.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.helpers.HelperOperatori;
import com.custom.helpers.HelperOperatori.settoreVerifica;
import com.custom.posa.CustomDialogs.OnClickButtonCheckDatePopup;
import com.custom.posa.CustomDialogs.OnClickButtonPopup;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.ComboData;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.dao.TextResize;
import com.custom.posa.delivera.DeliveraOrderRI;
import com.custom.posa.delivera.DeliveraOrderRI.OnCallBack;
import com.custom.posa.delivera.DeliveraOrderRI.StatusType;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.DeleteExtraDataTask;

public class UtilityHomeActivity extends CudroidActivity {
	/**
	 * Set by clickSaveDBBackup so onDestroy can cancel it; null until the first backup starts,
	 * then replaced by each new one.
	 */
	public AsyncTask backupTask ;
	public static final int ZERO_CODE = 0;

	/**
	 * Opens the backup screen only if the operator passes the SuperUser check; unlike the other
	 * launchers it passes true as the last argument. The slide animation is applied whether or not
	 * the screen opened.
	 */
	public void clickGestioneBackup(View view) {
		Intent activity = new Intent(getBaseContext(),UtilityGestioneCopieActivity.class);
		new HelperOperatori(this).lanciaActivitySePrivilegi(
				settoreVerifica.SuperUser,activity,false, 0,true);
		overridePendingTransition(R.anim.keepup_slide_in, R.anim.keepup_slide_out);

	}

	/**
	 * saveAllDataDb runs synchronously on the calling thread and its connection is closed before
	 * saveDBBackup is started.
	 */
	public void clickSaveDBBackup(View view) {

		DbManager db=new DbManager();
		db.saveAllDataDb();
		db.close();
		// execute returns the task itself; the empty string argument is never read by
		// doInBackground.
		backupTask = new saveDBBackup().execute("");
		
		
		
	}

	/**
	 * The view is not read, which lets onBackPressed call this with null.
	 */
	public void exitFromUtility(View view) {
		finish();
		overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
	}

	public void fatturaBuoniPasto(View view) {
		Intent activity = new Intent(getBaseContext(),
				UtilityFattBpActivity.class);
		new HelperOperatori(this).lanciaActivitySePrivilegi(
				settoreVerifica.SuperUser,
				activity, false, 0,false);
		overridePendingTransition(R.anim.keepup_slide_in, R.anim.keepup_slide_out);

	}

	public void fatturaRiepilogativa(View view) {
		Intent activity = new Intent(getBaseContext(),
				UtilityFattRiepActivity.class);
		new HelperOperatori(this).lanciaActivitySePrivilegi(
				settoreVerifica.SuperUser,
				activity, false, 0,false);
		overridePendingTransition(R.anim.keepup_slide_in, R.anim.keepup_slide_out);
	}

	
	/**
	 * While StaticState.ScontrinoCorrente is not null only a short toast is shown; the documents
	 * screen opens only when it is null.
	 */
	public void onClickDocumenti(View view){
		if(StaticState.ScontrinoCorrente !=null){
			Custom_Toast.makeText(this.getBaseContext(), R.string.scontrino_aperto_in_memoria, Custom_Toast.LENGTH_SHORT).show();
		}else{
			startActivity(new Intent(getBaseContext(),DocumentiActivity.class));	
			this.overridePendingTransition(R.anim.keepup_slide_in, R.anim.keepup_slide_out);	
		}
	}
	
	/**
	 * When AbilitaPrenotazioni is off, the alert's only button has an empty listener, so pressing
	 * it just closes the alert; otherwise UtilityPrenotazioni opens behind the Prenotazioni check
	 * instead of SuperUser.
	 */
	public void onClickPrenotazioni(View view){
		if(!StaticState.Impostazioni.AbilitaPrenotazioni){
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			AlertDialog alertDialog = alert.create();
			alertDialog.setTitle(R.string.Attenzione);
			alertDialog.setMessage(getResources().getString(R.string.Prenotazioni_non_abilitate));
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.SI), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alertDialog.show();
		}else{
			Intent activity = new Intent(getBaseContext(),UtilityPrenotazioni.class);
			new HelperOperatori(this).lanciaActivitySePrivilegi(
					settoreVerifica.Prenotazioni, activity, false, 0,false);
			overridePendingTransition(R.anim.keepup_slide_in, R.anim.keepup_slide_out);
		}
	}

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.gc();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.keepup_utility);
		// The same ten ids are resized again in onResume, and the hiding rules below are repeated
		// there, so a change to either must be made in both methods.
		TextResize.resizeText(this, new int[] { R.id.kp_uility_fri,
				R.id.kp_uility_fbp, R.id.kp_uility_gdo, R.id.kp_uility_pre,
				R.id.kp_uility_bak, R.id.kp_uility_sdb, R.id.kp_uility_dar,
				R.id.kp_uility_dco,
				R.id.kp_uility_sto ,R.id.kp_uility_extradata});
		// These rules only ever hide boxes, so a later check cannot bring back one hidden here.
		if(StaticState.isA5Display()){
			((LinearLayout)findViewById(R.id.boxUtilityFD)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.boxUtilityFBP)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.boxUtilityPren)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.boxUtilityDelConti)).setVisibility(View.GONE);
		}

		// With a key present and feature 111 enabled, only boxUtilityPren is hidden.
		if(SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(111)){
			findViewById(R.id.boxUtilityPren).setVisibility(View.GONE);
		}
		// Feature 113 hides five boxes, overlapping the A5 and 111 rules, and relabels the
		// kp_uility_sto button; hiding an already hidden box changes nothing.
		if(SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113)){
			//elimino GestRegistratore - FD,FattBP,Prenotazioni,DocEsterni
			findViewById(R.id.boxUtilityFD).setVisibility(View.GONE);
			findViewById(R.id.boxUtilityFBP).setVisibility(View.GONE);
			findViewById(R.id.boxUtilityGestDoc).setVisibility(View.GONE);
			findViewById(R.id.boxUtilityPren).setVisibility(View.GONE);
			findViewById(R.id.boxUtilityDelConti).setVisibility(View.GONE);
			TextView _btnSvuota=(TextView)findViewById(R.id.kp_uility_sto);
			_btnSvuota.setText(R.string.Azzera_contantori_macchina);
		}
		
		
	}

	/**
	 * Cancels with interruption allowed; a cancelled AsyncTask calls onCancelled instead of
	 * onPostExecute, so the dismiss and toast do not run on a destroyed activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(backupTask!=null)
			backupTask.cancel(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		TextResize.resizeText(this, new int[] { R.id.kp_uility_fri,
			R.id.kp_uility_fbp, R.id.kp_uility_gdo, R.id.kp_uility_pre,
			R.id.kp_uility_bak, R.id.kp_uility_sdb, R.id.kp_uility_dar,
			R.id.kp_uility_dco,
			R.id.kp_uility_sto ,R.id.kp_uility_extradata});
		
		if(StaticState.isA5Display()){
			((LinearLayout)findViewById(R.id.boxUtilityFD)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.boxUtilityFBP)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.boxUtilityPren)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.boxUtilityDelConti)).setVisibility(View.GONE);
		}
		
		if(SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(111)){
			findViewById(R.id.boxUtilityPren).setVisibility(View.GONE);
		}
		
		if(SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113)){
			//elimino GestRegistratore - FD,FattBP,Prenotazioni,DocEsterni
			findViewById(R.id.boxUtilityFD).setVisibility(View.GONE);
			findViewById(R.id.boxUtilityFBP).setVisibility(View.GONE);
			findViewById(R.id.boxUtilityGestDoc).setVisibility(View.GONE);
			findViewById(R.id.boxUtilityPren).setVisibility(View.GONE);
			findViewById(R.id.boxUtilityDelConti).setVisibility(View.GONE);
			TextView _btnSvuota=(TextView)findViewById(R.id.kp_uility_sto);
			_btnSvuota.setText(R.string.Azzera_contantori_macchina);
		}
		
	
	}

	/**
	 * Permission is checked without the helper's own popup, so the dialog below is the only
	 * feedback on refusal.
	 */
	public void removeAllStorico(View view) {
		HelperOperatori ho=new HelperOperatori(this);
		if(ho.controllaSeOperatorePuoNoPopUp(settoreVerifica.SvuotaTavoli)){
			CustomDialogs.createDialog2Bt(this,getResources().getString(R.string.Attenzione), getResources().getString(R.string.Cancelli_storico), getResources().getString(R.string.SI), getResources().getString(R.string.NO), new RemoveStoricoConfirmListener(), new RemoveAllStoricoCancelListener());
		}else{
			CustomDialogs.createDialog1Bt(this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.operatore_non_abilitato_svuota_tavoli), getResources().getString(R.string.OK), new NotAuthorizedOkListener());
		}
	}

	/**
	 * Static, so it holds no activity reference; it resets the history before emptying the tables
	 * and closes the connection before dismissing.
	 */
	private static final class RemoveStoricoConfirmListener implements OnClickButtonPopup {
		RemoveStoricoConfirmListener() {
		}

		@Override
		public void onClickBtPopup(View v, Dialog confirmDialog) {
			DbManager mDbManager = new DbManager();
			mDbManager.azzeraStorico();
			mDbManager.svuotaTuttiTavoli();
			mDbManager.close();
			confirmDialog.dismiss();
		}
	}
	
	private static final class RemoveAllStoricoCancelListener implements OnClickButtonPopup {
		RemoveAllStoricoCancelListener() {
		}

		@Override
		public void onClickBtPopup(View v, Dialog confirmDialog) {
			confirmDialog.dismiss();
		}
	}
	
	private static final class NotAuthorizedOkListener implements OnClickButtonPopup{
		NotAuthorizedOkListener(){
		}

		@Override
		public void onClickBtPopup(View v, Dialog confirmDialog) {
			confirmDialog.dismiss();
		}
	}
	
	
	/**
	 * Same permission gate as removeAllStorico; feature 111 changes only the confirmation text,
	 * not the action taken.
	 */
	public void removeContiAperti(View view) {
		HelperOperatori ho = new HelperOperatori(this);
		if (ho.controllaSeOperatorePuoNoPopUp(settoreVerifica.SvuotaTavoli)) {
			int resourceId=(SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(111)) ? R.string.svuota_conti_conferma : R.string.svuota_tavoli_e_conti_conferma;
			CustomDialogs.createDialog2Bt(this,getResources().getString(R.string.Attenzione), getResources().getString(resourceId), getResources().getString(R.string.SI), getResources().getString(R.string.NO), new ConfermaSvuotaContiListener(), new RemoveContiCancelListener());
		} else {
			CustomDialogs.createDialog1Bt(this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.operatore_non_abilitato_svuota_tavoli), getResources().getString(R.string.OK), new RemoveContiNoOpListener());
		}
	}

	/**
	 * Drops parked receipts from memory, clears tables and open accounts in the database, then
	 * cancels remotely and deletes locally every Delivera order still stored.
	 */
	private static final class ConfermaSvuotaContiListener implements OnClickButtonPopup{
		ConfermaSvuotaContiListener(){
		}

		@Override
		public void onClickBtPopup(View v, Dialog confirmDialog) {
			DbManager mDbManager = new DbManager();
			// Removing the head until empty keeps the shared list object and clears only its
			// contents.
			while(StaticState.ScontrinoParcheggiatoArray.size() >0)
				StaticState.ScontrinoParcheggiatoArray.remove(0);
			mDbManager.svuotaTuttiTavoli();
			mDbManager.SvuotaContiAperti();
			
			// Date.setYear takes the year minus 1900, so setYear(0) moves today's month and day to
			// 1900 for a lower bound far in the past.
			Date _from = new Date();
			_from.setYear(0);
			Calendar _c1 = Calendar.getInstance();
			_c1.setTime(_from);
			// Calendar.MONTH is zero-based, so March gives 2, and after the +1 it is written as
			// "03".
			String _fromStr = _c1.get(Calendar.YEAR) + "-" + String.format("%02d", _c1.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", _c1.get(Calendar.DAY_OF_MONTH)) + " 00:00";
			   
			Date _at = new Date();
			// One year ahead, ending at 23:59, so the window also covers orders dated in the
			// future.
			_at.setYear(_at.getYear() + 1);
			Calendar _c2 = Calendar.getInstance();
			_c2.setTime(_at);
			String _atStr = _c2.get(Calendar.YEAR) + "-" + String.format("%02d", _c2.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", _c2.get(Calendar.DAY_OF_MONTH)) + " 23:59";
			   
			// The query runs after the clearing calls, so it returns only the Delivera rows they
			// left; the connection closes before the loop.
			List<Tavolo> _listTd = mDbManager.getTavoliDelivera(_fromStr, _atStr);
			mDbManager.close();

			confirmDialog.dismiss();
			// Each order is rebuilt from its JSON extra data, marked ANNULLATO and sent with
			// updateRemoteOrder; the local row is then deleted with a fresh DbManager whatever the
			// callback reports.
			for(int b=0;b< _listTd.size();b++){
				DeliveraOrderRI order = new Gson().fromJson(_listTd.get(b).getJsonExtraData(), DeliveraOrderRI.class);
				order.setStatus(StatusType.ANNULLATO.getValue());
				DeliveraOrderRI.updateRemoteOrder(order, null, new DeliveraUpdateCallback());
				   
				DbManager _mDbManager = new DbManager();
				_mDbManager.deleteDeliveraOrders(_listTd.get(b).ID_Tavoli);
				_mDbManager.close();
			}
		}
	}
	
	/**
	 * Ignores the updated order, so the result of the remote cancellation is not acted on.
	 */
	private static final class DeliveraUpdateCallback implements OnCallBack{
		DeliveraUpdateCallback(){
		}

		@Override
		public void onUpdatated(DeliveraOrderRI order) {
			
		}
		
	}
	
	private static final class RemoveContiCancelListener implements OnClickButtonPopup{
		RemoveContiCancelListener(){
		}

		@Override
		public void onClickBtPopup(View v, Dialog confirmDialog) {
			confirmDialog.dismiss();
		}
	}
	
	/**
	 * Used for the refusal dialog; like the cancel listener, it only dismisses.
	 */
	private static final class RemoveContiNoOpListener implements OnClickButtonPopup{
		RemoveContiNoOpListener(){
		}

		@Override
		public void onClickBtPopup(View v, Dialog confirmDialog) {
			confirmDialog.dismiss();
		}
	}
	
	
	/**
	 * Non-static because it needs UtilityHomeActivity.this for the dialog, the resources and the
	 * backup call. The spinner is not cancelable, so back cannot dismiss it while doInBackground
	 * runs.
	 */
	public class saveDBBackup extends AsyncTask<String, Void, String> {
        public CustomProgressDialog progressDialog;
     
        @Override
        public void onPreExecute() {
            super.onPreExecute();
         
            progressDialog = new CustomProgressDialog(
            		UtilityHomeActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.cancello_db_operazione));
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        public String  doInBackground(String... args) {
        	String _path="";
        	_path=DbManager.ManageDbSaveDBBackup(UtilityHomeActivity.this);
        	
            return _path;
        }
        
        @Override
        public void onProgressUpdate(Void... values)
        {
         
        }
 
        @Override
        public void onPostExecute(String _path)
        {
            // Runs on the UI thread; the string from ManageDbSaveDBBackup is shown as is.
            progressDialog.dismiss();
            Custom_Toast.makeText(UtilityHomeActivity.this, _path, Custom_Toast.LENGTH_SHORT).show();
        }
    }
	
	/**
	 * Routed through exitFromUtility so back gets the same reverse animation as the exit button.
	 */
	@Override
	public void onBackPressed() {
		this.exitFromUtility(null);
	}


	/**
	 * On confirm, azzerraDB runs on a plain thread under a cancelable progress dialog; the
	 * confirmation closes as soon as the thread starts, not when the reset ends.
	 */
	public void removeAllArchivi(View view) {
		CustomDialogs.createDialog2Bt(this,getResources().getString(R.string.Attenzione), getResources().getString(R.string.Cancelli_archivi), getResources().getString(R.string.SI), getResources().getString(R.string.NO), new CustomDialogs.OnClickButtonPopup(){
			@Override
			public void onClickBtPopup(View v, Dialog confirmDialog) {
				final CustomProgressDialog progressDialog = CustomProgressDialog.show(UtilityHomeActivity.this, "", getResources().getString(R.string.cancello_db_operazione),true);
            	progressDialog.setCancelable(true);
            	Thread background = new Thread(new Runnable(){
					@Override
					public void run() {
						// The progress dialog is dismissed only after both the reset and close
						// return.
						DbManager db = new DbManager();
						db.azzerraDB();
						db.close();
						progressDialog.dismiss();
					}
            	});
            	background.start();
            	confirmDialog.dismiss();
			}
		}, new RemoveAllArchiviCancelListener());
	}
	
	private static final class RemoveAllArchiviCancelListener implements OnClickButtonPopup{
		RemoveAllArchiviCancelListener(){
		}

		@Override
		public void onClickBtPopup(View v, Dialog confirmDialog) {
			confirmDialog.dismiss();
		}
	}
	
	/**
	 * Ids 0, 1 and 2 match the positions the confirm callback checks, so these three adds must
	 * stay in this order.
	 */
	public void removeExtraData(View view){
		ArrayList<ComboData> _listChecked = new ArrayList<ComboData>();

		ComboData _cD1 = new ComboData();
		_cD1.setId(0);
		_cD1.setValue(getString(R.string.erase_extradata_fromStorico));
		_listChecked.add(_cD1);

		ComboData _cD2 = new ComboData();
		_cD2.setId(1);
		_cD2.setValue(getString(R.string.erase_extradata_fromRemoteSpool));
		_listChecked.add(_cD2);
		
		ComboData _cD3 = new ComboData();
		_cD3.setId(2);
		_cD3.setValue(getString(R.string.erase_extradata_fromBackup));
		_listChecked.add(_cD3);
		
		// The start is the first storico date, or null if it can't be read. The end is today minus
		// 365 days, raised to the start when that record is newer. So a first record 30 days old
		// sets the end to that date, not a year back.
		Date currentTime = Calendar.getInstance().getTime();
    	Calendar _calendarFrom = Calendar.getInstance();
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd H:m");
    	DbManager dbManager = new DbManager();
    	try {
    		_calendarFrom.setTime(dateFormat.parse(dbManager.getFirstDateStoricoConti()));
    	} catch (Exception e) {
    		_calendarFrom=null;
    	}
		dbManager.close();
    	Calendar _calendarTo = Calendar.getInstance();
    	_calendarTo.setTime(currentTime);
    	_calendarTo.add(Calendar.DATE, -365);
    	if(_calendarFrom != null && _calendarFrom.getTimeInMillis() > _calendarTo.getTimeInMillis()){
    		_calendarTo.setTime(_calendarFrom.getTime());
    	}
			
		CustomDialogs.createDialogMultiCheckDate(this, getString(R.string.Attenzione), getString(R.string.erase_extradata), getString(R.string.cancel), getString(R.string.cancella), _listChecked,_calendarFrom, _calendarTo, new CheckDateDismissListener(),
			new OnClickButtonCheckDatePopup(){
				@Override
				public void onClickBtPopup(final View v,final Dialog confirmDialog, final List<ComboData> checked, final List<ComboData> dates) throws ParseException {
			    	// Index 0 holds the chosen start and index 1 the end. The strings run from
			    	// 00:00:01 to 23:59:59 and feed both the counts and DeleteExtraDataTask.
			    	Calendar _calendarFrom = dates.get(0).getDate();
			    	String _from = new SimpleDateFormat("yyyy-MM-dd", Locale.ITALIAN).format(_calendarFrom.getTime()) + " 00:00:01";
			    	Calendar _calendarTo = dates.get(1).getDate();
			    	String _to = new SimpleDateFormat("yyyy-MM-dd", Locale.ITALIAN).format(_calendarTo.getTime()) + " 23:59:59";
			    	String _confirm = getString(R.string.erase_extradata) + "\n" + getString(R.string.Date_From) +" "+ _from + "\n" + getString(R.string.Date_To) +" "+ _to + "\n\n";
			    	
			    	DbManager dbManager = new DbManager();
			    	// Each ticked option adds its row count for the range; the size checks keep a
			    	// shorter list from being read past its end.
			    	if(checked != null && checked.size() > 0 && checked.get(0).isChecked()){
			    		long _count = dbManager.getCountStoricoConti(_from, _to);
			    		_confirm = _confirm + getString(R.string.erase_extradata_fromStorico) + " (" + _count + ")\n";
			    	}
			    	
			    	if(checked != null && checked.size() > 1 && checked.get(1).isChecked()){
			    		long _count = dbManager.getCountRemoteSpool(_from, _to);
			    		_confirm = _confirm + getString(R.string.erase_extradata_fromRemoteSpool) + " (" + _count + ")\n";
			    	}
			    	
			    	if(checked != null && checked.size() > 2 && checked.get(2).isChecked()){
			    		long _count = dbManager.getCountBackupDataBaseInternal(_from, _to);
			    		_confirm = _confirm + getString(R.string.erase_extradata_fromBackup) + " (" + _count + ")\n";
	                }
			    	
	                dbManager.close();
	                // Confirmation appears only if some option is ticked or checked is null or
	                // empty; otherwise nothing happens and the date dialog stays open.
	                if(checked == null || checked.size() <= 0 || checked.get(0).isChecked() || checked.get(1).isChecked() || checked.get(2).isChecked()){
	                	// Labels go cancel first, then SI, with the listeners in the same order.
	                	CustomDialogs.createDialog2Bt(UtilityHomeActivity.this,getString(R.string.Attenzione), _confirm, getString(R.string.cancel), getString(R.string.SI), new ExtraDataCancelListener(), new OnClickButtonPopup(){
	                		@Override
	                		public void onClickBtPopup(View buttonView, Dialog confirmDeleteDialog) {
	                			// The thread receives both open dialogs and the progress bar; the
	                			// this passed here is the anonymous button listener, not the
	                			// activity.
	                			Dialog progressDialog = CustomDialogs.createProgressBar(UtilityHomeActivity.this, getString(R.string.do_not_close_app), false);
	                			Thread background = new Thread(new DeleteExtraDataTask(this, _from, _to, checked, confirmDeleteDialog, confirmDialog, progressDialog));
	                			background.start();
	                		}
	                	});
	                	
	                }
			    }
		});
	}
	
	/**
	 * Ignores the checked options and dates and just closes the date dialog.
	 */
	private static final class CheckDateDismissListener implements OnClickButtonCheckDatePopup{
		CheckDateDismissListener(){
		}

		@Override
		public void onClickBtPopup(View v, Dialog confirmDialog, List<ComboData> checked, List<ComboData> dates) {
			confirmDialog.dismiss();
		}
	}
	
	/**
	 * Closes only the final confirmation; nothing here dismisses the date dialog beneath it.
	 */
	private static final class ExtraDataCancelListener implements OnClickButtonPopup{
		ExtraDataCancelListener(){
		}

		@Override
		public void onClickBtPopup(View v, Dialog confirmDialog) {
			confirmDialog.dismiss();
		}
	}
}
