/*
 * Runs a utility screen that drives a cash-handling device through SolviTecWrapper. It empties,
 * partially empties, opens or resets the device, counts inserted money as a deposit, and prints
 * that deposit. onCreate asks SolviTecWrapper.getSolviTecModel() for the configured model and
 * attaches model-specific menus and YES/NO popups to button1, button4 and button2. Requests such
 * as posaEmptyBox report back through OnCallBackPOST callbacks that close or reopen
 * OpenProgressBar and show the device message as a toast or dialog. The count flow keeps the
 * running total in amount, which printDeposit turns into a one-row deposit receipt that is printed
 * and stored. Separately, step drives messageListener through a three-reply sequence that adds
 * coin quantities from before and after an empty and prints a statistics report.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.helpers.HelperPrintStat;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.SolviTec.SolviTecCashlogyVoidPartialDialog;
import com.custom.posa.dao.SolviTec.SolviTecMessage;
import com.custom.posa.dao.SolviTec.SolviTecChsClient;
import com.custom.posa.dao.SolviTec.SolviTecWrapper;
import com.custom.posa.dao.SolviTecStat;
import com.custom.posa.dao.SolviTecStatItem;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.Scontrino.TipoDocumento;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

/**
 * Activity behind the device utility screen. The fields amount, firstUpdateDone and step carry
 * state between the anonymous listeners built in onCreate and the listener fields declared after
 * it. The listeners read and reset these fields instead of passing values through parameters.
 */
public class CashKUtilities extends CudroidActivity {

	/**
	 * Running total of the current count. Only posaEnable's onCallBackResponseUpdate writes it,
	 * and it is set back to 0 each time button2 is pressed. The count dialog's confirm handler
	 * reads it twice. A zero total skips the reason popup and prints no receipt. A non-zero total
	 * goes to printDeposit as String.valueOf(amount), so 12.5 travels as the text 12.5 and is
	 * parsed back there.
	 */
	public double amount = 0;
	/**
	 * Lets only the first onCallBackResponseUpdate after a button2 press close the progress bar
	 * opened for that press. It is cleared together with amount before posaEnable is called, and
	 * later updates only refresh the count dialog text.
	 */
	public boolean firstUpdateDone = false;

