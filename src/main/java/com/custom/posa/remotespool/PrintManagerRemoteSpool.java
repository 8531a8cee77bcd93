/*
 * Shared holder of a Context, used to start and stop PrintManagerRemoteService. getInstance
 * creates the holder on the first call with a non-null context and returns that same object from
 * then on, ignoring later contexts. Called with null before the holder exists, it returns null.
 */
package com.custom.posa.remotespool;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class PrintManagerRemoteSpool {


	public static PrintManagerRemoteSpool instance; 
	public Context context;

	public PrintManagerRemoteSpool(Context context) { 
		this.context = context;
	}

	public synchronized static PrintManagerRemoteSpool getInstance(Context context) {
		if(instance == null && context!=null) {
			instance = new PrintManagerRemoteSpool(context); 
		}
		return instance;
	}

	public void StopService() {
		Calendar cal = Calendar.getInstance();    
		Intent intent = new Intent(context, PrintManagerRemoteService.class);
		// Cancels any alarm set with an equal intent and request code 0, then stops the service.
		PendingIntent pintent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_MUTABLE);
		AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pintent);
		context.stopService(intent);
	}

	public void restartService() {
		Intent i = new Intent(context, PrintManagerRemoteService.class);
		context.startService(i);
	}
}
