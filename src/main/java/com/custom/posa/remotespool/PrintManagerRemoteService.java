/*
 * Background service that works through a database spool of pending remote documents and posts
 * each one to an endpoint chosen by its spool type and operation type. onCreate resets the spool
 * status flags. onStartCommand first downloads dematerialized tickets and then starts the sender
 * thread if any rows are pending. startSendThread and the end of the worker thread coordinate
 * through running and pendingRestart under mut_control_thread, so a new sender is started only
 * while running is false. A start request that arrives during a pass schedules another pass
 * instead. Each row is marked as taken before it is sent, and RemoteSpoolCallback later sets its
 * final state.
 */
package com.custom.posa.remotespool;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import com.custom.android.dematerialized.DematerializedTicketHelper;
import com.custom.posa.Database.DbManager;
import com.custom.posa.StaticState;

import java.util.List;

public class PrintManagerRemoteService extends Service {

	public boolean running 			= false;
	public boolean pendingRestart 		= false;
	/**
	 * This lock is static and shared, while running and pendingRestart belong to each instance.
	 */
	public static Object mut_control_thread= new Object();
	/**
	 * Set in onCreate, which Android runs before onStartCommand. onStartCommand reads it to build
	 * the ticket helper.
	 */
	public static PrintManagerRemoteService instance     = null; 
	/**
	 * Overwritten by RemoteSpoolCallback after each post.
	 */
	public static String lastRemoteServiceResultMessage  = "";