	/**
	 * Inflates activity_cashk_utilities and does all wiring in one pass, in this order: button1's
	 * state and listeners by model, button4 and the labels by permission and model, button2's
	 * count flow, and finally model-specific captions for button2 and text2. The model checks made
	 * here decide which listeners exist. The callbacks inside them call getSolviTecModel() again
	 * at the moment they run.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_cashk_utilities);

		// checkUserEmptyPermissionSolviTec() sets both the enabled flag and the blue or grey
		// background of button1, so the colour matches whether clicks are delivered. The click
		// listeners below are attached either way; a disabled button simply never calls them.
		if (SolviTecWrapper.checkUserEmptyPermissionSolviTec()) {
			((Button) findViewById(R.id.button1)).setEnabled(true);
			((Button) findViewById(R.id.button1)).setBackground(getResources()
					.getDrawable(R.drawable.action_button_blue));
		} else {
			((Button) findViewById(R.id.button1)).setEnabled(false);
			((Button) findViewById(R.id.button1)).setBackground(getResources()
					.getDrawable(R.drawable.action_button_grey));
		}

		// One of four listener sets goes on button1, chosen by the model configured now: a
		// three-entry list for CHS, a seven-entry list for VNE, a four-entry list for CASHLOGY, or
		// a single confirmation popup for any other model. In each list, the order of the items
		// array gives meaning to the position values tested in the selection callback.
		if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS) {

			// Entries 0, 1 and 2 carry the labels solvitec_stat_filter_rec,
			// solvitec_stat_filter_cash and tutto. Those indexes are the position values tested in
			// onSelectItemSelect below.
			final String[] items = { getString(R.string.solvitec_stat_filter_rec),
					getString(R.string.solvitec_stat_filter_cash),
					getString(R.string.tutto) };

			((Button) findViewById(R.id.button1)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CustomDialogs.createDialogListView(CashKUtilities.this,
							getString(R.string.solvitec_title),
							getString(R.string.solvitec_fnempty_text), items,
							new CustomDialogs.OnSelectItemSelect() {
								@Override
								public void onSelectItemSelect(final Dialog dialog, AdapterView<?> parent, View v, int position, long id) {
									if (position == 0) { // ricicla
										// Positions 0 and 1 share the solvitec_fnempty_msg format
										// string. String.format inserts the chosen entry's label,
										// so the user confirms against the exact filter picked.
										// Position 2 uses its own fixed solvitec_fnempty_msgtt
										// text instead.
										CustomDialogs.createDialog2Bt(CashKUtilities.this, getResources().getString(R.string.Attenzione), String.format(getResources().getString(R.string.solvitec_fnempty_msg), getResources().getString(R.string.solvitec_stat_filter_rec)), getResources().getString(R.string.SI), getResources().getString(R.string.NO), new CustomDialogs.OnClickButtonPopup() {
											@Override
											public void onClickBtPopup(View vPopup, Dialog dPopup) {
												// After YES the popup is dismissed and the progress
												// bar opened before posaEmptyDevice is called. The
												// success callback closes the bar; the error
												// callback leaves that to the alert's OK button.
												dPopup.dismiss();
												OpenProgressBar.open(CashKUtilities.this);
												SolviTecWrapper.posaEmptyDevice(CashKUtilities.this, new SolviTecWrapper.OnCallBackPOST() {
													@Override
													public void onCallBackResponse() {
														OpenProgressBar.close();
													}

													// On failure the count dialog closes and a
													// non-cancelable alert shows the device message.
													// setCancelable(false) blocks back and outside taps,
													// so the progress bar stays until OK is pressed. OK
													// is the only place this path closes the bar.
													@Override
													public void onCallBackError(String message) {
														SolviTecWrapper.closeDialogCount();
														AlertDialog d = new AlertDialog.Builder(CashKUtilities.this).create();
														d.setMessage(message);
														d.setCancelable(false);
														d.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.OK), new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog, int which) {
																OpenProgressBar.close();
															}
														});
														d.show();
													}

													// Info messages and running totals are ignored for
													// this request; only success and error change the
													// screen.
													@Override
													public void onCallBackInfoMessage(String message) {
													}

													@Override
													public void onCallBackResponseUpdate(double total) {
													}
												});
											}
										}, new CustomDialogs.OnClickButtonPopup() {
											// NO path: only the popup and the progress bar are
											// closed. posaEmptyDevice is never called, so the
											// device receives no request.
											@Override
											public void onClickBtPopup(View vPopup, Dialog dPopup) {
												dPopup.dismiss();
												OpenProgressBar.close();
											}
										});
									} else if (position == 1) { // contante
										CustomDialogs.createDialog2Bt(CashKUtilities.this, getResources().getString(R.string.Attenzione), String.format(getResources().getString(R.string.solvitec_fnempty_msg), getResources().getString(R.string.solvitec_stat_filter_cash)), getResources().getString(R.string.SI), getResources().getString(R.string.NO), new CustomDialogs.OnClickButtonPopup() {
											@Override
											public void onClickBtPopup(View vPopup, Dialog dPopup) {
												dPopup.dismiss();
												OpenProgressBar.open(CashKUtilities.this);

												// Sets step to 1, the value messageListener needs in
												// order to treat its next message as the starting
												// content report. The request below goes through the
												// OnCallBackPOST overload of posaEmptyBox, not
												// through messageListener.
												step = 1;
												if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS)
													SolviTecWrapper.posaEmptyBox(CashKUtilities.this, new SolviTecWrapper.OnCallBackPOST() {
														@Override
														public void onCallBackResponse() {
															OpenProgressBar.close();
														}
														// Unlike position 0, an error here closes the count
														// dialog and the progress bar without showing the
														// message to the user.
														@Override
														public void onCallBackError(String message) {
															SolviTecWrapper.closeDialogCount();
															OpenProgressBar.close();
														}
														@Override
														public void onCallBackInfoMessage(String message) {}
														@Override
														public void onCallBackResponseUpdate(double total) {}
													});
												else
													SolviTecWrapper.posaPartialEmptyBox(CashKUtilities.this, new SolviTecWrapper.OnCallBackPOST() {
														@Override
														public void onCallBackResponse() {
														}
														@Override
														public void onCallBackError(String message) {
															SolviTecWrapper.closeDialogCount();
															OpenProgressBar.close();
														}
														@Override
														public void onCallBackInfoMessage(String message) {}
														@Override
														public void onCallBackResponseUpdate(double total) {}
													});
											}
										}, new CustomDialogs.OnClickButtonPopup() {
											@Override
											public void onClickBtPopup(View vPopup, Dialog dPopup) {
												dPopup.dismiss();
												OpenProgressBar.close();
											}
										});
									} else if (position == 2) { // tutto
										// Position 2 confirms with a fixed text and empties
										// through posaEmptyAll. Like position 0, its error path
										// shows a non-cancelable alert whose OK button closes the
										// progress bar.
										CustomDialogs.createDialog2Bt(CashKUtilities.this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.solvitec_fnempty_msgtt), getResources().getString(R.string.SI), getResources().getString(R.string.NO), new CustomDialogs.OnClickButtonPopup() {
											@Override
											public void onClickBtPopup(View vPopup, Dialog dPopup) {
												dPopup.dismiss();
												OpenProgressBar.open(CashKUtilities.this);

												if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS)
													SolviTecWrapper.posaEmptyAll(CashKUtilities.this, new SolviTecWrapper.OnCallBackPOST() {
														@Override
														public void onCallBackResponse() {
															OpenProgressBar.close();
														}
														@Override
														public void onCallBackError(String message) {
															SolviTecWrapper.closeDialogCount();
															AlertDialog d = new AlertDialog.Builder(CashKUtilities.this).create();
															d.setMessage(message);
															d.setCancelable(false);
															d.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.OK), new DialogInterface.OnClickListener() {
																@Override
																public void onClick(DialogInterface dialog, int which) {
																	OpenProgressBar.close();
																}
															});
															d.show();
														}
														@Override
														public void onCallBackInfoMessage(String message) {
														}
														@Override
														public void onCallBackResponseUpdate(double total) {
														}
													});
												else
													SolviTecWrapper.posaPartialEmptyBox(CashKUtilities.this, new SolviTecWrapper.OnCallBackPOST() {
														@Override
														public void onCallBackResponse() {
															OpenProgressBar.close();
														}
														@Override
														public void onCallBackError(String message) {
															SolviTecWrapper.closeDialogCount();
															// This branch toasts the message and closes the bar
															// at once instead of waiting for an alert to be
															// acknowledged.
															Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
															OpenProgressBar.close();
														}
														@Override
														public void onCallBackInfoMessage(String message) {}
														@Override
														public void onCallBackResponseUpdate(double total) {}
													});
											}
										}, new CustomDialogs.OnClickButtonPopup() {
											@Override
											public void onClickBtPopup(View vPopup, Dialog dPopup) {
												dPopup.dismiss();
												OpenProgressBar.close();
											}
										});
									}
								}
							});
				}
			});

		} else if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE) {
			// VNE list. Positions 0 to 2 are the coins, notes and both entries, 3 asks to open the
			// port, and 4 to 6 reset quantities. The last three share one handler that sends
			// position - 4, so they reach posaVNEReset as 0, 1 and 2.
			final String[] items = { getString(R.string.solvitec_vne_coins),
					getString(R.string.solvitec_vne_notes),
					getString(R.string.vne_tutto),
					getString(R.string.empty_vne_open_port),
					getString(R.string.reset_solvitec_vne_coins),
					getString(R.string.reset_solvitec_vne_notes),
					getString(R.string.reset_vne_tutto)};

			((Button) findViewById(R.id.button1)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CustomDialogs.createDialogListView(CashKUtilities.this,
							getString(R.string.solvitec_title),
							getString(R.string.vne_empty_operation), items,
							new CustomDialogs.OnSelectItemSelect() {
								@Override
								public void onSelectItemSelect(final Dialog dialog, AdapterView<?> parent, View v, int position, long id) {
									if (position == 0) { // monete
										CustomDialogs.createDialog2Bt(CashKUtilities.this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.empty_vne_coins), getResources().getString(R.string.SI), getResources().getString(R.string.NO), new CustomDialogs.OnClickButtonPopup() {
											@Override
											public void onClickBtPopup(View vPopup, Dialog dPopup) {
												dPopup.dismiss();
												OpenProgressBar.open(CashKUtilities.this);

												// posaEmptyVNE receives 1 here and 2 from the notes
												// entry below. The success, error and info callbacks
												// each close the progress bar opened just before.
												SolviTecWrapper.posaEmptyVNE(CashKUtilities.this, 1, new SolviTecWrapper.OnCallBackPOST() {
													@Override
													public void onCallBackResponse() {
														OpenProgressBar.close();
													}

													@Override
													public void onCallBackError(String message) {
														// Closes the progress bar and the count dialog
														// first, however the message is then shown.
														OpenProgressBar.close();
														SolviTecWrapper.closeDialogCount();
														// Chooses between a modal one-button dialog and a
														// toast. The outer test is true for CHS_CUSTOM
														// unless the message equals solvitec_cash_abort, and
														// for VNE unless it equals solvitec_not_connection.
														// For CASHMATIC or CASHLOGY it is true when
														// StaticState.CHS_change or CHS_no_money_change is
														// non-zero. Example on VNE: a
														// solvitec_not_connection message becomes a toast,
														// and any other message becomes a dialog.
														if( ( (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM &&
																!message.equals(getString(R.string.solvitec_cash_abort)) ) ||
															   (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE &&
															   !message.equals(getString(R.string.solvitec_not_connection))) ||
															   ( SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC &&
																   (StaticState.CHS_change != 0 || StaticState.CHS_no_money_change != 0) ) ||
															   ( SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY &&
																   (StaticState.CHS_change != 0 || StaticState.CHS_no_money_change != 0) )) ) {
															if(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM ||
																SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE ||
																SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY)
																CustomDialogs.createDialog1Bt(CashKUtilities.this, R.string.Attenzione, message, R.string.OK, new CustomDialogs.OnClickButtonPopup() {
																	@Override
																	public void onClickBtPopup(View vPopup, Dialog dPopup) {
																		dPopup.dismiss();
																	}
																});
														}else
															Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
													}

													// Device info messages are toasted and also close
													// the progress bar, so an informational reply ends
													// the wait just as success or error do.
													@Override
													public void onCallBackInfoMessage(String message) {
														Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
														OpenProgressBar.close();
													}

													@Override
													public void onCallBackResponseUpdate(double total) {
													}
												});
											}
										}, new CustomDialogs.OnClickButtonPopup() {
											@Override
											public void onClickBtPopup(View vPopup, Dialog dPopup) {
												dPopup.dismiss();
												OpenProgressBar.close();
											}
										});
									} else if (position == 1) { // banconote
										CustomDialogs.createDialog2Bt(CashKUtilities.this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.empty_vne_notes), getResources().getString(R.string.SI), getResources().getString(R.string.NO), new CustomDialogs.OnClickButtonPopup() {
											@Override
											public void onClickBtPopup(View vPopup, Dialog dPopup) {
												dPopup.dismiss();
												OpenProgressBar.open(CashKUtilities.this);

												// step is set to 1 as in the CHS cash entry, but the
												// request is posaEmptyVNE with an OnCallBackPOST,
												// not messageListener.
												step = 1;

												SolviTecWrapper.posaEmptyVNE(CashKUtilities.this, 2, new SolviTecWrapper.OnCallBackPOST() {
													@Override
													public void onCallBackResponse() {
														OpenProgressBar.close();
													}
													@Override
													public void onCallBackError(String message) {
														OpenProgressBar.close();
														SolviTecWrapper.closeDialogCount();
														// Same dialog-or-toast rule as the coins entry
														// above.
														if( ( (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM &&
																!message.equals(getString(R.string.solvitec_cash_abort)) ) ||
															   (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE &&
															   !message.equals(getString(R.string.solvitec_not_connection))) ||
															   ( SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC &&
																   (StaticState.CHS_change != 0 || StaticState.CHS_no_money_change != 0) ) ||
															   ( SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY &&
																   (StaticState.CHS_change != 0 || StaticState.CHS_no_money_change != 0) )) ) {
															if(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM ||
																SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE ||
																SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY)
																CustomDialogs.createDialog1Bt(CashKUtilities.this, R.string.Attenzione, message, R.string.OK, new CustomDialogs.OnClickButtonPopup() {
																	@Override
																	public void onClickBtPopup(View vPopup, Dialog dPopup) {
																		dPopup.dismiss();
																	}
																});
														}else
															Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
													}

													@Override
													public void onCallBackInfoMessage(String message) {
														Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
														OpenProgressBar.close();
													}

													@Override
													public void onCallBackResponseUpdate(double total) {
													}
												});
											}
										}, new CustomDialogs.OnClickButtonPopup() {
											@Override
											public void onClickBtPopup(View vPopup, Dialog dPopup) {
												dPopup.dismiss();
												OpenProgressBar.close();
											}
										});
									} else if (position == 2) {  // tutto
										CustomDialogs.createDialog2Bt(CashKUtilities.this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.empty_vne_coins_notes), getResources().getString(R.string.SI), getResources().getString(R.string.NO), new CustomDialogs.OnClickButtonPopup() {
											@Override
											public void onClickBtPopup(View vPopup, Dialog dPopup) {
												dPopup.dismiss();
												OpenProgressBar.open(CashKUtilities.this);

												// The both entry uses posaPartialEmptyBox rather
												// than posaEmptyVNE. This is the same call button4
												// makes for models other than VNE.
												SolviTecWrapper.posaPartialEmptyBox(CashKUtilities.this, new SolviTecWrapper.OnCallBackPOST() {
													@Override
													public void onCallBackResponse() {
														OpenProgressBar.close();
													}

													@Override
													public void onCallBackError(String message) {
														OpenProgressBar.close();
														SolviTecWrapper.closeDialogCount();
														if( ( (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM &&
																!message.equals(getString(R.string.solvitec_cash_abort)) ) ||
															   (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE &&
															   !message.equals(getString(R.string.solvitec_not_connection))) ||
															   ( SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC &&
																   (StaticState.CHS_change != 0 || StaticState.CHS_no_money_change != 0) ) ||
															   ( SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY &&
																   (StaticState.CHS_change != 0 || StaticState.CHS_no_money_change != 0) )) ) {
															if(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM ||
																SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE ||
																SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY)
																CustomDialogs.createDialog1Bt(CashKUtilities.this, R.string.Attenzione, message, R.string.OK, new CustomDialogs.OnClickButtonPopup() {
																	@Override
																	public void onClickBtPopup(View vPopup, Dialog dPopup) {
																		dPopup.dismiss();
																	}
																});
														}else
															Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
													}

													@Override
													public void onCallBackInfoMessage(String message) {
														Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
														OpenProgressBar.close();
													}

													@Override
													public void onCallBackResponseUpdate(double total) {
													}
												});
											}
										}, new CustomDialogs.OnClickButtonPopup() {
											@Override
											public void onClickBtPopup(View vPopup, Dialog dPopup) {
												dPopup.dismiss();
												OpenProgressBar.close();
											}
										});
									}else if(position == 3){  // apri porta
										CustomDialogs.createDialog2Bt(CashKUtilities.this,
											getResources().getString(R.string.Attenzione),
											getResources().getString(R.string.vne_sure_open_port),
											getResources().getString(R.string.SI),
											getResources().getString(R.string.NO),
											new CustomDialogs.OnClickButtonPopup() {
												@Override
												public void onClickBtPopup(View vPopup, Dialog dPopup) {
													dPopup.dismiss();
													OpenProgressBar.open(CashKUtilities.this);

													// Opening the port closes the count dialog on
													// success as well as on error. The empty entries'
													// success callbacks only close the bar.
													SolviTecWrapper.posaVNEOpenPort(CashKUtilities.this, new SolviTecWrapper.OnCallBackPOST() {
														@Override
														public void onCallBackResponse() {
															OpenProgressBar.close();
															SolviTecWrapper.closeDialogCount();
														}

														@Override
														public void onCallBackError(String message) {
															OpenProgressBar.close();
															SolviTecWrapper.closeDialogCount();
															// Same routing as the other entries; the extra
															// parentheses only regroup the ORs and do not change
															// the result.
															if( (
																     ( (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM &&
																     !message.equals(getString(R.string.solvitec_cash_abort))
																     ) ||
																    (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE &&
																    !message.equals(getString(R.string.solvitec_not_connection)))
																    ) ||
																    ( SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC &&
																      (StaticState.CHS_change != 0 || StaticState.CHS_no_money_change != 0) ) ||
																    ( SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY &&
																      (StaticState.CHS_change != 0 || StaticState.CHS_no_money_change != 0) ) )) {
																if(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM ||
																   SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE ||
																   SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY)
																	CustomDialogs.createDialog1Bt(CashKUtilities.this, R.string.Attenzione, message, R.string.OK, new CustomDialogs.OnClickButtonPopup() {
																		@Override
																		public void onClickBtPopup(View vPopup, Dialog dPopup) {
																			dPopup.dismiss();
																		}
																	});
															}else
																Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
														}

														@Override
														public void onCallBackInfoMessage(String message) {
															Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
															OpenProgressBar.close();
														}

														@Override
														public void onCallBackResponseUpdate(double total) {}
													});
												}
											},
											new CustomDialogs.OnClickButtonPopup() {
												@Override
												public void onClickBtPopup(View vPopup, Dialog dPopup) {
													dPopup.dismiss();
													OpenProgressBar.close();
												}
											});

									}else if(position == 4 || position == 5 || position == 6){ // reset quantita'
										CustomDialogs.createDialog2Bt(CashKUtilities.this,
												getResources().getString(R.string.Attenzione),
												getResources().getString(R.string.vne_sure_reset),
												getResources().getString(R.string.SI),
												getResources().getString(R.string.NO),
												new CustomDialogs.OnClickButtonPopup() {
													@Override
													public void onClickBtPopup(View vPopup, Dialog dPopup) {
														dPopup.dismiss();
														OpenProgressBar.open(CashKUtilities.this);

														// position - 4 maps the three reset entries to 0, 1
														// and 2; for example, reset_vne_tutto at position 6
														// sends 2. position is the enclosing
														// onSelectItemSelect parameter. This inner class can
														// capture it because it is never reassigned.
														SolviTecWrapper.posaVNEReset(CashKUtilities.this, position - 4, new SolviTecWrapper.OnCallBackPOST() {
															@Override
															public void onCallBackResponse() {
																OpenProgressBar.close();
																SolviTecWrapper.closeDialogCount();
															}

															@Override
															public void onCallBackError(String message) {
																OpenProgressBar.close();
																SolviTecWrapper.closeDialogCount();
																if( ( (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM &&
																       !message.equals(getString(R.string.solvitec_cash_abort))) ||
																      (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE &&
																      !message.equals(getString(R.string.solvitec_not_connection))) ||
																      ( SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC &&
																         (StaticState.CHS_change != 0 || StaticState.CHS_no_money_change != 0) ) ||
																      ( SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY &&
																         (StaticState.CHS_change != 0 || StaticState.CHS_no_money_change != 0) ) ) ) {
																	if(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM ||
																	   SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE ||
																	   SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY)
																		CustomDialogs.createDialog1Bt(CashKUtilities.this, R.string.Attenzione, message, R.string.OK, new CustomDialogs.OnClickButtonPopup() {
																			@Override
																			public void onClickBtPopup(View vPopup, Dialog dPopup) {
																				dPopup.dismiss();
																			}
																		});
																}
																else
																	Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
															}

															@Override
															public void onCallBackInfoMessage(String message) {
																Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
																OpenProgressBar.close();
															}

															@Override
															public void onCallBackResponseUpdate(double total) { }
														});
													}
												},
												new CustomDialogs.OnClickButtonPopup() {
													@Override
													public void onClickBtPopup(View vPopup, Dialog dPopup) {
														dPopup.dismiss();
														OpenProgressBar.close();
													}
												});
									}
								}
							});
				}
			});
		}
		else if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY) {
			// Cashlogy list: notes only, stacker only, everything, and a partial choice handled by
			// SolviTecCashlogyVoidPartialDialog. Each entry dismisses the list dialog first, which
			// the CHS and VNE menus do not do.
			final String[] items = { getString(R.string.solvitec_only_notes),
					getString(R.string.solvitec_only_stacker),
					getString(R.string.tutto),
					getString(R.string.solvitec_void_select) };
			((Button) findViewById(R.id.button1)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CustomDialogs.createDialogListView(CashKUtilities.this,
							getString(R.string.solvitec_title),
							getString(R.string.solvitec_fnempty_text), items,
							new CustomDialogs.OnSelectItemSelect() {
								@Override
								public void onSelectItemSelect(final Dialog dialog, AdapterView<?> parent, View v, int position, long id) {
									if (position == 0) { // Banconote
										dialog.dismiss();
										// Inside the Cashlogy menu, the nested test picks
										// solvitec_execute_empty_notes. The empty string is used
										// only for models that match neither test.
										CustomDialogs.createDialog2Bt(CashKUtilities.this,
												getResources().getString(R.string.Attenzione),
												(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM) ?
														getResources().getString(R.string.solvitec_execute_reset_counters) :
														((SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC) ||
																(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY) ) ?
																getResources().getString(R.string.solvitec_execute_empty_notes) : "",
												getResources().getString(R.string.SI),
												getResources().getString(R.string.NO),
												new CustomDialogs.OnClickButtonPopup() {
													@Override
													public void onClickBtPopup(View vPopup, Dialog dPopup) {
														OpenProgressBar.open(CashKUtilities.this);
														// posaEmptyNotes starts before dPopup.dismiss()
														// runs, the reverse of the CHS and VNE menus.
														// Success shows solvitec_end_operation_ok; an error
														// only closes the progress bar and shows nothing.
														SolviTecWrapper.posaEmptyNotes(CashKUtilities.this, new SolviTecWrapper.OnCallBackPOST() {
															@Override
															public void onCallBackResponse() {
																Custom_Toast.makeText(CashKUtilities.this, getResources()
																		.getString(R.string.solvitec_end_operation_ok), 6000).show();

																OpenProgressBar.close();
															}

															@Override
															public void onCallBackError(String message) {
																OpenProgressBar.close();
															}

															@Override
															public void onCallBackInfoMessage(String message) {
																Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
																OpenProgressBar.close();
															}

															@Override
															public void onCallBackResponseUpdate(double total) {
															}
														});
														dPopup.dismiss();
													}
												},
												new CustomDialogs.OnClickButtonPopup()
												{
													@Override
													public void onClickBtPopup(View vPopup, Dialog dPopup) {
														dPopup.dismiss();
														OpenProgressBar.close();
													}
												});
									} else if (position == 1) {  // Contante
										dialog.dismiss();
										// On Cashlogy the stacker total is read first so the
										// confirmation can state it. Any other model skips that
										// read and goes to the plain confirmation in the else
										// branch.
										if(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY){
											OpenProgressBar.open(CashKUtilities.this);
											// getTotalStacker reports the total through
											// onCallBackInfoMessage, not onCallBackResponse. Its
											// success callback only closes the bar, so the
											// confirmation popup comes from the info and error
											// callbacks.
											SolviTecWrapper.getTotalStacker(CashKUtilities.this, new SolviTecWrapper.OnCallBackPOST() {
												@Override
												public void onCallBackResponse() { OpenProgressBar.close();	}

												// If the total cannot be read, the bar is closed and
												// the same empty-box confirmation is still offered,
												// just without the content line.
												@Override
												public void onCallBackError(String message) {
													OpenProgressBar.close();
													CustomDialogs.createDialog2Bt(CashKUtilities.this,
															getResources().getString(R.string.Attenzione),
															(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM) ?
																	getResources().getString(R.string.solvitec_execute_reset_counters) :
																	((SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC) ||
																		(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY)) ?
																			getResources().getString(R.string.solvitec_execute_empty_box) : "",
															getResources().getString(R.string.SI),
															getResources().getString(R.string.NO),
															new CustomDialogs.OnClickButtonPopup() {
																@Override
																public void onClickBtPopup(View vPopup, Dialog dPopup) {
																	// The model is checked again inside this path. A
																	// model other than CASHLOGY gets a plain
																	// posaEmptyBox with a success toast. CASHLOGY uses
																	// the stacker dialog flow in the else branch.
																	if(SolviTecWrapper.getSolviTecModel() != SolviTecWrapper.SolviTecModelEnum.CASHLOGY) {
																		SolviTecWrapper.posaEmptyBox(CashKUtilities.this, new SolviTecWrapper.OnCallBackPOST() {
																			@Override
																			public void onCallBackResponse() {
																				Custom_Toast.makeText(CashKUtilities.this, getResources()
																					.getString(R.string.solvitec_end_operation_ok), 6000).show();

																				OpenProgressBar.close();
																			}

																			@Override
																			public void onCallBackError(String message) {
																				OpenProgressBar.close();
																			}

																			@Override
																			public void onCallBackInfoMessage(String message) {
																				Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
																				OpenProgressBar.close();
																			}

																			@Override
																			public void onCallBackResponseUpdate(double total) {
																			}
																		});
																		dPopup.dismiss();
																	} else {
																		dPopup.dismiss();

																		// For CASHLOGY the popup is dismissed, a
																		// createDialogEmptyStacker dialog is shown, and then
																		// posaEmptyBox starts. The dialog's button calls
																		// posaCHSDisable and reopens the progress bar. The
																		// success and error callbacks of posaEmptyBox both
																		// call closeDialogPayment, so either outcome clears
																		// what this path opened.
																		SolviTecWrapper.createDialogEmptyStacker(CashKUtilities.this, getResources().getString(R.string.empty_stacker_in_progress), new OnClickListener() {
																			@Override
																			public void onClick(View vv) {
																				SolviTecWrapper.posaCHSDisable(CashKUtilities.this);
																				OpenProgressBar.open(CashKUtilities.this);
																			}
																		});

																		SolviTecWrapper.posaEmptyBox(CashKUtilities.this, new SolviTecWrapper.OnCallBackPOST() {
																			@Override
																			public void onCallBackResponse() {
																				OpenProgressBar.close();
																				Custom_Toast.makeText(CashKUtilities.this, getResources()
																									.getString(R.string.solvitec_end_operation_ok), 6000).show();
																				SolviTecWrapper.closeDialogPayment();
																			}

																			@Override
																			public void onCallBackError(String message) {
																				OpenProgressBar.close();
																				SolviTecWrapper.closeDialogPayment();
																			}

																			@Override
																			public void onCallBackInfoMessage(String message) {
																				// An info message here is only toasted. The bar and
																				// the stacker dialog stay until the request succeeds
																				// or fails.
																				Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
																			}

																			@Override
																			public void onCallBackResponseUpdate(double total) {
																			}
																		});
																	}
																}
															},
															new CustomDialogs.OnClickButtonPopup()
															{
																@Override
																public void onClickBtPopup(View vPopup, Dialog dPopup) {
																	dPopup.dismiss();
																	OpenProgressBar.close();
																}
															});
												}

												@Override
												public void onCallBackInfoMessage(String message) {
													OpenProgressBar.close();
													// The info message carries the stacker total.
													// Converti.stringToDouble parses it, the result is
													// divided by 100 and rounded by
													// Converti.ArrotondaEccesso, and the euro sign is
													// appended. Example: a message of 12350 becomes
													// 123.5 before rounding. The YES handler that
													// follows repeats the error path's two empty-box
													// branches.
													CustomDialogs.createDialog2Bt(CashKUtilities.this,
															getResources().getString(R.string.Attenzione),
															getResources().getString(R.string.solvitec_stacker_content_cashlogy) +
																Converti.ArrotondaEccesso(Converti.stringToDouble(message)/100) + "€" + "\n" +
																getResources().getString(R.string.solvitec_execute_empty_box),
															getResources().getString(R.string.SI),
															getResources().getString(R.string.NO),
															new CustomDialogs.OnClickButtonPopup() {
																@Override
																public void onClickBtPopup(View vPopup, Dialog dPopup) {
																	if(SolviTecWrapper.getSolviTecModel() != SolviTecWrapper.SolviTecModelEnum.CASHLOGY) {
																		SolviTecWrapper.posaEmptyBox(CashKUtilities.this, new SolviTecWrapper.OnCallBackPOST() {
																			@Override
																			public void onCallBackResponse() {
																				Custom_Toast.makeText(CashKUtilities.this, getResources()
																									.getString(R.string.solvitec_end_operation_ok), 6000).show();

																				OpenProgressBar.close();
																			}

																			@Override
																			public void onCallBackError(String message) {
																				OpenProgressBar.close();
																			}

																			@Override
																			public void onCallBackInfoMessage(String message) {
																				Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
																				OpenProgressBar.close();
																			}

																			@Override
																			public void onCallBackResponseUpdate(double total) {
																			}
																		});
																		dPopup.dismiss();
																	} else {
																		dPopup.dismiss();

																		SolviTecWrapper.createDialogEmptyStacker(CashKUtilities.this, getResources().getString(R.string.empty_stacker_in_progress), new OnClickListener() {
																			@Override
																			public void onClick(View vv) {
																				SolviTecWrapper.posaCHSDisable(CashKUtilities.this);
																				OpenProgressBar.open(CashKUtilities.this);
																			}
																		});

																		SolviTecWrapper.posaEmptyBox(CashKUtilities.this, new SolviTecWrapper.OnCallBackPOST() {
																			@Override
																			public void onCallBackResponse() {
																				OpenProgressBar.close();
																				Custom_Toast.makeText(CashKUtilities.this, getResources()
																									.getString(R.string.solvitec_end_operation_ok), 6000).show();
																				SolviTecWrapper.closeDialogPayment();
																			}

																			@Override
																			public void onCallBackError(String message) {
																				OpenProgressBar.close();
																				SolviTecWrapper.closeDialogPayment();
																			}

																			@Override
																			public void onCallBackInfoMessage(String message) {
																				Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
																			}

																			@Override
																			public void onCallBackResponseUpdate(double total) {
																			}
																		});
																	}
																}
															},
															new CustomDialogs.OnClickButtonPopup()
															{
																@Override
																public void onClickBtPopup(View vPopup, Dialog dPopup) {
																	dPopup.dismiss();
																	OpenProgressBar.close();
																}
															});

												}

												@Override
												public void onCallBackResponseUpdate(double total) {}
											});
										}else {
											// Models other than CASHLOGY that reach this menu get
											// the confirmation directly. It has the same text
											// choice and the same two empty paths as the
											// getTotalStacker callbacks above.
											CustomDialogs.createDialog2Bt(CashKUtilities.this,
												getResources().getString(R.string.Attenzione),
												(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM) ?
													getResources().getString(R.string.solvitec_execute_reset_counters) :
														((SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC) ||
															(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY) ) ?
															getResources().getString(R.string.solvitec_execute_empty_box) : "",
												getResources().getString(R.string.SI),
												getResources().getString(R.string.NO),
												new CustomDialogs.OnClickButtonPopup() {
													@Override
													public void onClickBtPopup(View vPopup, Dialog dPopup) {
														if (SolviTecWrapper.getSolviTecModel() != SolviTecWrapper.SolviTecModelEnum.CASHLOGY) {
															SolviTecWrapper.posaEmptyBox(CashKUtilities.this, new SolviTecWrapper.OnCallBackPOST() {
																@Override
																public void onCallBackResponse() {
																	Custom_Toast.makeText(CashKUtilities.this, getResources()
																		.getString(R.string.solvitec_end_operation_ok), 6000).show();
																	OpenProgressBar.close();
																}

																@Override
																public void onCallBackError(String message) {
																	OpenProgressBar.close();
																}

																@Override
																public void onCallBackInfoMessage(String message) {
																	Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
																	OpenProgressBar.close();
																}

																@Override
																public void onCallBackResponseUpdate(double total) {}
															});
															dPopup.dismiss();
														} else {
															dPopup.dismiss();

															SolviTecWrapper.createDialogEmptyStacker(CashKUtilities.this, getResources().getString(R.string.empty_stacker_in_progress), new OnClickListener() {
																@Override
																public void onClick(View vv) {
																	SolviTecWrapper.posaCHSDisable(CashKUtilities.this);
																	OpenProgressBar.open(CashKUtilities.this);
																}
															});

															SolviTecWrapper.posaEmptyBox(CashKUtilities.this, new SolviTecWrapper.OnCallBackPOST() {
																@Override
																public void onCallBackResponse() {
																	OpenProgressBar.close();
																	Custom_Toast.makeText(CashKUtilities.this, getResources()
																		.getString(R.string.solvitec_end_operation_ok), 6000).show();
																	SolviTecWrapper.closeDialogPayment();
																}

																@Override
																public void onCallBackError(String message) {
																	OpenProgressBar.close();
																	SolviTecWrapper.closeDialogPayment();
																}

																@Override
																public void onCallBackInfoMessage(String message) {
																	Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
																}

																@Override
																public void onCallBackResponseUpdate(double total) {
																}
															});
														}
													}
												},
												new CustomDialogs.OnClickButtonPopup()
												{
													@Override
													public void onClickBtPopup(View vPopup, Dialog dPopup) {
														dPopup.dismiss();
														OpenProgressBar.close();
													}
												});
										}
									} else if (position == 2) {  // Tutto
										dialog.dismiss();
										// Everything: posaEmptyAll shows solvitec_end_operation_ok
										// on success and only closes the bar on error. The YES
										// popup is dismissed after the request starts.
										CustomDialogs.createDialog2Bt(CashKUtilities.this,
												getResources().getString(R.string.Attenzione),
												(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM) ?
														getResources().getString(R.string.solvitec_execute_reset_counters) :
														((SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC) ||
																(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY) ) ?
																getResources().getString(R.string.solvitec_execute_empty_all) : "",
												getResources().getString(R.string.SI),
												getResources().getString(R.string.NO),
												new CustomDialogs.OnClickButtonPopup() {
													@Override
													public void onClickBtPopup(View vPopup, Dialog dPopup) {
														OpenProgressBar.open(CashKUtilities.this);
														SolviTecWrapper.posaEmptyAll(CashKUtilities.this, new SolviTecWrapper.OnCallBackPOST() {
															@Override
															public void onCallBackResponse() {
																Custom_Toast.makeText(CashKUtilities.this, getResources()
																	.getString(R.string.solvitec_end_operation_ok), 6000).show();
																OpenProgressBar.close();
															}

															@Override
															public void onCallBackError(String message) {
																OpenProgressBar.close();
															}

															@Override
															public void onCallBackInfoMessage(String message) {
																Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
																OpenProgressBar.close();
															}

															@Override
															public void onCallBackResponseUpdate(double total) {
															}
														});
														dPopup.dismiss();
													}
												},
												new CustomDialogs.OnClickButtonPopup()
												{
													@Override
													public void onClickBtPopup(View vPopup, Dialog dPopup) {
														dPopup.dismiss();
														OpenProgressBar.close();
													}
												});
									}else if(position == 3){
										dialog.dismiss();

										// Position 3 hands partial emptying over to
										// SolviTecCashlogyVoidPartialDialog.
										SolviTecCashlogyVoidPartialDialog empty = new SolviTecCashlogyVoidPartialDialog(CashKUtilities.this);
										empty.show();
									}
								}
							});
				}
			});
		} else { // DEFAULT
			((Button) findViewById(R.id.button1)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirmation text: CHS_CUSTOM gets solvitec_execute_reset_counters; VNE,
					// CASHMATIC and CASHLOGY get solvitec_execute_empty_all; any other model gets
					// an empty message.
					CustomDialogs.createDialog2Bt(CashKUtilities.this,
							getResources().getString(R.string.Attenzione),
							(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM) ?
								getResources().getString(R.string.solvitec_execute_reset_counters) :
								(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE ||
									SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC ||
									SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY) ?
									getResources().getString(R.string.solvitec_execute_empty_all) : "",
							getResources().getString(R.string.SI),
							getResources().getString(R.string.NO),
							new CustomDialogs.OnClickButtonPopup() {
								@Override
								public void onClickBtPopup(View vPopup, Dialog dPopup) {
									// The bar opens before the model dispatch, and each dispatched
									// request closes it in its callbacks.
									OpenProgressBar.open(CashKUtilities.this);

									// Dispatch by model: CHS_CUSTOM resets counters through
									// ResetCHSCounters, and CASHMATIC, CASHLOGY and VNE each call
									// posaEmptyAll with their own callback handling.
									if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM) {
										SolviTecWrapper.ResetCHSCounters(CashKUtilities.this, new SolviTecWrapper.OnCallBackPOST() {
											@Override
											public void onCallBackResponse() {
												if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM &&
														SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC)
													Custom_Toast.makeText(CashKUtilities.this,
															getResources().getString(R.string.solvitec_end_operation_ok), 6000).show();
												OpenProgressBar.close();
											}

											@Override
											public void onCallBackError(String message) {
												if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM &&
														SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC) {
													AlertDialog.Builder builder = new AlertDialog.Builder(CashKUtilities.this);
													builder.setTitle(R.string.solvitec_title);
													builder.setMessage(message);
													builder.setCancelable(false);
													builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface okDialog, int which) {
															okDialog.dismiss();
														}
													});
													builder.show();
												}
												else
													Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
												OpenProgressBar.close();
											}

											@Override
											public void onCallBackInfoMessage(String message) {
											}

											@Override
											public void onCallBackResponseUpdate(double total) {
											}
										});
									} else if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC) {
										SolviTecWrapper.posaEmptyAll(CashKUtilities.this, new SolviTecWrapper.OnCallBackPOST() {
											@Override
											public void onCallBackResponse() {
												// CASHMATIC, the model this branch runs for,
												// satisfies this test, so a successful empty shows
												// solvitec_end_operation_ok.
												if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM ||
														SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC)
													Custom_Toast.makeText(CashKUtilities.this,
															getResources().getString(R.string.solvitec_end_operation_ok), 6000).show();
												OpenProgressBar.close();
											}

											@Override
											public void onCallBackError(String message) {
												// CASHMATIC errors appear in a non-cancelable titled
												// AlertDialog whose OK only dismisses it. The
												// progress bar closes right after the dialog is
												// shown, not when OK is pressed.
												if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM ||
														SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC) {
													AlertDialog.Builder builder = new AlertDialog.Builder(CashKUtilities.this);
													builder.setTitle(R.string.solvitec_title);
													builder.setMessage(message);
													builder.setCancelable(false);
													builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface okDialog, int which) {
															okDialog.dismiss();
														}
													});
													builder.show();
												}
												else
													Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
												OpenProgressBar.close();
											}

											@Override
											public void onCallBackInfoMessage(String message) {
												Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
												OpenProgressBar.close();
											}

											@Override
											public void onCallBackResponseUpdate(double total) {
											}
										});
									} else if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY) {
										SolviTecWrapper.posaEmptyAll(CashKUtilities.this, new SolviTecWrapper.OnCallBackPOST() {
											@Override
											public void onCallBackResponse() {
												Custom_Toast.makeText(CashKUtilities.this, getResources().getString(R.string.solvitec_end_operation_ok), 6000).show();
												OpenProgressBar.close();
											}

											@Override
											public void onCallBackError(String message) {
												// CASHLOGY errors close the bar without showing the
												// message, while VNE errors below are toasted.
												OpenProgressBar.close();
											}

											@Override
											public void onCallBackInfoMessage(String message) {
												Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
												OpenProgressBar.close();
											}

											@Override
											public void onCallBackResponseUpdate(double total) {
											}
										});
									} else if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE) {
										SolviTecWrapper.posaEmptyAll(CashKUtilities.this, new SolviTecWrapper.OnCallBackPOST() {
											@Override
											public void onCallBackResponse() {
												Custom_Toast.makeText(CashKUtilities.this, getResources().getString(R.string.solvitec_end_operation_ok), 6000).show();
												OpenProgressBar.close();
											}

											@Override
											public void onCallBackError(String message) {
												Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
												OpenProgressBar.close();
											}

											@Override
											public void onCallBackInfoMessage(String message) {
												Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
												OpenProgressBar.close();
											}

											@Override
											public void onCallBackResponseUpdate(double total) {
											}
										});
									}
									// The popup is dismissed after the model dispatch has started
									// its request.
									dPopup.dismiss();
								}
							},
							new CustomDialogs.OnClickButtonPopup()
							{
								@Override
								public void onClickBtPopup(View vPopup, Dialog dPopup) {
									dPopup.dismiss();
									OpenProgressBar.close();
								}
							});
				}
			});
			// Only CHS_CUSTOM gets a long-press action on button1. It resets hopper counters after
			// a confirm/cancel AlertDialog, separate from the click that resets the regular
			// counters.
			if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM) {
				((Button) findViewById(R.id.button1)).setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						final AlertDialog d = new AlertDialog.Builder(CashKUtilities.this).create();
						d.setTitle(R.string.solvitec_title);
						d.setMessage(getResources().getString(R.string.solvitec_execute_reset_hopper_counters));
						// AlertDialog closes itself after a button click, so the confirm handler
						// only has to start ResetCHSHopperCounters. The cancel handler's explicit
						// dismiss matches that automatic close.
						d.setButton(Dialog.BUTTON_POSITIVE, getResources().getString(R.string.conferma), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								OpenProgressBar.open(CashKUtilities.this);
								SolviTecWrapper.ResetCHSHopperCounters(CashKUtilities.this, new SolviTecWrapper.OnCallBackPOST() {
									@Override
									public void onCallBackResponse() {
										if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM)
											Custom_Toast.makeText(CashKUtilities.this,
													getResources().getString(R.string.solvitec_end_operation_ok), 6000).show();
										OpenProgressBar.close();
									}

									@Override
									public void onCallBackError(String message) {
										if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM) {
											AlertDialog.Builder builder = new AlertDialog.Builder(CashKUtilities.this);
											builder.setTitle(R.string.solvitec_title);
											builder.setMessage(message);
											builder.setCancelable(false);
											builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface okDialog, int which) {
													okDialog.dismiss();
												}
											});
											builder.show();
										}
										else
											Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
										OpenProgressBar.close();
									}

									@Override
									public void onCallBackInfoMessage(String message) {}
									@Override
									public void onCallBackResponseUpdate(double total) {}
								});
							}
						});
						d.setButton(Dialog.BUTTON_NEGATIVE, getResources().getString(R.string.Annulla), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								d.dismiss();
							}
						});
						d.show();
						// Returning true marks the long press as consumed, so releasing it does
						// not also fire the button's click listener and its reset-counters popup.
						return true;
					}
				});
			}
		}

		// button4 is enabled only with the empty permission. The inner test is true only for
		// models outside CHS, CASHMATIC, VNE and CASHLOGY. For example, CHS_CUSTOM relabels
		// button1 as reset_chs_counters with the reset subtitle, while CASHLOGY sets
		// solvitec_utilities_svuota and subtitle0.
		if (SolviTecWrapper.checkUserEmptyPermissionSolviTec()) {
			if (SolviTecWrapper.getSolviTecModel() != SolviTecWrapper.SolviTecModelEnum.CHS
					&& (SolviTecWrapper.getSolviTecModel() != SolviTecWrapper.SolviTecModelEnum.CASHMATIC &&
					    SolviTecWrapper.getSolviTecModel() != SolviTecWrapper.SolviTecModelEnum.VNE &&
					    SolviTecWrapper.getSolviTecModel() != SolviTecWrapper.SolviTecModelEnum.CASHLOGY) ) {
				((Button) findViewById(R.id.button1)).setText(getResources().getString(R.string.reset_chs_counters));
				((TextView) findViewById(R.id.textview1)).setText(getString(R.string.solvitec_utilities_subtitle0_reset));
				((Button) findViewById(R.id.button4)).setEnabled(true);
				((Button) findViewById(R.id.button4)).setBackground(getResources().getDrawable(R.drawable.action_button_blue));
			} else {
				((Button) findViewById(R.id.button4)).setEnabled(true);
				((Button) findViewById(R.id.button4)).setBackground(getResources().getDrawable(R.drawable.action_button_blue));

				((Button) findViewById(R.id.button1)).setText(getResources().getString(R.string.solvitec_utilities_svuota));
				((TextView) findViewById(R.id.textview1)).setText(getString(R.string.solvitec_utilities_subtitle0));
			}
		} else {
			((Button) findViewById(R.id.button4)).setEnabled(false);
			((Button) findViewById(R.id.button4)).setBackground(getResources().getDrawable(R.drawable.action_button_grey));
		}

		((Button) findViewById(R.id.button4)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// On VNE, button4 shows a partial-empty list. Every other model starts
				// posaPartialEmptyBox straight away without a confirmation.
				if(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE) {
					final String[] items = {getString(R.string.solvitec_vne_coins_partial),
										getString(R.string.solvitec_vne_notes_partial),
										getString(R.string.vne_tutto_partial),
										getString(R.string.empty_vne_open_port),
										getString(R.string.reset_solvitec_vne_coins),
										getString(R.string.reset_solvitec_vne_notes),
										getString(R.string.reset_vne_tutto)};

					CustomDialogs.createDialogListView(CashKUtilities.this,
							getString(R.string.solvitec_title),
							getString(R.string.vne_empty_operation), items,
							new CustomDialogs.OnSelectItemSelect() {
								@Override
								public void onSelectItemSelect(final Dialog dialog, AdapterView<?> parent, View v, int position, long id) {
									if (position == 0) { // monete
										CustomDialogs.createDialog2Bt(CashKUtilities.this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.empty_vne_coins), getResources().getString(R.string.SI), getResources().getString(R.string.NO), new CustomDialogs.OnClickButtonPopup() {
											@Override
											public void onClickBtPopup(View vPopup, Dialog dPopup) {
												dPopup.dismiss();
												OpenProgressBar.open(CashKUtilities.this);

												// posaPartialEmptyVNE receives 1, 2 and 3 from the
												// coins, notes and both entries, the partial
												// counterparts of button1's VNE menu. Entries 3 to 6
												// repeat button1's open-port and reset handlers.
												SolviTecWrapper.posaPartialEmptyVNE(CashKUtilities.this, 1, new SolviTecWrapper.OnCallBackPOST() {
													@Override
													public void onCallBackResponse() {
														OpenProgressBar.close();
													}

													@Override
													public void onCallBackError(String message) {
														OpenProgressBar.close();
														SolviTecWrapper.closeDialogCount();
														if( ( (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM &&
														       !message.equals(getString(R.string.solvitec_cash_abort))
														) ||
														(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE &&
														!message.equals(getString(R.string.solvitec_not_connection))
														) ||
														( SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC &&
														   (StaticState.CHS_change != 0 || StaticState.CHS_no_money_change != 0) ) ||
														( SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY &&
														   (StaticState.CHS_change != 0 || StaticState.CHS_no_money_change != 0) ) )) {
															if(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM ||
															   SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE ||
															   SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY)
																CustomDialogs.createDialog1Bt(CashKUtilities.this, R.string.Attenzione, message, R.string.OK, new CustomDialogs.OnClickButtonPopup() {
																	@Override
																	public void onClickBtPopup(View vPopup, Dialog dPopup) {
																		dPopup.dismiss();
																	}
																});
														}else
															Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
													}

													@Override
													public void onCallBackInfoMessage(String message) {
														Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
														OpenProgressBar.close();
													}

													@Override
													public void onCallBackResponseUpdate(double total) {
													}
												});
											}
										}, new CustomDialogs.OnClickButtonPopup() {
											@Override
											public void onClickBtPopup(View vPopup, Dialog dPopup) {
												dPopup.dismiss();
												OpenProgressBar.close();
											}
										});
									} else if (position == 1) { // banconote
										CustomDialogs.createDialog2Bt(CashKUtilities.this,
												getResources().getString(R.string.Attenzione),
												getResources().getString(R.string.empty_vne_notes),
												getResources().getString(R.string.SI),
												getResources().getString(R.string.NO),
												new CustomDialogs.OnClickButtonPopup() {
													@Override
													public void onClickBtPopup(View vPopup, Dialog dPopup) {
														dPopup.dismiss();
														OpenProgressBar.open(CashKUtilities.this);

														// step is set to 1 as in button1's VNE notes entry;
														// the request itself uses an OnCallBackPOST.
														step = 1;

														SolviTecWrapper.posaPartialEmptyVNE(CashKUtilities.this, 2, new SolviTecWrapper.OnCallBackPOST() {
															@Override
															public void onCallBackResponse() {
																OpenProgressBar.close();
															}

															@Override
															public void onCallBackError(String message) {
																OpenProgressBar.close();
																SolviTecWrapper.closeDialogCount();
																if( ( (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM &&
																       !message.equals(getString(R.string.solvitec_cash_abort))) ||
																      (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE &&
																      !message.equals(getString(R.string.solvitec_not_connection))) ||
																      ( SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC &&
																        (StaticState.CHS_change != 0 || StaticState.CHS_no_money_change != 0) ) ||
																      ( SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY &&
																        (StaticState.CHS_change != 0 || StaticState.CHS_no_money_change != 0) ) ) ) {
																	if(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM ||
																	   SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE ||
																	   SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY)
																		CustomDialogs.createDialog1Bt(CashKUtilities.this, R.string.Attenzione, message, R.string.OK, new CustomDialogs.OnClickButtonPopup() {
																			@Override
																			public void onClickBtPopup(View vPopup, Dialog dPopup) {
																				dPopup.dismiss();
																			}
																		});
																}else
																	Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
															}

															@Override
															public void onCallBackInfoMessage(String message) {
																Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
																OpenProgressBar.close();
															}

															@Override
															public void onCallBackResponseUpdate(double total) {
															}
														});
													}
												}, new CustomDialogs.OnClickButtonPopup() {
													@Override
													public void onClickBtPopup(View vPopup, Dialog dPopup) {
														dPopup.dismiss();
														OpenProgressBar.close();
													}
												});
									} else if (position == 2) {  // tutto
										CustomDialogs.createDialog2Bt(CashKUtilities.this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.empty_vne_coins_notes), getResources().getString(R.string.SI), getResources().getString(R.string.NO), new CustomDialogs.OnClickButtonPopup() {
											@Override
											public void onClickBtPopup(View vPopup, Dialog dPopup) {
												dPopup.dismiss();
												OpenProgressBar.open(CashKUtilities.this);

												SolviTecWrapper.posaPartialEmptyVNE(CashKUtilities.this, 3, new SolviTecWrapper.OnCallBackPOST() {
													@Override
													public void onCallBackResponse() {
														OpenProgressBar.close();
													}

													@Override
													public void onCallBackError(String message) {
														OpenProgressBar.close();
														SolviTecWrapper.closeDialogCount();
														// Written as the negation of the usual test, with
														// the branches swapped: a message failing the test
														// is toasted, and one passing it gets the dialog.
														// The outcome equals the other handlers' rule.
														if (!(((SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM &&
																!message.equals(getString(R.string.solvitec_cash_abort))) ||
															(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE &&
																!message.equals(getString(R.string.solvitec_not_connection))) ||
															(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC &&
																(StaticState.CHS_change != 0 || StaticState.CHS_no_money_change != 0)) ||
															(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY &&
																(StaticState.CHS_change != 0 || StaticState.CHS_no_money_change != 0)))))
															Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
														else {
															if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM ||
																SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE ||
																SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY)
																CustomDialogs.createDialog1Bt(CashKUtilities.this, R.string.Attenzione, message, R.string.OK, new CustomDialogs.OnClickButtonPopup() {
																	@Override
																	public void onClickBtPopup(View vPopup, Dialog dPopup) {
																		dPopup.dismiss();
																	}
																});
														}
													}

													@Override
													public void onCallBackInfoMessage(String message) {
														Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
														OpenProgressBar.close();
													}

													@Override
													public void onCallBackResponseUpdate(double total) {}
												});
											}
										}, new CustomDialogs.OnClickButtonPopup() {
											@Override
											public void onClickBtPopup(View vPopup, Dialog dPopup) {
												dPopup.dismiss();
												OpenProgressBar.close();
											}
										});
									}else if(position == 3){ // apri porta
										CustomDialogs.createDialog2Bt(CashKUtilities.this,
												getResources().getString(R.string.Attenzione),
												getResources().getString(R.string.vne_sure_open_port),
												getResources().getString(R.string.SI),
												getResources().getString(R.string.NO),
												new CustomDialogs.OnClickButtonPopup() {
													@Override
													public void onClickBtPopup(View vPopup, Dialog dPopup) {
														dPopup.dismiss();
														OpenProgressBar.open(CashKUtilities.this);

														SolviTecWrapper.posaVNEOpenPort(CashKUtilities.this, new SolviTecWrapper.OnCallBackPOST() {
															@Override
															public void onCallBackResponse() {
																OpenProgressBar.close();
																SolviTecWrapper.closeDialogCount();
															}

															@Override
															public void onCallBackError(String message) {
																OpenProgressBar.close();
																SolviTecWrapper.closeDialogCount();
																if( ( (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM &&
																       !message.equals(getString(R.string.solvitec_cash_abort))
																) ||
																(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE &&
																!message.equals(getString(R.string.solvitec_not_connection)))
																) ||
																( SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC &&
																  (StaticState.CHS_change != 0 || StaticState.CHS_no_money_change != 0) ) ||
																( SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY &&
																  (StaticState.CHS_change != 0 || StaticState.CHS_no_money_change != 0) ) ) {
																	if(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM ||
																	   SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE ||
																	   SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY)
																		CustomDialogs.createDialog1Bt(CashKUtilities.this, R.string.Attenzione, message, R.string.OK, new CustomDialogs.OnClickButtonPopup() {
																			@Override
																			public void onClickBtPopup(View vPopup, Dialog dPopup) {
																				dPopup.dismiss();
																			}
																		});
																}else
																	Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
															}

															@Override
															public void onCallBackInfoMessage(String message) {
																Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
																OpenProgressBar.close();
															}

															@Override
															public void onCallBackResponseUpdate(double total) { }
														});
													}
												},
												new CustomDialogs.OnClickButtonPopup() {
													@Override
													public void onClickBtPopup(View vPopup, Dialog dPopup) {
														dPopup.dismiss();
														OpenProgressBar.close();
													}
												});
									} else if(position == 4 || position == 5 || position == 6) {  // reset quantita'
										CustomDialogs.createDialog2Bt(CashKUtilities.this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.vne_sure_reset), getResources().getString(R.string.SI), getResources().getString(R.string.NO), new CustomDialogs.OnClickButtonPopup() {
											@Override
											public void onClickBtPopup(View vPopup, Dialog dPopup) {
												dPopup.dismiss();
												OpenProgressBar.open(CashKUtilities.this);

												// Same position - 4 mapping as button1's reset
												// entries, so the three entries reach posaVNEReset
												// as 0, 1 and 2.
												SolviTecWrapper.posaVNEReset(CashKUtilities.this, position - 4, new SolviTecWrapper.OnCallBackPOST() {
													@Override
													public void onCallBackResponse() {
														OpenProgressBar.close();
														SolviTecWrapper.closeDialogCount();
													}

													@Override
													public void onCallBackError(String message) {
														OpenProgressBar.close();
														SolviTecWrapper.closeDialogCount();
														if( ( (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM &&
														       !message.equals(getString(R.string.solvitec_cash_abort))) ||
														(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE &&
														!message.equals(getString(R.string.solvitec_not_connection))) ||
														( SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC &&
														  (StaticState.CHS_change != 0 || StaticState.CHS_no_money_change != 0) ) ||
														( SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY &&
														  (StaticState.CHS_change != 0 || StaticState.CHS_no_money_change != 0) ) ) ) {
															if(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM ||
															   SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE ||
															   SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY)
																CustomDialogs.createDialog1Bt(CashKUtilities.this, R.string.Attenzione, message, R.string.OK, new CustomDialogs.OnClickButtonPopup() {
																	@Override
																	public void onClickBtPopup(View vPopup, Dialog dPopup) {
																		dPopup.dismiss();
																	}
																});
														}else
															Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
													}

													@Override
													public void onCallBackInfoMessage(String message) {
														Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
														OpenProgressBar.close();
													}

													@Override
													public void onCallBackResponseUpdate(double total) { }
												});
											}
										}, new CustomDialogs.OnClickButtonPopup() {
											@Override
											public void onClickBtPopup(View vPopup, Dialog dPopup) {
												dPopup.dismiss();
												OpenProgressBar.close();
											}
										});
									}
								}
							});
				} else {
					// No confirmation here: the progress bar opens and posaPartialEmptyBox starts
					// as soon as the button is clicked.
					OpenProgressBar.open(CashKUtilities.this);
					SolviTecWrapper.posaPartialEmptyBox(CashKUtilities.this, new SolviTecWrapper.OnCallBackPOST() {
						@Override
						public void onCallBackResponse() {
							// CHS_CUSTOM and CASHMATIC get solvitec_end_operation on success, not
							// the _ok text used elsewhere. Other models just have the bar closed.
							if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM)
								Custom_Toast.makeText(CashKUtilities.this, getResources().getString(R.string.solvitec_end_operation), 6000).show();
							else if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC)
								Custom_Toast.makeText(CashKUtilities.this, getResources().getString(R.string.solvitec_end_operation), 6000).show();

							OpenProgressBar.close();
						}

						@Override
						public void onCallBackError(String message) {
							// CHS_CUSTOM and CASHMATIC errors go to a non-cancelable titled
							// AlertDialog, and any other model's to a toast. The bar closes in
							// both cases.
							if( (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM) ||
									(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC) ) {
								AlertDialog.Builder builder = new AlertDialog.Builder(CashKUtilities.this);
								builder.setTitle(R.string.solvitec_title);
								builder.setMessage(message);
								builder.setCancelable(false);
								builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface okDialog, int which) {
										okDialog.dismiss();
									}
								});
								builder.show();
							}
							else
								Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
							OpenProgressBar.close();
						}

						@Override
						public void onCallBackInfoMessage(String message) {}
						@Override
						public void onCallBackResponseUpdate(double total) {}
					});
				}
			}
		});

		((Button) findViewById(R.id.button2)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// For CHS_CUSTOM, CASHMATIC, VNE and CASHLOGY, the count dialog is built before
				// posaEnable starts. CHS builds its own after posaEnable further down. Any other
				// model gets no count dialog from this handler.
				if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM ||
					SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC ||
					SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE ||
					SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY ) {

					// createDialogCount takes two listeners. The first closes the count dialog and
					// runs posaMoneyCountExecute with the current amount. The second asks for a
					// deposit reason when amount is non-zero, and otherwise just closes the
					// dialog.
					SolviTecWrapper.createDialogCount(CashKUtilities.this, new OnClickListener() {
							@Override
							public void onClick(View v) {
								if ((SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS)) {
									SolviTecWrapper.posaSolviTecDisable(CashKUtilities.this, new SolviTecChsClient.OnMessageReceived() {
										@Override
										public void messageReceived(SolviTecMessage chsMsg) {
											SolviTecWrapper.posaSolviTecDisableFromEnable(CashKUtilities.this);
											SolviTecWrapper.closeDialogCount();
										}
									});
								}else{
									// posaCHSDisable is sent only when isCountNotProgress()
									// returns false. CASHLOGY also calls
									// setIsNullVersCashlogy(true), which the deposit path below
									// sets back to false before printing.
									if(!SolviTecWrapper.isCountNotProgress()){
										SolviTecWrapper.posaCHSDisable(CashKUtilities.this);
									}
									if(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY){
										SolviTecWrapper.setIsNullVersCashlogy(true);
									}
									SolviTecWrapper.closeDialogCount();
									OpenProgressBar.open(CashKUtilities.this);
									// The count dialog closes and a fresh progress bar opens
									// before posaMoneyCountExecute starts with the current amount
									// and true. The response, update and error callbacks all just
									// close the bar.
									SolviTecWrapper.posaMoneyCountExecute(CashKUtilities.this, amount, true, new SolviTecWrapper.OnCallBackPOST() {
										@Override
										public void onCallBackResponseUpdate(double total) {
											OpenProgressBar.close();
										}

										@Override
										public void onCallBackResponse() {
											OpenProgressBar.close();
										}

										@Override
										public void onCallBackError(String message) {
											OpenProgressBar.close();
										}

										@Override
										public void onCallBackInfoMessage(String message) {
											// Each info message first closes the bar, then its
											// text picks the action. OpenProgressBar reopens the
											// bar; CashlogyShowError and CashlogyHideError show or
											// hide the count error dialog. A message starting with
											// CustomDialogs calls enableVers and shows the rest in
											// a one-button dialog, and anything else is toasted.
											OpenProgressBar.close();

											if(message.equals("OpenProgressBar")){
												OpenProgressBar.open(CashKUtilities.this);
											}
											else if(message.equals("CashlogyShowError")){
												SolviTecWrapper.DialogPaymentManageErrorsCount();
											}
											else if(message.equals("CashlogyHideError")){
												SolviTecWrapper.HideDialogPaymentManageErrorsCount();
											}
											else if(message.indexOf("CustomDialogs") == 0){
												SolviTecWrapper.enableVers();

												// String.replace removes every occurrence, not just
												// the prefix. CustomDialogsNote jam becomes Note
												// jam, and a second CustomDialogs inside the text
												// would vanish as well.
												message = message.replace("CustomDialogs", "");
												CustomDialogs.createDialog1Bt(CashKUtilities.this,
														getResources().getString(R.string.solvitec_title),
														message,
														getResources().getString(R.string.OK),
														new CustomDialogs.OnClickButtonPopup()
														{
															@Override
															public void onClickBtPopup(View vPopup, Dialog dPopup)
															{
																dPopup.dismiss();
															}
														});
											}
											else
												Custom_Toast.makeText(getApplicationContext(), message, 2000).show();
										}
									});
								}
							}
						},
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								// For CHS_CUSTOM, VNE and CASHMATIC, posaCHSDisable is sent at
								// once, and a second time when isCountNotProgress() returns false.
								// CASHLOGY is disabled later, inside the branch that follows.
								if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM ||
									SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE ||
								    SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC) {
									SolviTecWrapper.posaCHSDisable(CashKUtilities.this);
									if(!SolviTecWrapper.isCountNotProgress()){
										SolviTecWrapper.posaCHSDisable(CashKUtilities.this);
									}
								}

								// A zero amount means no reason popup and no receipt: Cashlogy is
								// disabled and the count dialog closed. amount is reset to 0 when
								// button2 is pressed, so a count that never produced an update
								// also ends here.
								if (amount != 0) {
									// CASHMATIC and VNE get null as the cancel label, and
									// CASHMATIC also gets null as the cancel listener. The other
									// models get Annulla with a listener that only dismisses the
									// popup.
									CustomDialogs.createDialog2BtInput(CashKUtilities.this,
										getResources().getString(R.string.motivo_versamento),
										"",
										getResources().getString(R.string.conferma),
										(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC ||
										 SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE) ? null : getString(R.string.Annulla),
										"",
										new CustomDialogs.OnClickButtonInputPopup() {
											@Override
											public void onClickBtInputPopup(View vPopup, Dialog dPopup, final EditText editText)
											{
												if ((SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS)) {
													SolviTecWrapper.posaPaymentExecute(CashKUtilities.this, amount, new SolviTecWrapper.OnCallBackPOST() {
														@Override
														public void onCallBackResponseUpdate(double total) {
														}

														@Override
														public void onCallBackError(String message) {
															if( (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM &&
																 !message.equals(getString(R.string.solvitec_cash_abort)) ) ||
																 (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE &&
																 !message.equals(getString(R.string.solvitec_not_connection))) ||
																 ( SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC &&
																   (StaticState.CHS_change != 0 || StaticState.CHS_no_money_change != 0) ) ||
																 ( SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY &&
																   (StaticState.CHS_change != 0 || StaticState.CHS_no_money_change != 0) ) ){
																if(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM ||
																   SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE ||
																   SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY)
																CustomDialogs.createDialog1Bt(CashKUtilities.this,
																		R.string.Attenzione,
																		message,
																		R.string.OK,
																		new CustomDialogs.OnClickButtonPopup() {
																			@Override
																			public void onClickBtPopup( View vPopup, Dialog dPopup) {
																				dPopup.dismiss();
																			}
																		});
																else if(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC)
																	SolviTecWrapper.createDialogAlertMin(CashKUtilities.this, null, message, null);
															}else{
																// Messages failing the routing test are toasted only
																// when non-empty, so an empty error text produces no
																// output.
																if(message.length()> 0)
																	Custom_Toast.makeText(getApplicationContext(), message, 2000).show();
															}
														}

														@Override
														public void onCallBackInfoMessage(String message) {
															if(message.equals("OpenProgressBar")){
																OpenProgressBar.open(CashKUtilities.this);

															}
															else if(message.equals("CashlogyShowError")){
																SolviTecWrapper.DialogPaymentManageErrors();
															}
															else if(message.equals("CashlogyHideError")){
																SolviTecWrapper.HideDialogPaymentManageErrors();
															}
															else if(message.indexOf("CustomDialogs") == 0){
																SolviTecWrapper.enableVers();

																message = message.replace("CustomDialogs", "");
																CustomDialogs.createDialog1Bt(CashKUtilities.this,
																	getResources().getString(R.string.solvitec_title),
																	message,
																	getResources().getString(R.string.OK),
																	new CustomDialogs.OnClickButtonPopup() {
																		@Override
																		public void onClickBtPopup( View vPopup, Dialog dPopup) {
																		  dPopup.dismiss();
																		}
																	});

															}
															else
																Custom_Toast.makeText(getApplicationContext(), message, 2000).show();
														}

														@Override
														public void onCallBackResponse() {
															String causale = editText.getText().toString();
															if (causale.equals(""))
																causale = getString(R.string.solvitec_pay_notxt_message);

															printDeposit(CashKUtilities.this, String.valueOf(amount), causale);
														}
													},true);
												}else{
													// For models other than CHS, the receipt is printed
													// at once without waiting for the device. CASHLOGY
													// is disabled first, the flag set by the first count
													// listener is cleared, and then the typed reason is
													// used.
													if(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY) {
														SolviTecWrapper.posaCHSDisable(CashKUtilities.this);
														if(!SolviTecWrapper.isCountNotProgress()) {
															SolviTecWrapper.posaCHSDisable(CashKUtilities.this);
														}
													}
													SolviTecWrapper.setIsNullVersCashlogy(false);
													// An empty reason falls back to
													// solvitec_pay_notxt_message. Only the exact empty
													// string does, so a reason of spaces is kept as it
													// is.
													String causale = editText.getText().toString();
													if (causale.equals(""))
														causale = getString(R.string.solvitec_pay_notxt_message);

													// printDeposit receives amount as text: 25.0 becomes
													// 25.0 and is parsed back with
													// Converti.stringToDouble. The keyboard opened for
													// the reason field is hidden afterwards.
													printDeposit(CashKUtilities.this, String.valueOf(amount), causale);

													InputMethodManager inputManager = (InputMethodManager) CashKUtilities.this.getSystemService(Context.INPUT_METHOD_SERVICE);
													inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
												}
												dPopup.dismiss();

												// Cashmatic, VNE and CHS_CUSTOM close the count dialog
												// here; Cashlogy's closes when its count ends
												// (SolviTecWrapper.cashlogyCount).
												if(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC ||
														SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE ||
														SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM){
													SolviTecWrapper.closeDialogCount();
												}
											}
										},
										(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC) ? null : new CustomDialogs.OnClickButtonInputPopup()
										{
											@Override
											public void onClickBtInputPopup(View vPopup, Dialog dPopup, final EditText editText)
											{
												dPopup.dismiss();
											}
										});
								}else {
									if(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY) {
										SolviTecWrapper.posaCHSDisable(CashKUtilities.this);
										if(!SolviTecWrapper.isCountNotProgress()) {
											SolviTecWrapper.posaCHSDisable(CashKUtilities.this);
										}
									}

									SolviTecWrapper.closeDialogCount();
								}
							}
						});
				}

				// Before enabling the device, the bar opens and amount and firstUpdateDone are
				// reset. A total left from an earlier count therefore cannot reach printDeposit,
				// and the first new update closes the bar.
				OpenProgressBar.open(CashKUtilities.this);
				firstUpdateDone = false;
				amount = 0;

				// posaEnable's callbacks feed the count: success does nothing, updates carry the
				// total, info messages close the bar, and errors end the count.
				SolviTecWrapper.posaEnable(CashKUtilities.this, new SolviTecWrapper.OnCallBackPOST() {
					@Override
					public void onCallBackResponse() {
					}

					@Override
					public void onCallBackError(String message) {
						OpenProgressBar.close();

						// An error ends the count: the bar and the count dialog close, then the
						// usual dialog-or-toast rule applies. CASHMATIC is sent to
						// createDialogAlertMin, and an empty message is shown nowhere.
						SolviTecWrapper.closeDialogCount();
						if( ( (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM &&
						       !message.equals(getString(R.string.solvitec_cash_abort)) ) ||
						(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE &&
						!message.equals(getString(R.string.solvitec_not_connection)))  ||
						( SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC &&
						  (StaticState.CHS_change != 0 || StaticState.CHS_no_money_change != 0) ) ||
						( SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY &&
						  (StaticState.CHS_change != 0 || StaticState.CHS_no_money_change != 0) ) )) {
							if(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM ||
							   SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE ||
							   SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY)
								CustomDialogs.createDialog1Bt(CashKUtilities.this,
									R.string.Attenzione,
									message,
									R.string.OK,
									new CustomDialogs.OnClickButtonPopup()
									{
										@Override
										public void onClickBtPopup(View vPopup, Dialog dPopup)
										{
											dPopup.dismiss();
										}
									});
							else if(SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC)
								SolviTecWrapper.createDialogAlertMin(CashKUtilities.this, null, message, null);
						}else{
							if(message.length()> 0)
								Custom_Toast.makeText(getApplicationContext(), message, 2000).show();
						}
					}

					@Override
					public void onCallBackResponseUpdate(double total) {
						amount = total;

						// String.format without a Locale uses the device default, so 12.5 shows as
						// 12.50 or 12,50 depending on the locale. amount keeps the unformatted
						// double.
						SolviTecWrapper.setTextDialogCount(String.format("%.2f", total));
						if(!firstUpdateDone){
							OpenProgressBar.close();
							firstUpdateDone = true;
						}
					}

					@Override
					public void onCallBackInfoMessage(String message) {
						OpenProgressBar.close();
					}
				});

				// CHS builds its count dialog only after posaEnable has been issued. Its first
				// listener disables and closes. Its second always offers Annulla and closes the
				// count dialog as soon as the reason is confirmed.
				if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS) {
					SolviTecWrapper.createDialogCount(CashKUtilities.this, new OnClickListener() {
							@Override
							public void onClick(View v) {
								SolviTecWrapper.posaCHSDisable(CashKUtilities.this);
								SolviTecWrapper.closeDialogCount();
							}
						},
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM) {
									SolviTecWrapper.posaCHSDisable(CashKUtilities.this);

								}
								CustomDialogs.createDialog2BtInput(CashKUtilities.this,
										getResources().getString(R.string.motivo_versamento),
										"",
										getResources().getString(R.string.conferma),
										getString(R.string.Annulla),
										"",
										new CustomDialogs.OnClickButtonInputPopup() {
											@Override
											public void onClickBtInputPopup(View vPopup, Dialog dPopup, final EditText editText)
											{
												// For CHS the receipt waits for posaPaymentExecute
												// to answer, because printing happens in
												// onCallBackResponse. The count dialog and the popup
												// close right after the request is issued.
												if ((SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS)) {
													SolviTecWrapper.posaPaymentExecute(CashKUtilities.this, amount, new SolviTecWrapper.OnCallBackPOST() {
														@Override
														public void onCallBackResponseUpdate(double total) {
														}

														// Payment errors on this path are always toasted,
														// without the model-based routing used elsewhere.
														@Override
														public void onCallBackError(String message) {
															Custom_Toast.makeText(CashKUtilities.this, message, 6000).show();
														}

														@Override
														public void onCallBackInfoMessage(String message) {
															// Same info-message routing as the count listener of
															// the other models, except that the Cashlogy error
															// messages use DialogPaymentManageErrors and
															// HideDialogPaymentManageErrors, and the bar is not
															// closed first.
															if(message.equals("OpenProgressBar")){
																OpenProgressBar.open(CashKUtilities.this);

															}
															else if(message.equals("CashlogyShowError")){
																SolviTecWrapper.DialogPaymentManageErrors();
															}
															else if(message.equals("CashlogyHideError")){
																SolviTecWrapper.HideDialogPaymentManageErrors();
															}
															else if(message.indexOf("CustomDialogs") == 0){
																SolviTecWrapper.enableVers();

																message = message.replace("CustomDialogs", "");
																CustomDialogs.createDialog1Bt(CashKUtilities.this,
																		getResources().getString(R.string.solvitec_title),
																		message,
																		getResources().getString(R.string.OK),
																		new CustomDialogs.OnClickButtonPopup() {
																			@Override
																			public void onClickBtPopup( View vPopup, Dialog dPopup) {
																				dPopup.dismiss();
																			}
																		});

															}
															else
																Custom_Toast.makeText(getApplicationContext(), message, 2000).show();
														}

														@Override
														public void onCallBackResponse() {
															String causale = editText.getText().toString();
															if (causale.equals(""))
																causale = getString(R.string.solvitec_pay_notxt_message);

															// printDeposit runs here only after the device
															// confirms the payment. It uses the reason read from
															// the popup's field at that moment and the amount
															// current at that moment.
															printDeposit(CashKUtilities.this, String.valueOf(amount), causale);
														}
													}, true);
												} else {
													String causale = editText.getText().toString();
													if (causale.equals(""))
														causale = getString(R.string.solvitec_pay_notxt_message);

													printDeposit(CashKUtilities.this, String.valueOf(amount), causale);
												}
												SolviTecWrapper.closeDialogCount();
												dPopup.dismiss();
											}
										}, new CustomDialogs.OnClickButtonInputPopup() {
										@Override
										public void onClickBtInputPopup(View vPopup, Dialog dPopup, final EditText editText)
										{
											dPopup.dismiss();
										}
									});
							}
						});
				}
			}
		});

		// CASHMATIC, and CASHLOGY or VNE, get their own text2 subtitle and a button2 caption
		// chosen by screen orientation. Other models keep the texts from the layout.
		if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC) {
			((TextView) findViewById(R.id.text2)).setText(getString(R.string.solvitec_utilities_subtitle1_cashmatic));

			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				((Button) findViewById(R.id.button2)).setText(getString(R.string.solvitec_utilities_count_land_cashmatic));
			else
				((Button) findViewById(R.id.button2)).setText(getString(R.string.solvitec_utilities_count_cashmatic));
		}
		if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY ||
				SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE) {
			((TextView) findViewById(R.id.text2)).setText(getString(R.string.solvitec_utilities_subtitle1_cashlogy));

			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				((Button) findViewById(R.id.button2)).setText(getString(R.string.solvitec_utilities_count_land_cashlogy));
			else
				((Button) findViewById(R.id.button2)).setText(getString(R.string.solvitec_utilities_count_cashlogy));
		}
	}

	/**
	 * Stage counter for messageListener: 1 expects the starting content reply, 2 the reply to
	 * posaEmptyBox, and 3 the content reply after emptying. It is set back to 0 by stage 1 and 2
	 * failures, a completed stage 3, each catch block, and any message arriving at another value.
	 */
	public int step = 0;
	/**
	 * Error handler passed with messageListener to the stage requests. It closes and clears
	 * StaticState.socketCash when one is open, then closes the count dialog and the progress bar.
	 * toastMessage is not shown to the user.
	 */
	public SolviTecWrapper.OnError errorListener = new SolviTecWrapper.OnError() {

		@Override
		public void errorReceived(String toastMessage) {
			if(StaticState.socketCash != null){
				StaticState.socketCash.closeSocket();
				StaticState.socketCash = null;
			}

			SolviTecWrapper.closeDialogCount();
			OpenProgressBar.close();
		}

	};

