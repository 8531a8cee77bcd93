/*
 * Lets the user set up to six non-fiscal printers and stores the settings as key/value
 * preferences. Each printer is reached by a network address, a serial port string or a USB device.
 * onCreate binds six parallel sets of widgets into arrays indexed by slot 0 to 5 and fills the
 * spinners. loadPreferences then fills the per-slot value arrays from the database, and
 * populateViews copies them into the widgets. On save, readPrinterRow copies the widgets back into
 * the same arrays and validatePrinter checks them; a background thread tests the enabled printers
 * by polling shared result arrays, then savePreferences writes the arrays back and closes the
 * screen.
 */
package com.custom.posa;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.NonFiscalConnection.CommPort;
import com.custom.posa.NonFiscalConnection.CommPortUart;
import com.custom.posa.NonFiscalConnection.CommPortUsb;
import com.custom.posa.NonFiscalConnection.UartConfig;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.PrinterDriver;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import unnamed.HardwareTestListener;
import unnamed.SerialDeviceSpinnerListener;

public class ManageNFPrinterActivity extends CudroidActivity {

	/**
	 * Each widget array holds six entries, one per printer slot, filled in onCreate. Index i is
	 * shown to the user as printer i+1, and every per-slot loop in the class assumes exactly six
	 * entries.
	 */
	public Spinner[] usbDeviceSpinners;
	public Spinner[] serialDeviceSpinners;
	public Spinner[] baudrateSpinners;
	public Spinner[] dataBitsSpinners;
	public Spinner[] paritySpinners;
	public Spinner[] stopBitsSpinners; 
	public Spinner[] flowControlSpinners;
	public CheckBox[] usbCheckBoxes;
	public CheckBox[] ipCheckBoxes;
	public CheckBox[] printerCheckBoxes;
	public CheckBox[] serialCheckBoxes;
	public CheckBox[] fiscalPrinterCheckBoxes;
	public CheckBox[] komCheckBoxes;
	public CheckBox[] summaryCheckBoxes;
	public CheckBox[] contiCheckBoxes;
	public EditText[] nameEdits;
	public EditText[] ipEdits;
	public EditText[] copiesEdits;
	public CheckBox[] cutCheckBoxes;
	public EditText[] messageEdits;
	
	/**
	 * The Labels arrays (and serialPortNames) are what the spinners display. The matching Values
	 * arrays, at the same positions, are what readPrinterRow writes into the serial address
	 * string, so both lists of a pair must keep the same length and order.
	 */
	public String[] serialPortNames;
	public String[] baudrateLabels;
	public String[] dataBitsLabels;
	public String[] parityLabels;
	public String[] stopBitsLabels;
	public String[] flowControlLabels;
	public String[] comPortValues;
	public String[] baudrateValues;
	public String[] dataBitsValues;
	public String[] parityValues;
	public String[] stopBitsValues;
	public String[] flowControlValues;
	public String[] usbDeviceNames;
	
	public static final Pattern IP_PATTERN = 
			Pattern.compile(
					"^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");
	
	/**
	 * Whether the slot's checkbox was checked at the last readPrinterRow. Validation, the hardware
	 * test and the wait loop in doSave all key off this flag, not off the widget.
	 */
	public boolean[] printerEnabled;
	/**
	 * Test outcome per slot. The test thread writes it directly for fiscal/KOM rows and rows with
	 * an empty address, and the result loop reads it once every enabled slot is marked finished.
	 */
	public StampanteListener.RispostaStampante[] printerResults;
	/**
	 * Set to true once a slot's test is over, whatever its outcome. The wait loop in doSave ends
	 * only when every enabled slot has it set.
	 */
	public boolean[] printerFailed;
	/**
	 * printerLayouts hold each slot's whole settings panel and printerDeviceLayouts the connection
	 * choice that fiscal/KOM mode hides. The serial and USB layouts hold the parameter panels
	 * shown for those connection types.
	 */
	public LinearLayout[] printerLayouts;
	public LinearLayout[] printerDeviceLayouts;
	public LinearLayout[] serialDeviceLayouts;
	public LinearLayout[] serialPrinterLayouts;
	public LinearLayout[] usbDeviceLayouts;
	public LinearLayout[] usbPrinterLayouts;
	
	/**
	 * Value arrays for the six slots, created and defaulted in loadPreferences and refreshed from
	 * the widgets by readPrinterRow. printerIps holds the whole connection string: plain address
	 * text, USB: plus a device name, or port:baud:bits:parity:stop:flow.
	 */
	public String[] printerNames;
	public boolean[] ecrEnabled;
	public boolean[] komEnabled;
	public String[] printerIps;
	public boolean[]  summaryEnabled;
	public boolean[]  contiEnabled;
	public int[] printerCopies;
	public boolean[]  cutEnabled;
	public String[] printerMessages;

	/**
	 * Preference keys are these prefixes plus the 1-based slot number, e.g. Stampante_nome_3 holds
	 * the name of slot index 2. loadPreferences and savePreferences must use the same prefixes. No
	 * prefix is the leading part of another, so the else-if chain in loadPreferences cannot route
	 * a key to the wrong array.
	 */
	public String namePrefix  = "Stampante_nome_";
	public String ecrPrefix   = "Stampante_usaecr_";
    public String ecrKomPrefix   = "Stampante_usaecrkom_";
	public String ipPrefix    = "Stampante_ip_";
	public String summaryPrefix   = "Stampante_riepilogo_";
	public String contiPrefix    = "Stampante_conti_";
	public String copiesPrefix  = "Copie_Comanda_";
	public String cutPrefix     = "Stampante_cut_";
	public String messagePrefix   = "Stampante_message_";
	
	/**
	 * Set by the test thread when any printer reports HARDWARE_NON_SUPPORTATO. It decides whether
	 * the result dialog offers to save anyway.
	 */
	public boolean hardwareUnsupported = false;
	/**
	 * Collects one line per problem, from validatePrinter or from the test results. It is reset to
	 * empty before each validation pass and again before the test report is built.
	 */
	public String errorText = "";
	
	/**
	 * Devices found by CommPortUsb.EnumUsbDevices in onCreate, or null if enumeration threw.
	 * usbDeviceNames is built from it with one extra blank entry in front.
	 */
	public UsbDevice[] usbDevices = null;
	
	
    public static boolean validateIp(final String ip) {
        return IP_PATTERN.matcher(ip).matches();
    }
	
	/**
	 * Layout click handlers for the six slot checkboxes; each passes its zero-based slot index on.
	 */
	public void OnClick_checkBoxPrinter1(View v) {
		
		OnClick_checkBoxPrinter(v, 0);

	}

	public void OnClick_checkBoxPrinter2(View v) {
		
		OnClick_checkBoxPrinter(v, 1);
		
	}

	public void OnClick_checkBoxPrinter3(View v) {
		
		OnClick_checkBoxPrinter(v, 2);
		
	}

	public void OnClick_checkBoxPrinter4(View v) {
		
		OnClick_checkBoxPrinter(v, 3);
	
	}

	public void OnClick_checkBoxPrinter5(View v) {
		
		OnClick_checkBoxPrinter(v, 4);
	
	}

	public void OnClick_checkBoxPrinter6(View v) {
		
		OnClick_checkBoxPrinter(v, 5);
	
	}

	/**
	 * Shows or hides the slot's settings panel to match the checkbox and highlights the checkbox
	 * while it is checked. Only the view changes here; printerEnabled is updated later by
	 * readPrinterRow when saving or querying.
	 */
	public void OnClick_checkBoxPrinter(View v, int index) {
		
		CheckBox cb = (CheckBox) v;
		
		if (cb.isChecked()) {
			
			printerLayouts[index].setVisibility(View.VISIBLE);
			// The highlight color is the same one populateViews applies to slots loaded with a
			// name, so loaded and newly ticked slots look alike.
			printerCheckBoxes[index].setBackgroundColor(getResources().getColor(R.color.customLigthBlue));
			
		} else {
			
			printerLayouts[index].setVisibility(View.GONE);
			printerCheckBoxes[index].setBackgroundColor(getResources().getColor(R.color.trasparent));
			
		}
		
	}

	/**
	 * Opens DiagnosticaNFActivity without finishing this screen, so returning shows the unsaved
	 * edits again.
	 */
	public void doDiagnostica(View v) {
	    
	    Intent i = new Intent(this, DiagnosticaNFActivity.class);
	    startActivity(i);
	    
	}

	/**
	 * Shows a result dialog. With okButton false the single OK only dismisses, so nothing is
	 * saved. With okButton true the confirming button calls savePreferences, which also finishes
	 * the activity. sureToContinue adds the confirmation question to the message and a second
	 * button that only dismisses.
	 */
	public final void showMessageDialog(String title, String message, boolean okButton,
			boolean sureToContinue) {
		
		if (okButton) {
			if (sureToContinue) {
				
				// The question is appended on a new line after the collected error lines.
				message = message + "\n" + getResources().getString(R.string.manage_nf_sure_to_continue);
				
				CustomDialogs.createDialog2Bt(ManageNFPrinterActivity.this, title,
						message, getResources().getString(R.string.SI),
						getResources().getString(R.string.NO), 
						new CustomDialogs.OnClickButtonPopup() {
							
							@Override
							public void onClickBtPopup(View v, Dialog dialog) {
								
								// savePreferences ends with finish(), so confirming saves and
								// leaves the screen in one step.
								savePreferences();
								
								dialog.dismiss();
							}
							
						}, new CustomDialogs.OnClickButtonPopup() {
							
							@Override
							public void onClickBtPopup(View v, Dialog dialog) {
								
								dialog.dismiss();
							}
							
						});

			} else {

				// Used for the success case: a single OK that saves and closes.
				CustomDialogs.createDialog1Bt(ManageNFPrinterActivity.this, title,
						message, getResources().getString(R.string.OK), 
						new CustomDialogs.OnClickButtonPopup() {
							
							@Override
							public void onClickBtPopup(View v, Dialog dialog) {
								
								savePreferences();
								
								dialog.dismiss();
								
							}
							
						});
				
			}
		
		} else {
			
			// Information-only dialog used for validation errors, unsupported hardware and query
			// results; settings stay unsaved.
			CustomDialogs.createDialog1Bt(ManageNFPrinterActivity.this, title,
					message, getResources().getString(R.string.OK), 
					new CustomDialogs.OnClickButtonPopup() {
						
						@Override
						public void onClickBtPopup(View v, Dialog dialog) {
							
							dialog.dismiss();
							
						}

					});
			
		}

	}
	
	/**
	 * Writes nine keys for each of the six slots, 54 updates in all, whether or not the slot is
	 * enabled. For an unchecked slot readPrinterRow has already emptied the name, so populateViews
	 * shows it unchecked on the next load. Booleans go through Converti.booleToString and copies
	 * are written as decimal text.
	 */
	public final void savePreferences() {
		
		// A new DbManager is opened per save and closed after the last update.
		DbManager dbManager = new DbManager();

		for (int index=0; index<6; index++) {
			
			dbManager.updatePreferences(namePrefix+Integer.toString(index+1), printerNames[index]);
			dbManager.updatePreferences(ecrPrefix+Integer.toString(index+1), Converti.booleToString(ecrEnabled[index]));
            dbManager.updatePreferences(ecrKomPrefix+Integer.toString(index+1), Converti.booleToString(komEnabled[index]));
			dbManager.updatePreferences(ipPrefix+Integer.toString(index+1), printerIps[index]);
			dbManager.updatePreferences(summaryPrefix+Integer.toString(index+1), Converti.booleToString(summaryEnabled[index]));
			dbManager.updatePreferences(contiPrefix+Integer.toString(index+1), Converti.booleToString(contiEnabled[index]));
			dbManager.updatePreferences(copiesPrefix+Integer.toString(index+1), Integer.toString(printerCopies[index]));
			dbManager.updatePreferences(cutPrefix+Integer.toString(index+1), Converti.booleToString(cutEnabled[index]));
			dbManager.updatePreferences(messagePrefix+Integer.toString(index+1), printerMessages[index]);

		}
		
		dbManager.close();
		
		// Leaving the screen is part of saving; every save path in this class ends here.
		finish();
	
	}
	
