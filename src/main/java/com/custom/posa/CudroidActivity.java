/*
 * Base class for the app's activities. On resume and on each user interaction it reports to
 * ControlApplication.touch, which drives the idle and brightness handling. Pressing back on the
 * home screen asks for confirmation, optionally closes the Cashlogy device, and then runs the exit
 * path. That path runs on a worker thread: it tries a cloud backup first, then falls back to USB,
 * SD and internal storage. It waits for any memory dialog to be answered, then stops the services
 * and ends the process with System.exit. Also offers a keyboard-visibility detector and small
 * helpers.
 */
package com.custom.posa;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.custom.cloud.PosaCloud;
import com.custom.posa.BackupManager.EsitoBackup;
import com.custom.posa.CustomDialogs.OnClickButtonPopup;
import com.custom.posa.dao.SolviTec.SolviTecWrapper;
import com.custom.posa.dao.SolviTec.SolviTecWrapper.SolviTecModelEnum;
import com.custom.posa.spool.PrintManagerSpool;

import java.io.File;

import unnamed.BackupMemoryErrorRunnable;
import unnamed.BackupMemoryWarningRunnable;

public class CudroidActivity extends Activity {

	public interface OnKeyboardVisibilityListener {

	    void onVisibilityChanged(boolean visible, int height);
	}
	
	/**
	 * Treats the argument as a package name and reports true only if the package manager finds it.
	 */
	public boolean isAppInstalled(String uri) {
	    PackageManager pm = getPackageManager();
	    boolean installed = false;
	    try {
	        pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	        installed = true;
	    } catch (PackageManager.NameNotFoundException e) {
	        installed = false;
	    }
	    return installed;
	}
	
	/**
	 * Receipt summary screens drop the current receipt and close, the home screen asks before
	 * exiting, and any other screen uses the default back behaviour.
	 */
	public void onBackPressed (){
		if (this instanceof UtilityFattRiepActivity)
		{
			StaticState.ScontrinoCorrente = null;
			finish();
		}
		else if (this instanceof HomeActivity)
		{
			final Context context = this;
			CustomDialogs.createDialog2Bt(this, getResources().getString(R.string.Attenzione), 
					getResources().getString(R.string.Sei_sicuro_di_voler_chiudere_questa_app_), 
					getResources().getString(R.string.SI), getResources().getString(R.string.NO), new OnClickButtonPopup() 
			{

				@Override
				public void onClickBtPopup(View buttonPressed, 	Dialog dialog) 
				{
					// solviTecModel is used as an enum ordinal, so a value outside the enum's
					// range throws. With the device enabled, the exit starts only once its close
					// has answered.
					if (SolviTecModelEnum.values()[StaticState.Impostazioni.solviTecModel] == SolviTecModelEnum.CASHLOGY && 
							StaticState.Impostazioni.solviTecENABLE)
					{
						// A one-element array lets the anonymous callback change the flag, so the
						// exit starts once even if both the response and the error callbacks fire.
						final boolean[] exitStarted = {false};
						OpenProgressBar.open(CudroidActivity.this);
						SolviTecWrapper.posaSolviTecCustomCloseCashlogy(CudroidActivity.this, new SolviTecWrapper.OnCallBackPOST() {
							
							@Override
							public void onCallBackResponseUpdate(double progress) {
								
							}
							
							@Override
							public void onCallBackResponse() {
								OpenProgressBar.close();
								if (!exitStarted[0]) {
									exitStarted[0] = true;
									threadToExit(context);
								}
							}
							
							@Override
							public void onCallBackInfoMessage(String text) {
								
							}
							
							@Override
							public void onCallBackError(String error) {
								OpenProgressBar.close();
								if (!exitStarted[0]) {
									exitStarted[0] = true;
									threadToExit(context);
								}
							}
						});	
						// The dialog is closed as soon as the close request is sent; the exit
						// itself waits for the callback.
						dialog.dismiss();
					}
					else
					{
						dialog.dismiss();

						threadToExit(context);
					}
				}
			},
			new OnClickButtonPopup() {

				@Override
				public void onClickBtPopup(View buttonPressed, 	Dialog dialog) 
				{
					dialog.dismiss();
				}});
		}
		else
		{
			super.onBackPressed();
		}
		
	}
	
