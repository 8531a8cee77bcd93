/*
 * Fetches, stores and shows a server-supplied document, keeping a JSON copy of EulaDataObj in
 * StaticState.Impostazioni.EulaData that each step reads, rewrites and saves under the preference
 * key EulaData. callGetEulaToRead picks the version to send from that copy, asks getEulaToRead for
 * the server reply and saves the reply's data. showEulaDialog later reads the copy and shows the
 * document when its status is 0; confirming marks it 1, saves it and reports back to the server on
 * a worker thread. Server errors are left in lastErrorMessage, which showDialogError shows once
 * and then clears.
 */
package com.custom.posa.eula.dao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.custom.posa.CustomDialogs;
import com.custom.posa.Database.DbManager;
import com.custom.posa.MySSLSocketFactory;
import com.custom.posa.OpenProgressBar;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.SecureKeyClass;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

public class EulaUtils {

	/**
	 * Set by getEulaToRead when the server returns a non-zero ErrorCode and cleared by
	 * showDialogError after showing it; empty means there is nothing to report.
	 */
	public static String lastErrorMessage = "";
	
	public EulaUtils(Context context) {
		new Handler();
	}
	
	/**
	 * Same as the two-argument overload with no progress bar.
	 */
	public static void callGetEulaToRead(final Context context) {
		callGetEulaToRead(context, false);
	}
	
	/**
	 * Never returns null: any failure, including an empty or unreadable reply, falls back to a
	 * response whose Data is the stored copy or an empty EulaDataObj, with ErrorCode left at 0.
	 */
	public static EulaResponseObj getEulaToRead(Context context, String idLic, String docType, String swType, String version) {
		
		EulaResponseObj responseObj = new EulaResponseObj();
		
		try {
			
			@SuppressWarnings("deprecation")
			HttpClient httpclient = MySSLSocketFactory.getNewHttpClient(30000, 30000);
			
			// The POST carries its arguments only in the query string and sends no body.
			HttpPost post = new HttpPost(StaticState.Impostazioni.LicenseUpdateURLServer+"CustomFrontend/SaveGenericDisclaimerData?keyAccount="+idLic+
					"&documentType="+docType+
					"&softwareType="+swType+
					"&version="+version);
			
			HttpResponse response = httpclient.execute(post); 

			InputStream is = response.getEntity().getContent();
			response.getEntity().getContentLength();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String responseJSON = "";
			String line = null;
			
			// Lines are joined without separators, which does not change the meaning of the JSON.
			while ((line = reader.readLine()) != null) { 
				responseJSON += line;
			}
			
			responseObj = (new Gson()).fromJson(responseJSON, EulaResponseObj.class);
			Log.d("getEulaToRead.response", (new Gson()).toJson(responseObj.getData()));
			
			// On a server error the document is blanked, so callers that persist Data store an
			// empty document, version 0 and status 2.
			if (responseObj.getErrorCode()!=0) {
				responseObj.getData().setDoc("");
				responseObj.getData().setVer(0);
				responseObj.getData().setStatus(2);
				
				if (!responseObj.getErrorDescription().isEmpty())
					lastErrorMessage = context.getResources().getString(R.string.error_read_privacy) + "Error "+responseObj.getErrorCode()+": "+responseObj.getErrorDescription();
				else
					lastErrorMessage = "Error "+responseObj.getErrorCode();
				
			}
			
		} catch (Exception e) {
			// Reached on network or parse failure, and also when an error reply lacks Data or
			// ErrorDescription, since those calls throw above.
			responseObj = new EulaResponseObj();
			if (StaticState.Impostazioni.EulaData!=null&&!StaticState.Impostazioni.EulaData.isEmpty()) {
				responseObj.setData((new Gson()).fromJson(StaticState.Impostazioni.EulaData, EulaDataObj.class));
			} else {
				responseObj.setData(new EulaDataObj());
			}
			Log.d("getEulaToRead.responseInError", (new Gson()).toJson(responseObj.getData()));
		}
		
		return responseObj;
	}
	