	/**
	 * Save button handler. It copies every row from the widgets and validates all rows. It then
	 * either reports errors, saves at once when no slot is enabled, or tests the enabled printers
	 * on a background thread before asking to save.
	 */
	public void doSave(View v) {
		
		final int numPrinters = 6;
		
		for (int index=0; index<numPrinters; index++) {
			
			// Must run before validatePrinter, which reads only the value arrays, not the widgets.
			readPrinterRow(index);

		}
		
		// Cleared so that messages from an earlier attempt are not repeated, since validatePrinter
		// only appends.
		errorText = "";
		
   		boolean errorPrinters = false;
		// Every row is validated even after a failure, so errorText lists all problems at once.
		for (int index=0; index<numPrinters; index++) {
	    	
			if (validatePrinter(index)) {
	    		
	    		errorPrinters = true;
	    	
			}
    	
		}
		
   		if (errorPrinters) {

			// okButton false: the dialog only dismisses, so invalid settings are never saved.
			showMessageDialog(getResources().getString(R.string.Attenzione), errorText, false, false);
    		
    	
		} else {
    		
			int i, printersCount = 0;
			
			for (i=0; i<numPrinters; i++) {
				
				if (printerEnabled[i]) {
					
					printersCount++;
				
				}

			}
			
			// With no enabled slot there is nothing to test, so the else branch saves and closes
			// at once.
			if (printersCount > 0) {
				
				// The progress bar stays up until the UI runnable below closes it after all
				// results are in.
				OpenProgressBar.open(this);
				
				// The tests and the polling run off the UI thread, so the 100 ms sleeps do not
				// freeze the screen. All dialog work goes back through runOnUiThread.
				Thread thread = new Thread(new Runnable() {
					
					@Override
					public void run() {
					
					    final int numPrinters = 6;
					    
						int i;
						
						for (i=0; i<numPrinters; i++) {
	
							// Cleared first so that a slot finished by an earlier attempt is not
							// counted as finished now.
							printerFailed[i] = false;
	
							if (printerEnabled[i]) {
								
								// Rows sent to the fiscal printer through ECR or KOM have no
								// device of their own. They are marked finished with SUCCESS
								// without any test.
								if (ecrEnabled[i] || komEnabled[i]) {
									
									printerFailed[i] = true;
									printerResults[i] = StampanteListener.RispostaStampante.SUCCESS;
									
									
								} else {
								
									DatiStampante datiStampante = new DatiStampante();
									datiStampante.ip = printerIps[i];
		  
									// An empty address is marked finished with NO_CONNECTION,
									// which the result loop reports as an error.
									if (datiStampante.ip == null ||
											datiStampante.ip.equals("")) {
									
										printerFailed[i] = true;
										printerResults[i] = StampanteListener.RispostaStampante.NO_CONNECTION;
										
									} else {
	
										// Port 9100 is passed for every test; validatePrinter and
										// populateViews use the same value with getCommPortType.
										datiStampante.porta = "9100";

										// The listener receives this activity and, through
										// setTotale, the slot index. The wait loop below only
										// reads printerFailed and printerResults, so it finishes
										// only once both are set for this slot.
										StampanteListener ml = new HardwareTestListener(ManageNFPrinterActivity.this);

										ml.setTotale(i);
										
										// Requests are issued slot by slot; the results are
										// collected by the polling loop below, not here.
										PrintManager.getInstance(ManageNFPrinterActivity.this).eseguiTestNfisc(
												PrinterDriver.ComandiStampante.TEST_HARDWARE_STAMPANTE,
                                                datiStampante, ml);
																				
									}
	
								}
									
							}
						}
						
						// testError is recomputed on each pass but only used once finished is
						// true.
						boolean finished = false, testError;
						
						// attende la risposta di tutte le stampanti abilitate
						while (!finished) {

							try {

								// Polls every 100 ms. An interrupt lands in the empty catch and
								// the loop simply polls again.
								Thread.sleep(100);

							} catch (Exception e) {
								
							}
							
							// Each pass starts by assuming all slots are done. Any enabled slot
							// not yet marked finished sets finished back to false and stops the
							// scan.
							testError = false;
							finished = true;
							
							for (int index=0; index<numPrinters; index++) {
								
								if (printerEnabled[index] && !printerFailed[index]) {
									
									finished = false;
									testError = false;
	
									break;

								}
								
							}
							
							// Runs once, after every enabled slot is finished, and builds the
							// report from printerResults.
							if (finished) {
								
	
								// Reset because both fields may hold values from a previous save
								// attempt.
								hardwareUnsupported = false;
								errorText = "";
								testError = false;
								
								for (int index=0; index<numPrinters; index++) {
	
									if (printerEnabled[index]) {
										
										// Only enabled slots are read, so unset entries of
										// printerResults for disabled slots are never switched on.
										switch (printerResults[index]) {
				
											// SUCCESS, CONNESSIONE_SUCCESS and PROCEDURA_TERMINATA
											// all count as passed and add nothing to errorText.
											case SUCCESS:
											case CONNESSIONE_SUCCESS:
											break;
							
											
											case PROCEDURA_TERMINATA:
											break;
											
											// Reported like other failures, but it also sets
											// hardwareUnsupported, which later removes the option
											// to save.
											case HARDWARE_NON_SUPPORTATO:

												// Each line reads as the generic printer label, the
												// 1-based slot number, a colon, then the text of the
												// result's string resource from getValue().
												errorText = errorText + (getResources().getString(R.string.stampante_generic)+ " " +
														Integer.toString(index+1) + " : " +
														getResources().getString(printerResults[index].getValue())+"\n");

												hardwareUnsupported = true;
												
												testError = true;
											
											break;
											
											// Any other result, including NO_CONNECTION, is an
											// error the user may still choose to ignore.
											default:
		
												errorText = errorText + (getResources().getString(R.string.stampante_generic)+ " " +
														Integer.toString(index+1) + " : " +
														getResources().getString(printerResults[index].getValue())+"\n");
												
												testError = true;
												
										}
										
									} 
	
								}
							
								// Copied into a final local so the inner Runnable can read it.
								final boolean error = testError;
								
								// Dialogs and the progress bar must be handled on the UI thread.
								runOnUiThread(new Runnable() {
								
									@Override
									public void run() {
									
										OpenProgressBar.close();
										
										// Any unsupported hardware gives an OK-only dialog with no
										// save. Other errors ask whether to continue: Yes saves
										// anyway and No stays on the screen. No error gives a
										// success message whose OK saves and closes.
										if (error) {
											
											if (hardwareUnsupported) {
											
												showMessageDialog(getResources().getString(R.string.Attenzione), errorText, false, false);
												
											} else {

												showMessageDialog(getResources().getString(R.string.Attenzione), errorText, true, true);
												
											}
				    					
										} else {
											
											showMessageDialog(getResources().getString(R.string.Informazione),
													getResources().getString(R.string.manage_nf_success), true, false);
				    				
										}
									
									}
									
								});
	                    	
							}
							
						}
					
					}
					
				});
				
				thread.start();
		    		
		    	
			} else {
				
				// No enabled printers: save immediately, which also closes the screen.
				savePreferences();
	    	
			}
    		
    	}
		
	}

	/**
	 * Returns true when the slot has a problem and appends one line per problem to errorText;
	 * disabled slots always pass. Rows using neither ECR nor KOM need a name and an address, and
	 * an address of port type 1 must also match IP_PATTERN. Rows with ECR need only a name. A row
	 * with only KOM set passes without checks here.
	 */
	public final boolean validatePrinter(int index) {
		
		boolean printerError = false;

		if (printerEnabled[index] && !ecrEnabled[index] && !komEnabled[index]) {
		
			// For example, the generic printer label followed by 3 for slot index 2.
			String printerString = getResources().getString(R.string.stampante_generic) + " " + Integer.toString(index+1);
			
			// The name and address checks are independent, so a row missing both gets two lines.
			if (printerNames[index].length() == 0) {

				errorText = errorText + (printerString + " : " +
						getResources().getString(R.string.nome_stampante_missing) +"\n");

				printerError = true;
				
			}

			// An empty address is reported and the format check is skipped, so one row never gets
			// both address messages.
			if (printerIps[index].length() == 0) {

				errorText = errorText + (printerString + " : " +
						getResources().getString(R.string.ip_stampante_missing) + "\n");

				printerError = true;
				
			} else if  ((CommPort.getCommPortType(printerIps[index], "9100") == 1)  &&
				   (!validateIp(printerIps[index]))) {

				// Reached only for addresses that getCommPortType classes as type 1. The serial
				// (type 2) and USB (type 3) strings that populateViews decodes skip the IPv4
				// check.
				errorText = errorText + (printerString + " : " +
						getResources().getString(R.string.ip_stampante_not_correct) + "\n");

				printerError = true;
				
			}
			
		}
		
		// ECR rows are labelled with the stampante_id_ string instead of the generic printer
		// label.
		if (printerEnabled[index] && ecrEnabled[index] && printerNames[index].length() == 0) {
			
			errorText = errorText + (getResources().getString(R.string.stampante_id_) + Integer.toString(index+1) + " : " +
					getResources().getString(R.string.nome_stampante_missing) + "\n");
			
			printerError = true;
			
		}
		
		// True means invalid, so callers treat true as "show errors".
		return printerError;
		
	}

	/**
	 * Leaves without saving; any edits in the widgets are discarded.
	 */
	public void doExit(View v) {
		
		finish();
	
	}

	/**
	 * Info button handlers for the six slots, passing zero-based indexes.
	 */
	public void doInfoPrinter1(View v) {
		
		doInfoPrinter(v, 0);
		
	}
	
	public void doInfoPrinter2(View v) {
		
		doInfoPrinter(v, 1);
		
	}

	public void doInfoPrinter3(View v) {
		
		doInfoPrinter(v, 2);
		
	}
	
	public void doInfoPrinter4(View v) {
		
		doInfoPrinter(v, 3);
		
	}

	public void doInfoPrinter5(View v) {
		
		doInfoPrinter(v, 4);
		
	}
	
	public void doInfoPrinter6(View v) {
		
		doInfoPrinter(v, 5);
		
	}
	
