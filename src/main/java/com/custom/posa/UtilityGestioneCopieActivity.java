/*
 * Screen that lists database backup copies kept in internal storage, on SD, on USB and in the
 * cloud, and lets the user create, restore or delete them, import a backup file through the system
 * document picker, or restore the bundled default database. leggiDati fills the static lists
 * internalBackups and externalBackups, which the BackupAdapter shows. Tapping a row stores its
 * display string in selectedBackup, and that string's prefix ("USB - ", "SD - ", "CLOUD - " or
 * none) decides which manager restoreBackup or the delete dialog uses. clickBackup resets
 * selectedMode before showing its destination dialog, and saveDBBackup later reads selectedMode to
 * pick the storage to write to.
 */
package com.custom.posa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.custom.cloud.PosaCloud;
import com.custom.posa.BackupManager.EsitoBackup;
import com.custom.posa.CustomDialogs.OnClickButtonPopup;
import com.custom.posa.Database.DbManager;
import com.custom.posa.utils.Converti;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;

public class UtilityGestioneCopieActivity extends CudroidActivity {

	/**
	 * Display string of the chosen row, including its storage prefix, or null when nothing is
	 * selected; leggiDati and every successful result dialog reset it to null.
	 */
	public String selectedBackup = null;
	public String selectedCloudPart = null;
	public BackupManager backupManager;
	public BackupManagerUSB backupManagerUsb;
	/**
	 * The adapter is given these exact list objects in onCreate, so the code clears and refills
	 * them in place rather than assigning new lists; a new list would not reach the adapter.
	 */
	public static LinkedList<CustomValueListObj> internalBackups;
	public static LinkedList<CustomValueListObj> externalBackups;
	public ListView backupListView;
	/**
	 * Cancelled in onDestroy if it has been set; nothing in this class assigns it.
	 */
	public AsyncTask backgroundTask;
	public CheckBox overwriteImagesCheckBox;

	/**
	 * Spinner dialog shown while a cloud restore runs; it is separate from the dialog that
	 * saveDBBackup owns.
	 */
	public CustomProgressDialog progressDialog;
	public PosaCloud cloudManager = null;

	/**
	 * Kept as a field so the confirmation callback can read the import outcome; null while an
	 * import waits for confirmation.
	 */
	public BackupManager.EsitoBackup importResult;
	public BackupManager.EsitoBackup pendingResult;

	/**
	 * Destination codes compared against selectedMode in saveDBBackup; 0 (saveDBBackup.NO_MODE)
	 * matches none of them.
	 */
	public int modeSd = 1;
	public int modeUsb = 2;
	public int modeInternal = 3;
	public int modeCloud = 4;
	public int selectedMode = 0;

	/**
	 * Holds the "yyyy-MM-dd HH:mm" timestamp that clickBackup shows in its confirmation text.
	 */
	public String lastBackupDate = "";


	/**
	 * A selected row gets a blue background (the A5 primary colour on A5 displays) with white
	 * text. An unselected row gets a transparent background with blue or A5-primary text. The row
	 * must contain the backup_type and backup_data text views.
	 */
	public static void setRowSelected(UtilityGestioneCopieActivity activity, View row, boolean isSelected) {
	    if (isSelected) {
	        if (StaticState.isA5Display())
	            row.setBackgroundColor(activity.getResources().getColor(R.color.a5_primary));
	        else
	            row.setBackgroundColor(Color.parseColor("#FF007FFF"));  // Blu
	        ((TextView) row.findViewById(R.id.backup_type)).setTextColor(activity.getResources().getColor(R.color.white));
	        ((TextView) row.findViewById(R.id.backup_data)).setTextColor(activity.getResources().getColor(R.color.white));
	    } else {
	        row.setBackgroundColor(Color.parseColor("#00000000"));  // Trasparente
	        if(StaticState.isA5Display()){
	            ((TextView) row.findViewById(R.id.backup_type)).setTextColor(activity.getResources().getColor(R.color.a5_primary));
	            ((TextView) row.findViewById(R.id.backup_data)).setTextColor(activity.getResources().getColor(R.color.a5_primary));
	        }else{
	            ((TextView) row.findViewById(R.id.backup_type)).setTextColor(activity.getResources().getColor(R.color.customBlue));
	            ((TextView) row.findViewById(R.id.backup_data)).setTextColor(activity.getResources().getColor(R.color.customBlue));
	        }
	    }
	}
	
