/*
 * Sets up the point-of-sale process and keeps a background control thread running for as long as
 * the process lives. onCreate runs first: it initialises the database, creates a settings object
 * if none exists, and derives the print-spool flags. lateInit is called later from an activity
 * through PerformLateInit. It repeats that setup, schedules repeating alarms for the print
 * services, and starts ThreadControllo. Activities call touch so the thread sees user activity.
 * The thread then dims or blanks the screen after idle periods and switches the happy-hour price
 * list, with all state shared through StaticState static fields.
 */
package com.custom.posa;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.WindowManager;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Impostazioni;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.delivera.PrintManagerDeliveraService;
import com.custom.posa.remotespool.PrintManagerRemoteService;
import com.custom.posa.spool.PrintManagerService;
import com.custom.posa.utils.Converti;

import custom.android_customfusion_api.CustomFusionUtils;

import java.util.Calendar;

public class ControlApplication extends Application {

	/**
	 * Assigned in onCreate, so it is null until the application object has been created.
	 */
	public static Context appContext;

	/**
	 * Each call rebuilds the settings, schedules the alarms again, starts another ThreadControllo
	 * and registers another power receiver.
	 */
	public void lateInit() {
		Converti.getDatiSd();
		
		DbManager.Init(this);
		DbManager.ManageDbUploadDownload(this);

		DbManager manager = new DbManager();
		manager.initApp(this);
		manager.close();

		// Unlike onCreate, which creates settings only when none exist, this always replaces the
		// shared settings object.
		StaticState.Impostazioni = new Impostazioni();
		
		// Client mode forces spooling on, and spooling is then remote (spool_locale false);
		// otherwise an enabled spool is local. When Spool_Stampa is false, the spool flags keep
		// whatever values they already had.
		if (StaticState.clientMode)
		{
			StaticState.Impostazioni.Spool_Stampa = true;
		}
		if (StaticState.Impostazioni.Spool_Stampa)
		{
			StaticState.spool_abilitato= true;
			if (StaticState.clientMode)
			{
				StaticState.spool_locale = false;
			}
			else
			{
				StaticState.spool_locale = true;
			}
		}

		
		// The local spool service is started by an alarm at once and then every 10000 ms.
		// RTC_WAKEUP lets the alarm fire while the device sleeps.
		if (StaticState.spool_locale)
		{
			Calendar cal = Calendar.getInstance();
			PendingIntent intent = PendingIntent.getService(this, 0, new Intent(this, PrintManagerService.class), PendingIntent.FLAG_MUTABLE);
			AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 10000, intent);
		}

