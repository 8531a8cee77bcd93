/*
 * Lets the user configure and inspect a cash device reached through SolviTecWrapper. onCreate
 * copies the connection settings from StaticState.Impostazioni into the form and adapts the fields
 * and utility buttons to the current SolviTecModelEnum; the OK handler writes the settings back
 * through DbManager. When the device is enabled and has an address, refreshSolviTec reads level
 * data asynchronously. fillLevelRows turns that data into one editable row per coin and note
 * denomination, collected in coinRows, and two pie charts with hand-built legends are drawn from
 * those rows. The utility buttons start maintenance, firmware and drawer actions, whose callbacks
 * report back through dialogs and toasts.
 */
package com.custom.posa;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.method.DigitsKeyListener;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;

import com.custom.posa.CustomDialogs.OnClickButtonPopup;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.SolviTec.SolviTecWrapper;
import com.custom.posa.dao.SolviTec.SolviTecWrapper.SolviTecModelEnum;
import com.custom.posa.dao.SolviTec.SolviTecWrapper.OnCallBackArrayResult;
import com.custom.posa.dao.SolviTec.SolviTecWrapper.OnCallBackPOST;
import com.custom.posa.dao.SolviTec.SolviTecWrapper.OnVersion;
import com.custom.posa.dao.SolviTec.SolviTecWrapper.VersionData;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Costanti;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import unnamed.IntIdWhereClause;
import unnamed.ReceiptLineUtils;
import unnamed.FirmwareProgressListener;
import unnamed.MessagesLevelCheckListener;

public class CashKSettingsActivity extends CudroidActivity {
	public static boolean defaultEnabled = true;
	
	/**
	 * Palette shared by the pie slices and the legend squares, 17 entries. refreshSolviTec gives
	 * the n-th positive row chartColors[n], and setupPieChart hands the same list to the data set
	 * in the same order, so each legend square matches its slice. At most 15 rows exist (8 coins
	 * plus 7 notes), so the index stays inside the array.
	 */
	public int [] chartColors={Color.rgb(228,218,194),
			Color.rgb(245, 181, 211),
			Color.rgb(243,243,21),
			Color.rgb(147,245,4),
			Color.rgb(22,249,185),
			Color.rgb(255,0,153),
			Color.rgb(110,13,208),
			Color.rgb(153, 153, 153),
			Color.rgb(239, 238, 238),
			Color.rgb(100, 100, 100),
			Color.rgb(233, 204, 177),
			Color.rgb(211, 196, 190),
			Color.rgb(235, 207, 196),
			Color.rgb(244, 238, 225),		
			Color.rgb(196, 189, 172),
			Color.rgb(255, 243, 129),
			Color.rgb(245, 181, 211),
	};
	
	/**
	 * Denominations are in cents. This set starts at 2 cents and is used when
	 * SolviTecWrapper.Manage1Cent() is false; its length of 7 is also the offset at which note
	 * entries begin in the shared level lists.
	 */
	public double [] coinValuesStandard = {2,5,10,20,50,100,200};
	/**
	 * Same as the standard set with a 1 cent coin in front. Its 8 entries move the note offset to
	 * 8, which refreshSolviTec passes to the second fillLevelRows call.
	 */
	public double [] coinValuesWithOneCent = {1,2,5,10,20,50,100,200};
	/**
	 * Note denominations in cents, from 500 (5.00) to 50000 (500.00). Because they start above the
	 * largest coin value of 200, no coin and note share a value, which findRowByValue relies on to
	 * return a single match.
	 */
	public double [] billValues = {500,1000,2000,5000,10000,20000,50000};
	/**
	 * Rows of the level table in display order, coins first and then notes. refreshSolviTec
	 * recreates the list on each successful read, the offset-0 call of fillLevelRows recreates it
	 * again, and each built row is appended; findRowByValue searches it.
	 */
	public ArrayList<CoinRow> coinRows;
	/**
	 * Links the views of one level row with the denomination it shows and the counts parsed from
	 * the device data. minCount and maxCount size the two pie charts, and valueLabel is the text
	 * reused in the chart legends.
	 */
	public final class CoinRow {
		public TextView valueView;
		public TextView minLevelView;
		public TextView maxLevelView;
		public TextView amountView;
		public TextView totalView;
		public Switch enableSwitch;
		/**
		 * Denomination in cents, the same number stored as the tag of the row's views and switch;
		 * findRowByValue compares against it with exact equality.
		 */
		public double coinValue;
		/**
		 * Parsed minimum count. In CASHMATIC mode the header labels this column as the cash float
		 * rather than a minimum.
		 */
		public double minCount;
		public double maxCount;
		public String valueLabel;
		
		public CoinRow(
			TextView valueV,
			TextView minLevelV,
			TextView maxLevelV,
			TextView amountV,
			TextView totalV,
			Switch enableV,
			double coinV,
			double minV,
			double maxV,
			String valueLabelV
		) {
			valueView = valueV;
			minLevelView = minLevelV;
			maxLevelView = maxLevelV;
			amountView = amountV;
			totalView = totalV;
			enableSwitch = enableV;
			coinValue = coinV;
			minCount = minV;
			maxCount = maxV;
			valueLabel = valueLabelV;
		}
	}
	
