/*
 * Lets the user set up to six kitchen monitor slots, test or clear each one over a socket, and
 * store the result. onCreate builds the printer list, binds six sets of widgets into parallel
 * arrays indexed 0–5, and fills them from StaticState.Impostazioni.KM_GENERIC. Each action first
 * copies a slot's widgets into the parallel value arrays with loadMonitorFromForm, then checks
 * them with validateMonitor, which appends to the shared errorMessages. doSave pushes settings to
 * every enabled monitor on worker threads and waits on settingsSent before savePreferences is
 * reached, mostly through a dialog. savePreferences writes the database and the in-memory
 * settings, then closes the screen.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.custom.android.kmon.communication.SocketCommClientKMon;
import com.custom.android.kmon.dao.Message;
import com.custom.android.kmon.dao.Settings;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.KitchenMonitorPreference;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.regex.Pattern;

import org.apache.http.conn.util.InetAddressUtils;

import unnamed.KitchenMonitorSettingsSender;

public class ManageKitchenMonitorActivity extends CudroidActivity
{
	/**
	 * Widget arrays, one entry per monitor slot (index 0 to 5), bound in onCreate; every handler
	 * indexes them by monitorId, so they must hold six non-null views before any click arrives.
	 */
	public LinearLayout[] monitorLayouts;
	public CheckBox[] monitorEnableCheckBoxes;
	public CheckBox[] twoRowsCheckBoxes;
	public CheckBox[] displayOrdersOnlyCheckBoxes;
	public CheckBox[] keyBoardCheckBoxes;
	public CheckBox[] notifyKomCheckBoxes;
	public EditText[] nameEditTexts;
	public EditText[] ipEditTexts;
	public Spinner[] documentSpinners;
	public Spinner[] printerSpinners;
	public EditText[] timeoutEditTexts;

	/**
	 * Value arrays mirroring the widgets: filled from stored settings in onCreate, overwritten
	 * from the form by loadMonitorFromForm, then read by validation, the network threads and
	 * savePreferences.
	 */
	public String[] names;
	public Integer[] maxTicketsEqual;
	public boolean[] multiRowFlags;
	public Integer[] timeouts;
	public Integer[] printerIds;
	public String[] ips;
	public boolean[] twoRowsFlags;
	public boolean[] simpleOrderFlags;
	public boolean[] keyBoardFlags;
	public boolean[] notifyKomFlags;

	/**
	 * Accumulates one line per validation or send error; callers reset it to empty before a
	 * validation pass, because validateMonitor only appends.
	 */
	public String errorMessages = "";
	/**
	 * Per-slot enabled state, taken from KM_GENERIC in onCreate and later from the slot's enable
	 * checkbox in loadMonitorFromForm.
	 */
	public boolean[] enabledFlags;
	/**
	 * Per-slot result of sending settings; doSave's wait loop treats any non-zero value as a
	 * failed send for that monitor.
	 */
	public int[] sendErrorCodes;
	/**
	 * Per-slot completion flag: doSave clears it before starting a sender thread and polls it
	 * until every enabled slot reads true.
	 */
	public boolean[] settingsSent;

	public static final Pattern IP_PATTERN = Pattern
			.compile("^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");

	/**
	 * Returns the first IPv4 address found on an interface whose name contains "wlan0" or "eth0",
	 * or an empty string when none is found or the interface list throws SocketException.
	 */
	public static String getLocalIpAddress()
	{
		String ip = "";
		try
		{
			Enumeration<NetworkInterface> enumInterfaces;
			enumInterfaces = NetworkInterface.getNetworkInterfaces();
			// The outer loop also stops as soon as ip holds a non-empty value, so later interfaces
			// are never inspected.
			while (enumInterfaces.hasMoreElements() && (ip == null || ip.length() == 0))
			{
				NetworkInterface iface = enumInterfaces.nextElement();
				String iface_name = iface.getName();
				if (iface_name.contains("wlan0") || iface_name.contains("eth0"))
				{

					Enumeration<InetAddress> enumAddresses = iface.getInetAddresses();
					if (enumAddresses == null)
						continue;

					boolean interfaceAddressNonLoopback = false;
					while (enumAddresses.hasMoreElements())
					{
						InetAddress addr = enumAddresses.nextElement();
						String ip_Str = addr.getHostAddress();

						if (ip_Str == null)
							continue;

						// Only IPv4 text is kept; IPv6 addresses on the same interface are
						// skipped.
						if (InetAddressUtils.isIPv4Address(ip_Str))
						{
							ip = ip_Str;
							if (ip_Str.length() != 0)
							{
								interfaceAddressNonLoopback = true;
								break;
							}
						}
					}
					// Leaves the outer loop right after the first IPv4 hit on this interface.
					if (interfaceAddressNonLoopback)
						break;

				}
			}
		}
		catch (SocketException e)
		{

		}
		return ip;
	}

	/**
	 * Pure pattern check; it does not test reachability or uniqueness (uniqueness is handled in
	 * validateMonitor).
	 */
	public static boolean validateIp(String ip)
	{
		return IP_PATTERN.matcher(ip).matches();
	}

	/**
	 * Shows or hides a slot's detail layout to match its enable checkbox and tints the checkbox;
	 * it changes only the view, and the value arrays pick up the new state on the next
	 * loadMonitorFromForm.
	 */
	public void OnClick_checkBoxMonitor(View view, int monitorId)
	{
		if (((CheckBox) view).isChecked())
		{
			monitorLayouts[monitorId].setVisibility(View.VISIBLE);
			monitorEnableCheckBoxes[monitorId].setBackgroundColor(getResources().getColor(R.color.customLigthBlue));
		}
		else
		{
			monitorLayouts[monitorId].setVisibility(View.GONE);
			monitorEnableCheckBoxes[monitorId].setBackgroundColor(getResources().getColor(R.color.trasparent));
		}
	}

	/**
	 * Three modes: asAskDialog with continueSave appends a "continue?" question and saves on Yes;
	 * asAskDialog alone shows an OK that saves; otherwise OK only dismisses. Every path that saves
	 * calls savePreferences, which also finishes the activity.
	 */
	public final void showDialog(String headerText, String bodyText, boolean asAskDialog, final boolean continueSave)
	{
		String nfMsg = "";
		AlertDialog alertDialog;

		alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(ManageKitchenMonitorActivity.this,
				android.R.style.Theme_DeviceDefault_Light_Dialog)).create();

		if (asAskDialog)
		{
			// Used after a send with errors, so the user can still choose to store the settings.
			if (continueSave)
			{
				StringBuilder sb = new StringBuilder(bodyText);
				sb.append("\n");
				sb.append(getResources().getString(R.string.manage_nf_sure_to_continue));
				nfMsg = sb.toString();

				alertDialog.setTitle(headerText);
				alertDialog.setMessage(nfMsg);
				// Touches outside do not close this dialog; setCancelable is not called in this
				// branch, unlike the other two.
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.SI),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								savePreferences();
							}
						});
				alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.NO),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								// NO - NULLA DA FARE

							}
						});
			}
			else
			{
				// Used after every send succeeded: the only button saves and closes the screen.
				nfMsg = bodyText;

				alertDialog.setTitle(headerText);
				alertDialog.setMessage(nfMsg);
				// Not cancelable, so the user can leave only through OK, which always saves.
				alertDialog.setCancelable(false);
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.OK),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								savePreferences();
							}
						});
			}
		}
		else
		{
			// Informational mode used for validation errors and test results; nothing is saved.
			nfMsg = bodyText;

			alertDialog.setTitle(headerText);
			alertDialog.setMessage(nfMsg);
			alertDialog.setCancelable(false);
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.OK),
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{

						}
					});
		}

		alertDialog.show();
	}

	/**
	 * Layout click handlers; each one maps a fixed checkbox to its zero-based slot index and
	 * delegates.
	 */
	public void OnClick_checkBoxMonitor1(View view)
	{
		OnClick_checkBoxMonitor(view, 0);
	}

	public void OnClick_checkBoxMonitor2(View view)
	{
		OnClick_checkBoxMonitor(view, 1);
	}

	public void OnClick_checkBoxMonitor3(View view)
	{
		OnClick_checkBoxMonitor(view, 2);
	}

	public void OnClick_checkBoxMonitor4(View view)
	{
		OnClick_checkBoxMonitor(view, 3);
	}

	public void OnClick_checkBoxMonitor5(View view)
	{
		OnClick_checkBoxMonitor(view, 4);
	}

	public void OnClick_checkBoxMonitor6(View view)
	{
		OnClick_checkBoxMonitor(view, 5);
	}

	/**
	 * Maps a slot index to its pause-restore button; any index outside 0–5 returns null, and
	 * callers check for that.
	 */
	public final Button findRestoreButton(int monitorId)
	{
		Button rtnBtnRestore = null;
		
		if (monitorId == 0)
			rtnBtnRestore = (Button) findViewById(R.id.doRestorePause0);
		else if (monitorId == 1)
			rtnBtnRestore = (Button) findViewById(R.id.doRestorePause1);
		else if (monitorId == 2)
			rtnBtnRestore = (Button) findViewById(R.id.doRestorePause2);
		else if (monitorId == 3)
			rtnBtnRestore = (Button) findViewById(R.id.doRestorePause3);
		else if (monitorId == 4)
			rtnBtnRestore = (Button) findViewById(R.id.doRestorePause4);
		else if (monitorId == 5)
			rtnBtnRestore = (Button) findViewById(R.id.doRestorePause5);
		
		return rtnBtnRestore;
	}

	/**
	 * Copies one slot's widgets into the value arrays, or resets the slot to fixed defaults when
	 * its enable checkbox is unchecked; must run before validateMonitor or any send for that slot.
	 */
	public final void loadMonitorFromForm(int monitorId)
	{
		if (monitorEnableCheckBoxes[monitorId].isChecked() == true)
		{
			enabledFlags[monitorId] = true;
			names[monitorId] = nameEditTexts[monitorId].getText().toString();
			ips[monitorId] = ipEditTexts[monitorId].getText().toString();
			twoRowsFlags[monitorId] = twoRowsCheckBoxes[monitorId].isChecked();
			simpleOrderFlags[monitorId] = displayOrdersOnlyCheckBoxes[monitorId].isChecked();
			keyBoardFlags[monitorId] = keyBoardCheckBoxes[monitorId].isChecked();
			notifyKomFlags[monitorId] = notifyKomCheckBoxes[monitorId].isChecked();

			try
			{
				// The document spinner lists the strings "0" to "5", so the parsed value equals
				// the chosen position; a null selection or parse error stores 0.
				maxTicketsEqual[monitorId] = Integer.parseInt(documentSpinners[monitorId].getSelectedItem().toString());
			}
			catch (Exception e)
			{
				maxTicketsEqual[monitorId] = 0;
			}

			try
			{
				// The spinner position indexes printerCategories, not the printer number: with
				// only printers 1 and 3 named, the list is [blank 0, 1, 3], so position 2 stores
				// ID 3. An out-of-range position leaves the previous ID in place.
				int selPos = printerSpinners[monitorId].getSelectedItemPosition();
				if (selPos >= 0 && selPos < printerCategories.size())
					printerIds[monitorId] = printerCategories.get(selPos).ID_Categorie;
			}
			catch (Exception e)
			{
				printerIds[monitorId] = 0;
			}

			try
			{
				// Free-text timeout; empty or non-numeric input falls back to 10.
				timeouts[monitorId] = Integer.parseInt(timeoutEditTexts[monitorId].getText().toString());
			}
			catch (Exception e)
			{
				timeouts[monitorId] = 10;
			}

			// The two-rows checkbox also drives the multi-row setting
			multiRowFlags[monitorId] = twoRowsCheckBoxes[monitorId].isChecked();
			
		}
		else
		{
			// A disabled slot is blanked, so validation skips it and savePreferences stores it
			// with KitchenMonitorPreference defaults.
			enabledFlags[monitorId] = false;
			names[monitorId] = "";
			ips[monitorId] = "";
			twoRowsFlags[monitorId] = false;
			simpleOrderFlags[monitorId] = false;
			keyBoardFlags[monitorId] = false;
			notifyKomFlags[monitorId] = false;
			maxTicketsEqual[monitorId] = 0;
			timeouts[monitorId] = 10;
			printerIds[monitorId] = 0;
			multiRowFlags[monitorId] = false;
		}
	}

	/**
	 * Returns true when the slot has errors (not when it is valid) and appends a "Monitor N :
	 * reason" line to errorMessages for each problem; disabled slots always return false.
	 */
	public final boolean validateMonitor(int monitorId)
	{
		boolean errorConf = false;

		if (enabledFlags[monitorId] == true)
		{
			// Slot labels are 1-based in messages, so index 0 is reported as monitor 1.
			String monitorName = getResources().getString(R.string.KitchenMonitor_generic) + " "
					+ Integer.toString(monitorId + 1);

			if (names[monitorId].length() == 0)
			{
				errorConf = true;
				errorMessages += monitorName + " : "
						+ getResources().getString(R.string.nome_stampante_missing) + "\n";
			}

			if (ips[monitorId].length() == 0)
			{
				errorConf = true;
				errorMessages += monitorName + " : "
						+ getResources().getString(R.string.ip_stampante_missing) + "\n";
			}
			else
			{
				// The duplicate check runs only for a well-formed address.
				if (validateIp(ips[monitorId]) == false)
				{
					errorConf = true;
					errorMessages += monitorName + " : "
							+ getResources().getString(R.string.ip_stampante_not_correct) + "\n";
				}
				else
				{
					// Compares against every other enabled slot's stored ip, whether it came from
					// the form or from onCreate; two slots sharing an address each report the
					// duplicate when both are validated. The break keeps it to one message per
					// slot.
					for (int j = 0; j < 6; j++)
					{
						if (j != monitorId)
						{
							if (enabledFlags[j] == true)
							{
								if (ips[monitorId].equals(ips[j]))
								{
									errorConf = true;
									errorMessages += monitorName
											+ " : "
											+ getResources().getString(R.string.ip_stampante_duplicated) + "\n";
									break;
								}
							}
						}
					}
				}
			}
		}

		return errorConf;
	}

	/**
	 * Asks for confirmation before clearing a monitor's tables; only Yes proceeds to
	 * doEmptyTables_PerformJob.
	 */
	public void doEmptyTables(View view, final int monitorId)
	{
		AlertDialog alertDialog = new AlertDialog.Builder(ManageKitchenMonitorActivity.this).create();
		alertDialog.setTitle(R.string.Attenzione);
		alertDialog.setMessage(getResources().getString(R.string.KitchenMonitor_svuota_tavoli_conferma));
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.SI),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						doEmptyTables_PerformJob(monitorId);
					}
				});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.NO),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// NULLA DA FARE
					}
				});
		alertDialog.show();
	}

	/**
	 * Layout click handlers for the six clear-tables buttons, each passing its zero-based slot.
	 */
	public void doEmptyTables_1(View view)
	{
		doEmptyTables(view, 0);
	}

	public void doEmptyTables_2(View view)
	{
		doEmptyTables(view, 1);
	}

	public void doEmptyTables_3(View view)
	{
		doEmptyTables(view, 2);
	}

	public void doEmptyTables_4(View view)
	{
		doEmptyTables(view, 3);
	}

	public void doEmptyTables_5(View view)
	{
		doEmptyTables(view, 4);
	}

	public void doEmptyTables_6(View view)
	{
		doEmptyTables(view, 5);
	}

	/**
	 * Loads and validates just this slot, then sends a type-4 message to its IP on a worker thread
	 * and reports the outcome in a dialog on the UI thread.
	 */
	public void doEmptyTables_PerformJob(final int monitorId)
	{
		loadMonitorFromForm(monitorId);

		// Reset first, because validateMonitor appends to whatever text is already there.
		errorMessages = "";

		if (validateMonitor(monitorId) == true)
		{
			showDialog(getResources().getString(R.string.Informazione), errorMessages, false, false);
			return;
		}

		// The progress bar is closed only in the UI runnable posted at the end of the worker.
		OpenProgressBar.open(this);

		Runnable mRunnable = new Runnable()
		{

			@Override
			public void run()
			{
				SocketCommClientKMon socketClient;
				// Starts at -1, so any socket failure or an operation still in progress ends up as
				// the generic connection error.
				int esitoFinale = -1;
				Gson gson;
				String jsonMessage;
				boolean isOpReqResp;
				int opResult;

				Message message = new Message();
				message.setTypeMessage(4);
				message.setID(-1);
				message.setSettingsList(null);
				message.setTicketsList(null);

				gson = new GsonBuilder().setPrettyPrinting().create();
				jsonMessage = gson.toJson(message);

				// Same client setup as doTestConnection and KimSvuotaTavoliAsync: port 1790, then
				// a synchronous request with a 10000 timeout and a final argument of 1.
				socketClient = new SocketCommClientKMon(1790);
				socketClient.StartClientReqRespSync(ips[monitorId], jsonMessage, 10000, 1);

				isOpReqResp = socketClient.GetOperationInProgress();
				opResult = socketClient.GetOperationResult();
				if ((isOpReqResp == false) && (opResult == 0))
				{
					esitoFinale = 0;
					String datiRicevuti = socketClient.GetOperationResponse().GetResponse();
					try
					{
						Message risposta = new Message();
						risposta.deJSONMessage(datiRicevuti);
						// A reply of any other type is reported as a wrong response (code 42); a
						// reply that cannot be decoded keeps code 0 and counts as success.
						if (risposta.getTypeMessage() != 4)
							esitoFinale = 42;
					}
					catch (Exception ex)
					{
						// Problemi nella decodifica della risposta
					}
				}

				final int resultCode = esitoFinale;
				// Dialogs and the progress bar must be handled on the UI thread, so the result
				// code is copied into a final local and posted there.
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						OpenProgressBar.close();

						String response = "";
						if (resultCode == 0)
							response = getResources().getString(R.string.KitchenMonitor_Operation_OK);
						else if (resultCode == 42)
							response = getResources().getString(R.string.KitchenMonitor_Connection_Response_NOT_OK);
						else
							response = getResources().getString(R.string.KitchenMonitor_Connection_NOT_OK);
						
						showDialog(getResources().getString(R.string.Informazione), response, false, false);
					}
				});
			}
		};

		Thread mThread = new Thread(mRunnable);
		mThread.start();
	}

	public void doInfoMonitor(View view, int monitorId)
	{
	}

	/**
	 * The button's tag holds the slot index as text (Integer.parseInt throws on a non-numeric
	 * tag). It hides the button and clears the pause flag in the in-memory KM_GENERIC entry;
	 * nothing is written to the database here.
	 */
	public void doRestorePause(View view)
	{
		Button button;
		int monitorId;
		String tagText;
		
		tagText = (String)view.getTag();
		monitorId = Integer.parseInt(tagText);
		
		button = findRestoreButton(monitorId);
		if (button != null)
		{
			button.setVisibility(View.INVISIBLE);
			StaticState.Impostazioni.KM_GENERIC[monitorId].setPause(false);
		}
		
	}
	
	
	/**
	 * Save entry point: every slot is loaded and validated first, and any error stops the save
	 * with a dialog listing all problems at once.
	 */
	public void doSave(View view)
	{

		for (int i = 0; i < 6; i++)
		{
			// All six slots are loaded before any validation, so the duplicate-IP check compares
			// current form values.
			loadMonitorFromForm(i);
		}

		errorMessages = "";
		boolean confExistError = false;
		// Every slot is validated, with no early exit, so errorMessages collects the problems of
		// all slots.
		for (int i = 0; i < 6; i++)
		{
			if (validateMonitor(i) == true)
				confExistError = true;
		}

		if (confExistError == true)
			showDialog(getResources().getString(R.string.Attenzione), errorMessages, false, false);
		else
		{
			boolean sendKMonConfig = false;
			int countEnabledMonitor = 0;
			for (int monitorId = 0; monitorId < 6; monitorId++)
			{
				if (enabledFlags[monitorId])
					countEnabledMonitor++;
			}

			// With no enabled monitor there is nothing to send, and the preferences are stored
			// directly.
			if (countEnabledMonitor > 0)
				sendKMonConfig = true;

			if (sendKMonConfig)
			{
				OpenProgressBar.open(ManageKitchenMonitorActivity.this);

				// One coordinating thread starts a sender thread per enabled slot and then waits
				// for all of them, keeping the UI thread free.
				Thread mainThread = new Thread(new Runnable()
				{

					@Override
					public void run()
					{
						// Inizio la parte sequenziale
						for (int monitorId = 0; monitorId < 6; monitorId++)
						{
							// Cleared for every slot, enabled or not, before any sender starts, so
							// stale completion flags from an earlier save cannot end the wait
							// early.
							settingsSent[monitorId] = false;

							if (enabledFlags[monitorId])
							{
								Message message;

								message = new Message();
								// Type 0 carries the settings block; the monitor uses IPCallBack
								// to reach this device.
								message.setTypeMessage(0);
								message.setID(0);
								message.setKmName(names[monitorId]);
								Settings currentSet = new Settings();

								String ipAddr = "";

								// Tento di leggere l'indirizzo IP in locale
								try
								{
									ipAddr = getLocalIpAddress();
								}
								catch (Exception ex)
								{
								}

								// Controllo se ip rilevato, altrimenti
								// uso il rilevamento WiFi
								if (ipAddr.equals("") || ipAddr.equals("0.0.0.0"))
								{
									try
									{
										WifiManager wim = (WifiManager) getSystemService(WIFI_SERVICE);
										int ipAddress = wim.getConnectionInfo().getIpAddress();
										ipAddr = Formatter.formatIpAddress(ipAddress);
									}
									catch (Exception e)
									{
										ipAddr = "";
									}
								}

								currentSet.setIPCallBack(ipAddr);
								currentSet.setManageSimpleComandaOnly(simpleOrderFlags[monitorId]);
								currentSet.setMAX_COUNT_TICKET_EQUALS(maxTicketsEqual[monitorId]);
								currentSet.setTIME_T_SETTINGS(timeouts[monitorId]);
								currentSet.setMultiRow(multiRowFlags[monitorId]);
								currentSet.setKeyBoardKM(keyBoardFlags[monitorId]);

								// The three page timeouts have no form fields and are taken
								// unchanged from the stored KM_GENERIC entry.
								currentSet.setTIMEOUT_PAGE_HISTORY(StaticState.Impostazioni.KM_GENERIC[monitorId].getTimeoutPageHistory());
								currentSet.setTIMEOUT_PAGE_OLDPANEL(StaticState.Impostazioni.KM_GENERIC[monitorId].getTimeoutPageOldPanel());
								currentSet.setTIMEOUT_PAGE_ZOOM(StaticState.Impostazioni.KM_GENERIC[monitorId].getTimeoutPageZoom());

								message.setSettingsList(currentSet);
								message.setTicketsList(null);

								Gson gson = new GsonBuilder().setPrettyPrinting().create();
								String jsonMessage = gson.toJson(message);

								// Each enabled slot gets its own sender thread with the activity
								// reference, its index and the serialized JSON, so the sends run
								// in parallel.
								KitchenMonitorSettingsSender ipShutdownRunner = new KitchenMonitorSettingsSender(ManageKitchenMonitorActivity.this);
								ipShutdownRunner.monitorIndex = monitorId;
								ipShutdownRunner.settingsJson = jsonMessage;
								Thread ipMonThread = new Thread(ipShutdownRunner);
								ipMonThread.start();
							}
						}

						// In attesa che l'invio della configurazione
						// sia completato

						boolean toContinue;
						// Polls every 100 ms; the loop ends only once settingsSent is true for
						// each enabled slot, and it has no upper bound on the number of rounds.
						do
						{
							toContinue = true;
							// Aspetto 100 millisecondi
							// per poi verificare se l'invio della
							// configurazione
							// ai KitchenMonitor sia stata completata
							try
							{
								Thread.sleep(100);
							}
							catch (Exception ex)
							{

							}

							for (int monitorId = 0; monitorId < 6; monitorId++)
							{
								if (enabledFlags[monitorId])
								{
									if (settingsSent[monitorId])
									{
									}
									else
									{
										toContinue = false;
										break;
									}
								}
							}

							// Runs once, on the round in which all enabled slots have finished;
							// the result summary is built from sendErrorCodes.
							if (toContinue)
							{
								boolean withErrors = false;
								// errorMessages is reused for send failures; validation already
								// passed, so its earlier content is no longer needed.
								errorMessages = "";
								for (int monitorId = 0; monitorId < 6; monitorId++)
								{
									if (enabledFlags[monitorId])
									{
										String monitorName = getResources().getString(R.string.KitchenMonitor_generic)
												+ " " + Integer.toString(monitorId + 1);
										if (settingsSent[monitorId])
										{
											if (sendErrorCodes[monitorId] != 0)
											{
												withErrors = true;
												errorMessages += monitorName
														+ " : "
														+ getResources().getString(
																R.string.KitchenMonitor_Send_Settings_NOT_OK) + "\n";
											}
										}
									}
								}

								final boolean finalWithErrors = withErrors;
								// The summary dialog goes to the UI thread. With errors, Yes still
								// saves locally; without errors, OK saves. Either way
								// savePreferences runs only from the dialog.
								runOnUiThread(new Runnable()
								{
									public void run()
									{
										OpenProgressBar.close();
										String mPopupTitle = "";
										if (finalWithErrors)
										{
											mPopupTitle = getResources().getString(R.string.Attenzione);
											showDialog(mPopupTitle, errorMessages, true, true);

										}
										else
										{
											mPopupTitle = getResources().getString(R.string.Attenzione);
											showDialog(mPopupTitle, getResources().getString(R.string.manage_nf_success),
													true, false);
										}
									}
								});

							} // Fine if (toContinue)

						} while (toContinue == false);
					}
				});

				mainThread.start();
			}
			else
				savePreferences();
		}
	}

	/**
	 * Writes each slot to the database under keys suffixed with the slot index, mirrors the same
	 * values into StaticState.Impostazioni.KM_GENERIC, then closes the database and finishes the
	 * activity.
	 */
	public final void savePreferences()
	{

		DbManager myDb = new DbManager();
		for (int i = 0; i < 6; i++)
		{
			// Branches on the checkbox rather than enabledFlags; loadMonitorFromForm keeps the two
			// in step, since it sets the flag from the same checkbox.
			if (monitorEnableCheckBoxes[i].isChecked() == true)
			{
				myDb.updateKitchenMonitorPreferences("KM_enabled_" + i,
						Converti.booleToString(enabledFlags[i]));
				StaticState.Impostazioni.KM_GENERIC[i].setEnabled(enabledFlags[i]);

				// Module id derived from the monitor slot
				myDb.updateKitchenMonitorPreferences("KM_module_id_" + i,
						Integer.toString((i + 1) << 8));
				StaticState.Impostazioni.KM_GENERIC[i].setModuleId((i + 1) << 8);

				myDb.updateKitchenMonitorPreferences("KM_ip_" + i,
						ips[i]);
				StaticState.Impostazioni.KM_GENERIC[i].setIp(ips[i]);

				myDb.updateKitchenMonitorPreferences("KM_name_" + i,
						names[i]);
				StaticState.Impostazioni.KM_GENERIC[i].setName(names[i]);

				myDb.updateKitchenMonitorPreferences("KM_maxcount_" + i,
						"" + maxTicketsEqual[i]);
				StaticState.Impostazioni.KM_GENERIC[i].setMaxTicketsEqual(maxTicketsEqual[i]);

				myDb.updateKitchenMonitorPreferences(
						"KM_simpleorder_" + i,
						Converti.booleToString(simpleOrderFlags[i]));
				StaticState.Impostazioni.KM_GENERIC[i].setManageSimpleOrder(simpleOrderFlags[i]);

				myDb.updateKitchenMonitorPreferences(
						"KM_keyboard_" + i,
						Converti.booleToString(keyBoardFlags[i]));
				StaticState.Impostazioni.KM_GENERIC[i].setKeyBoardKom(keyBoardFlags[i]);

				myDb.updateKitchenMonitorPreferences("KM_notifykom_" + i,
						Converti.booleToString(notifyKomFlags[i]));
				StaticState.Impostazioni.KM_GENERIC[i].setNotifyKom(notifyKomFlags[i]);

				myDb.updateKitchenMonitorPreferences("KM_printer_id_" + i,
						"" + printerIds[i]);
				StaticState.Impostazioni.KM_GENERIC[i].setPrinterId(printerIds[i]);

				myDb.updateKitchenMonitorPreferences(
						"KM_timeout_km_" + i,
						"" + timeouts[i]);
				StaticState.Impostazioni.KM_GENERIC[i].setTimeoutKitchen(timeouts[i]);

				// The page timeouts are re-stored from the in-memory entry; the form never edits
				// them.
				myDb.updateKitchenMonitorPreferences(
						"KM_timeout_his_" + i,
						"" + StaticState.Impostazioni.KM_GENERIC[i].getTimeoutPageHistory());

				myDb.updateKitchenMonitorPreferences(
						"KM_timeout_old_" + i,
						"" + StaticState.Impostazioni.KM_GENERIC[i].getTimeoutPageOldPanel());

				myDb.updateKitchenMonitorPreferences(
						"KM_timeout_zoo_" + i,
						"" + StaticState.Impostazioni.KM_GENERIC[i].getTimeoutPageZoom());

				myDb.updateKitchenMonitorPreferences("KM_multirow_" + i,
						Converti.booleToString(multiRowFlags[i]));
				StaticState.Impostazioni.KM_GENERIC[i].setMultiRow(multiRowFlags[i]);
			}
			else
			{
				// A fresh KitchenMonitorPreference supplies the default values written for a
				// disabled slot.
				KitchenMonitorPreference defKMPref = new KitchenMonitorPreference();

				myDb.updateKitchenMonitorPreferences("KM_enabled_" + i,
						Converti.booleToString(false));
				StaticState.Impostazioni.KM_GENERIC[i].setEnabled(false);

				myDb.updateKitchenMonitorPreferences("KM_module_id_" + i,
						"" + defKMPref.getModuleId());
				StaticState.Impostazioni.KM_GENERIC[i].setModuleId(defKMPref.getModuleId());

				myDb.updateKitchenMonitorPreferences("KM_ip_" + i,
						defKMPref.getIp());
				StaticState.Impostazioni.KM_GENERIC[i].setIp(defKMPref.getIp());

				myDb.updateKitchenMonitorPreferences("KM_name_" + i,
						defKMPref.getName());
				StaticState.Impostazioni.KM_GENERIC[i].setName(defKMPref.getName());

				myDb.updateKitchenMonitorPreferences("KM_maxcount_" + i,
						"" + defKMPref.getMaxTicketsEqual());
				StaticState.Impostazioni.KM_GENERIC[i].setMaxTicketsEqual(defKMPref.getMaxTicketsEqual());

				myDb.updateKitchenMonitorPreferences(
						"KM_simpleorder_" + i,
						Converti.booleToString(defKMPref.getManageSimpleOrder()));
				StaticState.Impostazioni.KM_GENERIC[i].setManageSimpleOrder(defKMPref.getManageSimpleOrder());

				myDb.updateKitchenMonitorPreferences(
						"KM_keyboard_" + i,
						Converti.booleToString(defKMPref.getKeyBoardKom()));
				StaticState.Impostazioni.KM_GENERIC[i].setKeyBoardKom(defKMPref.getKeyBoardKom());

				myDb.updateKitchenMonitorPreferences("KM_notifykom_" + i,
						Converti.booleToString(defKMPref.getNotifyKom()));
				StaticState.Impostazioni.KM_GENERIC[i].setNotifyKom(defKMPref.getNotifyKom());

				myDb.updateKitchenMonitorPreferences("KM_printer_id_" + i,
						"" + defKMPref.getPrinterId());
				StaticState.Impostazioni.KM_GENERIC[i].setPrinterId(defKMPref.getPrinterId());

				myDb.updateKitchenMonitorPreferences(
						"KM_timeout_km_" + i,
						"" + defKMPref.getTimeoutKitchen());
				StaticState.Impostazioni.KM_GENERIC[i].setTimeoutKitchen(defKMPref.getTimeoutKitchen());

				myDb.updateKitchenMonitorPreferences(
						"KM_timeout_his_" + i,
						"" + defKMPref.getTimeoutPageHistory());

				myDb.updateKitchenMonitorPreferences(
						"KM_timeout_old_" + i,
						"" + defKMPref.getTimeoutPageOldPanel());

				myDb.updateKitchenMonitorPreferences(
						"KM_timeout_zoo_" + i,
						"" + defKMPref.getTimeoutPageZoom());

			}
		}
		myDb.close();
		this.finish();
	}

	/**
	 * Printer choices for the printer spinners: a blank entry with ID 0 first, then each
	 * configured printer 1–6 with a non-blank name. Spinner positions index this list.
	 */
	public ArrayList<Categorie> printerCategories = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_kitchen_monitor);

		// Allocated before the rest of setup; loadMonitorFromForm, validateMonitor and the send
		// code all rely on these six-element arrays.
		enabledFlags = new boolean[6];

		sendErrorCodes = new int[6];
		settingsSent = new boolean[6];

		// The values "0" to "5" are placed so that the position equals the value, which lets
		// onCreate select by number and loadMonitorFromForm parse the item text.
		ArrayList<String> spinnerDocumentiAggregati = new ArrayList<String>();
		spinnerDocumentiAggregati.add("0");
		spinnerDocumentiAggregati.add("1");
		spinnerDocumentiAggregati.add("2");
		spinnerDocumentiAggregati.add("3");
		spinnerDocumentiAggregati.add("4");
		spinnerDocumentiAggregati.add("5");

		ArrayAdapter<String> spinnerDocumentiAggregatiAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, spinnerDocumentiAggregati);
		spinnerDocumentiAggregatiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		printerCategories = new ArrayList<Categorie>();
		Categorie virtual_printer;

		// Entry 0 means "no printer" and is also the fallback selection when a stored printer ID
		// is not in the list.
		virtual_printer = new Categorie();
		virtual_printer.ID_Categorie = 0;
		virtual_printer.Descrizione = "";
		printerCategories.add(virtual_printer);

		if ((StaticState.Impostazioni.Stampante_nome_1 != null)
				&& (!StaticState.Impostazioni.Stampante_nome_1.trim().equals("")))
		{
			virtual_printer = new Categorie();
			virtual_printer.ID_Categorie = 1;
			virtual_printer.Descrizione = StaticState.Impostazioni.Stampante_nome_1;
			printerCategories.add(virtual_printer);
		}

		if ((StaticState.Impostazioni.Stampante_nome_2 != null)
				&& (!StaticState.Impostazioni.Stampante_nome_2.trim().equals("")))
		{
			virtual_printer = new Categorie();
			virtual_printer.ID_Categorie = 2;
			virtual_printer.Descrizione = StaticState.Impostazioni.Stampante_nome_2;
			printerCategories.add(virtual_printer);
		}

		if ((StaticState.Impostazioni.Stampante_nome_3 != null)
				&& (!StaticState.Impostazioni.Stampante_nome_3.trim().equals("")))
		{
			virtual_printer = new Categorie();
			virtual_printer.ID_Categorie = 3;
			virtual_printer.Descrizione = StaticState.Impostazioni.Stampante_nome_3;
			printerCategories.add(virtual_printer);
		}

		if ((StaticState.Impostazioni.Stampante_nome_4 != null)
				&& (!StaticState.Impostazioni.Stampante_nome_4.trim().equals("")))
		{
			virtual_printer = new Categorie();
			virtual_printer.ID_Categorie = 4;
			virtual_printer.Descrizione = StaticState.Impostazioni.Stampante_nome_4;
			printerCategories.add(virtual_printer);
		}

		if ((StaticState.Impostazioni.Stampante_nome_5 != null)
				&& (!StaticState.Impostazioni.Stampante_nome_5.trim().equals("")))
		{
			virtual_printer = new Categorie();
			virtual_printer.ID_Categorie = 5;
			virtual_printer.Descrizione = StaticState.Impostazioni.Stampante_nome_5;
			printerCategories.add(virtual_printer);
		}

		if ((StaticState.Impostazioni.Stampante_nome_6 != null)
				&& (!StaticState.Impostazioni.Stampante_nome_6.trim().equals("")))
		{
			virtual_printer = new Categorie();
			virtual_printer.ID_Categorie = 6;
			virtual_printer.Descrizione = StaticState.Impostazioni.Stampante_nome_6;
			printerCategories.add(virtual_printer);
		}

		ArrayList<String> spinnerStampante = new ArrayList<String>();
		for (int i = 0; i < printerCategories.size(); i++)
		{
			spinnerStampante.add(printerCategories.get(i).Descrizione);
		}
		ArrayAdapter<String> spinnerStampanteAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				spinnerStampante);
		spinnerStampanteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// One adapter instance of each kind is shared by all six slots' spinners.
		monitorLayouts = new LinearLayout[6];
		monitorEnableCheckBoxes = new CheckBox[6];
		twoRowsCheckBoxes = new CheckBox[6];
		displayOrdersOnlyCheckBoxes = new CheckBox[6];
		notifyKomCheckBoxes = new CheckBox[6];
		keyBoardCheckBoxes = new CheckBox[6];
		nameEditTexts = new EditText[6];
		ipEditTexts = new EditText[6];
		documentSpinners = new Spinner[6];
		printerSpinners = new Spinner[6];
		timeoutEditTexts = new EditText[6];

		monitorLayouts[0] = (LinearLayout) findViewById(R.id.layoutMonitor1);
		monitorEnableCheckBoxes[0] = (CheckBox) findViewById(R.id.checkBoxMonitor1);
		twoRowsCheckBoxes[0] = (CheckBox) findViewById(R.id.checkBox_ComandeMonitor2Righe_1);
		displayOrdersOnlyCheckBoxes[0] = (CheckBox) findViewById(R.id.checkBox_DisplayOrdersOnly_1);
		keyBoardCheckBoxes[0] = (CheckBox) findViewById(R.id.checkBox_KeyBoardKom_1);
		notifyKomCheckBoxes[0] = (CheckBox) findViewById(R.id.checkBox_NotifyKom_1);
		nameEditTexts[0] = (EditText) findViewById(R.id.editTextNameMonitor1);
		ipEditTexts[0] = (EditText) findViewById(R.id.editIpMonitor1);
		documentSpinners[0] = (Spinner) findViewById(R.id.spinnerDocumentiAggregati1);
		documentSpinners[0].setAdapter(spinnerDocumentiAggregatiAdapter);
		printerSpinners[0] = (Spinner) findViewById(R.id.spinnerStampante_KitchenMonitor1);
		printerSpinners[0].setAdapter(spinnerStampanteAdapter);
		timeoutEditTexts[0] = (EditText) findViewById(R.id.editTextTempoLimite_comandaPrinter1);

		monitorLayouts[1] = (LinearLayout) findViewById(R.id.layoutMonitor2);
		monitorEnableCheckBoxes[1] = (CheckBox) findViewById(R.id.checkBoxMonitor2);
		twoRowsCheckBoxes[1] = (CheckBox) findViewById(R.id.checkBox_ComandeMonitor2Righe_2);
		displayOrdersOnlyCheckBoxes[1] = (CheckBox) findViewById(R.id.checkBox_DisplayOrdersOnly_2);
		keyBoardCheckBoxes[1] = (CheckBox) findViewById(R.id.checkBox_KeyBoardKom_2);
		notifyKomCheckBoxes[1] = (CheckBox) findViewById(R.id.checkBox_NotifyKom_2);
		nameEditTexts[1] = (EditText) findViewById(R.id.editTextNameMonitor2);
		ipEditTexts[1] = (EditText) findViewById(R.id.editIpMonitor2);
		documentSpinners[1] = (Spinner) findViewById(R.id.spinnerDocumentiAggregati2);
		documentSpinners[1].setAdapter(spinnerDocumentiAggregatiAdapter);
		printerSpinners[1] = (Spinner) findViewById(R.id.spinnerStampante_KitchenMonitor2);
		printerSpinners[1].setAdapter(spinnerStampanteAdapter);
		timeoutEditTexts[1] = (EditText) findViewById(R.id.editTextTempoLimite_comandaPrinter2);

		monitorLayouts[2] = (LinearLayout) findViewById(R.id.layoutMonitor3);
		monitorEnableCheckBoxes[2] = (CheckBox) findViewById(R.id.checkBoxMonitor3);
		twoRowsCheckBoxes[2] = (CheckBox) findViewById(R.id.checkBox_ComandeMonitor2Righe_3);
		displayOrdersOnlyCheckBoxes[2] = (CheckBox) findViewById(R.id.checkBox_DisplayOrdersOnly_3);
		keyBoardCheckBoxes[2] = (CheckBox) findViewById(R.id.checkBox_KeyBoardKom_3);
		notifyKomCheckBoxes[2] = (CheckBox) findViewById(R.id.checkBox_NotifyKom_3);
		nameEditTexts[2] = (EditText) findViewById(R.id.editTextNameMonitor3);
		ipEditTexts[2] = (EditText) findViewById(R.id.editIpMonitor3);
		documentSpinners[2] = (Spinner) findViewById(R.id.spinnerDocumentiAggregati3);
		documentSpinners[2].setAdapter(spinnerDocumentiAggregatiAdapter);
		printerSpinners[2] = (Spinner) findViewById(R.id.spinnerStampante_KitchenMonitor3);
		printerSpinners[2].setAdapter(spinnerStampanteAdapter);
		timeoutEditTexts[2] = (EditText) findViewById(R.id.editTextTempoLimite_comandaPrinter3);

		monitorLayouts[3] = (LinearLayout) findViewById(R.id.layoutMonitor4);
		monitorEnableCheckBoxes[3] = (CheckBox) findViewById(R.id.checkBoxMonitor4);
		twoRowsCheckBoxes[3] = (CheckBox) findViewById(R.id.checkBox_ComandeMonitor2Righe_4);
		displayOrdersOnlyCheckBoxes[3] = (CheckBox) findViewById(R.id.checkBox_DisplayOrdersOnly_4);
		keyBoardCheckBoxes[3] = (CheckBox) findViewById(R.id.checkBox_KeyBoardKom_4);
		notifyKomCheckBoxes[3] = (CheckBox) findViewById(R.id.checkBox_NotifyKom_4);
		nameEditTexts[3] = (EditText) findViewById(R.id.editTextNameMonitor4);
		ipEditTexts[3] = (EditText) findViewById(R.id.editIpMonitor4);
		documentSpinners[3] = (Spinner) findViewById(R.id.spinnerDocumentiAggregati4);
		documentSpinners[3].setAdapter(spinnerDocumentiAggregatiAdapter);
		printerSpinners[3] = (Spinner) findViewById(R.id.spinnerStampante_KitchenMonitor4);
		printerSpinners[3].setAdapter(spinnerStampanteAdapter);
		timeoutEditTexts[3] = (EditText) findViewById(R.id.editTextTempoLimite_comandaPrinter4);

		monitorLayouts[4] = (LinearLayout) findViewById(R.id.layoutMonitor5);
		monitorEnableCheckBoxes[4] = (CheckBox) findViewById(R.id.checkBoxMonitor5);
		twoRowsCheckBoxes[4] = (CheckBox) findViewById(R.id.checkBox_ComandeMonitor2Righe_5);
		displayOrdersOnlyCheckBoxes[4] = (CheckBox) findViewById(R.id.checkBox_DisplayOrdersOnly_5);
		keyBoardCheckBoxes[4] = (CheckBox) findViewById(R.id.checkBox_KeyBoardKom_5);
		notifyKomCheckBoxes[4] = (CheckBox) findViewById(R.id.checkBox_NotifyKom_5);
		nameEditTexts[4] = (EditText) findViewById(R.id.editTextNameMonitor5);
		ipEditTexts[4] = (EditText) findViewById(R.id.editIpMonitor5);
		documentSpinners[4] = (Spinner) findViewById(R.id.spinnerDocumentiAggregati5);
		documentSpinners[4].setAdapter(spinnerDocumentiAggregatiAdapter);
		printerSpinners[4] = (Spinner) findViewById(R.id.spinnerStampante_KitchenMonitor5);
		printerSpinners[4].setAdapter(spinnerStampanteAdapter);
		timeoutEditTexts[4] = (EditText) findViewById(R.id.editTextTempoLimite_comandaPrinter5);

		monitorLayouts[5] = (LinearLayout) findViewById(R.id.layoutMonitor6);
		monitorEnableCheckBoxes[5] = (CheckBox) findViewById(R.id.checkBoxMonitor6);
		twoRowsCheckBoxes[5] = (CheckBox) findViewById(R.id.checkBox_ComandeMonitor2Righe_6);
		displayOrdersOnlyCheckBoxes[5] = (CheckBox) findViewById(R.id.checkBox_DisplayOrdersOnly_6);
		keyBoardCheckBoxes[5] = (CheckBox) findViewById(R.id.checkBox_KeyBoardKom_6);
		notifyKomCheckBoxes[5] = (CheckBox) findViewById(R.id.checkBox_NotifyKom_6);
		nameEditTexts[5] = (EditText) findViewById(R.id.editTextNameMonitor6);
		ipEditTexts[5] = (EditText) findViewById(R.id.editIpMonitor6);
		documentSpinners[5] = (Spinner) findViewById(R.id.spinnerDocumentiAggregati6);
		documentSpinners[5].setAdapter(spinnerDocumentiAggregatiAdapter);
		printerSpinners[5] = (Spinner) findViewById(R.id.spinnerStampante_KitchenMonitor6);
		printerSpinners[5].setAdapter(spinnerStampanteAdapter);
		timeoutEditTexts[5] = (EditText) findViewById(R.id.editTextTempoLimite_comandaPrinter6);

		names = new String[6];
		ips = new String[6];
		twoRowsFlags = new boolean[6];
		simpleOrderFlags = new boolean[6];
		keyBoardFlags = new boolean[6];
		notifyKomFlags = new boolean[6];
		maxTicketsEqual = new Integer[6];
		timeouts = new Integer[6];
		printerIds = new Integer[6];
		multiRowFlags = new boolean[6];

		// Loads the stored settings into the value arrays; twoRowsFlags is not filled here and
		// keeps its default false.
		for (int i = 0; i < 6; i++)
		{
			names[i] = StaticState.Impostazioni.KM_GENERIC[i].getName();
			ips[i] = StaticState.Impostazioni.KM_GENERIC[i].getIp();
			enabledFlags[i] = StaticState.Impostazioni.KM_GENERIC[i].getEnabled();
			maxTicketsEqual[i] = StaticState.Impostazioni.KM_GENERIC[i].getMaxTicketsEqual();
			timeouts[i] = StaticState.Impostazioni.KM_GENERIC[i].getTimeoutKitchen();
			printerIds[i] = StaticState.Impostazioni.KM_GENERIC[i].getPrinterId();
			simpleOrderFlags[i] = StaticState.Impostazioni.KM_GENERIC[i].getManageSimpleOrder();
			keyBoardFlags[i] = StaticState.Impostazioni.KM_GENERIC[i].getKeyBoardKom();
			notifyKomFlags[i] = StaticState.Impostazioni.KM_GENERIC[i].getNotifyKom();
			multiRowFlags[i] = StaticState.Impostazioni.KM_GENERIC[i].getMultiRow();
		}

		for (int i = 0; i < 6; i++)
		{
			nameEditTexts[i].setText(names[i]);
			// A slot is shown and ticked when its stored name is non-empty, regardless of the
			// stored enabled flag.
			if (names[i].length() > 0)
			{
				monitorLayouts[i].setVisibility(View.VISIBLE);
				monitorEnableCheckBoxes[i].setChecked(true);
				monitorEnableCheckBoxes[i].setBackgroundColor(getResources().getColor(R.color.customLigthBlue));
			}
			else
			{
				monitorLayouts[i].setVisibility(View.GONE);
				monitorEnableCheckBoxes[i].setChecked(false);
			}
			twoRowsCheckBoxes[i].setChecked(twoRowsFlags[i]);
			displayOrdersOnlyCheckBoxes[i].setChecked(simpleOrderFlags[i]);
			keyBoardCheckBoxes[i].setChecked(keyBoardFlags[i]);
			notifyKomCheckBoxes[i].setChecked(notifyKomFlags[i]);
			ipEditTexts[i].setText(ips[i]);
			// Selects by position, which equals the stored count because the list holds "0" to
			// "5"; a stored value outside 0–5 is not an index of that list.
			documentSpinners[i].setSelection(maxTicketsEqual[i]);
			timeoutEditTexts[i].setText("" + timeouts[i]);

			// Runs after the twoRowsFlags call above, so the two-rows checkbox ends up showing the
			// multi-row setting.
			twoRowsCheckBoxes[i].setChecked(multiRowFlags[i]);

			int stamp_sel = 0;
			// Finds the spinner position whose ID matches the stored printer ID: with list [0, 1,
			// 3] and stored ID 3, position 2 is selected; no match keeps the blank entry.
			for (int j = 0; j < printerCategories.size(); j++)
			{
				if (printerCategories.get(j).ID_Categorie == printerIds[i])
				{
					stamp_sel = j;
					break;
				}
			}
			printerSpinners[i].setSelection(stamp_sel);

		}
		
		// Bounded by KM_GENERIC's length; findRestoreButton returns null past slot 5, so any extra
		// entries show nothing.
		for (int monitorId=0;monitorId<StaticState.Impostazioni.KM_GENERIC.length;monitorId++)
		{
			if (StaticState.Impostazioni.KM_GENERIC[monitorId].getPause() == true)
			{
				View buttonRestore=findRestoreButton(monitorId);
				if (buttonRestore != null)
					buttonRestore.setVisibility(View.VISIBLE);
			}
		}

	}

	public void doExit(View view)
	{
		// Exit...
		this.finish();
	}

	/**
	 * Connection test for one slot: it loads and validates the slot from the form, sends a type-3
	 * message on a worker thread and shows the outcome on the UI thread. It saves nothing.
	 */
	public void doTestConnection(View view, final int monitorId)
	{
		loadMonitorFromForm(monitorId);

		errorMessages = "";

		if (validateMonitor(monitorId) == true)
		{
			showDialog(getResources().getString(R.string.Informazione), errorMessages, false, false);
			return;
		}

		OpenProgressBar.open(this);

		Runnable mRunnable = new Runnable()
		{

			@Override
			public void run()
			{
				SocketCommClientKMon socketClient;
				// 0 is set again on a completed exchange, and the else branch below sets -1 for a
				// failed or unfinished one.
				int esitoFinale = 0;
				Gson gson;
				String jsonMessage;
				boolean isOpReqResp;
				int opResult;

				Message message = new Message();
				message.setTypeMessage(3);
				message.setID(0);
				message.setSettingsList(null);
				message.setTicketsList(null);

				gson = new GsonBuilder().setPrettyPrinting().create();
				jsonMessage = gson.toJson(message);

				socketClient = new SocketCommClientKMon(1790);
				socketClient.StartClientReqRespSync(ips[monitorId], jsonMessage, 10000, 1);

				isOpReqResp = socketClient.GetOperationInProgress();
				opResult = socketClient.GetOperationResult();
				if ((isOpReqResp == false) && (opResult == 0))
				{
					esitoFinale = 0;
					String datiRicevuti = socketClient.GetOperationResponse().GetResponse();
					try
					{
						Message risposta = new Message();
						risposta.deJSONMessage(datiRicevuti);
						// A reply of another type means the monitor answered wrongly (42); a
						// decode exception leaves 0, so it is reported as a good connection.
						if (risposta.getTypeMessage() != 3)
							esitoFinale = 42;
					}
					catch (Exception ex)
					{
						// Problemi nella decodifica della risposta
					}
				}
				else
					esitoFinale = -1;

				final int resultCode = esitoFinale;
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						OpenProgressBar.close();

						String response = "";
						if (resultCode == 0)
							response = getResources().getString(R.string.KitchenMonitor_Connection_OK);
						else if (resultCode == 42)
							response = getResources().getString(R.string.KitchenMonitor_Connection_Response_NOT_OK);
						else
							response = getResources().getString(R.string.KitchenMonitor_Connection_NOT_OK);
						
						showDialog(getResources().getString(R.string.Informazione), response, false, false);
					}
				});
			}
		};

		Thread mThread = new Thread(mRunnable);
		mThread.start();

	}

	/**
	 * Layout click handlers for the six test buttons, each passing its zero-based slot.
	 */
	public void doTestConnection_1(View view)
	{
		doTestConnection(view, 0);
	}

	public void doTestConnection_2(View view)
	{
		doTestConnection(view, 1);
	}

	public void doTestConnection_3(View view)
	{
		doTestConnection(view, 2);
	}

	public void doTestConnection_4(View view)
	{
		doTestConnection(view, 3);
	}

	public void doTestConnection_5(View view)
	{
		doTestConnection(view, 4);
	}

	public void doTestConnection_6(View view)
	{
		doTestConnection(view, 5);
	}

	/**
	 * Returns true without adding any items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Clears tables on all monitors using -1 as the message ID.
	 */
	public static void KimSvuotaTavoliAsync(final StampanteListener listener)
	{
		final int messageId = -1;
		KimSvuotaTavoliAsync(listener, messageId);
	}

	/**
	 * Static, so it works from stored settings alone: it sends a type-4 message with messageId to
	 * each enabled monitor that has an IP, one after another, on one background thread, and calls
	 * the listener on that thread once with the combined result.
	 */
	public static void KimSvuotaTavoliAsync(final StampanteListener listener, final int messageId)
	{
		Runnable mRunnable = new Runnable()
		{

			@Override
			public void run()
			{

				// Inizio la parte sequenziale
				boolean allConnRight = true;
				for (int i = 0; i < 6; i++)
				{
					// Starts true, so a disabled slot or a slot without an IP counts as a success.
					boolean connectionSuccess = true;
					if (StaticState.Impostazioni.KM_GENERIC[i].getEnabled())
					{
						if ((StaticState.Impostazioni.KM_GENERIC[i].getIp() != null)
								&& (StaticState.Impostazioni.KM_GENERIC[i].getIp().isEmpty() == false))
						{
							SocketCommClientKMon socketClient;
							boolean socketInProgress;
							int socketResult;
							int esitoFinale;

							socketClient = new SocketCommClientKMon(1790);

							esitoFinale = 0;

							Message message;
							Gson gson;

							message = new Message();
							message.setTypeMessage(4);
							message.setID(messageId);
							message.setSettingsList(null);
							message.setTicketsList(null);

							gson = new GsonBuilder().setPrettyPrinting().create();

							String jsonMessage = gson.toJson(message);

							socketClient.StartClientReqRespSync(StaticState.Impostazioni.KM_GENERIC[i].getIp(),
									jsonMessage, 10000, 1);

							socketInProgress = socketClient.GetOperationInProgress();
							socketResult = socketClient.GetOperationResult();

							// A call still in progress or a non-zero result counts as no
							// connection; otherwise the reply must be of type 4, and an
							// undecodable reply still counts as success.
							if (socketInProgress || (socketResult != 0))
							{
								esitoFinale = -1;
							}
							else
							{
								String jsonReceived = socketClient.GetOperationResponse().GetResponse();
								try
								{
									Message risposta = new Message();
									risposta.deJSONMessage(jsonReceived);
									if (risposta.getTypeMessage() != 4)
										esitoFinale = 42;
								}
								catch (Exception ex)
								{
								}
							}

							if (esitoFinale == 0)
								connectionSuccess = true;
							else
								connectionSuccess = false;

						}
					}

					// Plain & combines the results, so one failed monitor makes the overall
					// outcome NO_CONNECTION_KITCHENMONITOR while the loop still tries the
					// remaining slots.
					allConnRight = allConnRight & connectionSuccess;

				}

				if (allConnRight)
					listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
				else
					listener.riceviMessaggio(StampanteListener.RispostaStampante.NO_CONNECTION_KITCHENMONITOR);

			}
		};

		Thread mThread = new Thread(mRunnable);
		mThread.start();

	}

}