	/**
	 * Shows nothing unless a stored copy exists and the licence is active; the document appears
	 * only for status 0 with a non-empty Doc.
	 */
	public static void showEulaDialog(final Context context) {
		
		EulaDataObj eulaData = null;
		
			
		if (StaticState.Impostazioni.EulaData!=null&&!StaticState.Impostazioni.EulaData.isEmpty()) {
			
			if (SecureKeyClass.isLicenseActive()) {
				eulaData = (new Gson()).fromJson(StaticState.Impostazioni.EulaData, EulaDataObj.class);
			}
		}
			
		if (eulaData!=null) {
			if (eulaData.getStatus()==0) {
				
				final EulaDataObj eulaData2 = eulaData;
				
				if (eulaData.getDoc()!=null && !eulaData.getDoc().isEmpty()) {
									
					CustomDialogs.createDialogWebView(
							context, 
							context.getResources().getString(R.string.read_privacy), 
							"",  
							context.getResources().getString(R.string.conferma), 
							eulaData.getDoc(),
							new CustomDialogs.OnClickButtonPopup() {
								
								@Override
								public void onClickBtPopup(View v, Dialog dialog) {
									
									try {
										Thread t = new Thread()  {
										    public void run() {
		
										    	try {
													
												    	// Status is set to 1 and saved before the server
												    	// call, so a failed call still leaves the document
												    	// marked 1 locally, because the fallback reply
												    	// carries this stored copy.
												    	eulaData2.setStatus(1);
												    	
														StaticState.Impostazioni.EulaData = (new Gson()).toJson(eulaData2);
														DbManager db = new DbManager();
														db.updatePreferences("EulaData", StaticState.Impostazioni.EulaData);
														db.close();
														
														
														EulaResponseObj responseData = EulaUtils.getEulaToRead(context, SecureKeyClass.getIDLic(), "1", "1", String.valueOf(eulaData2.getVer()));
														
														// Status 2, which getEulaToRead also sets on a
														// server error, is written to the database; any
														// other result only replaces the in-memory copy
														// until something saves it later.
														if (responseData!=null && responseData.getData().getStatus()==2) {
															StaticState.Impostazioni.EulaData = (new Gson()).toJson(responseData.getData());
															db = new DbManager();
															db.updatePreferences("EulaData", StaticState.Impostazioni.EulaData);
															db.close();
														} else {
															StaticState.Impostazioni.EulaData = (new Gson()).toJson(responseData.getData());
														}
														
													} catch (Exception e) {
														Log.d("EulaDataCassaActivityEXC", e.getMessage());
													}
										    	
										    }
										};
										t.start();
									} catch (Exception e) {
										Log.d("EulaDataCassaActivityEXC", e.getMessage());
									}
									
									// The dialog closes at once, without waiting for the worker
									// thread to finish.
									dialog.dismiss();
								}
							}
						);
				}
				
			}
		}
		
		// Runs whether or not a dialog was shown, so an error set by the worker thread above
		// appears only on a later call.
		showDialogError(context);
	}

    
	/**
	 * Shows the pending error once; clearing it afterwards keeps the same message from appearing
	 * twice.
	 */
	public static void showDialogError(Context context) {
		if (!lastErrorMessage.isEmpty()) {
			CustomDialogs.createDialog1Bt(context, 
					context.getResources().getString(R.string.Attenzione), 
					lastErrorMessage, 
					context.getResources().getString(R.string.OK), 
					new CustomDialogs.OnClickButtonPopup() {
						
						@Override
						public void onClickBtPopup(View v, Dialog dialog) {
							dialog.dismiss();
							
						}
					});
			
			lastErrorMessage = "";
		}
	}
	
	/**
	 * The HTTP request runs on the calling thread; the progress bar, which needs context to be an
	 * Activity when showWaiting is true, is opened and closed through runOnUiThread.
	 */
	public static void callGetEulaToRead(final Context context, final boolean showWaiting) {
		if (showWaiting) {
			
			((Activity) context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					OpenProgressBar.open(context);
				}
			});
		}
		
		// Example: a stored status 0 sends version 0, a stored status 1 with Ver 3 sends 3, and no
		// stored copy or the text null sends 0.
		String ver = "0";
		
		if (StaticState.Impostazioni.EulaData!=null && !StaticState.Impostazioni.EulaData.equalsIgnoreCase("null")&&!StaticState.Impostazioni.EulaData.isEmpty()) {
			if (StaticState.Impostazioni.EulaData!=null&&!StaticState.Impostazioni.EulaData.isEmpty()) {
				EulaDataObj actualEulaData = (new Gson()).fromJson(StaticState.Impostazioni.EulaData, EulaDataObj.class);
				if (actualEulaData.getStatus()==0)
					ver = "0";
				else
					ver = String.valueOf(actualEulaData.getVer());
			}
		} else {
			EulaDataObj eulaData = new EulaDataObj();
			eulaData.setDoc("");
			eulaData.setStatus(0);
			eulaData.setVer(0);
		}
		
		EulaResponseObj responseData = EulaUtils.getEulaToRead(context, SecureKeyClass.getIDLic(), "1", "1", ver);
		
		// getEulaToRead always returns an object, so this saves the reply's data, or on failure
		// rewrites the stored copy or an empty one.
		if (responseData!=null) {
			StaticState.Impostazioni.EulaData = (new Gson()).toJson(responseData.getData());
			DbManager db = new DbManager();
			db.updatePreferences("EulaData", StaticState.Impostazioni.EulaData);
			db.close();
		}
		
		if (showWaiting) {
			((Activity) context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					OpenProgressBar.close();
				}
			});
		}

	}
	
	
}