	/**
	 * Three-stage handler driven by step. Stage 1 records denominations and quantities from a
	 * content reply and requests posaEmptyBox. Stage 2 checks the empty reply and requests
	 * posaSolviTecCashBoxInfo. Stage 3 records the new content, adds matching quantities to the
	 * starting ones, prints the totals and records the operation. The four lists belong to this
	 * anonymous instance, so they persist between messages.
	 */
	public SolviTecChsClient.OnMessageReceived messageListener = new SolviTecChsClient.OnMessageReceived() {
		ArrayList<String> startLst = new ArrayList<String>();
		ArrayList<String> startQt = new ArrayList<String>();
		ArrayList<String> newLst = new ArrayList<String>();
		ArrayList<String> newQt = new ArrayList<String>();
		@Override
		public void messageReceived(SolviTecMessage chsMsg) {
			// Logs the current stage to standard output for every message received.
			System.out.println("OnEmptyRecMessageReceivedEvent messageReceived - step: " + step);

			if (step == 1) {
				// Each new sequence starts from empty lists. Stage 3 appends to newLst and newQt,
				// so without this clear a second run would mix in the entries of the previous one.
				startLst.clear();
				startQt.clear();
				newLst.clear();
				newQt.clear();
				try{
					String[] parValues;
					String lst = "", qt = "";

					// split takes a regular expression, so the pipe is escaped; a bare pipe would
					// match the empty string and split between characters. Field 1 must equal 1 to
					// continue. A reply with no pipe throws on parValues[1] and ends in the catch
					// block.
					parValues = chsMsg.Cmd.split("\\|");

					if (parValues[1].equals("1")) {
						// Both lists are read only when the reply has at least five fields. Index
						// 3 holds the comma list stored in startLst, and index 4 the one stored in
						// startQt. Example: a|1|b|10,50|3,4 gives startLst [10, 50] and startQt
						// [3, 4].
						if(parValues.length > 4) // coins
							lst = chsMsg.Cmd.split("\\|")[3];
						if(parValues.length > 4) // hopper
							qt = chsMsg.Cmd.split("\\|")[4];

						// Splitting an empty string returns one empty element, so this check keeps
						// a blank entry out of the list that Integer.parseInt would later reject.
						if(!lst.isEmpty()){
							for(int i =  0; i < lst.split("\\,").length; i++){
								startLst.add(lst.split("\\,")[i]); // valori
							}
						}
						if(!qt.isEmpty()){
							for(int i =  0; i < qt.split("\\,").length; i++){
								startQt.add(qt.split("\\,")[i]); // quantita'
							}
						}
						// step moves to 2 before posaEmptyBox is sent, so the reply to that
						// request is handled as stage 2 even if it arrives immediately.
						step = 2;
						SolviTecWrapper.posaEmptyBox(CashKUtilities.this, errorListener, messageListener);
					}
					else {
						step = 0;

						OpenProgressBar.close();

						Toast.makeText(CashKUtilities.this, getString(R.string.FAILURE) + "\n" + chsMsg.RawString, Toast.LENGTH_LONG).show();
					}
				} catch (Exception ex) {
					step = 0;

					OpenProgressBar.close();

					Toast.makeText(CashKUtilities.this, getString(R.string.FAILURE) + "\n" + ex.getMessage(), Toast.LENGTH_LONG).show();
				}
			} else if (step == 2) { // risposta a emptyBox
				try{
					String[] parValues;

					// Stage 2 splits RawString, while stages 1 and 3 split Cmd; field 1 again has
					// to equal 1.
					parValues = chsMsg.RawString.split("\\|");

					if (parValues[1].equals("1")) {
						// On success, step becomes 3 before the content request
						// posaSolviTecCashBoxInfo is sent with the same two listeners.
						step = 3;

						SolviTecWrapper.posaSolviTecCashBoxInfo(CashKUtilities.this, null, null, errorListener, messageListener);
					}
					else {
						step = 0;
						OpenProgressBar.close();
						Toast.makeText(CashKUtilities.this, getString(R.string.FAILURE) + "\n" + chsMsg.RawString, Toast.LENGTH_LONG).show();
					}
				} catch (Exception ex) {
					step = 0;

					OpenProgressBar.close();

					Toast.makeText(CashKUtilities.this, getString(R.string.FAILURE) + "\n" + ex.getMessage(), Toast.LENGTH_LONG).show();
				}
			} else if (step == 3) { // risposta a conta dopo emptyBox
				try{
					String[] parValues;
					String lst = "", qt = "";

					parValues = chsMsg.Cmd.split("\\|");

					// Same parsing as stage 1, into newLst and newQt. If field 1 is not 1, nothing
					// is printed or recorded.
					if (parValues[1].equals("1")) {
						if(parValues.length > 4) // coins
							lst = chsMsg.Cmd.split("\\|")[3];
						if(parValues.length > 4) // hopper
							qt = chsMsg.Cmd.split("\\|")[4];

						if(!lst.isEmpty()){
							for(int i =  0; i < lst.split("\\,").length; i++){
								newLst.add(lst.split("\\,")[i]); // valori
							}
						}
						if(!qt.isEmpty()){
							for(int i =  0; i < qt.split("\\,").length; i++){
								newQt.add(qt.split("\\,")[i]); // quantita'
							}
						}

						// confronta valori
						for(int i =  0; i < startLst.size(); i++){
							for(int j =  0; j < newLst.size(); j++){
								if(startLst.get(i).compareToIgnoreCase(newLst.get(j)) == 0){
									try{
										int total = Integer.parseInt(startQt.get(i)) +
												Integer.parseInt(newQt.get(j));

										startQt.set(i, total + "");
									}catch(NumberFormatException ex){
									}
									break;
								}
							}
						}

						// For each denomination, totPezzi adds value times quantity as integers,
						// totali is that product divided by 100 as a float, and money is the value
						// divided by 100. Example: value 50 and quantity 6 add 300 to totPezzi,
						// with money 0.5 and totali 3.0. A non-numeric entry throws here and ends
						// in the catch block.
						SolviTecStat m_CHSStat = new SolviTecStat();
						int totPezzi = 0;
						for (int i = 0; i < startLst.size(); i++) {
							SolviTecStatItem statItem = new SolviTecStatItem();
							totPezzi += Integer.parseInt(startLst.get(i))
									* Integer.parseInt(startQt.get(i));
							float totali = (Float.parseFloat(startLst.get(i)) * Float
									.parseFloat(startQt.get(i))) / 100;
							float money = Float.parseFloat(startLst.get(i)) / 100;
							statItem.setNumberPiece(startQt.get(i));
							statItem.setValueMoney(Float.toString(money));
							statItem.setValueTot(String.valueOf(totali));

							m_CHSStat.addData(statItem);
						}

						// HelperPrintStat reports back to printCallback. The report uses one
						// timestamp for both the start and end dates and the current operator in
						// both operator slots. The statistics are passed as the Gson JSON of
						// m_CHSStat.
						HelperPrintStat helperPrintStat = new HelperPrintStat(
								CashKUtilities.this, null, null, printCallback);

						Calendar dateStartS = Calendar.getInstance();
						String data = new Gson().toJson(m_CHSStat);

						Operatore autOp = StaticState.OperatoreCorrente,
						stOp = StaticState.OperatoreCorrente;

						//Stampa riepilogo
						helperPrintStat.StampaStat(
								R.string.stat_emptycashkeeper, dateStartS,
								dateStartS, false, -1, data, null,
								autOp, stOp, getResources(), false, 0, false);

						// Records the operation under the stat_emptycashkeeper label with
						// totPezzi. When StaticState.OperatoreCorrente is null, -1 is passed as
						// the operator ID, and the DbManager is closed right after.
						DbManager db = new DbManager();
						db.recordEmptyChsOperation(getString(R.string.stat_emptycashkeeper),
								totPezzi,
								StaticState.OperatoreCorrente == null ? -1 : StaticState.OperatoreCorrente.getID());
						db.close();

						step = 0;
						OpenProgressBar.close();
					}
				} catch (Exception ex) {
					step = 0;

					OpenProgressBar.close();

					Toast.makeText(CashKUtilities.this, getString(R.string.FAILURE) + "\n" + ex.getMessage(), Toast.LENGTH_LONG).show();
				}
			} else {
				step = 0;
				OpenProgressBar.close();
				Toast.makeText(CashKUtilities.this, getString(R.string.FAILURE) + "\n" + chsMsg.RawString, Toast.LENGTH_LONG).show();
			}
		}

	};

