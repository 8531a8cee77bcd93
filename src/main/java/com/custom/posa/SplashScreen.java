/*
 * Gates app startup behind system permissions, prepares a payment connector, then shows a splash
 * screen and moves on to the login or home screen. onCreate checks write-settings and runtime
 * permissions. When they are all granted, it calls initilizePosConnectorTask, which picks a
 * payment app type, sets startupComplete and calls showSplashScreen. showSplashScreen fills in the
 * version, serial and licensee labels and starts a background thread that waits, then polls
 * emergencyBackupRunning and, if the amount-exchange setting is on, startupComplete before it
 * launches the next activity. Callbacks for USB permission, permission results and connector
 * events set those same flags from other threads.
 */
package com.custom.posa;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import biz.dalvavio.posconnector.annotations.EmvGetStatusCompleted;
import biz.dalvavio.posconnector.annotations.StartupCompleted;
import biz.dalvavio.posconnector.common.ServiceInfo;
import biz.dalvavio.posconnector.common.ServiceStartupResult;
import biz.dalvavio.posconnector.common.ServiceStartupResultCode;
import biz.dalvavio.posconnector.common.StartupResult;
import biz.dalvavio.posconnector.emv.EmvGetStatusResult;
import biz.dalvavio.posconnector.emv.EmvStatusCode;

import com.custom.android.app2pay.App2Pay;
import com.custom.android.app2pay.CustomService;
import com.custom.cloud.PosaCloud;
import com.custom.fidelity.dao.FidelitySeedHelper;
import com.custom.instantLottery.InstantLotteryHelper;
import com.custom.instantLottery.InstantLotteryResult;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.eula.dao.EulaUtils;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Costanti;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import unnamed.UsbPermissionRunnable;

@SuppressWarnings("deprecation")
public class SplashScreen extends CudroidActivity {

	/**
	 * While this is true, each 100 ms sleep counts toward _splashTime. If it is cleared, the wait
	 * loop stops counting and ends without waiting out the full time.
	 */
	public boolean _active = true;

	/**
	 * Splash wait in milliseconds, consumed in 100 ms steps, so 5000 means at most 50 sleeps.
	 */
	public int _splashTime = 5000;

	/**
	 * Set by initilizePosConnectorTask, by a USB permission denial and by the connector callbacks.
	 * The splash thread polls it once per second, but only when PosConnectorEnableScambioImporto
	 * is on.
	 */
	public boolean startupComplete;

	/**
	 * True while the system write-settings screen opened by onCreate is pending. onResume reads it
	 * to decide whether to restart the activity.
	 */
	public boolean awaitingWriteSettings;

	/**
	 * Intent that started this activity, kept so onResume can start a fresh instance with the same
	 * action and extras.
	 */
	public Intent launchIntent;

	/**
	 * Holds the splash thread in its navigation step. The long-click handler sets it, and either
	 * its 10 s fallback or the end of the backup thread clears it.
	 */
	public boolean emergencyBackupRunning;

