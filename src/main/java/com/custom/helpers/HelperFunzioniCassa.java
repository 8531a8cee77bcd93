/*
 * Runs three cash-register jobs: a reading, a statistics print of coin-changer contents, and a
 * zero-set closure. When the ECR setting is on, each job first asks the fiscal printer for the
 * last Z-report time and its current time. It then narrows the shared startDate/endDate window to
 * those times and hands the printer work to a background task. Otherwise it prints the same
 * reports through HelperPrintStat over the constructor's window. The zero-set job refreshes the
 * license first, can upload a summary row by FTP, and checks the license again after the zero-set
 * command.
 */
package com.custom.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.custom.helpers.HelperOperatori.settoreVerifica;
import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.Custom_Toast;
import com.custom.posa.Database.DbManager;
import com.custom.posa.OpenProgressBar;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.SolviTec.SolviTecWrapper;
import com.custom.posa.dao.SolviTec.SolviTecWrapper.MoneyStat;
import com.custom.posa.dao.SolviTec.SolviTecWrapper.OnMoneyStat;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.PaymentInfo;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.RigheStatistiche;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.dao.SecureKeyClass.DownloadListener;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.FTPClientFunctions;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import unnamed.PrinterMessageUtils;

public class HelperFunzioniCassa {	
	public Activity activity;		
	/**
	 * Every nested class reads these two Calendars through the outer instance, and the ECR paths
	 * change them in place with set/add. A Calendar passed to the constructor is therefore changed
	 * too.
	 */
	public Calendar startDate;
	public Calendar endDate;
	
	/**
	 * A null bound is replaced by a default: the start becomes midnight of the current day and the
	 * end becomes the current time shifted back by StaticState.DateMillisDiff. A non-null bound is
	 * stored as given.
	 */
	public HelperFunzioniCassa(Activity activity, Calendar startDate, Calendar endDate){
		if(startDate != null)
			this.startDate = startDate;
		else{
			// Only hour, minute and second are cleared here, so the start keeps today's date at
			// 00:00:00.
			startDate = Calendar.getInstance();
		    startDate.set(Calendar.HOUR_OF_DAY,0);
		    startDate.set(Calendar.MINUTE, 0);
		    startDate.set(Calendar.SECOND, 0);
	        this.startDate = startDate;
		}
		
		if(endDate != null)
			this.endDate = endDate;
		else{
			endDate = Calendar.getInstance();
			Date myDate = new Date();
			// The current time is shifted back by StaticState.DateMillisDiff before it becomes the
			// end, so the end is not raw device time.
			myDate.setTime(myDate.getTime()-StaticState.DateMillisDiff);
			endDate.setTime(myDate);
	        this.endDate = endDate;
		}		
		this.activity = activity;
	}
	
