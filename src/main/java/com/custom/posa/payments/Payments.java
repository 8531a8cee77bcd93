/*
 * Drives an external payment terminal through the PosConnector library for the point-of-sale app.
 * It builds the connector's JSON configuration from the settings in StaticState.Impostazioni,
 * configures and starts the connector, initializes the EMV service, and launches payments,
 * reversals and session closings. Each service operation looks up the named EMV service, registers
 * the current Context, then sends the request. An ACCEPTED answer only means the request was
 * taken; the final outcome is later sent through the onCompleted methods to the caller's
 * listeners. Failures are shown with CustomDialogs, often with an app restart through
 * triggerRebirth, and the remaining methods turn library codes into Italian messages, save
 * settings and print outcomes.
 */
package com.custom.posa.payments;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.widget.Toast;

import biz.dalvavio.posconnector.PosConnector;
import biz.dalvavio.posconnector.PosConnectorEmv;
import biz.dalvavio.posconnector.PosConnectorException;
import biz.dalvavio.posconnector.common.Channel;
import biz.dalvavio.posconnector.common.ConfigurationResult;
import biz.dalvavio.posconnector.common.ConnectionType;
import biz.dalvavio.posconnector.common.OperationResult;
import biz.dalvavio.posconnector.common.ServiceInfo;
import biz.dalvavio.posconnector.common.ServiceStartupResultCode;
import biz.dalvavio.posconnector.common.ServiceType;
import biz.dalvavio.posconnector.common.TransportProtocol;
import biz.dalvavio.posconnector.emv.EmvCloseSessionResult;
import biz.dalvavio.posconnector.emv.EmvMakePaymentRequest;
import biz.dalvavio.posconnector.emv.EmvMakePaymentResult;
import biz.dalvavio.posconnector.emv.EmvMakeReversalRequest;
import biz.dalvavio.posconnector.emv.EmvMakeReversalResult;
import biz.dalvavio.posconnector.emv.EmvOperationResult;
import biz.dalvavio.posconnector.emv.EmvOperationType;
import biz.dalvavio.posconnector.emv.EmvServiceInitResultCode;
import biz.dalvavio.posconnector.emv.EmvStatusCode;
import biz.dalvavio.posconnector.emv.EmvTechnologyType;
import biz.dalvavio.posconnector.emv.EmvTransactionResultCode;

import com.custom.posa.CustomDialogs;
import com.custom.posa.CustomProgressDialog;
import com.custom.posa.Custom_Toast;
import com.custom.posa.Database.Cursor;
import com.custom.posa.Database.DbManager;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.payments.dao.ConfigurationPos;
import com.custom.posa.payments.dao.POS_CONNECTOR_PRN_TYPE_ENUM;
import com.custom.posa.payments.dao.PosConnectorAction;
import com.custom.posa.payments.dao.PosConnectorUIResponse;
import com.custom.posa.payments.dao.Services;
import com.custom.posa.payments.dao.TerminalHandler;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Costanti;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.Collection;

/**
 * The per-instance state set by the code below is the last payment id. Configuration is read from
 * and written to the static StaticState.Impostazioni, so every instance sees the same settings.
 */
public class Payments {
		
	//********* Definizioni cablate **********
	private  String termId;
	private  String name;
	/**
	 * Filled by doScambioImportoPosConnector right after each payment id is generated, so it holds
	 * the id of the most recent attempt, even one that later failed or threw.
	 */
	private  String lastTransactionId;
	private  Payments singleInstance = null; 
	
	/**
	 * Action of the broadcast Intent given to UsbManager.requestPermission; a receiver registered
	 * for this action gets the user's answer to the permission prompt.
	 */
	private static String ACTION_USB_PERMISSION = "com.custom.posa.USB_PERMISSION";
    private static CustomProgressDialog progDialogWait = null;
    
    /**
     * Static, so any screen can close the shared wait dialog; the null check plus the reset to
     * null make repeated calls do nothing.
     */
    public static void dismissWaitOnComplete() {
    	if(progDialogWait != null){
    		progDialogWait.dismiss();
    		progDialogWait = null;
    	}
    }
    
    /**
     * Runs the system ping binary once (-c1, with the -t500 option as written) and waits for it to
     * exit; exit status 0 counts as reachable. A launch failure, a non-zero exit or an interrupt
     * all give false. The calling thread blocks until ping ends; getEmvTransactionResultCode uses
     * this to tell a host refusal from a lost connection.
     */
    private  boolean executeCommand(){
        Runtime runtime = Runtime.getRuntime();
        boolean isReachable = false;
        try {
        	int mExitValue = runtime.exec("/system/bin/ping -c1 -t500 8.8.8.8").waitFor();
        	if(mExitValue==0){
        		isReachable = true;
        	}else{
        		isReachable = false;
        	}
        }catch(InterruptedException e){
        	e.printStackTrace();
        	isReachable = false;
        }catch(Exception e){
        	e.printStackTrace();
        	isReachable = false;
        }
        return isReachable;
    }
    
	
    
    /**
     * Metodo per verificare il permesso USB del primo POS supportato collegato
     * <br>
     * @param context
     * 
     * @return -1 nessun POS supportato<br>
     * 0 permesso USB richiesto<br>
     * 1 permesso già dato<br>
     * */
    public static int isUsbPOSPermissionGrantedOrMissing(Context context){
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Only the first device whose vendor id passes isPaxPOSFamily decides the result, because
        // both branches inside the loop return; null entries and other vendors are skipped.
        Collection<UsbDevice> deviceS = usbManager.getDeviceList().values();
        for (UsbDevice usbDevice :  deviceS.toArray(new UsbDevice[0])) {
            if (usbDevice == null || !isPaxPOSFamily(usbDevice.getVendorId())) {
                continue;
            }
            // The PendingIntent broadcasts ACTION_USB_PERMISSION when the user answers the system
            // prompt; request code and flags are both 0.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
            // if you forget to ask the permission your application will not be able to talk to USB devices
            if(!usbManager.hasPermission(usbDevice)){
                usbManager.requestPermission(usbDevice, pi);
                // 0 means the prompt has just been shown, not that access is granted; the caller
                // has to wait for the broadcast and check again, which then gives 1.
                return 0;
            }
            return 1;
        }
        // Reached when no attached device matches, for example with only a keyboard plugged in.
        return -1;
    }
    