	public static final String ACTION_USB_PERMISSION = "com.custom.posa.USB_PERMISSION";
	/**
	 * Handles the USB permission broadcast. On a grant, it hands work to UsbPermissionRunnable on
	 * a new thread. On a denial, it marks startup complete and shows the splash directly.
	 */
	private BroadcastReceiver usbPermissionReceiver = new BroadcastReceiver() {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        if (action.equals(ACTION_USB_PERMISSION) == true) {

	            boolean permissionGranted =
	                    intent.getExtras().getBoolean(UsbManager.EXTRA_PERMISSION_GRANTED);

	            if (permissionGranted) {
					new Thread(new UsbPermissionRunnable(SplashScreen.this)).start();
	            } else {
	            	startupComplete = true;
	            	showSplashScreen();
	            }
	        }
	    }
	};

	/**
	 * Builds the splash UI, starts the thread that later navigates away, refreshes the license and
	 * applies feature-dependent database defaults. Both callers shown in this class set
	 * startupComplete to true before calling it.
	 */
	public final void showSplashScreen() {




		TavoliActivity.closeTable(-1);

		setContentView(R.layout.keepup_splash);

		// Any failure while creating the directory or decoding the logo is swallowed, so the
		// layout keeps its default image.
		try {
			createImageDirectory();

			File file = new File(Costanti.external_path_image + "ext_logo.png");

			if (file.exists()) {
				Bitmap bm = BitmapFactory.decodeFile(file
						.getAbsolutePath());
				ImageView logoImageView = (ImageView) this
						.findViewById(R.id.imageViewLogoExt);
				logoImageView.setImageBitmap(bm);
			}

		} catch (Exception e) {

		}

        // The result reads "ver.<versionName> db <dbver>". If the package lookup fails, the text
        // starts directly with " db ".
        TextView tvVersion = (TextView) findViewById(R.id.msgVersione);
        String msgVer = "";
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            msgVer = "ver." + pInfo.versionName;
            StaticState.SW_VERSION = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        msgVer += " db " + StaticState.Impostazioni.dbver;

        tvVersion.setText(msgVer);
		
		TextView tvAkey = (TextView)findViewById(R.id.Chiave);			
		
		try {	
			// The serial is read from keySoft.dll with its lines joined. If the file can't be
			// opened, the IOException is logged and AKey keeps its earlier value.
			StaticState.Impostazioni.AKey = readFileText(Costanti.external_path
					+ "keySoft.dll");
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		tvAkey.setText("S/N : " + StaticState.Impostazioni.AKey);
		
		TextView tv2 = (TextView) findViewById(R.id.nomeLic);
		String intestazione = "";
		// Builds the licensee line as the licence label, a space, then the first header line that
		// isn't the marker, with the @2 and @4 markers removed. For example,
		// "IN_QUESTA_RIGA_IMMAGINE_PRESENTE123\n@2Bar Roma\nVia X" gives "<label> Bar Roma".
		if (StaticState.Impostazioni.Intestazione_Ecr != null
				&& StaticState.Impostazioni.Intestazione_Ecr.length() > 0) {
			String[] split = StaticState.Impostazioni.Intestazione_Ecr
					.split("\n");
			if (split != null && split.length > 0) {
				intestazione = new StringBuilder(intestazione).append(
						getString(R.string.splashScreenLicenceInfo)).toString();

				intestazione += " ";
				for (int i = 0; i < split.length; i++) {
					String line = split[i];
					if ("IN_QUESTA_RIGA_IMMAGINE_PRESENTE123".equals(line)) {
						// skip
					} else {
						intestazione = new StringBuilder(intestazione).append(
								line).toString();
						break;
					}
				}
				if (intestazione.contains("@2")) {
					String replace = intestazione.replace("@2", "");
					intestazione = replace;
				}
				if (intestazione.contains("@4")) {
					String replace = intestazione.replace("@4", "");
					intestazione = replace;
				}
			}
		}
		String msg = intestazione;
		// The final text has the form "<header> | ver.<versionName> |  db <dbver>". With no header
		// it starts with " | ".
		String resultStr = new StringBuilder(msg).append(" | ").toString();
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            resultStr += "ver." + pInfo.versionName;
            StaticState.SW_VERSION = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        resultStr += " | " + " db " + StaticState.Impostazioni.dbver;

		tv2.setText(resultStr);

		// thread for displaying the SplashScreen
		try {
			// Navigation runs in finally, so it still happens if the wait or the EULA call throws.
			// It starts after the timed wait, then the MQTT launch, then the backup and startup
			// waits.
			Thread splashTread = new Thread() {
				@Override
				public void run() {
					try {
						int waited = 0;
						// _splashTime is only approached while _active holds. Once _active turns
						// false, the loop exits at the next check.
						while (_active && (waited < _splashTime)) {
							sleep(100);
							if (_active) {
								waited += 100;
							}
						}
						if (SecureKeyClass.isLicenseActive()) {
							EulaUtils.callGetEulaToRead(getApplicationContext());
						}
					} catch (Exception e) {

					} finally {

                        // Runs from this background thread and starts the MQTT activity only when
                        // a network is connected.
                        launchMqttIfConnected(SplashScreen.this);
						
						// Polls once per second, so navigation waits until a running emergency
						// backup finishes or its 10 s fallback clears the flag.
						while (emergencyBackupRunning) {
							try {
								sleep(1000);
							} catch (InterruptedException e) {
							}
						}
						
						// Only when this setting is on does navigation wait for startupComplete.
						// Otherwise it proceeds as soon as the earlier steps are done.
						if (StaticState.Impostazioni.PosConnectorEnableScambioImporto) {
							while (!startupComplete) {
								try {
									sleep(1000);
								} catch (InterruptedException e) {
								}
							}
						}
						
						
						// The login screen receives from=2 and the home screen from=1.
						if (StaticState.Impostazioni.RichiediOperatore) {
							Intent intent = new Intent(getBaseContext(),
									LoginActivityNew.class);
							Bundle b = new Bundle();
							b.putInt("from", 2);
							intent.putExtras(b);
							startActivity(intent);
						} else {
							Intent intent = new Intent(getBaseContext(),
									HomeActivity.class);
							Bundle b = new Bundle();
							b.putInt("from", 1);
							intent.putExtras(b);
							startActivity(intent);
						}

						// Finishing removes the splash from the back stack, so Back from the next
						// screen does not return here.
						finish();
					}
				}
			};
			splashTread.start();

		} catch (Exception e) {

		}

		// Runs on the UI thread right after the splash thread starts, so it overlaps the timed
		// wait.
		SecureKeyClass.downloadNRefreshLicense(SplashScreen.this, true, true, null);

		// Feature 113 writes default settings for printer 1 when its name is blank. It then sets
		// ModuloComandaPrincipale to 1 on every department whose linked category holds 0.
		if (SecureKeyClass.getPosaKeyExist()) {
			if (SecureKeyClass.isEnabledFeatures(113)) {
				if (StaticState.Impostazioni.Stampante_nome_1.trim().equals("")) {
					DbManager dbm = new DbManager();
					dbm.updatePreferences("Stampante_nome_1", "DEFAULT");
					dbm.updatePreferences("Stampante_usaecr_1", Converti.booleToString(true));
					dbm.updatePreferences("Stampante_usaecrkom_1", Converti.booleToString(false));
					dbm.updatePreferences("Stampante_ip_1", "");
					dbm.updatePreferences("Stampante_riepilogo_1", Converti.booleToString(false));
					dbm.updatePreferences("Stampante_conti_1", Converti.booleToString(true));
					dbm.updatePreferences("Copie_Comanda_1", Integer.toString(0));
					dbm.updatePreferences("Stampante_cut_1", Converti.booleToString(false));
					dbm.updatePreferences("Stampante_message_1", "");
					dbm.close();
				}
				// Only departments whose value is 0 are rewritten and saved. Any other value is
				// left untouched.
				DbManager dbm = new DbManager();
				List<Reparti> archivioReparti = dbm.getArchivioReparti(false, true);
				dbm.fillDataArchivioReparti(archivioReparti);
				if (archivioReparti.size() > 0) {
					for (int w = 0; w < archivioReparti.size(); w++) {
						if (archivioReparti.get(w).iohelp_Categoria_data.ModuloComandaPrincipale == 0) {
							archivioReparti.get(w).iohelp_Categoria_data.ModuloComandaPrincipale = 1;
							dbm.archiviUpdateInsertRepartiWithLinkedCategoria(archivioReparti.get(w));
						}
					}
				}
				dbm.close();
			}
		}


		/*
		 * long click for activate manual backup mode
		 */

		RelativeLayout splashBkEmer = (RelativeLayout) findViewById(R.id.splashBKEmer);
		// A long press starts a cloud backup on a separate thread. Returning false leaves the long
		// click unconsumed.
		splashBkEmer.setOnLongClickListener(new View.OnLongClickListener() {
            		@Override
			public boolean onLongClick(View view) {
				Custom_Toast.makeText(SplashScreen.this, getResources().getString(R.string.clonadb_emer_start), Custom_Toast.LENGTH_LONG).show();
				emergencyBackupRunning = true;
				// This fallback clears the flag after 10 s, so the splash thread is not held if
				// the backup thread never starts its work.
				final Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						emergencyBackupRunning = false;
					}
				}, 10000);
                		Thread emergencyBackup  = new Thread(new Runnable() {
                                public void run() {
                			try {
                				// Drops the 10 s fallback, so the splash thread now waits for the
                				// whole backup rather than at most 10 s.
                				handler.removeCallbacksAndMessages(null);
                                PosaCloud posaCloud = new PosaCloud(SplashScreen.this);
                				posaCloud.backupOnEmergency(false);
                                // Toasts must be shown on the UI thread, so both the success and
                                // failure toasts are posted with runOnUiThread.
                                runOnUiThread(new Runnable() {
                    				public void run() {
            							Custom_Toast.makeText(SplashScreen.this, getResources().getString(R.string.clonadb_emer_ok), Custom_Toast.LENGTH_LONG).show();
                    				}
                				});
                			} catch (Exception e) {
                				runOnUiThread(new Runnable() {
                    				public void run() {
                    					Custom_Toast.makeText(SplashScreen.this, getResources().getString(R.string.clonadb_emer_ko), Custom_Toast.LENGTH_LONG).show();
                    				}
                				});
                                
                			}	
					// Cleared after both success and failure, which releases the splash thread's
					// wait loop.
					emergencyBackupRunning = false;
                                }
                            });
                    emergencyBackup.start();
				return false;
			}
			});

		// Feature 114 loads the delivery settings into memory. parseBoolean yields true only for
		// "true", in any case, and false for anything else, including null.
		if(SecureKeyClass.isEnabledFeatures(114)) { 
			DbManager dbm = new DbManager();
			StaticState.Impostazioni.AbilitaSpedizione = Boolean.parseBoolean(dbm.getPreferences("AbilitaSpedizione"));
			StaticState.Impostazioni.NomeSpedizione = dbm.getPreferences("NomeSpedizione");
			StaticState.Impostazioni.PrezzoSpedizione = dbm.getPreferences("PrezzoSpedizione");
			StaticState.Impostazioni.TimeSlotDelivera =Integer.parseInt(dbm.getPreferences("TimeSlotDelivera"));
		}

	}

	/**
	 * Acts only when the image directory is missing. It creates the directory and a .custom marker
	 * file, then broadcasts a media scan for that file. The broadcast sits in finally, so it is
	 * sent even if creating the file failed, and all errors are swallowed.
	 */
	public final void createImageDirectory() {
		try {
			String path = Costanti.external_path_image;
			String pathNoMedia = path + ".custom";
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
				try {
					File nomedia = new File(pathNoMedia);
					nomedia.createNewFile();
				} catch (Exception e) {
				} finally {
					File f = new File(pathNoMedia);
					Intent mediaScanIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri contentUri = Uri.fromFile(f);
					mediaScanIntent.setData(contentUri);
					getApplicationContext().sendBroadcast(mediaScanIntent);
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Joins all lines without separators, so "AB\nCD" returns "ABCD". If opening the file fails,
	 * an IOException goes to the caller. If reading fails, it returns "". The reader is closed in
	 * every case once opened.
	 */
	public final String readFileText(String fname) throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new FileReader(fname));
		try {
			StringBuilder sb = new StringBuilder();
			String line = bufferedReader.readLine();

			while (line != null) {
				sb.append(line);
				line = bufferedReader.readLine();
			}

			return sb.toString();
		} catch (Exception e) {
			return "";
		} finally {
			bufferedReader.close();
		}
	}


    /**
     * getActiveNetworkInfo is null when no network is active. In that case, or while not
     * connected, nothing is launched.
     */
    public static void launchMqttIfConnected(SplashScreen context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            Intent intent = new Intent(context.getApplicationContext(),
                    ActivityEmptyMqtt.class);
            context.startActivity(intent);
        }
    }

	/**
	 * Picks the payment app type from settings and builds StaticState.app2Payment. The first
	 * enabled setting wins: PosConnectorEnableScambioImporto, then customPayPosConnectorEnable,
	 * then either Enable_Scambio_Importo flag, then customPaxPosConnectorEnable. If none is
	 * enabled, the device-derived type is kept. Any exception skips the rest of the payment setup,
	 * but startup still completes and the splash is shown.
	 */
	public void initilizePosConnectorTask() {
		PerformLateInit();
		try {
			App2Pay.APP_TYPE appType = App2Pay.APP_TYPE.NEXI;

			// Overwrites the initial value. The constant above only matters if this call throws,
			// and in that case the catch skips construction anyway.
			appType = App2Pay.getTypeFromDevice();

			if (StaticState.Impostazioni.PosConnectorEnableScambioImporto) {
				appType = App2Pay.APP_TYPE.INGENICO;
			} else if(StaticState.Impostazioni.customPayPosConnectorEnable) {
				appType = App2Pay.APP_TYPE.CUSTOM;
			} else if(StaticState.Impostazioni.Enable_Scambio_Importo || StaticState.Impostazioni.Enable_Scambio_Importo_Pax) {
				appType = App2Pay.APP_TYPE.POSP17;
			}else if(StaticState.Impostazioni.customPaxPosConnectorEnable) {
				appType = App2Pay.APP_TYPE.PAX;
			}
			StaticState.app2Payment = new App2Pay(appType);
			StaticState.app2Payment.isValid();
		} catch (Exception e) {
		}

		startupComplete = true;
		showSplashScreen();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resets the already-started flag each time this activity is created.
		StaticState.isAlreadyStart = false;
		//INIT GENERAL STORE ANIME
		if (SecureKeyClass.getPosaKeyExist()) {
			// Uses findViewById before this method sets any layout, so the null check covers the
			// case where the view isn't present.
			if(SecureKeyClass.isEnabledFeatures(111)) {
				View generalStore = findViewById(R.id.txt_general_store);
				if (generalStore != null) {
					generalStore.setVisibility(View.VISIBLE);
				}
			}
		}
        launchIntent = getIntent();

		try {

			int android_ver = Build.VERSION.SDK_INT;

			boolean settingsCanWrite = true;
			// On SDK 30 and later, it opens the all-files access screen without waiting for a
			// result, so the permission flow below continues at the same time.
			if (android_ver > 16) {

				settingsCanWrite = Settings.System.canWrite(this);

                if (android_ver >=30) {
                    if(!Environment.isExternalStorageManager()){
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                        startActivity(intent);
                    }
                }

			}

			if (settingsCanWrite) {
				awaitingWriteSettings = false;

				// If any of the three runtime permissions is missing, it shows the splash layout
				// with the permissions message and requests all three with code 102.
				// onRequestPermissionsResult continues from there.
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
						|| ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
						|| ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

					setContentView(R.layout.keepup_splash);
					TextView tvPerms = (TextView) findViewById(R.id.permisssions_grant);
					tvPerms.setVisibility(View.VISIBLE);

					ActivityCompat.requestPermissions(this, new String[]{
							Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE
					}, 102);
				} else {
					// All permissions are present, so the connector is initialised. An instant
					// lottery refresh is then started whose result returns with code 1017 in
					// onActivityResult.
					initilizePosConnectorTask();

                    //gestione instantlottery
                    new InstantLotteryHelper(this).execIntantLotteryCodesRefresh(1017);


					FidelitySeedHelper.initFidelitySeedBakup("A");
				}
			} else {

				// Write settings are not granted, so the system screen for this package is opened
				// with code 101. onResume restarts the activity once the user grants the
				// permission.
				awaitingWriteSettings = true;

				setContentView(R.layout.keepup_splash);
				TextView permissionsText = (TextView) findViewById(R.id.permisssions_grant);
				permissionsText.setVisibility(View.VISIBLE);
				Intent intent = new Intent(
						Settings.ACTION_MANAGE_WRITE_SETTINGS);

				intent.setData(Uri.parse("package:" + this.getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivityForResult(intent, 101);
			}

		} catch (Exception e) {
			// Any exception in the permission flow falls back to starting the connector and splash
			// directly, skipping the permission requests.
			initilizePosConnectorTask();
		}

		// The background swap only happens if the enum constant's string form equals "custom".
		if ("custom".equals(StaticState.VARIANTS.NEXI.toString())) {
			findViewById(R.id.ll_main).setBackground(getDrawable(R.drawable.splash_screen));
			findViewById(R.id.imageView1).setVisibility(View.INVISIBLE);
			findViewById(R.id.imgLogo).setVisibility(View.INVISIBLE);

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1017 parses the lottery result and returns early on null. It logs the result as
		// JSON and stores that JSON as a preference only when the error code is 0.
		switch (requestCode) {
		case 101:
			Settings.System.canWrite(this);
			break;
		case 1017:
			InstantLotteryHelper instantLotteryHelper = new InstantLotteryHelper(this);
			InstantLotteryResult instantLotteryResult = instantLotteryHelper.manageInstantLotteryResult(data);
			if(instantLotteryResult == null)
				return;
			Log.d("INSTANT_LOTTERY_CODES_REQUEST", new Gson().toJson(instantLotteryResult));

			if (instantLotteryResult.getErrorCode() == 0) {
				instantLotteryHelper.putInstatLotteryPreferenceString(InstantLotteryHelper.REFERENCE_INSTANTLOTTERY_RESULT, new Gson().toJson(instantLotteryResult));
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Initialisation runs only when the first result is a grant and all three permissions
		// check out. Otherwise the activity stays on the permissions message.
		switch (requestCode) {
			case 102:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
							&& ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
							&& ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

						initilizePosConnectorTask();
						//gestione istantlottery
						new InstantLotteryHelper(this).execIntantLotteryCodesRefresh(1017);
						FidelitySeedHelper.initFidelitySeedBakup("A");
					}
				}
			break;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();		
		// Finishes this instance and starts a new one with the original intent, so the flow runs
		// again with write permission now available.
		if (awaitingWriteSettings && Settings.System.canWrite(this)) {
			awaitingWriteSettings = false;
			finish();
			startActivity(launchIntent);
		}
	}

	@Override
	public void onStop() {
		// When the custom pay connector is enabled and its service is present, stopping this
		// activity brings the payment app to the front through its launch intent.
		super.onStop();
		CustomService mCustomservice = new CustomService();
		if(StaticState.Impostazioni.customPayPosConnectorEnable && mCustomservice.servicePresent(this)) {
			Intent launchIntent = getPackageManager().getLaunchIntentForPackage("biz.custom.pay");
			startActivity(launchIntent);
		}
	}
	
	@StartupCompleted
	public void onStartupPosConnectorService(StartupResult result) {
		
		List<ServiceStartupResult> list = result.getServiceStartupResults();
		
		for (int i = 0; i < list.size(); i++) {
		
			if(list.get(i).getName().equals(StaticState.Impostazioni.PosServiceName)) {
				
				if(list.get(i).getServiceStartupResultCode() == ServiceStartupResultCode.STARTED) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
				if(list.get(i).getServiceStartupResultCode() == ServiceStartupResultCode.FAILURE) {
					StaticState.Impostazioni.PosServiceName = "";
				}
				StaticState.posPaxPayment.getStatus(StaticState.Impostazioni.PosServiceName,this);
			}
		}
		startupComplete = true;
	}
	
	@EmvGetStatusCompleted
	public void onGetStatusCompleted(EmvGetStatusResult recvd) {
		// Records the EMV status in settings and marks startup complete, which releases the splash
		// thread if it is waiting on that flag.
		EmvStatusCode statusCode = recvd.getStatusCode();
		StaticState.Impostazioni.PosConnectorStatus = statusCode;
		
		ServiceInfo serviceInfo = StaticState.posPaxPayment.getServiceInfo();
		serviceInfo.getName();
		serviceInfo.getTerminalId();
		
		startupComplete = true;
	}
}