	public class ThreadControlloInvioDocumento extends Thread {
		public void run() {


				DbManager dbm	= new DbManager(); 
				int cntCurrentSend=0;
				int countSended=0;
				// Ids are read once per pass. Rows added during the pass are caught by the count
				// check at the end.
				List<Integer> nrDocList = dbm.getSendRemoteDocumentIdList();
				dbm.close();
				
				if (nrDocList.size()>0) { 
					for (cntCurrentSend = 0; cntCurrentSend<nrDocList.size(); cntCurrentSend++) {
						int spoolid = nrDocList.get(cntCurrentSend);
						dbm = new DbManager(); 
						RemoteSpoolData remoteSpoolData = dbm.getSendRemoteDocumentById(spoolid);
						// The row is flagged as taken before the post. The callback later deletes
						// it or sets it back to pending.
						dbm.updateRemoteSpoolStatus(spoolid, true); 
						dbm.close();
						
						if (remoteSpoolData!=null) {						
							Log.d("PosA", "sendObjToRemote RemoteSpoolData: "+remoteSpoolData.jsonData);
							
							// a skipped document still counts as handled and waits before the next one
							sendDocument: {
							// Basic credentials come from settings and are encoded in base64
							// without line wraps. Dematerialized tickets replace them below.
							String encryptionAuth = String.format("%s:%s", 
									StaticState.Impostazioni.RemoteDataAPIUser,
									StaticState.Impostazioni.RemoteDataAPIPassword);
							
							encryptionAuth = "Basic " + Base64.encodeToString(encryptionAuth.getBytes(), 
									Base64.NO_WRAP );
							
							// Operation file names are appended directly to this value, so the
							// configured base must already end with a slash.
							String urlForCall = StaticState.Impostazioni.RemoteDataAPIURLServer; 
							
							if (remoteSpoolData.spoolType == RemoteSpoolData.ServerSpoolType.ELECTRONIC_INVOICE) {
								
								if (remoteSpoolData.operationType == RemoteSpoolData.ServerOperationType.SEND_DOCUMENT) { 
									urlForCall = urlForCall.concat("setDocument.php");
									Log.d("PosA","URL TO CALL: "+urlForCall);									
								}
							
								else
								if (remoteSpoolData.operationType == RemoteSpoolData.ServerOperationType.UPDATE_SUSPENDED_STATUS) { 
									urlForCall = urlForCall.concat("updateSuspendedDocument.php");
									Log.d("PosA","URL TO CALL: "+urlForCall);
									
								}
								
								else
								if (remoteSpoolData.operationType == RemoteSpoolData.ServerOperationType.UPDATE_DELAYED_BILLING_ID) { 
									urlForCall = urlForCall.concat("updateDelayedBillingId.php");
									Log.d("PosA","URL TO CALL: "+urlForCall);
									
								}
								
								else
								if (remoteSpoolData.operationType == RemoteSpoolData.ServerOperationType.SEND_DOCUMENT_VOID) {
									urlForCall = urlForCall.concat("setDocumentVoid.php");
									Log.d("PosA","URL TO CALL: "+urlForCall);									
								}
								
								else { 
									// An unknown or null operation skips the row without posting
									// it.
									Log.d("PosA", "ServerOperationType not Found!!!!");
									break sendDocument;
								}
								
							// Update operations refer to a base document, so they can only be sent
							// once that document has left the spool.
							if (remoteSpoolData.operationType == RemoteSpoolData.ServerOperationType.UPDATE_SUSPENDED_STATUS ||
									remoteSpoolData.operationType == RemoteSpoolData.ServerOperationType.UPDATE_DELAYED_BILLING_ID) {
								
								//se devo aggiornare un documento che ancora deve essere inviato salto la riga
								int check = 0;
								if (remoteSpoolData.remoteDocument.getLocalId()!=null) {
									dbm = new DbManager();  
									if (remoteSpoolData.remoteDocument!=null) {
										Log.d("PosA", "sendObjToRemote remoteDocument localId: "+remoteSpoolData.remoteDocument.getLocalId());
									}
									// A value of check greater than 0 means the base document's
									// row is still spooled. The update row is then set back to
									// pending and skipped for this pass.
									check = dbm.getSendRemoteDocumentUpdateBaseDocStillPresent(remoteSpoolData.remoteDocument.getLocalId());
									Log.d("PosA", "sendObjToRemote getSendRemoteDocumentUpdateBaseDocStillPresent: "+check);
									if (check>0)
										//finche la riga non viene spedita riporto il flag di lettura a false: 
										//il dato rimane da spedire
										dbm.updateRemoteSpoolStatus(remoteSpoolData.id, false); 
									dbm.close();
	
									if (check>0) {
										Log.d("PosA", "Update not possible, base row not sent yet");
										break sendDocument;
									}
								}
							}
							
						}
						
						else
						if (remoteSpoolData.spoolType == RemoteSpoolData.ServerSpoolType.DEMATERIALIZED_TICKET) {
							
							// Tickets support only SEND_DOCUMENT. Any other operation skips the
							// row.
							if (remoteSpoolData.operationType != RemoteSpoolData.ServerOperationType.SEND_DOCUMENT) {
								Log.d("PosA", "ServerOperationType not Found!!!!");
								break sendDocument;
							}

							urlForCall = DematerializedTicketHelper.DEMA_URL;
							
							encryptionAuth = String.format("%s:%s", 
									DematerializedTicketHelper.DEMA_USER,
									DematerializedTicketHelper.DEMA_PWS);
							
							encryptionAuth = "Basic " + Base64.encodeToString(encryptionAuth.getBytes(), 
									Base64.NO_WRAP );

							// Switches to the test endpoint when the license update URL contains
							// that marker.
							if (StaticState.Impostazioni.LicenseUpdateURLServer.contains("testfiscale"))
								urlForCall = DematerializedTicketHelper.DEMA_URL_TEST;
							
							Log.d("PosA","URL TO CALL: "+urlForCall);
							
							int st, en;
							try {

								// Used only for logging: the text between the two markers is
								// written to the log. Any failure is caught so that logging cannot
								// stop the send.
								st = remoteSpoolData.jsonData.indexOf("fileName\":"); 
								en = remoteSpoolData.jsonData.indexOf("to\":"); 
								if (st!=-1 && en!=-1) { 
									Log.d("PosA", "sendObjToRemote fileName: "+remoteSpoolData.jsonData.substring(st+11, en-3));
								}	

							}
							catch (Exception npe) {
								npe.printStackTrace();
							}
							
						}
						else {
							Log.d("PosA", "ServerSpoolType not Found!!!!");
							break sendDocument;
						}
						
						// The callback decides what happens to the row, and
						// RemoteResponseHandler's return value becomes the error flag.
						PostRemoteUtils remoteCall = new PostRemoteUtils(
								PrintManagerRemoteService.this, 
								urlForCall, 
								new RemoteSpoolCallback(remoteSpoolData),
								new RemoteResponseHandler()); 
																
						String idAzienda = StaticState.Impostazioni.RemoteDataAPIUser;
						// The first company id sent becomes the cloud fiscal id when none is set
						// yet.
						if (StaticState.CustomCloudFiscalId.isEmpty())
							StaticState.CustomCloudFiscalId = idAzienda;
						
						remoteCall.addParameterToPOST("clientLicenseId", idAzienda);
						remoteCall.addParameterToPOST("json", remoteSpoolData.jsonData);
						remoteCall.setBasicAuthValue(encryptionAuth);
						// Blocks this thread until the post completes, so rows are sent one at a
						// time.
						remoteCall.executePOSTAndWait();
							}
						
						countSended++;
						
						// Waits one second between rows.
						try { Thread.sleep(1000); }
						catch (Exception e) {}
						
					}
				}
				}
				

				//cancellazione pdf
				dbm = new DbManager();
				dbm.deleteOldPdfDocument();
				dbm.close();
				
			boolean t = false;
			dbm = new DbManager();
			dbm.resetRemotePendingTimeout();
			// Traced example: if 5 rows remain and 3 were handled in this pass, cc becomes 2, and
			// the thread waits 30 seconds before scheduling a restart.
			int cc = dbm.getSendRemoteDocumentListLength();
			dbm.close();

			cc-=countSended;
			if (cc>0) { 
				try {
					Thread.sleep(30000);
				} catch (Exception e) {	}
			}
			synchronized(mut_control_thread) {
				// running is cleared inside the lock. A concurrent startSendThread therefore
				// either sets pendingRestart, which is read just below, or starts its own thread
				// after this point.
				running = false;
				if (cc>0) 
					pendingRestart=true; 

				t = pendingRestart; 
			}
			if(t) {
				// Starts a fresh sender thread, and this one then finishes.
				startSendThread();
			}
		}
	}
	
