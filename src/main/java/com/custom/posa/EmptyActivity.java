/*
 * Starts the fiscal closure in an external app, then reports its result in a dialog. When the
 * closure succeeds, onActivityResult also reads the printer's date, and if that reads cleanly and
 * differs from the system clock by more than two minutes, it sets the printer's date to the
 * current system time. Every request-code 1 result, success or not, leads to checkLicense, which
 * finishes the activity, and triggers an instant lottery refresh. Request code 2 only runs
 * checkLicense, and request code 3 stores a successful instant lottery result.
 */
package com.custom.posa;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.custom.instantLottery.InstantLotteryHelper;
import com.custom.instantLottery.InstantLotteryResult;
import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EmptyActivity extends CudroidActivity {
	public static final int RESULT_NONE = 0;
	public String logTag = "EmptyActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The closure is attempted only when this package is installed; otherwise a toast is shown
		// and nothing is started.
		String invokePackage = "com.custom.utilityrt";

		// controllo se esiste l'apk interno
		if (isAppInstalled(invokePackage)) {
			try {
				Intent intent = new Intent();
				intent.setClassName(invokePackage,
						"com.custom.utilityrt.ZSplashActivity");
				String url = "zclosure://vendor.example/0/1/AUTO";
				intent.setData(Uri.parse(url));
				// Request code 1 routes the reply to the closure branch of onActivityResult.
				startActivityForResult(intent, 1);
			} catch (Exception e) {
				Log.e(logTag, e.getMessage());
			}

		} else {
			Custom_Toast.makeText(
					getApplicationContext(),
					getResources().getString(
							R.string.err_operation_not_available), Custom_Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Finishes the activity, first showing the license alert when the license is dismissed or
	 * expired; in that case finish runs from the alert's listener.
	 */
	public final void checkLicense(){
		if(SecureKeyClass.isLicenseDismiss(EmptyActivity.this) || 
				SecureKeyClass.isLicenseExpiredOnly(EmptyActivity.this, false))
			SecureKeyClass.showAlert(this, new SecureKeyClass.DownloadListener() {

				@Override
				public void onDownloadFinish(boolean downloadOk) {
					finish();
				}
			});
		else finish();
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		boolean OnlineZ = false;
		DbManager db;
		if (requestCode == 1) {
			if (responseCode == RESULT_OK) {		
				String[] resultSplit = intent.getStringArrayExtra("result");
				// The reply is used only with more than 6 entries, since indexes 0 to 6 are read
				// below.
				if (resultSplit != null && resultSplit.length > 6) {
					// Result code "00200" turns instant lottery off in memory, in the stored
					// preferences and in the database.
					if (resultSplit[1] != null && resultSplit[1].equals("00200")) {
						InstantLotteryHelper helper = new InstantLotteryHelper(this);
						helper.removeInstantLotteryPreference(InstantLotteryHelper.REFERENCE_INSTANTLOTTERY_RESULT);
						StaticState.Impostazioni.InstantLotteryEnabled = false;
						db = new DbManager();
						db.updatePreferences("InstantLotteryEnabled",
								"FALSE");
						db.close();
					}
					PrintManager PrintMgr = PrintManager.getInstance(this);

					DatiStampante dati = new DatiStampante();
					dati.ip = StaticState.Impostazioni.Indirizzo_Ecr;
					// An empty or missing ECR port falls back to 9100 and is written back into the
					// settings.
					if (StaticState.Impostazioni.Porta_Ecr == null
							|| StaticState.Impostazioni.Porta_Ecr.equals(""))
						StaticState.Impostazioni.Porta_Ecr = "9100";
					dati.porta = StaticState.Impostazioni.Porta_Ecr;
					String mData = PrintMgr.directIO(
							CCusPacket.OperatingCodes.GET_DATE,
							"", dati, null);
					boolean checkOnlineDatetime = true;
					Calendar cal = Calendar.getInstance();
					DateFormat df = new SimpleDateFormat("ddMMyyHHmm");							

					// The printer date must be exactly 10 characters in the ddMMyyHHmm layout;
					// otherwise no clock correction is done and OnlineZ is set.
					if (mData.isEmpty() || mData.contains("ERR")|| mData.length() != 10) {
						checkOnlineDatetime = false;							
						OnlineZ = true;

					} else {
						try {
							cal.setTime(df.parse(mData));
							// OnlineZ stays false only for printer times from 02:50 through 05:59;
							// for example 04:10 leaves it false, while 12:30 sets it.
							if (!((cal.get(Calendar.HOUR_OF_DAY) >= 3 && cal.get(Calendar.HOUR_OF_DAY) <= 5)
									|| (cal.get(Calendar.HOUR_OF_DAY) == 2 && cal.get(Calendar.MINUTE) >= 50)
									|| (cal.get(Calendar.HOUR_OF_DAY) == 5 && cal.get(Calendar.MINUTE) <= 10))) {
								OnlineZ = true;
							}							
						} catch (ParseException e) {
							checkOnlineDatetime = false;
							OnlineZ = true;
						}
					}
					// Entry 5 is read as a counter; any non-numeric value gives -1, which selects
					// the messages without a counter.
					int counterZ = -1;
					try {
						counterZ = Integer.parseInt(resultSplit[5]);
					} catch (NumberFormatException nfe) {
						counterZ = -1;
						System.out.println("Could not parse " + nfe);
					}

					String msg = "";
					// "false" in entry 0 selects the success message; otherwise the error message
					// depends on the counter, on OnlineZ and on entry 6.
					if (resultSplit[0].compareToIgnoreCase("false") == 0) {
						msg = String.format(
								getString(R.string.chiusura_fiscale_msg_ok),
								resultSplit[6]);
					} else {
						if (counterZ >= 0) {
							if (OnlineZ)
								msg = String.format(
										getString(R.string.chiusura_fiscale_msg_ko1),
										resultSplit[1], resultSplit[2],
										resultSplit[3], resultSplit[4],
										resultSplit[5]);
							else
								msg = String.format(
										getString(R.string.chiusura_fiscale_msg_ko2),
										resultSplit[5]);
						} else {
							// With no counter, an entry 6 that is non-empty and not "0" gives the
							// ko3 or ko4 text; otherwise k05 is shown with entry 6.
							if (resultSplit[6] != null
									&& !resultSplit[6].isEmpty()
									&& !resultSplit[6].equals("0")) {
								if (OnlineZ)
									msg = String.format(
											getString(R.string.chiusura_fiscale_msg_ko3),
											resultSplit[1], resultSplit[2],
											resultSplit[3], resultSplit[4]);
								else msg = getString(R.string.chiusura_fiscale_msg_ko4);
								
							} else {
								msg = String.format(
										getString(R.string.chiusura_fiscale_msg_k05),
										resultSplit[6]);
							}

						}
					}

					
					// The dialog does not block, so the clock check below runs right away;
					// checkLicense waits for the OK button.
					CustomDialogs.createDialog1Bt(
							EmptyActivity.this,
							getResources().getString(
									R.string.Informazione),
							msg,

							getResources().getString(R.string.OK),								
							new CustomDialogs.OnClickButtonPopup() {

								@Override
								public void onClickBtPopup(View v, Dialog mDialog) {

									mDialog.dismiss();
									checkLicense();											
								}
							});								

					long mSystemTime = System.currentTimeMillis();
					long deltaTime = 120000;	// ms => 2 min

					// Only a parsed printer time is compared; a gap of more than 120000 ms either
					// way, e.g. 3 minutes, makes the printer's date be set to the system date.
					if ((checkOnlineDatetime && mSystemTime > cal.getTimeInMillis()+ deltaTime)
							|| (checkOnlineDatetime && mSystemTime < cal.getTimeInMillis() - deltaTime)) {
						
						PrintMgr.directIO(
								CCusPacket.OperatingCodes.SET_DATE,
								Converti.dateToEcrString(new Date()), dati, null);
					}
				} else{
					// Waits 2 seconds on the calling thread before checkLicense when the reply
					// lacks the expected entries.
					try {
						Thread.sleep(2000);  // 2 second
					} catch (InterruptedException ie) {
						ie.printStackTrace() ;
					}
					checkLicense();
				}
			} else if(responseCode == RESULT_CANCELED){
				try {
					Thread.sleep(2000);  // 2 second
				} catch (InterruptedException ie) {
					ie.printStackTrace() ;
				}
				checkLicense();
			}
			// Runs after every request-code 1 reply; it is called with 3, the same value handled
			// by the requestCode 3 branch below.
			InstantLotteryHelper helper = new InstantLotteryHelper(this);
			helper.execIntantLotteryCodesRefresh(3);
		} else if (requestCode == 2){
			// Request code 2 only needs the license check, which ends the activity.
			checkLicense();
		} else if(requestCode == 3){
			InstantLotteryHelper helper = new InstantLotteryHelper(this);
			InstantLotteryResult result = helper.manageInstantLotteryResult(intent);
			// No parsed result means nothing is logged or stored.
			if(result == null){
				return;
			}
			Log.d("INSTANT_LOTTERY_CODES_REQUEST", new Gson().toJson(result));
			// Only an error code of 0 saves the result as JSON under
			// REFERENCE_INSTANTLOTTERY_RESULT.
			if(result.getErrorCode() == 0){
				helper.putInstatLotteryPreferenceString(InstantLotteryHelper.REFERENCE_INSTANTLOTTERY_RESULT, new Gson().toJson(result));
			}
		}
	}
}