	/**
	 * Reads and validates only this slot, then asks the printer for its identification with
	 * GET_INFO_NF and shows the reply. Validation errors appear in an information dialog and
	 * nothing is sent. An empty address sends nothing and shows nothing.
	 */
	public void doInfoPrinter(View v, int index) {
		
		readPrinterRow(index);
		
		// Reset so only this slot's problems appear.
		errorText = "";
		
		if (validatePrinter(index)) {
    		
			showMessageDialog(getResources().getString(R.string.Informazione), errorText, false, false);
    	
		} else {
		
			
			DatiStampante datiStampante = new DatiStampante();
			datiStampante.ip = printerIps[index];
			
			if (datiStampante.ip != null &&
					!datiStampante.ip.equals("")) {
			
				datiStampante.porta = "9100";
				
				// Both callbacks hand their work to runOnUiThread, so they may be called from any
				// thread. Both return early when the activity is finishing, so no dialog is shown
				// on a closing screen.
				StampanteListener ml = new StampanteListener() {

					
					@Override
					public void riceviMessaggio(final StampanteListener.RispostaStampante rispostaStampante) {
						
						if (isFinishing())
							return;
						
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								OpenProgressBar.close();

								showMessageDialog(getResources().getString(R.string.Informazione),
										getResources().getString(rispostaStampante.getValue()), false, false);
								
							}
						
						});

					}
					
					@Override
					public void stampaToast(final String mystring) {

						if (isFinishing())
							return;
		            	
						runOnUiThread(new Runnable() {
		  
		            		@Override
		            		public void run() {
		            		
		    					OpenProgressBar.close();
		    					
		    					String msg = "";
		    					String idFw = "";
		    					String versionFw = "";
		    					
		    					// Fields after the second are ignored, and with a single field
		    					// only the id line is shown.
		    					String str[] = mystring.split(":");
		    					
		    					if (str.length > 0) {
		    						
		    						idFw = str[0];
		    						msg = getResources().getString(R.string.manage_nf_fw_id) + " " + idFw;
		    						
			    					if (str.length > 1) {
			    						
			    						versionFw = str[1];
			    						
			    						msg = msg + "\n";
			    						
			    						if (versionFw.length() == 2) {
			    				    		
			    							msg = msg + getResources().getString(R.string.manage_nf_version_id) + " 0x" + versionFw;
			    				    	
			    						} else {
			    				    		
			    							msg = msg + getResources().getString(R.string.manage_nf_fw_release) + " " + versionFw;
			    				    	
			    						}

									}
									
		    					} else {
		    						
	    							msg = getResources().getString(R.string.manage_nf_get_info_error);
		    						
		    					}
	    				    	
		    					
		    					showMessageDialog(getResources().getString(R.string.Informazione), msg, false, false);
		            		
		            		}
		            		
		            	});
	            
		            }
	                
				};
				
				// Opened just before the request; each callback closes it before showing its
				// dialog.
				OpenProgressBar.open(this);
	
