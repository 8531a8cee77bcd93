/*
 * Manages a list of provider records loaded from the local database, with a detail pane, live
 * search, and actions to add, edit, clone and delete. On startup the providers are read through
 * DbManager into the shared `providers` list, which feeds an ArrayAdapterArchive. The current row
 * is tracked twice: in `selectedPosition` (an index into the adapter's filtered view) and in each
 * item's selected flag. Every change to the database goes through archiviUpdateInsertProviders and
 * then reloadProviders, which refills `providers` in place and reapplies `filterText`. A long
 * click on the title starts a remote refresh: a worker thread sends one POST per provider and
 * waits on `syncLock` until the response callback sets `requestDone`.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.posa.AnagraphicInfo.Data;
import com.custom.posa.AnagraphicInfo.RemoteCompanyData;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Providers;
import com.custom.posa.remotespool.PostRemoteUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.apache.http.HttpResponse;

import unnamed.DateFieldSetter;
import unnamed.KeyboardHelper;
import unnamed.PaymentFieldHelper;

/**
 * Reuses the clients archive layout. onCreate retitles it and hides the VAT, split-payment and
 * PA-format containers, which do not apply to providers.
 */
public class ArchiviProvidersActivityNew extends CudroidActivity {

	public ArrayList<Providers> providers;
	public ListView listView;
	/**
	 * Request code for the AddProviders screen opened through startActivityForResult. When a
	 * result with this code returns, onActivityResult closes this activity as well.
	 */
	public int requestCode = 10;
	/**
	 * A value of -1 means nothing is selected. Any other value is a position in the adapter's
	 * filtered view, not in `providers`, so it is bounds-checked against the adapter count before
	 * use.
	 */
	public int selectedPosition = -1;
	/**
	 * Set in onCreate. updateClientsData passes it to PostRemoteUtils as the context, and
	 * getMainInstance returns it.
	 */
	public static ArchiviProvidersActivityNew instance;
	public TextView idText, nameText, priceListText, fiscalCodeText, vatNumberText, addressText, cityText, provinceText,
			zipCodeText, phoneText, faxText, emailText, mobilePhoneText , discountText, vatText, subVatText, pecText,
			transmissionCodeText,alphaCodeText;
	public CheckBox corrCheckBox;
	public CheckBox formatoPACheckBox;
	public CheckBox splitPayCheckBox;
	public TextWatcher searchWatcher;
	public Class<?> targetActivity;
	public ArrayAdapterArchive listAdapter;
	/**
	 * Filled by onBackground on the request thread and read in onPostExecute of the same request.
	 * It is one shared field, so it depends on updateClients sending requests one at a time.
	 */
	public RemoteCompanyData remoteCompanyData = null;
	/**
	 * Read from settings when the activity is created. The long-click handler appends the endpoint
	 * name only if it is not already at the end, so repeated refreshes do not append it twice.
	 */
	public String serverUrl = StaticState.Impostazioni.RemoteDataAPIURLServer;
	/**
	 * Together with `requestDone` this forms a handshake. The worker thread waits on this lock
	 * until a response callback sets the flag and calls notifyAll.
	 */
	public Object syncLock = new Object();
	private boolean requestDone = false;
	/**
	 * Holds the last search text. reloadProviders uses it to reapply the filter after a reload,
	 * and the search dialog starts with it filled in.
	 */
	public String filterText = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout depends on the display type. Both layouts must contain every view id looked
		// up below.
		setContentView(StaticState.isA5Display() ? R.layout.a5_activity_archivi_clienti_new : R.layout.activity_archivi_clienti_new);

		((TextView) findViewById(R.id.titleClients)).setText(getString(R.string.gestione_providers_title));
		((Button) findViewById(R.id.ButtonAddItem)).setText(getString(R.string.archive_settings_add_provider));
		
