/*
 * Handles uncaught exceptions by building a text report of the throwable, its stack trace, its
 * direct cause's stack trace, and the device and OS build fields. The report is logged, written to
 * an error log file through BackupManager and passed to AnotherActivity in the "error" extra, and
 * then the process is killed. The Activity given at construction is kept only to start that
 * screen.
 */
package com.custom.posa;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler
{

	public final Activity activity;

	public ExceptionHandler(Activity a)
	{
		activity = a;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e)
	{
		int i;

		StackTraceElement[] stackTrace = e.getStackTrace();
		StringBuffer sb = new StringBuffer(e.toString());
		sb.append("\n===============================\n");
		sb.append("--------- Stack trace ---------\n\n");
		for (i = 0; i < stackTrace.length; i++)
		{
			sb.append(" " + stackTrace[i].toString()).append("\n_______________________________\n");
		}
		sb.append("\n-------------------------------\n\n");
		sb.append("--------- Version ---------\n\n");
		sb.append("--------- Cause ---------\n\n");

		// Append the cause and its stack trace, if any
		Throwable cause = e.getCause();
		// Only one level of cause is included; the cause's own cause is not walked.
		if (cause != null)
		{
			sb.append(cause.toString());
			sb.append("\n===============================\n");
			stackTrace = cause.getStackTrace();
			for (i = 0; i < stackTrace.length; i++)
			{
				sb.append(" " + stackTrace[i].toString()).append("\n_______________________________\n");
			}
		}
		sb.append("\n-------------------------------\n\n");
		sb.append("--------- Device ---------\n\n");
		sb.append("Brand: ");
		sb.append(Build.BRAND);
		sb.append("\n_______________________________\n");
		sb.append("Device: ");
		sb.append(Build.DEVICE);
		sb.append("\n_______________________________\n");
		sb.append("Model: ");
		sb.append(Build.MODEL);
		sb.append("\n_______________________________\n");
		sb.append("Id: ");
		sb.append(Build.ID);
		sb.append("\n_______________________________\n");
		sb.append("Product: ");
		sb.append(Build.PRODUCT);
		sb.append("\n_______________________________\n");
		sb.append("\n-------------------------------\n\n");
		sb.append("--------- Firmware ---------\n\n");
		sb.append("SDK: ");
		sb.append(Build.VERSION.SDK);
		sb.append("\n_______________________________\n");
		sb.append("Release: ");
		sb.append(Build.VERSION.RELEASE);
		sb.append("\n_______________________________\n");
		sb.append("Incremental: ");
		sb.append(Build.VERSION.INCREMENTAL);
		sb.append("\n_______________________________\n");
		sb.append("\n-------------------------------\n\n");

		Log.d("PosA", sb.toString());

		// Salvo il log su file
		BackupManager b = new BackupManager();
		Calendar cal = Calendar.getInstance();
		// The file header joins day of month, week of year and year with slashes, then adds the
		// database version; for example, day 5 in week 2 gives "5/2/" followed by the year.
		b.createErrorFileLog(cal.get(Calendar.DATE) + "/" + cal.get(Calendar.WEEK_OF_YEAR) + "/" + cal.get(Calendar.YEAR) + "\nDB ver: " + StaticState.Impostazioni.dbver
				+ "\n" + sb.toString());

		Intent intent = new Intent(activity, AnotherActivity.class);
		intent.putExtra("error", sb.toString());
		intent.putExtra("isA5Display", StaticState.isA5Display());
		// The new screen is started before the process is killed, since nothing after killProcess
		// runs; System.exit with status 10 is reached only if the kill has not already ended the
		// process.
		activity.startActivity(intent);

		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}
}