				PrintManager.getInstance(ManageNFPrinterActivity.this).eseguiTestNfisc(
						PrinterDriver.ComandiStampante.GET_INFO_NF, datiStampante, ml);
	
			}
			
		}
	
	}
	
	/**
	 * Finds which row's port spinner fired by comparing references with serialDeviceSpinners, then
	 * handles only that row. Positions 0 and 1 are COM1 and COM2. A higher position exists only
	 * when IsFusionNF() added the third entry; it resets the five parameter spinners to their
	 * first items and locks them, so the stored string carries 115200, 8, N, 1 and HW.
	 */
	public void onSpinnerSerialDeviceItemSelected(AdapterView<?> p1, int p3, long p4) {

		for (int i=0; i<6; i++) {
			
			if (p1 == serialDeviceSpinners[i]) {

				if (p3 > 1) // > COM2
				{
					// Disabilito Baudrate, Data bits, Parity bit, Stop Bit e Flow control
					baudrateSpinners[i].setSelection(0);
					dataBitsSpinners[i].setSelection(0);
					paritySpinners[i].setSelection(0);
					stopBitsSpinners[i].setSelection(0);
					flowControlSpinners[i].setSelection(0);
					
					baudrateSpinners[i].setEnabled(false);
					dataBitsSpinners[i].setEnabled(false);
					paritySpinners[i].setEnabled(false);
					stopBitsSpinners[i].setEnabled(false);
					flowControlSpinners[i].setEnabled(false);

				} else {  // altre COM
					
					// Abilito Baudrate, Data bits, Parity bit, Stop Bit e Flow control
					baudrateSpinners[i].setEnabled(true);
					dataBitsSpinners[i].setEnabled(true);
					paritySpinners[i].setEnabled(true);
					stopBitsSpinners[i].setEnabled(true);
					flowControlSpinners[i].setEnabled(true);
				}

				// Each spinner belongs to one row, so the search stops at the first match.
				break;
			}
		}
	}
	
	/**
	 * Resets all nine value arrays to empty, false or 0 for six slots, then fills them from every
	 * stored preference whose key starts with a known prefix. Slots without a stored key keep the
	 * defaults. Keys without a matching prefix are ignored.
	 */
	public final void loadPreferences() {
		
		printerNames = new String[6];
		ecrEnabled = new boolean[6];
        komEnabled = new boolean[6];
		printerIps = new String[6];
		summaryEnabled = new boolean[6];
		contiEnabled = new boolean[6];
		printerCopies = new int[6];
		cutEnabled = new boolean[6];
		printerMessages = new String[6];

		for (int i=0; i<6; i++) {
			
			printerNames[i] = "";
			ecrEnabled[i] = false;
            komEnabled[i] = false;
			printerIps[i] = "";
			summaryEnabled[i] = false;
			contiEnabled[i] = false;
			printerCopies[i] = 0;
			cutEnabled[i] = false;
			printerMessages[i] = "";
			
		}

		DbManager dbManager = new DbManager();
		
		HashMap<String, String> preferences = dbManager.getPreferences();
		
		// Closed right after reading; the loop below works on the returned map only.
		dbManager.close();

		for (Map.Entry<String, String> entry : preferences.entrySet()) {
		    
			String key = entry.getKey();
		    String value = entry.getValue();
		    
		    // The key suffix is parsed as the 1-based slot, e.g. Stampante_nome_4 goes to
		    // printerNames[3]. A non-numeric suffix becomes -1 and, like 0 or 7 and above, is
		    // ignored. Every branch below follows the same pattern.
		    if (key.startsWith(namePrefix)) {

	    		int stampId = -1;
	
	    	    try {
	    	    	
	    	    	stampId = Integer.parseInt(key.substring(namePrefix.length()));
	    	    
	    	    } catch (NumberFormatException nfe) {
	    	    	stampId = -1;
	    	    }
	
	    		if ((stampId > 0) && (stampId <= 6)) {
	    			
	    			printerNames[stampId-1] = value;
	
	    		}

		    } else if (key.startsWith(ecrPrefix)) {

		    	int stampId = -1;
		
		    	try {
		    	    	
		    		stampId = Integer.parseInt(key.substring(ecrPrefix.length()));
		    	    
		    	} catch (NumberFormatException nfe) {
		    		
		    		stampId = -1;
		    	
		    	}
		    	
		    	if ((stampId > 0) && (stampId <= 6)) {
	    			
	    			// Converti.stringToBool turns the stored text back into the flag that
	    			// savePreferences wrote with booleToString.
	    			ecrEnabled[stampId-1] = Converti.stringToBool(value);
	
	    		}

            } else if (key.startsWith(ecrKomPrefix)) {

                int stampId = -1;

                try {

                    stampId = Integer.parseInt(key.substring(ecrKomPrefix.length()));

                } catch (NumberFormatException nfe) {

                    stampId = -1;

                }

                if ((stampId > 0) && (stampId <= 6)) {

                    komEnabled[stampId-1] = Converti.stringToBool(value);

                }

		    } else if (key.startsWith(ipPrefix)) {

		    	int stampId = -1;
		
		    	try {
		    	    	
		    		stampId = Integer.parseInt(key.substring(ipPrefix.length()));
		    	    
		    	} catch (NumberFormatException nfe) {
		    		
		    		stampId = -1;
		    	
		    	}
		    	
		    	if ((stampId > 0) && (stampId <= 6)) {
	    			
	    			printerIps[stampId-1] = value;
	
	    		}

		    } else if (key.startsWith(summaryPrefix)) {

		    	int stampId = -1;
		
		    	try {
		    	    	
		    		stampId = Integer.parseInt(key.substring(summaryPrefix.length()));
		    	    
		    	} catch (NumberFormatException nfe) {
		    		
		    		stampId = -1;
		    	
		    	}
		    	
		    	if ((stampId > 0) && (stampId <= 6)) {
	    			
	    			summaryEnabled[stampId-1] = Converti.stringToBool(value);
	
	    		}

		    } else if (key.startsWith(contiPrefix)) {

		    	int stampId = -1;
		
		    	try {
		    	    	
		    		stampId = Integer.parseInt(key.substring(contiPrefix.length()));
		    	    
		    	} catch (NumberFormatException nfe) {
		    		
		    		stampId = -1;
		    	
		    	}
		    	
		    	if ((stampId > 0) && (stampId <= 6)) {
	    			
	    			contiEnabled[stampId-1] = Converti.stringToBool(value);
	
	    		}

		    } else if (key.startsWith(copiesPrefix)) {

		    	int stampId = -1;
		
		    	try {
		    	    	
		    		stampId = Integer.parseInt(key.substring(copiesPrefix.length()));
		    	    
		    	} catch (NumberFormatException nfe) {
		    		
		    		stampId = -1;
		    	
		    	}
		    	
		    	// A stored copy count that is not a whole number falls back to 0 instead of
		    	// aborting the whole load.
		    	if ((stampId > 0) && (stampId <= 6)) {
	    			
		    		try {
		    	    	
		    			printerCopies[stampId-1] = Integer.parseInt(value);
		    	    
		    	    } catch (NumberFormatException nfe) {
		    	    	
		    	    	printerCopies[stampId-1] = 0;
	    	    	
			    	}
	    		}

		    } else if (key.startsWith(cutPrefix)) {

		    	int stampId = -1;
		
		    	try {
		    	    	
		    		stampId = Integer.parseInt(key.substring(cutPrefix.length()));
		    	    
		    	} catch (NumberFormatException nfe) {
		    		
		    		stampId = -1;
		    	
		    	}
		    	
		    	if ((stampId > 0) && (stampId <= 6)) {
	    			
	    			cutEnabled[stampId-1] = Converti.stringToBool(value);
	
	    		}

		    } else if (key.startsWith(messagePrefix)) {

		    	int stampId = -1;
		
		    	try {
		    	    	
		    		stampId = Integer.parseInt(key.substring(messagePrefix.length()));
		    	    
		    	} catch (NumberFormatException nfe) {
		    		
		    		stampId = -1;
		    	
		    	}
		    	
		    	if ((stampId > 0) && (stampId <= 6)) {
	    			
	    			printerMessages[stampId-1] = value;
	
	    		}

		    }
		}

	}
	
	/**
	 * Copies one slot from its widgets into the value arrays. An unchecked slot is marked disabled
	 * and its name, address, ECR, summary, conti, copies and cut are blanked, so savePreferences
	 * stores it as empty. A checked slot takes every field from its widgets.
	 */
	public final void readPrinterRow(int index) {
		
		if (!printerCheckBoxes[index].isChecked()){
			
			printerEnabled[index] = false;
			
			printerNames[index] = "";
			ecrEnabled[index] = false;
			printerIps[index] = "";
			summaryEnabled[index] = false;
			contiEnabled[index] = false;
			printerCopies[index] = 0;
			cutEnabled[index] = false;
			
		} else {
			
			printerEnabled[index] = true;
			printerNames[index] = nameEdits[index].getText().toString();
            ecrEnabled[index] = fiscalPrinterCheckBoxes[index].isChecked();
			komEnabled[index] = komCheckBoxes[index].isChecked();
       		// IP is tested first, then USB; anything else is treated as serial, even if the serial
       		// box is unchecked.
       		if (ipCheckBoxes[index].isChecked()) {
       			
       			printerIps[index] = ipEdits[index].getText().toString();
       		
       		} else if (usbCheckBoxes[index].isChecked()) {
       			
       			// USB: plus the spinner's display text, the vendor:product form built in onCreate.
       			// The blank first entry yields just USB:.
       			printerIps[index] = "USB:" + usbDeviceSpinners[index].getSelectedItem().toString();

       		} else {
       			
       			// Builds port:baud:bits:parity:stop:flow from the Values arrays at each spinner's
       			// position, e.g. positions 1,0,0,0,0,0 give COM2:115200:8:N:1:HW. populateViews
       			// reads this back through CommPortUart.decodeUartParams.
       			printerIps[index] = "";
       			printerIps[index] = printerIps[index] + comPortValues[serialDeviceSpinners[index].getSelectedItemPosition()] + ":"; 
       			printerIps[index] = printerIps[index] + baudrateValues[baudrateSpinners[index].getSelectedItemPosition()] + ":";
       			printerIps[index] = printerIps[index] + dataBitsValues[dataBitsSpinners[index].getSelectedItemPosition()] + ":";
       			printerIps[index] = printerIps[index] + parityValues[paritySpinners[index].getSelectedItemPosition()] + ":";
       			printerIps[index] = printerIps[index] + stopBitsValues[stopBitsSpinners[index].getSelectedItemPosition()] + ":";
       			printerIps[index] = printerIps[index] + flowControlValues[flowControlSpinners[index].getSelectedItemPosition()];

       		}
       		
			printerMessages[index] = messageEdits[index].getText().toString();
			summaryEnabled[index] = summaryCheckBoxes[index].isChecked();
			contiEnabled[index] = contiCheckBoxes[index].isChecked();
			// Empty or non-numeric copies text becomes 0.
			try {
	    	    	
				printerCopies[index] = Integer.parseInt(copiesEdits[index].getText().toString());
    	    
    	    } catch (NumberFormatException nfe) {
    	    	
    	    	printerCopies[index] = 0;
	    	
	    	}
			cutEnabled[index] = cutCheckBoxes[index].isChecked();
		
    	}

	}

	/**
	 * Pushes the value arrays into the widgets. It must run after loadPreferences and after the
	 * spinners have adapters, because it selects spinner positions. A slot counts as enabled when
	 * its name is non-empty. getCommPortType classes the stored address: type 2 is decoded as
	 * serial settings, type 3 selects a USB device, and anything else is shown as a network
	 * address.
	 */
	public final void populateViews() {
    	
		UartSpinnerConfig uartConfig = new UartSpinnerConfig();
    	
    	for (int i=0; i<6; i++) {
    		
    		nameEdits[i].setText(printerNames[i]);
    		
    		if (printerNames[i].length() > 0) {
    		
    			printerLayouts[i].setVisibility(View.VISIBLE);
    			printerCheckBoxes[i].setChecked(true);
    			printerCheckBoxes[i].setBackgroundColor(getResources().getColor(R.color.customLigthBlue));
    			
    		} else {
    			
    			printerLayouts[i].setVisibility(View.GONE);
    			printerCheckBoxes[i].setChecked(false);
    			
    		}
    		
    		// When the ECR option is off globally the checkbox is cleared and hidden. Otherwise it
    		// shows the stored flag and hides the connection panel for ECR rows.
    		if (!StaticState.Impostazioni.UsaEcr) {
    		
    			fiscalPrinterCheckBoxes[i].setChecked(false);
    			fiscalPrinterCheckBoxes[i].setVisibility(View.GONE);
    			
    		} else {
    			
    			fiscalPrinterCheckBoxes[i].setChecked(ecrEnabled[i]);
    			if (ecrEnabled[i]) {
    			  			
    				printerDeviceLayouts[i].setVisibility(View.GONE);
    				
    			} else {

    				printerDeviceLayouts[i].setVisibility(View.VISIBLE);
    			
    			}
    			
    		}

            // Runs after the ECR block, so when both options are on the KOM flag decides panel
            // visibility. A row with ECR set but KOM clear shows its connection panel again.
            if (!StaticState.Impostazioni.UsaEcr_KOM) {

                komCheckBoxes[i].setChecked(false);
                komCheckBoxes[i].setVisibility(View.GONE);

            } else {

                komCheckBoxes[i].setChecked(komEnabled[i]);
                if (komEnabled[i]) {

                    printerDeviceLayouts[i].setVisibility(View.GONE);

                } else {

                    printerDeviceLayouts[i].setVisibility(View.VISIBLE);

                }

            }

			messageEdits[i].setText(printerMessages[i]);
			cutCheckBoxes[i].setChecked(cutEnabled[i]);
			summaryCheckBoxes[i].setChecked(summaryEnabled[i]);
			contiCheckBoxes[i].setChecked(contiEnabled[i]);
			// Copies appear as text, so a slot never saved shows 0.
			copiesEdits[i].setText(Integer.toString(printerCopies[i]));
			
			String ip = printerIps[i];
			
       		// Serial address string: decoded into a UartConfig and mapped back to spinner
       		// positions.
       		if ((CommPort.getCommPortType(ip, Integer.toString(9100)) == 2)) {
       			
				ipCheckBoxes[i].setChecked(false);
				ipEdits[i].setEnabled(false);
				serialCheckBoxes[i].setChecked(true);
				serialPrinterLayouts[i].setVisibility(View.VISIBLE);
				
				UartConfig dataUart = new UartConfig();
       			CommPortUart.decodeUartParams(ip, dataUart);

       			int foundComPort = 0;
       			
       			// Compares COM plus the decoded port index, upper-cased, with comPortValues. An
       			// unmatched port leaves the loop at the array length and is then set to position
       			// 0.
       			for (foundComPort=0; foundComPort<comPortValues.length; foundComPort++) {
	       			
       				if (("COM" + dataUart.GetComStrIndex()).toUpperCase().equals(comPortValues[foundComPort])) {
	       			
       					break;
	       			
       				}
       				
       			}
       			
       			// porta non trovata: si usa la prima
       			if (foundComPort >= comPortValues.length) {
       				
       				foundComPort = 0;
       				
       			}
       			
       			int foundbaudrate = 0;
       			
       			// Baud rates map to positions in baudrateValues: 115200 to 0, 57600 to 1, 38400 to
       			// 2, 19200 to 3, 9600 to 4. Any other rate keeps 0, so it shows as 115200.
       			switch (dataUart.Baudrate) {
       			
	       			case 115200:
	       				
	       				foundbaudrate = 0;
	       				
	       			break;
	       			
	       			case 57600:
	       				
	       				foundbaudrate = 1;
	       				
	       			break;
	       			
	       			case 38400:
	       				
	       				foundbaudrate = 2;
	       				
	       			break;
	       			
	       			case 19200:
	       				
	       				foundbaudrate = 3;
	       				
	       			break;
	       			
	       			case 9600:
	       				
	       				foundbaudrate = 4;
	       				
	       			break;
	       			
	       			default:
       			
       			}

       			int founddatabits = 0;
       			
       			// Data bits 8, 7, 6, 5 map to positions 0 to 3; other values keep 0 (8 bits).
       			switch (dataUart.DataBits) {
       			
	       			case 8:
	       				
	       				founddatabits = 0;
	       				
	       			break;
	       			
	       			case 7:
	       				
	       				founddatabits = 1;
	       				
	       			break;
	       			
	       			case 6:
	       				
	       				founddatabits = 2;
	       				
	       			break;
	       			
	       			case 5:
	       				
	       				founddatabits = 3;
	       				
	       			break;
	       			
	       			default:
       			
       			}

       			int foundparity = 0;
       			
       			// Parity codes are not in list order: 0 goes to position 0 (N), 1 to position 2
       			// (O) and 2 to position 1 (E), matching parityValues N, E, O.
       			switch (dataUart.Parity) {
       			
	       			case 0:
	       				
	       				foundparity = 0;
	       				
	       			break;
	       			
	       			case 1:
	       				
	       				foundparity = 2;
	       				
	       			break;
	       			
	       			case 2:
	       				
	       				foundparity = 1;
	       				
	       			break;
	       			
	       			default:
       			}

       			int foundstopbit = 0;
       			
       			// Stop bits 1 and 2 map to positions 0 and 1; other values keep 0.
       			switch (dataUart.StopBits) {
	       			
	       			case 1:
	       				
	       				foundstopbit = 0;
	       				
	       			break;
	       			
	       			case 2:
	       				
	       				foundstopbit = 1;
	       				
	       			break;
	       			
	       			default:
       			}


       			int foundflowcontrol = 0;
       			
       			// Flow control 1 maps to HW and 2 to SW. 0 and any other value map to NONE at
       			// position 2; this is the only switch here whose fallback is not position 0.
       			switch (dataUart.Flowcontrol) {
	       			
	       			case 1:
	       				
	       				foundflowcontrol = 0;
	       				
	       			break;
	       			
	       			case 2:
	       				
	       				foundflowcontrol = 1;
	       				
	       			break;

	       			case 0:
	       			default:
	       				
	       				foundflowcontrol = 2;
	       				
	       			break;
       			}

       			// uartConfig is shared across rows, but every index is written before use, so
       			// nothing carries over from a previous row.
       			uartConfig.DataBitsIndex = founddatabits;
       			uartConfig.ParityIndex = foundparity;
       			uartConfig.StopBitsIndex = foundstopbit;
       			uartConfig.FlowcontrolIndex = foundflowcontrol;
       			uartConfig.ComIndex = foundComPort;
       			uartConfig.BaudrateIndex = foundbaudrate;

       			serialDeviceSpinners[i].setSelection(uartConfig.ComIndex);
           		baudrateSpinners[i].setSelection(uartConfig.BaudrateIndex);
           		dataBitsSpinners[i].setSelection(uartConfig.DataBitsIndex);
           		paritySpinners[i].setSelection(uartConfig.ParityIndex);
           		stopBitsSpinners[i].setSelection(uartConfig.StopBitsIndex);
           		flowControlSpinners[i].setSelection(uartConfig.FlowcontrolIndex);
           		
				usbCheckBoxes[i].setChecked(false);
				usbPrinterLayouts[i].setVisibility(View.GONE);

       		} else if (CommPort.getCommPortType(ip, Integer.toString(9100)) == 3) {
       			
				ipCheckBoxes[i].setChecked(false);
				ipEdits[i].setEnabled(false);
				serialCheckBoxes[i].setChecked(false);
				serialPrinterLayouts[i].setVisibility(View.GONE);
				usbCheckBoxes[i].setChecked(true);
				usbPrinterLayouts[i].setVisibility(View.VISIBLE);
				
				// The spinner's first item is the blank entry, so the device index returned here
				// is shifted by one to reach its spinner position.
				int foundUsbDevice = CommPortUsb.getInterface(usbDevices, printerIps[i]);
				
				foundUsbDevice++;
				if (foundUsbDevice >= 0) 
					
				usbDeviceSpinners[i].setSelection(foundUsbDevice);

       		} else {
       			
				// A network or empty address selects IP mode and puts the raw text in the edit
				// box.
				ipCheckBoxes[i].setChecked(true);
				ipEdits[i].setEnabled(true);
				serialCheckBoxes[i].setChecked(false);
				serialPrinterLayouts[i].setVisibility(View.GONE);
				ipEdits[i].setText(ip);
				usbCheckBoxes[i].setChecked(false);
				usbPrinterLayouts[i].setVisibility(View.GONE);
				
       			
       		}
       		
    		
    	}
    	
	}
	
	/**
	 * Builds the screen in a fixed order: widget arrays, spinner contents and adapters, then
	 * loadPreferences and populateViews, and only then the hardware and feature overrides. Because
	 * the overrides come last, they win over stored settings.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_manage_nf_printer);

		// Arrays of six; the per-slot loops and handlers index them 0 to 5.
		printerEnabled = new boolean[6];
		printerResults = new StampanteListener.RispostaStampante[6];
		printerFailed  = new boolean[6];
		printerLayouts = new LinearLayout[6];
		printerDeviceLayouts = new LinearLayout[6];
		serialDeviceLayouts = new LinearLayout[6];
		serialPrinterLayouts = new LinearLayout[6];
		usbDeviceLayouts = new LinearLayout[6];
		usbPrinterLayouts = new LinearLayout[6];
		
		usbDeviceSpinners = new Spinner[6];
		serialDeviceSpinners = new Spinner[6];
		baudrateSpinners = new Spinner[6];
		dataBitsSpinners = new Spinner[6]; 
		paritySpinners = new Spinner[6]; 
		stopBitsSpinners = new Spinner[6];
		flowControlSpinners = new Spinner[6];
		
		usbCheckBoxes = new CheckBox[6];
		ipCheckBoxes = new CheckBox[6];
		printerCheckBoxes = new CheckBox[6];
		serialCheckBoxes = new CheckBox[6];
		fiscalPrinterCheckBoxes = new CheckBox[6];
        komCheckBoxes = new CheckBox[6];
		summaryCheckBoxes = new CheckBox[6];
		contiCheckBoxes = new CheckBox[6];
		
		nameEdits = new EditText[6];
		ipEdits = new EditText[6];
		copiesEdits = new EditText[6];
		cutCheckBoxes = new CheckBox[6];
		messageEdits = new EditText[6];
		
		// Each slot's widgets are looked up by ids ending in the 1-based slot number.
		printerLayouts[0] = (LinearLayout)findViewById(R.id.layoutPrinter1);
		printerDeviceLayouts[0] = (LinearLayout)findViewById(R.id.layoutPrinterDevice1);
		serialDeviceLayouts[0] = (LinearLayout)findViewById(R.id.layoutSerialDevice1);
		serialPrinterLayouts[0] = (LinearLayout)findViewById(R.id.layoutSerialPrinter1);
		usbDeviceLayouts[0] = (LinearLayout)findViewById(R.id.layoutUSBDevice1);
		usbPrinterLayouts[0] = (LinearLayout)findViewById(R.id.layoutUSBPrinter1);

		usbDeviceSpinners[0] = (Spinner)findViewById(R.id.spinnerUSBDevicePrinter1);
		serialDeviceSpinners[0] = (Spinner)findViewById(R.id.spinnerSerialDevicePrinter1);
		baudrateSpinners[0] = (Spinner) findViewById(R.id.spinnerSerialBaudratePrinter1);
		dataBitsSpinners[0] = (Spinner) findViewById(R.id.spinnerSerialDatabitsPrinter1);
		paritySpinners[0] = (Spinner) findViewById(R.id.spinnerSerialParityPrinter1);
		stopBitsSpinners[0] = (Spinner) findViewById(R.id.spinnerSerialStopbitsPrinter1);
		flowControlSpinners[0] = (Spinner) findViewById(R.id.spinnerSerialFlowControlPrinter1);
		
		usbCheckBoxes[0] = (CheckBox)findViewById(R.id.checkBoxUSBPrinter1);
		ipCheckBoxes[0] = (CheckBox)findViewById(R.id.checkBoxIpPrinter1);
		printerCheckBoxes[0] = (CheckBox)findViewById(R.id.checkBoxPrinter1);
		serialCheckBoxes[0] = (CheckBox)findViewById(R.id.checkBoxSerialPrinter1);
		fiscalPrinterCheckBoxes[0] = (CheckBox)findViewById(R.id.checkBoxUsa_Stampante_FiscalePrinter1);
        komCheckBoxes[0] = (CheckBox)findViewById(R.id.checkBoxUsa_Stampante_FiscaleKOM1);
		summaryCheckBoxes[0] = (CheckBox)findViewById(R.id.checkBoxStampa_riepilogoPrinter1);
		contiCheckBoxes[0] = (CheckBox)findViewById(R.id.checkBoxStampante_contiPrinter1);
		
		nameEdits[0] = (EditText)findViewById(R.id.editTextNamePrinter1);
		ipEdits[0] = (EditText)findViewById(R.id.editIpPrinter1);
		copiesEdits[0] = (EditText)findViewById(R.id.editTextNr_Copie_comandaPrinter1);
		cutCheckBoxes[0] = (CheckBox)findViewById(R.id.checkBoxCutEveryFollow1);
		messageEdits[0] = (EditText)findViewById(R.id.editTextStampante_message1);
		
		printerLayouts[1] = (LinearLayout)findViewById(R.id.layoutPrinter2);
		printerDeviceLayouts[1] = (LinearLayout)findViewById(R.id.layoutPrinterDevice2);
		serialDeviceLayouts[1] = (LinearLayout)findViewById(R.id.layoutSerialDevice2);
		serialPrinterLayouts[1] = (LinearLayout)findViewById(R.id.layoutSerialPrinter2);
		usbDeviceLayouts[1] = (LinearLayout)findViewById(R.id.layoutUSBDevice2);
		usbPrinterLayouts[1] = (LinearLayout)findViewById(R.id.layoutUSBPrinter2);
		
		usbCheckBoxes[1] = (CheckBox)findViewById(R.id.checkBoxUSBPrinter2);
		usbDeviceSpinners[1] = (Spinner)findViewById(R.id.spinnerUSBDevicePrinter2);
		serialDeviceSpinners[1] = (Spinner)findViewById(R.id.spinnerSerialDevicePrinter2);
		baudrateSpinners[1] = (Spinner) findViewById(R.id.spinnerSerialBaudratePrinter2);
		dataBitsSpinners[1] = (Spinner) findViewById(R.id.spinnerSerialDatabitsPrinter2);
		paritySpinners[1] = (Spinner) findViewById(R.id.spinnerSerialParityPrinter2);
		stopBitsSpinners[1] = (Spinner) findViewById(R.id.spinnerSerialStopbitsPrinter2);
		flowControlSpinners[1] = (Spinner) findViewById(R.id.spinnerSerialFlowControlPrinter2);

		ipCheckBoxes[1] = (CheckBox)findViewById(R.id.checkBoxIpPrinter2);
		printerCheckBoxes[1] = (CheckBox)findViewById(R.id.checkBoxPrinter2);
		serialCheckBoxes[1] = (CheckBox)findViewById(R.id.checkBoxSerialPrinter2);
		fiscalPrinterCheckBoxes[1] = (CheckBox)findViewById(R.id.checkBoxUsa_Stampante_FiscalePrinter2);
        komCheckBoxes[1] = (CheckBox)findViewById(R.id.checkBoxUsa_Stampante_FiscaleKOM2);
		summaryCheckBoxes[1] = (CheckBox)findViewById(R.id.checkBoxStampa_riepilogoPrinter2);
		contiCheckBoxes[1] = (CheckBox)findViewById(R.id.checkBoxStampante_contiPrinter2);
		
		nameEdits[1] = (EditText)findViewById(R.id.editTextNamePrinter2);
		ipEdits[1] = (EditText)findViewById(R.id.editIpPrinter2);
		copiesEdits[1] = (EditText)findViewById(R.id.editTextNr_Copie_comandaPrinter2);
		cutCheckBoxes[1] = (CheckBox)findViewById(R.id.checkBoxCutEveryFollow2);
		messageEdits[1] = (EditText)findViewById(R.id.editTextStampante_message2);
		
		printerLayouts[2] = (LinearLayout)findViewById(R.id.layoutPrinter3);
		printerDeviceLayouts[2] = (LinearLayout)findViewById(R.id.layoutPrinterDevice3);
		serialDeviceLayouts[2] = (LinearLayout)findViewById(R.id.layoutSerialDevice3);
		serialPrinterLayouts[2] = (LinearLayout)findViewById(R.id.layoutSerialPrinter3);
		usbDeviceLayouts[2] = (LinearLayout)findViewById(R.id.layoutUSBDevice3);
		usbPrinterLayouts[2] = (LinearLayout)findViewById(R.id.layoutUSBPrinter3);
		
		usbCheckBoxes[2] = (CheckBox)findViewById(R.id.checkBoxUSBPrinter3);
		usbDeviceSpinners[2] = (Spinner)findViewById(R.id.spinnerUSBDevicePrinter3);
		serialDeviceSpinners[2] = (Spinner)findViewById(R.id.spinnerSerialDevicePrinter3);
		baudrateSpinners[2] = (Spinner) findViewById(R.id.spinnerSerialBaudratePrinter3);
		dataBitsSpinners[2] = (Spinner) findViewById(R.id.spinnerSerialDatabitsPrinter3);
		paritySpinners[2] = (Spinner) findViewById(R.id.spinnerSerialParityPrinter3);
		stopBitsSpinners[2] = (Spinner) findViewById(R.id.spinnerSerialStopbitsPrinter3);
		flowControlSpinners[2] = (Spinner) findViewById(R.id.spinnerSerialFlowControlPrinter3);
		
		ipCheckBoxes[2] = (CheckBox)findViewById(R.id.checkBoxIpPrinter3);
		printerCheckBoxes[2] = (CheckBox)findViewById(R.id.checkBoxPrinter3);
		serialCheckBoxes[2] = (CheckBox)findViewById(R.id.checkBoxSerialPrinter3);
		fiscalPrinterCheckBoxes[2] = (CheckBox)findViewById(R.id.checkBoxUsa_Stampante_FiscalePrinter3);
        komCheckBoxes[2] = (CheckBox)findViewById(R.id.checkBoxUsa_Stampante_FiscaleKOM3);
		summaryCheckBoxes[2] = (CheckBox)findViewById(R.id.checkBoxStampa_riepilogoPrinter3);
		contiCheckBoxes[2] = (CheckBox)findViewById(R.id.checkBoxStampante_contiPrinter3);
		
		nameEdits[2] = (EditText)findViewById(R.id.editTextNamePrinter3);
		ipEdits[2] = (EditText)findViewById(R.id.editIpPrinter3);
		copiesEdits[2] = (EditText)findViewById(R.id.editTextNr_Copie_comandaPrinter3);
		cutCheckBoxes[2] = (CheckBox)findViewById(R.id.checkBoxCutEveryFollow3);
		messageEdits[2] = (EditText)findViewById(R.id.editTextStampante_message3);

		printerLayouts[3] = (LinearLayout)findViewById(R.id.layoutPrinter4);
		printerDeviceLayouts[3] = (LinearLayout)findViewById(R.id.layoutPrinterDevice4);
		serialDeviceLayouts[3] = (LinearLayout)findViewById(R.id.layoutSerialDevice4);
		serialPrinterLayouts[3] = (LinearLayout)findViewById(R.id.layoutSerialPrinter4);
		usbDeviceLayouts[3] = (LinearLayout)findViewById(R.id.layoutUSBDevice4);
		usbPrinterLayouts[3] = (LinearLayout)findViewById(R.id.layoutUSBPrinter4);
		
		usbCheckBoxes[3] = (CheckBox)findViewById(R.id.checkBoxUSBPrinter4);
		usbDeviceSpinners[3] = (Spinner)findViewById(R.id.spinnerUSBDevicePrinter4);
		serialDeviceSpinners[3] = (Spinner)findViewById(R.id.spinnerSerialDevicePrinter4);
		baudrateSpinners[3] = (Spinner) findViewById(R.id.spinnerSerialBaudratePrinter4);
		dataBitsSpinners[3] = (Spinner) findViewById(R.id.spinnerSerialDatabitsPrinter4);
		paritySpinners[3] = (Spinner) findViewById(R.id.spinnerSerialParityPrinter4);
		stopBitsSpinners[3] = (Spinner) findViewById(R.id.spinnerSerialStopbitsPrinter4);
		flowControlSpinners[3] = (Spinner) findViewById(R.id.spinnerSerialFlowControlPrinter4);

		ipCheckBoxes[3] = (CheckBox)findViewById(R.id.checkBoxIpPrinter4);
		printerCheckBoxes[3] = (CheckBox)findViewById(R.id.checkBoxPrinter4);
		serialCheckBoxes[3] = (CheckBox)findViewById(R.id.checkBoxSerialPrinter4);
		fiscalPrinterCheckBoxes[3] = (CheckBox)findViewById(R.id.checkBoxUsa_Stampante_FiscalePrinter4);
        komCheckBoxes[3] = (CheckBox)findViewById(R.id.checkBoxUsa_Stampante_FiscaleKOM4);
		summaryCheckBoxes[3] = (CheckBox)findViewById(R.id.checkBoxStampa_riepilogoPrinter4);
		contiCheckBoxes[3] = (CheckBox)findViewById(R.id.checkBoxStampante_contiPrinter4);
		
		nameEdits[3] = (EditText)findViewById(R.id.editTextNamePrinter4);
		ipEdits[3] = (EditText)findViewById(R.id.editIpPrinter4);
		copiesEdits[3] = (EditText)findViewById(R.id.editTextNr_Copie_comandaPrinter4);
		cutCheckBoxes[3] = (CheckBox)findViewById(R.id.checkBoxCutEveryFollow4);
		messageEdits[3] = (EditText)findViewById(R.id.editTextStampante_message4);

		printerLayouts[4] = (LinearLayout)findViewById(R.id.layoutPrinter5);
		printerDeviceLayouts[4] = (LinearLayout)findViewById(R.id.layoutPrinterDevice5);
		serialDeviceLayouts[4] = (LinearLayout)findViewById(R.id.layoutSerialDevice5);
		serialPrinterLayouts[4] = (LinearLayout)findViewById(R.id.layoutSerialPrinter5);
		usbDeviceLayouts[4] = (LinearLayout)findViewById(R.id.layoutUSBDevice5);
		usbPrinterLayouts[4] = (LinearLayout)findViewById(R.id.layoutUSBPrinter5);
		
		usbCheckBoxes[4] = (CheckBox)findViewById(R.id.checkBoxUSBPrinter5);
		usbDeviceSpinners[4] = (Spinner)findViewById(R.id.spinnerUSBDevicePrinter5);
		serialDeviceSpinners[4] = (Spinner)findViewById(R.id.spinnerSerialDevicePrinter5);
		baudrateSpinners[4] = (Spinner) findViewById(R.id.spinnerSerialBaudratePrinter5);
		dataBitsSpinners[4] = (Spinner) findViewById(R.id.spinnerSerialDatabitsPrinter5);
		paritySpinners[4] = (Spinner) findViewById(R.id.spinnerSerialParityPrinter5);
		stopBitsSpinners[4] = (Spinner) findViewById(R.id.spinnerSerialStopbitsPrinter5);
		flowControlSpinners[4] = (Spinner) findViewById(R.id.spinnerSerialFlowControlPrinter5);
		
		ipCheckBoxes[4] = (CheckBox)findViewById(R.id.checkBoxIpPrinter5);
		printerCheckBoxes[4] = (CheckBox)findViewById(R.id.checkBoxPrinter5);
		serialCheckBoxes[4] = (CheckBox)findViewById(R.id.checkBoxSerialPrinter5);
		fiscalPrinterCheckBoxes[4] = (CheckBox)findViewById(R.id.checkBoxUsa_Stampante_FiscalePrinter5);
        komCheckBoxes[4] = (CheckBox)findViewById(R.id.checkBoxUsa_Stampante_FiscaleKOM5);
		summaryCheckBoxes[4] = (CheckBox)findViewById(R.id.checkBoxStampa_riepilogoPrinter5);
		contiCheckBoxes[4] = (CheckBox)findViewById(R.id.checkBoxStampante_contiPrinter5);
		
		nameEdits[4] = (EditText)findViewById(R.id.editTextNamePrinter5);
		ipEdits[4] = (EditText)findViewById(R.id.editIpPrinter5);
		copiesEdits[4] = (EditText)findViewById(R.id.editTextNr_Copie_comandaPrinter5);
		cutCheckBoxes[4] = (CheckBox)findViewById(R.id.checkBoxCutEveryFollow5);
		messageEdits[4] = (EditText)findViewById(R.id.editTextStampante_message5);

		printerLayouts[5] = (LinearLayout)findViewById(R.id.layoutPrinter6);
		printerDeviceLayouts[5] = (LinearLayout)findViewById(R.id.layoutPrinterDevice6);
		serialDeviceLayouts[5] = (LinearLayout)findViewById(R.id.layoutSerialDevice6);
		serialPrinterLayouts[5] = (LinearLayout)findViewById(R.id.layoutSerialPrinter6);
		usbDeviceLayouts[5] = (LinearLayout)findViewById(R.id.layoutUSBDevice6);
		usbPrinterLayouts[5] = (LinearLayout)findViewById(R.id.layoutUSBPrinter6);
		
		usbCheckBoxes[5] = (CheckBox)findViewById(R.id.checkBoxUSBPrinter6);
		usbDeviceSpinners[5] = (Spinner)findViewById(R.id.spinnerUSBDevicePrinter6);
		serialDeviceSpinners[5] = (Spinner)findViewById(R.id.spinnerSerialDevicePrinter6);
		baudrateSpinners[5] = (Spinner) findViewById(R.id.spinnerSerialBaudratePrinter6);
		dataBitsSpinners[5] = (Spinner) findViewById(R.id.spinnerSerialDatabitsPrinter6);
		paritySpinners[5] = (Spinner) findViewById(R.id.spinnerSerialParityPrinter6);
		stopBitsSpinners[5] = (Spinner) findViewById(R.id.spinnerSerialStopbitsPrinter6);
		flowControlSpinners[5] = (Spinner) findViewById(R.id.spinnerSerialFlowControlPrinter6);
		
		ipCheckBoxes[5] = (CheckBox)findViewById(R.id.checkBoxIpPrinter6);
		printerCheckBoxes[5] = (CheckBox)findViewById(R.id.checkBoxPrinter6);
		serialCheckBoxes[5] = (CheckBox)findViewById(R.id.checkBoxSerialPrinter6);
		fiscalPrinterCheckBoxes[5] = (CheckBox)findViewById(R.id.checkBoxUsa_Stampante_FiscalePrinter6);
        komCheckBoxes[5] = (CheckBox)findViewById(R.id.checkBoxUsa_Stampante_FiscaleKOM6);
		summaryCheckBoxes[5] = (CheckBox)findViewById(R.id.checkBoxStampa_riepilogoPrinter6);
		contiCheckBoxes[5] = (CheckBox)findViewById(R.id.checkBoxStampante_contiPrinter6);
		
		nameEdits[5] = (EditText)findViewById(R.id.editTextNamePrinter6);
		ipEdits[5] = (EditText)findViewById(R.id.editIpPrinter6);
		copiesEdits[5] = (EditText)findViewById(R.id.editTextNr_Copie_comandaPrinter6);
		cutCheckBoxes[5] = (CheckBox)findViewById(R.id.checkBoxCutEveryFollow6);
		messageEdits[5] = (EditText)findViewById(R.id.editTextStampante_message6);

		// UART
		if (StaticState.IsFusionNF()) {
			
			// When IsFusionNF() is true a third port is offered, shown as INTERNAL and stored as
			// COMI. Selecting it locks the parameter spinners in
			// onSpinnerSerialDeviceItemSelected.
			serialPortNames = new String[] {"COM1", "COM2", "INTERNAL"};
		    comPortValues = new String[] {"COM1", "COM2", "COMI"};
			
		} else {
		
			serialPortNames = new String[] {"COM1", "COM2"};
		    comPortValues = new String[] {"COM1", "COM2"};
		
		}
		
		// baudrate: 115200, 57600, 38400, 19200, 9600
	    baudrateLabels = new String[] {"115200", "57600", "38400", "19200", "9600"};
	    // Values equal labels here, so the displayed rate is exactly what is stored.
	    baudrateValues = new String[] {"115200", "57600", "38400", "19200", "9600"};
	    
	    // data bit : 8,7,6,5
	    dataBitsLabels = new String[] {"8", "7", "6", "5"};
	    dataBitsValues = new String[] {"8", "7", "6", "5"};
	    
	    // parity: N/E/O
	    parityLabels = new String[] {getResources().getString(R.string.SerialParityNone), 
	    		getResources().getString(R.string.SerialParityEven), 
	    		getResources().getString(R.string.SerialParityOdd)};
	    // Parity and flow control labels are localized strings, while the stored values stay fixed
	    // codes.
	    parityValues = new String[] {"N", "E", "O"};
	    
	    // stop bit: 1,2
	    stopBitsLabels = new String[] {"1", "2"};
	    stopBitsValues = new String[] {"1", "2"};
	    
	    // flow control: Hardware/Xon_Xoff/No flow
	    flowControlLabels = new String[] {getResources().getString(R.string.SerialFlowControlHW), 
	    		getResources().getString(R.string.SerialFlowControlSW), 
	    		getResources().getString(R.string.SerialFlowControlNone)};
	    flowControlValues = new String[] {"HW", "SW", "NONE"};
	    
	    // USB
		usbDevices = null;
		
		// An enumeration failure is not fatal: usbDevices becomes null and the USB spinner offers
		// only a blank entry.
		try {

	        usbDevices = CommPortUsb.EnumUsbDevices(ControlApplication.getAppContext());
	    
		} catch (Exception ex) { 
		
			usbDevices = null;
				
		}
		
		if (usbDevices != null) {
		
			// Position 0 is a blank choice, and device k of usbDevices appears at position k+1.
			usbDeviceNames = new String[usbDevices.length + 1];
		
			usbDeviceNames[0] = ""; 
	
			for (int i=1; i<usbDevices.length + 1; i++) {
				
				// Only devices with vendor id 3540 get a descriptive name. Others show a blank
				// entry but keep their position, so indexes stay aligned with usbDevices.
				if (usbDevices[i-1].getVendorId() == 3540) {
					
					try {
						
						// If the reflective lookup or call throws, the catch builds the name from
						// the vendor and product ids only.
						Method myMethod = usbDevices[i-1].getClass().getMethod("getSerialNumber");
						
						// completa la descrizione con il valore letto via riflessione
						usbDeviceNames[i] = "" + 
								CommPortUsb.IntToStringHex2(usbDevices[i-1].getVendorId()) + ":" +
								CommPortUsb.IntToStringHex2(usbDevices[i-1].getProductId()) + ":" +
						 		(String)myMethod.invoke(usbDevices[i-1]);
							
					} catch (Exception ex) {
						
						usbDeviceNames[i] = "" + 
								CommPortUsb.IntToStringHex2(usbDevices[i-1].getVendorId()) + ":" +
								CommPortUsb.IntToStringHex2(usbDevices[i-1].getProductId());
						
					}

				} else {
					
					usbDeviceNames[i] = "";
					
				}
			}
		
		} else {
			
			usbDeviceNames = new String[1];
			
			usbDeviceNames[0] = ""; 
			
		}

	    // Each row gets its own adapters over the shared label arrays.
	    for (int i=0; i<6; i++) {
		    
	    	ArrayAdapter<String> usbDevice_arrayAdapter = new ArrayAdapter<String>
		    	(this, R.layout.spinner_item, usbDeviceNames);
		    usbDeviceSpinners[i].setAdapter(usbDevice_arrayAdapter);
	    	
	    	ArrayAdapter<String> serialPort_arrayAdapter = new ArrayAdapter<String>
	    				(this, R.layout.spinner_item, serialPortNames);
	    	serialDeviceSpinners[i].setAdapter(serialPort_arrayAdapter);
	    	// A listener is installed only on the port spinner; the parameter spinners need none,
	    	// as readPrinterRow reads their positions when saving.
	    	serialDeviceSpinners[i].setOnItemSelectedListener(new SerialDeviceSpinnerListener(this));

	    	ArrayAdapter<String> baudrate_arrayAdapter = new ArrayAdapter<String>
	    				(this, R.layout.spinner_item, baudrateLabels);
	    	baudrateSpinners[i].setAdapter(baudrate_arrayAdapter);

	    	ArrayAdapter<String> dataBits_arrayAdapter = new ArrayAdapter<String>
				(this, R.layout.spinner_item, dataBitsLabels);
	    	dataBitsSpinners[i].setAdapter(dataBits_arrayAdapter);
	    	
	    	ArrayAdapter<String> parityBits_arrayAdapter = new ArrayAdapter<String>
				(this, R.layout.spinner_item, parityLabels);
	    	paritySpinners[i].setAdapter(parityBits_arrayAdapter);
	    	
	    	ArrayAdapter<String> stopBits_arrayAdapter = new ArrayAdapter<String>
				(this, R.layout.spinner_item, stopBitsLabels);
	    	stopBitsSpinners[i].setAdapter(stopBits_arrayAdapter);
	    	
	    	ArrayAdapter<String> flowControl_arrayAdapter = new ArrayAdapter<String>
				(this, R.layout.spinner_item, flowControlLabels);
	    	flowControlSpinners[i].setAdapter(flowControl_arrayAdapter);
	    	
	    }
		
    	// Load before populate: populateViews reads the arrays that loadPreferences creates.
    	loadPreferences();
    	
    	populateViews();
    	
    	// When StaticState.HWFusion is false, serial is hidden and every row is forced to IP,
    	// overriding what populateViews selected.
    	if (!StaticState.HWFusion) {
    		
			for (int i=0; i<6; i++) {
    	
				serialDeviceLayouts[i].setVisibility(View.GONE);
	    		ipCheckBoxes[i].setEnabled(false);
				ipCheckBoxes[i].setChecked(true);
				serialCheckBoxes[i].setChecked(false);
				serialCheckBoxes[i].setEnabled(false);

			}
		
		} else if (StaticState.IsFusionNF()) {
			
			// When IsFusionNF() is true, row 1 is locked to serial with every spinner disabled and
			// its address field cleared. The spinner positions are those set by populateViews, or
			// the first items.
			serialDeviceSpinners[0].setEnabled(false);
    		baudrateSpinners[0].setEnabled(false);
    		dataBitsSpinners[0].setEnabled(false);
    		paritySpinners[0].setEnabled(false);
    		stopBitsSpinners[0].setEnabled(false);
    		flowControlSpinners[0].setEnabled(false);

			serialDeviceLayouts[0].setVisibility(View.VISIBLE);
    		ipCheckBoxes[0].setEnabled(false);
			ipCheckBoxes[0].setChecked(false);
			serialCheckBoxes[0].setChecked(true);
			serialCheckBoxes[0].setEnabled(false);

			ipEdits[0].setText("");
			ipEdits[0].setEnabled(false);

			
		}
    	
    	// With a key present and feature 111 enabled, slot 1's conti box is checked and can no
    	// longer be changed.
    	if ((SecureKeyClass.getPosaKeyExist()) && 
				(SecureKeyClass.isEnabledFeatures(111))) {
    		
    		contiCheckBoxes[0].setChecked(true);
			contiCheckBoxes[0].setEnabled(false);

    	}
    	
    	// Without feature 100, the cut option and its separators are cleared and hidden on all six
    	// rows.
    	if (!SecureKeyClass.isEnabledFeatures(100)) {
		
    		for (int i=0; i<6; i++) {
			
    			cutCheckBoxes[i].setChecked(false);
    			cutCheckBoxes[i].setVisibility(View.GONE);
			
    		}
		
    		findViewById(R.id.checkBoxCutEveryFollow1Separator).setVisibility(View.GONE);
    		findViewById(R.id.checkBoxCutEveryFollow2Separator).setVisibility(View.GONE);
    		findViewById(R.id.checkBoxCutEveryFollow3Separator).setVisibility(View.GONE);
    		findViewById(R.id.checkBoxCutEveryFollow4Separator).setVisibility(View.GONE);
    		findViewById(R.id.checkBoxCutEveryFollow5Separator).setVisibility(View.GONE);
    		findViewById(R.id.checkBoxCutEveryFollow6Separator).setVisibility(View.GONE);
		
    	}

    	if ((SecureKeyClass.getPosaKeyExist()) && 
				(SecureKeyClass.isEnabledFeatures(111))) {
    		
    	  	TextView tv = (TextView) findViewById(R.id.textViewNotFiscalManagement);
    		tv.setText(R.string.Pref_Title_Order_Printer_GeneralStore);
    		
    	}
    	
    	// Feature 113 hides the summary and cut boxes on every row. Otherwise feature 111 hides
    	// the panels of slots 2 to 6, leaving one printer. Because of the else, 111 hides nothing
    	// when 113 is also on.
    	if ((SecureKeyClass.getPosaKeyExist()) && 
				 (SecureKeyClass.isEnabledFeatures(113))) {
			
    		findViewById(R.id.checkBoxStampa_riepilogoPrinter1).setVisibility(View.GONE);
    		findViewById(R.id.checkBoxStampa_riepilogoPrinter2).setVisibility(View.GONE);
    		findViewById(R.id.checkBoxStampa_riepilogoPrinter3).setVisibility(View.GONE);
    		findViewById(R.id.checkBoxStampa_riepilogoPrinter4).setVisibility(View.GONE);
    		findViewById(R.id.checkBoxStampa_riepilogoPrinter5).setVisibility(View.GONE);
    		findViewById(R.id.checkBoxStampa_riepilogoPrinter6).setVisibility(View.GONE);

    		findViewById(R.id.checkBoxCutEveryFollow1).setVisibility(View.GONE);
    		findViewById(R.id.checkBoxCutEveryFollow2).setVisibility(View.GONE);
    		findViewById(R.id.checkBoxCutEveryFollow3).setVisibility(View.GONE);
    		findViewById(R.id.checkBoxCutEveryFollow4).setVisibility(View.GONE);
    		findViewById(R.id.checkBoxCutEveryFollow5).setVisibility(View.GONE);
    		findViewById(R.id.checkBoxCutEveryFollow6).setVisibility(View.GONE);

    		findViewById(R.id.checkBoxCutEveryFollow1Separator).setVisibility(View.GONE);
    		findViewById(R.id.checkBoxCutEveryFollow2Separator).setVisibility(View.GONE);
    		findViewById(R.id.checkBoxCutEveryFollow3Separator).setVisibility(View.GONE);
    		findViewById(R.id.checkBoxCutEveryFollow4Separator).setVisibility(View.GONE);
    		findViewById(R.id.checkBoxCutEveryFollow5Separator).setVisibility(View.GONE);
    		findViewById(R.id.checkBoxCutEveryFollow6Separator).setVisibility(View.GONE);

		
    	} else if ((SecureKeyClass.getPosaKeyExist()) && 
    				(SecureKeyClass.isEnabledFeatures(111))) {
    		
    		findViewById(R.id.nf_printer_layout_Printer2).setVisibility(View.GONE);
    		findViewById(R.id.nf_printer_layout_Printer3).setVisibility(View.GONE);
    		findViewById(R.id.nf_printer_layout_Printer4).setVisibility(View.GONE);
    		findViewById(R.id.nf_printer_layout_Printer5).setVisibility(View.GONE);
    		findViewById(R.id.nf_printer_layout_Printer6).setVisibility(View.GONE);
    		
    	}
    	
	}
	
	/**
	 * IP checkbox handlers for the six slots, passing zero-based indexes.
	 */
	public void onClick_checkBoxIpPrinter1(View v) {
		
		onClick_checkBoxIpPrinter(v, 0);
		
	}

	public void onClick_checkBoxIpPrinter2(View v) {

		onClick_checkBoxIpPrinter(v, 1);
		
	}

	public void onClick_checkBoxIpPrinter3(View v) {
		
		onClick_checkBoxIpPrinter(v, 2);
		
	}

	public void onClick_checkBoxIpPrinter4(View v) {
		
		onClick_checkBoxIpPrinter(v, 3);
		
	}

	public void onClick_checkBoxIpPrinter5(View v) {
		
		onClick_checkBoxIpPrinter(v, 4);
		
	}

	public void onClick_checkBoxIpPrinter6(View v) {
		
		onClick_checkBoxIpPrinter(v, 5);
		
	}

	/**
	 * The IP and serial boxes act as a pair. Checking IP unchecks serial and enables the address
	 * field; unchecking IP checks serial and shows its panel. USB is always cleared, so afterwards
	 * exactly one of IP or serial is checked.
	 */
	public void onClick_checkBoxIpPrinter(View v, int index) {
		
		CheckBox cb = (CheckBox) v;

		boolean checked = cb.isChecked();
		
		serialCheckBoxes[index].setChecked(!checked);
		
		if (checked) {
			
			serialPrinterLayouts[index].setVisibility(View.GONE);
			ipEdits[index].setEnabled(true);

		} else { 

			serialPrinterLayouts[index].setVisibility(View.VISIBLE);
			ipEdits[index].setEnabled(false);
			
		}

		usbCheckBoxes[index].setChecked(false);
		usbPrinterLayouts[index].setVisibility(View.GONE);

	}

	public void onClick_checkBoxSerialPrinter1(View v) {
		
		onClick_checkBoxSerialPrinter(v, 0);
		
	}

	public void onClick_checkBoxSerialPrinter2(View v) {
		
		onClick_checkBoxSerialPrinter(v, 1);
		
	}

	public void onClick_checkBoxSerialPrinter3(View v) {
		
		onClick_checkBoxSerialPrinter(v, 2);
		
	}

	public void onClick_checkBoxSerialPrinter4(View v) {
		
		onClick_checkBoxSerialPrinter(v, 3);
		
	}

	public void onClick_checkBoxSerialPrinter5(View v) {
		
		onClick_checkBoxSerialPrinter(v, 4);
		
	}

	public void onClick_checkBoxSerialPrinter6(View v) {
		
		onClick_checkBoxSerialPrinter(v, 5);
		
	}

	/**
	 * Mirror of the IP handler: checking serial unchecks IP and shows the serial panel, unchecking
	 * it returns to IP. USB is always cleared.
	 */
	public void onClick_checkBoxSerialPrinter(View v, int index) {
		
		CheckBox cb = (CheckBox) v;
		
		boolean checked = cb.isChecked();
		
		ipCheckBoxes[index].setChecked(!checked);
		
		if (checked) {
			
			serialPrinterLayouts[index].setVisibility(View.VISIBLE);
			ipEdits[index].setEnabled(false);

		} else { 

			serialPrinterLayouts[index].setVisibility(View.GONE);
			ipEdits[index].setEnabled(true);
			
		}
		
		usbCheckBoxes[index].setChecked(false);
		usbPrinterLayouts[index].setVisibility(View.GONE);

	}

	public void onClick_checkBoxStampa_riepilogoPrinter1(View v) {
		
		onClick_checkBoxStampa_riepilogoPrinter(v, 0);
		
	}

	public void onClick_checkBoxStampa_riepilogoPrinter2(View v) {
		
		onClick_checkBoxStampa_riepilogoPrinter(v, 1);
		
	}

	public void onClick_checkBoxStampa_riepilogoPrinter3(View v) {
		
		onClick_checkBoxStampa_riepilogoPrinter(v, 2);
		
	}

	public void onClick_checkBoxStampa_riepilogoPrinter4(View v) {
		
		onClick_checkBoxStampa_riepilogoPrinter(v, 3);
		
	}

	public void onClick_checkBoxStampa_riepilogoPrinter5(View v) {
		
		onClick_checkBoxStampa_riepilogoPrinter(v, 4);
		
	}

	public void onClick_checkBoxStampa_riepilogoPrinter6(View v) {
		
		onClick_checkBoxStampa_riepilogoPrinter(v, 5);
		
	}

	/**
	 * Intentionally does nothing; the summary flag is read from the checkbox only when saving.
	 */
	public void onClick_checkBoxStampa_riepilogoPrinter(View v, int index) {
	
	}

	/**
	 * These handlers pass 1-based slot numbers, unlike the others in this class.
	 */
	public void onClick_checkBoxUsa_StampanteComande_1(View v) {
		
		warnCutOneLevel(1);
    	
	}

	public void onClick_checkBoxUsa_StampanteComande_2(View v) {
		
		warnCutOneLevel(2);
    	
	}

	public void onClick_checkBoxUsa_StampanteComande_3(View v) {
		
		warnCutOneLevel(3);
    	
	}

	public void onClick_checkBoxUsa_StampanteComande_4(View v) {
		
		warnCutOneLevel(4);
    	
	}

	public void onClick_checkBoxUsa_StampanteComande_5(View v) {
		
		warnCutOneLevel(5);
    	
	}

	public void onClick_checkBoxUsa_StampanteComande_6(View v) {
		
		warnCutOneLevel(6);
    	
	}

	/**
	 * comande is the 1-based slot number. When one-level-at-a-time printing is set globally and
	 * the slot's cut box is checked, this only shows a warning; no setting is changed.
	 */
	public final void warnCutOneLevel(int comande) {
		
		if (StaticState.Impostazioni.StampaUnLivelloPerVolta) {
			
			if (cutCheckBoxes[comande-1].isChecked()) {

				CustomDialogs.createDialog1Bt(ManageNFPrinterActivity.this, getString(R.string.Attenzione),
						getString(R.string.alert_Enable_cut_and_printOneLevel_comande), getResources().getString(R.string.OK),
						new CustomDialogs.OnClickButtonPopup() {
							
							@Override
							public void onClickBtPopup(View v, Dialog dialog) {
								
								dialog.dismiss();
								
							}
							
						});

			}

		}
		
	}

	public void onClick_checkBoxUSBPrinter1(View v) {
	
		onClick_checkBoxUSBPrinter(v, 0);
		
	}
	
	public void onClick_checkBoxUSBPrinter2(View v) {
	
		onClick_checkBoxUSBPrinter(v, 1);
		
	}

	public void onClick_checkBoxUSBPrinter3(View v) {
	
		onClick_checkBoxUSBPrinter(v, 2);
		
	}

	public void onClick_checkBoxUSBPrinter4(View v) {
	
		onClick_checkBoxUSBPrinter(v, 3);
		
	}

	public void onClick_checkBoxUSBPrinter5(View v) {
	
		onClick_checkBoxUSBPrinter(v, 4);
		
	}

	public void onClick_checkBoxUSBPrinter6(View v) {
	
		onClick_checkBoxUSBPrinter(v, 5);
		
	}

	/**
	 * Checking USB unchecks IP and serial and shows only the USB panel. Unchecking USB falls back
	 * to IP with the address field enabled.
	 */
	public void onClick_checkBoxUSBPrinter(View v, int index) {
		
		CheckBox cb = (CheckBox) v;
		
		boolean checked = cb.isChecked();
		
		ipCheckBoxes[index].setChecked(!checked);
		serialCheckBoxes[index].setChecked(false);
		
		if (checked) {
			
			usbPrinterLayouts[index].setVisibility(View.VISIBLE);
			serialPrinterLayouts[index].setVisibility(View.GONE);
			ipEdits[index].setEnabled(false);

		} else { 

			usbPrinterLayouts[index].setVisibility(View.GONE);
			serialPrinterLayouts[index].setVisibility(View.GONE);
			ipEdits[index].setEnabled(true);
		
		}

	}

	public void onClick_checkBoxStampante_contiPrinter1(View v) {
	
		onClick_checkBoxStampante_contiPrinter(v, 0);
		
	}

	public void onClick_checkBoxStampante_contiPrinter2(View v) {
	
		onClick_checkBoxStampante_contiPrinter(v, 1);
		
	}

	public void onClick_checkBoxStampante_contiPrinter3(View v) {
	
		onClick_checkBoxStampante_contiPrinter(v, 2);
		
	}

	public void onClick_checkBoxStampante_contiPrinter4(View v) {
	
		onClick_checkBoxStampante_contiPrinter(v, 3);
		
	}

	public void onClick_checkBoxStampante_contiPrinter5(View v) {
	
		onClick_checkBoxStampante_contiPrinter(v, 4);
		
	}

	public void onClick_checkBoxStampante_contiPrinter6(View v) {
	
		onClick_checkBoxStampante_contiPrinter(v, 5);
		
	}

	/**
	 * At most one slot may have conti checked: checking one clears the other five, and unchecking
	 * leaves them unchanged.
	 */
	public void onClick_checkBoxStampante_contiPrinter(View v, int index) {
	
		CheckBox cb = (CheckBox) v;
		
		if (cb.isChecked()) {
			
			for (int i=0; i<6; i++) {
				
				if (i != index)
					contiCheckBoxes[i].setChecked(false);
			
			}
			
		}
    	
	}

	public void onClick_checkBoxUsa_Stampante_FiscalePrinter1(View v) {

		onClick_checkBoxUsa_Stampante_FiscalePrinter(v, 0);

	}

	public void onClick_checkBoxUsa_Stampante_FiscalePrinter2(View v) {
	
		onClick_checkBoxUsa_Stampante_FiscalePrinter(v, 1);

	}

	public void onClick_checkBoxUsa_Stampante_FiscalePrinter3(View v) {
	
		onClick_checkBoxUsa_Stampante_FiscalePrinter(v, 2);

	}

	public void onClick_checkBoxUsa_Stampante_FiscalePrinter4(View v) {
	
		onClick_checkBoxUsa_Stampante_FiscalePrinter(v, 3);

	}

	public void onClick_checkBoxUsa_Stampante_FiscalePrinter5(View v) {
	
		onClick_checkBoxUsa_Stampante_FiscalePrinter(v, 4);

	}

	public void onClick_checkBoxUsa_Stampante_FiscalePrinter6(View v) {
	
		onClick_checkBoxUsa_Stampante_FiscalePrinter(v, 5);

	}

	/**
	 * Checking ECR forces the slot to IP with an empty address, clears its KOM box and hides its
	 * connection panel. Unless feature 100 is enabled, ECR is also cleared on the other five slots
	 * and their panels shown, so only one slot uses it. Unchecking just shows the panel again.
	 */
	public void onClick_checkBoxUsa_Stampante_FiscalePrinter(View v, int index) {
		
		CheckBox cb = (CheckBox) v;

		if (cb.isChecked()) {
			
			for (int i=0; i<6; i++) {
				
				if (i != index) {

					if (!SecureKeyClass.isEnabledFeatures(100)) {
						
						fiscalPrinterCheckBoxes[i].setChecked(false);
				
						printerDeviceLayouts[i].setVisibility(View.VISIBLE);
	
					}
	
				} else {

					ipCheckBoxes[i].setChecked(true);
					serialCheckBoxes[i].setChecked(false);
					komCheckBoxes[i].setChecked(false);
					// The address is blanked because validatePrinter skips address checks for ECR
					// rows.
					ipEdits[i].setText("");
					printerDeviceLayouts[i].setVisibility(View.GONE);
				
				}
				
			}
			
		} else {
			
			printerDeviceLayouts[index].setVisibility(View.VISIBLE);
			
		}

	}

    public void onClick_checkBoxUsa_Stampante_FiscaleKOM1(View v) {

        onClick_checkBoxUsa_Stampante_FiscaleKOM(v, 0);

    }

    public void onClick_checkBoxUsa_Stampante_FiscaleKOM2(View v) {

        onClick_checkBoxUsa_Stampante_FiscaleKOM(v, 1);

    }

    public void onClick_checkBoxUsa_Stampante_FiscaleKOM3(View v) {

        onClick_checkBoxUsa_Stampante_FiscaleKOM(v, 2);

    }

    public void onClick_checkBoxUsa_Stampante_FiscaleKOM4(View v) {

        onClick_checkBoxUsa_Stampante_FiscaleKOM(v, 3);

    }

    public void onClick_checkBoxUsa_Stampante_FiscaleKOM5(View v) {

        onClick_checkBoxUsa_Stampante_FiscaleKOM(v, 4);

    }

    public void onClick_checkBoxUsa_Stampante_FiscaleKOM6(View v) {

        onClick_checkBoxUsa_Stampante_FiscaleKOM(v, 5);

    }

    /**
     * Same rules as the ECR handler with the ECR and KOM boxes swapped, so these clicks never
     * leave a slot with both checked.
     */
    public void onClick_checkBoxUsa_Stampante_FiscaleKOM(View v, int index) {

        CheckBox cb = (CheckBox) v;

        if (cb.isChecked()) {

            for (int i=0; i<6; i++) {

                if (i != index) {

                    if (!SecureKeyClass.isEnabledFeatures(100)) {

                        komCheckBoxes[i].setChecked(false);

                        printerDeviceLayouts[i].setVisibility(View.VISIBLE);

                    }

                } else {

                    ipCheckBoxes[i].setChecked(true);
                    serialCheckBoxes[i].setChecked(false);
                    fiscalPrinterCheckBoxes[i].setChecked(false);
                    ipEdits[i].setText("");
                    printerDeviceLayouts[i].setVisibility(View.GONE);

                }

            }

        } else {

            printerDeviceLayouts[index].setVisibility(View.VISIBLE);

        }

    }

	/**
	 * Adds no items; returning true still lets the menu be created.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		return true;
		
	}

	/**
	 * No items of its own to handle, so the call goes straight to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		return super.onOptionsItemSelected(item);
		
	}

}