	// Lettura
	public void doLettura() throws InterruptedException {
		// With an ECR, the window is rebuilt from the printer's own clock before printing, and the
		// printing itself runs on a worker thread. Without one, the local report and closure run
		// directly.
		if (StaticState.Impostazioni.UsaEcr) {		
			final PrintManager pm = PrintManager.getInstance(activity);
			final DatiStampante ds = new DatiStampante();
			ds.ip = StaticState.Impostazioni.Indirizzo_Ecr;
			ds.porta = StaticState.Impostazioni.Porta_Ecr;
			ds.scontrino = null;
			// Any response to this request fires LetturaCloseListener, which closes the progress
			// bar. The GET_DATE request that follows uses a listener that does nothing.
			String zDate = pm.directIO(CCusPacket.OperatingCodes.GET_LAST_ZREP, "", ds, new LetturaCloseListener());
			String dateString = pm.directIO(CCusPacket.OperatingCodes.GET_DATE, "", ds, new SilentPrinterListener());
			// Both answers must have the exact lengths 12 and 10 and must not contain "ERR". If
			// either check fails, startDate and endDate keep their earlier values, and the rest of
			// the method still runs with them.
			if (zDate != null && zDate.length()==12 && !zDate.toUpperCase().contains("ERR") && dateString != null && dateString.length()==10 && !dateString.toUpperCase().contains("ERR")) {
				// The Z-report string is read as ddMMyyHHmm in its first ten characters; the last
				// two are not used. The year gets a "20" prefix, and the month has 1 subtracted
				// because Calendar months count from zero. For example, digits "14" then "30" at
				// positions 6 to 10 give 14:30:00, and the added minute makes the start 14:31:00.
				startDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(zDate.substring(0, 2)));
				startDate.set(Calendar.MONTH, Integer.parseInt(zDate.substring(2, 4))-1);
				startDate.set(Calendar.YEAR, Integer.parseInt("20" + zDate.substring(4, 6)));
				startDate.set(Calendar.HOUR_OF_DAY, Integer.parseInt(zDate.substring(6, 8)));
				startDate.set(Calendar.MINUTE, Integer.parseInt(zDate.substring(8, 10)));
				startDate.set(Calendar.SECOND, Integer.parseInt("0"));
				startDate.add(Calendar.MINUTE, 1);
				// The printer date uses the same ddMMyyHHmm layout. Seconds are set to 59 and one
				// minute is added, so "0915" as hour and minute becomes an end of 09:16:59.
				endDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateString.substring(0, 2)));
				endDate.set(Calendar.MONTH, Integer.parseInt(dateString.substring(2, 4))-1);
				endDate.set(Calendar.YEAR, Integer.parseInt("20" + dateString.substring(4, 6)));
				endDate.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dateString.substring(6, 8)));
				endDate.set(Calendar.MINUTE, Integer.parseInt(dateString.substring(8, 10)));
				endDate.set(Calendar.SECOND, Integer.parseInt("59"));
				endDate.add(Calendar.MINUTE, 1);
			}
			final HelperOperatori helperOperatori = new HelperOperatori(activity);			
			
			// The AsyncTask reads the first callable as the main step, run on the worker thread,
			// and the second as the after step. NoOpCallable fills the second slot because
			// doInBackground reads both slots.
			new BackgroundCallableTask(activity).execute(
					new ReadingTask(helperOperatori, pm, ds),
					new NoOpCallable());
		} else {
			// The listener shows an OK toast on SUCCESS and the printer's message for any other
			// answer. It skips both when the activity is finishing.
			final HelperPrintStat helperPrintStat = new HelperPrintStat(activity, startDate, endDate, new StampanteListener() {
				@Override
				public void stampaToast(String stampa) {}

				@Override
				public void riceviMessaggio(final RispostaStampante risposta) {
					if (!activity.isFinishing())
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {										
								switch (risposta) {
								case SUCCESS:
									Custom_Toast.makeText(activity.getApplicationContext(), R.string.OK, 2000).show();
									break;
								default:
									PrinterMessageUtils.showPrinterResponse(risposta, activity.getApplicationContext(), 2000);
									break;
								}
							}
						});
				}
			});
			
			// The macro report is printed before the non-final closure, so both cover the same
			// window.
			helperPrintStat.MacroReport(null, null);
			helperPrintStat.Chiusura(false);
		}
	}
	
	// CHS100 - Stampa statistiche
	public void doStatCHS100(final int soldiOrGettoniOrAll) {
		// soldiOrGettoniOrAll is only read on the ECR path: 0 prints tube and box, 1 prints tube
		// only, 2 prints box only. The non-ECR path prints both whatever the value is.
		if (StaticState.Impostazioni.UsaEcr) {
			final PrintManager pm = PrintManager.getInstance(activity);
			final DatiStampante ds = new DatiStampante();
			ds.ip = StaticState.Impostazioni.Indirizzo_Ecr;
			ds.porta = StaticState.Impostazioni.Porta_Ecr;
			ds.scontrino = null;
			// Same window refresh as in doLettura. Here StatCloseListener closes the progress bar
			// when the Z-report request answers, and the date request's listener ignores
			// everything.
			String zDate = pm.directIO(CCusPacket.OperatingCodes.GET_LAST_ZREP, "", ds, new StatCloseListener());
			String dateString = pm.directIO(CCusPacket.OperatingCodes.GET_DATE, "", ds, new IgnoringPrinterListener());
			if (zDate != null && zDate.length()==12 && !zDate.toUpperCase().contains("ERR") && dateString != null && dateString.length()==10 && !dateString.toUpperCase().contains("ERR")) {
				startDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(zDate.substring(0, 2)));
				startDate.set(Calendar.MONTH, Integer.parseInt(zDate.substring(2, 4))-1);
				startDate.set(Calendar.YEAR, Integer.parseInt("20" + zDate.substring(4, 6)));
				startDate.set(Calendar.HOUR_OF_DAY, Integer.parseInt(zDate.substring(6, 8)));
				startDate.set(Calendar.MINUTE, Integer.parseInt(zDate.substring(8, 10)));
				startDate.set(Calendar.SECOND, Integer.parseInt("0"));
				startDate.add(Calendar.MINUTE, 1);
				endDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateString.substring(0, 2)));
				endDate.set(Calendar.MONTH, Integer.parseInt(dateString.substring(2, 4))-1);
				endDate.set(Calendar.YEAR, Integer.parseInt("20" + dateString.substring(4, 6)));
				endDate.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dateString.substring(6, 8)));
				endDate.set(Calendar.MINUTE, Integer.parseInt(dateString.substring(8, 10)));
				endDate.set(Calendar.SECOND, Integer.parseInt("59"));
				endDate.add(Calendar.MINUTE, 1);
			}
			
			 // Toast text from the printer is shown on the UI thread. Answers are reported in the
			 // same way as in the HelperPrintStat listener below.
			 pm.eseguiChiusure(ds, new StampanteListener() {
					@Override
					public void stampaToast(final String stampa) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Custom_Toast.makeText(activity.getApplicationContext(), stampa, 2000).show();
							}
						});
					}

					@Override
					public void riceviMessaggio(final RispostaStampante risposta) {
						if (!activity.isFinishing())
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// SUCCESS and PROCEDURA_TERMINATA fall through together to a
									// silent break. Only the other answers show a printer message.
									switch (risposta) {
									case SUCCESS: 
									case PROCEDURA_TERMINATA: {
										// Nothing to do
										break;
									}
									default:
										PrinterMessageUtils.showPrinterResponse(risposta, activity.getApplicationContext(), 2000);
										break;
									}
								}
							});						
					}
				});
			final HelperOperatori helperOperatori = new HelperOperatori(activity);
			// Only this money-stat print depends on the operator's Statistiche permission; the
			// call to eseguiChiusure above runs whatever the permission is.
			if (helperOperatori.controllaSeOperatorePuo(settoreVerifica.Statistiche)) {			
				final HelperPrintStat helperPrintStat = new HelperPrintStat(activity, startDate, endDate, new StampanteListener() {
					@Override
					public void stampaToast(final String stampa) {}
					@Override
					public void riceviMessaggio(final RispostaStampante risposta) {
						if (!activity.isFinishing())
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {										
									switch (risposta) {
									case SUCCESS: 
									case PROCEDURA_TERMINATA: {
										// Nothing to do
										break;
									}
									default:
										PrinterMessageUtils.showPrinterResponse(risposta, activity.getApplicationContext(), 2000);
										break;
									}
								}
							});
					}
				});
				
				// The fourteen coin values are divided by 100 in the callbacks, so 2.00 becomes
				// 0.02 and 50000.00 becomes 500.0. Their order must match the order of the slots
				// in the money-stat arrays.
				SolviTecWrapper.posaSolviTecMoneyStat(activity, null, null, new SolviTecTubeStat(soldiOrGettoniOrAll, new double[]{2.00, 5.00, 10.00, 20.00, 50.00, 100.00, 200.00, 500.00, 1000.00, 2000.00, 5000.00, 10000.00,	20000.00, 50000.00}, helperPrintStat));
			}
		} else {
			// Non usa ECR
			final HelperPrintStat helperPrintStat = new HelperPrintStat(activity, startDate, endDate, new StampanteListener() {
				@Override
				public void stampaToast(String stampa) {}

				@Override
				public void riceviMessaggio(final RispostaStampante risposta) {
					if (!activity.isFinishing())
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {										
								switch (risposta) {
								case SUCCESS: 
									Custom_Toast.makeText(activity.getApplicationContext(), R.string.OK, 2000).show();
									break;
								default: 
									PrinterMessageUtils.showPrinterResponse(risposta, activity.getApplicationContext(), 2000);
									break;
								}
							}
						});
				}
			});
			
			// This path has no permission check. SolviTecTubeReport and SolviTecBoxReport always
			// print both sections.
			SolviTecWrapper.posaSolviTecMoneyStat(activity, null, null, new SolviTecTubeReport(new double[]{2.00, 5.00, 10.00, 20.00, 50.00, 100.00, 200.00, 500.00, 1000.00, 2000.00, 5000.00, 10000.00, 20000.00, 50000.00}, helperPrintStat));
		}
	}
	
	// Azzeramento
	public void doAzzeramento() {
	    // The passed flags are false and true, and this instance is given as the parent. All the
	    // zero-set work happens in LicenseDownloadListener.onDownloadFinish once the download
	    // ends.
	    SecureKeyClass.downloadNRefreshLicense(activity, false, true, new LicenseDownloadListener(this));
	}
	
	/**
	 * Runs one Callable on a worker thread between opening and closing the shared progress bar. It
	 * then runs a second Callable on the UI thread. An exception from either Callable is caught,
	 * so the task always reports true.
	 */
	public final class BackgroundCallableTask extends AsyncTask<Callable<Void>, Integer, Boolean> {
		public Context context;
		public Callable<Void> mainCallable;
		public Callable<Void> afterCallable;

		public BackgroundCallableTask(Activity context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread before doInBackground, so the bar is visible
			// while the main callable works.
			OpenProgressBar.open(context);
		}

		@Override
		protected Boolean doInBackground(Callable<Void>... callables) {
			// At least two arguments are required: fewer throws ArrayIndexOutOfBoundsException. A
			// null in either slot just skips that step.
			mainCallable = callables[0];
			afterCallable = callables[1];
			if (mainCallable != null)
				try {
					// An exception from the main step is only printed. The after step still runs
					// in onPostExecute.
					mainCallable.call();
				} catch (Exception e) {
					e.printStackTrace();
				}
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			// onPostExecute is already on the UI thread, so runOnUiThread runs EulaDialogTask at
			// once, before the after callable. Exceptions from the after callable are dropped
			// silently.
			OpenProgressBar.close();
			((Activity) context).runOnUiThread(new EulaDialogTask(this));
			if (afterCallable != null)
				try {
					afterCallable.call();
				} catch (Exception e) {
				}
		}
	}
	
	/**
	 * Uploads one report row as a named file on a worker thread. It then stores the file name, the
	 * row and the outcome through DbManager on the UI thread.
	 */
	public final class FtpUploadTask extends AsyncTask<String, Void, Boolean>{
    	public FTPClientFunctions ftpClient;
    	public boolean uploaded;
    	public String filename;
    	public String repRow;
    	public Context context;
    	    	
    	public FtpUploadTask(Context context, String filename, String repRow){
    		ftpClient = new FTPClientFunctions();
    		uploaded = false;
    		this.filename = filename;
    		this.repRow = repRow;
    		this.context = context;
    	}
        
        @Override
		protected Boolean doInBackground(String... args) {
			try {
				// The arguments must come in the order username, password, host, port;
				// onDownloadFinish passes them in that order.
				String username = args[0];
	            String password = args[1];
	            String hostname = args[2];
	            String port = args[3];    
					
	                // If the connection fails, uploaded stays false and no upload is tried.
	                if(this.ftpClient.ftpConnect(hostname, username, password, port)){
	                	this.uploaded = this.ftpClient.ftpUpload(this.repRow, this.filename, "PosA", this.context);            	
	                }
			} catch (Exception e) {
				// On an exception the result is null rather than false, so InsertFTPData receives
				// a null Boolean. The finally block still disconnects first.
				return null;
			}
			finally{
				// ftpDisconnect runs on every path, including after a failed connect or an
				// exception.
				this.ftpClient.ftpDisconnect();
			}			
			return this.uploaded;
		}
    	
		@Override
        protected void onPostExecute(final Boolean uploaded) {
            DbManager m = new DbManager();
            // The row is recorded whether the upload succeeded or not; the third argument holds
            // true, false or null.
            m.InsertFTPData(filename, repRow, uploaded);
            m.close();
        }
    }
	
	/**
	 * A listener that ignores both toasts and answers, used where a printer request's reply does
	 * not matter.
	 */
	public final class SilentPrinterListener extends StampanteListener {
		@Override
		public void stampaToast(String stampa) {
		}

		@Override
		public void riceviMessaggio(RispostaStampante risposta) {
		}
	}
	
	/**
	 * The ECR reading job, run on the worker thread of BackgroundCallableTask. It prints the
	 * statistics macro report when the operator may, then always asks the printer for its
	 * readings.
	 */
	public final class ReadingTask implements Callable<Void> {
		/**
		 * This holds the same object as the implicit outer reference; call() reaches the outer
		 * fields directly instead.
		 */
		public final HelperFunzioniCassa helper = HelperFunzioniCassa.this;
		private final HelperOperatori helperOperatori;
		private final PrintManager pm;
		private final DatiStampante ds;

		public ReadingTask(HelperOperatori helperOperatori, PrintManager pm, DatiStampante ds) {
			this.helperOperatori = helperOperatori;
			this.pm = pm;
			this.ds = ds;
		}

		@Override
		public Void call() throws InterruptedException {
			// The permission only controls the macro report. The printer reading on the next
			// statement runs either way.
			if (helperOperatori.controllaSeOperatorePuo(settoreVerifica.Statistiche))			 	
				new HelperPrintStat(activity, startDate, endDate, new ReadingReportListener(this)).MacroReport(pm, ds, false);		
			
			// eseguiLetture is started after the macro report call has returned, using the same
			// printer settings.
			pm.eseguiLetture(ds, new DelayedPrinterListener(this));
			
			return null;
		}
	}

	/**
	 * Empty after step for BackgroundCallableTask, so its second slot is filled.
	 */
	public final class NoOpCallable implements Callable<Void> {
		@Override
		public Void call() {
			return null;
		}
	}

	/**
	 * Closes the progress bar on any printer answer, whether success or error.
	 */
	public final class StatCloseListener extends StampanteListener {
		@Override
		public void stampaToast(String stampa) {}

		@Override
		public void riceviMessaggio(RispostaStampante risposta) {
			OpenProgressBar.close();
		}
	}
	
	/**
	 * Drops both callbacks; used for the printer date request in doStatCHS100.
	 */
	public final class IgnoringPrinterListener extends StampanteListener {
		@Override
		public void stampaToast(String stampa) {}

		@Override
		public void riceviMessaggio(RispostaStampante risposta) {}
	}
	
	/**
	 * Prints the tube contents, then always asks for the money stats again so SolviTecBoxStat
	 * can print the box. This keeps the tube section ahead of the box section.
	 */
	public final class SolviTecTubeStat implements OnMoneyStat {
		/**
		 * 0 means both sections, 1 the tube, 2 the box. Any other value prints nothing but still
		 * triggers the box request.
		 */
		private final int soldiOrGettoniOrAll;
		private final double[] coinValue;
		private final HelperPrintStat helperPrintStat;

		public SolviTecTubeStat(int soldiOrGettoniOrAll, double[] coinValue, HelperPrintStat helperPrintStat) {
			this.soldiOrGettoniOrAll = soldiOrGettoniOrAll;
			this.coinValue = coinValue;
			this.helperPrintStat = helperPrintStat;
		}

		@Override
		public void listenerReceived(MoneyStat moneyStat) {
			// Values 0 and 1 print the tube section here; the box section is left to
			// SolviTecBoxStat.
			if (this.soldiOrGettoniOrAll == 0 || this.soldiOrGettoniOrAll == 1) {
				String solvitecTubeData = "";
				// Each slot becomes "value_count_total", and slots are joined by "$". For example,
				// coin value 200.00 with 4 pieces gives the value 2.0 formatted by
				// ArrotondaEccessoCustomSep, then "_4_8.0". coinValue must have at least as many
				// entries as moneyTube.
				for (int i = 0; i < moneyStat.moneyTube.length; ++i) {
					if (i != 0)
						solvitecTubeData += "$";
					solvitecTubeData += Converti.ArrotondaEccessoCustomSep(this.coinValue[i] / 100.0D) + "_" + moneyStat.moneyTube[i] + "_" + this.coinValue[i] / 100.0D * moneyStat.moneyTube[i];
				}
				this.helperPrintStat.StampaStat(R.string.stat_solvitec,
						startDate,
						endDate, 
						false, 
						0, 
						solvitecTubeData,
						new Reparti(), 
						new Operatore(), 
						new Operatore(), 
						activity.getResources(), 
						false);
				try {
					// The half-second pause runs before the box request. An interruption is
					// swallowed, and the interrupted flag is not restored.
					Thread.sleep(500L);
				} catch (final InterruptedException e) {
				}
			}
			// The box is read from a fresh money-stat request, not from the moneyStat received
			// here.
			SolviTecWrapper.posaSolviTecMoneyStat(activity, null, null, new SolviTecBoxStat(this));
		}
	}

	/**
	 * Second link of the ECR money-stat chain. It reuses the parent's selector, coin values and
	 * printer helper to print the box section.
	 */
	public final class SolviTecBoxStat implements OnMoneyStat {
		private final SolviTecTubeStat parent;

		public SolviTecBoxStat(SolviTecTubeStat parent) {
			this.parent = parent;
		}

		@Override
		public void listenerReceived(MoneyStat moneyStat) {
			// Values 0 and 2 print the box; value 1 ends the chain without printing.
			if (this.parent.soldiOrGettoniOrAll == 0 || this.parent.soldiOrGettoniOrAll == 2) {
				String solvitecBoxData = "";
				for (int i = 0; i < moneyStat.moneyBox.length; ++i) {
					if (i != 0) {
						solvitecBoxData += "$";
					}
					// Same "value_count_total" layout as the tube, but built from moneyBox against
					// the parent's coin values.
					solvitecBoxData += Converti.ArrotondaEccessoCustomSep(this.parent.coinValue[i] / 100.0d) 
										+ "_" 
										+ moneyStat.moneyBox[i] 
										+ "_" 
										+ this.parent.coinValue[i] / 100.0d * moneyStat.moneyBox[i];
				}
				this.parent.helperPrintStat.StampaStat(R.string.stat_solvitec_box, 
						startDate, 
						endDate, 
						false, 
						0, 
						solvitecBoxData, 
						new Reparti(), 
						new Operatore(), 
						new Operatore(), 
						activity.getResources(), 
						false);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
		}

	}
	
	/**
	 * Same format as SolviTecTubeStat, but it always prints both the tube and box sections.
	 */
	public final class SolviTecTubeReport implements OnMoneyStat {
		private final double[] coinValue;
		private final HelperPrintStat helperPrintStat;

		public SolviTecTubeReport(double[] coinValue, HelperPrintStat helperPrintStat) {
			this.coinValue = coinValue;
			this.helperPrintStat = helperPrintStat;
		}

		@Override
		public void listenerReceived(MoneyStat moneyStat) {
			// No selector here: the tube section is always built and printed, in the same segment
			// format as SolviTecTubeStat.
			String solvitecTubeData = "";
			for (int i = 0; i < moneyStat.moneyTube.length; ++i) {
				if (i != 0)
					solvitecTubeData += "$";
				solvitecTubeData += Converti.ArrotondaEccessoCustomSep(this.coinValue[i] / 100.0D) + "_" + moneyStat.moneyTube[i] + "_" + this.coinValue[i] / 100.0D * moneyStat.moneyTube[i];
			}
			this.helperPrintStat.StampaStat(R.string.stat_solvitec,
					startDate,
					endDate, 
					false, 
					0, 
					solvitecTubeData,
					new Reparti(), 
					new Operatore(), 
					new Operatore(), 
					activity.getResources(), 
					false);
			try {
				Thread.sleep(500L);
			} catch (final InterruptedException e) {
			}
			// The box section is printed by SolviTecBoxReport from a second request, made after
			// the tube print and the pause.
			SolviTecWrapper.posaSolviTecMoneyStat(activity, null, null, new SolviTecBoxReport(this));
		}
	}

	/**
	 * Last link of the non-ECR chain. It always prints the box section and ends the chain.
	 */
	public final class SolviTecBoxReport implements OnMoneyStat {
		private final SolviTecTubeReport parent;

		public SolviTecBoxReport(SolviTecTubeReport parent) {
			this.parent = parent;
		}

		@Override
		public void listenerReceived(MoneyStat moneyStat) {
			String solvitecBoxData = "";
			// Each moneyBox slot is priced with the parent's coinValue at the same index, divided
			// by 100.
			for (int i = 0; i < moneyStat.moneyBox.length; ++i) {
				if (i != 0) {
					solvitecBoxData += "$";
				}
				solvitecBoxData += Converti.ArrotondaEccessoCustomSep(this.parent.coinValue[i] / 100.0d) 
									+ "_" 
									+ moneyStat.moneyBox[i] 
									+ "_" 
									+ this.parent.coinValue[i] / 100.0d * moneyStat.moneyBox[i];
			}
			this.parent.helperPrintStat.StampaStat(R.string.stat_solvitec_box, 
					startDate, 
					endDate, 
					false, 
					0, 
					solvitecBoxData, 
					new Reparti(), 
					new Operatore(), 
					new Operatore(), 
					activity.getResources(), 
					false);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
		}
	}
	
	/**
	 * Runs the zero-set closure once the license download has finished. With an ECR it may upload
	 * a summary row and then zeroes the printer on a worker thread. Without one it prints the
	 * final local closure.
	 */
	public final class LicenseDownloadListener implements DownloadListener {
		public final HelperFunzioniCassa helper = HelperFunzioniCassa.this;
		/**
		 * The object doAzzeramento passes here is the same outer instance, so parent.activity and
		 * activity point to the same Activity.
		 */
		private final HelperFunzioniCassa parent;

		public LicenseDownloadListener(HelperFunzioniCassa parent) {
			this.parent = parent;
		}

		@Override
		public void onDownloadFinish(boolean refreshLicenseDismiss) {
			// refreshLicenseDismiss is not read; the path depends only on the ECR setting.
			if (StaticState.Impostazioni.UsaEcr) {
				final PrintManager pm = PrintManager.getInstance(activity);
				final DatiStampante ds = new DatiStampante();
				ds.ip = StaticState.Impostazioni.Indirizzo_Ecr;
				ds.porta = StaticState.Impostazioni.Porta_Ecr;
				ds.scontrino = null;
				// Same window refresh as in doLettura, but with null listeners. The two requests
				// therefore give no progress-bar handling and no error toasts.
				String zDate = pm.directIO(CCusPacket.OperatingCodes.GET_LAST_ZREP, "", ds, null);
				String dateString = pm.directIO(CCusPacket.OperatingCodes.GET_DATE, "", ds, null);
				if (zDate != null && zDate.length()==12 && !zDate.toUpperCase().contains("ERR") && dateString != null && dateString.length()==10 && !dateString.toUpperCase().contains("ERR")) {
					startDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(zDate.substring(0, 2)));
					startDate.set(Calendar.MONTH, Integer.parseInt(zDate.substring(2, 4))-1);
					startDate.set(Calendar.YEAR, Integer.parseInt("20" + zDate.substring(4, 6)));
					startDate.set(Calendar.HOUR_OF_DAY, Integer.parseInt(zDate.substring(6, 8)));
					startDate.set(Calendar.MINUTE, Integer.parseInt(zDate.substring(8, 10)));
					startDate.set(Calendar.SECOND, Integer.parseInt("0"));
					startDate.add(Calendar.MINUTE, 1);
					endDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateString.substring(0, 2)));
					endDate.set(Calendar.MONTH, Integer.parseInt(dateString.substring(2, 4))-1);
					endDate.set(Calendar.YEAR, Integer.parseInt("20" + dateString.substring(4, 6)));
					endDate.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dateString.substring(6, 8)));
					endDate.set(Calendar.MINUTE, Integer.parseInt(dateString.substring(8, 10)));
					endDate.set(Calendar.SECOND, Integer.parseInt("59"));
					endDate.add(Calendar.MINUTE, 1);
				}
				
				// The upload runs only when the setting equals "TRUE", ignoring case. A null
				// setting skips it.
				if(StaticState.Impostazioni.FTPTransferEnabled != null && StaticState.Impostazioni.FTPTransferEnabled.compareToIgnoreCase("TRUE") == 0){
					// The closure number is the first four characters of the printer's
					// last-closure answer, parsed as an integer and increased by one; for example
					// "0041" gives 42. A null or shorter answer throws here and stops the rest of
					// the method.
					int num = Integer.parseInt(pm.directIO(CCusPacket.OperatingCodes.ULTIMA_CHIUSURA_NUM_DGFE, "", ds, null).substring(0, 4)) + 1;
					
					String nome_cassa = StaticState.Impostazioni.MachineName;
					// z is the end day of the year without padding, while the file name pads the
					// same day to three digits.
					String z = String.format("%d", endDate.get(Calendar.DAY_OF_YEAR));
					String anno = String.format("%04d", endDate.get(Calendar.YEAR));
					// Both window bounds are written as yyyyMMddHHmmss. MONTH gets 1 added back,
					// because Calendar months count from zero.
					String da = String.format("%04d%02d%02d%02d%02d%02d", startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH) + 1, startDate.get(Calendar.DAY_OF_MONTH), startDate.get(Calendar.HOUR_OF_DAY), startDate.get(Calendar.MINUTE), startDate.get(Calendar.SECOND));
					String a = String.format("%04d%02d%02d%02d%02d%02d", endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH) + 1, endDate.get(Calendar.DAY_OF_MONTH), endDate.get(Calendar.HOUR_OF_DAY), endDate.get(Calendar.MINUTE), endDate.get(Calendar.SECOND));
					String chiusura = String.format("%04d", num);
					// The file name is MachineName, then the end day of year on three digits, then
					// the end year on four digits, then the closure number on four digits, then
					// ".txt". For example, machine CASSA1, day 45 and closure 42 give CASSA1045,
					// the year, then 0042.txt.
					String filename = String.format("%s%03d%04d%04d.txt", StaticState.Impostazioni.MachineName, endDate.get(Calendar.DAY_OF_YEAR), endDate.get(Calendar.YEAR), num);
					
					RigheStatistiche mElementi = new RigheStatistiche();
					String totaleClientiAperti = "0";
					String totaleFatturatoAperti = "0";
					String annulloOrdinazioneAperti = "0";
					String annulloOrdinazioneImportoAperti = "0";
					String annulloProAperti = "0";
					String annulloProImportoAperti = "0";
					String annulloScontrinoAperti = "0";
					String annulloScontrinoImportoAperti = "0";
					String ProAperti = "0";
					String ProImportoAperti = "0";
					String SommAperti = "0";
					String SommImportoAperti = "0";
					
					long sommaClienti = 0;
					long sommaFatturato = 0;
					
					// Both statistics queries run on this thread, before the zero-set task is
					// started below. The summary therefore reflects the data before the zero-set.
					DbManager m = new DbManager();
					mElementi.Righe = m.StatFatturatoFTP(startDate, endDate);
					
					// Calcolo fatturato chiusura
					for(int i=0; i < mElementi.Righe.size(); i++){
						// PROMO is tested before SOMM, so a description containing both counts as
						// PROMO. For these two kinds only the last matching row's values are kept,
						// not a sum.
						if(mElementi.Righe.get(i).Descrizione.indexOf("PROMO")>-1){
							ProAperti = String.format("%d", (long) mElementi.Righe.get(i).Quantita);
							ProImportoAperti = String.format("%d", Converti.doubleToAbsoluteInteger(mElementi.Righe.get(i).Importo, 2));
						}
						else if(mElementi.Righe.get(i).Descrizione.indexOf("SOMM")>-1){
							SommAperti = String.format("%d", (long) mElementi.Righe.get(i).Quantita);
							SommImportoAperti = String.format("%d", Converti.doubleToAbsoluteInteger(mElementi.Righe.get(i).Importo, 2));
						}
						else{
							// The other rows are summed. For example, quantities 3 and 2 give "5",
							// and each amount is added after Converti.doubleToAbsoluteInteger with
							// 2. A field stays "0" if no row reaches it.
							sommaClienti += (long) mElementi.Righe.get(i).Quantita;
							sommaFatturato += Converti.doubleToAbsoluteInteger(mElementi.Righe.get(i).Importo, 2);
							
							totaleClientiAperti = String.format("%d", sommaClienti);
							totaleFatturatoAperti = String.format("%d", sommaFatturato);
						}
					}	
					
					// Calcolo fatturato annulli
					mElementi.Righe = m.StatFatturatoAnnulloFTP(startDate, endDate);
					// The manager is closed only after the second query, since both queries share
					// it.
					m.close();
					
					// The running sums are reset so the cancellation totals do not include the
					// sales totals.
					sommaClienti = 0;
					sommaFatturato = 0;
					
					// Same grouping as the sales loop. Here SOMM rows fill the annulloScontrino
					// fields, and the remaining rows add up into the annulloOrdinazione totals.
					for(int i=0; i < mElementi.Righe.size(); i++){
						if(mElementi.Righe.get(i).Descrizione.indexOf("PROMO")>-1){
							annulloProAperti = String.format("%d", (long) mElementi.Righe.get(i).Quantita);
							annulloProImportoAperti = String.format("%d", Converti.doubleToAbsoluteInteger(mElementi.Righe.get(i).Importo, 2));
						}
						else if(mElementi.Righe.get(i).Descrizione.indexOf("SOMM")>-1){
							annulloScontrinoAperti = String.format("%d", (long) mElementi.Righe.get(i).Quantita);
							annulloScontrinoImportoAperti = String.format("%d", Converti.doubleToAbsoluteInteger(mElementi.Righe.get(i).Importo, 2));
						}
						else{
							sommaClienti += (long) mElementi.Righe.get(i).Quantita;
							sommaFatturato += Converti.doubleToAbsoluteInteger(mElementi.Righe.get(i).Importo, 2);
							
							annulloOrdinazioneAperti = String.format("%d", sommaClienti);
							annulloOrdinazioneImportoAperti = String.format("%d", sommaFatturato);
						}
					}
					
					// Eighteen fields separated by commas, in a fixed order: register name, day,
					// year, from, to, closure number, then eight cancellation and four promo/SOMM
					// figures.
					String repRow = String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s", 
													nome_cassa,
													z,
													anno,
													da,
													a,
													chiusura,
													totaleClientiAperti,
													totaleFatturatoAperti,
													annulloOrdinazioneAperti,
													annulloOrdinazioneImportoAperti,
													annulloProAperti,
													annulloProImportoAperti,
													annulloScontrinoAperti,
													annulloScontrinoImportoAperti,
													ProAperti,
													ProImportoAperti,
													SommAperti,
													SommImportoAperti);
										  String host = StaticState.Impostazioni.FTPHost;
										  String port = StaticState.Impostazioni.FTPPort;
										  String username = StaticState.Impostazioni.FTPUsername;
										  String password = StaticState.Impostazioni.FTPPassword;
										  // The application context is used, so the upload does
										  // not hold the Activity. The task runs on its own, so
										  // this method does not wait for its result.
										  FtpUploadTask fUT = new FtpUploadTask(activity.getApplicationContext(), filename, repRow);

						  // The argument positions must match the indices read in
						  // FtpUploadTask.doInBackground.
						  fUT.execute(
						  		username, // 0
                                password, // 1
                                host,     // 2
                                port);    // 3
				}
				
				
				final HelperOperatori helperOperatori = new HelperOperatori(activity);
				
				// ZeroSetTask runs on the worker thread. LicenseCheckTask runs afterwards on the
				// UI thread from onPostExecute, after EulaDialogTask.
				new BackgroundCallableTask(activity).execute(
						new ZeroSetTask(helperOperatori, pm, ds),
						new LicenseCheckTask());
			}
			else{
				// Without an ECR, the macro report is printed and then the closure with true. Any
				// exception from either call is dropped.
				final HelperPrintStat helperPrintStat = new HelperPrintStat(parent.activity, startDate, endDate, new ReportToastListener());
				try {
					helperPrintStat.MacroReport(null, null);
					helperPrintStat.Chiusura(true);
				} catch (Exception e) {
				}
			}			
		}

		/**
		 * The license check done after the zero-set. It posts SecureKeyAlertTask when the license
		 * is dismissed or expired, but never when StaticState.IsFusion() is true.
		 */
		public final class LicenseCheckTask implements Callable<Void> {
			public final LicenseDownloadListener owner = LicenseDownloadListener.this;
			@Override
			public Void call() {
				// The second check is skipped when the first one is already true, because || stops
				// at the first true result.
				if (!StaticState.IsFusion())
					if (SecureKeyClass.isLicenseDismiss(activity) || SecureKeyClass.isLicenseExpiredOnly(activity, false))
						activity.runOnUiThread(new SecureKeyAlertTask(this));
				return null;
			}
		}

		/**
		 * Worker-thread zero-set job. It prints the macro report when the operator may, then sends
		 * ZEROSET to the ECR, and also to the KOM device when that device is enabled.
		 */
		public final class ZeroSetTask implements Callable<Void> {
			public final LicenseDownloadListener owner = LicenseDownloadListener.this;
			private final HelperOperatori helperOperatori;
			private final PrintManager pm;
			private final DatiStampante ds;

			public ZeroSetTask(HelperOperatori helperOperatori, PrintManager pm, DatiStampante ds) {
				this.helperOperatori = helperOperatori;
				this.pm = pm;
				this.ds = ds;
			}

			@Override
			public Void call() throws InterruptedException {
				// The extra true argument goes to this permission check; the ZEROSET command below
				// is sent whether or not the check passes.
				if (helperOperatori.controllaSeOperatorePuo(settoreVerifica.Statistiche, true)) 
					new HelperPrintStat(parent.activity, startDate, endDate, new ToastPrinterListener(this)).MacroReport(pm, ds);
				
				// The result of isLicenseExpiredOnly is not used here. The alert decision is made
				// again in LicenseCheckTask.
				if (!SecureKeyClass.isLicenseDismiss(parent.activity))
					SecureKeyClass.isLicenseExpiredOnly(parent.activity, false);
					
				// This call comes after the macro report call, so the report request is issued
				// before the counters are zeroed.
				pm.directIO(CCusPacket.OperatingCodes.ZEROSET, "", ds, new OrderCounterResetListener(this));
				
				// The KOM device gets its own DatiStampante with its address and port.
				// firedFromTerminal is set to true on its payment info before the second ZEROSET.
				if (StaticState.Impostazioni.UsaEcr_KOM) {
					final DatiStampante ds2 = new DatiStampante();
					ds2.ip = StaticState.Impostazioni.Indirizzo_Ecr_KOM;
					ds2.porta = StaticState.Impostazioni.Porta_Ecr_KOM;
					// payment_info is created only when missing, so setting the flag on the next
					// line cannot hit a null.
					if (ds2.payment_info == null)
						ds2.payment_info = new PaymentInfo();
					ds2.payment_info.firedFromTerminal = true;
					// This is the package-level SilentPrinterListener, which takes this task. It
					// is not the no-argument inner class declared in HelperFunzioniCassa.
					pm.directIO(CCusPacket.OperatingCodes.ZEROSET, "", ds2, new com.custom.helpers.SilentPrinterListener(this));
				}

				return null;
			}
		}

		/**
		 * Listener for the non-ECR closure. It sends each answer to ReportToastRunnable on the UI
		 * thread unless the activity is finishing.
		 */
		public final class ReportToastListener extends StampanteListener {
			@Override
			public void riceviMessaggio(final RispostaStampante risposta) {
				if (!activity.isFinishing())
					activity.runOnUiThread(new ReportToastRunnable(risposta));
			}
			@Override
			public void stampaToast(String stampa) {}
		}
		
				/**
				 * Shows an OK toast on SUCCESS, and the printer's message for any other answer,
				 * for two seconds.
				 */
				public final class ReportToastRunnable implements Runnable {
			private StampanteListener.RispostaStampante risposta;

			public ReportToastRunnable(StampanteListener.RispostaStampante risposta) {
				this.risposta = risposta;
			}

			@Override
			public void run() {
				switch (risposta) {
				case SUCCESS: 
					Custom_Toast.makeText(activity.getApplicationContext(), R.string.OK, 2000).show();
					break;
				default: 
					Activity appActivity1 = activity;
					PrinterMessageUtils.showPrinterResponse(this.risposta, appActivity1.getApplicationContext(), 2000);
					break;
				}
			} 
		
		}
	}
	
	/**
	 * Closes the progress bar on any answer to the Z-report request in doLettura.
	 */
	public final class LetturaCloseListener extends StampanteListener {
		@Override
		public void stampaToast(String stampa) {}

		@Override
		public void riceviMessaggio(RispostaStampante risposta) {
			OpenProgressBar.close();
		}
	}
}
