/*
 * Lets the operator pick the customer for the current receipt held in
 * StaticState.ScontrinoCorrente or, when graphicsMode is 1, hand the chosen customer back to the
 * calling activity. One layout holds several panels (customer list, code input, remote search, QR
 * scan, create/edit form). fadeIn, fadeOut and animateHeight swap these panels, and exitView walks
 * back through them in a fixed order. The list comes from DbManager, with a counter placeholder of
 * ID -1 at index 0, and ValueAdapter shows it with a text filter. Customers can also be typed in,
 * entered as a bare tax code, fetched from the remote company service by VAT number, or read from
 * a QR code. Each path saves or attaches the customer and then calls finish. progressDialog and
 * companyResponse are shared between the code that starts a remote lookup and its callbacks.
 */
package com.custom.posa;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.custom.posa.AnagraphicInfo.RemoteCompanyData;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.Iva;
import com.custom.posa.dao.QRCodeAgenziaEntrate;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.remotespool.PostRemoteUtils;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.FilterEmoji;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.HttpResponse;

import unnamed.InputChecks;
import unnamed.StringAppender;
import unnamed.IesErrorOkListener;
import unnamed.FidelityErrorOkListener;
import unnamed.PivaBackgroundTask;

/**
 * All fields are public and non-static, so the anonymous listeners and the inner ValueAdapter
 * share them directly with the activity.
 */
public class SearchCliente extends CudroidActivity {

	/**
	 * Result code used when a customer is returned to the caller in graphicsMode 1, or through the
	 * adapter's second listener; the customer travels in the "Cliente" extra.
	 */
	public static final int RESULT_CODE_NEW_CARD = 9123;
	/**
	 * Self reference so anonymous listeners can pass the activity as a Context without writing
	 * SearchCliente.this.
	 */
	public SearchCliente activity = this;

	/**
	 * Shown before a remote lookup starts and dismissed by uploadClient's post-execute callback,
	 * or straight away when the VAT number has the wrong length.
	 */
	public CustomProgressDialog progressDialog;

	public String apiUrl;
	{
		// The instance initializer copies the base URL from the settings when the activity is
		// constructed; onCreate appends "getCompanyData.php" to it, so lookups rely on onCreate
		// having run first.
		apiUrl = StaticState.Impostazioni.RemoteDataAPIURLServer;
	}
	/**
	 * Label of the counter placeholder row, loaded from R.string.Banco in onCreate.
	 */
	public String defaultName = null;
	/**
	 * Lista clienti
	 */
	public ArrayList<Cliente> clientes;
	/**
	 * Customer passed in the "Cliente" extra; onCreate moves its list entry to index 0 so the edit
	 * button row refers to it.
	 */
	public Cliente selectedCliente = null;

	public ListView clientList;
	/**
	 * Stays 0 unless the screen is shorter than the standard dialog height, in which case onCreate
	 * stores the reduced height and exitView restores to it instead of the dimension.
	 */
	public int fullHeight = 0;

	public ValueAdapter adapter;
	public LayoutHelper helper;
	/**
	 * Set by addCliente's checks; because each later check also needs esitoControlli still true,
	 * the first failing check decides the message.
	 */
	public int errorMessageId;
	/**
	 * 0 means addCliente is creating a customer; addClienteView sets it to the edited customer's
	 * id, and finishWithCliente records the customer picked.
	 */
	public int clienteId = 0;
	/**
	 * Passed as initial text to the search dialog in goToSearch.
	 */
	public String searchText = "";

	/**
	 * Written on the background thread by uploadClient's OnBackground callback and read afterwards
	 * in its onPostExecute callback.
	 */
	public RemoteCompanyData companyResponse;

	// 1: il cliente scelto viene restituito come risultato
	public int graphicsMode = 0;

	/**
	 * Non-null only while the QR panel is open: searchQRView creates it and exitView clears it,
	 * and dispatchKeyEvent routes keys to it only in that case.
	 */
	public BarcodeManage barcodeManager = null;
	public String scannedCode = "";

	/**
	 * Sets alpha to 0 before making the view visible, so it appears transparent and fades to
	 * opaque over 400 ms instead of flashing in at full opacity.
	 */
	public final void fadeIn(final int id) {
		findViewById(id).setAlpha(0f);
		findViewById(id).setVisibility(View.VISIBLE);

		findViewById(id).animate().alphaBy(0f).alpha(1f).setDuration(400).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				findViewById(id).setAlpha(1f);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}

	/**
	 * Fades the view to transparent over 400 ms; the view becomes GONE only when the animation
	 * ends, so it keeps its place in the layout while fading.
	 */
	public final void fadeOut(final int id) {
		findViewById(id).animate().alphaBy(1f).alpha(0f).setDuration(400).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				findViewById(id).setVisibility(View.GONE);
				// Alpha is reset to 1 after hiding, so a view later shown without fadeIn is not
				// left invisible.
				findViewById(id).setAlpha(1f);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}