		((LinearLayout) findViewById(R.id.ivacontainer)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.checkBoxClienteSplitPay_container)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.formatoPAcontainer)).setVisibility(View.GONE);
		
		((LinearLayout) findViewById(R.id.alphacodecontainer)).setVisibility(View.VISIBLE);
		
		
		
		instance = this;
		listView = (ListView) findViewById(R.id.viewItemsList);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		idText = (TextView) findViewById(R.id.textClienteID);
		nameText = (TextView) findViewById(R.id.textClienteNome);
		priceListText = (TextView) findViewById(R.id.textClienteListino);
		fiscalCodeText = (TextView) findViewById(R.id.textClienteCF);
		vatNumberText = (TextView) findViewById(R.id.textClientePIva);
		addressText = (TextView) findViewById(R.id.textClienteIndirizzo);
		cityText = (TextView) findViewById(R.id.textClienteComune);
		provinceText = (TextView) findViewById(R.id.textClienteProvincia);
		zipCodeText = (TextView) findViewById(R.id.textClienteCap);
		phoneText = (TextView) findViewById(R.id.textClienteTel);
		faxText = (TextView) findViewById(R.id.textClienteFax);
		emailText = (TextView) findViewById(R.id.textClienteEmail);
		mobilePhoneText = (TextView) findViewById(R.id.textClienteCell);
		discountText = (TextView) findViewById(R.id.textClienteSconto);
		vatText = (TextView) findViewById(R.id.textClienteIva);
		subVatText = (TextView) findViewById(R.id.textClienteSubIva);
		transmissionCodeText = (TextView) findViewById(R.id.textClienteTrasmissioneCodiceDesrinatario);
		pecText = (TextView) findViewById(R.id.textClientePec);
		alphaCodeText = (TextView) findViewById(R.id.textClienteAlphaCode);
		corrCheckBox = (CheckBox) findViewById(R.id.checkBoxCliente_Corr);
		formatoPACheckBox = (CheckBox) findViewById(R.id.checkBoxCliente_trasmissioneFormatoPA);
		splitPayCheckBox = (CheckBox) findViewById(R.id.checkBoxClienteSplitPay);

		DbManager _dbManager = new DbManager();
		// The result is cast to ArrayList because the same list object is handed to the adapter
		// and is later cleared and refilled by reloadProviders.
		providers = (ArrayList<Providers>) _dbManager.getArchivioProviders(false , null , true);
		_dbManager.close();

		// Attached to the search dialog's EditText, so each keystroke filters the list.
		searchWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterText = s.toString();
				// Filtering changes which item sits at each position, so the old item's highlight
				// is cleared first. The selection is then reset and the detail pane emptied.
				if (selectedPosition >= 0 && selectedPosition < listView.getAdapter().getCount()) {
					((Providers) listView.getItemAtPosition(selectedPosition)).setSelectedItem(false);
				}
				listAdapter.getFilter().filter(s);
				selectedPosition = -1;
				showDetails(selectedPosition);
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		};

		listAdapter = new ArrayAdapterArchive(this, providers);

		listView.setAdapter(listAdapter);

		// When the list is not empty, the first row starts out selected and its details are shown.
		// When it is empty, showDetails(-1) blanks the pane.
		if (providers.size() > 0) {
			((Providers) listView.getItemAtPosition(0)).setSelectedItem(true);
			selectedPosition = 0;
		}
		showDetails(selectedPosition);

		// Aggiungo un listener per la selezione di una voce della lista laterale
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Clicking the row that is already selected does nothing. Otherwise the new item
				// is flagged before the old flag is cleared, and notifyDataSetChanged redraws both
				// rows.
				if (selectedPosition != position) {
					((Providers) listView.getItemAtPosition(position)).setSelectedItem(true);
					showDetails(position);
					if (selectedPosition >= 0 && selectedPosition < listView.getAdapter().getCount()) {
						((Providers) listView.getItemAtPosition(selectedPosition)).setSelectedItem(false);
					}
					selectedPosition = position;

					listAdapter.notifyDataSetChanged();
				}
			}
		});

		Bundle mExtras = getIntent().getExtras();
		if (mExtras != null) {
			// With the extra "fromSearchClienti" set to true, the add screen opens at once for a
			// result. When that screen returns, this activity finishes too.
			if (mExtras.containsKey("fromSearchClienti") && mExtras.getBoolean("fromSearchClienti")) {
				targetActivity = AddProviders.class;
				Intent intent = new Intent(getBaseContext(), targetActivity);
				startActivityForResult(intent, requestCode);
			}
		}
		
		

		// Aggiornamento anagrafiche da servizio remoto: long click su titolo gestione
		// clienti
		TextView title = ((TextView) findViewById(R.id.titleClients));
		// Returns false, so the long click is not reported as consumed.
		title.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if (!serverUrl.endsWith("getCompanyData.php"))
					serverUrl = serverUrl + "getCompanyData.php";
				updateClients();
				return false;
			}
		});

	}

	/**
	 * Asks for confirmation, then refreshes the providers from the remote service in sequence. For
	 * example, with 3 providers the worker sends POST 1, waits, then POST 2, waits, then POST 3.
	 * It dismisses the progress dialog when i == 2, after the third callback.
	 */
	public void updateClients() {

		new AlertDialog.Builder(ArchiviProvidersActivityNew.this).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.Attenzione).setMessage(R.string.Sei_sicuro_di_voler_aggiornare_le_anagrafiche_)
				.setPositiveButton(R.string.SI, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						final CustomProgressDialog waitDialog = CustomProgressDialog.show(ArchiviProvidersActivityNew.this,
								"Aggiornamento", "Aggiornamento anagrafiche clienti");
						new Thread(new Runnable() {
							public void run() {
								// Nothing to update: close the progress dialog right away
								if (providers.isEmpty()) {
									// When the list is empty the loop below never runs, so this is
									// the only place the dialog is dismissed.
									runOnUiThread(new Runnable() {
										public void run() {
											waitDialog.dismiss();
										}
									});
								}
								for (int i = 0; i < providers.size(); i++) {
									updateClientsData(providers.get(i));
									synchronized (syncLock) {
										try {
											// The loop re-checks the flag. This covers a callback
											// that sets requestDone before wait is reached, and
											// spurious wakeups.
											while (!requestDone)
												syncLock.wait();
										} catch (InterruptedException ex) {
											// do nothing
										}
										// Resetting the flag under the lock prepares the handshake
										// for the next provider's request.
										requestDone = false;
									}
									if (i == providers.size() - 1) {
										runOnUiThread(new Runnable() {
											public void run() {
												waitDialog.dismiss();
											}
										});
									}

								}
							}
						}).start();
					}
				}).setNegativeButton(R.string.NO, null).show();

	}

	/**
	 * Sends the provider's VAT number to serverUrl with HTTP Basic authentication. On success it
	 * overwrites the name and registered-office fields and saves the record. A request is only
	 * sent when the provider is non-null.
	 */
	public void updateClientsData(final Providers provider) {
		// Base64 encoded authentication value
		String auth = String.format("%s:%s", StaticState.Impostazioni.RemoteDataAPIUser,
				StaticState.Impostazioni.RemoteDataAPIPassword);
		// The credentials are formatted as "user:password" and Base64-encoded with NO_WRAP, so the
		// header value contains no line break.
		String authorization = "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
		
		if (provider != null) {
			PostRemoteUtils postRemoteUtils = new PostRemoteUtils(instance, serverUrl, new PostRemoteUtils.OnPostExecute() {
				public void onPostExecute(Boolean error, String result, String errorString) {
					// Only the company name, address, zip code, city and province are copied from
					// the response. The other provider fields keep their local values.
					if (!error) {
						Providers client = provider;
						client.businessName = remoteCompanyData.data.companydata.name;
						Data data = remoteCompanyData.data;
						client.address = data.registeredoffice.address;
						client.zipCode = data.registeredoffice.zipcode;
						client.city = data.registeredoffice.city;
						client.province = data.registeredoffice.province;
						AddNewItem(client);
					}
					// Runs whether the request succeeded or failed, so the waiting worker thread
					// in updateClients always moves on to the next provider.
					synchronized (syncLock) {
						requestDone = true;
						syncLock.notifyAll();
					}
				}
			}, new PostRemoteUtils.OnBackground() {
				public Boolean onBackground(HttpResponse res, String result) {
					// The result counts as success only if the JSON parses to a non-null object
					// whose error code is 0. A null body or any exception leaves error set to
					// true.
					boolean error = true;
					try {
						if (result != null) {
							Gson gson = new GsonBuilder().setPrettyPrinting().create();
							remoteCompanyData = gson.fromJson(result, RemoteCompanyData.class);
							if (remoteCompanyData != null)
								if (remoteCompanyData.getErrorCode() == 0)
									error = false;
						}
					} catch (Exception e) {

					}

					return error;
				}
			});

			postRemoteUtils.addParameterToPOST("companyvat",
					provider.vatNumber);

			postRemoteUtils.setBasicAuthValue(authorization);
			postRemoteUtils.executePOST();
		}
	}

	public static ArchiviProvidersActivityNew getMainInstance() {
		return instance;
	}

	/**
	 * Only results for this activity's own request code close the screen, using the same reverse
	 * slide animation as exitView.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == this.requestCode) {

			finish();
			overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
		}
	}

	/**
	 * Opens a search dialog prefilled with `filterText`, with `searchWatcher` attached so the list
	 * filters as the user types. The first button hides the keyboard and keeps the filter. The
	 * second clears the text, which resets the filter through the watcher, and clears
	 * `filterText`.
	 */
	public void goToSearch(View v) {
		CustomDialogs.createDialog2BtInput(ArchiviProvidersActivityNew.this, getString(R.string.Cerca_per_descrizione),
				"", getString(R.string.Cerca), getString(R.string.Annulla), filterText, new CustomDialogs.OnClickButtonInputPopup() {

					@Override
					public void onClickBtInputPopup(View V, Dialog di, EditText et) {
						if (et != null) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
						}
						di.dismiss();

					}
				}, new CustomDialogs.OnClickButtonInputPopup() {
					@Override
					public void onClickBtInputPopup(View V, Dialog di, EditText et) {
						et.setText("");
						filterText = "";						
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						KeyboardHelper.hideKeyboardAndDismiss(et, imm, 0, di);
					}
				}, searchWatcher);
	}

	/**
	 * Reads the database ID of the selected item. Only a positive ID opens AddProviders with it in
	 * the "id_cliente" extra. With no selection, or an ID of 0 or less, a toast is shown for 6000
	 * instead.
	 */
	public void editItem(View v) {

		int index = -1;
		if (selectedPosition >= 0)
			index = ((Providers) listView.getItemAtPosition(selectedPosition)).getID();

		if (index > 0) {
			targetActivity = AddProviders.class;
			Intent intent = new Intent(getBaseContext(), targetActivity);

			Bundle extras = new Bundle();
			extras.putInt("id_cliente", index);
			intent.putExtras(extras);
			startActivity(intent);

		} else {
			Custom_Toast.makeText(
					getApplicationContext(), "" + getApplicationContext().getString(R.string.no_selection_string), 6000)
					.show();
		}
	}

	/**
	 * Fills the detail pane for a position in the filtered list. Fields that have no provider
	 * counterpart (price list, discount, VAT, sub-VAT, correspondence and split payment) are
	 * blanked. A negative position clears every field.
	 */
	public final void showDetails(int position) {
		if (position >= 0) {
			Providers client = (Providers) listView.getItemAtPosition(position);
			if (client != null) {
				idText.setText("" + client.id_Providers);
				PaymentFieldHelper.appendAndSetText(new StringBuilder(""), client.businessName, nameText);
				priceListText.setText("");
				alphaCodeText.setText(client.alphaCode);
				PaymentFieldHelper.appendAndSetText(new StringBuilder(""), client.fiscalCode, fiscalCodeText);
				PaymentFieldHelper.appendAndSetText(new StringBuilder(""), client.vatNumber, vatNumberText);
				PaymentFieldHelper.appendAndSetText(new StringBuilder(""), client.address, addressText);
				PaymentFieldHelper.appendAndSetText(new StringBuilder(""), client.city, cityText);
				PaymentFieldHelper.appendAndSetText(new StringBuilder(""), client.province, provinceText);
				PaymentFieldHelper.appendAndSetText(new StringBuilder(""), client.zipCode, zipCodeText);
				PaymentFieldHelper.appendAndSetText(new StringBuilder(""), client.phone, phoneText);
				PaymentFieldHelper.appendAndSetText(new StringBuilder(""), client.fax, faxText);
				PaymentFieldHelper.appendAndSetText(new StringBuilder(""), client.eMail, emailText);
				PaymentFieldHelper.appendAndSetText(new StringBuilder(""), client.mobilePhone, mobilePhoneText);
				discountText.setText("");
				vatText.setText("");
				subVatText.setText("");
				PaymentFieldHelper.appendAndSetText(new StringBuilder(""), client.TrasmissioneCodiceDesrinatario, transmissionCodeText);
				PaymentFieldHelper.appendAndSetText(new StringBuilder(""), client.pec, pecText);
				corrCheckBox.setChecked(false);
				formatoPACheckBox.setChecked(client.TrasmissioneFormatoPA);
				splitPayCheckBox.setChecked(false);
				// The split-payment container is shown only for providers with PA-format
				// transmission, even though its checkbox is left unchecked here.
				if(client.TrasmissioneFormatoPA)
					((LinearLayout)findViewById(R.id.checkBoxClienteSplitPay_container)).setVisibility(View.VISIBLE);
				else
					((LinearLayout)findViewById(R.id.checkBoxClienteSplitPay_container)).setVisibility(View.GONE);
				
				
			}

		} else {
			alphaCodeText.setText("");
			idText.setText("");
			nameText.setText("");
			priceListText.setText("");
			fiscalCodeText.setText("");
			vatNumberText.setText("");
			addressText.setText("");
			cityText.setText("");
			provinceText.setText("");
			zipCodeText.setText("");
			phoneText.setText("");
			faxText.setText("");
			emailText.setText("");
			mobilePhoneText.setText("");
			discountText.setText("");
			vatText.setText("");
			subVatText.setText("");
			transmissionCodeText.setText("");
			pecText.setText("");
			corrCheckBox.setChecked(false);
			formatoPACheckBox.setChecked(false);
			splitPayCheckBox.setChecked(false);
			
			((LinearLayout)findViewById(R.id.checkBoxClienteSplitPay_container)).setVisibility(View.GONE);
			
		}

	}


	/**
	 * An ID of 0 marks a record not yet stored. That decides whether reloadProviders selects the
	 * entry at positionFromEnd or keeps the current position.
	 */
	public void AddNewItem(Providers c) {
		boolean isNew = c.getID() == 0;
		DbManager _dbManager = new DbManager();
		_dbManager.archiviUpdateInsertProviders(c);
		_dbManager.close();
		reloadProviders(isNew);
		refreshListItem();
	}

	public void addItem(View v) {
		targetActivity = AddProviders.class;
		Intent intent = new Intent(getBaseContext(), targetActivity);
		startActivity(intent);
	}

	/**
	 * Re-reads every provider and refills `providers` in place, so the adapter built on that list
	 * sees the new data. It then reapplies `filterText` and restores a selection.
	 */
	public final void reloadProviders(boolean isNew) {
		DbManager _dbManager = new DbManager();
		ArrayList<Providers> ca = (ArrayList<Providers>) _dbManager.getArchivioProviders(false , null , true);
		_dbManager.close();
		// Clearing before the null and size checks means a null or empty result leaves the list
		// empty. In that case the last branch resets the selection to -1.
		providers.clear();
		boolean itemSelected = false;
		boolean itemInserted = false;
		if (ca != null) {
			if (ca.size() > 0) {
				providers.addAll(ca);
				listAdapter.getFilter().filter(filterText);
				refreshListItem();
				itemInserted = true;
				// isNew selects the entry at DateFieldSetter.positionFromEnd(listView, 1). Otherwise the
				// previous position is kept if it is still in range.
				if (isNew) {
					// Presumo sia stato aggiunto un nuovo elemento
					if (selectedPosition >= 0 && selectedPosition < listView.getAdapter().getCount()) {
						if (((Providers) listView.getItemAtPosition(selectedPosition)) != null)
							((Providers) listView.getItemAtPosition(selectedPosition)).setSelectedItem(false);
					}
					selectedPosition = DateFieldSetter.positionFromEnd(listView, 1);
					if (((Providers) listView.getItemAtPosition(selectedPosition)) != null)
						((Providers) listView.getItemAtPosition(selectedPosition)).setSelectedItem(true);
					showDetails(selectedPosition);
					itemSelected = true;
				} else {
					// Presumo sia stata modificato un elemento esistente
					if (selectedPosition >= 0 && selectedPosition < listView.getAdapter().getCount()) {
						if (((Providers) listView.getItemAtPosition(selectedPosition)) != null)
							((Providers) listView.getItemAtPosition(selectedPosition)).setSelectedItem(true);
						showDetails(selectedPosition);
						itemSelected = true;
					}
				}
			}
		}

		// Fallback for an edit whose old position is now out of range: the entry at
		// positionFromEnd(listView, 1) is selected instead.
		if (itemInserted && !itemSelected) {
			selectedPosition = DateFieldSetter.positionFromEnd(listView, 1);
			if (((Providers) listView.getItemAtPosition(selectedPosition)) != null)
				((Providers) listView.getItemAtPosition(selectedPosition)).setSelectedItem(true);
			showDetails(selectedPosition);
		} else if (!itemInserted && !itemSelected) {
			refreshListItem();
			selectedPosition = -1;
			showDetails(selectedPosition);
		}
	}

	// Aggiorno le voci del menu laterale
	public void refreshListItem() {
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Deletes the selected provider after confirmation. The record is not removed; it is saved
	 * again with Deleted set to true, and the list is reloaded with isNew false so the current
	 * position is kept if it still exists.
	 */
	public void removeItem(View v) {
		CustomDialogs.createDialog2Bt(ArchiviProvidersActivityNew.this, getResources().getString(R.string.Attenzione),
				getResources().getString(R.string.Elimina_elemento), getResources().getString(R.string.SI),
				getResources().getString(R.string.NO), new CustomDialogs.OnClickButtonPopup() {

					@Override
					public void onClickBtPopup(View V, Dialog di) {
						if (selectedPosition >= 0) {
							// Recupero l'elemento selezionato
							Providers c = (Providers) listView.getItemAtPosition(selectedPosition);
							DbManager _dbManager = new DbManager();
							
							c.Deleted = true;
							
							_dbManager.archiviUpdateInsertProviders(c);
							_dbManager.close();
							
							// Ricarico la lista dei clienti
							reloadProviders(false);
							refreshListItem();
						} else {
							Custom_Toast.makeText(getApplicationContext(),
									"" + getApplicationContext().getString(R.string.no_selection_string), 6000).show();
						}
						di.dismiss();
					}

				}, new RemoveCancelPopup());
	}

	/**
	 * Only shows the confirmation dialog when a row is selected. A copy from getCloned is saved,
	 * and reloadProviders(true) then selects the entry at positionFromEnd(listView, 1).
	 */
	public void cloneItem(View v) {
		if (selectedPosition >= 0)
			CustomDialogs.createDialog2Bt(ArchiviProvidersActivityNew.this, getResources().getString(R.string.Attenzione),
					getResources().getString(R.string.Item_clone), getResources().getString(R.string.SI),
					getResources().getString(R.string.NO), new CustomDialogs.OnClickButtonPopup() {

						@Override
						public void onClickBtPopup(View V, Dialog di) {

							Providers c = (Providers) listView.getItemAtPosition(selectedPosition);
							DbManager _dbManager = new DbManager();
							_dbManager.archiviUpdateInsertProviders(c.getCloned());
							_dbManager.close();

							reloadProviders(true);
							refreshListItem();

							di.dismiss();
						}

					}, new CloneCancelPopup());
	}


	/**
	 * The back key goes through exitView, so it uses the same reverse slide animation as the exit
	 * button.
	 */
	@Override
	public void onBackPressed() {
		// Listener per il pulsante indietro
		exitView(null);
	}

	public void exitView(View v) {
		finish();
		overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
	}

}