	/**
	 * Detects the keyboard by comparing the root view height with the visible window frame. At
	 * density 2.0 the 148 dp threshold is 296 px, so a root of 1920 px and a visible frame of 1100
	 * px give a difference of 820 and count as open. The listener receives the threshold in
	 * pixels, not the keyboard height, and fires only when the state changes. The first layout
	 * with the keyboard closed is ignored.
	 */
	public void setKeyboardVisibilityListener(final OnKeyboardVisibilityListener onKeyboardVisibilityListener) {

	    final View contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
	    contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

	        private final int thresholdDp = 148;
	        private final Rect visibleFrame = new Rect();

	        private boolean keyboardOpen;

	        @Override
	        public void onGlobalLayout() {
	            final int thresholdPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thresholdDp, contentView.getResources().getDisplayMetrics());
	            contentView.getWindowVisibleDisplayFrame(visibleFrame);
	            final int heightDiff = contentView.getRootView().getHeight() - (visibleFrame.bottom - visibleFrame.top);
	            final boolean keyboardOpen = heightDiff >= thresholdPx;
	            if(keyboardOpen == this.keyboardOpen) {
	                Log.i("Keyboard state", "Ignoring global layout change...");
	                return;
	            }

	            this.keyboardOpen = keyboardOpen;
	            onKeyboardVisibilityListener.onVisibilityChanged(keyboardOpen, thresholdPx);
	        }
	    });
	}
	
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		if (StaticState.isA5Display())
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}

		// Registers this activity with the control thread so the brightness and keep-screen-on
		// flag apply to it.
		getApp().touch(this);

	}

	@Override
	public void onUserInteraction()
	{
		super.onUserInteraction();
		// Null keeps the stored activity and only restarts the idle timer, restoring brightness if
		// the screen was dimmed.
		getApp().touch(null);
	}
	
	
	public ControlApplication getApp()
	{
		return (ControlApplication)getApplication();
	}
	
	public boolean isPort()
	{
		int currentOrientation = getResources().getConfiguration().orientation;
		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Each call repeats the full lateInit, including starting another control thread.
	 */
	public void PerformLateInit()
	{
		getApp().lateInit();
	}
	
	/**
	 * Each manager is stopped only if it exists; stopping the spool also clears spool_locale.
	 */
	public void stop_services ()
	{
		if (StaticState.terminalManager != null)
		{
			StaticState.terminalManager.StopService();
		}
		
		if (StaticState.spool_abilitato)
		{
			PrintManagerSpool pms = PrintManagerSpool.getInstance(this.getApplicationContext());
			pms.StopService();
			StaticState.spool_locale = false;
		}
		
		if (StaticState.remoteSpoolManager != null)
		{
			StaticState.remoteSpoolManager.StopService();
		}
	}
	
	
	/**
	 * Assigned on the UI thread by openClosingDialog and dismissed by the final runnable. Both are
	 * posted to the UI thread in that order, so the dialog exists before it is dismissed.
	 */
	CustomProgressDialog progDailog;
	
	void openClosingDialog(Context context) {
		this.progDailog = new CustomProgressDialog(context);
		progDailog.setMessage(getResources().getString(R.string.pos_connector_clowaiting));
		progDailog.setIndeterminate(false);
		progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDailog.setCancelable(false);
		progDailog.show();
		
	}
	
	/**
	 * The backups and the waits on the lock run on a worker thread so the UI thread stays free to
	 * show the dialogs.
	 */
	private void threadToExit (final Context context)
	{
		new Thread(new Runnable() {
		    public void run() {
	    	
		    runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	openClosingDialog(context);
                }
            });
	    	
	    	BackupManager bm = new BackupManager();
    		BackupManagerUSB bmUSB = new BackupManagerUSB(getContentResolver(), new File (""));
		    BackupManager.EsitoBackup esito = null;

		    try
		    {
			    // A cloud backup runs only with auto-backup on, a non-empty server URL and an
			    // active cloud. Any exception is ignored and leaves esito null, so the local
			    // backups run.
			    if (StaticState.Impostazioni.RemoteBkCloudAuto && StaticState.Impostazioni.RemoteDataAPIURLServer != null && !StaticState.Impostazioni.RemoteDataAPIURLServer.equals(""))
				{
			    	PosaCloud posaCloud = new PosaCloud(context);
			    	if (posaCloud.isCloudActive())
			    	{
				    	if (StaticState.Impostazioni.RemoteBkCloudAuto)
						{
					    	esito = posaCloud.backupOnCloud(false);
						}
					}
				}
			}
		    catch (Exception e)
		    {
		    	;
		    }
		    

		    // The fallback chain: when the cloud result is not OK, USB is used if present. If the
		    // result is still null or ERROR, the SD card is tried, then internal storage. A memory
		    // result from USB is neither null nor ERROR, so it stops the chain. Old internal
		    // backups are pruned whenever the chain runs.
		    if (esito == null || esito != EsitoBackup.OK)
		    {
		    	if (bmUSB.usbPresente())
		    	{
		    		esito = bmUSB.backup(true, CudroidActivity.this);
		    	}
		    	if (esito == null || esito == EsitoBackup.ERROR)
		    	{
		    		if (bm.sdPresente())
		    		{
		    			esito = bm.backup(true);
		    		}
		    	}
		    	if (esito == null || esito == EsitoBackup.ERROR)
				{
					esito = bm.backupInternal(true);
				}
		    	
	    		bm.deleteOldBackupInternal();
		    }
	    	
			// The worker blocks on this lock after showing the memory dialog and resumes only when
			// notify is called on it; the runnable receives the lock for that purpose.
			Object lock = new Object();
			if (esito == EsitoBackup.WARNING_MEMORY)
			{
				((Activity)context).runOnUiThread(new BackupMemoryWarningRunnable(context, lock));
				synchronized (lock) {
					try {
						lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
				}
				
			}
			else
			if (esito == EsitoBackup.ERROR_MEMORY)
			{
				((Activity)context).runOnUiThread(new BackupMemoryErrorRunnable(context, lock));
				synchronized (lock) {
					try {
						lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
				}
				
			}
			((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	// Runs last on the UI thread: it stops the services, closes the dialog and the
                	// activity, then ends the whole process.
                	stop_services();
					progDailog.dismiss();
					
					finish();
					System.exit(0);
				}
            });
		    }
		}).start();
	}
	
	
	

}
