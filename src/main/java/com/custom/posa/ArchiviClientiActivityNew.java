/*
 * Lists the customer records stored in the local database, keeps one row selected and shows its
 * fields in a detail panel, and lets the user add, edit, clone, soft-delete and filter entries.
 * The selection lives in two places that every path keeps in step: selectedIndex and the selected
 * flag on each Cliente, so the old flag is cleared, the new one set and displayItem called. A long
 * click on the title starts a worker thread that posts each customer's VAT number to a remote
 * service one request at a time. The worker waits on a shared lock until each callback signals,
 * and data that comes back is saved through AddNewItem, which reloads the list.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.posa.AnagraphicInfo.RemoteCompanyData;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Cliente;
import com.custom.posa.remotespool.PostRemoteUtils;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.apache.http.HttpResponse;

import unnamed.DateFieldSetter;
import unnamed.KeyboardHelper;

public class ArchiviClientiActivityNew extends CudroidActivity
{
	/**
	 * Loaded in onCreate; reloadList clears and refills this same list object instead of replacing
	 * it, and the update worker iterates it by index.
	 */
	public ArrayList<Cliente> clienti;
	public ArrayAdapterArchive adapter;
	public ListView lista;
	/**
	 * Position in the list view's current, possibly filtered, rows; -1 means no selection, and
	 * displayItem(-1) empties the detail panel.
	 */
	public int selectedIndex = -1;
	public Class<?> activityToCall;
	public TextWatcher searchWatcher;
	public TextView vid;
	public TextView vDescrizione;
	public TextView vListino;
	public TextView vpPrezzo;
	public TextView vVia;
	public TextView vComune;
	public TextView vProvincia;
	public TextView vCap;
	public TextView vTel;
	public TextView vFax;
	public TextView vEmail;
	public TextView vCell;
	public TextView vSconto;
	public TextView vNumeroCivico;
	public TextView vIva;
	public TextView vSubIva;
	public TextView vTrasmissioneCodiceDesrinatario;
	public TextView vPec;
	public TextView vCf;
	/**
	 * Tags the AddClienti launch made when arriving from a search; any result carrying this code
	 * closes this screen in onActivityResult.
	 */
	public int requestCode = 10;
	
	public CheckBox chkbCorrispettivo;
	public CheckBox chkbTrasmissioneFormatoPA;
	public CheckBox chkbSplitPayment;
	public String searchString="";
	/**
	 * Set in onCreate and passed as the context of each PostRemoteUtils request; getMainInstance
	 * exposes it statically.
	 */
	public static ArchiviClientiActivityNew mainInstance;

	/**
	 * Written by the background parse of each response and read by the matching onPostExecute; one
	 * field serves every request, so requests must run one after another, as the update loop does.
	 */
	public RemoteCompanyData remoteCompanyData = null;
	/**
	 * Base address from the settings; the title's long-click handler appends the endpoint name
	 * before updates start.
	 */
	public String serverUrl = StaticState.Impostazioni.RemoteDataAPIURLServer;
	/**
	 * Guards requestDone and is the monitor the worker waits on and the callback notifies.
	 */
	public Object lock = new Object();
	/**
	 * Set under lock by the request callback, so the update worker thread waits only until it is
	 * true.
	 */
	private boolean requestDone = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A5 displays get their own layout; both layouts must define every view id looked up
		// below.
		if(StaticState.isA5Display())
			setContentView(R.layout.a5_activity_archivi_clienti_new);
		else
			setContentView(R.layout.activity_archivi_clienti_new);
			
        mainInstance = this;
		
		lista = (ListView) findViewById(R.id.viewItemsList);
		lista.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		
		vid = (TextView)findViewById(R.id.textClienteID);
		vDescrizione = (TextView)findViewById(R.id.textClienteNome);
		vListino = (TextView)findViewById(R.id.textClienteListino); 
		vCf = (TextView)findViewById(R.id.textClienteCF);
		
		vpPrezzo = (TextView)findViewById(R.id.textClientePIva);
		vVia = (TextView)findViewById(R.id.textClienteIndirizzo); 
		vComune = (TextView)findViewById(R.id.textClienteComune); 
		vProvincia = (TextView)findViewById(R.id.textClienteProvincia);
		vCap = (TextView)findViewById(R.id.textClienteCap); 
		vTel = (TextView)findViewById(R.id.textClienteTel); 
		vFax = (TextView)findViewById(R.id.textClienteFax);
		vEmail = (TextView)findViewById(R.id.textClienteEmail); 
		vCell = (TextView)findViewById(R.id.textClienteCell); 
		vSconto = (TextView)findViewById(R.id.textClienteSconto);
		vIva = (TextView)findViewById(R.id.textClienteIva); 
		vSubIva = (TextView)findViewById(R.id.textClienteSubIva); 
		vTrasmissioneCodiceDesrinatario = (TextView)findViewById(R.id.textClienteTrasmissioneCodiceDesrinatario); 
		vPec = (TextView)findViewById(R.id.textClientePec);
		vNumeroCivico = (TextView)findViewById(R.id.textNumeroCivico); 
		
		chkbCorrispettivo = (CheckBox)findViewById(R.id.checkBoxCliente_Corr);
		chkbTrasmissioneFormatoPA = (CheckBox)findViewById(R.id.checkBoxCliente_trasmissioneFormatoPA);
		chkbSplitPayment = (CheckBox)findViewById(R.id.checkBoxClienteSplitPay);
		
		DbManager dbMan = new DbManager();
		// The archive is read once here; later changes come in through reloadList.
		clienti = (ArrayList<Cliente>)dbMan.getArchivioClienti(false,null,true); 
		dbMan.close();
		
        // Filtering changes which row sits at each position, so each keystroke clears the flag on
        // the currently selected row before filtering, then drops the selection and empties the
        // panel.
        searchWatcher = new TextWatcher() 
        {
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				searchString = s.toString();
				if(selectedIndex>=0 && selectedIndex < lista.getAdapter().getCount())
					((Cliente)lista.getItemAtPosition(selectedIndex)).setSelectedItem(false);
				adapter.getFilter().filter(s);
				selectedIndex = -1;
				displayItem(selectedIndex);
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{ }
			
			public void afterTextChanged(Editable s)
			{ }
		};

		adapter = new ArrayAdapterArchive(this, clienti);
		
		lista.setAdapter(adapter);
		// With at least one customer the first row starts selected; with none, selectedIndex stays
		// -1 and displayItem clears the panel.
		if(clienti.size()>0)
		{
			Cliente p = (Cliente)lista.getItemAtPosition(0);
			p.setSelectedItem(true);
			selectedIndex = 0;
		}
		displayItem(selectedIndex);
		
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				// A click on the row that is already selected does nothing.
				if(selectedIndex == position)
				{
				}
				else
				{
					// The new row is flagged and shown before the old row's flag is cleared and
					// selectedIndex moves; notifyDataSetChanged then redraws both rows.
					Cliente p = (Cliente)lista.getItemAtPosition(position);
					p.setSelectedItem(true);
					displayItem(position);
					if(selectedIndex>=0 && selectedIndex < lista.getAdapter().getCount())
					{
						Cliente pp = (Cliente)lista.getItemAtPosition(selectedIndex);
						pp.setSelectedItem(false);
					}
				
					selectedIndex = position;
					adapter.notifyDataSetChanged();
				}
			}
        });
		
		// A true fromSearchClienti extra opens AddClienti at once with requestCode, and its result
		// closes this screen, so in that mode the archive only passes through to the add form.
		Bundle extras = getIntent().getExtras();
        if(extras!=null)
        {
        	if(extras.containsKey("fromSearchClienti"))
        	{
	        	if(extras.getBoolean("fromSearchClienti"))
	        	{
	        		activityToCall = AddClienti.class;
	        		Intent intent = new Intent(getBaseContext(), activityToCall);
	        		startActivityForResult(intent, requestCode);
	        	}
        	}
        }
		
		TextView title = (TextView)findViewById(R.id.titleClients);
		// Returning false leaves the long click unconsumed.
		title.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View view)
			{
				// append the endpoint only once, even on repeated long clicks
				if(serverUrl == null || !serverUrl.endsWith("getCompanyData.php"))
					serverUrl += "getCompanyData.php";
				updateClients();
				return false;
			}
		});
	}
	
	
	/**
	 * Fills every detail view from the row at position, or clears them all when position is
	 * negative. A null row at a non-negative position leaves the panel unchanged.
	 */
	public final void displayItem(int position)
	{
		if(position>=0)
		{
			Cliente p = (Cliente)lista.getItemAtPosition(position);
			if(p!=null)
			{
				vid.setText("" + p.ID_Clienti);
				vDescrizione.setText("" + p.RagioneSociale);
				vListino.setText("" + p.ListinoPrezzi);
				vCf.setText("" + p.CodiceFiscale);
				vpPrezzo.setText("" + p.PartitaIVA);
				vVia.setText("" + p.Indirizzo);
				// A null civic number is replaced with an empty string on the Cliente object
				// itself, so the view does not show the text null.
				if(p.NumCivico == null) p.NumCivico = "";
				vNumeroCivico.setText("" + p.NumCivico);
				vComune.setText("" + p.Comune);
				vProvincia.setText("" + p.Provincia);
				vCap.setText("" + p.CAP);
				vTel.setText("" + p.TelFisso);
				vFax.setText("" + p.Fax);
				vEmail.setText("" + p.Email);
				vCell.setText("" + p.Cellulare);
				vSconto.setText(Converti.ArrotondaEccessoCustomSep(p.Sconto));
				
				// Whenever IDIva is non-zero the VAT data is read again from the database; with
				// IDIva 0 whatever iva_data the object already holds is used.
				if(p.IDIva!=0)
				{
					DbManager dbMan = new DbManager();
					p.iva_data = dbMan.getIva(p.IDIva);
					dbMan.close();
				}
				
				String strdesc = "";
				if(p.iva_data!=null)
					strdesc = p.iva_data.getDescrizione();
				vIva.setText(strdesc);
				
				strdesc = "";
				// IDSubIva is a 1-based index into the getSubIva list: IDSubIva 3 reads element 2.
				// A 25-character description shows as its first 20 characters plus "..", 22
				// characters in all.
				if(p.IDSubIva!=0 && p.iva_data!=null)
				{
					// long descriptions are cut to 20 characters
					if(p.iva_data.getSubIva(this).get(p.IDSubIva-1).length()>20)
					{
						StringBuilder sb = new StringBuilder();
						sb.append(p.iva_data.getSubIva(this).get(p.IDSubIva-1),0,20);
						sb.append("..");
						strdesc = sb.toString();
					}
					else
						strdesc = p.iva_data.getSubIva(this).get(p.IDSubIva-1);
				}
				vSubIva.setText(strdesc);
				
				vTrasmissioneCodiceDesrinatario.setText("" + p.TrasmissioneCodiceDesrinatario);
				vPec.setText("" + p.Pec);
				
				chkbCorrispettivo.setChecked(p.CorrispettivoNonPagato);
				chkbTrasmissioneFormatoPA.setChecked(p.TrasmissioneFormatoPA);
				chkbSplitPayment.setChecked(p.isSplitPayment());
				
				// The split-payment row is visible only for customers with PA-format transmission.
				if(p.TrasmissioneFormatoPA)
					((LinearLayout)findViewById(R.id.checkBoxClienteSplitPay_container)).setVisibility(View.VISIBLE);
				else
					((LinearLayout)findViewById(R.id.checkBoxClienteSplitPay_container)).setVisibility(View.GONE);
				
			}
		}
		else
		{
			vid.setText("");
			vDescrizione.setText("");
			vListino.setText("");
			vCf.setText("");
			vpPrezzo.setText("");
			vVia.setText("");
			vNumeroCivico.setText("");
			vComune.setText("");
			vProvincia.setText("");
			vCap.setText("");
			vTel.setText("");
			vFax.setText("");
			vEmail.setText("");
			vCell.setText("");
			vSconto.setText("");
			vIva.setText("");
			vSubIva.setText("");
			vTrasmissioneCodiceDesrinatario.setText("");
			vPec.setText("");
			
			chkbCorrispettivo.setChecked(false);
			chkbTrasmissioneFormatoPA.setChecked(false);
			chkbSplitPayment.setChecked(false);
			((LinearLayout)findViewById(R.id.checkBoxClienteSplitPay_container)).setVisibility(View.GONE);
		}
	}
	
	public void refreshListItem()
	{
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Every result for requestCode closes the screen with the reverse slide animation, whatever
	 * resultCode is.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    if(requestCode == this.requestCode)
	    {
			
	    	finish();
	    	overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
	    }
	}
	
	/**
	 * Reads the archive again into clienti and reapplies the current search text. With
	 * scrollSelected, or when the old index no longer fits the row count, the selection moves to
	 * the position DateFieldSetter.positionFromEnd returns for offset 1; otherwise the old index
	 * is kept and flagged again.
	 */
	public final void reloadList(boolean scrollSelected)
	{
		DbManager dbMan = new DbManager();
		ArrayList<Cliente> tempClienti =  (ArrayList<Cliente>)dbMan.getArchivioClienti(false,null,true);
		dbMan.close();
		clienti.clear();
		// An empty or null result leaves the list empty and clears the selection and panel.
		if(tempClienti!=null && tempClienti.size()>0)
		{
			clienti.addAll(tempClienti);
			adapter.getFilter().filter(searchString);
			refreshListItem();
			
			if(scrollSelected)
			{
				// The old row's flag is cleared before selectedIndex moves, so two rows never stay
				// flagged.
				if(selectedIndex>=0 && selectedIndex<lista.getAdapter().getCount() && (Cliente)lista.getItemAtPosition(selectedIndex)!=null)
					((Cliente)lista.getItemAtPosition(selectedIndex)).setSelectedItem(false);
				
				selectedIndex = DateFieldSetter.positionFromEnd(lista, 1);
				if((Cliente)lista.getItemAtPosition(selectedIndex)!=null)
					((Cliente)lista.getItemAtPosition(selectedIndex)).setSelectedItem(true);
				displayItem(selectedIndex);
			}
			else
			{
				if(selectedIndex>=0 && selectedIndex<lista.getAdapter().getCount())
				{
					if((Cliente)lista.getItemAtPosition(selectedIndex)!=null)
						((Cliente)lista.getItemAtPosition(selectedIndex)).setSelectedItem(true);
					displayItem(selectedIndex);
				}
				else
				{
					selectedIndex = DateFieldSetter.positionFromEnd(lista, 1);
					if((Cliente)lista.getItemAtPosition(selectedIndex)!=null)
						((Cliente)lista.getItemAtPosition(selectedIndex)).setSelectedItem(true);
					displayItem(selectedIndex);
				}
			}
		}
		else
		{
			refreshListItem();
			selectedIndex = -1;
			displayItem(selectedIndex);
		}
	}
	
	/**
	 * Opens AddClienti with the selected customer's id under id_cliente. With no selection, or an
	 * id of zero or below, a toast is shown for 6000 ms instead.
	 */
	public void editItem(View v)
	{
		int idItem=-1;
		if(selectedIndex>=0)
		{
			idItem = ((Cliente)lista.getItemAtPosition(selectedIndex)).getID();
		}

		if(idItem>0)
		{
			activityToCall = AddClienti.class;
			Intent intentclient = new Intent(getBaseContext(), activityToCall);
			Bundle paramsclient = new Bundle();
			paramsclient.putInt("id_cliente", idItem);
			intentclient.putExtras(paramsclient);
			startActivity(intentclient);
			
		}
		else
		{
			String noSelectionMessage = getApplicationContext().getString(R.string.no_selection_string);
			Custom_Toast.makeText(getApplicationContext(), ""+noSelectionMessage , 6000).show();
		}
	}
	
	/**
	 * Opens AddClienti with no id extra.
	 */
	public void addItem(View v)
	{
		activityToCall = AddClienti.class;
		Intent intentclient = new Intent(getBaseContext(), activityToCall);
		startActivity(intentclient);
	}
	
	public void exitView(View view)
	{
		finish();
		overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
	}
	
	/**
	 * The back key takes the same exit path as the exit button, including the reverse animation.
	 */
	@Override
	public void onBackPressed()
	{
		exitView(null);
	}
	
	/**
	 * Asks for confirmation; the actual deletion is done in DeletePopup.
	 */
	public void removeItem(View v)
	{
		CustomDialogs.createDialog2Bt(this,
										getResources().getString(R.string.Attenzione),
										getResources().getString(R.string.Elimina_elemento),
										getResources().getString(R.string.SI),
										getResources().getString(R.string.NO),
										new DeletePopup(),
										new RemoveCancelPopup());
	}
	
	/**
	 * Deletes softly: the record is marked Deleted and written back through the same
	 * update-or-insert call, then the list is reloaded with the current index kept if it is still
	 * in range.
	 */
	private class DeletePopup implements CustomDialogs.OnClickButtonPopup
	{
		@Override
		public void onClickBtPopup(View v, Dialog dialog)
		{
			if(selectedIndex>=0)
			{
				Cliente p = (Cliente)lista.getItemAtPosition(selectedIndex);
				DbManager dbMan = new DbManager();
				p.Deleted = true;
				dbMan.archiviUpdateInsertClienti(p);
				dbMan.close();
				reloadList(false);
				refreshListItem();
			}
			else
			{
				String noSelectionMessage = getApplicationContext().getString(R.string.no_selection_string);
				Custom_Toast.makeText(getApplicationContext(), ""+noSelectionMessage , 6000).show();
			}
			dialog.dismiss();
		}
	}
	
	/**
	 * Without a selection no dialog appears and nothing happens.
	 */
	public void cloneItem(View v)
	{
		if(selectedIndex>=0)
		{
			CustomDialogs.createDialog2Bt(this,
					getResources().getString(R.string.Attenzione),
					getResources().getString(R.string.Item_clone),
					getResources().getString(R.string.SI),
					getResources().getString(R.string.NO),
					new CloneConfirmPopup(),
					new CloneCancelPopup());
		}
	}
	
	/**
	 * Saves the copy returned by getCloned as a new record, then reloads with scrollSelected true
	 * so the selection moves as reloadList describes.
	 */
	private class CloneConfirmPopup implements CustomDialogs.OnClickButtonPopup
	{
		@Override
		public void onClickBtPopup(View v, Dialog dialog)
		{
			Cliente p = (Cliente)lista.getItemAtPosition(selectedIndex);
			DbManager dbMan = new DbManager();
			dbMan.archiviUpdateInsertClienti(p.getCloned());
			dbMan.close();			
			reloadList(true);
			refreshListItem();
			dialog.dismiss();
		}
	}
	
	/**
	 * The input dialog is prefilled with the last search text and receives searchWatcher, so rows
	 * are filtered while the user types.
	 */
	public void goToSearch(View view)
	{
		CustomDialogs.createDialog2BtInput(
				ArchiviClientiActivityNew.this, 
				getString(R.string.Cerca_per_descrizione),
				"", 
				getString(R.string.Cerca), 
				getString(R.string.Annulla),
				searchString,
				new SearchPopupOK(), 
				new CancelPopup(), 
				searchWatcher);
	}

	/**
	 * Confirming keeps the filter already applied; it only hides the soft keyboard and closes the
	 * dialog.
	 */
	private class SearchPopupOK implements CustomDialogs.OnClickButtonInputPopup
	{
		public void onClickBtInputPopup(View v, Dialog dialog, EditText vValueInput)
		{
			if(vValueInput != null)
			{
		        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(vValueInput.getWindowToken(), 0);
			}
			dialog.dismiss();
		}
	}
	
	/**
	 * Cancelling clears both the input field and the stored search text before hiding the keyboard
	 * and closing the dialog.
	 */
	private class CancelPopup implements CustomDialogs.OnClickButtonInputPopup
	{
		public void onClickBtInputPopup(View v, Dialog dialog, EditText vValueInput)
		{
			vValueInput.setText("");
			searchString = "";
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			KeyboardHelper.hideKeyboardAndDismiss(vValueInput, imm, 0, dialog);
		}
	}

	/**
	 * Asks for confirmation, then shows a progress dialog and runs the remote refresh of every
	 * customer on a worker thread, so the waits below never block the UI thread.
	 */
	public void updateClients()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.Attenzione)
				.setMessage(R.string.Sei_sicuro_di_voler_aggiornare_le_anagrafiche_)
				.setPositiveButton(R.string.SI, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						final CustomProgressDialog progress = CustomProgressDialog.show(ArchiviClientiActivityNew.this, "Aggiornamento", "Aggiornamento anagrafiche clienti");
						Thread thread = new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								Cliente currentItem;
								for(int i = 0; i < clienti.size(); i++)
								{
									currentItem = clienti.get(i);
									synchronized(lock)
									{
										// requestDone is reset under the lock before each request
										// is sent, so a true left over from the previous customer
										// cannot release the wait early.
										requestDone = false;
									}
									updateClientsData(currentItem);
									// wait until the remote update of this client has completed
									synchronized(lock)
									{
										try
										{
											while(!requestDone)
												lock.wait();
										}
										catch(InterruptedException e)
										{
										}
									}

									// The progress dialog is closed on the UI thread after the
									// last customer; an empty list never enters the loop, so it is
									// handled separately below.
									if(i == clienti.size() - 1)
									{
										ArchiviClientiActivityNew.this.runOnUiThread(new Runnable()
										{
											@Override
											public void run()
											{
												progress.dismiss();
											}
										});
									}
								}
								if(clienti.isEmpty())
								{
									ArchiviClientiActivityNew.this.runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											progress.dismiss();
										}
									});
								}
							}
						});
						thread.start();
					}
				})
				.setNegativeButton(R.string.NO, null)
				.show();
	}

	/**
	 * Posts the customer's VAT number as companyvat with a Basic authorization header built from
	 * the configured user and password joined by a colon, Base64-encoded with NO_WRAP so no line
	 * breaks end up in the header. A null customer sends nothing and never signals the lock.
	 */
	public void updateClientsData(final Cliente clienteToUpdate)
	{
		String basicAuthKey = String.format("%s:%s", StaticState.Impostazioni.RemoteDataAPIUser, StaticState.Impostazioni.RemoteDataAPIPassword);
		String basicAuthValue = "Basic " + Base64.encodeToString(basicAuthKey.getBytes(), Base64.NO_WRAP);

		if(clienteToUpdate != null)
		{
			PostRemoteUtils urlTask = new PostRemoteUtils(mainInstance, serverUrl,
					new PostRemoteUtils.OnPostExecute()
					{
						public void onPostExecute(Boolean result, String resultErrorMessage, String tag)
						{
							// false means success here: onBackground returns false only when the
							// response parsed and its error code is 0. On success the name,
							// address, zip code, city and province are copied in and saved through
							// AddNewItem.
							if(!result)
							{
								clienteToUpdate.RagioneSociale = remoteCompanyData.data.companydata.name;
								clienteToUpdate.Indirizzo = remoteCompanyData.data.registeredoffice.address;
								clienteToUpdate.CAP = remoteCompanyData.data.registeredoffice.zipcode;
								clienteToUpdate.Comune = remoteCompanyData.data.registeredoffice.city;
								clienteToUpdate.Provincia = remoteCompanyData.data.registeredoffice.province;
								ArchiviClientiActivityNew.this.AddNewItem(clienteToUpdate);
							}

							// Signalled on success and on failure alike, so the worker always
							// moves on to the next customer.
							synchronized(lock)
							{
								requestDone = true;
								lock.notifyAll();
							}
						}
					},
					new PostRemoteUtils.OnBackground()
					{
						public Boolean onBackground(HttpResponse responseReturnedFromPost, String secondResponseReturned)
						{
							// Starts as failure; a null second response, a parse exception, a null
							// parse result or a non-zero error code all leave it true.
							boolean result = true;
							if(secondResponseReturned != null)
							{
								try
								{
									Gson gson = new GsonBuilder().setPrettyPrinting().create();
									remoteCompanyData = gson.fromJson(secondResponseReturned, RemoteCompanyData.class);
									if(remoteCompanyData != null)
									{
										if(remoteCompanyData.getErrorCode() == 0)
											result = false;
									}
								}
								catch (Exception e)
								{
									result = true;
								}
							}
							return result;
						}
					});
			urlTask.addParameterToPOST("companyvat", clienteToUpdate.PartitaIVA);
			urlTask.setBasicAuthValue(basicAuthValue);
			urlTask.executePOST();
		}
	}

	public static ArchiviClientiActivityNew getMainInstance()
	{
		return mainInstance;
	}
	
	/**
	 * An id of 0 marks a record not yet stored. Saving one makes reloadList move the selection
	 * with positionFromEnd; an existing record keeps the current index if it still fits.
	 */
	public void AddNewItem(Cliente clienteToInsert)
	{
		boolean isNewItem = false;
		if(clienteToInsert.getID()==0)
			isNewItem = true;

		DbManager dbMan = new DbManager();
		dbMan.archiviUpdateInsertClienti(clienteToInsert);
		dbMan.close();
		reloadList(isNewItem);
		refreshListItem();
	}
}