		if (StaticState.IsFusionF())
		{
			StaticState.CustomCloudFiscalId = SecureKeyClass.getFiscalPrintID(this);
		}
		
		
		// The remote spool service is scheduled every 10 s in every mode. Its PendingIntent
		// targets a different service class, so it does not replace the local spool alarm even
		// though both use request code 0.
		Calendar cal = Calendar.getInstance();
		PendingIntent intent = PendingIntent.getService(this, 0, new Intent(this, PrintManagerRemoteService.class), PendingIntent.FLAG_MUTABLE);
		AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 10000, intent);

		
		// The Delivera service runs only when slug and salt are non-empty, sync is enabled and the
		// interval is positive. The interval is in minutes, so 5 gives 5*60*1000 = 300000 ms.
		if (StaticState.Impostazioni.Delivera_appDescriptorSlug != null && !StaticState.Impostazioni.Delivera_appDescriptorSlug.equals("") &&
			StaticState.Impostazioni.Delivera_appDescriptorSalt != null && !StaticState.Impostazioni.Delivera_appDescriptorSalt.equals("") &&
			StaticState.Impostazioni.Delivera_syncPrintManager > 0 && StaticState.Impostazioni.Delivera_ePrintManager)
		{
			cal = Calendar.getInstance();
			intent = PendingIntent.getService(this, 0, new Intent(this, PrintManagerDeliveraService.class), PendingIntent.FLAG_MUTABLE);
			alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), (StaticState.Impostazioni.Delivera_syncPrintManager*60*1000), intent);
		}

		
		// Manual mode stops the system from adjusting brightness automatically. Writing this
		// system setting needs the WRITE_SETTINGS permission.
		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);


		
		// The thread must be created after StaticState.Impostazioni is set, because its
		// messageDelayMs initializer reads it and a null settings object would throw.
		controlThread = new ThreadControllo();
		controlThread.start();

		// Forwards charger connect and disconnect events to the thread, which stores them in
		// StaticState.alimentaizoneon.
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
			    String action = intent.getAction();
			    if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
			    	controlThread.cambiatoAlimentazione(true);
			    }
			    else if (Intent.ACTION_POWER_DISCONNECTED.equals(action))
			    {
			    	controlThread.cambiatoAlimentazione(false);
			    }
				
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_POWER_CONNECTED);
		filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		registerReceiver(receiver, filter);

		// These broadcasts only report changes, so the initial state comes from the sticky
		// ACTION_BATTERY_CHANGED intent returned when registering a null receiver. EXTRA_PLUGGED
		// defaults to -1, and only AC or USB count as powered.
		Intent intentBattery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int status = intentBattery.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		if(status == BatteryManager.BATTERY_PLUGGED_AC || status == BatteryManager.BATTERY_PLUGGED_USB){
			//Carica
			controlThread.cambiatoAlimentazione(true);
		}
		else
		{
			controlThread.cambiatoAlimentazione(false);
		}
		
	}
	@Override
	public void onCreate() {
		super.onCreate();
		
		ControlApplication.appContext = getApplicationContext();

		// The hardware helper is created only on the vendor's own devices.
		if (StaticState.checkIsHWCustom()) {
			StaticState.fusionUtils = new CustomFusionUtils();
		}
		


		Converti.getDatiSd();
		
		DbManager.Init(this);
		
		DbManager manager = new DbManager();
		manager.initApp(this);
		manager.close();
		
		if (StaticState.Impostazioni == null)
		{
			StaticState.Impostazioni = new Impostazioni();
		}
		
		if (StaticState.clientMode)
		{
			StaticState.Impostazioni.Spool_Stampa = true;
		}
		if (StaticState.Impostazioni.Spool_Stampa)
		{
			StaticState.spool_abilitato= true;
			if (StaticState.clientMode)
			{
				StaticState.spool_locale = false;
			}
			else
			{
				StaticState.spool_locale = true;
			}
		}
	}
	
	
	/**
	 * Null until lateInit runs, which is why touch checks it before forwarding.
	 */
	public ThreadControllo controlThread;

	/**
	 * Overwritten on every touch call, including touch(null) from onUserInteraction, so it may be
	 * null.
	 */
	public static Activity actStatic;
	 
	public PowerManager.WakeLock mWakeLock;
	/**
	 * Keeps a screen-dim wake lock held: it creates and acquires one when there is none, or when
	 * the previous one is no longer held. It then passes the activity to the control thread.
	 */
	public void touch(Activity act)
	{
		actStatic = act;
		
		if (mWakeLock!=null)
			if (!mWakeLock.isHeld())
			{
				PowerManager mgr = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
				mWakeLock = mgr.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "PosA");
				mWakeLock.acquire();
			}
		
		if (mWakeLock == null)
		{
			PowerManager mgr = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
			mWakeLock = mgr.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "PosA");
			mWakeLock.acquire();
		}
		
		if (controlThread != null)
			controlThread.touch(act);
	}

	
	/**
	 * Polling thread that checks idle time every 5 s. Its fields are written by the synchronized
	 * touch method and read by the unsynchronized run loop.
	 */
	public class ThreadControllo extends Thread
	{
		public final ControlApplication controlApplication = ControlApplication.this;
		public long lastTouchTime;
		public Activity activity = null;
		/**
		 * Read once at construction and converted from seconds to milliseconds, so 30 becomes
		 * 30000. Later settings changes do not affect it.
		 */
		public int messageDelayMs = StaticState.Impostazioni.Time_delay_message*1000;
		public long idleTime = 0;
		
		/**
		 * Moves ACCESSO to OSCURATO to SPENTO in run; touch resets it to ACCESSO.
		 */
		public StatoSchermo screenState = StatoSchermo.ACCESSO;
		
		public synchronized void cambiatoAlimentazione(boolean alimentaizoneon)
		{
			StaticState.alimentaizoneon = alimentaizoneon;
		}

		/**
		 * The interrupt only cuts the 5 s sleep short. run catches and ignores the exception, so
		 * the loop keeps running.
		 */
		public synchronized void forceInterrupt()
		{
			interrupt();
		}
		
		@Override
		public void run() {
			idleTime = 0;
			while (true)
			{						
				// Measured before the sleep, so the value is up to 5 s old when compared. Until
				// the first touch, lastTouchTime is 0, so idleTime is the full epoch time and
				// exceeds any period.
				idleTime = System.currentTimeMillis()-lastTouchTime;
				
				try {
					sleep(5000);
				} catch (InterruptedException e) {
				}
				// A period of 0 turns that step off. Only one transition happens per pass. With
				// dim at 60000 and off at 120000, the screen dims on one pass and goes dark on a
				// later pass once idle time passes 120 s.
				if (screenState == StatoSchermo.ACCESSO && 
						idleTime > StaticState.getPeriod_oscurato() && 
						StaticState.getPeriod_oscurato() != 0)
				{
					screenState = StatoSchermo.OSCURATO;
					final float tempBrightness = StaticState.BRIGHTNESS_LOW;
					if (activity != null)
					{
						activity.runOnUiThread(new BrightnessRunnable(this, tempBrightness));
					}
				}
				else
				if (screenState == StatoSchermo.OSCURATO && 
						idleTime > StaticState.getPeriod_spento() && 
						StaticState.getPeriod_spento() != 0)
				{
					screenState = StatoSchermo.SPENTO;
					final float tempBrightness = StaticState.BRIGHTNESS_ZERO;
					if (activity != null)
					{
						activity.runOnUiThread(new BrightnessRunnable(this, tempBrightness));
					}
				}
				
				// The check runs only when a price list is set and at least one of the two windows
				// has a non-zero field.
				if (StaticState.Impostazioni.AbilitaHappyHour && StaticState.Impostazioni.AbilitaHappyHour)
				{
					if (StaticState.Impostazioni.HappyHourListino>0 && (StaticState.Impostazioni.HappyHourFrom_hour>0 ||
						StaticState.Impostazioni.HappyHourFrom_minute>0 ||
						StaticState.Impostazioni.HappyHourTo_hour>0 ||
						StaticState.Impostazioni.HappyHourTo_minute>0 || 

						StaticState.Impostazioni.HappyHourFrom2_hour>0 ||
						StaticState.Impostazioni.HappyHourFrom2_minute>0 ||
						StaticState.Impostazioni.HappyHourTo2_hour>0 ||
						StaticState.Impostazioni.HappyHourTo2_minute>0
						))
					{
						// The current time is cut to the minute. Every window bound is built on
						// today's date, so a window whose end is earlier than its start never
						// contains the current time.
						Calendar calNow = Calendar.getInstance();
						calNow.set(Calendar.SECOND, 0);
						calNow.set(Calendar.MILLISECOND, 0);
						long dailyWorkNOw = calNow.getTimeInMillis();
						
						calNow = Calendar.getInstance();
						calNow.set(Calendar.HOUR_OF_DAY, StaticState.Impostazioni.HappyHourFrom_hour);
						calNow.set(Calendar.MINUTE, StaticState.Impostazioni.HappyHourFrom_minute);
						calNow.set(Calendar.SECOND, 0);
						calNow.set(Calendar.MILLISECOND, 0);
						long HappyHourFrom = calNow.getTimeInMillis();
	
						calNow = Calendar.getInstance();
						calNow.set(Calendar.HOUR_OF_DAY, StaticState.Impostazioni.HappyHourTo_hour);
						calNow.set(Calendar.MINUTE, StaticState.Impostazioni.HappyHourTo_minute);
						calNow.set(Calendar.SECOND, 0);
						calNow.set(Calendar.MILLISECOND, 0);
						long HappyHourTo = calNow.getTimeInMillis();
						
						calNow = Calendar.getInstance();
						calNow.set(Calendar.HOUR_OF_DAY, StaticState.Impostazioni.HappyHourFrom2_hour);
						calNow.set(Calendar.MINUTE, StaticState.Impostazioni.HappyHourFrom2_minute);
						calNow.set(Calendar.SECOND, 0);
						calNow.set(Calendar.MILLISECOND, 0);
						long HappyHourFrom2 = calNow.getTimeInMillis();
	
						calNow = Calendar.getInstance();
						calNow.set(Calendar.HOUR_OF_DAY, StaticState.Impostazioni.HappyHourTo2_hour);
						calNow.set(Calendar.MINUTE, StaticState.Impostazioni.HappyHourTo2_minute);
						calNow.set(Calendar.SECOND, 0);
						calNow.set(Calendar.MILLISECOND, 0);
						long HappyHourTo2 = calNow.getTimeInMillis();
						
						
						// Skips the switch when a window's end equals its start and both its end
						// hour and minute are positive, for example 18:30–18:30.
						if (!(StaticState.Impostazioni.HappyHourTo_hour > 0 &&
								StaticState.Impostazioni.HappyHourTo_minute > 0 &&
								HappyHourTo == HappyHourFrom) &&
							!(StaticState.Impostazioni.HappyHourTo2_hour > 0 &&
								StaticState.Impostazioni.HappyHourTo2_minute > 0 &&
										HappyHourTo2 == HappyHourFrom2))
						{
							// Leaving happy hour: when it was active and the time is outside both
							// windows, the price list goes back to 1. An unset window of
							// 00:00–00:00 counts as outside at every other minute.
							if (StaticState.happyHourSelezionato && 
									((dailyWorkNOw > HappyHourTo || dailyWorkNOw < HappyHourFrom)  && 
									 (dailyWorkNOw > HappyHourTo2 || dailyWorkNOw < HappyHourFrom2) ))
							{
								StaticState.ListinoCorrente = 1;
								StaticState.happyHourSelezionato = false;
								if (activity != null)
								{
									activity.runOnUiThread(new ToastMessageTask(this, R.string.ATTENZIONE_listino_happy_hour_fine));
								}
							}
							else
							{
								// Entering happy hour: the configured price list is selected at
								// the first pass inside either window, and the flag stops the
								// toast from repeating.
								if (!StaticState.happyHourSelezionato && 
										((dailyWorkNOw>=HappyHourFrom && dailyWorkNOw<=HappyHourTo) ||
										(dailyWorkNOw>=HappyHourFrom2 && dailyWorkNOw<=HappyHourTo2)) )
								{
									StaticState.ListinoCorrente = StaticState.Impostazioni.HappyHourListino;
									StaticState.happyHourSelezionato = true;
									if (activity != null)
									{
										activity.runOnUiThread(new ToastMessageTask(this, R.string.ATTENZIONE_listino_happy_hour));
									}
								}
							}
						}
					}
				}
				
				if (idleTime >= messageDelayMs)
				{
					if (StaticState.Impostazioni.AbilitaMessaggioDisplay)
					{

					}
				}
				
				
			}


			
		}
		
		/**
		 * Restores full brightness when an activity is given or the screen was dimmed or off. A
		 * null argument keeps the stored activity and only restarts the idle timer.
		 */
		public synchronized void touch(Activity act)
		{
			lastTouchTime = System.currentTimeMillis();
			
			if (act != null)
			{
				activity = act;
			}

			if (act != null || screenState != StatoSchermo.ACCESSO)
			{
				idleTime = 0;
				screenState = StatoSchermo.ACCESSO;
				final float tempBrightness = StaticState.BRIGHTNESS_HIGH;
				if (activity != null)
				{
					activity.runOnUiThread(new BrightnessRunnable(this, tempBrightness));
				}
				if (act != null)
				{
					// Keeps the given activity's window from timing out on its own, so only this
					// thread changes the screen state.
					act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		}


		
	}
	
	/**
	 * The run and touch methods map ACCESSO to BRIGHTNESS_HIGH, OSCURATO to BRIGHTNESS_LOW and
	 * SPENTO to BRIGHTNESS_ZERO.
	 */
	public enum StatoSchermo
	{
		ACCESSO,
		OSCURATO,
		SPENTO
		
	}
	
	 public static Context getAppContext() {
	        return ControlApplication.appContext;
	    }

}