	/**
	 * Restarts the app by starting the package's launch activity in a fresh task and then ending
	 * the process with exit(0), so in-memory state such as StaticState is lost and must already be
	 * saved. The error dialogs' restart buttons call this.
	 */
	public static void triggerRebirth(Context context) {
	    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	    Intent mainIntent = Intent.makeRestartActivityTask(intent.getComponent());
	    context.startActivity(mainIntent);
	    // The activity start is requested before the process ends, so the system can launch it in
	    // a new process.
	    Runtime.getRuntime().exit(0);
	  }
	  
    /**
     * Matches a single USB vendor id; isUsbPOSPermissionGrantedOrMissing uses it to pick terminal
     * devices.
     */
    public static boolean isPaxPOSFamily(int vid){
        return vid == 0x1234;
    }
	
	//*********** Controllo Servizio *************
	public interface Callback3{
		public void callbackDialogView(Dialog output);
	}
	/**
	 * Tells the caller whether the amount-exchange action stays enabled; every call made in this
	 * class passes false.
	 */
	public interface Callback2{
		public void callbackEnableScambio(boolean stato);
	}
	/**
	 * Starts an accounting session close on the named service with a newly generated id. On
	 * ACCEPTED a waiting dialog with an empty button label and no click listener is shown and
	 * handed to callback so the caller can close it later, and ACCEPTED is returned. Any other
	 * answer shows a cancel-or-restart dialog and returns null. A PosConnectorException shows its
	 * message and returns result as it stood, which is null when the throw came at or before
	 * closeSession.
	 */
	public EmvOperationResult closeSessionPos(final Context ctx, String mName, final Callback3 callback){
		EmvOperationResult result = null;
		try{
			PosConnectorEmv service = PosConnector.getInstance().getServiceEmv(mName);
			// As in every other service call in this class, the Context is registered before the
			// request is sent.
			service.register(ctx);
				
			String sessionId = service.generateTransactionId();
				result = service.closeSession(sessionId);
				if (result == EmvOperationResult.ACCEPTED) {
					CustomDialogs.createDialog1Bt(ctx, ctx.getResources().getString(R.string.pos_connector_title),
		    				ctx.getResources().getString(R.string.pos_connector_clowaiting), "", null, 0, new CustomDialogs.OnDialogShare() {
						@Override
						public void onDialogShare(Dialog mDialog) {
							callback.callbackDialogView(mDialog);
						}
					});
				}
			// Any answer other than ACCEPTED, such as BUSY or NOT_OPERATIVE, ends here and gives
			// null, so callers cannot tell which refusal it was.
			if(result!=EmvOperationResult.ACCEPTED){
				CustomDialogs.createDialog2Bt(ctx, ctx.getResources().getString(R.string.pos_connector_title),
						ctx.getResources().getString(R.string.pos_connector_impossibleresumedevice), ctx.getResources().getString(R.string.Annulla),
						ctx.getResources().getString(R.string.pos_connector_reboot), new CustomDialogs.OnClickButtonPopup() {
					
					@Override
					public void onClickBtPopup(View view, Dialog dialog) {
						dialog.dismiss();
					}
				}, new CustomDialogs.OnClickButtonPopup() {
					
					@Override
					public void onClickBtPopup(View view, Dialog dialog) {
						triggerRebirth(ctx);
					}
				});
				return null;
			}
		}catch(PosConnectorException e){
			e.printStackTrace();
			CustomDialogs.createDialog1Bt(ctx, ctx.getResources().getString(R.string.pos_connector_title),
    				e.getMessage(), ctx.getResources().getString(R.string.chiudi),
	    			new CustomDialogs.OnClickButtonPopup() {
						@Override
						public void onClickBtPopup(View arg0, Dialog dialog) {
							dialog.dismiss();
						}});
		}
		return result;
	}
	/**
	 * Metodo per configurare il pos
	 */
	public ConfigurationResult configurePosConnector(Context ctx){
		PosConnector posConnector = PosConnector.getInstance();
		posConnector.getAPIVersion();
		posConnector.getConnectorVersion();
		// Saved positions are turned into library enums by getType, getChannel,
		// getTrasportPortocol and getConnectionType. Each of these falls back to its first value
		// for an unknown index. A non-numeric port makes getConfigurationJSON throw before the try
		// block, so that exception reaches the caller.
		String configuration = getConfigurationJSON(
				StaticState.Impostazioni.PosServiceName,
				 getType(StaticState.Impostazioni.PosServiceTypePosition),
				StaticState.Impostazioni.PosTerminalId,
				getChannel(StaticState.Impostazioni.PosChannelPosition),
				StaticState.Impostazioni.PosForceAsReady,
				StaticState.Impostazioni.PosPersonalizationProfile,
				StaticState.Impostazioni.PosIp,
				StaticState.Impostazioni.PosPort,
				
				StaticState.Impostazioni.PosGTActive,
		StaticState.Impostazioni.PosIpGT,
		StaticState.Impostazioni.PosTcpPortGT,
		StaticState.Impostazioni.PosIdGT,
		getTrasportPortocol(StaticState.Impostazioni.PosTransportPrtlPosition),
		getConnectionType(StaticState.Impostazioni.PosConnectionTypePosition),
		StaticState.Impostazioni.PosIdTlsCert,
		StaticState.Impostazioni.PosIgnoreConnParams);
		ConfigurationResult result = null;
		try {
	        //Config the log path
	        File file = new File(Costanti.external_path+"/posa_dalvavio_log");
	        boolean isCreated = true;
	        // If the log folder is missing and mkdirs fails, the thrown Exception is caught below
	        // and the method returns null without configuring anything.
	        if (!file.exists()) {
	        	isCreated = file.mkdirs();
	        	 if (!isCreated) {
	        		 	throw new Exception("Impossibile creare la cartella del backup");
	                }
	        }
	        posConnector.overrideLogPath(new File(Costanti.external_path+"/posa_dalvavio_log"));
	        
				// configure takes the whole JSON text; the connector is then registered with ctx.
				result = posConnector.configure(configuration);
				posConnector.register(ctx);
			
			// Startup runs only after a CONFIGURED result. Its toast is queued before the
			// configuration toast, so a success shows two toasts in turn.
			if(result==ConfigurationResult.CONFIGURED){
				OperationResult connectorResult = posConnector.startup();
				Toast.makeText(ctx, getOperationResultStr(connectorResult), Toast.LENGTH_SHORT).show();
			}
			Toast.makeText(ctx, getConfigurationResultStr(result), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			return result;
		}
		return result;
		
	}
	/**
	 * Metodo per scambiare gli importi
	 * @param ctx
	 * @param buono
	 * @param importo
	 * @param importoSpese
	 * @param callback
	 * @param dialogCallback
	 * @param callComplete
	 * @return
	 */
	public boolean doScambioImportoPosConnector(final Context ctx, boolean buono, String importo, String importoSpese, final Callback2 callback, final Callback3 dialogCallback, final Callback2 callComplete) {
		// A payment goes ahead only when the configured service exists and the cached status in
		// StaticState.Impostazioni.PosConnectorStatus is OPERATIVE; this method does not refresh
		// that cached status.
		boolean isService = isServicePresent(StaticState.Impostazioni.PosServiceName);
		String operativeStr = getEmvStatusCodeStr(StaticState.Impostazioni.PosConnectorStatus);
		if(!isService || StaticState.Impostazioni.PosConnectorStatus != EmvStatusCode.OPERATIVE){
			// A disconnected terminal gets a reconnect button that calls getStatus and closes the
			// dialog; the return value of getStatus is not used here.
			if(StaticState.Impostazioni.PosConnectorStatus==EmvStatusCode.DISCONNECTED){
			StringBuilder builder = new StringBuilder().append(operativeStr).append("\n\n").append(ctx.getResources().getString(R.string.pos_connector_connect_device));
			CustomDialogs.createDialog2Bt(ctx, ctx.getResources().getString(R.string.pos_connector_title),
					builder.toString(), ctx.getResources().getString(R.string.reconnect), ctx.getResources().getString(R.string.chiudi),
	    			new CustomDialogs.OnClickButtonPopup() {
						@Override
						public void onClickBtPopup(View view, Dialog dialog) {
							getStatus(StaticState.Impostazioni.PosServiceName, ctx);dialog.dismiss();
						}
					}, new CustomDialogs.OnClickButtonPopup() {
						@Override
						public void onClickBtPopup(View view, Dialog dialog) {
							dialog.dismiss();;
						}});
			}else{
				// Every other case lands here. For example, if the service name is unknown while
				// the cached status is still OPERATIVE, the text is the operative message followed
				// by the hint to check the settings. Closing the dialog reports false through
				// callComplete.
				StringBuilder builder = new StringBuilder().append(operativeStr).append("\n\n").append(ctx.getResources().getString(R.string.check_detail_settings));
				CustomDialogs.createDialog1Bt(ctx, ctx.getResources().getString(R.string.pos_connector_title),
						builder.toString(), ctx.getResources().getString(R.string.chiudi),
		    			new CustomDialogs.OnClickButtonPopup() {
							@Override
							public void onClickBtPopup(View view, Dialog dialog) {
								callComplete.callbackEnableScambio(false);
								dialog.dismiss();}});
			}
			// false here means nothing was sent to the terminal.
			return false;
		}
		// When buono is true, nothing is sent to the terminal and the method returns true at its
		// end.
		if (!buono) {
			// The charged total is importo plus importoSpese, both parsed by
			// Converti.stringToDouble; it also fills the format specifier of the
			// pos_connector_continuepay message.
			double bonus = Converti.stringToDouble(importo);
			double total  = bonus + Converti.stringToDouble(importoSpese);
			String message = String.format(ctx.getResources().getString(R.string.pos_connector_continuepay), total);
			try {
				final PosConnectorEmv service = PosConnector.getInstance().getServiceEmv(StaticState.Impostazioni.PosServiceName);
				String transactionId = service.generateTransactionId(); //Generate a transaction id
				setLastTransactionId(transactionId); //Save the last transaction id
				// The id is generated and saved before register, so lastTransactionId changes even
				// when register or makePayment then throws.
				service.register(ctx);
				EmvMakePaymentRequest paymentRequest = new EmvMakePaymentRequest();
				// The amount goes to the terminal in cents, rounded to the nearest cent. For
				// example, 10.50 plus 2.00 in fees gives 12.50,
				// which is sent as 1250.
				paymentRequest.setAmount((int)Math.round(total*100)); //Payment amount in cents
				EmvOperationResult operationResult = service.makePayment(transactionId, paymentRequest);
				if(operationResult == EmvOperationResult.ACCEPTED){
					// The waiting dialog's single Annulla button aborts the transaction and
					// disables the exchange at once. It then keeps the dialog on screen for five
					// more seconds before dismissing it.
					CustomDialogs.createDialog1Bt(ctx, ctx.getResources().getString(R.string.pos_connector_title), message, ctx.getResources().getString(R.string.Annulla),
		    			new CustomDialogs.OnClickButtonPopup() {
							@Override
							public void onClickBtPopup(View view, final Dialog dialog) {
								// Abort goes to the same captured service instance that accepted
								// makePayment.
								service.abortTransaction();
								callback.callbackEnableScambio(false);
								// Chiude il dialog dopo 5 secondi
								new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(5000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									if (dialog != null) {
										((Activity)ctx).runOnUiThread(new Runnable() {
											@Override
											public void run() {
												 dialog.dismiss();
											}
										});
									}
									
								}}).start();
							}
						}, 0, new CustomDialogs.OnDialogShare() {
							
							@Override
							public void onDialogShare(Dialog mDialog) {
								dialogCallback.callbackDialogView(mDialog);
							}
						}
					);
					// ACCEPTED only means the request was taken. The outcome arrives later, so
					// this path also returns false and leaves the waiting dialog with the caller
					// through dialogCallback.
					return false;
				}
				// Reached for any refusal from makePayment, such as BUSY or NOT_OPERATIVE. The
				// user can cancel, which disables the exchange, or restart the app through
				// triggerRebirth.
				CustomDialogs.createDialog2Bt(ctx, ctx.getResources().getString(R.string.pos_connector_title),
						ctx.getResources().getString(R.string.pos_connector_impossibleresumedevice), ctx.getResources().getString(R.string.Annulla),
						ctx.getResources().getString(R.string.pos_connector_reboot), new CustomDialogs.OnClickButtonPopup() {
					
					@Override
					public void onClickBtPopup(View view, Dialog dialog) {
						callback.callbackEnableScambio(false);
						dialog.dismiss();
					}
				}, new CustomDialogs.OnClickButtonPopup() {
					
					@Override
					public void onClickBtPopup(View view, Dialog dialog) {
						triggerRebirth(ctx);
					}
				});
				return false;
			} catch (PosConnectorException e) {
				// Errors thrown by the connector show their message; closing the dialog reports
				// false through callComplete.
				CustomDialogs.createDialog1Bt(ctx, ctx.getResources().getString(R.string.pos_connector_title),
						e.getMessage(), ctx.getResources().getString(R.string.chiudi),
		    			new CustomDialogs.OnClickButtonPopup() {
							@Override
							public void onClickBtPopup(View arg0, Dialog dialog) {
								callComplete.callbackEnableScambio(false);
								dialog.dismiss();
							}});
			}
			return false;
		}
		// true is returned only on the buono path; every path that reaches the terminal returns
		// false.
		return true;
	}	
	/**
	 * Prints a terminal outcome on the printer at the Ecr address and port from settings. The
	 * whole PosConnectorAction is serialized to JSON with Gson and carried in
	 * Scontrino.posPaymentCustomerSerialized. The result toast is posted with runOnUiThread, so
	 * the listener may be called from any thread. SUCCESS shows the fixed printed message; any
	 * other status shows its own value.
	 */
	public void doStampaPosConnector(final Activity activity, PosConnectorAction mAction){
		DatiStampante ds = new DatiStampante();
		ds.ip = StaticState.Impostazioni.Indirizzo_Ecr;
		ds.porta = StaticState.Impostazioni.Porta_Ecr;
		
		Scontrino s = new Scontrino();
		Gson gson = new Gson();
		String jsonPosConnectResponse = gson.toJson(mAction);
		s.posPaymentCustomerSerialized = jsonPosConnectResponse;
		
		ds.scontrino = s;
		PrintManager.getInstance(activity).StampaEsitoPosConnector(ds, new StampanteListener() {
			@Override
			public void stampaToast(String testo) {
			}
			@Override
			public void riceviMessaggio(final RispostaStampante concluso) {
				activity.runOnUiThread( new Runnable(){
					@Override
					public void run() {
						switch (concluso) {
							case SUCCESS:
								Custom_Toast.makeText( activity, R.string.Stampa_eseguita, 2000 ).show();
								break;
							default:
								Custom_Toast.makeText( activity, concluso.getValue(), 2000 ).show();
								break;
						}
					}
				});
			}
		});
	}
	//******************* Get ***********************
	/**
	 * @param index
	 * posizione selezionata
	 * @return TYPE
	 */
	public  Channel getChannel(int index){
		switch(index){
		case 0:
			return Channel.ETHERNET;
		case 1:
			return Channel.USB;
		default:
			return Channel.ETHERNET;
		}
	}
	/**
	 * Builds the connector configuration as pretty-printed JSON holding one service with Italian
	 * and English labels. IP and port are set only for the ETHERNET channel, so for USB mIp and
	 * mPort are ignored. The terminal-handler block is added only when mGTActive is true.
	 * Integer.parseInt throws NumberFormatException for a blank or non-numeric port in either case
	 * that uses one, for example "" when Ethernet is chosen with an empty port field.
	 */
	public  String getConfigurationJSON(String mName, ServiceType mType, String TermId, Channel mChannel, boolean forceReady, String PersProfile, 
			String mIp, String mPort, boolean mGTActive, String mIpGT, String mPortGT,
			String mServerId, TransportProtocol mTrasportProtocol, ConnectionType mConnType, String mIdTlsCert, boolean mIgnoreConnParam) {
		ConfigurationPos dalvavioPos = new ConfigurationPos();
		Services mServices = new Services(mName, mType, TermId);
		mServices.addLabel("ita", "carta di credito");
		mServices.addLabel("eng", "payments card");
		mServices.setForceAsReady(forceReady);
		mServices.setChannel(mChannel);
		mServices.setPersonalizationProfile(PersProfile);
		if(mChannel==Channel.ETHERNET){
			mServices.setEthernet(mIp, Integer.parseInt(mPort));
		}
		if(mGTActive){
			// The handler gets its own address, port and server id, plus the transport protocol,
			// connection type, TLS certificate id and ignore flag, all passed in from the
			// settings.
			TerminalHandler mTerminalHandler = new TerminalHandler(mIpGT, Integer.parseInt(mPortGT), mServerId, mTrasportProtocol, mConnType, mIdTlsCert, mIgnoreConnParam);
			mServices.setTerminalHandler(mTerminalHandler);
		}
		dalvavioPos.addService(mServices);
		// Pretty printing changes only the layout; configure receives this text as is.
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		return gson.toJson(dalvavioPos);
	}
	/**
	 * @param index
	 * posizione selezionata
	 * @return TYPE
	 */
	public  ConnectionType getConnectionType(int index){
		switch(index){
		case 0:
			return ConnectionType.TCP;
		case 1:
			return ConnectionType.TLS;
		default:
			return ConnectionType.TCP;
		}
	}
	/**
	 * Counts the rows of the storicostorni table. count(*) yields one row, so the loop reads that
	 * single value; 0 comes back only if the cursor has no row. The cursor is closed before
	 * returning.
	 */
	public long getDb(DbManager db) {
		Cursor cursor = db.db.rawQuery("select count(*) from storicostorni", null);
		cursor.moveToFirst();
		long columnIndex = 0;
		while (!cursor.isAfterLast()) {
			columnIndex = cursor.getLong(0);
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return columnIndex;
	}
	/**
	 * Metodo che ritorna il trascodice del resultsCode
	 * @return
	 */
	public PosConnectorUIResponse getEmvTransactionResultCode(EmvTransactionResultCode resultCode){
		PosConnectorUIResponse pcUIResp = new PosConnectorUIResponse();
		// Each handled code pushes one printable line onto the response; codes without a case push
		// nothing, so the response comes back without any result line.
		switch (resultCode) {
			case ABORTED_BY_USER:
				pcUIResp.pushPrnResult("Transazione annullata dall'utente (0503)");
				break;
			case EMV_COMMUNICATION_ERROR:
				pcUIResp.pushPrnResult("Transazione fallita per errore del servizio EMV \nRiavviare Ecr (0506)");
				break;
			case EMV_ERROR:
				pcUIResp.pushPrnResult("Transazione fallita per errore del servizio EMV \nRiavviare Ecr (0508)");
				break;
			case HOST_COMMUNICATION_ERROR:
				pcUIResp.pushPrnResult("Errore di comunicazione con l'host bancario \nAttendere e riprovare (0507)");
				break;
			case INACTIVITY_TIMEOUT:
				pcUIResp.pushPrnResult("Transazione terminata per timeout (0504)");
				break;
			case NOT_FOUND:
				pcUIResp.pushPrnResult("Indentificativo transazione non trovato \nRipetere inserimento dati e riprovare (0502)");
				break;
			case PERFORMED:
				pcUIResp.pushPrnResult("Transazione completata con successo (0500)");
				break;
			case TRANSACTION_NOT_FOUND:
				pcUIResp.pushPrnResult("Transazione fallita \nIdentificativo transazione non esistente \nRiprovare l'operazione (0509)");
				break;
			case UNAUTHORIZED:
				// UNAUTHORIZED is split by a live ping. A reachable network means the bank host
				// refused; otherwise a connection message is used instead. The caller blocks until
				// ping ends.
				if(executeCommand()){
		        	pcUIResp.pushPrnResult("Transazione non autorizzata da host bancario \nRiprovare, se persiste contattare ASSISTENZA \n(0505)");
		        }else{
		        	pcUIResp.pushPrnResult("Errore di connessione \nControllare la connessione internet \no il cavo di rete del dispositivo \n(0701)");
		        }
				break;
			case WRONG_SEQUENCE:
				pcUIResp.pushPrnResult("Transazione fallita \nSequenza operazioni errata \nRiprovare l'operazione");
				break;
			default:
				break;
		}
		return pcUIResp;
	}
	
	/**
	 * getConfigurationJSON adds a single service, so after configurePosConnector the first
	 * reported entry is that service.
	 */
	public  ServiceInfo getServiceInfo() {
		
		PosConnector pos = PosConnector.getInstance();
		return pos.getServicesInfo().get(0);
	}
	/**
	 * Asks the named service for its status after registering ctx. The return value only says
	 * whether the request was taken, not an EmvStatusCode. A PosConnectorException, such as one
	 * for an unknown name, gives null.
	 */
	public EmvOperationResult getStatus(String mName, Context ctx){
		
		try {
			PosConnectorEmv service = PosConnector.getInstance().getServiceEmv(mName);
			service.register(ctx);
			return service.getStatus();
		} catch (PosConnectorException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * @param index
	 * posizione selezionata
	 * @return TYPE
	 */
	public  TransportProtocol getTrasportPortocol(int index){
		switch(index){
		case 0:
			return TransportProtocol.NONE;
		case 1:
			return TransportProtocol.IP_HEADER;
		case 2:
			return TransportProtocol.BT;
		default:
			return TransportProtocol.NONE;
		}
	}
	/**
	 * @param index
	 * posizione selezionata
	 * @return TYPE
	 */
	public  ServiceType getType(int index){
		switch(index){
		case 0:
			return ServiceType.ECR17;
		case 1:
			return ServiceType.PAXCL;
		default:
			return ServiceType.ECR17;
		}
	}
	/**
	 * Se la ritorno è true vuol dire che risulta un servizio di quel nome esistente
	 * @param serviceName
	 * @return
	 */
	public boolean isServicePresent(String serviceName) {
		try {
			PosConnector.getInstance().getServiceEmv(serviceName);
		} catch (PosConnectorException e) {
			return false;
		}
		return true;
	}
	/**
	 * Avvia un'operazione di annullo
	 * @param ctx contesto
	 * @param mName nome dato alla connessione
	 * @return 
	 */
	public EmvOperationResult makeReversalPayment(final Context ctx, String mName) {
		EmvOperationResult res = null;
		PosConnectorEmv emvService;
		try {
			emvService = PosConnector.getInstance().getServiceEmv(mName);
			emvService.register(ctx);
			// Each reversal gets a new id of its own; lastTransactionId is neither read nor
			// changed here.
			String reversalTransactionId = emvService.generateTransactionId(); //Generate a transaction id
			EmvMakeReversalRequest emvReversalRequest = new EmvMakeReversalRequest();
			emvReversalRequest.setCardRequired(true); //Card presentation required
			res = emvService.makeReversal(reversalTransactionId, emvReversalRequest);
			// Refusals show the cancel-or-restart dialog and return null; ACCEPTED is returned as
			// is, and the final reversal outcome goes through onCompletedReversal.
			if (res!=EmvOperationResult.ACCEPTED) {
				CustomDialogs.createDialog2Bt(ctx, ctx.getResources().getString(R.string.pos_connector_title),
						ctx.getResources().getString(R.string.pos_connector_impossibleresumedevice), ctx.getResources().getString(R.string.Annulla),
						ctx.getResources().getString(R.string.pos_connector_reboot), new CustomDialogs.OnClickButtonPopup() {
					
					@Override
					public void onClickBtPopup(View view, Dialog dialog) {
						dialog.dismiss();
					}
				}, new CustomDialogs.OnClickButtonPopup() {
					
					@Override
					public void onClickBtPopup(View view, Dialog dialog) {
						triggerRebirth(ctx);
					}
				});
				return null;
			} 
		} catch (PosConnectorException e) {
			// Connector errors show their message and res is returned as it stood.
			e.printStackTrace();
			CustomDialogs.createDialog1Bt(ctx, ctx.getResources().getString(R.string.pos_connector_title),
    				e.getMessage(), ctx.getResources().getString(R.string.chiudi),
	    			new CustomDialogs.OnClickButtonPopup() {
						@Override
						public void onClickBtPopup(View view, Dialog dialog) {
							dialog.dismiss();
						}});
		}
		return res;
	}
	/**
	 * Metodo da eseguire al termine della chiusura contabile.
	 * @param ctx
	 * @param closeSessionResult
	 * @param closingPerformed
	 * @param closingRejected
	 */
	public void onCompletedClosing(Context ctx, EmvCloseSessionResult closeSessionResult, final OnClosingPerformed closingPerformed, final OnClosingPerformed closingRejected){
		// PERFORMED goes to closingPerformed; any other code, null included, goes to
		// closingRejected with the same result object.
		if (closeSessionResult.getTransactionResultCode() == EmvTransactionResultCode.PERFORMED) {
			closingPerformed.onListenerTransactionPerformed(closeSessionResult);
		}else{
			closingRejected.onListenerTransactionPerformed(closeSessionResult);
		}
	}
	/**
	 * Da eseguire al termine del pagamento
	 * @param ctx
	 * @param paymentResult
	 * @param transactionPerformed
	 * @param transactionRejected
	 * @return
	 */
	public POS_CONNECTOR_PRN_TYPE_ENUM onCompletedPayment(Context ctx, EmvMakePaymentResult paymentResult, final OnTransactionPerformed transactionPerformed, final OnTransactionPerformed transactionRejected){
		// Turns the payment outcome into the receipt type. PERFORMED gives
		// TRANSAZIONE_ACCEPTED-style TRANSAZIONE_ACCETTATA and calls transactionPerformed;
		// anything else gives TRANSAZIONE_RIFIUTATA and calls transactionRejected. Listeners
		// receive only the result code, unlike the closing and reversal listeners, which get the
		// whole result. The listener finishes before the type is returned.
		POS_CONNECTOR_PRN_TYPE_ENUM typeStampa = POS_CONNECTOR_PRN_TYPE_ENUM.TRANSAZIONE_ACCETTATA;
		EmvTransactionResultCode transactionResultCode = paymentResult.getTransactionResultCode();
		if (transactionResultCode == EmvTransactionResultCode.PERFORMED) {
			typeStampa = POS_CONNECTOR_PRN_TYPE_ENUM.TRANSAZIONE_ACCETTATA;
			transactionPerformed.onListenerTransactionPerformed(transactionResultCode);
		} else {
			typeStampa = POS_CONNECTOR_PRN_TYPE_ENUM.TRANSAZIONE_RIFIUTATA;
			transactionRejected.onListenerTransactionPerformed(transactionResultCode);
		}
		return typeStampa;
	}
	public void onCompletedReversal(Context ctx, EmvMakeReversalResult reversalResult, final OnReversalPerformed reversalPerformed, final OnReversalPerformed reversalRejected){
		// Same split as onCompletedClosing: PERFORMED goes to reversalPerformed, anything else to
		// reversalRejected, each with the full result.
		if(reversalResult.getTransactionResultCode() == EmvTransactionResultCode.PERFORMED){
			reversalPerformed.onListenerTransactionPerformed(reversalResult);
		}else{
			reversalRejected.onListenerTransactionPerformed(reversalResult);
		}
	}
	/**
	 * The three listener interfaces share one method name but differ in argument type, so each
	 * onCompleted method takes its own listener type.
	 */
	public interface OnClosingPerformed{
		void onListenerTransactionPerformed(EmvCloseSessionResult closeSessionResult);
	}
	public interface OnReversalPerformed{
		void onListenerTransactionPerformed(EmvMakeReversalResult reversalResult);
	}
	public interface OnTransactionPerformed{
		void onListenerTransactionPerformed(EmvTransactionResultCode transactionResultCode);
	}
	public void resetPosConfig() {
		// Any exception from the reset is ignored, so callers get no sign of whether it happened.
		try{
			PosConnector.getInstance().reset();
		}catch(Exception e){
		}
		
	}
	/**
	 * Metodo per salvare nei preferences e variabili La configurazione desiderata
	 */
	public void saveConfigurationDb(boolean scambioImporto, String serviceName, int serviceType, int channel, String terminalId, 
			String ip, String port, boolean forceReady, boolean useTH, String THip, String thPort, String thTerminalId, int thProperty, int serverOrigin, 
	String tlsIdCert, boolean ignoreCRL,
			int poolMode, String poolProfiler, boolean double_check) {
		// Writes each setting first to the in-memory StaticState.Impostazioni, which the other
		// methods read, then to the preference table so it survives a restart such as
		// triggerRebirth. Nothing is checked: a non-numeric port is stored and fails only later in
		// getConfigurationJSON. Parameter names differ from their targets: poolMode fills
		// PosExchangeMode, thProperty PosTransportPrtlPosition, serverOrigin
		// PosConnectionTypePosition, poolProfiler PosPersonalizationProfile and double_check
		// Print2Copy.
		StaticState.Impostazioni.PosExchangeMode = poolMode;
		StaticState.Impostazioni.PosConnectorEnableScambioImporto = scambioImporto;
		StaticState.Impostazioni.PosServiceName = serviceName;
		StaticState.Impostazioni.PosServiceTypePosition = serviceType;
		StaticState.Impostazioni.PosTerminalId = terminalId;
		StaticState.Impostazioni.PosChannelPosition = channel;
		StaticState.Impostazioni.PosIp = ip;
		StaticState.Impostazioni.PosPort = port;
		StaticState.Impostazioni.PosForceAsReady = forceReady;
		
		StaticState.Impostazioni.PosGTActive = useTH;
		StaticState.Impostazioni.PosIpGT = THip;
		StaticState.Impostazioni.PosTcpPortGT = thPort;
		StaticState.Impostazioni.PosIdGT = thTerminalId;
		StaticState.Impostazioni.PosTransportPrtlPosition = thProperty;
		StaticState.Impostazioni.PosConnectionTypePosition = serverOrigin;
		StaticState.Impostazioni.PosIdTlsCert = tlsIdCert;
		StaticState.Impostazioni.PosIgnoreConnParams = ignoreCRL;
		
		StaticState.Impostazioni.PosPersonalizationProfile = poolProfiler;
		StaticState.Impostazioni.PosPersonalizationProfile = poolProfiler;
		StaticState.Impostazioni.Print2Copy = double_check;
		// A new DbManager is opened for the writes and closed at the end. Booleans pass through
		// Converti.booleToString and ints through Integer.toString, so every stored value is a
		// string.
		DbManager dbManager = new DbManager();
		dbManager.updatePreferences("PosExchangeMode", Integer.toString( StaticState.Impostazioni.PosExchangeMode ) );
		dbManager.updatePreferences("PosConnectorEnableScambioImporto", Converti.booleToString(StaticState.Impostazioni.PosConnectorEnableScambioImporto));
		dbManager.updatePreferences("PosServiceName", StaticState.Impostazioni.PosServiceName);
		dbManager.updatePreferences("PosServiceTypePosition", Integer.toString(StaticState.Impostazioni.PosServiceTypePosition));
		dbManager.updatePreferences("PosTerminalId", StaticState.Impostazioni.PosTerminalId);
		dbManager.updatePreferences("PosChannelPosition", Integer.toString(StaticState.Impostazioni.PosChannelPosition));
		dbManager.updatePreferences("PosIp", StaticState.Impostazioni.PosIp);
		dbManager.updatePreferences("PosPort", StaticState.Impostazioni.PosPort);
		dbManager.updatePreferences("PosForceAsReady", Converti.booleToString(StaticState.Impostazioni.PosForceAsReady));
		
		dbManager.updatePreferences("PosGTActive", Converti.booleToString(StaticState.Impostazioni.PosGTActive));
		dbManager.updatePreferences("PosIpGT", StaticState.Impostazioni.PosIpGT);
		dbManager.updatePreferences("PosTcpPortGT", StaticState.Impostazioni.PosTcpPortGT);
		dbManager.updatePreferences("PosIdGT", StaticState.Impostazioni.PosIdGT);
		dbManager.updatePreferences("PosTransportPrtlPosition", Integer.toString(StaticState.Impostazioni.PosTransportPrtlPosition));
		dbManager.updatePreferences("PosConnectionTypePosition", Integer.toString(StaticState.Impostazioni.PosConnectionTypePosition));
		dbManager.updatePreferences("PosIdTlsCert", StaticState.Impostazioni.PosIdTlsCert);	
		dbManager.updatePreferences("PosIgnoreConnParams", Converti.booleToString(StaticState.Impostazioni.PosIgnoreConnParams));
		
		dbManager.updatePreferences("PosPersonalizationProfile", StaticState.Impostazioni.PosPersonalizationProfile);
		
		dbManager.updatePreferences("PosPersonalizationProfile", StaticState.Impostazioni.PosPersonalizationProfile);
		dbManager.updatePreferences("Print2Copy", Converti.booleToString(StaticState.Impostazioni.Print2Copy));
		dbManager.close();
	}
	/**
	 * Servizio di start service
	 * @param ctx Activity corrente
	 * @param mServName nome del servizio
	 */
	public EmvOperationResult startService(Context ctx, String mServName){
		// Initializes the named service with init(false) after registering ctx. Returns the
		// library's answer, or null when the service cannot be obtained or the call throws.
		try {
			PosConnectorEmv emvServ = PosConnector.getInstance().getServiceEmv(mServName);
			emvServ.register(ctx);
			return emvServ.init(false);
		} catch (PosConnectorException e) {
			return null;
		}
	}	
	/**
	 * Restituisce la descrizione del codice azione
	 */
	public  String getActionCodeStr(String code){
		// 910, 911 and 912 share one message, and any unlisted code, for example "999", reads as
		// rejected. A null code throws NullPointerException from the string switch.
		switch(code){
		case "000":
			return "Transazione approvata"; 
		case "103":
			return "Referral"; 
		case "106":
			return "Numero tentativi PIN online esaurito"; 
		case "112":
			return "Switch interface da Issuer. Issuer propone la conclusione della transazione contactless mediante interfaccia a contatti, qualora presente sulla carta.";
		case "117":
			return "PIN errato"; 
		case "910":
		case "911":
		case "912":
			return "Issuer non raggiungibile"; 
		default:
			return "Transazione rifiutata"; 
		}
	}

	public  String getConfigurationResultStr(ConfigurationResult item){
		// Any result without its own case gets the generic invalid-request text with its own code.
		// Most other enum-to-text methods here return an empty string instead.
		switch (item) {
		case CONFIGURED:
			return "POS configurato. Premere inizializza (0000)"; 
		case INVALID_REQUEST:
			return 	"Richiesta non valida \nVerificare parametri e riprovare o contattare l'assistenza (0001)";
		case MISSING_PARAMETERS:
			return 	"Parametri mancanti \nReimpostare tutti i parametri di configurazione e riprovare (0002)";
		case WRONG_PARAMETERS:
			return 	"Parametri errati \nVerificare i parametri di configurazione e riprovare (0003)";
		default:
			return 	"Richiesta non valida \nVerificare parametri e riprovare o contattare l'assistenza (0004)";
		}
	}
	public  String getEmvOperationTypeStr(EmvOperationType item){
		// Unlisted operation types give an empty string.
		switch (item) {
		case CLOSE_SESSION:
			return "Operazione di chiusura sessione contabile";
		case GET_STATUS:
			return "Operazione di richiesta stato del servizio";
		case INIT:
			return "Operazione di inizializzazione del servizio";
		case LAST_TRANSACTION:
			return "Operazione di recupero del risultato dell\ufffdultima transazione";
		case MAKE_PAYMENT:
			return "Operazione di pagamento";
		case MAKE_REVERSAL:
			return "Operazione di annullo";
		default:
			return "";
		}
	}
	public  String getEmvStatusCodeStr(EmvStatusCode item){
		// doScambioImportoPosConnector uses this text to head its not-ready dialog. A null status
		// throws NullPointerException in the switch, so PosConnectorStatus must be set before a
		// payment is attempted.
		switch (item) {
		case DISCONNECTED:
			return "Servizio EMV non operativo \nPos disconnesso, collegarlo e riprovare (0406)";
		case MAINTENANCE:
			return "Servizio EMV non operativo in quanto in manutezione \nAttendere e riprovare (0404)";
		case OPERATIVE:
			return "Servizio EMV operativo (0400)";
		case SECURITY_EXCEPTION:	
			return "Servizio EMV non operativo \nAttivati i meccanismi di sicurezza antimanomissione\nRiavviare POS e se persiste contattare ASSISTENZA (0405)";
		case STOPPED:
			return "Servizio EMV non operativo \nRiprova pi\ufffd tardi e se persiste contattare ASSISTENZA (0407)";
		case TO_CONFIGURE:
			return "Servizio EMV da configurare \nPremere CONFIGURA SERVIZIO (0401)";
		case TO_INITIALIZE:
			return "Servizio EMV da inizializzare \nPremere INIZIALIZZA SERVIZIO (0402)";
		case TO_RECOVER:
			return "Servizio EMV da ripristinare \nPremere INIZIALIZZA SERVIZIO (0403)";
		default:
			return "";
		}
	}
	public String getLastTransactionId() {
		// Null until doScambioImportoPosConnector or setLastTransactionId sets it.
		return lastTransactionId;
	}
	public  String getOperationEmvResultStr(EmvOperationResult item){
		// Text for the immediate answer to a service request such as makePayment or getStatus;
		// ACCEPTED only confirms that the request was taken.
		switch (item) {
		case ACCEPTED:
			return "Richiesta accettata (0200)"; 
		case BUSY:
			return "Operazione rifiutata, \ufffd in corso un'altra operazione \nAttendere e riprovare (0201)"; 
		case INVALID_REQUEST:
			return "Operazione rifiutata \nRichiesta non valida. Contattare assistenza (0205)"; 
		case NOT_OPERATIVE:
			return "Operazione rifiutata \nPos non operativo. Reinizializzare apparato (0204)"; 
		case NOT_SUPPORTED:
			return "Operazione non supportata \nPer dettagli contattare ASSISTENZA (0202)"; 
		case SERVICE_NOT_EXISTING:
			return "Operazione rifiutata \nIl servizio Emv non esiste (0203)"; 
		default:
			return "";
		}
	}
	public  String getOperationResultStr(OperationResult item){
		// Used for the startup toast in configurePosConnector; any result other than the three
		// listed gives an empty toast.
		switch (item) {
		case ACCEPTED:
			return "Operazione accettata (0100)"; 
		case BUSY:
			return "Operazione rifiutata, \ufffd in corso un'altra operazione.\nAttendere il termine e riprovare (0101)"; 
		case NOT_CONFIGURED:
			return "Operazione rifiutata \nPos non configurato, premere prima tasto di configurazione (0102)"; 
		default:
			return "";
		}
	}
	public  String getServiceInitResultStr(EmvServiceInitResultCode item){
		// Describes the result of the service initialization started through startService;
		// unlisted codes give an empty string.
		switch (item) {
		case BAD_DEVICE:
			return "Dispositivo non utilizzabile \nContattare ASSISTENZA (0307)"; 
		case CLOSE_SESSION_COMMUNICATION_ERROR:
			return "Errore di comunicazione in fase di chiusura contabile. \n(0305)WIP"; 
		case DISCONNECTED:
			return "Dispositivo disconnesso \nVerificare connessione USB o riavviare POS (0303)"; 
		case DLL_COMMUNICATION_ERROR:
			return "DLL fallita per errore di comunicazione \nVerificare parametri di configurazione e riprovare (0302)"; 
		case DLL_FAILURE:
			return "DLL fallita \nRiprovare e se persiste contattare ASSISTENZA (0301)"; 
		case NO_CUSTOMIZATION:
			return "Dispositivo senza personalizzazione \nContattare ASSISTENZA (0304)"; 
		case PERFORMED:
			return "Inizializzazione eseguita con successo \nPos operativo (0300)"; 
		case TAMPERED_DEVICE:
			return "Dispostivo compromesso \nContattare ASSISTENZA per sostituzione POS (0308)"; 
		case TO_CONFIGURE:
			return "Dispostivo da configurare \nPremere CONFIGURA SERVIZIO (0306)"; 
		default:
			return "";
		}
	}
	public  String getServiceStartupResultStr(ServiceStartupResultCode item){
		// Startup results other than FAILURE and STARTED give an empty string.
		switch (item) {
		case FAILURE:
			return "Servizio non avviato"; 
		case STARTED:
			return "Servizio avviato con successo"; 
		default:
			return "";
		}
	}
	public  String getTechnologyTypeStr(EmvTechnologyType item){
		// Short labels for how the card was read; unlisted values give an empty string.
		switch (item) {
		case CONTACTLESS_CHIP:
			return "CTLS ICC"; 
		case CONTACT_CHIP:
			return "ICC"; 
		case MAGNETIC_STRIPE:
			return "MAG"; 
		case UNKNOWN:
			return "UNKNOWN"; 
		default:
			return "";
		}
	}
	public void setLastTransactionId(String lastTransactionId) {
		// doScambioImportoPosConnector calls this with each newly generated payment id, before the
		// request is sent.
		this.lastTransactionId = lastTransactionId;
	}
}