	/**
	 * Chooses the layout for the display type and creates the backup managers and, if the settings
	 * allow it, the cloud manager. It then wires up the list and its click listeners and starts
	 * the first load through leggiDati.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(StaticState.isA5Display())
			setContentView(R.layout.a5_activity_backup_new);
		else
            setContentView(R.layout.activity_backup_new);

		// Recreated on each onCreate, so entries from an earlier instance of the screen are
		// dropped.
		internalBackups = new LinkedList<CustomValueListObj>();
		externalBackups = new LinkedList<CustomValueListObj>();

		// A failure while building a manager is swallowed and leaves it null; later code checks
		// for null before most manager calls.
		try {
			backupManager = new BackupManager();
			backupManagerUsb = new BackupManagerUSB(
					getContentResolver(), new File(""));
		} catch (Exception e) {
		}

		// The cloud manager exists only when automatic cloud backup is enabled and a non-empty
		// server URL is set. Otherwise it stays null, and cloud entries are left out of both the
		// list and the backup destinations.
		try {
			if(StaticState.Impostazioni.RemoteBkCloudAuto && StaticState.Impostazioni.RemoteDataAPIURLServer != null
					&& !StaticState.Impostazioni.RemoteDataAPIURLServer.equals("")) {

				cloudManager = new PosaCloud(this);
			}
		} catch (Exception e) {
		}

		// The USB import button is hidden when there is no USB manager or when neither USB check
		// reports a device.
		if (backupManagerUsb == null || (!backupManagerUsb.usb6IsPlugged(getApplicationContext()) && !backupManagerUsb.usbPresente()))
			((Button)findViewById(R.id.buttonUSBres)).setVisibility(View.GONE);

		backupListView = (ListView) findViewById(R.id.listview_backup);
		if(StaticState.isA5Display())
            backupListView.setAdapter(new BackupAdapter(this, internalBackups, externalBackups, R.layout.a5_row_backup));
		else
            backupListView.setAdapter(new BackupAdapter(this, internalBackups, externalBackups, R.layout.row_backup));
		overwriteImagesCheckBox = (CheckBox) findViewById(R.id.swSalvaImmagini);

		// selectedBackup still has its initial null here, so the restore button starts hidden
		// until a row is tapped.
		if (selectedBackup == null)
			((Button)findViewById(R.id.restore)).setVisibility(View.GONE);
		else 			
			((Button)findViewById(R.id.restore)).setVisibility(View.VISIBLE);

		backupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
				// Marks only the tapped position as selected and clears the flag on every other
				// item, so at most one entry is flagged.
				for(int i=0; i<adapter.getCount(); i++) {
					if(i == position) {
						((CustomValueListObj)adapter.getItemAtPosition(i)).selected = true;
					}
					else {
						((CustomValueListObj)adapter.getItemAtPosition(i)).selected = false;
					}
					((BackupAdapter)backupListView.getAdapter()).notifyDataSetChanged();
				}
				// The value comes from the tag of the clicked row view. Cloud entries also store
				// stringPart2 in selectedCloudPart; other entries leave the previous value of
				// selectedCloudPart unchanged.
				selectedBackup = ((CustomValueListObj)arg1.getTag()).stringPart;

				if(selectedBackup.startsWith("CLOUD")){
					selectedCloudPart = ((CustomValueListObj)arg1.getTag()).stringPart2;
				}

				if (selectedBackup == null)
					((Button)findViewById(R.id.restore)).setVisibility(View.GONE);
				else 			
					((Button)findViewById(R.id.restore)).setVisibility(View.VISIBLE);
			}
		});

		backupListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View arg1, int position, long id) {
				// Repaints the visible child rows, highlighting the long-pressed one. The loop
				// stops at the first missing child, and stops at once for a cloud entry, so cloud
				// rows never change the highlighting.
				for(int i=0; i < parent.getCount(); i++) {
					View row = backupListView.getChildAt(i);
					if (row == null) break;
					if(((CustomValueListObj)arg1.getTag()).stringPart.startsWith("CLOUD - ")){
						break;
					}
					if(i == position) {
						setRowSelected(UtilityGestioneCopieActivity.this, row, true);
					} else {
						setRowSelected(UtilityGestioneCopieActivity.this, row, false);
					}
				}

				CustomValueListObj element = (CustomValueListObj)arg1.getTag();
				selectedBackup = element.stringPart;
				String backup = element.stringPart;
				String dateChosen = "";
				// Strips the storage prefix so that the date digits sit at a fixed offset: "USB -
				// " is 6 characters and "SD - " is 5.
				if (backup.startsWith("USB - ")) {
					backup = backup.substring(6);
				}
				if (backup.startsWith("SD - ")) {
					backup = backup.substring(5);
				}
				try {
					// The name is read as epoch milliseconds between a 12-character start and a
					// 7-character ending such as ".backup". If parsing fails, the entry's realData
					// is shown instead.
					Date theDate = new Date(Long.parseLong(backup.substring(12, backup.length() - 7)));
					dateChosen = Converti.dateToString(theDate);
				} catch (Exception e) {
					try {
						dateChosen = element.realData;
					} catch (Exception e1) {
						dateChosen = "";
					}
				}
				// Cloud entries keep their "CLOUD - " prefix after the stripping above, so they
				// never get a delete dialog. Returning true consumes the long press in every case.
				if (!backup.startsWith("CLOUD - ")) {
					CustomDialogs.createDialog2Bt(UtilityGestioneCopieActivity.this,
							getResources().getString(R.string.Attenzione), getResources().getString(R.string.cancella_backup) + dateChosen + "\n",
							getResources().getString(R.string.SI), getResources().getString(R.string.NO),
							new CustomDialogs.OnClickButtonPopup() {
						@Override
						public void onClickBtPopup(View v, Dialog dialog) {
							dialog.dismiss();
							// Dispatches the delete on the stored prefix, passing the file name
							// without the prefix, and uses the internal removal when no prefix
							// matches. A null manager skips the delete silently.
							if (selectedBackup.startsWith("USB - ")) {
								selectedBackup = selectedBackup.substring(6);
								if (backupManagerUsb != null)
									backupManagerUsb.removeFile(selectedBackup, overwriteImagesCheckBox.isChecked());
							} else if (selectedBackup.startsWith("SD - ")) {
								selectedBackup = selectedBackup.substring(5);
								if (backupManager != null)
									backupManager.removeFile(selectedBackup, overwriteImagesCheckBox.isChecked());
							} else {
								if (backupManager != null)
									backupManager.removeFileInternal(selectedBackup, overwriteImagesCheckBox.isChecked());
							}

							// Reloads the lists; leggiDati already clears the selection, and the
							// next line clears it again.
							leggiDati();
							selectedBackup = null;	
						}
					},
					new CustomDialogs.OnClickButtonPopup() {
						@Override
                        public void onClickBtPopup(View v, Dialog dialog) {
							dialog.dismiss();			
						}
					});
				}
				return true;
            }
		});
		leggiDati();

		((Button)findViewById(R.id.buttonUSBres)).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
            public void onClick(View arg1) {
				// Opens the system document picker for any file type. The persistable and read
				// flags let onActivityResult keep access to the chosen URI under request code 41.
				Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

				intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
				intent.setType("*/*");
				startActivityForResult(intent, 41);
			}
		});
	}

	/**
	 * The success dialog refreshes the list and clears the selection when its OK is pressed, while
	 * the failure dialog only closes. The A5 and standard branches behave the same, because both
	 * listeners are built identically.
	 */
	public final void showRestoreResult(boolean isSuccess) {
		OnClickButtonPopup onclickAll = new OnClickButtonPopup() {
			@Override
			public void onClickBtPopup(View v, Dialog dialog) {
				dialog.dismiss();
				leggiDati();
				selectedBackup = null;
			}
		};

		OnClickButtonPopup onClickErr = new CustomDialogs.OnClickButtonPopup() {
			@Override
			public void onClickBtPopup(View v, Dialog dialog) {
				dialog.dismiss();
				leggiDati();
				selectedBackup = null;
			}
		};
		// Picks the success or error text, for example RESTORE_TERMINATO_ERROR when isSuccess is
		// false.
		int msgId = isSuccess ? R.string.RESTORE_TERMINATO_SUCCESS : R.string.RESTORE_TERMINATO_ERROR;

		if(!isSuccess){
			onclickAll = new OnClickButtonPopup() {
				@Override
				public void onClickBtPopup(View v, Dialog dialog) {
					dialog.dismiss();
				}
			};
			onClickErr = new CustomDialogs.OnClickButtonPopup() {
				@Override
				public void onClickBtPopup(View v, Dialog dialog) {
					dialog.dismiss();
				}
			};
		}
		if(StaticState.isA5Display()){
			CustomDialogs.createDialog1Bt(this,
					R.string.Attenzione,msgId,R.string.OK,onclickAll);
		}else{
			CustomDialogs.createDialog1Bt(this,
					R.string.Attenzione,msgId,R.string.OK,onClickErr);
		}
	}

	/**
	 * Ripristina il backup selezionato
	 */
	public static void restoreBackup(UtilityGestioneCopieActivity activity) {

		// Dispatches on the display prefix of selectedBackup, which must be non-null;
		// clickRipristina checks this before calling. USB and SD prefixes are cut from a copy before
		// the call, and entries without a known prefix are internal copies.
		if (activity.selectedBackup.startsWith("USB - ")) {
			// Removes the 6-character "USB - " prefix; a missing USB manager leaves the result as
			// ERROR, which shows the failure dialog.
			String fileName = activity.selectedBackup.substring(6);
			BackupManager.EsitoBackup esitoBackup = EsitoBackup.ERROR;

            esitoBackup = activity.backupManagerUsb != null ? activity.backupManagerUsb.restore(
                    fileName, activity.overwriteImagesCheckBox.isChecked()) : esitoBackup;
			if (esitoBackup == BackupManager.EsitoBackup.OK)
				activity.showRestoreResult(true);
			else
                activity.showRestoreResult(false);

		} else if (activity.selectedBackup.startsWith("SD - ")) {
			// Removes the 5-character "SD - " prefix, with the same ERROR fallback when there is
			// no SD manager.
			String fileName = activity.selectedBackup.substring(5);
			BackupManager.EsitoBackup esitoBackup = EsitoBackup.ERROR;

            esitoBackup = activity.backupManager != null ? activity.backupManager.restore(
                    fileName, activity.overwriteImagesCheckBox.isChecked()) : esitoBackup;
			if (esitoBackup == BackupManager.EsitoBackup.OK)
                activity.showRestoreResult(true);
			else
                activity.showRestoreResult(false);
		} else if (activity.selectedBackup.startsWith("CLOUD - ")) {
			// Cloud restore runs on its own thread behind a non-cancelable spinner, and no result
			// dialog is shown from this method. The thread receives the activity, so it can reach
			// progressDialog and the selection fields.
			activity.progressDialog = new CustomProgressDialog(activity);
			activity.progressDialog.setMessage(activity.getResources().getString(R.string.waitingLabel));
			activity.progressDialog.setIndeterminate(false);
			activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.show();

			Thread restoreOnCloudRunnable = new Thread(new UtilityRestoreRunnable(activity));
			restoreOnCloudRunnable.start();
		} else {
			// Entries with no prefix are passed unchanged to restoreInternal.
			BackupManager.EsitoBackup esitoBackup = EsitoBackup.ERROR;

			esitoBackup = (esitoBackup != null) ? activity.backupManager.restoreInternal(
					activity.selectedBackup, activity.overwriteImagesCheckBox.isChecked()) : esitoBackup;
			if (esitoBackup == BackupManager.EsitoBackup.OK)
                activity.showRestoreResult(true);
			else
                activity.showRestoreResult(false);

		}
	}
	
	public void manageAlertRestore() {
	}

    /**
     * Builds a confirmation text from the current timestamp and a note on the image checkbox, plus
     * a list of destinations that depends on the devices present. It then opens a two-button
     * dialog with a spinner, and the backup itself starts from BackupConfirmPopupListener.
     */
    public void clickBackup(View arg) {
		LinearLayout linearLayoutDialog =  new LinearLayout(this);
		linearLayoutDialog.setOrientation(LinearLayout.VERTICAL);

		Spinner destinationSpinner = new Spinner(this);

		TextView label = new TextView(this);
		label.setTextColor(Color.WHITE);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		LinearLayout.LayoutParams layoutTextLabel = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutTextLabel.setMargins(18, 0, 0, 0); // left, top, right, bottom
		label.setLayoutParams(layoutTextLabel);
		TextView record = new TextView(this);
		record.setTextColor(Color.WHITE);
		record.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		record.setText("\n");
		linearLayoutDialog.addView(label);
		linearLayoutDialog.addView(destinationSpinner);
		linearLayoutDialog.addView(record);

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		lastBackupDate = sdf.format(cal.getTime());
		label.setText(lastBackupDate);
		if (overwriteImagesCheckBox.isChecked()) {
			label.setText(label.getText().toString() + "\n" + getResources().getString(R.string.immagini_presenti) + "\n");
		} else {
			label.setText(label.getText().toString() + "\n" + getResources().getString(R.string.immagini_non_presenti) + "\n");
		}
		label.setTextColor(Color.BLACK);

		// The first two entries are always present, then one USB entry if either USB check passes,
		// then SD, then cloud. With USB and cloud but no SD the list has 4 entries, so positions
		// shift and the spinner listener receives the list itself.
		ArrayList<String> destinationCopieList = new ArrayList();
		destinationCopieList.add(getResources().getString(R.string.scegli_disp_esterno));
		destinationCopieList.add(getResources().getString(R.string.scegli_disp_esterno0));
		if(backupManagerUsb != null && backupManagerUsb.usbPresente()){
			destinationCopieList.add(getResources().getString(R.string.scegli_disp_esterno1));
		}else if (backupManagerUsb != null && backupManagerUsb.usb6IsPlugged(getApplicationContext())) {
			destinationCopieList.add(getResources().getString(R.string.scegli_disp_esterno1));
		}
		if(backupManager != null && backupManager.sdPresente()){
			destinationCopieList.add(getResources().getString(R.string.scegli_disp_esterno2));
		}
		if(cloudManager != null && cloudManager.isCloudActive()){
			destinationCopieList.add(getResources().getString(R.string.scegli_disp_esterno3));
		}

		// Cleared before each dialog. If no destination is chosen, saveDBBackup matches no mode,
		// its result stays null, and the error dialog is shown.
		selectedMode = 0;
		CustomDialogs.createDialog2BtSpinner(UtilityGestioneCopieActivity.this,
				getResources().getString(R.string.Attenzione), getResources().getString(R.string.ESEGUI_BACKUP)
						,
					label.getText().toString(), getResources().getString(R.string.SI), getResources().getString(R.string.NO),
					destinationCopieList,
				new UtilityDestinationSpinnerListener(this, destinationCopieList),
				new BackupConfirmPopupListener(this),
				new DismissDialogPopupListener());
	}

	/**
	 * With a selection it asks for confirmation and then runs restoreBackup before closing the
	 * dialog; without one it only warns that nothing is selected. The A5 and standard branches
	 * build the same dialogs.
	 */
	public void clickRipristina(View arg) {

		if (selectedBackup != null) {

			if(StaticState.isA5Display()){
				CustomDialogs.createDialog2Bt(UtilityGestioneCopieActivity.this,
						R.string.Attenzione, R.string.RISPRISTINO_BACKUP, R.string.OK,
						R.string.NO, new OnClickButtonPopup() {

							@Override
							public void onClickBtPopup(View v, Dialog dialog) {
								restoreBackup(UtilityGestioneCopieActivity.this);
								dialog.dismiss();
							}
						},
						new OnClickButtonPopup() {
							@Override
							public void onClickBtPopup(View v, Dialog dialog) {
								dialog.dismiss();
							}
						});
			}else{
				CustomDialogs.createDialog2Bt(UtilityGestioneCopieActivity.this,
						R.string.Attenzione, R.string.RISPRISTINO_BACKUP, R.string.OK,
						R.string.NO, new OnClickButtonPopup() {

							@Override
							public void onClickBtPopup(View v, Dialog dialog) {
								restoreBackup(UtilityGestioneCopieActivity.this);
								dialog.dismiss();
							}
						},
						new OnClickButtonPopup() {
							@Override
							public void onClickBtPopup(View v, Dialog dialog) {
								dialog.dismiss();
							}
						});
			}


		} else {

			if(StaticState.isA5Display()){
				CustomDialogs.createDialog1Bt(UtilityGestioneCopieActivity.this,
						getResources().getString(R.string.Attenzione),
						getResources().getString(R.string.NO_BACKUP_SELECTED),
						getResources().getString(R.string.OK),
						new OnClickButtonPopup() {
							@Override
							public void onClickBtPopup(View v, Dialog dialog) {
								dialog.dismiss();
							}
						});
			}else {
				CustomDialogs.createDialog1Bt(UtilityGestioneCopieActivity.this,
						getResources().getString(R.string.Attenzione),
						getResources().getString(R.string.NO_BACKUP_SELECTED),
						getResources().getString(R.string.OK),
						new CustomDialogs.OnClickButtonPopup() {
							@Override
							public void onClickBtPopup(View v, Dialog dialog) {
								dialog.dismiss();
							}
						});
			}
		}
	}

	/**
	 * Closes the screen with the reverse slide animation.
	 */
	public void exitView(View arg) {
		finish();
		overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
	}

	/***
	 * Metodi per la gestione della situazione verso File System
	 */
	public void leggiDati() {
		try {
			// Clears the selection first, because the list entries it pointed to are about to be
			// replaced.
			selectedBackup = null;	
			internalBackups.clear();
			externalBackups.clear();
			// USB entries come before SD entries; the background pass below re-sorts both lists
			// anyway.
			if(backupManagerUsb != null && backupManagerUsb.usbPresente()){
				externalBackups.addAll(backupManagerUsb.getBackupListObj());
			}
			if(backupManager != null && backupManager.sdPresente()){
				externalBackups.addAll(backupManager.getBackupListObj());
			}
			if(backupManager != null){
				internalBackups.addAll(backupManager.getBackupListInternalObj());
			}
			// The synchronous fill above shows local copies at once, without cloud. This thread
			// then rebuilds both lists including cloud entries and sorts them; the UI thread copies
			// them into the adapter lists and refreshes the adapter.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The new lists are filled off the UI thread and copied into the adapter's
					// lists only on the UI thread, so the adapter never sees a half-filled list.
					final LinkedList<CustomValueListObj> freshInternal = new LinkedList<CustomValueListObj>();
					final LinkedList<CustomValueListObj> freshExternal = new LinkedList<CustomValueListObj>();
					if(backupManagerUsb != null && backupManagerUsb.usbPresente()){
						freshExternal.addAll(backupManagerUsb.getBackupListObj());
					}
					if(backupManager != null && backupManager.sdPresente()){
						freshExternal.addAll(backupManager.getBackupListObj());
					}
					if(cloudManager != null && cloudManager.isCloudActive()){
						freshExternal.addAll(cloudManager.getBackupListObj());
					}
					if(backupManager != null) {
						freshInternal.addAll(backupManager.getBackupListInternalObj());
					}
					// Sorts in descending lexicographic order of realData. For example, "9" is
					// placed before "10", because "9" compares greater as text.
					Collections.sort(freshInternal, new Comparator<CustomValueListObj>(){
						public int compare(CustomValueListObj obj1, CustomValueListObj obj2) {
							return obj2.realData.compareTo(obj1.realData);
						}
					});
					Collections.sort(freshExternal, new Comparator<CustomValueListObj>(){
						public int compare(CustomValueListObj obj1, CustomValueListObj obj2) {
							return obj2.realData.compareTo(obj1.realData);
						}
					});

					// Clears the selection again, so a row tapped while the thread was still
					// loading loses its selection here.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							selectedBackup = null;
							internalBackups.clear();
							internalBackups.addAll(freshInternal);
							externalBackups.clear();
							externalBackups.addAll(freshExternal);
							((BackupAdapter)backupListView.getAdapter()).notifyDataSetChanged();
						}
					});
				}
			}).start();
			((BackupAdapter)backupListView.getAdapter()).notifyDataSetChanged();
		} catch (Exception e) {
			((BackupAdapter)backupListView.getAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * Loads the SD backups into internalBackups and refreshes the list. There is no null check, so
	 * backupManager must have been created in onCreate.
	 */
	public void leggiDatiSd() {
		selectedBackup = null;
		LinkedList<CustomValueListObj> externalListBackups = backupManager.getBackupListObj();
		internalBackups.clear();
		internalBackups.addAll(externalListBackups);
		((BackupAdapter)backupListView.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Replaces externalBackups with the USB list only; like the SD variant, it needs a non-null
	 * manager.
	 */
	public void leggiDatiUSB() {
		selectedBackup = null;
		LinkedList<CustomValueListObj> externalListBackups = backupManagerUsb.getBackupListObj();
		externalBackups.clear();
		externalBackups.addAll(externalListBackups);
		((BackupAdapter)backupListView.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * chiamato all'uscita dalla View di scelta del File da caricare
	 */
	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 41 handles a file picked for import. Request 42 copies the live database file
		// into the document the user chose. Results other than RESULT_OK are ignored.
		String backupOrigin = "";
		if (resultCode == Activity.RESULT_OK) {
			if(requestCode == 41) {
				if (data != null) {

					final Uri uri = data.getData();
					// Keeps only the read grant from the returned flags, which
					// takePersistableUriPermission needs to keep access to the URI.
					final int takeFlags = data.getFlags()
							& (Intent.FLAG_GRANT_READ_URI_PERMISSION);
					getContentResolver().takePersistableUriPermission(uri, takeFlags);
					importResult = EsitoBackup.ERROR;
					try {
						backupOrigin = "" + uri.toString().split("%3A")[1];

						if (backupOrigin.contains(".backup")) {
							// The import runs only once the confirmation dialog is accepted;
							// choosing cancel leaves the data untouched.
							importResult = null;
						}
					} catch (Exception e) {
						importResult = EsitoBackup.ERROR;
					}
					// The dialog always appears. Confirming a file that is not a ".backup" file
					// skips the import and goes straight to the error message, because
					// importResult is already ERROR.
					CustomDialogs.createDialog2Bt(UtilityGestioneCopieActivity.this,
							getResources().getString(R.string.Attenzione), getResources().getString(R.string.RISPRISTINO_BACKUP) + "\n\n" + backupOrigin,
							getResources().getString(R.string.conferma), getResources().getString(R.string.Annulla),
							new CustomDialogs.OnClickButtonPopup() {
								@Override
								public void onClickBtPopup(View v, Dialog dialog) {
									dialog.dismiss();
									// Null is the marker for an accepted file that has not been
									// imported yet, so the import runs only once, on confirmation.
									if (importResult == null) {
										try {
											importResult = backupManagerUsb.backup6(getContentResolver().openInputStream(uri), overwriteImagesCheckBox.isChecked());
										} catch (Exception e) {
											importResult = EsitoBackup.ERROR;
										}
									}
									if (importResult == EsitoBackup.OK)
										CustomDialogs.createDialog1Bt(UtilityGestioneCopieActivity.this,
												getResources().getString(R.string.Attenzione), getResources().getString(R.string.RESTORE_TERMINATO_SUCCESS),
												getResources().getString(R.string.OK),
												new CustomDialogs.OnClickButtonPopup() {
													@Override
													public void onClickBtPopup(View v, Dialog dialog) {
														leggiDati();
														selectedBackup = null;
														dialog.dismiss();
													}
												});
									else
										CustomDialogs.createDialog1Bt(UtilityGestioneCopieActivity.this,
												getResources().getString(R.string.Attenzione), getResources().getString(R.string.RESTORE_TERMINATO_ERROR),
												getResources().getString(R.string.OK),
												new CustomDialogs.OnClickButtonPopup() {
													@Override
													public void onClickBtPopup(View v, Dialog dialog) {
														dialog.dismiss();
													}
												});
								}
							},
							new CustomDialogs.OnClickButtonPopup() {
								@Override
								public void onClickBtPopup(View v, Dialog dialog) {
									dialog.dismiss();
								}
							});
				}
			}
			// Copies the database file at DbManager.dbpath into the chosen document in 1024-byte
			// chunks. A file of 2500 bytes is written as 1024, 1024 and 452 bytes, and the loop
			// ends when read returns -1. The finally block closes both streams on success or on an
			// IOException.
			if(requestCode == 42) {
				Uri uri = data.getData();
				EsitoBackup esitoBackup = EsitoBackup.ERROR;
				try {
					OutputStream out = getContentResolver().openOutputStream(uri);
					InputStream in = new FileInputStream(DbManager.dbpath);
					try {
						byte[] buf = new byte[1024];
						int len;
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
						esitoBackup = EsitoBackup.OK;
					} finally {
						in.close();
						out.close();
					}
				} catch (IOException e) {
					esitoBackup = EsitoBackup.ERROR;
				}
				// Both the success and the error dialog reload the lists and clear the selection.
				if (esitoBackup == EsitoBackup.OK) {
					CustomDialogs.createDialog1Bt(UtilityGestioneCopieActivity.this,
							getResources().getString(R.string.Attenzione), getResources().getString(R.string.BACKUP_TERMINATO_SUCCESS),
							getResources().getString(R.string.OK),
							new CustomDialogs.OnClickButtonPopup() {
								@Override
								public void onClickBtPopup(View v, Dialog dialog) {
									leggiDati();
									selectedBackup = null;
									dialog.dismiss();
								}
							});
				} else
					CustomDialogs.createDialog1Bt(UtilityGestioneCopieActivity.this,
							getResources().getString(R.string.Attenzione), getResources().getString(R.string.BACKUP_TERMINATO_ERROR),
							getResources().getString(R.string.OK),
							new CustomDialogs.OnClickButtonPopup() {
								@Override
								public void onClickBtPopup(View v, Dialog dialog) {
									leggiDati();
									selectedBackup = null;
									dialog.dismiss();
								}
							});
			}
		}
	}

	/**
	 * After confirmation it replaces the database with the bundled "posadb.sqlite" asset. If the
	 * asset cannot be opened, the IOException is only printed and no dialog appears.
	 */
	public void clickDefault(View arg) {
		CustomDialogs.createDialog2Bt(UtilityGestioneCopieActivity.this,
				getResources().getString(R.string.Attenzione), getResources().getString(R.string.RISPRISTINO_BACKUP_D), getResources().getString(R.string.SI),
				getResources().getString(R.string.NO),
				new CustomDialogs.OnClickButtonPopup() {
					@Override
					public void onClickBtPopup(View v, Dialog dialog) {
						dialog.dismiss();
						try {
							BackupManager.EsitoBackup esitoBackup = EsitoBackup.ERROR;
							// With no backupManager the result stays ERROR, and the error dialog
							// is shown.
							esitoBackup = backupManager != null ? backupManager.restoreDefault(getAssets().open("posadb.sqlite")) : esitoBackup;
							if (esitoBackup == BackupManager.EsitoBackup.OK)
								CustomDialogs.createDialog1Bt(UtilityGestioneCopieActivity.this,
										getResources().getString(R.string.Attenzione), getResources().getString(R.string.RESTORE_TERMINATO_SUCCESS),
										getResources().getString(R.string.OK),
										new CustomDialogs.OnClickButtonPopup() {
									@Override
									public void onClickBtPopup(View v, Dialog dialog) {
										dialog.dismiss();
										leggiDati();
										selectedBackup = null;
									}
								});
							else
								CustomDialogs.createDialog1Bt(UtilityGestioneCopieActivity.this,
										getResources().getString(R.string.Attenzione), getResources().getString(R.string.RESTORE_TERMINATO_ERROR),
										getResources().getString(R.string.OK),
										new CustomDialogs.OnClickButtonPopup() {
											@Override
											public void onClickBtPopup(View v, Dialog dialog) {
												dialog.dismiss();
											}
										});
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				},
				new CustomDialogs.OnClickButtonPopup() {
					@Override
					public void onClickBtPopup(View v, Dialog dialog) {
						dialog.dismiss();
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passing true lets a running task be interrupted.
		if (backgroundTask != null) backgroundTask.cancel(true);
	}

	/**
	 * Runs the backup off the UI thread. A non-cancelable spinner is shown first, the destination
	 * is picked from selectedMode, and the dialog for the stored result comes last. The result is
	 * kept in a field because doInBackground returns only an empty string.
	 */
	public class saveDBBackup extends AsyncTask<String, Void, String>{
		public BackupManager.EsitoBackup result;
		public CustomProgressDialog progressDialog;

		public static final int NO_MODE = 0;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = new CustomProgressDialog(UtilityGestioneCopieActivity.this);
			progressDialog.setMessage(getResources().getString(R.string.cancello_db_operazione));
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		public String doInBackground(String... arg0) {
			// Modes 1 to 4 select SD, USB, internal or cloud. Any other value, including 0, leaves
			// result null.
			if (selectedMode == modeUsb)
				result = backupManagerUsb.backup(overwriteImagesCheckBox.isChecked(), UtilityGestioneCopieActivity.this);
			else if (selectedMode == modeSd)
				result = backupManager.backup(overwriteImagesCheckBox.isChecked());
			else if (selectedMode == modeInternal)
				result = backupManager.backupInternal(overwriteImagesCheckBox.isChecked());
			else if (selectedMode == modeCloud) {
				// A null cloud manager leaves result null, which onPostExecute treats as an error.
				if (cloudManager != null)
					result = cloudManager.backupOnCloud(overwriteImagesCheckBox.isChecked());
			}
			return "";
		}

		@Override
		public void onProgressUpdate(Void... values) {}

		@Override
		public void onPostExecute(String result) {
			// Uses this.result because the parameter named result holds the unused empty string
			// from doInBackground.
			progressDialog.dismiss();

			if (this.result == BackupManager.EsitoBackup.OK) {
				CustomDialogs.createDialog1Bt(UtilityGestioneCopieActivity.this,
						R.string.Attenzione, R.string.BACKUP_TERMINATO_SUCCESS, R.string.OK,
						new CustomDialogs.OnClickButtonPopup() {
							@Override
							public void onClickBtPopup(View v, Dialog dialog) {
								dialog.dismiss();
								leggiDati();
								selectedBackup = null;
							}
						});
			} else if (this.result == BackupManager.EsitoBackup.WARNING_MEMORY) {
				// The same message text is formatted with 500 here and with 250 for ERROR_MEMORY
				// below. Neither memory dialog reloads the list or clears the selection.
				String message = getString(R.string.backup_warning_memory);
				CustomDialogs.createDialog1Bt(UtilityGestioneCopieActivity.this,
						getString(R.string.Attenzione),
						String.format(message, 500),
						getString(R.string.OK),
						new OnClickButtonPopup() {

							@Override
							public void onClickBtPopup(View v, Dialog dialog) {
								dialog.dismiss();
							}
						});
			} else if (this.result == EsitoBackup.ERROR_MEMORY) {
				String message = getString(R.string.backup_warning_memory);
				CustomDialogs.createDialog1Bt(UtilityGestioneCopieActivity.this,
						getString(R.string.Attenzione),
						String.format(message, 250),
						getString(R.string.OK),
						new OnClickButtonPopup() {

							@Override
							public void onClickBtPopup(View v, Dialog dialog) {
								dialog.dismiss();
							}
						});
			} else {
				// Covers ERROR, a null result and any other value. It reloads the lists and clears
				// the selection just as success does.
				CustomDialogs.createDialog1Bt(UtilityGestioneCopieActivity.this,
						R.string.Attenzione, R.string.BACKUP_TERMINATO_ERROR, R.string.OK,
						new CustomDialogs.OnClickButtonPopup() {
							@Override
							public void onClickBtPopup(View v, Dialog dialog) {
								dialog.dismiss();
								leggiDati();
								selectedBackup = null;
							}
						});
			}
		}
	}

	//con questo metodo si preleva il file scelto attraverso il provider
	public void safUSBFile(View view){
		// Same picker request as the USB button in onCreate; the chosen file is handled under
		// request code 41 in onActivityResult.
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
		intent.setType("*/*");
		startActivityForResult(intent, 41);
	}
}
