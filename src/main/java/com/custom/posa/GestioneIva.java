/*
 * Runs the VAT rate archive screen: it lists the enabled rates from the local database, shows the
 * selected rate's details, and offers add, edit, clone, remove, search or printer sync, with the
 * buttons shown depending on StaticState.isFiscalRT. Saving a rate goes through AddNewItem. It
 * stores the rate, then either launches an external activity whose result comes back to
 * onActivityResult, or calls doAzzeramento and starts VatSendTask directly. VatSendTask sends four
 * zero-set commands and the rate table to the printer, then chains VatReadTask, which wipes the
 * local table and rebuilds it from what the printer reports. ivaList, the adapter and
 * selectedIndex are shared state that reloadItems, showItemDetails and the click and search
 * handlers keep in step. Printer replies arrive through two listeners that build their dialogs on
 * the UI thread.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.helpers.HelperFunzioniCassa;
import com.custom.helpers.HelperOperatori;
import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Iva;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.PrinterDriver;
import com.custom.posa.printers.StampanteListener;

import java.util.ArrayList;

import unnamed.DateFieldSetter;
import unnamed.KeyboardHelper;

public class GestioneIva extends CudroidActivity
{
	/**
	 * Static handle to the most recently created instance; it is assigned in onCreate, returned by
	 * getMainInstance, and null until the first onCreate.
	 */
	public static GestioneIva mainInstance;
	public Class<?> addActivityClass;
	public ArrayAdapterArchive adapter;
	public ArrayList<Iva>		ivaList;
	public ListView			itemsList;
	/**
	 * Position of the highlighted row in the filtered list, -1 when nothing is selected; readers
	 * check it against zero or the adapter count before use.
	 */
	public int					selectedIndex			= -1;

	public Button				syncButton;
	public Button				addButton;
	public Button				editButton;
	public Button				removeButton;
	public Button				cloneButton;

	public TextView			idTexts;
	public TextView			descriptionText;
	public TextView				valueText;
	public TextView			exemptionText;
	public TextWatcher			searchWatcher;
	/**
	 * Payload for the table-programming command, rebuilt by VatSendTask on its background thread
	 * as six four-digit fields.
	 */
	public String				vatRatesData			= "";
	/**
	 * Current search filter; reloadItems applies it again so a reloaded list keeps the user's
	 * filter.
	 */
	public String				searchText				= "";

	/**
	 * Receives the reply to the VAT table programming command and can offer a forced Z report when
	 * the printer asks for zero sets.
	 */
	public StampanteListener fiscalListener;
	/**
	 * Receives the replies to VatReadTask's rate queries and shows any non-success reply as a
	 * plain dialog.
	 */
	public StampanteListener statusListener;
	/**
	 * Printer address and port, filled from the settings in onCreate before any task can run.
	 */
	public DatiStampante printerData;


	/**
	 * Saves through a DbManager that is opened and closed on each call, so no activity instance is
	 * needed.
	 */
	public static void AddNewItemStatic(Iva item)
	{
		DbManager ma = new DbManager();
		ma.archiviUpdateInsertIva(item);
		ma.close();
	}

	public void AddNewItem(Iva item)
	{
		// An ID of zero marks an unsaved rate; the flag is read before the save and later decides
		// whether reloadItems moves the selection.
		boolean newItem = (item.getID() == 0);

		AddNewItemStatic(item);
		
		// On this branch the printer sync is left to the external activity; its result returns to
		// onActivityResult under request code 1, which starts VatSendTask only on success.
		if ( StaticState.IsFusionF() && isAppInstalled("com.custom.utilityrt") )
	  	{
	  		try 
	  		{
                Intent copyService = new Intent();
                copyService.setClassName("com.custom.utilityrt" , "com.custom.utilityrt.ZSplashActivity");
                copyService.setData(Uri.parse("zclosure://custom.com/0/1/AUTO"));
                startActivityForResult(copyService,1);
	        } 
	  		catch (Exception e) 
			{
	  			Log.e("PosA", e.getMessage());
	        }                                    	
	  	}
	  	else
	  	{
    		try 
  	      	{
    			// Otherwise the reset runs here; a failure is only printed, and VatSendTask still
    			// starts.
    			HelperFunzioniCassa hfcassa = new HelperFunzioniCassa(this, null, null);
    			hfcassa.doAzzeramento();
  	      	}
  	      	catch (Exception e) 
  	      	{
			    e.printStackTrace();
  	      	}
    		new VatSendTask(this).execute();
	  	}

		//	 Rilegge gli elementi dell'archivio
		if (StaticState.isFiscalRT==false)
		{
			// Reached only outside RT mode; in RT mode VatReadTask's onPostExecute reloads the
			// list once the printer round trip ends.
			reloadItems(newItem);
			refreshListItem();
		}

	}

	public static GestioneIva getMainInstance()
	{
		return mainInstance;
	}
	
	/**
	 * Reads the rate table back from the printer and replaces every local rate row with it, then
	 * reloads the list on the UI thread.
	 */
	public final class VatReadTask extends AsyncTask
	{
		public CustomProgressDialog	progressDialog;
		public Context					context;


		public VatReadTask(Context context)
		{
			this.context = context;
		}

		@Override
		public final Object doInBackground(Object... params)
		{
			String data;

			PrintManager pm = PrintManager.getInstance(GestioneIva.this);
			// The first reply carries the number of rates in its first two characters; a reply
			// shorter than four characters leaves the database untouched.
			data = pm.directIO(CCusPacket.OperatingCodes.GET_VAT_RATES_NUMBER, "",
				printerData, statusListener);
			if(data.length()>=4)
			{
				//Questo task va considerato dinamico nel senso delle aliquote
				//quindi occorre prima cancellare tutto il database e poi ricostruirlo
				//in base a quanto recuperato dalla stampante
				DbManager dba = new DbManager();
				// Every row is deleted before the count is parsed, so a count that cannot be
				// parsed, which is treated as 0, ends with an empty table.
				dba.deleteIva();
				int ivaNumber=0;
				try
				{
					ivaNumber = Integer.parseInt(data.substring(0,2));
				}
				catch(Exception e)
				{
					ivaNumber=0;
				}

				for (int i=1;i<=ivaNumber;i++)
				{
					// Rates are requested by 1-based index formatted to two digits, so index 3 is
					// sent as "03".
					String dataRequest = String.format("%02d",i);
					data = pm.directIO(CCusPacket.OperatingCodes.GET_VAT_INFO, dataRequest,
						printerData, statusListener);
					// A record shorter than 32 characters is skipped, and nothing is stored for
					// that index.
					if(data.length()<32)
						continue;
					
				 	// Fixed record layout: characters 0-1 hold the ID, 2-5 the rate times 100, 6
				 	// the exemption code, 7 the flag, and 8 up to 32 the description.
				 	int prnVatId = Integer.parseInt(data.substring(0, 2));
					int prnVatRate  = Integer.parseInt(data.substring(2, 6));
					String prnVatExempCode = data.substring(6, 7);
					// An exemption code of "0" is stored as an empty string.
					if (prnVatExempCode.compareToIgnoreCase("0") == 0){
						prnVatExempCode = "";
					}
					else {
						prnVatExempCode = data.substring(6, 7);
					}

					// A flag of "1" keeps the rate editable; any other character makes it
					// read-only, which later disables the edit button.
					boolean prnVatReadonly = (data.substring(7, 8).compareToIgnoreCase("1")==0)?false:true;
					String prnVatDescription = data.substring(8, Math.min(33, data.length())).trim();
					// A description containing "Ventilazione" sets the exemption code back to "0".
					// The code is then not empty, so the check below does not replace this
					// description even when the rate is zero.
					if (prnVatDescription.contains("Ventilazione")){
						prnVatExempCode="0";
					}
					Log.i("MATTEOS",String.format("INDEX:%d prnVatId:%d prnVatRate:%d prnVatExempCode:%s prnVatReadonly:%s prnVatDescription:%s",
						i,prnVatId, prnVatRate, prnVatExempCode, prnVatReadonly, prnVatDescription));
					
					// A zero rate with no exemption code gets the localized not-programmed
					// description instead of the printer's text.
					if ((prnVatRate == 0) && (prnVatExempCode.isEmpty()))
					{
				    	 prnVatDescription=getString(R.string.vat_not_programmed);
					}
 		 		    Iva vatInfo = new Iva();
					vatInfo.setID(prnVatId);
					vatInfo.setDescrizione(prnVatDescription);
					// Integer division removes the scale: a rate field of "2200" parses to 2200
					// and is stored as 22.
					vatInfo.setValore(prnVatRate / 100);
 		    		vatInfo.setCodiceEsenzione(prnVatExempCode);
 		    		vatInfo.setReadonly(prnVatReadonly);
 		    		
 		    		dba.archiviUpdateInsertIva(vatInfo,true);
					Log.i("MATTEOS",String.format("ADD ITEM INDEX:%d",i));

				}
				dba.close();
			}
			
			
			return "";
		}

		@Override
		public final void onPostExecute(Object result)
		{
			// Runs on the UI thread: it closes the progress dialog, tells the user the sync
			// finished, and reloads the list while keeping the current selection position.
			super.onPostExecute((String) result);

		  	if (progressDialog != null )
		  	{
		  		progressDialog.dismiss();
		  	}
		  	CustomAlertDialog alertDialog = new CustomAlertDialog.Builder(GestioneIva.this).create();
		  	alertDialog.setTitle(R.string.Informazione);
		  	alertDialog.setMessage(GestioneIva.this.getResources().getString(R.string.VATSyncMessage));
		  	alertDialog.setButton(
		  			AlertDialog.BUTTON_NEGATIVE,
		  			GestioneIva.this.getResources().getString(R.string.chiudi),
		  			new DialogInterface.OnClickListener()
		  			{
				  	   @Override
				  	   public void onClick(DialogInterface dialog, int which)
				  	   {				  	 
				  	   }
		  			}
		  	);
		  	alertDialog.show();
			
			reloadItems(false);
		}

		@Override
		public final void onPreExecute()
		{
			super.onPreExecute();
			// The non-cancelable progress dialog blocks the screen until onPostExecute dismisses
			// it.
			progressDialog = new CustomProgressDialog(context);
			progressDialog.setMessage(context.getText(R.string.waitingLabel));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	/**
	 * Pushes the local rates to the printer and, when done, starts VatReadTask so the archive is
	 * rebuilt from the printer's own table.
	 */
	public final class VatSendTask extends AsyncTask
	{
		public CustomProgressDialog progressDialog;
		public Context		context;

		public VatSendTask(Context context)
		{
			this.context = context;
		}

		@Override
		public final Object doInBackground(Object... params)
		{
			DbManager dba = new DbManager();
			// Only the first six enabled rates are sent, and empty slots are padded with zeros.
			// Rates 22 and 10 give "2200", "1000", then four "0000", 24 digits in all.
			ArrayList<Iva> alist = dba.getAllIvaEnable();
			dba.close();

			// Cleared first because the field is shared by every run of this task.
			vatRatesData = "";

			for (int i=0;i<6;i++)
			{
				if (i<alist.size())
					vatRatesData = String.format("%s%04d", vatRatesData, (alist.get(i).getValore()*100));
				else
					vatRatesData = String.format("%s%04d", vatRatesData, 0);
			}
			

		    PrintManager pm = PrintManager.getInstance(GestioneIva.this);
			// Four zero-set commands with codes "02", "07", "08" and "10" run in this fixed order,
			// each followed by a one-second pause, before the table is programmed; their replies
			// go to no listener.
			pm.directIO(CCusPacket.OperatingCodes.REPORT_ZEROSET,"02",
				printerData, null);
			
			try
			{
				Thread.sleep(1000);
			} catch (InterruptedException ignore) {}
			

			pm.directIO(CCusPacket.OperatingCodes.REPORT_ZEROSET,"07",
				printerData, null);
			
			try
			{
				Thread.sleep(1000);
			} catch (InterruptedException ignore) {}
			
			pm.directIO(CCusPacket.OperatingCodes.REPORT_ZEROSET,"08",
				printerData, null);
			
			try
			{
				Thread.sleep(1000);
			} catch (InterruptedException ignore) {}
			
			pm.directIO(CCusPacket.OperatingCodes.REPORT_ZEROSET,"10",
				printerData, null);
			
			try
			{
				Thread.sleep(1000);
			} catch (InterruptedException ignore) {}
			
			
			// Only this command reports to fiscalListener, which may offer a forced Z report.
			pm.directIO(CCusPacket.OperatingCodes.VAT_TABLE_PROGRAMMING,vatRatesData,
				printerData, fiscalListener);
			return "";
		}

		@Override
		public final void onPostExecute(Object result)
		{
			super.onPostExecute((String) result);
		  	if (progressDialog != null )
		  		progressDialog.dismiss();

			//Recupera dalla stampante le aliquote programmate
			VatReadTask rt = new VatReadTask(GestioneIva.this);
			rt.execute();

		}

		@Override
		public final void onPreExecute()
		{
			super.onPreExecute();
			progressDialog = new CustomProgressDialog(context);
			progressDialog.setMessage(context.getText(R.string.waitingLabel));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

	}

	/**
	 * Clears and refills the list object that was handed to the adapter in onCreate rather than
	 * replacing it, applies the search filter again, and restores a selection.
	 */
	public final void reloadItems(boolean newItem)
	{
		//	 Rilegge gli elementi dell'archivio
		DbManager ma = new DbManager();
		ArrayList<Iva> ivaListSystemEnable = ma.getAllIvaEnable();
		ma.close();

		ivaList.clear();
		// A null or empty result clears the details and sets selectedIndex to -1.
		if(ivaListSystemEnable!=null&&ivaListSystemEnable.size()>0)
		{
			ivaList.addAll(ivaListSystemEnable);

			adapter.getFilter().filter(searchText);

			refreshListItem();

			// After an add, the old highlight is cleared and the selection moves to the position
			// returned by DateFieldSetter.positionFromEnd.
			if (newItem && (selectedIndex>=0) && (selectedIndex<itemsList.getAdapter().getCount()))
			{
				Iva appoggio = (Iva) itemsList.getItemAtPosition(selectedIndex);
				if (appoggio!=null)
					appoggio.setSelectedItem(false);
				selectedIndex = DateFieldSetter.positionFromEnd(itemsList,1);
				appoggio = (Iva) itemsList.getItemAtPosition(selectedIndex);
				if (appoggio!=null)
					appoggio.setSelectedItem(true);
				showItemDetails(selectedIndex);
			}
			else if ((selectedIndex>=0) && (selectedIndex<itemsList.getAdapter().getCount()))
			{
				// An index still in range keeps its row, which is highlighted again.
				Iva appoggio = (Iva) itemsList.getItemAtPosition(selectedIndex);
				if (appoggio!=null)
					appoggio.setSelectedItem(true);
				showItemDetails(selectedIndex);
			}
			else
			{
				// An index out of range, such as -1 or a position past a shortened list, falls
				// back to positionFromEnd.
				selectedIndex = DateFieldSetter.positionFromEnd(itemsList,1);
				Iva appoggio = (Iva) itemsList.getItemAtPosition(selectedIndex);
				if (appoggio!=null)
					appoggio.setSelectedItem(true);
				showItemDetails(selectedIndex);
			}

		}
		else
		{
			refreshListItem();
			selectedIndex=-1;
			showItemDetails(selectedIndex);
		}
	}

	/**
	 * Opens AddIva without an "id_iva" extra, unlike editItem; "from" is 1 in both.
	 */
	public void addItem(android.view.View v)
	{
		addActivityClass = AddIva.class;
		Intent intent = new Intent(getBaseContext(), addActivityClass);
		intent.putExtra("from", 1);
		startActivity(intent);
	}

	public final void showItemDetails(int index)
	{
		// A negative index blanks all four fields; a valid index whose item is null leaves them as
		// they were.
		if ((index>=0))
		{
			Iva appoggio = (Iva) itemsList.getItemAtPosition(index);
			if (appoggio!=null)
			{
				idTexts.setText(appoggio.getID() + "" );
				descriptionText.setText(appoggio.getDescrizione() + "");
				valueText.setText(appoggio.getValore() + "");
				String exCode = appoggio.getCodiceEsenzione() + "";
				// A non-empty exemption code gets an "N" prefix, so "2" shows as "N2"; an empty
				// code stays blank.
				exemptionText.setText( exCode .isEmpty() ? exCode  : "N" + exCode);
				// Read-only rates, as flagged by VatReadTask, cannot be opened for editing.
				if (appoggio.Readonly){
					editButton.setEnabled(false);
				}
				else
				{
					editButton.setEnabled(true);
				}
				
			}
		}
		else
		{
			idTexts.setText("");
			descriptionText.setText("");
			valueText.setText("");
			exemptionText.setText("");
		}

	}

	/**
	 * Does nothing without a selection. After confirmation it stores a copy with ".copy" appended
	 * to the description and the same rate and exemption code, but no ID or read-only flag. It
	 * then moves the selection through reloadItems(true); nothing is sent to the printer.
	 */
	public void cloneItem(View view)
	{
		if ((selectedIndex>=0))
			CustomDialogs.createDialog2Bt(
				GestioneIva.this,
				GestioneIva.this.getResources().getString(R.string.Attenzione),
				GestioneIva.this.getResources().getString(R.string.Item_clone),
				GestioneIva.this.getResources().getString(R.string.SI),
				GestioneIva.this.getResources().getString(R.string.NO),
				new CustomDialogs.OnClickButtonPopup()
				{
					@Override
					public void onClickBtPopup(View view, final Dialog dialog)
					{
						// clona l'elemento dopo conferma
						Iva appoggio = (Iva) itemsList.getItemAtPosition(selectedIndex);
						DbManager ma = new DbManager();
						Iva clonedItem = new Iva();
						clonedItem.setDescrizione(appoggio.getDescrizione()+".copy");
						clonedItem.setValore(appoggio.getValore());
						clonedItem.setCodiceEsenzione(appoggio.getCodiceEsenzione());
						ma.archiviUpdateInsertIva(clonedItem);
						ma.close();
						reloadItems(true);		

						dialog.dismiss();
					}
				},
				new CloneCancelListener()
			);				
	}


	public void editItem(android.view.View v)
	{
		// getid elemento selezionato
		int idElem = -1;
		// Only a selected row with a positive ID opens the editor; anything else shows the
		// no-selection toast.
		if ((selectedIndex>=0))
		{
			Iva appoggio = (Iva) itemsList.getItemAtPosition(selectedIndex);
			idElem = appoggio.getID();
		}

		if (idElem>0)
		{
			addActivityClass = AddIva.class;
			Intent intent = new Intent(getBaseContext(), addActivityClass);
			Bundle sendBundle = new Bundle();
			sendBundle.putInt("id_iva", idElem);
			intent.putExtras(sendBundle);
			intent.putExtra("from", 1);
			startActivity(intent);
		}
		else
		{
			Custom_Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.no_selection_string) + "", Custom_Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Closes with the reverse slide animation; the back button and the failure paths of
	 * onActivityResult use it.
	 */
	public void exitView(android.view.View v)
	{
		finish();
		overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
	}

	/**
	 * Handles only request code 1 from AddNewItem. An OK result needs more than six result strings
	 * to start VatSendTask. Otherwise, and on cancel, it shows a toast, sleeps two seconds on the
	 * UI thread and closes the screen. Other result codes do nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1)
		{
			if (resultCode == RESULT_OK)
			{
				String[] Resp = data.getStringArrayExtra("result");
				if (Resp!=null&&Resp.length>6)
				{
					VatSendTask task = new VatSendTask(this);
					task.execute();		
				} 
					else
				{
					Custom_Toast.makeText(GestioneIva.this, "Errore Generale RT Util",
						1).show();

					 try
					{
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					exitView(null);
				}

			}
			else if (resultCode == RESULT_CANCELED)
			{
				Custom_Toast.makeText(GestioneIva.this, "Errore Collegamento RT Util",
					1).show();

				 try
				{
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				exitView(null);
			}
		}
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(StaticState.isA5Display())
			setContentView(R.layout.a5_activity_gestione_iva);
		else
		setContentView(R.layout.activity_gestione_iva);
		mainInstance = this;

		itemsList = (ListView) findViewById(R.id.viewItemsList);
		itemsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		idTexts = (TextView) findViewById(R.id.textIvaID);
		descriptionText = (TextView) findViewById(R.id.textIvaDes);
		valueText = (TextView) findViewById(R.id.textIvaVal);
		exemptionText = (TextView) findViewById(R.id.textIvaEsenzione);
		syncButton = (Button)findViewById(R.id.ButtonSyncItem);
		addButton = (Button)findViewById(R.id.ButtonAddItem);
		editButton = (Button)findViewById(R.id.ButtonEditItem);
		cloneButton = (Button)findViewById(R.id.ButtonCloneItem);
		removeButton = (Button)findViewById(R.id.ButtonRemoveItem);
		
		// In RT mode add is removed, clone and remove are hidden, and sync stays visible; in any
		// other mode only sync is removed.
		if (StaticState.isFiscalRT)
		{
			addButton.setVisibility(View.GONE);
			cloneButton.setVisibility(View.INVISIBLE);
			removeButton.setVisibility(View.INVISIBLE);
		}
		else
		{
			syncButton.setVisibility(View.GONE);
		}
		
		DbManager db = new DbManager();
		ivaList = db.getAllIvaEnable();
		db.close();

		printerData = new DatiStampante();
		printerData.ip = StaticState.Impostazioni.Indirizzo_Ecr;
		// A missing or blank port becomes "9100" and is written back into the shared settings, not
		// only into printerData.
		if (StaticState.Impostazioni.Porta_Ecr==null || StaticState.Impostazioni.Porta_Ecr.equals(""))
		{
			StaticState.Impostazioni.Porta_Ecr="9100";
		}
		printerData.porta = StaticState.Impostazioni.Porta_Ecr;
		
		fiscalListener = new StampanteListener(){

			@Override
			public void riceviMessaggio(final RispostaStampante msg)
			{
			    // Replies are dropped once the activity is finishing; otherwise the dialog is
			    // built on the UI thread through runOnUiThread.
			    if (!GestioneIva.this.isFinishing())
				{
					GestioneIva.this.runOnUiThread(new Runnable()
					{


						public void run()
						{
							AlertDialog alertDialog = new AlertDialog.Builder(GestioneIva.this).create();
							switch (msg)
							{
								// Connection and success replies show nothing.
								case CONNESSIONE_SUCCESS:
									break;

								case SUCCESS:
								case PROCEDURA_TERMINATA:
									break;

								// The positive button forces a Z report only for an operator
								// allowed the daily closure. It waits one second before sending,
								// on the thread that handles the click.
								case ZEROSETS_NEEDED:
									
								    alertDialog.setTitle(R.string.Informazione);
								    alertDialog.setMessage(GestioneIva.this.getResources().getString(msg.getValue()));
								    alertDialog.setButton(
				                       AlertDialog.BUTTON_POSITIVE,
				                       GestioneIva.this.getResources().getString(R.string.forza_chiusura),
				                          new DialogInterface.OnClickListener()
										  {
										       public void onClick(DialogInterface dialog, int which)
										       {
											    	   HelperOperatori operators=new HelperOperatori (GestioneIva.this);
											    	   if (!operators.controllaSeOperatorePuo(HelperOperatori.settoreVerifica.ChiusuraGiornaliera))
												       {
											    		 return;
												       }
											    	   PrintManager pm = PrintManager.getInstance(GestioneIva.this);

												       try
														{
															Thread.sleep(1000);
														} catch (InterruptedException ignore) {}
											    	   
							    		        	   pm.eseguiCommandoFiscaleDiretto(PrinterDriver.ComandiStampante.Z_REPORT,
								    		 			printerData, null);
										       	}
										  });
				    		        alertDialog.setButton(
				                       AlertDialog.BUTTON_NEGATIVE,
				                       GestioneIva.this.getResources().getString(R.string.chiudi),
				                          new CancelClickListener());
				    		 		alertDialog.show();
				    		 		break;
								// Any other reply shows the string resource given by
								// msg.getValue(), with a close button that does nothing else.
								default:
								    alertDialog.setTitle(R.string.Informazione);
								    alertDialog.setMessage(GestioneIva.this.getResources().getString(msg.getValue()));
								    alertDialog.setButton(
								       AlertDialog.BUTTON_POSITIVE,
								       GestioneIva.this.getResources().getString(R.string.chiudi),
								          new CloseClickListener());
									alertDialog.show();
							}
						}
					});
				}
			}

			@Override
		    public void stampaToast(final String toast)
		    {
				// The toast is shown directly, without runOnUiThread.
				Custom_Toast.makeText(GestioneIva.this, toast, Custom_Toast.LENGTH_SHORT).show();
			}

		};		
		
		
		statusListener = new StampanteListener(){

			@Override
			public void riceviMessaggio(final RispostaStampante msg)
			{
			    if (!GestioneIva.this.isFinishing())
				{
					GestioneIva.this.runOnUiThread(new Runnable()
					{


						public void run()
						{
							CustomAlertDialog alertDialog = new CustomAlertDialog.Builder(GestioneIva.this).create();
							switch (msg)
							{
								case CONNESSIONE_SUCCESS:
									break;

								case SUCCESS:
								case PROCEDURA_TERMINATA:
									break;

								// Any reply other than connection or success is shown as an
								// information dialog.
								default:
							        alertDialog.setTitle(R.string.Informazione);
							        alertDialog.setMessage(GestioneIva.this.getResources().getString(msg.getValue()));
							        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, 
							        GestioneIva.this.getResources().getString(R.string.chiudi),
							        new PrinterCloseClickListener());
									alertDialog.show();
							}
						}
					});
				}
			}

			@Override
		    public void stampaToast(final String toast)
		    {
				Custom_Toast.makeText(GestioneIva.this, toast, Custom_Toast.LENGTH_SHORT).show();
			}

		};		

		
		searchWatcher = new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Each keystroke filters the list again and clears the selection, because old
				// positions no longer match the filtered rows.
				searchText = s.toString();
				adapter.getFilter().filter(s);
				selectedIndex=-1;
				showItemDetails(selectedIndex);
			}
		};

		// The adapter wraps ivaList itself, which is the object that reloadItems clears and
		// refills.
		adapter = new ArrayAdapterArchive(this, (ArrayList) ivaList);
		itemsList.setAdapter(adapter);

		// Mette selectedIndex sul primo della lista, in caso esista
		if (ivaList.size()>0)
		{
			((Iva) itemsList.getItemAtPosition(0)).setSelectedItem(true);
			// The first row is highlighted when the list has items; otherwise selectedIndex stays
			// -1 and the details stay blank.
			selectedIndex = 0;
		}

		showItemDetails(selectedIndex);

		itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> a, View v, final int position, long id)
			{
				// Selezione diversa
				if (selectedIndex!=position)
				{
					// Personalizza item
					Iva appoggio;
					// Clicking the row that is already selected does nothing. The new row is
					// highlighted and shown first, then the old index is range-checked, because
					// filtering can shrink the list, before its highlight is cleared.
					appoggio = (Iva) itemsList.getItemAtPosition(position);
					appoggio.setSelectedItem(true);

					showItemDetails(position);

					// reset all item
					if ((selectedIndex>=0) && (selectedIndex<itemsList.getAdapter().getCount()))
					{
						appoggio = (Iva) itemsList.getItemAtPosition(selectedIndex);
						appoggio.setSelectedItem(false);
					}
					selectedIndex = position;
					// Redraws the rows so the highlight change becomes visible.
					adapter.notifyDataSetChanged();
				}
			}
		});

	}

	public ArrayList<Iva> getListIva()
	{
		return ivaList;
	}

	public void goToSearch(android.view.View v)
	{
		// Prefills the dialog with searchText and filters through searchWatcher. Confirming only
		// hides the keyboard and keeps the filter; cancelling empties the input and searchText.
		CustomDialogs.createDialog2BtInput(
			GestioneIva.this,
			getString(R.string.Cerca_per_descrizione),
			"",
			getString(R.string.Cerca),
			getString(R.string.Annulla),
			searchText,
			new CustomDialogs.OnClickButtonInputPopup()
			{
				public void onClickBtInputPopup(View view, final Dialog dialog, final EditText inputText)
				{
					if (inputText!=null)
					{
						// nasconde la tastiera
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			            inputManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);	            				            
					}
		            
		            
					dialog.dismiss();
				}
			},
			new CustomDialogs.OnClickButtonInputPopup()
			{
				public void onClickBtInputPopup(View view, final Dialog dialog, final EditText inputText)
				{
					inputText.setText("");
					searchText = "";
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					KeyboardHelper.hideKeyboardAndDismiss(inputText, imm, 0, dialog);

				}
			},
			searchWatcher
		);
	}

	@Override
	public void onBackPressed()
	{
		exitView(null);
	}

	public void refreshListItem()
	{
		adapter.notifyDataSetChanged();
	}

	public void removeItem(android.view.View v)
	{

		// The confirmation appears even with no selection; the selection is checked only after the
		// user confirms. The rate is deleted locally only, and the list reloads keeping its
		// position.
		CustomDialogs.createDialog2Bt(
			GestioneIva.this,
			GestioneIva.this.getResources().getString(R.string.Attenzione),
			GestioneIva.this.getResources().getString(R.string.Elimina_elemento),
			GestioneIva.this.getResources().getString(R.string.SI),
			GestioneIva.this.getResources().getString(R.string.NO),
			new CustomDialogs.OnClickButtonPopup()
			{
				public void onClickBtPopup(View view, final Dialog dialog)
				{
					if ((selectedIndex>=0))
					{
						// elimina elemento dopo conferma
						Iva appoggio = (Iva) itemsList.getItemAtPosition(selectedIndex);
						DbManager ma = new DbManager();
						ma.archiviDeleteIva(appoggio);
						ma.close();
						reloadItems(false);
					}
					else
					{
						Custom_Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.no_selection_string) + "", Custom_Toast.LENGTH_LONG).show();

					}
					dialog.dismiss();
				}
			},
			new DeleteCancelListener()
		);
	}

	public void syncItem(View view)
	{
		// Only reads: the local table is replaced with the printer's contents without sending
		// anything first.
		VatReadTask rt = new VatReadTask(GestioneIva.this);
		rt.execute();
	}

}