	/**
	 * Built during field initialisation with this activity and handed to HelperPrintStat as its
	 * print callback.
	 */
	public PrinterMessageListener printCallback = new PrinterMessageListener(this);

	/**
	 * Closes the screen with the reverse slide animation pair. The public signature taking a View
	 * is the form an android:onClick attribute requires.
	 */
	public void cancelIva(View v) {
		finish();
		overridePendingTransition(R.anim.keepup_slide_in_reverse,
				R.anim.keepup_slide_out_reverse);
	}

	/**
	 * Builds a versamento receipt with a single row: the reason as description, quantity 1, and a
	 * price parsed from amount, so 25.0 gives 25.0. It sends the receipt to PrintManager at the
	 * address and port in StaticState.Impostazioni, stores it, and hides the keyboard for two
	 * input fields if the current layout has them. Any exception, from parsing to printing to
	 * storing, ends in an Err toast instead of propagating.
	 */
	public static void printDeposit(CashKUtilities m_Activity, String amount,
									 String causale) {
		try {
			Scontrino scontrino = new Scontrino();
			scontrino.setDocumento(TipoDocumento.versamento);

			RigaScontrino riga = new RigaScontrino();
			riga.setCausale(TipoDocumento.versamento.toString());
			riga.IdArticolo = -1;
			riga.Descrizione = causale;
			riga.Qta = 1;
			riga.setPrezzo(Converti.stringToDouble(amount));

			LinkedList<RigaScontrino> righe = new LinkedList<RigaScontrino>();
			righe.add(riga);

			scontrino.Righe = righe;

			PrintManager printer = PrintManager.getInstance(m_Activity);

			DatiStampante datiStampante = new DatiStampante();
			datiStampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
			datiStampante.porta = StaticState.Impostazioni.Porta_Ecr;
			datiStampante.scontrino = scontrino;

			// The receipt is stored with StoricizzaConto right after stampaVersamento returns. The
			// printer's answer goes to CashKPrinterResponseListener and does not gate the storing.
			// If stampaVersamento throws, the catch below skips the storing.
			printer.stampaVersamento(datiStampante, new CashKPrinterResponseListener(m_Activity));

			// salvo scontrino
			DbManager db_manager = new DbManager();

			db_manager.StoricizzaConto(scontrino, null);
			db_manager.close();


			// nasconde la tastiera
			EditText tx = (EditText) m_Activity.findViewById(R.id.txt_prelver_importo);
			// findViewById returns null when the current layout has no such view, so these checks
			// skip hiding for fields that are not on this screen.
			if (tx != null)
				((InputMethodManager) m_Activity.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(tx.getWindowToken(), 0);

			tx = (EditText) m_Activity.findViewById(R.id.txt_prelver_causale);
			if (tx != null)
				((InputMethodManager) m_Activity.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(tx.getWindowToken(), 0);

		} catch (Exception e) {
			// The toast uses getBaseContext() and shows Err: followed by the exception text, which
			// reads null for an exception without a message.
			Custom_Toast.makeText(m_Activity.getBaseContext(), "Err: " + e.getMessage(), 2000).show();
		}
	}
}