	/**
	 * Gestisce il pulsante conferma quando si sta aggiungendo un cliente
	 * @param view
	 */
	public void addCliente(View view) {
		// Builds a Cliente from every field of the create/edit form; validation runs only after
		// all fields have been read.
		Cliente cliente = new Cliente();
		cliente.RagioneSociale = ((EditText) findViewById(R.id.et_ragione_sociale)).getText().toString();
		cliente.CodiceFiscale = ((EditText) findViewById(R.id.et_codice_fiscale)).getText().toString();
		cliente.PartitaIVA = ((EditText) findViewById(R.id.et_partita_iva)).getText().toString();
		cliente.Indirizzo = ((EditText) findViewById(R.id.et_indirizzo)).getText().toString();
		cliente.NumCivico = ((EditText) findViewById(R.id.et_numero_civico)).getText().toString();
		cliente.Comune = ((EditText) findViewById(R.id.et_comune)).getText().toString();
		cliente.Provincia = ((EditText) findViewById(R.id.et_provincia)).getText().toString();
		cliente.CAP = ((EditText) findViewById(R.id.et_cap)).getText().toString();
		cliente.Email = ((EditText) findViewById(R.id.et_email)).getText().toString();
		cliente.Cellulare = ((EditText) findViewById(R.id.et_cellulare)).getText().toString();
		cliente.TrasmissioneCodiceDesrinatario = ((EditText) findViewById(R.id.et_sdi_dest)).getText().toString();
		cliente.Pec = ((EditText) findViewById(R.id.et_pec)).getText().toString();

		// The VAT rate is stored as the spinner's item id as reported by ArchiviKeyValueAdapter;
		// index 0 is the "not programmed" entry of ID 0 added in addClienteView.
		cliente.IDIva = (int) ((Spinner) findViewById(R.id.spinner_iva)).getSelectedItemId();
		if (((Spinner) findViewById(R.id.spinner_sub_iva)).getAdapter().getCount() > 0) {
			// Sub-VAT index is stored one-based: the first entry gives 1; with an empty sub list
			// the field keeps its Cliente default. addClienteView reverses this with IDSubIva - 1.
			cliente.IDSubIva = ((Spinner) findViewById(R.id.spinner_sub_iva)).getSelectedItemPosition() + 1;
		}

		// A company name plus at least one of VAT number or tax code is required; otherwise only
		// the fidelity_error_customer_data toast is shown and nothing is saved.
		if (!cliente.RagioneSociale.equals("") &&
				(!cliente.PartitaIVA.equals("") || !cliente.CodiceFiscale.equals(""))) {
			boolean esitoControlli = true;

			errorMessageId = 0;

			//nome non inserito?
			boolean nomeVuoto = InputChecks.textEquals(((EditText) findViewById(R.id.et_ragione_sociale)), "");
			if (nomeVuoto) {
				errorMessageId = R.string.Inserire_nome;
				esitoControlli = false;
			}

			//controllo la piva
			String piva = ((EditText) findViewById(R.id.et_partita_iva)).getText().toString();
			piva = piva.substring(0, piva.length());
			// An empty value passes; otherwise the value passes only if it is 11 chars and a valid
			// VAT number, or 16 chars and a valid tax code. For example "12345" has length 5,
			// fails both tests, and gives false.
			boolean pivaVerificata = !((piva.length() > 0) && (piva.length() != 11 || !Converti.ControllaPIVA(piva)) && (piva.length() != 16 || !Converti.ControllaCF(piva)));
			//errore in verifica piva?
			if (esitoControlli && !pivaVerificata) {
				errorMessageId = R.string.Codice_errato_1;
				esitoControlli = false;
			}

			//controllo il CF
			String cf = ((EditText) findViewById(R.id.et_codice_fiscale)).getText().toString();
			cf = cf.substring(0, cf.length());
			// The same rule is applied to the tax code field, so a valid 11-char VAT number typed
			// here is accepted as well.
			boolean cfVerificata = !((cf.length() > 0) && (cf.length() != 11 || !Converti.ControllaPIVA(cf)) && (cf.length() != 16 || !Converti.ControllaCF(cf)));
			//errore in verifica cf?
			if (esitoControlli && !cfVerificata) {
				errorMessageId = R.string.Codice_errato_1;
				esitoControlli = false;
			}

			//ok, i controlli sono finiti, diamo l'esito
			if (!esitoControlli) {
				Custom_Toast.makeText(this, errorMessageId, Custom_Toast.LENGTH_LONG).show();
			} else {
				DbManager db = new DbManager();

				// For a new customer the id is looked up from the entered VAT number and tax code
				// before saving; when editing, the id kept by addClienteView is used.
				if (clienteId == 0) {
					cliente.ID_Clienti = db.getIdCliente(false, cliente.PartitaIVA, cliente.CodiceFiscale);
				} else {
					cliente.ID_Clienti = clienteId;
				}
				db.archiviUpdateInsertClienti(cliente);
				db.close();

				// finishWithCliente runs only when the saved record has a positive id; finish is
				// called in every case, so the activity closes even without a selection.
				if (cliente.ID_Clienti > 0) {
					finishWithCliente(cliente);
				}
				finish();
			}
		} else {
			Custom_Toast.makeText(this, R.string.fidelity_error_customer_data, Custom_Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Apre una piccola vista contenente i campi di testo da riempire per salvare i dati di un nuovo cliente
	 * addClienteView(View, Cliente)
	 * Vedere il metodo è quasi uguale ma richiede l'oggetto Cliente
	 * @param view
	 */
	public void addClienteView(View view) {
		// Passing null opens an empty form with the "add customer" title and leaves clienteId
		// unchanged.
		addClienteView(view, null);
	}

	/**
	 * Animates ll_master's layout height from its current value to the target over 300 ms, setting
	 * the layout params on every frame; nothing happens on A5 displays, whose layout is
	 * fullscreen.
	 */
	public final void animateHeight(int height) {
		if (!StaticState.isA5Display()) {
			final ValueAnimator animation = ValueAnimator.ofInt(((FrameLayout.LayoutParams) ((RelativeLayout) findViewById(R.id.ll_master)).getLayoutParams()).height, height);
			animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {

					int val = (Integer) animator.getAnimatedValue();
					ViewGroup.LayoutParams layoutParams = ((RelativeLayout) findViewById(R.id.ll_master)).getLayoutParams();
					layoutParams.height = val;
					((RelativeLayout) findViewById(R.id.ll_master)).setLayoutParams(layoutParams);
				}
			});
			animation.setDuration(300);
			animation.start();
		}
	}

	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		getWindow().getCurrentFocus();
		// Keys go to the barcode manager only while the QR panel is active, only from devices with
		// a non-negative id, and never the BACK key, so back navigation keeps working during a
		// scan.
		if (barcodeManager != null && event.getDeviceId() >= 0 && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
			// The callable runs when the manager has decoded a full code, and the manager's return
			// value decides whether the key event is consumed.
			return barcodeManager.manageSystemCallback(null, event, null, new Callable() {
				@Override
				public Object call() throws Exception {
					scannedCode = barcodeManager.barcodeEventDecoded;

					// Removes the line terminator the scanner appends: "abc\r\n" loses 2 chars and
					// "abc\n" loses 1, so the JSON parser sees only the payload.
					if (scannedCode.endsWith("\r\n")) {
						scannedCode = scannedCode.substring(0, scannedCode.length() - 2);
					} else if (scannedCode.endsWith("\n")) {
						scannedCode = scannedCode.substring(0, scannedCode.length() - 1);
					}

					DbManager db = new DbManager();
					boolean flagError = false;
					try {
						Gson gson = new Gson();
						// The scanned text is parsed as QRCodeAgenziaEntrate JSON; text that is
						// not JSON makes Gson throw, and the exception is only logged.
						QRCodeAgenziaEntrate agencyCode = gson.fromJson(scannedCode, QRCodeAgenziaEntrate.class);

						if (agencyCode != null) {
							Cliente found = Cliente.fromQRCodeAgenziaEntrate(agencyCode);
							// The id is looked up before saving so the save targets any existing
							// record with that VAT number, and again afterwards to pick up the id
							// of a newly inserted row.
							found.ID_Clienti = db.getIdCliente(false, found.PartitaIVA, "");
							db.archiviUpdateInsertClienti(found);
							found.ID_Clienti = db.getIdCliente(false, found.PartitaIVA, "");
							// The receipt is created on demand, so a customer can be attached even
							// before any item has been sold.
							if (StaticState.ScontrinoCorrente == null) {
								StaticState.ScontrinoCorrente = new Scontrino();
							}
							StaticState.ScontrinoCorrente.setCliente(found);

							finish();
						} else {
							flagError = true;
						}
					} catch (Exception ex) {
						Log.e("PosA", ex.getMessage());
					} finally {
						db.close();
					}

					// flagError is set only when Gson returns null, as it does for empty input,
					// and that case shows the invalid-code toast.
					if (flagError) {
						Custom_Toast.makeText(activity, R.string.ai_barcode_code_invalid, Custom_Toast.LENGTH_LONG).show();
					} else {
						finish();
					}
					return null;
				}
			});
		}

		// ENTER is consumed here in every case, so it never reaches the focused view or the
		// default key handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Funzione chiamata dal pulsante "Indietro" del cellulare
	 *
	 * @param view
	 */
	public void exitView(View view) {
		// Closes only the topmost open panel, checked in the order: create form, code input,
		// remote search, QR scan. uninit stops the later checks after the first match, and when no
		// panel is open the activity finishes.
		boolean uninit = true;

		if (findViewById(R.id.ll_create_client).getVisibility() == View.VISIBLE) {
			// Chiudi la vista crea cliente
			fadeOut(R.id.ll_create_client);
			fadeIn(R.id.ll_select_customer);
			uninit = false;
		}

		if (uninit && findViewById(R.id.ll_input).getVisibility() == View.VISIBLE) {
			// Chiudi la vista inserimento PIVA
			fadeOut(R.id.ll_input);
			// Returns to the full list height: the reduced height from onCreate if it was
			// computed, otherwise the standard dimension.
			animateHeight(fullHeight == 0 ? (int) getResources().getDimension(R.dimen.kp_fullscreen_dialog_h) : fullHeight);
			fadeIn(R.id.ll_select_customer);
			uninit = false;
		}

		if (uninit && findViewById(R.id.ll_src_customer).getVisibility() == View.VISIBLE) {
			// Chiudi la vista ricerca cliente e torna all'inserimento PIVA
			fadeOut(R.id.ll_src_customer);
			// The remote search panel goes back to the code input panel at the small input height
			// rather than to the list.
			animateHeight((int) getResources().getDimension(R.dimen.kp_fullscreen_dialog_h_s));
			fadeIn(R.id.ll_input);
			uninit = false;
		}

		if (uninit && findViewById(R.id.ll_qr_search).getVisibility() == View.VISIBLE) {
			// Chiudi la vista ricerca QR
			fadeOut(R.id.ll_qr_search);
			animateHeight(fullHeight == 0 ? (int) getResources().getDimension(R.dimen.kp_fullscreen_dialog_h) : fullHeight);
			fadeIn(R.id.ll_select_customer);
			uninit = false;
			// Clearing the manager stops dispatchKeyEvent from routing keys to the scanner once
			// the QR panel is closed.
			barcodeManager = null;
		}

		if (uninit) {
			// Chiudi la main view
			finish();
		}

		// Hides the soft keyboard after any panel change; with no focused view there is nothing to
		// hide.
		View v = this.getCurrentFocus();
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * Apre l'archivio clienti per l'aggiunta di un nuovo cliente
	 *
	 * @param view
	 */
	public void goAddCliente(View view) {
		// Request code 2001; the "idCliente" extra returned is handled in onActivityResult.
		Intent archiviClientiActivity = new Intent(getBaseContext(), ArchiviClientiActivityNew.class);
		archiviClientiActivity.putExtra("fromSearchClienti", "true");
		startActivityForResult(archiviClientiActivity, 2001);
	}

	/**
	 * Avvia la lettura di un codice per l'aggiunta di un cliente
	 *
	 * @param view
	 */
	public void goAddClienteBarcode(View view) {
		// Picks the reader activity from the settings: the fidelity reader with READ_TYPE 3022, or
		// the IesApp reader with 3023; both request codes have their own branch in
		// onActivityResult.
		if (!StaticState.Impostazioni.BarcodeIesAppEnable) {
			Intent keepUpReadActivity = new Intent(getBaseContext(), ReadFidelityActivity.class);
			keepUpReadActivity.putExtra("READ_TYPE", 3022);
			startActivityForResult(keepUpReadActivity, 3022);
		} else {
			Intent keepUpReadActivity = new Intent(this, ReadIesAppActivity.class);
			startActivityForResult(keepUpReadActivity, 3023);
		}
	}

	/**
	 * Apre l'archivio clienti per la modifica di un cliente
	 *
	 * @param view
	 */
	public void goModificaCliente(View view) {
		Intent archiviClientiActivity = new Intent(getBaseContext(), ArchiviClientiActivityNew.class);
		archiviClientiActivity.putExtra("fromSearchClienti", "false");
		startActivityForResult(archiviClientiActivity, 2002);
	}

	/**
	 * Richiede il codice fiscale / partita iva per creare un cliente "volante"
	 *
	 * @param view
	 */
	public void goScontrnoP(View view) {
		// The confirmation dialog is created before the input dialog so the OK handler can reuse
		// it when the typed code is invalid.
		final AlertDialog innerDialog = new AlertDialog.Builder(this).create();

		final EditText input = new EditText(this);

		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(getString(R.string.inserisci_rif));
		alertDialog.setMessage(getString(R.string.c_fis_p_iva));

		alertDialog.setView(input);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String cf_pi = input.getText().toString().trim();
						cf_pi.replace("\n", "");

						// Accepts an 11-char valid VAT number or a 16-char valid tax code;
						// anything else opens the confirmation dialog, whose OK stores the raw
						// text anyway.
						if ((cf_pi.length() == 11 && Converti.ControllaPIVA(cf_pi)) || (cf_pi.length() == 16 && Converti.ControllaCF(cf_pi))) {
							input.setText("");
							if (StaticState.ScontrinoCorrente == null)
								StaticState.ScontrinoCorrente = new Scontrino();

							Cliente nuovocliente = new Cliente();
							// The quick customer carries only the typed code, in RagioneSociale,
							// and is attached to the receipt without being saved to the database.
							nuovocliente.RagioneSociale = cf_pi;
							StaticState.ScontrinoCorrente.setCliente(nuovocliente);
							finish();
						} else {
							innerDialog.setTitle(getString(R.string.inserisci_rif));
							innerDialog.setMessage(getString(R.string.cf_conferma_errata));

							innerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.OK),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// On confirmation the text is re-read from the field
											// without trimming, so it is stored exactly as typed.
											String cf = input.getText().toString();
											input.setText("");
											if (StaticState.ScontrinoCorrente == null)
												StaticState.ScontrinoCorrente = new Scontrino();

											Cliente nuovocliente = new Cliente();
											nuovocliente.RagioneSociale = cf;
											StaticState.ScontrinoCorrente.setCliente(nuovocliente);
											finish();
										}
									}
							);
							innerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.Annulla),
									new CancelClickListener());
							innerDialog.show();
						}

						// The keyboard is hidden after both the accepted and the rejected branch.
						if (input != null) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
						}
					}
				});

		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.Annulla),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (input != null) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
						}
					}
				});

		alertDialog.show();

	}

	/**
	 * Scarica dal servizio remoto i dati di un cliente a partire dalla partita IVA
	 *
	 * @param view
	 */
	public void goToDownloadCliente(View view) {
		// Asks for a VAT number, then strips line breaks and tabs, shows the progress dialog and
		// hands off to uploadClient, which dismisses it.
		final EditText input = new EditText(this);
		input.setRawInputType(InputType.TYPE_CLASS_NUMBER);

		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(getString(R.string.inserisci_rif));
		alertDialog.setMessage(getString(R.string.c_fis_p_iva));

		alertDialog.setView(input);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String piva = input.getText().toString();

						String res = "";
						res = StringAppender.concat(res, piva);
						try {
							// Removes CR, LF and tab anywhere in the text, then trims: " 0123\n"
							// becomes "0123".
							piva = res.replaceAll("[\\r\\n\\t]", "");
							piva = piva.trim();
						} catch (Exception ex) {
						}

						{
							progressDialog = CustomProgressDialog.show(activity, "Ricerca Anagrafica", "Acquisizione dati cliente");

							uploadClient(piva);
						}
					}
				});

		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.Annulla),
				new DismissClickListener());
		alertDialog.show();
	}

	/**
	 * Gestisce il pulsante conferma quando si sta ricercando una partita iva
	 *
	 * @param view
	 */
	public void insertPiva(View view) {
		// The mode comes from the tag insertPivaView copied onto the save button: "FLY" attaches a
		// quick customer as goScontrnoP does, and "SRC" starts a remote lookup.
		if (view.getTag().equals("FLY")) {
			String piva = ((EditText) findViewById(R.id.et_insert_piva)).getText().toString().trim();
			piva.replace("\n", "");

			// Controlli sul valore inserito
			boolean checked = (piva.length() == 11 && Converti.ControllaPIVA(piva)) || (piva.length() == 16 && Converti.ControllaCF(piva));
			if (checked) {
				// Vai avanti
				((EditText) findViewById(R.id.et_insert_piva)).setText("");
				if (StaticState.ScontrinoCorrente == null)
					StaticState.ScontrinoCorrente = new Scontrino();

				Cliente nuovocliente = new Cliente();
				nuovocliente.RagioneSociale = piva;
				StaticState.ScontrinoCorrente.setCliente(nuovocliente);
				finish();
			} else {
				// When the code is invalid, OK in this dialog still attaches the raw field text as
				// the customer, and Annulla only closes it through DismissPopupListener.
				CustomDialogs.createDialog2Bt(this, R.string.inserisci_rif, R.string.cf_conferma_errata,
						R.string.OK, R.string.Annulla, new CustomDialogs.OnClickButtonPopup() {
							@Override
							public void onClickBtPopup(View view, final Dialog dialog) {
								String piva = ((EditText) findViewById(R.id.et_insert_piva)).getText().toString();
								((EditText) findViewById(R.id.et_insert_piva)).setText("");
								if (StaticState.ScontrinoCorrente == null)
									StaticState.ScontrinoCorrente = new Scontrino();

								Cliente nuovocliente = new Cliente();
								nuovocliente.RagioneSociale = piva;
								StaticState.ScontrinoCorrente.setCliente(nuovocliente);
								dialog.dismiss();
								finish();
							}
						}, new DismissPopupListener()
				);
			}
		} else if (view.getTag().equals("SRC")) {
			String piva = ((EditText) findViewById(R.id.et_insert_piva)).getText().toString();


			String res = "";
			res = StringAppender.concat(res, piva);
			try {
				piva = res.replaceAll("[\\r\\n\\t]", "");
				piva = piva.trim();
			} catch (Exception ex) {
			}

			{
				progressDialog = CustomProgressDialog.show(activity, "Ricerca Anagrafica", "Acquisizione dati cliente");

				// Builds the HTTP Basic header from the remote API credentials in the settings;
				// NO_WRAP keeps the Base64 text on one line as a header needs.
				String auth = String.format("%s:%s", StaticState.Impostazioni.RemoteDataAPIUser, StaticState.Impostazioni.RemoteDataAPIPassword);
				auth = "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);

				// Only 11-char values are sent; the response goes to CompanyLookupHandler and
				// PivaBackgroundTask here, not to the inline callbacks used in uploadClient.
				if (piva.length() == 11) {
					PostRemoteUtils sender = new PostRemoteUtils(activity, apiUrl, new CompanyLookupHandler(this), new PivaBackgroundTask(this));
					sender.addParameterToPOST("companyvat", piva);
					sender.setBasicAuthValue(auth);
					sender.executePOST();
				} else {
					progressDialog.dismiss();
					Custom_Toast.makeText(activity, R.string.invalid_piva, Custom_Toast.LENGTH_SHORT).show();
				}
			}
		}

		// Hides the keyboard after either mode has been handled.
		InputMethodManager inputManager = (InputMethodManager)
				getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus().getWindowToken() != null) {
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}

	}

	/**
	 * L'utente sceglie di aggiungere una partita iva: mostro una piccola vista
	 * @param view
	 */
	public void insertPivaView(View view) {
		// Swaps the list panel for the code input panel at the small height; the title depends on
		// the tag, and the tag is copied to bt_piva_save so insertPiva knows which mode to run.
		fadeOut(R.id.ll_select_customer);
		final int height = (int) getResources().getDimension(R.dimen.kp_fullscreen_dialog_h_s);
		animateHeight(height);
		fadeIn(R.id.ll_input);

		if (((String) view.getTag()).equals("FLY")) {
			((TextView) findViewById(R.id.tvInputTitle)).setText(R.string.Partita_iva_cf);
		} else if (((String) view.getTag()).equals("SRC")) {
			((TextView) findViewById(R.id.tvInputTitle)).setText(R.string.Partita_IVA);
		}

		((EditText) findViewById(R.id.et_insert_piva)).requestFocus();
		((Button) findViewById(R.id.bt_piva_save)).setTag(view.getTag());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		int out = 0;
		int idCliente;

		DbManager dbmanager = new DbManager();

		// Aggiorno i dati del cliente nella corrispondente classe in memoria
		clientes.clear();
		// clear and addAll change the list object the adapter was built with, so
		// notifyDataSetChanged shows the new rows without replacing the adapter.
		clientes.addAll((ArrayList<Cliente>) dbmanager.getArchivioClienti(false, null));

		Cliente cli = new Cliente();
		cli.ID_Clienti = -1;
		cli.RagioneSociale = defaultName;
		clientes.add(0, cli);

		dbmanager.close();

		adapter.notifyDataSetChanged();

		switch (requestCode) {
			case 2001:
			case 2002:
				// Both customer archive requests return the chosen id in "idCliente"; without it
				// the activity stays open on the refreshed list.
				if (data != null && data.getExtras() != null && data.getExtras().containsKey("idCliente")) {
					idCliente = data.getExtras().getInt("idCliente");
					dbmanager = new DbManager();
					Cliente cliente = dbmanager.getCliente(idCliente);
					dbmanager.close();

					finishWithCliente(cliente);
				}

				break;

			case 3022:
				// senza un codice valido viene mostrato l'errore
				out = -1;
				if (resultCode == RESULT_OK) {
					//Se ho una read code fidelity leggo le info
					dbmanager = new DbManager();
					// With RESULT_OK the reader is expected to return the "FidelityCode" extra.
					String fidelityCode = data.getExtras().getString("FidelityCode");
					try {
						Gson gson = new Gson();
						QRCodeAgenziaEntrate agencyCode = gson.fromJson(fidelityCode, QRCodeAgenziaEntrate.class);
						if (agencyCode != null) {
							out = 0;
							Cliente found = Cliente.fromQRCodeAgenziaEntrate(agencyCode);
							found.ID_Clienti = dbmanager.getIdCliente(false, found.PartitaIVA, "");
							dbmanager.archiviUpdateInsertClienti(found);
							found.ID_Clienti = dbmanager.getIdCliente(false, found.PartitaIVA, "");
							if (StaticState.ScontrinoCorrente == null)
								StaticState.ScontrinoCorrente = new Scontrino();
							StaticState.ScontrinoCorrente.setCliente(found);

							finish();
						}
					} catch (Exception ex) {
						Log.e("PosA", ex.getMessage());
					} finally {
						dbmanager.close();
					}
				}

				if (out != 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.Attenzione));
					builder.setMessage(getString(R.string.ai_barcode_code_invalid));
					builder.setCancelable(false);

					builder.setNeutralButton(getString(R.string.OK), new FidelityErrorOkListener());
					builder.show();
				}
				break;

			case 3023:
				// Unlike 3022, out stays 0 when the result is not OK, so a cancelled IesApp read
				// shows no dialog.
				if (resultCode == RESULT_OK) {
					out = 0;

					//Se ho un codice IesApp leggo le info
					dbmanager = new DbManager();
					String iesAppCode = data.getExtras().getString("IesAppCode");
					try {
						Gson gson = new Gson();
						QRCodeAgenziaEntrate agencyCode = gson.fromJson(iesAppCode, QRCodeAgenziaEntrate.class);
						if (agencyCode != null) {
							Cliente found = Cliente.fromQRCodeAgenziaEntrate(agencyCode);
							found.ID_Clienti = dbmanager.getIdCliente(false, found.PartitaIVA, "");
							dbmanager.archiviUpdateInsertClienti(found);
							found.ID_Clienti = dbmanager.getIdCliente(false, found.PartitaIVA, "");
							if (StaticState.ScontrinoCorrente == null)
								StaticState.ScontrinoCorrente = new Scontrino();
							StaticState.ScontrinoCorrente.setCliente(found);

							finish();
						} else {
							// A null parse result sets out to -1, which opens the invalid-code
							// dialog below.
							out = -1;
						}
					} catch (Exception ex) {
						out = 0;
					} finally {
						dbmanager.close();
					}
				}

				if (out != 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.Attenzione));
					builder.setMessage(getString(R.string.ai_barcode_code_invalid));
					builder.setCancelable(false);

					builder.setNeutralButton(getString(R.string.OK), new IesErrorOkListener());
					builder.show();
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// The device back key takes the same path as the on-screen back button.
		exitView(null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int resource;
		// On A5 displays the fullscreen theme is set before setContentView, so the A5 layout is
		// inflated with it.
		if (StaticState.isA5Display()) {
			setTheme(android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);

			resource = R.layout.a5_keepup_search_customers;
		} else {
			resource = R.layout.keepup_search_customers;
		}

		setContentView(resource);
		if (StaticState.isA5Display()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		if (!StaticState.isA5Display()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			// When the screen is shorter than the standard dialog height, ll_master is shrunk to
			// the screen height minus 50 px: a 600 px screen with a 700 px dimension gives 550,
			// which is also kept in fullHeight.
			if (size.y < getResources().getDimension(R.dimen.kp_fullscreen_dialog_h)) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ((RelativeLayout) findViewById(R.id.ll_master)).getLayoutParams();
				fullHeight = params.height = size.y - 50;
				((RelativeLayout) findViewById(R.id.ll_master)).setLayoutParams(params);
			}

			final LinearLayout createClientLayout = (LinearLayout) findViewById(R.id.ll_create_client);
			createClientLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Compares the root view height with the create form height: with root 800 and
					// form 500 the difference is 300, so scrollPadding is hidden; a difference of
					// 0 or less shows it again.
					int heightDiff = createClientLayout.getRootView().getHeight() - createClientLayout.getHeight();
					if (heightDiff > 0) {
						Log.d("KeyboardDev", "" + heightDiff);
						findViewById(R.id.scrollPadding).setVisibility(View.GONE);
					} else {
						Log.d("KeyboardDev", "" + heightDiff);
						findViewById(R.id.scrollPadding).setVisibility(View.VISIBLE);
					}
				}
			});
		}

		defaultName = getResources().getString(R.string.Banco);
		clientList = (ListView) findViewById(R.id.lista_clienti);
		// graphicsMode 1 hides the options bar and leaves the placeholder out of the list.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("graphicsMode")) {
			graphicsMode = getIntent().getExtras().getInt("graphicsMode");
		}

		if (graphicsMode == 1) {
			findViewById(R.id.ll_options).setVisibility(View.GONE);
		}

		if (((EditText) findViewById(R.id.edit_search_customer)) != null) {
			((EditText) findViewById(R.id.edit_search_customer)).setHint("");
		}

		DbManager db = new DbManager();
		if (graphicsMode == 1) {
			clientes = (ArrayList<Cliente>) db.getArchivioClienti(false, null);
		} else {
			clientes = (ArrayList<Cliente>) db.getArchivioClienti(false, null);
			// The placeholder has ID -1 and the "Banco" label; finishWithCliente treats a negative
			// id as "no customer".
			Cliente cli = new Cliente();
			cli.ID_Clienti = -1;
			cli.RagioneSociale = defaultName;
			clientes.add(0, cli);
		}
		db.close();
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("Cliente")) {
			selectedCliente = (Cliente) getIntent().getExtras().get("Cliente");
			// Moves the preselected customer to index 0 by matching its id, so the first row, and
			// clientes.get(0) in the listeners below, refers to it.
			for (int i = 0; i < clientes.size(); i++) {
				if (clientes.get(i).ID_Clienti == selectedCliente.ID_Clienti) {
					Cliente customer = clientes.remove(i);
					clientes.add(0, customer);
					break;
				}
			}
		}

		helper = new LayoutHelper(this);
		// The first listener opens the edit form for clientes.get(0); the second returns that
		// customer to the caller with RESULT_CODE_NEW_CARD.
		adapter = new ValueAdapter(clientes, getBaseContext(), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addClienteView(view, clientes.get(0));
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(RESULT_CODE_NEW_CARD, new Intent().putExtra("Cliente", clientes.get(0)));
				finish();
			}
		});

		clientList.setAdapter(adapter);

		// Appended only here, so the endpoint URL is complete from this point on.
		apiUrl += "getCompanyData.php";
		clientList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
				// The item is read through the list view, so a position in the filtered list gives
				// the filtered customer.
				ListView lstV = (ListView) findViewById(R.id.lista_clienti);
				Cliente cliente = (Cliente) (lstV.getItemAtPosition(pos));
				finishWithCliente(cliente);
			}
		});

		if (((EditText) findViewById(R.id.edit_search_customer)) != null) {
			((EditText) findViewById(R.id.edit_search_customer)).addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start,
				                              int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start,
				                          int before, int count) {
					// Filters the list on every change, and the icon switches to the close image
					// while text is present.
					adapter.getFilter().filter(s);
					if (s.length() > 0) {
						((ImageView) findViewById(R.id.iv_search_close)).setImageResource(R.drawable.keepup_close_search);
					} else {
						((ImageView) findViewById(R.id.iv_search_close)).setImageResource(R.drawable.keepup_search);
					}
				}
			});
		}
	}

	@Override
	public void onPause() {
		InputMethodManager imm = (InputMethodManager)
				getSystemService(Context.INPUT_METHOD_SERVICE);
		// When nothing has focus, a new unattached View stands in, so hideSoftInputFromWindow
		// still receives a view to read the token from.
		View v = getCurrentFocus();
		if (v == null) {
			v = new View(this);
		}
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		super.onPause();
	}

	/**
	 * Resetta il campo di testo dove si ricercano i clienti
	 *
	 * @param view
	 */
	public void resetSearchBar(View view) {
		// Emptying the field triggers the text watcher, which clears the filter and restores the
		// search icon.
		if (((EditText) findViewById(R.id.edit_search_customer)) != null) {
			((EditText) findViewById(R.id.edit_search_customer)).setText("");
		}
	}

	/**
	 * Opens the QR panel and creates the barcode manager with a 10 s global read timeout (10 *
	 * 1000 ms); from then on dispatchKeyEvent routes scanner keys to it.
	 */
	public void searchQRView(View view) {
		fadeOut(R.id.ll_select_customer);
		final int height = (int) getResources().getDimension(R.dimen.kp_fullscreen_dialog_h_m2);
		animateHeight(height);
		fadeIn(R.id.ll_qr_search);

		barcodeManager = new BarcodeManage();
		barcodeManager.setTimeoutGlobalRead(10 * 1000);
	}

	/**
	 * Sends the VAT number to the remote API. OnBackground parses the reply into companyResponse
	 * and returns false when the error code is 0, so a false result means success in
	 * onPostExecute.
	 */
	public void uploadClient(final String piva) {
		final String auth = String.format("%s:%s", StaticState.Impostazioni.RemoteDataAPIUser, StaticState.Impostazioni.RemoteDataAPIPassword);
		final String basicAuth = "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);

		if (piva.length() == 11) {
			PostRemoteUtils sender = new PostRemoteUtils(activity, apiUrl, new PostRemoteUtils.OnPostExecute() {
				@Override
				public void onPostExecute(Boolean result, String payload, String errorCode) {
					progressDialog.dismiss();

					// The customer dialog opens only when the result is false, the response data
					// is present and its Code is not "00"; every other outcome shows the
					// download_failed toast.
					if (!result && companyResponse != null && companyResponse.data != null && companyResponse.data.response != null &&
							!"00".equals(companyResponse.data.response.Code)) {
						// Fills a customer from the company data and registered office; the dialog
						// then asks for the SDI code and PEC before saving.
						final Cliente name = new Cliente();
						name.PartitaIVA = companyResponse.data.companydata.vatnumber.taxcode;
						name.RagioneSociale = companyResponse.data.companydata.name;
						name.Indirizzo = companyResponse.data.registeredoffice.address;
						name.CAP = companyResponse.data.registeredoffice.zipcode;
						name.Comune = companyResponse.data.registeredoffice.city;
						name.Provincia = companyResponse.data.registeredoffice.province;

						Dialog dialog = new Dialog(activity);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(StaticState.isA5Display() ? R.layout.a5_search_cliente_fromws : R.layout.search_cliente_fromws);

						final TextView tvdenom = (TextView) dialog.findViewById(R.id.textViewDenominazione);
						final EditText sdieditable = (EditText) dialog.findViewById(R.id.editTextSdi);
						final EditText pececitable = (EditText) dialog.findViewById(R.id.editTextPec);
						Button ok = (Button) dialog.findViewById(R.id.buttonOk);

						tvdenom.setMovementMethod(ScrollingMovementMethod.getInstance());
						ok.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The SDI code is upper-cased before saving; the PEC is stored as
								// typed.
								name.TrasmissioneCodiceDesrinatario = sdieditable.getText().toString().toUpperCase();
								name.Pec = pececitable.getText().toString();

								DbManager db = new DbManager();
								try {
									// Same lookup, save and lookup again sequence used elsewhere,
									// so the receipt gets the stored id.
									name.ID_Clienti = db.getIdCliente(false, name.PartitaIVA, "");
									db.archiviUpdateInsertClienti(name);
									name.ID_Clienti = db.getIdCliente(false, name.PartitaIVA, "");
									if (StaticState.ScontrinoCorrente == null)
										StaticState.ScontrinoCorrente = new Scontrino();
									StaticState.ScontrinoCorrente.setCliente(name);
								} catch (Exception ex) {
									Log.e("PosA", ex.getMessage());
								} finally {
									db.close();
								}

								finish();
							}
						});
						tvdenom.setText(name.RagioneSociale);
						sdieditable.setText(name.TrasmissioneCodiceDesrinatario);
						pececitable.setText(name.Pec);
						// The dialog cannot be cancelled, so only OK closes it, and OK always
						// finishes the activity.
						dialog.setCancelable(false);
						dialog.show();
					} else {
						Custom_Toast.makeText(activity, R.string.download_failed, Custom_Toast.LENGTH_SHORT).show();
					}
				}
			}, new PostRemoteUtils.OnBackground() {
				@Override
				public Boolean onBackground(HttpResponse response, String payload) {
					Boolean out = true;
					if (payload != null) {
						try {
							Gson gson = new GsonBuilder().setPrettyPrinting().create();
							companyResponse = gson.fromJson(payload, RemoteCompanyData.class);
							if (companyResponse != null && companyResponse.getErrorCode() == 0) {
								out = false;
							}
						} catch (Exception ex) {
						}
					}
					return out;
				}
			});
			sender.addParameterToPOST("companyvat", piva);
			sender.setBasicAuthValue(basicAuth);
			sender.executePOST();
		} else {
			progressDialog.dismiss();
			Custom_Toast.makeText(activity, R.string.invalid_piva, Custom_Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Apre una piccola vista contenente i campi di testo da riempire per salvare i dati di un nuovo cliente
	 *
	 * @param view
	 * @param cliente
	 */
	public void addClienteView(View view, Cliente cliente) {
		// Nascondi la main view
		fadeOut(R.id.ll_select_customer);

		// Anima la vista di aggiunta
		fadeIn(R.id.ll_create_client);

		((EditText) findViewById(R.id.et_ragione_sociale)).setFilters(new InputFilter[]{FilterEmoji.EMOJI_FILTER});

		((Switch) findViewById(R.id.cb_fidelity)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning the fidelity switch on relabels the save button "continua"; turning it
				// off restores "Salva".
				if (isChecked) {
					((Button) findViewById(R.id.bt_save_new_customer)).setText(getString(R.string.continua));
				} else {
					((Button) findViewById(R.id.bt_save_new_customer)).setText(getString(R.string.Salva));
				}
			}
		});

		DbManager db = new DbManager();

		// Loads the enabled VAT rates and puts a "not programmed" entry with ID 0 in front, so the
		// spinner always has a first item.
		final ArrayList<Iva> ivaList = (ArrayList) db.getAllIvaEnable();
		Iva temp = new Iva();
		temp.setDescrizione(this.getString(R.string.vat_not_programmed));
		temp.setID(0);
		ivaList.add(0, temp);
		db.close();

		Spinner spinner = (Spinner) findViewById(R.id.spinner_iva);
		ArchiviKeyValueAdapter adap = new ArchiviKeyValueAdapter(this, R.layout.keepup_spinner_item_right, ivaList, 1);

		spinner.setAdapter(adap);
		((Spinner) findViewById(R.id.spinner_iva)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
				// Each VAT choice reloads the sub-VAT spinner; its row and separator are shown
				// only when the list is non-empty, and addCliente stores a one-based index into
				// this list.
				List subList = ivaList.get(position).getSubIva(SearchCliente.this);
				if (subList.size() > 0) {
					findViewById(R.id.ll_sub_iva).setVisibility(View.VISIBLE);
					findViewById(R.id.sep_sub_iva).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.ll_sub_iva).setVisibility(View.GONE);
					findViewById(R.id.sep_sub_iva).setVisibility(View.GONE);
				}
				((Spinner) findViewById(R.id.spinner_sub_iva)).setAdapter(new ArrayAdapter(SearchCliente.this, R.layout.keepup_spinner_item_right, subList));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		((TextView) findViewById(R.id.title_txt_update_data_customer)).setText(this.getString(R.string.archive_settings_add_cli));
		// With a customer given, the title changes to "update customer" and every form field is
		// pre-filled.
		if (cliente != null) {
			((TextView) findViewById(R.id.title_txt_update_data_customer)).setText(this.getString(R.string.update_customer));

			((EditText) findViewById(R.id.et_ragione_sociale)).setText(cliente.RagioneSociale);
			((EditText) findViewById(R.id.et_codice_fiscale)).setText(cliente.CodiceFiscale);
			((EditText) findViewById(R.id.et_partita_iva)).setText(cliente.PartitaIVA);
			((EditText) findViewById(R.id.et_indirizzo)).setText(cliente.Indirizzo);
			((EditText) findViewById(R.id.et_numero_civico)).setText(cliente.NumCivico);
			((EditText) findViewById(R.id.et_comune)).setText(cliente.Comune);
			((EditText) findViewById(R.id.et_provincia)).setText(cliente.Provincia);
			((EditText) findViewById(R.id.et_cap)).setText(cliente.CAP);
			((EditText) findViewById(R.id.et_email)).setText(cliente.Email);
			((EditText) findViewById(R.id.et_cellulare)).setText(cliente.Cellulare);
			((EditText) findViewById(R.id.et_sdi_dest)).setText(cliente.TrasmissioneCodiceDesrinatario);
			((EditText) findViewById(R.id.et_pec)).setText(cliente.Pec);

			// The VAT spinner is positioned only when the customer has VAT data; GetIVAIdECR is
			// used as the spinner position.
			if (cliente.iva_data != null) {
				((Spinner) findViewById(R.id.spinner_iva)).setSelection(cliente.GetIVAIdECR());
			}
			((Spinner) findViewById(R.id.spinner_sub_iva)).setSelection(Math.max(cliente.IDSubIva - 1, 0));
			// Keeping the id makes addCliente save under the edited customer's id instead of
			// looking one up.
			clienteId = cliente.ID_Clienti;
		}
	}

	/**
	 * Apre la ricerca testuale dei clienti
	 *
	 * @param view
	 */
	public void goToSearch(View view) {
		// Both buttons only hide the keyboard and dismiss the dialog; helper is passed on to
		// CustomDialogs.
		CustomDialogs.createDialog2BtInput(this, R.string.seleziona_cliente, R.string.Cerca, R.string.Annulla, searchText,
				new CustomDialogs.OnClickButtonInputPopup() {
					@Override
					public void onClickBtInputPopup(View view, Dialog dialog, EditText text) {
						if (text != null) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
						}
						dialog.dismiss();
					}
				}, new CustomDialogs.OnClickButtonInputPopup() {
					@Override
					public void onClickBtInputPopup(View view, Dialog dialog, EditText text) {
						if (text != null) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
						}
						dialog.dismiss();
					}
				}, helper);
	}

	/**
	 * In graphicsMode 1 a customer without a name, or with neither VAT number nor tax code, shows
	 * an error dialog and the activity stays open; otherwise it is returned as the result.
	 */
	public final void finishWithCliente(Cliente customer) {
		clienteId = customer.ID_Clienti;
		if (graphicsMode == 1) {
			if (customer.RagioneSociale.isEmpty() || (customer.PartitaIVA.trim().isEmpty() && customer.CodiceFiscale.trim().isEmpty())) {
				CustomDialogs.createDialog1Bt(this, R.string.Attenzione, R.string.fidelity_select_client_error, R.string.OK, new ClosePopupListener());
				return;
			}
			setResult(graphicsMode == 1 ? RESULT_CODE_NEW_CARD : RESULT_OK, new Intent().putExtra("Cliente", customer));
		} else {
			if (StaticState.ScontrinoCorrente == null)
				StaticState.ScontrinoCorrente = new Scontrino();

			// Attaches the customer to the receipt; a null customer or a negative id such as the
			// -1 placeholder clears it again, and when RichiediOperatoreAperturaConto is set the
			// current operator is cleared too.
			StaticState.ScontrinoCorrente.setCliente(customer);
			if (StaticState.ScontrinoCorrente.getCliente() == null ||
					StaticState.ScontrinoCorrente.getCliente().ID_Clienti < 0) {
				StaticState.ScontrinoCorrente.setCliente(null);
				if (StaticState.Impostazioni.RichiediOperatoreAperturaConto) {
					StaticState.OperatoreCorrente = null;
				}
			}
		}
		finish();
	}

	/**
	 * Adattatore per la lista dei clienti. Il pulsante di modifica è visibile
	 * solo sul primo cliente, se diverso da Banco
	 *
	 */
	public class ValueAdapter extends BaseAdapter implements Filterable {

		/**
		 * Created on demand by getFilter; getView reads its constraint to tell whether a search is
		 * active.
		 */
		public ItemFilter filter;
		/**
		 * Rows being shown: the same list as allItems until a filter publishes its results.
		 */
		public List<Cliente> items;
		/**
		 * Full list the filter searches; filtering never changes it.
		 */
		public List<Cliente> allItems;
		public LayoutInflater inflater;
		public View.OnClickListener clickListener;

		public ValueAdapter(List<Cliente> items, Context context,
		                    View.OnClickListener listenerClick, View.OnClickListener secondClickListener) {
			this.items = items;
			this.allItems = items;
			this.inflater = LayoutInflater.from(context);
			clickListener = listenerClick;
			// Creates the filter at construction so getView can read its constraint from the first
			// row onward.
			getFilter();
		}

		@Override
		public int getCount() {
			if (items == null) {
				return 0;
			}

			return items.size();
		}

		@Override
		public Filter getFilter() {
			if (filter == null)
				filter = new ItemFilter();
			return filter;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.activity_search_cliente_item,
						null);
				holder.label = (TextView) view.findViewById(R.id.txt_listitem);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// The edit button and grey background appear only on row 0 when it is not the "Banco"
			// row, no search text is active, the display is not A5 and graphicsMode is not 1.
			// Typing "ro" makes the constraint non-empty, so row 0 is drawn plainly.
			if (!StaticState.isA5Display() &&
					graphicsMode != 1 &&
					position == 0 &&
					!items.get(position).getDisplayItem().equals(getString(R.string.Banco)) &&
					(((ItemFilter) getFilter()).constraint == null || ((ItemFilter) getFilter()).constraint.toString().length() == 0)) {
				holder.label.setMaxEms(13);
				view.findViewById(R.id.bt_edit).setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.bt_edit)).setOnClickListener(clickListener);
				view.setBackgroundColor(getColor(R.color.kp_grey));
			} else if (!StaticState.isA5Display() && graphicsMode != 1) {
				view.findViewById(R.id.bt_edit).setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.bt_edit)).setOnClickListener(null);
				view.setBackgroundColor(getColor(R.color.white));
			}

			holder.label.setText(items.get(position).getDisplayItem());

			return view;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id equals the position, so it changes whenever filtering changes the rows.
			return position;
		}

		/**
		 * Contiene i riferimenti alle viste di una riga della lista
		 *
		 */
		public final class ViewHolder {
			/**
			 * Cached label view, so recycled rows skip findViewById.
			 */
			public TextView label;
		}

		/**
		 * Filtro per la lista dei clienti
		 *
		 */
		public final class ItemFilter extends Filter {
			/**
			 * Last constraint passed to performFiltering; null or empty means the full list is
			 * shown.
			 */
			public CharSequence constraint = null;

			@Override
			public final FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				this.constraint = constraint;
				// Case-insensitive substring match on the searchable text, the tax code or the VAT
				// number; "rossi" matches a customer whose searchable text contains "Rossi".
				if (constraint != null && constraint.length() > 0) {
					ArrayList<Cliente> filterList = new ArrayList<Cliente>();
					for (int i = 0; i < allItems.size(); i++) {
						// Controllo il testo ricercabile
						if (((allItems.get(i).getSearchable() != null &&
								allItems.get(i).getSearchable().toLowerCase()
										.contains(constraint.toString().toLowerCase())))
								// oppure il CF
								|| (allItems.get(i).getSearchableCF() != null &&
								allItems.get(i).getSearchableCF().toLowerCase()
										.contains(constraint.toString().toLowerCase()))
								// oppure la partita iva
								|| (allItems.get(i).getSearchablePIVA() != null &&
								allItems.get(i).getSearchablePIVA().toLowerCase()
										.contains(constraint.toString().toLowerCase()))) {
							filterList.add(allItems.get(i));
						}
					}
					results.count = filterList.size();
					results.values = filterList;
				} else {
					results.count = allItems.size();
					// Null or empty input returns allItems itself, so clearing the search restores
					// the full list.
					results.values = allItems;
				}
				return results;
			}

			@Override
			public final void publishResults(CharSequence constraint,
			                                 FilterResults results) {
				// Replaces the shown rows with the filter output and redraws the list.
				items = (ArrayList<Cliente>) results.values;
				notifyDataSetChanged();
			}
		}
	}

}