	public final void startSendThread() { 
		synchronized(mut_control_thread) {
			if (!running){
				// When spool_locale is false, no thread starts and pendingRestart is left
				// unchanged.
				if (!StaticState.spool_locale) 
					return;
				running 			= true;
				
				Thread t1 			= new ThreadControlloInvioDocumento(); 
				t1.start();         
				// Cleared after the start, because requests made before this point are covered by
				// the new pass.
				pendingRestart 		= false;
			}
			else {
				Log.d("PosA", "  ************************* OCCUPATO *******************");
				pendingRestart = true;
			}
		}
	}	
	
	@Override
	public void onCreate() {
		Log.d("PosA","PrintManagerRemoteService onCreate  ");
		super.onCreate();  
		DbManager.Init(this);
		getResources();
		DbManager dbm = new DbManager();
    	dbm.resetRemoteSpoolStatus();
    	dbm.close();
		instance = this; 
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("PosA","PrintManagerRemoteService onDestroy *************************");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DematerializedTicketHelper dthelper = new DematerializedTicketHelper(instance);
		dthelper.downloadDemaTicketFromPrinter();
		

		DbManager dbm = new DbManager();
		dbm.resetRemotePendingTimeout();
		int remoteSpoolDataLength = dbm.getSendRemoteDocumentListLength();
		
		dbm.close();

		if (remoteSpoolDataLength>0) {
			startSendThread();
		}

		// START_NOT_STICKY means the system does not recreate the service after killing it. A new
		// start command is needed.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d("PosA","PrintManagerRemoteService onBind  ");
		return null;
	}

}