	 @Override
	  public void onCreate(Bundle savedInstanceState) {
	    // The layout is chosen before any findViewById call. Both layouts must define every id
	    // used below, because most lookups are not null-checked.
	    super.onCreate(savedInstanceState);
	    if (StaticState.isA5Display()){
	    	this.setContentView(R.layout.a5_activity_cashk_settings);
	    }else {
	    	this.setContentView(R.layout.activity_cashk_settings);
	    }
        ((CheckBox) findViewById(R.id.checkBoxKeeperON)).setChecked(StaticState.Impostazioni.solviTecENABLE);
        ((CheckBox) findViewById(R.id.checkBoxKeeperONMessagesLevel)).setChecked(StaticState.Impostazioni.solviTecENABLEMessagesLevel);
        ((EditText)findViewById(R.id.editTextServer)).setText(StaticState.Impostazioni.solviTecIP);
        
        // CHS_CUSTOM is tied to port 9100. A different stored port is replaced and persisted at
        // once, before the port field is filled, so the form shows the corrected value.
        if( SolviTecWrapper.getSolviTecModel()== SolviTecModelEnum.CHS_CUSTOM){
        	if (StaticState.Impostazioni.solviTecPORT!=9100){
        		StaticState.Impostazioni.solviTecPORT=9100;
			 	DbManager dbManager = new DbManager();
				dbManager.updatePreferences("solviTecPORT", String.valueOf(StaticState.Impostazioni.solviTecPORT));
				dbManager.close();
        	}
        }
        
        // CASHLOGY forces level messages on and locks the box so the user cannot untick it. The
        // flag changes only in memory here; nothing in this block writes it to the database.
        if( SolviTecWrapper.getSolviTecModel()== SolviTecModelEnum.CASHLOGY){
        	StaticState.Impostazioni.solviTecENABLEMessagesLevel=true;
        	((CheckBox) findViewById(R.id.checkBoxKeeperONMessagesLevel)).setChecked(true);
        	((CheckBox) findViewById(R.id.checkBoxKeeperONMessagesLevel)).setEnabled(false);
        	       	
        }else{
        	((CheckBox) findViewById(R.id.checkBoxKeeperONMessagesLevel)).setEnabled(true);
        	
        }
        
        ((EditText)findViewById(R.id.editTextPort)).setText(""+ StaticState.Impostazioni.solviTecPORT);
        ((EditText)findViewById(R.id.editTextTO)).setText(""+ StaticState.Impostazioni.solviTecTO);
        ((EditText)findViewById(R.id.Username)).setText(""+ StaticState.Impostazioni.solviTecUserName);
        ((EditText)findViewById(R.id.Password)).setText(""+ StaticState.Impostazioni.solviTecPassword);
        
    	final boolean iP = StaticState.Impostazioni.solviTecENABLE;
    	// The connection fields and the model spinner are editable only while the enable box is
    	// unticked, so the user has to disable the device before changing where it is reached.
    	findViewById(R.id.spinnerCHSModel).setEnabled(!((CheckBox) findViewById(R.id.checkBoxKeeperON)).isChecked());
    	findViewById(R.id.spinnerCHSModel).setClickable(!((CheckBox) findViewById(R.id.checkBoxKeeperON)).isChecked());
    	findViewById(R.id.editTextServer).setEnabled(!((CheckBox) findViewById(R.id.checkBoxKeeperON)).isChecked());
    	// The port is disabled here, but the model check near the end of onCreate enables it again
    	// for every model except VNE. That later block also re-enables the timeout field set at
    	// the next line, so it decides the final state.
    	findViewById(R.id.editTextPort).setEnabled(false);
    	findViewById(R.id.editTextTO).setEnabled(!((CheckBox) findViewById(R.id.checkBoxKeeperON)).isChecked());
    	((LinearLayout) findViewById(R.id.containerCashLevel)).setVisibility(View.GONE);
    	
    	// These two calls are overridden straight away by the model check below, which decides the
    	// credential fields purely by model.
    	findViewById(R.id.Username).setEnabled(!((CheckBox) findViewById(R.id.checkBoxKeeperON)).isChecked());
        findViewById(R.id.Password).setEnabled(!((CheckBox) findViewById(R.id.checkBoxKeeperON)).isChecked());
        
        // Credentials apply only to CASHMATIC. For other models the fields are disabled and
        // blanked. Because the OK handler skips writing empty credentials, any previously stored
        // username and password remain in the database.
        if (SolviTecWrapper.getSolviTecModel()!=SolviTecModelEnum.CASHMATIC){
        	findViewById(R.id.Username).setEnabled(false);
            findViewById(R.id.Password).setEnabled(false);
            ((EditText)findViewById(R.id.Username)).setText("");
            ((EditText)findViewById(R.id.Password)).setText("");
        }else{
        	findViewById(R.id.Username).setEnabled(true);
            findViewById(R.id.Password).setEnabled(true);
            ((EditText)findViewById(R.id.Username)).setText(""+ StaticState.Impostazioni.solviTecUserName);
            ((EditText)findViewById(R.id.Password)).setText(""+ StaticState.Impostazioni.solviTecPassword);
        }
        
        ((CheckBox) findViewById(R.id.checkBoxKeeperON)).setOnCheckedChangeListener(new SolviTecCheckedListener(this));
        
        ((CheckBox) findViewById(R.id.checkBoxKeeperONMessagesLevel)).setOnCheckedChangeListener(new MessagesLevelCheckListener());
        
        
		((TextView) findViewById(R.id.satispaySettingBtInit)).setOnClickListener(new OnClickListener(){
			@Override
            public void onClick(View v) {
				// Asks the device for its versions and shows the coin validator firmware and the
				// note recycler field on two lines of a toast lasting 2000 ms. The three null
				// arguments are passed through to the wrapper unchanged.
				SolviTecWrapper.posaSolviTecVersion(CashKSettingsActivity.this,null,null,null, new OnVersion(){
			    	@Override
					public void listenerReceived(VersionData result) {
			    		Custom_Toast.makeText(getApplicationContext(),result.CoinsValidatorFW+"\n"+result.BankNotesRecyclerDS, 2000).show();
					}
			    });
			    
			    return;	
						
			    
			}
				
		});
		
		((TextView) findViewById(R.id.satispaySettingBtRefresh)).setOnClickListener(new OnClickListener(){
    		@Override
            public void onClick(final View v) {
    			 // Any exception thrown while setting up these requests is swallowed, so a failure
    			 // here gives the user no feedback.
    			 try{
	    			// The button does nothing while the device is disabled. Otherwise the action
	    			// depends on the model: CASHLOGY runs the maintenance counter flow, VNE opens
	    			// the device web page, and the others send the start-up command.
	    			if (StaticState.Impostazioni.solviTecENABLE){
	    				
	    				if (SolviTecWrapper.getSolviTecModel()== SolviTecModelEnum.CASHLOGY){
	    							    					
	    					// CASHLOGY maintenance flow, in three asynchronous steps: read the
	    					// counter, ask whether maintenance is wanted, then ask for
	    					// confirmation and reset the counter while a progress bar is shown.
	    					// The Shop button repeats the same flow with its own listener classes.
	    					SolviTecWrapper.readMaintenenceCounter(CashKSettingsActivity.this,new OnCallBackPOST(){
								
								@Override
								public void onCallBackResponseUpdate(double progress) {}
								
								@Override
								public void onCallBackResponse() {
									 
									
								     // The counter value from
								     // SolviTecWrapper.getMainteneceCounter() is appended to the
								     // message text, so it has to be read only after
								     // onCallBackResponse, once readMaintenenceCounter has
								     // finished.
								     CustomDialogs.createDialog2Bt(CashKSettingsActivity.this,getResources().getString(R.string.solvitec_cashlogy_maintenence_counter_value) + SolviTecWrapper.getMainteneceCounter(),
								    		 getResources().getString(R.string.solvitec_cashlogy_maintenence_counter_value_2),
				                                  getResources().getString(R.string.SI),
				                                  getResources().getString(R.string.NO),	 
				                                  new OnClickButtonPopup(){
			                              @Override
			                              public void onClickBtPopup(View view, final Dialog dialog) {
			                                 // The question dialog is closed before the
			                                 // confirmation dialog opens, so only one popup is on
			                                 // screen at a time.
			                                 dialog.dismiss();
			                                 
			                                 CustomDialogs.createDialog2Bt(CashKSettingsActivity.this,getResources().getString(R.string.solvitec_maintenece_done_question), getResources().getString(R.string.solvitec_maintenece_done),
					    				                                  getResources().getString(R.string.solvitec_maintenece_reset),
					    				                                  getResources().getString(R.string.archive_settings_exit), 
					    				                                  
					    				                                  
					    				                              new OnClickButtonPopup(){
					    				                                	  @Override
					    			                                          public void onClickBtPopup(View view, Dialog dialog) {
					    				                                		  // The progress bar opened here is closed by
					    				                                		  // whichever callback ends the reset: success, error
					    				                                		  // or info message.
					    				                                		  OpenProgressBar.open(CashKSettingsActivity.this);
					    				                                		  SolviTecWrapper.resetMaintenenceCounter(CashKSettingsActivity.this,new OnCallBackPOST(){

					    				        									@Override
					    				        									public void onCallBackResponseUpdate(double progress) {}
					    				        									
					    				        									@Override
					    				        									public void onCallBackResponse() {
					    				        										  Custom_Toast.makeText(CashKSettingsActivity.this, CashKSettingsActivity.this.getResources().getString(R.string.solvitec_end_operation_ok), 6000).show();
					    				        										  OpenProgressBar.close();
					    				        									}
					    				        									
					    				        									@Override
					    				        									public void onCallBackError(String body) {
					    				        										
					    				        										CustomDialogs.createDialog1Bt(CashKSettingsActivity.this,getResources().getString(R.string.Errore), body,
				    			                				                            	                      getResources().getString(R.string.OK),
				    			                				                            	                      new MaintenanceErrorOkClick());
					    				        										
					    				        										OpenProgressBar.close();
					    				        									}
					    				        									
					    				        									@Override
					    				        									public void onCallBackInfoMessage(String error) {
					    				        										Custom_Toast.makeText(CashKSettingsActivity.this, error, 6000).show();
					    				        										
					    				        										OpenProgressBar.close();
					    				        									};
					    				        									

					    				        								});
					    				                                		  // The confirmation dialog closes right after the
					    				                                		  // reset is started and does not wait for it; the
					    				                                		  // result arrives later through the callbacks above.
					    				                                		  dialog.dismiss();
					    			                                          }
					    								
															},
                                                              new MaintenanceDoneNoClick());
			                                 
			                              };
			
			}  
			                            ,
			                            new MaintenanceCancelClick());
								}
								
								@Override
								public void onCallBackError(String error) {
									
									// A failed counter read is shown in a warning dialog, and no
									// reset is offered.
									CustomDialogs.createDialog1Bt(CashKSettingsActivity.this,getResources().getString(R.string.Attenzione), error,
	                            	                      getResources().getString(R.string.OK),
	                            	                      new MaintenanceAttentionOkClick());
									
									
									}
								
								@Override
								public void onCallBackInfoMessage(String error) {}
							});
	    					
	    					
	    					
	    					
	    				}else if( SolviTecWrapper.getSolviTecModel()== SolviTecModelEnum.VNE){
	    					// Uses the current text of the server field, which may differ from the
	    					// saved setting, and opens a plain HTTP page at the /tool path of that
	    					// address in a web-view dialog.
	    					String ip =((EditText) findViewById(R.id.editTextServer)).getText().toString();
					        String url = "http://"+ip + "/tool";
					        CustomDialogs.createDialogWebViewGeneric(v.getContext(),"Impostazioni VNE",CashKSettingsActivity.this.getString(R.string.Esci),url,new IntIdWhereClause(),

					        		new VneDialogCloseClick());
	    				}else{
	    					
	    					// For the remaining models the start-up command is sent. Responses and
	    					// progress are ignored; error and info text are handed to
	    					// Custom_Toast.makeText.
	    					SolviTecWrapper.posaSolviTecStartUPCMD(CashKSettingsActivity.this,new OnCallBackPOST(){
	    						@Override
	    						public void onCallBackResponseUpdate(double progress) {}
	    					    
	    					    @Override
								public void onCallBackResponse() {}
	    			
	    			
	    				@Override
	    			public void onCallBackError(String body) {
	    			    	Custom_Toast.makeText(CashKSettingsActivity.this,body, 6000);
	    			}
	    			
	    			@Override
					public void onCallBackInfoMessage(String message) {
	    				   	Custom_Toast.makeText(CashKSettingsActivity.this,message, 6000);
	    				}
	    					    
	    				 });
				    
					    	    	} 
	    				
			    }				    
	    }catch(Exception e){}

    				 }
		});
		
		((TextView) findViewById(R.id.satispaySettingBtTest)).setOnClickListener(new OnClickListener(){
    		@Override
            public void onClick(View v) {
    			// Offers two firmware sources: the positive button downloads from the remote
    			// service in FirmwareDownloadTask, and the negative button flashes a local file
    			// through startLocalFirmwareUpdate.
    			final AlertDialog dialog = new AlertDialog.Builder(CashKSettingsActivity.this).create();
    			dialog.setTitle(R.string.solvitec_title);
    			dialog.setMessage(getResources().getString(R.string.solvitec_fwupdate_text));
    			dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.solvitec_fwupdate_remotebt), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    		dialog.dismiss();
                    		
                    		// The progress bar opened here is closed in
                    		// FirmwareDownloadTask.onPostExecute.
                    		OpenProgressBar.open(CashKSettingsActivity.this);
                    		FirmwareDownloadTask getFirmwareData = new FirmwareDownloadTask();
                    		// The task is kept in firmwareTask so that onDestroy can cancel it.
                    		// The argument 0 selects update_type 0, the module-list download.
                    		firmwareTask = getFirmwareData.execute(0);
                    	}
	    			});
    			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.solvitec_fwupdate_localbt), new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    					dialog.dismiss();
        				
	        			startLocalFirmwareUpdate(CashKSettingsActivity.this);
        			}
    			});
	    			

                dialog.show();
    		
			}
		});
		
		
		((TextView) findViewById(R.id.satispaySettingBtShop)).setOnClickListener(new OnClickListener(){
    		@Override
    		
            public void onClick(View v) {
    			
		    	
		    	
		    	  // Like the Refresh button, this acts only while the device is enabled. CASHLOGY
		    	  // gets the maintenance counter flow (on this model the button carries the init
		    	  // label), and every other model closes the device through posaSolviTecClose.
		    	  if (StaticState.Impostazioni.solviTecENABLE){
		    		    		    	  
			    	    if (SolviTecWrapper.getSolviTecModel()== SolviTecModelEnum.CASHLOGY){
			    	    	
			    	    	SolviTecWrapper.readMaintenenceCounter(CashKSettingsActivity.this,new OnCallBackPOST(){
								
								@Override
								public void onCallBackResponseUpdate(double progress) {}
								
								@Override
								public void onCallBackResponse() {
									 
									
								     CustomDialogs.createDialog2Bt(CashKSettingsActivity.this,getResources().getString(R.string.solvitec_cashlogy_maintenence_counter_value) + SolviTecWrapper.getMainteneceCounter(),
								    		 getResources().getString(R.string.solvitec_cashlogy_maintenence_counter_value_2),
				                                  getResources().getString(R.string.SI),
				                                  getResources().getString(R.string.NO),	 
				                                  new OnClickButtonPopup(){
			                              @Override
			                              public void onClickBtPopup(View view, final Dialog dialog) {
			                                 dialog.dismiss();
			                                 
			                                 CustomDialogs.createDialog2Bt(CashKSettingsActivity.this,getResources().getString(R.string.solvitec_maintenece_done_question), getResources().getString(R.string.solvitec_maintenece_done),
					    				                                  getResources().getString(R.string.solvitec_maintenece_reset),
					    				                                  getResources().getString(R.string.archive_settings_exit), 
					    				                                  
					    				                                  
					    				                              new OnClickButtonPopup(){
					    				                                	  @Override
					    			                                          public void onClickBtPopup(View view, Dialog dialog) {
					    				                                		  OpenProgressBar.open(CashKSettingsActivity.this);
					    				                                		  SolviTecWrapper.resetMaintenenceCounter(CashKSettingsActivity.this,new OnCallBackPOST(){

					    				        									@Override
					    				        									public void onCallBackResponseUpdate(double progress) {}
					    				        									
					    				        									@Override
					    				        									public void onCallBackResponse() {
					    				        										  Custom_Toast.makeText(CashKSettingsActivity.this, CashKSettingsActivity.this.getResources().getString(R.string.solvitec_end_operation_ok), 6000).show();
					    				        										  OpenProgressBar.close();
					    				        									}
					    				        									
					    				        									@Override
					    				        									public void onCallBackError(String body) {
					    				        										
					    				        										CustomDialogs.createDialog1Bt(CashKSettingsActivity.this,getResources().getString(R.string.Errore), body,
				    			                				                            	                      getResources().getString(R.string.OK),
				    			                				                            	                      new ShopMaintenanceErrorOkClick());
					    				        										
					    				        										OpenProgressBar.close();
					    				        									}
					    				        									
					    				        									@Override
					    				        									public void onCallBackInfoMessage(String error) {
					    				        										Custom_Toast.makeText(CashKSettingsActivity.this, error, 6000).show();
					    				        										
					    				        										OpenProgressBar.close();
					    				        									};
					    				        									

					    				        								});
					    				                                		  dialog.dismiss();
					    			                                          }
					    								
															},
		                                                      new ShopMaintenanceDoneNoClick());
			                                 
			                              };
			
			}  
			                            ,
			                            new ShopMaintenanceCancelClick());
								}
								
								@Override
								public void onCallBackError(String error) {
									
									CustomDialogs.createDialog1Bt(CashKSettingsActivity.this,getResources().getString(R.string.Attenzione), error,
	                            	                      getResources().getString(R.string.OK),
	                            	                      new ShopMaintenanceAttentionOkClick());
									
									
									}
								
								@Override
								public void onCallBackInfoMessage(String error) {}
							});
			    	    	
			    	    	}else
				    	    SolviTecWrapper.posaSolviTecClose();
			    	    
			    	    
			    
	    }							    
	    
	
			    
			}
		});
							
		
		
		
		// Sets up the utility buttons for the model at start-up. onItemSelected repeats the same
		// visibility rules for later model changes, so both places must be edited together. For
		// these three models every utility button and its caption is hidden first.
		if (SolviTecWrapper.getSolviTecModel()== SolviTecModelEnum.CHS_CUSTOM || SolviTecWrapper.getSolviTecModel()== SolviTecModelEnum.VNE || SolviTecWrapper.getSolviTecModel()== SolviTecModelEnum.CASHMATIC) {
			
			
			
			if ((TextView) findViewById(R.id.satispaySettingBtShop) != null) {
		            ((TextView) findViewById(R.id.satispaySettingBtShop)).setVisibility(View.GONE);
		        }
	    	
	    	if ((TextView) findViewById(R.id.satispaySettingBtShopText) != null) {
		            ((TextView) findViewById(R.id.satispaySettingBtShopText)).setVisibility(View.GONE);
		        }
			
	    	
	    	if ((TextView) findViewById(R.id.satispaySettingBtRefresh) != null) {
	            ((TextView) findViewById(R.id.satispaySettingBtRefresh)).setVisibility(View.GONE);
	        }
    	
			if ((TextView) findViewById(R.id.satispaySettingBtRefreshText) != null) {
            ((TextView) findViewById(R.id.satispaySettingBtRefreshText)).setVisibility(View.GONE);
	        }
			

			if ((TextView) findViewById(R.id.satispaySettingBtTest) != null) {
            ((TextView) findViewById(R.id.satispaySettingBtTest)).setVisibility(View.GONE);
	        }
			

			if ((TextView) findViewById(R.id.satispaySettingBtTestText) != null) {
            ((TextView) findViewById(R.id.satispaySettingBtTestText)).setVisibility(View.GONE);
	        }
			

			if ((TextView) findViewById(R.id.satispaySettingBtInit) != null) {
            ((TextView) findViewById(R.id.satispaySettingBtInit)).setVisibility(View.GONE);
	        }
			

			if ((TextView) findViewById(R.id.satispaySettingBtInitText) != null) {
            ((TextView) findViewById(R.id.satispaySettingBtInitText)).setVisibility(View.GONE);
	        }
			
			
			
			// VNE is the only one of the three that shows a button again: Refresh, which opens the
			// drawer settings page.
			if (SolviTecWrapper.getSolviTecModel()== SolviTecModelEnum.VNE) {
				 ((TextView) findViewById(R.id.satispaySettingBtRefresh)).setVisibility(View.VISIBLE);
			}
			
			
			((TextView) findViewById(R.id.satispaySettingBtRefresh)).setText("Impostazioni Cassetto");
			
			
			
			
			
			
		}else if (SolviTecWrapper.getSolviTecModel()== SolviTecModelEnum.CASHLOGY) {
			
	
			
			// CASHLOGY swaps the captions: the Refresh button gets the close label and the Shop
			// button gets the init label, matching the handlers, in which Shop runs the
			// maintenance flow.
			if ((TextView) findViewById(R.id.satispaySettingBtRefresh) != null) {
	            ((TextView) findViewById(R.id.satispaySettingBtRefresh)).setText(R.string.solvitec_settings_btclose_cashlogy);
	        }
	    	if ((TextView) findViewById(R.id.satispaySettingBtRefreshText) != null) {
	            ((TextView) findViewById(R.id.satispaySettingBtRefreshText)).setText(R.string.solvitec_utilities_subtitle04_cashlogy);
	        }
	        
	    	if ((TextView) findViewById(R.id.satispaySettingBtShop) != null) {
	            ((TextView) findViewById(R.id.satispaySettingBtShop)).setText(R.string.solvitec_settings_btinit_cashlogy);
	        }
	    	if ((TextView) findViewById(R.id.satispaySettingBtShopText) != null) {
	            ((TextView) findViewById(R.id.satispaySettingBtShopText)).setText(R.string.solvitec_utilities_subtitle01_cashlogy);
	        }
	    	
	    	
	    	// INVISIBLE rather than GONE keeps the space of the Shop button and its caption in the
	    	// layout.
	    	if ((TextView) findViewById(R.id.satispaySettingBtShop) != null) {
	            ((TextView) findViewById(R.id.satispaySettingBtShop)).setVisibility(View.INVISIBLE);
	        }
	    	
	    	if ((TextView) findViewById(R.id.satispaySettingBtShopText) != null) {
	            ((TextView) findViewById(R.id.satispaySettingBtShopText)).setVisibility(View.INVISIBLE);
	        }
	    	
	    	
			
		}else{
			
			
			// The remaining models keep the init action on Refresh and the close action on Shop,
			// with the standard captions.
			if ((TextView) findViewById(R.id.satispaySettingBtRefresh) != null) {
	            ((TextView) findViewById(R.id.satispaySettingBtRefresh)).setText(R.string.solvitec_settings_btinit);
	        }
			
			if ((TextView) findViewById(R.id.satispaySettingBtRefreshText) != null) {
	            ((TextView) findViewById(R.id.satispaySettingBtRefreshText)).setText(R.string.solvitec_utilities_subtitle01);
	        }
			
			if ((TextView) findViewById(R.id.satispaySettingBtShop) != null) {
	            ((TextView) findViewById(R.id.satispaySettingBtShop)).setText(R.string.solvitec_settings_btclose);
	        }
			
			if ((TextView) findViewById(R.id.satispaySettingBtShopText) != null) {
	            ((TextView) findViewById(R.id.satispaySettingBtShopText)).setText(R.string.solvitec_utilities_subtitle04);
	        }
			
			
		}
		
		
		((LinearLayout) findViewById(R.id.solviTecExp)).setOnClickListener(new OnClickListener(){
    		
					
			@Override
			public void onClick(View v) {
				 ((LinearLayout) findViewById(R.id.solviTecExp)).animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListener(){

					@Override
					public void onAnimationCancel(Animator arg0) {
						
					}

					@Override
					public void onAnimationEnd(Animator arg0) {
						((LinearLayout) findViewById(R.id.solviTecExp)).setVisibility(View.INVISIBLE);
						
					}

					@Override
					public void onAnimationRepeat(Animator arg0) {
						
					}

					@Override
					public void onAnimationStart(Animator arg0) {
						
					}
					 	
				 }).start();
				 // The panel expansion runs at the same time as the fade, not after it.
				 expand((LinearLayout) findViewById(R.id.containerCashLevel));
			}
    	});
		
		((LinearLayout) findViewById(R.id.solviTecCol)).setOnClickListener(new OnClickListener(){
    		
			
			@Override
			public void onClick(View v) {
				
				 ((LinearLayout) findViewById(R.id.solviTecExp)).animate().alpha(1.0f).setDuration(500).setListener(new AnimatorListener(){

					@Override
					public void onAnimationCancel(Animator arg0) {
						
					}

					@Override
					public void onAnimationEnd(Animator arg0) {
						((LinearLayout) findViewById(R.id.solviTecExp)).setVisibility(View.VISIBLE);
						
						
					}

					@Override
					public void onAnimationRepeat(Animator arg0) {
						
					}

					@Override
					public void onAnimationStart(Animator arg0) {
						
					}
					 	
			 }).start();
				 
				 
				 collapse((LinearLayout) findViewById(R.id.containerCashLevel));
			}
    	});
		
		((Button) findViewById(R.id.dialogButtonCancel)).setOnClickListener(new OnClickListener(){
			@Override
            public void onClick(View v) {
                // Closes without saving the form. Port changes made through the model spinner were
                // already written to the database in onItemSelected, so cancelling does not undo
                // them.
                finish();
			}
				
		});
		
		((Button) findViewById(R.id.dialogButtonOK)).setOnClickListener(new OnClickListener(){
    		@Override
            public void onClick(View v) {
    			// Save handler: reads every field into StaticState.Impostazioni, persists it
    			// through DbManager and closes the screen.
    			DbManager dbManager = new DbManager();

    			// Saved even when empty; an empty address makes refreshSolviTec hide the level
    			// panel on the next visit.
    			StaticState.Impostazioni.solviTecIP =((EditText) findViewById(R.id.editTextServer)).getText().toString();
                try {

                	// Unparsable text falls back to 8001, the CHS port. For example, selecting VNE
                	// clears the port field, so parseInt("") throws and 8001 is stored.
                	StaticState.Impostazioni.solviTecPORT = Integer.parseInt(((EditText) findViewById(R.id.editTextPort)).getText().toString());
				} catch (Exception e) {
					StaticState.Impostazioni.solviTecPORT = 8001;
				}

                // **** Inizio timeout
				try {
					// A blank or invalid timeout is stored as -1. Under VNE the field is cleared,
					// so -1 is what gets saved.
					StaticState.Impostazioni.solviTecTO = Integer.parseInt(((EditText)findViewById(R.id.editTextTO)).getText().toString());
				} catch (Exception e){
				    StaticState.Impostazioni.solviTecTO = -1;
                }
				// **** Fine timeout
                
				StaticState.Impostazioni.solviTecUserName =((EditText) findViewById(R.id.Username)).getText().toString();

                StaticState.Impostazioni.solviTecPassword =((EditText) findViewById(R.id.Password)).getText().toString();

                // The spinner position is stored as the model. It must stay equal to the
                // SolviTecModelEnum ordinal, because onItemSelected converts it with
                // values()[position].
                StaticState.Impostazioni.solviTecModel = ((Spinner) findViewById(R.id.spinnerCHSModel)).getSelectedItemPosition();
                
    			dbManager.updatePreferences("solviTecIP", StaticState.Impostazioni.solviTecIP);
    			dbManager.updatePreferences("solviTecPORT", ""+StaticState.Impostazioni.solviTecPORT);
    			dbManager.updatePreferences("solviTecTO", ""+StaticState.Impostazioni.solviTecTO);

                // getSelectedItemPosition returns -1 when nothing is selected, and in that case
                // the stored model is left unchanged.
                if (StaticState.Impostazioni.solviTecModel != -1) {
                    dbManager.updatePreferences("solviTecModel", "" + StaticState.Impostazioni.solviTecModel);
                }
    			// Empty credentials are not written, so blanking the fields (as happens for every
    			// model except CASHMATIC) keeps the previously stored values.
    			if (StaticState.Impostazioni.solviTecUserName.length() > 0) {
    				dbManager.updatePreferences("solviTecUserName", ""+StaticState.Impostazioni.solviTecUserName);
    			}
    			if (StaticState.Impostazioni.solviTecPassword.length() > 0) {
    				dbManager.updatePreferences("solviTecPassword", ""+StaticState.Impostazioni.solviTecPassword);
    			}
    			dbManager.close();
            	// finish runs after dbManager.close, so every update above has been issued before
            	// the screen goes away.
            	finish();
			}
			
		});
		
		

        ((EditText)findViewById(R.id.Password)).addTextChangedListener(new PasswordWatcher());
        ((EditText)findViewById(R.id.Username)).addTextChangedListener(new UsernameWatcher());
        
        
        // The spinner keys and labels are built in insertion order, and the position of each entry
        // is later read as a SolviTecModelEnum ordinal.
        final Spinner modelSpin = (Spinner)findViewById(R.id.spinnerCHSModel);
        // LinkedHashMap keeps insertion order, which becomes the spinner order. That order must
        // match the SolviTecModelEnum ordinals.
        LinkedHashMap<String,String> pairsMap = new LinkedHashMap<String, String>();
        
        // CHS and CHS_CUSTOM take positions 0 and 1 and are always offered; the other three models
        // are appended only when the key enables feature 110.
        pairsMap.put("CHS","CHS");
        pairsMap.put("CHS_CUSTOM","CHS 200 CUSTOM");
        
        
        // When a key exists and feature 110 is enabled, the list grows to five entries, so a
        // stored model at any position up to 4 can be selected.
        if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(110)) {
        	
        	pairsMap.put("CHS_CASHMATIC","CASHMATIC");
	        pairsMap.put("CHS_CASHLOGY","CASHLOGY");
	        pairsMap.put("CHS_VNE","VNE");
        	
        }else if (StaticState.Impostazioni.solviTecModel != -1) {
        	
           // Without the feature the list has only two entries. A stored model that needs the
           // feature is therefore replaced before the spinner is filled, which keeps setSelection
           // inside the list.
           if (SolviTecModelEnum.values()[StaticState.Impostazioni.solviTecModel]== SolviTecModelEnum.CASHMATIC || SolviTecModelEnum.values()[StaticState.Impostazioni.solviTecModel]== SolviTecModelEnum.VNE || SolviTecModelEnum.values()[StaticState.Impostazioni.solviTecModel]== SolviTecModelEnum.CASHLOGY){
        	   // Index 1 is the CHS_CUSTOM entry. The enable box is unticked, which also fires
        	   // SolviTecCheckedListener. The wrapper is switched to the new model and the choice
        	   // is persisted, so the next start does not repeat the reset.
        	   StaticState.Impostazioni.solviTecModel=1;
	           ((CheckBox) findViewById(R.id.checkBoxKeeperON)).setChecked(false);
	           
	           SolviTecWrapper.setSolviTecModel(SolviTecModelEnum.values()[StaticState.Impostazioni.solviTecModel]);
	           
	           DbManager dbManager = new DbManager();
	           if (StaticState.Impostazioni.solviTecModel != -1) {
	                dbManager.updatePreferences("solviTecModel", "" + StaticState.Impostazioni.solviTecModel);
	           }
	           dbManager.close();
            
           }
        }
        
        // The adapter shows the labels of pairsMap in its insertion order; the key column is not
        // used for the ordinal mapping here.
        KeyValueSpinnerAdapter kvadapter = new KeyValueSpinnerAdapter(this, R.layout.keepup_spinner_item, pairsMap);		
        modelSpin.setAdapter(kvadapter);
        // Selects the stored model by its ordinal before the selection listener is attached
        // further down.
        modelSpin.setSelection(StaticState.Impostazioni.solviTecModel);
        
        final View lineSettEsenzMonop = findViewById(R.id.lineSettEsenzMonop);
    	final LinearLayout llSettEsenzMonop = (LinearLayout) findViewById(R.id.llSettEsenzMonop);
    	
    	
    	// Adapts the form to the chosen position. Nothing here stores the model:
    	// StaticState.Impostazioni.solviTecModel is written only by the OK handler. The port
    	// defaults, however, are persisted immediately.
    	modelSpin.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
            	
            	
            	// Each model has a fixed default port: CHS_CUSTOM 9100, CASHMATIC 50301, CHS 8001
            	// and CASHLOGY 8092. A differing port is overwritten in memory, in the field and
            	// in the database. VNE has no port.
            	if (SolviTecWrapper.SolviTecModelEnum.values()[position]== SolviTecModelEnum.CHS_CUSTOM) {
            		
                	if (StaticState.Impostazioni.solviTecPORT!=9100){
                		StaticState.Impostazioni.solviTecPORT=9100;
				 			DbManager dbManager = new DbManager();
				 			((EditText)findViewById(R.id.editTextPort)).setText(""+ StaticState.Impostazioni.solviTecPORT);
				 			dbManager.updatePreferences("solviTecPORT", ""+ StaticState.Impostazioni.solviTecPORT);
				 			dbManager.close();
				 	}
				}
            	
            	if (SolviTecWrapper.SolviTecModelEnum.values()[position]== SolviTecModelEnum.CASHMATIC) {
            		
                	if (StaticState.Impostazioni.solviTecPORT!=50301){
                		StaticState.Impostazioni.solviTecPORT=50301;
				 			DbManager dbManager = new DbManager();
				 			((EditText)findViewById(R.id.editTextPort)).setText(""+ StaticState.Impostazioni.solviTecPORT);
				 			dbManager.updatePreferences("solviTecPORT", ""+ StaticState.Impostazioni.solviTecPORT);
				 			dbManager.close();
				 	}
				}
            	
            	
            	// VNE blanks both port and timeout, which makes the OK handler store 8001 and -1.
            	// Every other model restores the stored timeout into the field.
            	if (SolviTecWrapper.SolviTecModelEnum.values()[position]== SolviTecModelEnum.VNE) {
            		
            		((EditText)findViewById(R.id.editTextPort)).setText("");
				 	((EditText)findViewById(R.id.editTextTO)).setText("");
            		
				} else //**** TIMEOUT
				    ((EditText)findViewById(R.id.editTextTO)).setText("" + StaticState.Impostazioni.solviTecTO);

            	if (SolviTecWrapper.SolviTecModelEnum.values()[position]== SolviTecModelEnum.CHS) {
                    
                	if (StaticState.Impostazioni.solviTecPORT!=8001){
                		StaticState.Impostazioni.solviTecPORT=8001;
				 			DbManager dbManager = new DbManager();
				 			((EditText)findViewById(R.id.editTextPort)).setText(""+ StaticState.Impostazioni.solviTecPORT);
				 			dbManager.updatePreferences("solviTecPORT", ""+ StaticState.Impostazioni.solviTecPORT);
				 			dbManager.close();
				 	}
				}
            	
            	
            	if (SolviTecWrapper.SolviTecModelEnum.values()[position]== SolviTecModelEnum.CASHLOGY) {
                    
                	if (StaticState.Impostazioni.solviTecPORT!=8092){
                		StaticState.Impostazioni.solviTecPORT=8092;
				 			DbManager dbManager = new DbManager();
				 			((EditText)findViewById(R.id.editTextPort)).setText(""+ StaticState.Impostazioni.solviTecPORT);
				 			dbManager.updatePreferences("solviTecPORT", ""+ StaticState.Impostazioni.solviTecPORT);
				 			dbManager.close();
				 	}
				}
            	
            	
            	// Mirrors the start-up rule: CASHLOGY forces level messages on and locks the box,
            	// and the other models unlock it without changing its state.
            	if (SolviTecWrapper.SolviTecModelEnum.values()[position]== SolviTecModelEnum.CASHLOGY) {
            		
            		StaticState.Impostazioni.solviTecENABLEMessagesLevel=true;
		        	((CheckBox) findViewById(R.id.checkBoxKeeperONMessagesLevel)).setChecked(true);
		        	((CheckBox) findViewById(R.id.checkBoxKeeperONMessagesLevel)).setEnabled(false);
		        	
				}else{
					((CheckBox) findViewById(R.id.checkBoxKeeperONMessagesLevel)).setEnabled(true);
		        }
            	
            	
            	// Credentials are enabled only for CASHMATIC, the same rule as in onCreate; the
            	// other models clear them from the form.
            	if (SolviTecWrapper.SolviTecModelEnum.values()[position]!= SolviTecModelEnum.CASHMATIC){
                	findViewById(R.id.Username).setEnabled(false);
                    findViewById(R.id.Password).setEnabled(false);
                    ((EditText)findViewById(R.id.Username)).setText("");
                    ((EditText)findViewById(R.id.Password)).setText("");
				}else{
					findViewById(R.id.Username).setEnabled(true);
                    findViewById(R.id.Password).setEnabled(true);
                    
                    ((EditText)findViewById(R.id.Username)).setText(""+ StaticState.Impostazioni.solviTecUserName);
        	        ((EditText)findViewById(R.id.Password)).setText(""+ StaticState.Impostazioni.solviTecPassword);

                }
            	
            	// Covers CHS and CASHLOGY. Unlike the start-up code, the CHS branch also sets the
            	// buttons VISIBLE again, because a previously selected model may have hidden them.
            	if (SolviTecWrapper.SolviTecModelEnum.values()[position]!= SolviTecModelEnum.CHS_CUSTOM && SolviTecWrapper.SolviTecModelEnum.values()[position]!= SolviTecModelEnum.VNE && SolviTecWrapper.SolviTecModelEnum.values()[position]!= SolviTecModelEnum.CASHMATIC){
            	
                
                    if (SolviTecWrapper.SolviTecModelEnum.values()[position]== SolviTecModelEnum.CASHLOGY) {
                    	
                            if ((TextView) findViewById(R.id.satispaySettingBtRefresh) != null) {
                    	            ((TextView) findViewById(R.id.satispaySettingBtRefresh)).setText(R.string.solvitec_settings_btclose_cashlogy);
                            }
                            if ((TextView) findViewById(R.id.satispaySettingBtRefreshText) != null) {
                    	            ((TextView) findViewById(R.id.satispaySettingBtRefreshText)).setText(R.string.solvitec_utilities_subtitle04_cashlogy);
                            }
                            if ((TextView) findViewById(R.id.satispaySettingBtShop) != null) {
                    	            ((TextView) findViewById(R.id.satispaySettingBtShop)).setText(R.string.solvitec_settings_btinit_cashlogy);
                            }
                            if ((TextView) findViewById(R.id.satispaySettingBtShopText) != null) {
                    	            ((TextView) findViewById(R.id.satispaySettingBtShopText)).setText(R.string.solvitec_utilities_subtitle01_cashlogy);
                            }

                            // For CASHLOGY the Shop button and its caption are hidden again after
                            // being relabelled, as at start-up.
                            if ((TextView) findViewById(R.id.satispaySettingBtShop) != null) {
                			        ((TextView) findViewById(R.id.satispaySettingBtShop)).setVisibility(View.INVISIBLE);
                            }

                            if ((TextView) findViewById(R.id.satispaySettingBtShopText) != null) {
                            	 ((TextView) findViewById(R.id.satispaySettingBtShopText)).setVisibility(View.INVISIBLE);
                            }
                    
                    } else {

                            if ((TextView) findViewById(R.id.satispaySettingBtRefresh) != null) {
                    	            ((TextView) findViewById(R.id.satispaySettingBtRefresh)).setText(R.string.solvitec_settings_btinit);
                    	            ((TextView) findViewById(R.id.satispaySettingBtRefresh)).setVisibility(View.VISIBLE);
                            }
                            if ((TextView) findViewById(R.id.satispaySettingBtRefreshText) != null) {
                    	            ((TextView) findViewById(R.id.satispaySettingBtRefreshText)).setText(R.string.solvitec_utilities_subtitle01);
                    	            ((TextView) findViewById(R.id.satispaySettingBtRefreshText)).setVisibility(View.VISIBLE);
                            }
                            if ((TextView) findViewById(R.id.satispaySettingBtShop) != null) {
                    	            ((TextView) findViewById(R.id.satispaySettingBtShop)).setText(R.string.solvitec_settings_btclose);
                    	            ((TextView) findViewById(R.id.satispaySettingBtShop)).setVisibility(View.VISIBLE);
                            }
                            if ((TextView) findViewById(R.id.satispaySettingBtShopText) != null) {
                    	            ((TextView) findViewById(R.id.satispaySettingBtShopText)).setText(R.string.solvitec_utilities_subtitle04);
                    	            ((TextView) findViewById(R.id.satispaySettingBtShopText)).setVisibility(View.VISIBLE);
                            }

                    }
            
            	}else{
            		
		            // Covers CHS_CUSTOM, VNE and CASHMATIC: every utility button and caption is
		            // hidden, and only VNE then shows the Refresh button for drawer settings.
		            if ((TextView) findViewById(R.id.satispaySettingBtShop) != null) {
		                ((TextView) findViewById(R.id.satispaySettingBtShop)).setVisibility(View.GONE);
		            }
		             
		            if ((TextView) findViewById(R.id.satispaySettingBtShopText) != null) {
		                 ((TextView) findViewById(R.id.satispaySettingBtShopText)).setVisibility(View.GONE);
		            }
		            	 
		        	if ((TextView) findViewById(R.id.satispaySettingBtRefresh) != null) {
		              ((TextView) findViewById(R.id.satispaySettingBtRefresh)).setVisibility(View.GONE);
		            }
		            	 
		            if ((TextView) findViewById(R.id.satispaySettingBtRefreshText) != null) {
		                ((TextView) findViewById(R.id.satispaySettingBtRefreshText)).setVisibility(View.GONE);
		            }
		            
		            	
		            if ((TextView) findViewById(R.id.satispaySettingBtTest) != null) {
		              ((TextView) findViewById(R.id.satispaySettingBtTest)).setVisibility(View.GONE);
		            }
		            	
		            if ((TextView) findViewById(R.id.satispaySettingBtTestText) != null) {
		                ((TextView) findViewById(R.id.satispaySettingBtTestText)).setVisibility(View.GONE);
		            }
		            	
		            if ((TextView) findViewById(R.id.satispaySettingBtInit) != null) {
		              ((TextView) findViewById(R.id.satispaySettingBtInit)).setVisibility(View.GONE);
		            }
		            	
		            if ((TextView) findViewById(R.id.satispaySettingBtInitText) != null) {
		                ((TextView) findViewById(R.id.satispaySettingBtInitText)).setVisibility(View.GONE);
		            }
		            
		            if (SolviTecWrapper.SolviTecModelEnum.values()[position]== SolviTecModelEnum.VNE) {
		            	((TextView) findViewById(R.id.satispaySettingBtRefresh)).setVisibility(View.VISIBLE);
		            	 ((TextView) findViewById(R.id.satispaySettingBtRefresh)).setText("Impostazioni Cassetto");
					}
				    
            	}
            	
            	
                
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {}
        });
    	
    	
    	((EditText)findViewById(R.id.editTextServer)).setInputType(InputType.TYPE_CLASS_NUMBER); 
    	((EditText)findViewById(R.id.editTextServer)).setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL); 
    	((EditText)findViewById(R.id.editTextServer)).setKeyListener( DigitsKeyListener.getInstance("0123456789.") );
    
    	((EditText)findViewById(R.id.editTextPort)).setInputType(InputType.TYPE_CLASS_NUMBER);
    	
    	((EditText)findViewById(R.id.editTextTO)).setInputType(InputType.TYPE_CLASS_NUMBER);
    	
    	
    	// Runs last among the field setups, so its enabled states win over the earlier ones: VNE
    	// locks and blanks port and timeout, and every other model gets both fields enabled.
    	if (SolviTecWrapper.getSolviTecModel() == SolviTecModelEnum.VNE) {
    		
    		((EditText)findViewById(R.id.editTextPort)).setEnabled(false);
    		((EditText)findViewById(R.id.editTextPort)).setText("");
    		
    		((EditText)findViewById(R.id.editTextTO)).setText("");
    		((EditText)findViewById(R.id.editTextTO)).setEnabled(false);
    		
    		
			
		}else{
			((EditText)findViewById(R.id.editTextPort)).setEnabled(true);
			((EditText)findViewById(R.id.editTextTO)).setEnabled(true);
		}
		
    	 // Called only after all views and listeners are in place, because the callbacks it
    	 // triggers fill views of this layout.
    	 refreshSolviTec();
    	 
    	
	}
	 
	 /**
	  * Formats pie slice values. setupPieChart attaches a new instance to every chart's data.
	  */
	 public class MyValueFormatter implements IValueFormatter {

	        public DecimalFormat decimalFormat;

	        public MyValueFormatter() {
	            // Grouping pattern with no fractional digits, so slice values are shown as whole
	            // numbers.
	            decimalFormat = new DecimalFormat("###,###,###");
	        }

	        @Override
	        public String getFormattedValue(float value, Entry entry, int dataSetIndex,
	                                        ViewPortHandler viewPortHandler) {
	            // Subtracts the 1 that refreshSolviTec adds to every slice value, so the label
	            // shows the real count. For example, a count of 1234 is stored as 1235 and shown
	            // as "1,234", with the grouping separator of the default locale.
	            return decimalFormat.format(value-1);
	        }
	    }  
	
	/**
	 * Error handler for wrapper calls: it closes the progress bar and fades out the level panel.
	 * An error starting with "0000" also shows the no-socket toast for 6000 ms; other errors only
	 * hide the panel.
	 */
	public SolviTecWrapper.OnError listOnError = new SolviTecWrapper.OnError() {

    	  public void errorReceived(String error) {
    		  
    		  OpenProgressBar.close();
    		  hideContainer();
              if (error.startsWith("0000")) {

                 Custom_Toast.makeText(CashKSettingsActivity.this, R.string.solvitec_no_socket, 6000).show();
                 
              }
    	  }
	};
	/**
	 * Right-aligns str in a field of maxLength characters and then replaces every space with
	 * repstr. For example, PadLeft("42", 5, '0') gives "00042". Spaces inside str are replaced
	 * too, and a str longer than maxLength is returned unpadded.
	 */
	public String PadLeft(String str, int maxLength, char repstr){
		return String.format("%1$"+maxLength + "s", str).replace(' ', repstr);
	}
	
	
	
	
	
	/**
	 * Shows a non-cancelable horizontal progress dialog with a maximum of 3 and starts the update
	 * from upgradefw.bin under Costanti.external_path. The error, progress and phase listeners all
	 * receive the dialog, so they are the ones that advance and end it.
	 */
	public static void startLocalFirmwareUpdate(final CashKSettingsActivity activity){
    	final CustomProgressDialog progressDialog = new CustomProgressDialog(activity);
        progressDialog.setTitle(activity.getString(R.string.solvitec_settings_titlephase));
        progressDialog.setMessage(activity.getString(R.string.solvitec_settings_phase0));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);
        progressDialog.setMax(3);
        progressDialog.setCancelable(false);
        progressDialog.show();
        
        String file = Costanti.external_path + "upgradefw.bin";
        SolviTecWrapper.updateSW(activity, file,
        		new SolviTecErrorListener(activity, progressDialog),
        		new FirmwareProgressListener(progressDialog),
        		new SolviTecPhaseListener(activity, progressDialog)
        );
	}
	
	/**
	 * Adds one level row per entry of coinValues. inLevels holds the maximum counts and inhibit
	 * the switch states, both read at offset + i across the combined list of coins then notes;
	 * outLevels holds the minimum counts for this group only, read at i. Call it with offset 0
	 * first, because that call adds the header and resets instance.coinRows.
	 */
	public static void fillLevelRows(CashKSettingsActivity instance, LinearLayout container, double [] coinValues, String inLevels, String outLevels, int marginLeft, int marginRight, CashKSettingsActivity esteso, int offset, String inhibit)
	{
		DbManager manager = new DbManager();
		manager.getInitiallevel(null);
		manager.close();
		
		// Only the first group gets the header row and a fresh coinRows list; the note call with a
		// non-zero offset appends after the coins.
		if (offset == 0) {
			LinearLayout row = (LinearLayout)LayoutInflater.from(esteso).inflate(R.layout.layout_line_solvitec_edit_h, null);
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        	params.setMargins(marginLeft, 0, marginLeft, marginRight);
        	row.setLayoutParams(params);
            
        	((TextView)row.findViewById(R.id.textView1)).setText(instance.getResources().getString(R.string.solvitec_coin_value));
        	// CASHMATIC names the minimum column "Fondo Cassa"; every other model uses "Min (n°)".
        	if(SolviTecWrapper.getSolviTecModel()!=SolviTecModelEnum.CASHMATIC){
        		((TextView) row.findViewById(R.id.textView2)).setText("Min (n°)");
        	}else{
        		((TextView) row.findViewById(R.id.textView2)).setText("Fondo Cassa");
        	}
        	((TextView)row.findViewById(R.id.textView3)).setText("Max (n°)");
        	((TextView)row.findViewById(R.id.textView5)).setText("Min (" + StaticState.Impostazioni.SimboloValuta + ")");
        	((TextView)row.findViewById(R.id.textView6)).setText("Max (" + StaticState.Impostazioni.SimboloValuta + ")");
        	((TextView)row.findViewById(R.id.textView4)).setText(instance.getResources().getString(R.string.solvitec_approved));
        	
        	// The approved column is shown only when the wrapper manages inhibits; the switches
        	// below follow the same rule.
        	if(!SolviTecWrapper.inhbitsMgt()){
        		((TextView)row.findViewById(R.id.textView4)).setVisibility(View.GONE);
        	}else{
        		((TextView)row.findViewById(R.id.textView4)).setVisibility(View.VISIBLE);
        	}

        	// The initial-level column appears only for models other than CASHMATIC, VNE and
        	// CASHLOGY, that is CHS and CHS_CUSTOM. The same check is repeated for each row.
        	if(SolviTecWrapper.getSolviTecModel() != SolviTecModelEnum.CASHMATIC && SolviTecWrapper.getSolviTecModel() != SolviTecModelEnum.VNE && SolviTecWrapper.getSolviTecModel() != SolviTecModelEnum.CASHLOGY){
        		((TextView)row.findViewById(R.id.textView7)).setVisibility(View.VISIBLE);
        	}else{
        		((TextView)row.findViewById(R.id.textView7)).setVisibility(View.GONE);
        	}
        		
        	((TextView)row.findViewById(R.id.textView7)).setText(instance.getResources().getString(R.string.solvitec_settings_titleinitiallevel));
	        
        	container.addView(row);
        	
        	instance.coinRows = new ArrayList<CoinRow> ();
		}
		
		// If either list is null, no rows are built; for offset 0 only the header appears.
		if (inLevels != null && outLevels != null) {
        	// Shared maximum list. With the standard coins, offset 7 makes the 5.00 note (i = 0)
        	// read element 7.
        	String [] listInLevels = inLevels.split(",");
        	String [] listOutLevels = null;
        	
        	// a single value without commas applies to every row
        	if (outLevels.contains(","))
        		listOutLevels = outLevels.split(",");
        	
        	// Same rule as the minimum list: without a comma no per-row state exists, listInhibit
        	// stays null and the switches keep their layout defaults.
        	String [] listInhibit = null;
        	if (inhibit.contains(","))
        		listInhibit = inhibit.split(",");
        	
        	for (int i=0; i<coinValues.length; i++) {
        		LinearLayout row = null;
		        
				// Each row has its own try. A parse error or a list shorter than the denominations
				// skips that row, which is neither added to the container nor to coinRows, and the
				// loop goes on.
				try {
        			row = (LinearLayout)LayoutInflater.from(esteso).inflate(R.layout.layout_line_solvitec_edit, null);
		        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		        	params.setMargins(marginLeft+5, 0, marginLeft, marginRight);
		        	row.setLayoutParams(params);
		            
		        	// The label is the value in currency units, for example 50 / 100 = 0.5,
		        	// formatted by Converti; it is also stored as the row's valueLabel.
		        	String text = Converti.ArrotondaEccessoCustomSep(coinValues[i]/100);
		        
		        	((TextView)row.findViewById(R.id.textView1)).setText(text);

		        	double minLevelData = 0;
		        	// A single min value applies to every row. It is written to
		        	// SOLVITEC_MINCOINS once per row, always with the same number.
		        	if (listOutLevels == null) {
		        		((TextView)row.findViewById(R.id.textView2)).setText(""+outLevels);
		        		// The amount column shows value / 100 times the count, for example 50
		        		// cents with a count of "12" shows 6.00.
		        		double value = coinValues[i];
		        		TextView minAmountView = (TextView)row.findViewById(R.id.textView4);
		        		computeAndShowAmount(minAmountView, value, outLevels);
		        		minLevelData = Double.parseDouble(outLevels);
		        		SolviTecWrapper.SOLVITEC_MINCOINS = Integer.parseInt(outLevels);
		        	}
		        	else {
		        		((TextView)row.findViewById(R.id.textView2)).setText(""+listOutLevels[i]);
		        		double value = coinValues[i];
		        		TextView minAmountView = (TextView)row.findViewById(R.id.textView4);
		        		computeAndShowAmount(minAmountView, value, listOutLevels[i]);
		        		minLevelData = Double.parseDouble(listOutLevels[i]);
		        		// SOLVITEC_MINNOTES is indexed by the row position inside this call, 0
		        		// to coinValues.length - 1, and not by offset + i.
		        		SolviTecWrapper.SOLVITEC_MINNOTES[i] = Integer.parseInt(listOutLevels[i]);
		        	}
		        	// The minimum field carries its denomination as a tag, and tapping it opens
		        	// the minimum editor for this row.
		        	double value = coinValues[i];
		        	TextView in = (TextView)row.findViewById(R.id.textView2);
		        	in.setTag(value);
		        	in.setOnClickListener(new SolviTecMinAmountClickListener(value, in, instance));

		        	((TextView)row.findViewById(R.id.textView3)).setText(""+listInLevels[offset + i]);
		        	double value1 = coinValues[i];
		        	TextView minAmountView = (TextView)row.findViewById(R.id.textView5);
		        	computeAndShowAmount(minAmountView, value1, listInLevels[offset + i]);
		        	// A value that is not a number throws here, before the row is added, so the
		        	// whole row is dropped.
		        	double maxLevelData = Double.parseDouble(listInLevels[offset + i]);
		        	TextView out = (TextView)row.findViewById(R.id.textView3);
		        	out.setTag(value1);
		        	// Tapping the maximum field opens CashMaxEditClickListener for this
		        	// denomination.
		        	out.setOnClickListener(new CashMaxEditClickListener(value1, out, instance));
		        
		        	if (listInhibit != null) {
		        		try {
		        			// The inhibit value means opposite things per model. For CHS_CUSTOM a
		        			// non-zero value ticks the switch and enables the row; for the others
		        			// a zero ticks it. For example, "1" gives an accepted row on
		        			// CHS_CUSTOM and an inhibited one elsewhere.
		        			if (SolviTecWrapper.getSolviTecModel() == SolviTecModelEnum.CHS_CUSTOM) {
		        				
		        				((Switch)row.findViewById(R.id.spinnerSolviTecON)).setChecked((Integer.parseInt(listInhibit[offset + i]) != 0));
		        				if ((Integer.parseInt(listInhibit[offset + i]) != 0)) {
		          					 	instance.setRowEnabled(true, 
		        							(TextView)row.findViewById(R.id.textView1),
		        							(TextView)row.findViewById(R.id.textView2),
		        							(TextView)row.findViewById(R.id.textView3),
		        							(TextView)row.findViewById(R.id.textView4),
		        							(TextView)row.findViewById(R.id.textView5)
		        						);
		        				} else {
		        					instance.setRowEnabled(false, 
	        							(TextView)row.findViewById(R.id.textView1),
	        							(TextView)row.findViewById(R.id.textView2),
	        							(TextView)row.findViewById(R.id.textView3),
	        							(TextView)row.findViewById(R.id.textView4),
	        							(TextView)row.findViewById(R.id.textView5)
	        						);
		        				}
		        			} else {
		        				
		        				((Switch)row.findViewById(R.id.spinnerSolviTecON)).setChecked((Integer.parseInt(listInhibit[offset + i]) == 0));
		        				// CASHLOGY rows stay enabled whatever the inhibit value is; only
		        				// the switch reflects it.
		        				if(SolviTecWrapper.getSolviTecModel() == SolviTecModelEnum.CASHLOGY) {
		        					instance.setRowEnabled(true, 
		        							(TextView)row.findViewById(R.id.textView1),
		        							(TextView)row.findViewById(R.id.textView2),
		        							(TextView)row.findViewById(R.id.textView3),
		        							(TextView)row.findViewById(R.id.textView4),
		        							(TextView)row.findViewById(R.id.textView5)
		        					);
		        				}else {		
				          			instance.setRowEnabled((Integer.parseInt(listInhibit[offset + i]) == 0), 
				        					(TextView)row.findViewById(R.id.textView1),
				        					(TextView)row.findViewById(R.id.textView2),
				        					(TextView)row.findViewById(R.id.textView3),
				        					(TextView)row.findViewById(R.id.textView4),
				        					(TextView)row.findViewById(R.id.textView5)
				        				);
		        				}
		        			}
		        		} catch (Exception e) {
		        			((Switch)row.findViewById(R.id.spinnerSolviTecON)).setChecked(false);
		        			// A missing or unparsable inhibit entry unticks the switch and greys
		        			// the row instead of dropping it.
		        			instance.setRowEnabled(false, 
		    						(TextView)row.findViewById(R.id.textView1),
		    						(TextView)row.findViewById(R.id.textView2),
		    						(TextView)row.findViewById(R.id.textView3),
		    						(TextView)row.findViewById(R.id.textView4),
		    						(TextView)row.findViewById(R.id.textView5)
		    					);
		        		}
		        	}
				
		        	// Without inhibit management the switch is forced off, disabled and removed
		        	// from the layout.
		        	if(!SolviTecWrapper.inhbitsMgt()){
		        		((Switch)row.findViewById(R.id.spinnerSolviTecON)).setChecked(false);
		        		((Switch)row.findViewById(R.id.spinnerSolviTecON)).setEnabled(false);
		        		((Switch)row.findViewById(R.id.spinnerSolviTecON)).setVisibility(View.GONE);
		        	}else{
		        		((Switch)row.findViewById(R.id.spinnerSolviTecON)).setVisibility(View.VISIBLE);
		        	}
		        	
		        	((Switch)row.findViewById(R.id.spinnerSolviTecON)).setTag(coinValues[i]);
		        	((Switch)row.findViewById(R.id.spinnerSolviTecON)).setOnCheckedChangeListener(new SolviTecSwitchListener(instance, row));
		        	
		        	if(SolviTecWrapper.getSolviTecModel() != SolviTecModelEnum.CASHMATIC && SolviTecWrapper.getSolviTecModel() != SolviTecModelEnum.VNE && SolviTecWrapper.getSolviTecModel() != SolviTecModelEnum.CASHLOGY){
		        		((TextView)row.findViewById(R.id.textView7)).setVisibility(View.VISIBLE);
		        	}else{
		        		((TextView)row.findViewById(R.id.textView7)).setVisibility(View.GONE);
		        	}
		        	
					container.addView(row);
					
					// CoinRow is an inner class, so it is created through the instance; it keeps
					// the same views that were configured above.
					CoinRow rowItem = instance.new CoinRow(
						(TextView)row.findViewById(R.id.textView1),
						(TextView)row.findViewById(R.id.textView2),
						(TextView)row.findViewById(R.id.textView3),
						(TextView)row.findViewById(R.id.textView4),
						(TextView)row.findViewById(R.id.textView5),
						(Switch)row.findViewById(R.id.spinnerSolviTecON),
						coinValues[i],
						minLevelData,
						maxLevelData,
						text);
					instance.coinRows.add(rowItem);
					
		        } catch (Exception e) {
					e.printStackTrace();
				}
        	}
        }
	}
	
    /**
     * Fades the level panel out and sets it to GONE only at the end, which is the state
     * refreshSolviTec checks before showing it again.
     */
    public final void hideContainer(){
    	
    	((LinearLayout) findViewById(R.id.parentcontainercash)).animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListener(){

			@Override
			public void onAnimationCancel(Animator arg0) {
				
				
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				((LinearLayout) findViewById(R.id.parentcontainercash)).setVisibility(View.GONE);
				
				
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {}

			@Override
			public void onAnimationStart(Animator arg0) {}
			 	
	 }).start();
    }

	/**
	 * Shows the level panel and reads the counts from the device. The panel is filled only in the
	 * asynchronous response callback.
	 */
	public final void refreshSolviTec(){
		
		// With no address, or with the device disabled, the panel fades out and no request is
		// sent.
		if(StaticState.Impostazioni.solviTecIP.equals("") || !StaticState.Impostazioni.solviTecENABLE) {
	    	hideContainer();
	    	return;
		}
		
		try {
			
	    	// The panel is shown again only if hideContainer set it to GONE. The fade starts from
	    	// the alpha that hideContainer left, which is 0 after a completed fade.
	    	if(((LinearLayout) findViewById(R.id.parentcontainercash)).getVisibility() == View.GONE){
	    		((LinearLayout) findViewById(R.id.parentcontainercash)).setVisibility(View.VISIBLE);
	    		((LinearLayout) findViewById(R.id.parentcontainercash)).animate().alpha(1.0f).setDuration(500).setListener(new ContainerShowListener()).start();
	    	}

	    	// CASHLOGY reads without the loading state, so the charts stay visible during its
	    	// request.
	    	if(SolviTecWrapper.getSolviTecModel()!=SolviTecModelEnum.CASHLOGY){
	    		setLoading(true);
	    	}
			
			// Pauses the calling thread for 100 ms before the request is issued.
			Thread.sleep(100);
			
			// Prelevo info sui livelli dal Contatore
			SolviTecWrapper.posaSolviTecGetInfoComplete(this, new OnCallBackArrayResult(){
				
				@Override
				public void onCallBackError(String error) {
					
					// Skips the dialog once the activity is finishing, because a dialog cannot be
					// attached to a closing window.
					if (!isFinishing()) {
						String msg = error;
						CustomDialogs.createDialog1Bt(CashKSettingsActivity.this,getResources().getString(R.string.Attenzione), msg,
                        		                      getResources().getString(R.string.OK),
                        		                      new CashInfoOkClick());
						
						// For CASHMATIC a failed read unticks the enable box. Because this changes
						// the box's state, it also fires the SolviTecCheckedListener attached in
						// onCreate.
						if (SolviTecWrapper.getSolviTecModel()==SolviTecModelEnum.CASHMATIC) {
							((CheckBox) findViewById(R.id.checkBoxKeeperON)).setChecked(false);
						}
						
						setLoading(false);
					}
					
				}

				@Override
				public void onCallBackResponse(Map<String,String> aResult) {
					
					// The response keys map to the table as follows: CMinLevels gives the coin
					// minimums, MinLevels the note minimums, MaxLevels the maximums and Inhibits
					// the switch states, the last two covering coins then notes.
					String SolviTecName = aResult.get("CMinLevels");
					String RecycledInLevels = aResult.get("MinLevels");
					String RecycledOutLevels = aResult.get("Inhibits");
					String Approved = aResult.get("MaxLevels");
					
					LinearLayout container = (LinearLayout)findViewById(R.id.containerCashLevel0);
					final int marginLeft = (int)getResources().getDimension(R.dimen.xlarge_margin);
					final int marginRight = (int)getResources().getDimension(R.dimen.view_vertical_margin_small);
					
					// Old rows and the row list are cleared, so a repeated refresh rebuilds the
					// table instead of appending to it.
					container.removeAllViews();
				
					coinRows = new ArrayList<CoinRow> ();
					
					// The note offset passed to fillLevelRows equals the number of coins, 8 with
					// the 1 cent coin and 7 without, so the note entries of the shared lists start
					// right after the coin entries.
					if(SolviTecWrapper.Manage1Cent())
					{
						
	        			fillLevelRows(CashKSettingsActivity.this, container, coinValuesWithOneCent, Approved, SolviTecName, marginLeft, marginRight, CashKSettingsActivity.this, 0, RecycledOutLevels);
	        			fillLevelRows(CashKSettingsActivity.this, container, billValues, Approved, RecycledInLevels, marginLeft, marginRight, CashKSettingsActivity.this, 8, RecycledOutLevels);
	        			
					}
					else{
	        		
	        			fillLevelRows(CashKSettingsActivity.this, container, coinValuesStandard, Approved, SolviTecName, marginLeft, marginRight, CashKSettingsActivity.this, 0, RecycledOutLevels);
	        			fillLevelRows(CashKSettingsActivity.this, container, billValues, Approved, RecycledInLevels, marginLeft, marginRight, CashKSettingsActivity.this, 7, RecycledOutLevels);
					
					}
					// One entry list per chart: the minimum counts go to chart and the maximum
					// counts to chart1.
					final  ArrayList<PieEntry> cashMinlevel = new ArrayList<>();
					final  ArrayList<PieEntry> cashniLevel = new ArrayList<>();
					
					LinearLayout legend = (LinearLayout)findViewById(R.id.chart_legend);
					legend.removeAllViews();
					LinearLayout legend1 = (LinearLayout)findViewById(R.id.chart_legend1);
					legend1.removeAllViews();
					int index = 0;
					int index1 = 0;
					
					for(int i = 0; i < coinRows.size(); i++)
					{
						
						// Only positive counts become slices, and each index advances only then,
						// so the slice and legend colors stay paired. For example, minimum counts
						// 0, 5 and 3 give slices of 6 and 4 with chartColors[0] and [1]. The +1 is
						// undone by MyValueFormatter.
						if (coinRows.get(i).minCount > 0) {
							cashMinlevel.add(new PieEntry((float) (coinRows.get(i).minCount+1), ""));
							int color = chartColors[index];
							legend.addView(createLegendRow(CashKSettingsActivity.this, ""+coinRows.get(i).valueLabel+" ", color,true));
							index ++;
						}
						
						double Unit = coinRows.get(i).minCount;
						
						// The maximum chart uses its own counter, so its colors start again from
						// chartColors[0].
						if (coinRows.get(i).maxCount > 0) {
							int color = chartColors[index1];
							index1 ++;
							cashniLevel.add(new PieEntry((float) (coinRows.get(i).maxCount+1), ""));
							legend1.addView(createLegendRow(CashKSettingsActivity.this, ""+coinRows.get(i).valueLabel+" ", color,false));
						}
						
						double Unit1 = coinRows.get(i).maxCount;
					}
					
					
					// Every model draws both charts. CASHLOGY uses its own title on chart1, and
					// that chart is then hidden just below.
					if (SolviTecWrapper.getSolviTecModel()!=SolviTecModelEnum.CASHMATIC) {
						
						if (SolviTecWrapper.getSolviTecModel()==SolviTecModelEnum.CASHLOGY) {
							setupPieChart(CashKSettingsActivity.this, (PieChart)findViewById(R.id.chart), cashMinlevel,
									createBigBoldText(CashKSettingsActivity.this, getString(R.string.solvitec_settings_min)));
							
							setupPieChart(CashKSettingsActivity.this, (PieChart)findViewById(R.id.chart1), cashniLevel,
									createBigBoldText(CashKSettingsActivity.this, getString(R.string.solvitec_settings_max_cahlogy)));
							
							((LinearLayout) findViewById(R.id.containerCashLevel0)).setVisibility(View.VISIBLE);
						}else{
							setupPieChart(CashKSettingsActivity.this, (PieChart)findViewById(R.id.chart), cashMinlevel,
									createBigBoldText(CashKSettingsActivity.this, getString(R.string.solvitec_settings_min)));
			
							setupPieChart(CashKSettingsActivity.this, (PieChart)findViewById(R.id.chart1), cashniLevel,
									createBigBoldText(CashKSettingsActivity.this, getString(R.string.solvitec_settings_max)));
							
							((LinearLayout) findViewById(R.id.containerCashLevel0)).setVisibility(View.VISIBLE);
						}
					
					}else{
						setupPieChart(CashKSettingsActivity.this, (PieChart)findViewById(R.id.chart1), cashniLevel,
								createBigBoldText(CashKSettingsActivity.this, getString(R.string.solvitec_settings_max)));
						
						setupPieChart(CashKSettingsActivity.this, (PieChart)findViewById(R.id.chart), cashMinlevel,
								createBigBoldText(CashKSettingsActivity.this, getString(R.string.solvitec_settings_min)));
						
						((LinearLayout) findViewById(R.id.containerCashLevel0)).setVisibility(View.VISIBLE);
					}
					
					if(SolviTecWrapper.getSolviTecModel()==SolviTecModelEnum.CASHLOGY) {
						((PieChart) findViewById(R.id.chart1)).setVisibility(View.GONE);
					}else {
						((PieChart) findViewById(R.id.chart1)).setVisibility(View.VISIBLE);
					}
					
					
					// Loading ends once the table and both charts are filled.
					setLoading(false);
					
					// After a successful read, CHS_CUSTOM and VNE also send the start-up command.
					// Only its info messages reach the user; errors are ignored.
					if (SolviTecWrapper.getSolviTecModel()==SolviTecModelEnum.CHS_CUSTOM || SolviTecWrapper.getSolviTecModel()==SolviTecModelEnum.VNE) { 
						
						SolviTecWrapper.posaSolviTecStartUPCMD(CashKSettingsActivity.this,new OnCallBackPOST(){
						    
						    @Override
						    public void onCallBackResponse() {}
							
							@Override
							public void onCallBackResponseUpdate(double progress) {}
									
									
						@Override
					public void onCallBackError(String body) {}
					
					@Override
					public void onCallBackInfoMessage(String message) {
						   	Custom_Toast.makeText(CashKSettingsActivity.this,message, 6000).show();
					}
						    
						 });
						
					}
	    			
				}
				
			});
		
			
		} catch (Exception e) {
			// An exception thrown while showing the panel or before the request leaves the method
			// silently, with the loading state as it was.
			return;
		}
	}
	 
	/**
	 * Builds one legend line: a colored square plus the denomination text. s = true puts the
	 * square first with the wider margin on the left, for the minimum chart. s = false
	 * right-aligns the text before the square, for the maximum chart.
	 */
	public static LinearLayout createLegendRow(CashKSettingsActivity instance, String strLegend,  int color,boolean s){
		
		LinearLayout llParent = new LinearLayout(instance);
	    llParent.setOrientation(LinearLayout.HORIZONTAL);
	    
	    
	    int sidemarginSmall = (int) instance.getResources().getDimension(R.dimen.medium_margin);
		int sidemarginLarge = (int) instance.getResources().getDimension(R.dimen.large_margin);
		
		
		LinearLayout.LayoutParams paramsP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	paramsP.setMargins(0, sidemarginSmall, 0, sidemarginSmall);
    	
    	
    	llParent.setLayoutParams(paramsP);
    	
    
    	 //create colored square
        View colorView = new View(instance);
			
		Resources r = instance.getResources();
		
		float dimension=r.getDimension(R.dimen.xlarge_margin);
		DisplayMetrics metrics = r.getDisplayMetrics();
		float fpixels = metrics.density;
		
		// Converts the xlarge_margin pixel size back to dp. The result is then used both as the
		// square's pixel size and as the text size in sp. For example, 48 px at density 2 gives
		// 24.
		int newdims=(int)(dimension/fpixels);
		
        LinearLayout.LayoutParams paramsS = new LinearLayout.LayoutParams(newdims, newdims);
        
        if (s){
        	paramsS.setMargins(sidemarginLarge, 0, sidemarginSmall, 0);
        }else{
        	paramsS.setMargins(sidemarginSmall, 0, sidemarginLarge, 0);
        }
        
        colorView.setLayoutParams(paramsS);

        colorView.setBackgroundColor(color);

        //create title text
        TextView title = new TextView(instance);
        title.setText(strLegend);

        title.setTextSize(newdims);
        title.setTypeface(Typeface.createFromAsset(instance.getAssets(), "fonts/FUTURAL.TTF"));
        
        if (s) {
        	llParent.addView(colorView);
            llParent.addView(title);
        } else {
        	// Allineamento TextView a destra
        	title.setLayoutParams(new TableLayout.LayoutParams(
        			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    1.0f));
            title.setGravity(Gravity.RIGHT);
        	llParent.addView(title);
        	llParent.addView(colorView);
		}
	    
        return llParent;
	}
	
	/**
	 * Shrinks v from its measured height to zero, then sets it GONE on the last frame. The
	 * duration equals the height in dp as milliseconds, for example 300 px at density 2 takes 150
	 * ms.
	 */
	public static void collapse(final View v) {
	    final int initialHeight = v.getMeasuredHeight();

	    Animation a = new Animation() {
	        @Override
	        protected void applyTransformation(float interpolatedTime, Transformation t) {
	            if (interpolatedTime == 1) {
	                v.setVisibility(View.GONE);
	            } else {
	                v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
	                v.requestLayout();
	            }
	        }

	        @Override
	        public boolean willChangeBounds() {
	            return true;
	        }
	    };

	    // 1dp/ms
	    a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
	    v.startAnimation(a);
	}
	
	
	/**
	 * Enlarges the whole string to 1.6 times the normal size and makes it bold; used as the chart
	 * center text.
	 */
	public static SpannableString createBigBoldText(CashKSettingsActivity instance, String strText){
		SpannableString s = new SpannableString(strText);
		s.setSpan(new RelativeSizeSpan(1.6f), 0, strText.length(), 0);
		s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
		return s;
	}
	
	/**
	 * Configures a donut chart with touch rotation and tap highlighting turned off. The library
	 * legend is disabled because createLegendRow builds the legends. Colors follow chartColors in
	 * order, and values go through MyValueFormatter.
	 */
	public static void setupPieChart(
		CashKSettingsActivity instance,
		PieChart chart,
		ArrayList<PieEntry> entries,
		SpannableString centerText
	){
		
		Typeface tf = Typeface.createFromAsset(instance.getAssets(), "fonts/FUTURAL.TTF");
		
		chart.setUsePercentValues(false);
        chart.getDescription().setEnabled(false);
        chart.setDragDecelerationFrictionCoef(0.95f);

        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);

        chart.setTransparentCircleColor(Color.WHITE);
        chart.setDrawCenterText(true);

        chart.setRotationAngle(0);
        // disable rotation of the chart by touch
        chart.setRotationEnabled(false);
        chart.setHighlightPerTapEnabled(false);
        // Animates the slices in over 1400 ms each time a chart is set up, so every refresh
        // replays the animation.
        chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(12f);
        l.setYEntrySpace(0f);
        l.setTextSize(16f);
        l.setTypeface(tf);
        l.setEnabled(false);

        
        PieDataSet dataSet = new PieDataSet(entries, "");

        ArrayList<Integer> listColors=new ArrayList<Integer>();
        for(int t=0;t<instance.chartColors.length;t++){
        	listColors.add(instance.chartColors[t]);
        }
        dataSet.setColors(listColors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(instance.new MyValueFormatter());

        data.setValueTextSize(20f);
        data.setValueTextColor(Color.BLACK);
        data.setValueTypeface(tf);

        
        chart.setData(data);

        chart.highlightValues(null);
        
        chart.invalidate();

        chart.setEntryLabelColor(Color.BLACK);
        chart.setEntryLabelTypeface(tf);
        chart.setEntryLabelTextSize(20f);
        
        chart.setCenterTextTypeface(tf);
        chart.setCenterText(centerText);
		
	}
	
	/**
	 * Measures v, starts it at 1 px, makes it visible and grows it to the measured height at 1 dp
	 * per ms. On the last frame the height becomes WRAP_CONTENT, so later content changes still
	 * resize it.
	 */
	public static void expand(final View v) {
        v.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }
    
    /**
     * Returns the first row whose denomination equals coinValue exactly, or null when the list is
     * missing or has no match. Values are unique within coinRows because coins stop at 200 and
     * notes start at 500.
     */
    public static CoinRow findRowByValue(CashKSettingsActivity instance, double coinValue) {
    	
    	if (instance.coinRows != null) {
    		for (int i=0; i<instance.coinRows.size(); i++) {
    			if (instance.coinRows.get(i).coinValue == coinValue)
    				return instance.coinRows.get(i);
    		}
    	}
    	
    	return null;
    }
    
    /**
     * Enabled rows show the two count fields, which open editors, in blue and the rest in black;
     * disabled rows grey all five fields and make them non-interactive.
     */
    public final void setRowEnabled(boolean enable, TextView text0, TextView text1, TextView text2, TextView text3, TextView text4) {
    	if (enable) {
    		text0.setTextColor(getResources().getColor(R.color.black));
    		text1.setTextColor(getResources().getColor(R.color.customBlue));
    		text2.setTextColor(getResources().getColor(R.color.customBlue));
    		text3.setTextColor(getResources().getColor(R.color.black));
    		text4.setTextColor(getResources().getColor(R.color.black));
    		text0.setEnabled(true);
    		text1.setEnabled(true);
    		text2.setEnabled(true);
    		text3.setEnabled(true);
    		text4.setEnabled(true);
    	} else {
    		text0.setTextColor(getResources().getColor(R.color.customDarkGrey));
    		text1.setTextColor(getResources().getColor(R.color.customDarkGrey));
    		text2.setTextColor(getResources().getColor(R.color.customDarkGrey));
    		text3.setTextColor(getResources().getColor(R.color.customDarkGrey));
    		text4.setTextColor(getResources().getColor(R.color.customDarkGrey));
    		text0.setEnabled(false);
    		text1.setEnabled(false);
    		text2.setEnabled(false);
    		text3.setEnabled(false);
    		text4.setEnabled(false);
    	}
    }
    
    /**
     * Shows value / 100 times count with two decimals and returns that amount, for example 200 and
     * "3" give 6.00. A count that cannot be parsed shows "0.00" and returns 0. The decimal
     * separator follows the default locale.
     */
    public static double computeAndShowAmount(TextView currentRow, double value, String count) {
    	
    	try {
    		if (currentRow != null) {
    			double levelAmountValue = (value / 100);
    			double currentCount = Double.parseDouble(count);
	    		double currentAmount = levelAmountValue * currentCount;
	    		String textAmount = String.format("%.2f", currentAmount);
	    		currentRow.setText(textAmount);
	    		return currentAmount;
    		}
    	} catch (Exception e) {
    		currentRow.setText("0.00");
    	}
    	return 0;
    }
    
	/**
	 * true hides the charts and the expand button and shows the spinner; false does the reverse.
	 * The progress bar is touched only when the layout defines it.
	 */
	public final void setLoading(boolean enabled){
    	
    	if(enabled){
    		(findViewById(R.id.containerGraphCashK)).setVisibility(View.INVISIBLE);
    		
    		ProgressBar f = ((ProgressBar) findViewById(R.id.progressBar1));
    		if(f != null){
    			f.setVisibility(View.VISIBLE);
    		}
    		
    		((LinearLayout) findViewById(R.id.solviTecExp)).setVisibility(View.INVISIBLE);
    	}else{
    		(findViewById(R.id.containerGraphCashK)).setVisibility(View.VISIBLE);
    		
    		ProgressBar f = ((ProgressBar) findViewById(R.id.progressBar1));
    		if(f != null){
    			f.setVisibility(View.GONE);
    		}
    		
    		((LinearLayout) findViewById(R.id.solviTecExp)).setVisibility(View.VISIBLE);
    	}
    }
	
	public void cancelIva(View view) {
		finish();
	}
		
		/**
		 * Downloads firmware information on a background thread. Errors are kept in error and
		 * errored instead of being thrown, and onPostExecute reports them on the UI thread.
		 */
		public final class FirmwareDownloadTask extends AsyncTask<Integer, Integer, Object> {
			public String error = "";
			public boolean errored = false;
			public int update_type = 0;
			
			@Override
	        protected Object doInBackground(Integer... params) {
				String result = "";
				errored = false;
				try {
					// update_type is set from the first execute argument; the Test button always
					// passes 0.
					update_type = params[0].intValue();
					HttpParams httpParams = new BasicHttpParams();
					// Connection and read timeouts are both 30 seconds, so a silent server ends in
					// an error after about that long.
					HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
					HttpConnectionParams.setSoTimeout(httpParams, 30000);
					HttpClient httpClient = new DefaultHttpClient(httpParams);
					
					if (update_type == 0) {
						HttpPost httpPost = new HttpPost("https://fwservice.example:446/SolviTec/GetFirmwareModuleList");
						HttpResponse response = httpClient.execute(httpPost);	
						
						InputStream is = response.getEntity().getContent();
						long size = response.getEntity().getContentLength();
						
						BufferedReader reader = new BufferedReader(new InputStreamReader(is));
						String line = null;
						
		 				// Lines are concatenated without their line breaks, which is enough for
		 				// the JSON body parsed later.
		 				while ((line = reader.readLine()) != null) {
		 					result += line;
		 				}	
					}
					
	 				if (update_type == 1) {
	 					throw null;
	 				}
				} catch (Exception e) {
					error=e.getMessage();
					// Some exceptions have no message, so the exception's toString is used
					// instead, keeping error non-null for the toast.
					if (error==null){
						error=e.toString();
					}
					errored = true;
				}
				return result;
	        }
			
			@Override
			protected void onPostExecute(Object result) {
				// Closes the progress bar that the Test dialog opened before starting this task.
				OpenProgressBar.close();
				if (!errored) {
					if (update_type == 0) {
						// For the module-list request the body is parsed into FirmwareModuleList
						// through ReceiptLineUtils.parseJsonGson, and then the
						// solvitec_settings_dlfwerror text is shown.
						FirmwareModuleList moduleList = ReceiptLineUtils.parseJsonGson((String)result,FirmwareModuleList.class);
						Custom_Toast.makeText(CashKSettingsActivity.this, getString(R.string.solvitec_settings_dlfwerror), 6000).show();
					}
					if (update_type == 1) {
						throw null;
					}
				} else {
					Custom_Toast.makeText(CashKSettingsActivity.this, error, 6000).show();
				}
			}
			
			@Override
	        protected void onPreExecute() {}

			@Override
			protected void onProgressUpdate(Integer... progress) {
				progress[0].intValue();
				throw null;
			}
		}
		
		public final class FirmwareModuleList {}
		
		/**
		 * Holds the running firmware download so that onDestroy can stop it.
		 */
		public AsyncTask firmwareTask;
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			// cancel(true) interrupts the background thread if it is running, and AsyncTask then
			// skips onPostExecute, so no toast appears after the screen is gone.
			if (firmwareTask != null)
				firmwareTask.cancel(true);
		}        
}
