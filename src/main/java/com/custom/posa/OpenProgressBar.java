package com.custom.posa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The app-wide modal wait dialog (CustomDialogs.createProgressBar), one at a time. open() and
 * close() may be called from any thread; the dialog is always handled on the main thread.
 */
public class OpenProgressBar {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static Dialog progressDialog;

	public static void open(final Context context) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// A new open replaces the one still showing.
				dismissCurrent();
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					return;
				}
				progressDialog = CustomDialogs.createProgressBar(context);
			}
		});
	}

	public static void close() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				dismissCurrent();
			}
		});
	}

	private static void dismissCurrent() {
		if (progressDialog != null) {
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				// Its window went away with the Activity that opened it.
			}
			progressDialog = null;
		}
	}

	private static void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}
}
