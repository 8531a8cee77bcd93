package com.custom.posa;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The view fields are filled in onCreate, and every other method uses them and printerData without
 * null checks, so they all depend on onCreate having run.
 */
public class IntestazioneActivity extends CudroidActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both layouts must define every view id looked up below; findViewById returns null for a
		// missing id, and the listener setup would then throw.
		super.onCreate(savedInstanceState);
		
		if(StaticState.isA5Display())
			setContentView(R.layout.a5_activity_intestazione_new);
		else
			setContentView(R.layout.activity_intestazione_new);
		
		
		// printerData carries the ECR address and port that every directIO call in PrintHeaderTask
		// sends to.
		printerData = new DatiStampante();
		printerData.ip      = StaticState.Impostazioni.Indirizzo_Ecr;
		
		
		// A missing or empty port is replaced by 9100 and written back into the shared settings,
		// so later readers of Porta_Ecr also see the default.
		if(StaticState.Impostazioni.Porta_Ecr == null || StaticState.Impostazioni.Porta_Ecr.equals(""))
		{
			StaticState.Impostazioni.Porta_Ecr = "9100";
		}
		
		printerData.porta   = StaticState.Impostazioni.Porta_Ecr;
		
		// This listener is created but never kept
		new StampanteListener() {
			@Override
			public void stampaToast(final String string) {
			}
			
			@Override
			public void riceviMessaggio(final RispostaStampante messaggio)
			{
				if(!isFinishing())
				{
					runOnUiThread(new NoOpRunnable());
				}
			}
		};
		
		
		// Passed to every directIO call, so toasts and status messages from the printer surface
		// here.
		printerListener = new StampanteListener() {
			@Override
			public void stampaToast(final String string) {
					Custom_Toast.makeText(IntestazioneActivity.this, string, Custom_Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void riceviMessaggio(final RispostaStampante messaggio)
			{
				if(!isFinishing())
				{
					// Dialogs must be built on the UI thread, so handling is posted there
					// whichever thread delivers the message; the isFinishing check skips it once
					// the activity is closing.
					runOnUiThread(new Runnable() 
					{
						@Override
						public void run() 
						{
							switch(messaggio)
							{
								// Connection, success and procedure-end messages need no UI.
								case CONNESSIONE_SUCCESS:
								{
									break;
								}
								
								case SUCCESS:
								{
									break;
								}
								
								case ZEROSETS_NEEDED:
								{
									// One OK button whose handler only dismisses the dialog.
									CustomDialogs.createDialog1Bt(IntestazioneActivity.this, R.string.Informazione, R.string.request_close_from_cassa, R.string.OK, new CloseRequestDialogButton());

									
									break;
								}
								
								case PROCEDURA_TERMINATA:
								{
									break;
								}
								
								default:
								{
									// Any status without its own case shows the text from
									// getValue.
									CustomDialogs.createDialog1Bt(IntestazioneActivity.this, R.string.Informazione, messaggio.getValue(), R.string.OK, new ErrorDismissDialogButton());                          

									break;
								}
							}
						}
					});
				}
			}
		};
		
		
		// Six main lines, six second-header lines and a pitch label beside each; row n of every
		// group belongs together throughout the class.
		line1Text = (EditText)findViewById(R.id.activity_intesta_txt1);
		line2Text = (EditText)findViewById(R.id.activity_intesta_txt2);
		line3Text = (EditText)findViewById(R.id.activity_intesta_txt3);
		line4Text = (EditText)findViewById(R.id.activity_intesta_txt4);
		line5Text = (EditText)findViewById(R.id.activity_intesta_txt5);
		line6Text = (EditText)findViewById(R.id.activity_intesta_txt6);
		
		line1FatText = (EditText)findViewById(R.id.activity_intesta_txt1_fat);
		line2FatText = (EditText)findViewById(R.id.activity_intesta_txt2_fat);
		line3FatText = (EditText)findViewById(R.id.activity_intesta_txt3_fat);
		line4FatText = (EditText)findViewById(R.id.activity_intesta_txt4_fat);
		line5FatText = (EditText)findViewById(R.id.activity_intesta_txt5_fat);
		line6FatText = (EditText)findViewById(R.id.activity_intesta_txt6_fat);
		
		line1Pitch = (TextView)findViewById(R.id.activity_intesta_txt1_pitch);
		line2Pitch = (TextView)findViewById(R.id.activity_intesta_txt2_pitch);
		line3Pitch = (TextView)findViewById(R.id.activity_intesta_txt3_pitch);
		line4Pitch = (TextView)findViewById(R.id.activity_intesta_txt4_pitch);
		line5Pitch = (TextView)findViewById(R.id.activity_intesta_txt5_pitch);
		line6Pitch = (TextView)findViewById(R.id.activity_intesta_txt6_pitch);
		
		line1FatPitch = (TextView)findViewById(R.id.activity_intesta_txt1_pitch_fat);
		line2FatPitch = (TextView)findViewById(R.id.activity_intesta_txt2_pitch_fat);
		line3FatPitch = (TextView)findViewById(R.id.activity_intesta_txt3_pitch_fat);
		line4FatPitch = (TextView)findViewById(R.id.activity_intesta_txt4_pitch_fat);
		line5FatPitch = (TextView)findViewById(R.id.activity_intesta_txt5_pitch_fat);
		line6FatPitch = (TextView)findViewById(R.id.activity_intesta_txt6_pitch_fat);
		
		// Long-pressing any pitch label, main or second header, opens the style chooser for that
		// label.
		line1Pitch.setOnLongClickListener(pitchLongClickListener);
		line2Pitch.setOnLongClickListener(pitchLongClickListener);
		line3Pitch.setOnLongClickListener(pitchLongClickListener);
		line4Pitch.setOnLongClickListener(pitchLongClickListener);
		line5Pitch.setOnLongClickListener(pitchLongClickListener);
		line6Pitch.setOnLongClickListener(pitchLongClickListener);
		
		line1FatPitch.setOnLongClickListener(pitchLongClickListener);
		line2FatPitch.setOnLongClickListener(pitchLongClickListener);
		line3FatPitch.setOnLongClickListener(pitchLongClickListener);
		line4FatPitch.setOnLongClickListener(pitchLongClickListener);
		line5FatPitch.setOnLongClickListener(pitchLongClickListener);
		line6FatPitch.setOnLongClickListener(pitchLongClickListener);
		
		logoCheckBox = (CheckBox)findViewById(R.id.activity_intesta_checkBox);
		
		logoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
				{
					line1Text.setEnabled(false);
					line1FatText.setEnabled(false);
					
					line1Text.setText(getResources().getText(R.string.intestazioneLogoLabel));
					line1Text.setTypeface(null, Typeface.ITALIC);
					
					line1FatText.setText(getResources().getText(R.string.intestazioneLogoLabel));
					line1FatText.setTypeface(null, Typeface.ITALIC);
				}
				else
				{
					line1Text.setEnabled(true);
					line1FatText.setEnabled(true);
					line1Text.setText("");
					line1Text.setTypeface(null, Typeface.BOLD);
					line1FatText.setText("");
					line1FatText.setTypeface(null, Typeface.BOLD);
				}
			}
		});
		
		doubleHeaderCheckBox = (CheckBox)findViewById(R.id.cb_doppia_intesta);
		
		doubleHeaderCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				// Shows or hides the second-header column and its title, and swaps which spacer
				// views are visible.
				findViewById(R.id.ll_int_fatt).setVisibility(isChecked ? View.VISIBLE : View.GONE);
				findViewById(R.id.txt_title_scon).setVisibility(isChecked ? View.VISIBLE : View.GONE);
				findViewById(R.id.rl_space_left).setVisibility(isChecked ? View.GONE : View.VISIBLE);
				findViewById(R.id.rl_space_center).setVisibility(isChecked ? View.VISIBLE : View.GONE);
				findViewById(R.id.rl_space_right).setVisibility(isChecked ? View.GONE : View.VISIBLE);
			}
		});
		
		DbManager db = new DbManager();
		
		try 
		{
			// The stored header is newline-separated lines, each optionally carrying a style
			// marker written by generatePitchHeaderString.
			String intestazione = db.getIntestazioneStampante();
			
			if(intestazione != null)
			{
				// String.split drops trailing empty strings, so a header whose last lines were
				// blank yields fewer than six elements; each row below is guarded by a length
				// check. Example: "A\nB\n\n\n\n\n" splits to ["A","B"].
				String[] righe = intestazione.split("\n");
				
				if(righe != null && righe.length > 0 && righe[0] != null && righe[0].equals("IN_QUESTA_RIGA_IMMAGINE_PRESENTE123"))
				{
					logoCheckBox.setChecked(true);
				}
				else
				{
					logoCheckBox.setChecked(false);
					
					if(righe.length > 0)
					{
						// "@2" is tested before "@4", so a line holding both gets the bold label
						// and keeps its "@4"; replace removes every occurrence, not only a leading
						// one. Example: "@2SHOP" sets the bold label and the text "SHOP".
						if( righe[0].contains("@2"))
						{
							line1Pitch.setText(R.string.intestazione_pitch_bold);
							
							String nr = righe[0].replace("@2", "");
							
							righe[0] = nr;
						}
						else
						if( righe[0].contains("@4"))
						{
							line1Pitch.setText(R.string.intestazione_pitch_doubleHeight);
							
							String nr = righe[0].replace("@4", "");
							
							righe[0] = nr;
						}
						
						// Without a marker the pitch label keeps whatever the layout sets.
						line1Text.setText(righe[0]);
					}
				}
				
				
				
				// Same marker decoding as for the first row, applied to each remaining row.
				if(righe.length > 1)
				{
					if(righe[1].contains("@2"))
					{
						line2Pitch.setText(R.string.intestazione_pitch_bold);
						
						String nr = righe[1].replace("@2", "");
						
						righe[1] = nr;
					}
					else
					if( righe[1].contains("@4"))
					{
						line2Pitch.setText(R.string.intestazione_pitch_doubleHeight);
						
						String nr = righe[1].replace("@4", "");
						
						righe[1] = nr;
					}
					
					line2Text.setText(righe[1]);
				}
				
				
				if(righe.length > 2)
				{
					if(righe[2].contains("@2"))
					{
						line3Pitch.setText(R.string.intestazione_pitch_bold);
						
						String nr = righe[2].replace("@2", "");
						
						righe[2] = nr;
					}
					else
					if( righe[2].contains("@4"))
					{
						line3Pitch.setText(R.string.intestazione_pitch_doubleHeight);
						
						String nr = righe[2].replace("@4", "");
						
						righe[2] = nr;
					}
					
					line3Text.setText(righe[2]);
				}
				
				if(righe.length > 3)
				{
					if(righe[3].contains("@2"))
					{
						line4Pitch.setText(R.string.intestazione_pitch_bold);
						
						String nr = righe[3].replace("@2", "");
						
						righe[3] = nr;
					}
					else
					if( righe[3].contains("@4"))
					{
						line4Pitch.setText(R.string.intestazione_pitch_doubleHeight);
						
						String nr = righe[3].replace("@4", "");
						
						righe[3] = nr;
					}
					
					line4Text.setText(righe[3]);
				}
				
				if(righe.length > 4)
				{
					if(righe[4].contains("@2"))
					{
						line5Pitch.setText(R.string.intestazione_pitch_bold);
						
						String nr = righe[4].replace("@2", "");
						
						righe[4] = nr;
					}
					else
					if( righe[4].contains("@4"))
					{
						line5Pitch.setText(R.string.intestazione_pitch_doubleHeight);
						
						String nr = righe[4].replace("@4", "");
						
						righe[4] = nr;
					}
					
					line5Text.setText(righe[4]);
				}
				
				if(righe.length > 5)
				{
					if(righe[5].contains("@2"))
					{
						line6Pitch.setText(R.string.intestazione_pitch_bold);
						
						String nr = righe[5].replace("@2", "");
						
						righe[5] = nr;
					}
					else
					if( righe[5].contains("@4"))
					{
						line6Pitch.setText(R.string.intestazione_pitch_doubleHeight);
						
						String nr = righe[5].replace("@4", "");
						
						righe[5] = nr;
					}
					
					line6Text.setText(righe[5]);
				}
			}
		} 
		catch (Exception e) 
		{
		}
		finally
		{
			// Runs whether loading succeeded or threw; any exception during loading is dropped,
			// leaving the fields not yet filled as the layout defines them.
			db.close();
		}
		
		// The second header is decoded the same way into the Fat fields; it also sets the logo
		// checkbox, so when both headers are stored its logo state is the one that stays.
		DbManager db6F = new DbManager();
		try 
		{
			String intestazione = db6F.getIntestazioneStampanteFatt();
			
			if(intestazione != null)
			{
				String[] righe = intestazione.split("\n");
				
				if(righe != null && righe.length > 0 && righe[0] != null && righe[0].equals("IN_QUESTA_RIGA_IMMAGINE_PRESENTE123"))
				{
					logoCheckBox.setChecked(true);
				}
				else
				{
					logoCheckBox.setChecked(false);
					
					if(righe.length > 0)
					{
						if( righe[0].contains("@2"))
						{
							line1FatPitch.setText(R.string.intestazione_pitch_bold);
							
							String nr = righe[0].replace("@2", "");
							
							righe[0] = nr;
						}
						else
						if( righe[0].contains("@4"))
						{
							line1FatPitch.setText(R.string.intestazione_pitch_doubleHeight);
							
							String nr = righe[0].replace("@4", "");
							
							righe[0] = nr;
						}
						
						line1FatText.setText(righe[0]);
					}
				}
				
				
				
				if(righe.length > 1)
				{
					if(righe[1].contains("@2"))
					{
						line2FatPitch.setText(R.string.intestazione_pitch_bold);
						
						String nr = righe[1].replace("@2", "");
						
						righe[1] = nr;
					}
					else
					if( righe[1].contains("@4"))
					{
						line2FatPitch.setText(R.string.intestazione_pitch_doubleHeight);
						
						String nr = righe[1].replace("@4", "");
						
						righe[1] = nr;
					}
					
					line2FatText.setText(righe[1]);
				}
				
				
				if(righe.length > 2)
				{
					if(righe[2].contains("@2"))
					{
						line3FatPitch.setText(R.string.intestazione_pitch_bold);
						
						String nr = righe[2].replace("@2", "");
						
						righe[2] = nr;
					}
					else
					if( righe[2].contains("@4"))
					{
						line3FatPitch.setText(R.string.intestazione_pitch_doubleHeight);
						
						String nr = righe[2].replace("@4", "");
						
						righe[2] = nr;
					}
					
					line3FatText.setText(righe[2]);
				}
				
				if(righe.length > 3)
				{
					if(righe[3].contains("@2"))
					{
						line4FatPitch.setText(R.string.intestazione_pitch_bold);
						
						String nr = righe[3].replace("@2", "");
						
						righe[3] = nr;
					}
					else
					if( righe[3].contains("@4"))
					{
						line4FatPitch.setText(R.string.intestazione_pitch_doubleHeight);
						
						String nr = righe[3].replace("@4", "");
						
						righe[3] = nr;
					}
					
					line4FatText.setText(righe[3]);
				}
				
				if(righe.length > 4)
				{
					if(righe[4].contains("@2"))
					{
						line5FatPitch.setText(R.string.intestazione_pitch_bold);
						
						String nr = righe[4].replace("@2", "");
						
						righe[4] = nr;
					}
					else
					if( righe[4].contains("@4"))
					{
						line5FatPitch.setText(R.string.intestazione_pitch_doubleHeight);
						
						String nr = righe[4].replace("@4", "");
						
						righe[4] = nr;
					}
					
					line5FatText.setText(righe[4]);
				}
				
				if(righe.length > 5)
				{
					if(righe[5].contains("@2"))
					{
						line6FatPitch.setText(R.string.intestazione_pitch_bold);
						
						String nr = righe[5].replace("@2", "");
						
						righe[5] = nr;
					}
					else
					if( righe[5].contains("@4"))
					{
						line6FatPitch.setText(R.string.intestazione_pitch_doubleHeight);
						
						String nr = righe[5].replace("@4", "");
						
						righe[5] = nr;
					}
					
					line6FatText.setText(righe[5]);
				}
			}
		} 
		catch (Exception e) 
		{
		}
		finally
		{
			db6F.close();
		}
		
		
		//SE NON USO L'ECR, DISABILITO IL LOGO
		if(!StaticState.Impostazioni.UsaEcr)
		{
			logoCheckBox.setChecked(false);
			logoCheckBox.setEnabled(false);
		}
		
		if(StaticState.Impostazioni.Intestazione_Doppia)
		{
			// Checking fires the listener that reveals the second column; when the flag is false
			// the column keeps its layout-defined visibility.
			doubleHeaderCheckBox.setChecked(true);
		}
	}
	
	/**
	 * Text fields, pitch labels and checkboxes read back by clickOnGo and PrintHeaderTask.
	 */
	public CheckBox logoCheckBox, doubleHeaderCheckBox;
	
	public EditText line1Text;
	public EditText line2Text;
	public EditText line3Text;
	public EditText line4Text;
	public EditText line5Text;
	public EditText line6Text;
	
	public EditText line1FatText;
	public EditText line2FatText;
	public EditText line3FatText;
	public EditText line4FatText;
	public EditText line5FatText;
	public EditText line6FatText;
	
	/**
	 * Each pitch label shows one of the three short labels, which the generatePitch methods
	 * compare against.
	 */
	public TextView line1Pitch;
	public TextView line2Pitch;
	public TextView line3Pitch;
	public TextView line4Pitch;
	public TextView line5Pitch;
	public TextView line6Pitch;
	
	public TextView line1FatPitch;
	public TextView line2FatPitch;
	public TextView line3FatPitch;
	public TextView line4FatPitch;
	public TextView line5FatPitch;
	public TextView line6FatPitch;
	
	public DatiStampante printerData;
	
	/**
	 * Listener shared by every directIO call made from this screen.
	 */
	public StampanteListener printerListener;
	
	/**
	 * Returning false leaves the long click unconsumed.
	 */
	public View.OnLongClickListener pitchLongClickListener = new View.OnLongClickListener() 
	{
		public boolean onLongClick(View paramView) 
		{
			TextView tv = (TextView)paramView;
			
			changePitchValue(tv);
			return false;
		}
	};
	
	
	public void changePitchValue(final TextView tView)
    {
		// The order normal, bold, double height must match the indexes 0, 1, 2 that
		// PitchDialogClickListener maps back to short labels.
		List<String> types = new ArrayList<String>();
	    
		types.add( getResources().getString(R.string.intestazione_pitch_normal_extended) );
		types.add( getResources().getString(R.string.intestazione_pitch_bold_extended) );
		types.add( getResources().getString(R.string.intestazione_pitch_doubleHeight_extended) );
		
		ArrayAdapterPitch adapter = new ArrayAdapterPitch(this, R.layout.select_dialog_item_bluetext_center, types);
		
		ContextThemeWrapper ctw = new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light_Dialog);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctw);

		// The listener keeps the pressed label, so the choice is written back to that label only.
		builder.setAdapter(adapter, new PitchDialogClickListener(tView));
		
		AlertDialog alert = builder.create();
		
		alert.show();
	}
	
	
	// 1 = normal, 2 = bold, 4 = double height
	public int generatePitchHeaderInt(int nrRiga)
	{
		// Reads the main pitch label for the row; rows outside 1 to 6 give an empty label and so
		// style 1.
		String pitch = "";
		
		if(nrRiga == 1)
			pitch = line1Pitch.getText().toString();
		else
		if(nrRiga == 2)
			pitch = line2Pitch.getText().toString();
		else
		if(nrRiga == 3)
			pitch = line3Pitch.getText().toString();
		else
		if(nrRiga == 4)
			pitch = line4Pitch.getText().toString();
		else
		if(nrRiga == 5)
			pitch = line5Pitch.getText().toString();
		else
		if(nrRiga == 6)
			pitch = line6Pitch.getText().toString();
		else
			pitch = "";
		
		int stile = 1;
		
		// Comparison is case-insensitive against the short labels; anything else, the normal label
		// included, yields 1. Example: row 3 showing the bold label returns 2.
		if(pitch.compareToIgnoreCase( getResources().getString(R.string.intestazione_pitch_bold) ) == 0)
		{
			stile = 2;
		}
		else
		if(pitch.compareToIgnoreCase( getResources().getString(R.string.intestazione_pitch_doubleHeight) ) == 0)
		{
			stile = 4;
		}
		
		return stile;
	}
	
	public String generatePitchHeaderString(int nrRiga)
	{
		// Same lookup as generatePitchHeaderInt, but returns the stored-header marker: "@2", "@4",
		// or empty for normal, the form onCreate decodes.
		String pitch = "";
		
		if(nrRiga == 1)
			pitch = line1Pitch.getText().toString();
		else
		if(nrRiga == 2)
			pitch = line2Pitch.getText().toString();
		else
		if(nrRiga == 3)
			pitch = line3Pitch.getText().toString();
		else
		if(nrRiga == 4)
			pitch = line4Pitch.getText().toString();
		else
		if(nrRiga == 5)
			pitch = line5Pitch.getText().toString();
		else
		if(nrRiga == 6)
			pitch = line6Pitch.getText().toString();
		else
			pitch = "";
		
		String stile = "";
		
		if(pitch.compareToIgnoreCase( getResources().getString(R.string.intestazione_pitch_bold) ) == 0)
		{
			stile = "@2";
		}
		else
		if(pitch.compareToIgnoreCase( getResources().getString(R.string.intestazione_pitch_doubleHeight) ) == 0)
		{
			stile = "@4";
		}
		
		return stile;
	}
	
	public String generatePitchHeaderStringFatt(int nrRiga)
	{
		// Reads the Fat pitch labels instead; used to build the second header.
		String pitch = "";
		
		if(nrRiga == 1)
			pitch = line1FatPitch.getText().toString();
		else
		if(nrRiga == 2)
			pitch = line2FatPitch.getText().toString();
		else
		if(nrRiga == 3)
			pitch = line3FatPitch.getText().toString();
		else
		if(nrRiga == 4)
			pitch = line4FatPitch.getText().toString();
		else
		if(nrRiga == 5)
			pitch = line5FatPitch.getText().toString();
		else
		if(nrRiga == 6)
			pitch = line6FatPitch.getText().toString();
		else
			pitch = "";
		
		String stile = "";
		
		if(pitch.compareToIgnoreCase( getResources().getString(R.string.intestazione_pitch_bold) ) == 0)
		{
			stile = "@2";
		}
		else
		if(pitch.compareToIgnoreCase( getResources().getString(R.string.intestazione_pitch_doubleHeight) ) == 0)
		{
			stile = "@4";
		}
		
		return stile;
	}
	
	public void clickOnGo(View v)
	{
		// Decides whether there is anything to send before starting the task; if not, a
		// configurazione_guidata3_1 toast is shown instead.
		boolean elementiDaStampare = false;
		
		if(logoCheckBox.isChecked())
			elementiDaStampare = true;
		else
		{
			String textDaStampare = "";
			
			String testoGrezzo = "";
			
			// testoGrezzo ends as the concatenation of all six main lines, so it is empty only
			// when every line is empty.
			for (int i = 1; i <= 6; i++)
			{
				generatePitchHeaderString(i);
				
				if (i == 1)
				{
					testoGrezzo = textDaStampare += line1Text.getText().toString();
				}
				else
					if (i == 2)
					{
						testoGrezzo = textDaStampare += line2Text.getText().toString();
					}
					else
						if (i == 3)
						{
							testoGrezzo = textDaStampare += line3Text.getText().toString();
						}
						else
							if (i == 4)
							{
								testoGrezzo = textDaStampare += line4Text.getText().toString();
							}
							else
								if (i == 5)
								{
									testoGrezzo = textDaStampare += line5Text.getText().toString();
								}
								else
									if (i == 6)
									{
										testoGrezzo = textDaStampare += line6Text.getText().toString();
									}
									else
									{
										testoGrezzo = textDaStampare += "";
									}	
			}
			
			if(!testoGrezzo.equals(""))
				elementiDaStampare = true;
		}
		
		if(elementiDaStampare)
		{
			if(doubleHeaderCheckBox.isChecked() && !logoCheckBox.isChecked())
			{
				String textDaStampare = "";
				
				String testoGrezzo = "";
				
				for (int i = 1; i <= 6; i++)
				{
					generatePitchHeaderStringFatt(i);
					
					if (i == 1)
					{
						testoGrezzo = textDaStampare += line1FatText.getText().toString();
					}
					else
						if (i == 2)
						{
							testoGrezzo = textDaStampare += line2FatText.getText().toString();
						}
						else
							if (i == 3)
							{
								testoGrezzo = textDaStampare += line3FatText.getText().toString();
							}
							else
								if (i == 4)
								{
									testoGrezzo = textDaStampare += line4FatText.getText().toString();
								}
								else
									if (i == 5)
									{
										testoGrezzo = textDaStampare += line5FatText.getText().toString();
									}
									else
										if (i == 6)
										{
											testoGrezzo = textDaStampare += line6FatText.getText().toString();
										}
										else
										{
											testoGrezzo = textDaStampare += "";
										}	
				}
				
				if(testoGrezzo.equals(""))
					elementiDaStampare = false;
			}
		}
		
		
		if(elementiDaStampare)
		{
			// Kept so onDestroy can cancel it.
			saveTask = new PrintHeaderTask(this).execute();
		}
		else
			Custom_Toast.makeText(getApplicationContext(), R.string.configurazione_guidata3_1, Custom_Toast.LENGTH_LONG).show();
	}

	public AsyncTask saveTask;
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		if(saveTask != null)
		{
			// cancel(true) may interrupt the background work; a cancelled AsyncTask calls
			// onCancelled instead of onPostExecute, so no result toast or flag save follows.
			saveTask.cancel(true);
		}
	}
	
	public void exitView(View v)
	{
		// Closes the screen without saving anything.
		finish();
	}
	
	/**
	 * Saves the header off the UI thread: sends it to the printer when the ECR is in use, writes
	 * preferences, and reports the outcome in onPostExecute.
	 */
	public final class PrintHeaderTask extends AsyncTask<Void, Void, String> 
	{
		public CustomProgressDialog progressDialog;

		public Context context;
		
		public PrintHeaderTask(Context pContext) {
			this.context = pContext;
		}
		
		@Override
		public final void onPreExecute() {
			super.onPreExecute();

			// The progress dialog cannot be cancelled and blocks input until onPostExecute
			// dismisses it.
			progressDialog = new CustomProgressDialog(context);

			progressDialog.setMessage(context.getText(R.string.waitingLabel));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		public final String doInBackground(Void... indecomposto)
		{
			String valore = "";
			// Stays empty when the ECR is not used, which onPostExecute treats as success.
			String risultato = "";
			
			if(StaticState.Impostazioni.UsaEcr)
			{
				PrintManager printMan = PrintManager.getInstance(IntestazioneActivity.this);
				String messaggio = null;
				
				if(logoCheckBox.isChecked())
				{
					// Logo variant of the row-1 command; the stored first line becomes the marker
					// string.
					valore = "1I" + "01" + "1";
					messaggio = "IN_QUESTA_RIGA_IMMAGINE_PRESENTE123";
				}
				else
				{
					String text = line1Text.getText().toString();
					
					int stile = generatePitchHeaderInt(1);
					
					messaggio = text;
					
					// The command is row, style, two-digit length, then text. Example: "SHOP" in
					// bold gives "1204SHOP". %02d pads to at least two digits, so text of 100
					// characters or more gives a three-digit length.
					valore = String.format("1" + "%d" + "%02d" + "%s", stile, text.length(), text);
				}
				
				risultato = printMan.directIO(CCusPacket.OperatingCodes.HEAD_DEF, valore, printerData, printerListener);
				
				// Rows 2 to 6 are sent only when row 1 was accepted; if row 1 fails nothing is
				// stored under Intestazione_Ecr.
				if(risultato != null && !risultato.contains("ERR"))
				{
					//in questo caso ho inviato correttamente l'intestazione della riga 1
					String nuovaInt = "" + generatePitchHeaderString(1) + messaggio + "\n"; 
					
					// nuovaInt collects each accepted row with its style marker, in the format
					// onCreate decodes.
					for (int i = 2; i <= 6; i++)
					{
						if(i == 2)
							messaggio = line2Text.getText().toString();
						else
							if (i == 3)
							{
								messaggio = line3Text.getText().toString();
							}
							else
								if (i == 4)
								{
									messaggio = line4Text.getText().toString();
								}
								else
									if (i == 5)
									{
										messaggio = line5Text.getText().toString();
									}
									else
										if (i == 6)
										{
											messaggio = line6Text.getText().toString();
										}
										else
										{
											messaggio = "";
										}
						
						int stile = generatePitchHeaderInt(i);
						
						// Example: row 4, normal style, empty text gives "4100".
						valore = String.format("%d" + "%d" + "%02d" + "%s", i, stile, messaggio.length(), messaggio);
						risultato = printMan.directIO(CCusPacket.OperatingCodes.HEAD_DEF, valore, printerData, printerListener);
						
						// A null result is not treated as an error here, so that row is still sent
						// again and recorded.
						if(risultato != null && risultato.contains("ERR"))
						{
							//in questo caso mi fermo perchè l'intestazione e' errata
							break;
						}
						else
						{
							// the same line is sent a second time
							risultato = printMan.directIO(CCusPacket.OperatingCodes.HEAD_DEF, valore, printerData, printerListener);
							// The row is recorded even if the repeated send returned an error.
							nuovaInt += generatePitchHeaderString(i) + messaggio + "\n";
						}
					}
					
					//mi registro l'intestazione della stampante:
					DbManager db = new DbManager();
					// Also written after an early break; then it holds only the rows before the
					// one that failed.
					db.updatePreferences("Intestazione_Ecr", nuovaInt);
					db.close();
				}
			}
			else
			{
				// Without the ECR the header is only stored, with no style markers, so every pitch
				// label falls back to its layout default on the next load.
				String nuovaInt = "";
				
				String messaggio = "";
				
				for (int i = 1; i <= 6; i++)
				{
					if(i == 1)
						messaggio = line1Text.getText().toString();
					else
						if(i == 2)
							messaggio = line2Text.getText().toString();
						else
							if (i == 3)
							{
								messaggio = line3Text.getText().toString();
							}
							else
								if (i == 4)
								{
									messaggio = line4Text.getText().toString();
								}
								else
									if (i == 5)
									{
										messaggio = line5Text.getText().toString();
									}
									else
										if (i == 6)
										{
											messaggio = line6Text.getText().toString();
										}
										else
										{
											messaggio = "";
										}
					
					// Every row, the last included, ends with "\n"; split in onCreate drops the
					// trailing empties.
					nuovaInt = nuovaInt + messaggio + "\n";
				}	
				
				DbManager db = new DbManager();
				db.updatePreferences("Intestazione_Ecr", nuovaInt);
				db.close();
			}
			
			//salvo eventuale doppia intestazione e righe
			if(doubleHeaderCheckBox.isChecked())
			{
				// The second header is saved whenever its box is checked, whatever the printer
				// returned; with the logo checked its first row is the marker string, still
				// prefixed by the row-1 Fat style marker.
				String nuovaIntFatt = "";
				
				String messaggio = "";
				
				for (int i = 1; i <= 6; i++)
				{
					if(i == 1)
						messaggio = logoCheckBox.isChecked() ? "IN_QUESTA_RIGA_IMMAGINE_PRESENTE123" : line1FatText.getText().toString();
					else
						if(i == 2)
							messaggio = line2FatText.getText().toString();
						else
							if (i == 3)
							{
								messaggio = line3FatText.getText().toString();
							}
							else
								if (i == 4)
								{
									messaggio = line4FatText.getText().toString();
								}
								else
									if (i == 5)
									{
										messaggio = line5FatText.getText().toString();
									}
									else
										if (i == 6)
										{
											messaggio = line6FatText.getText().toString();
										}
										else
										{
											messaggio = "";
										}
					
					nuovaIntFatt += generatePitchHeaderStringFatt(i) + messaggio + "\n";
				}	
				
				DbManager db = new DbManager();
				db.updatePreferences("Intestazione_Fatt", nuovaIntFatt);
				db.close();
			}
			
			// Result of the last directIO call, or empty without the ECR.
			return risultato;
		}
		
		@Override
		public final void onPostExecute(String result) 
		{
			super.onPostExecute(result);	
			
			if(progressDialog != null)
				progressDialog.dismiss();
			
			// Only a non-null result without "ERR" counts as success, the empty result of the
			// non-ECR path included; the double-header flag is persisted only here, as "TRUE" or
			// "FALSE".
			if(result != null && !result.contains("ERR"))
			{
				Custom_Toast.makeText(IntestazioneActivity.this, R.string.CAMBIO_STATO_SUCCESS, Custom_Toast.LENGTH_LONG).show();
				
				
				//mi registro del cambio
				DbManager db = new DbManager();
				db.updatePreferences("Intestazione_Doppia", doubleHeaderCheckBox.isChecked() ? "TRUE" : "FALSE");
				db.close();
			}
			else
			{
				// ERR54 is the one error mapped to a message; other errors and a null result close
				// the dialog with no toast.
				if(result != null && result.contains("ERR54"))
				{
					Custom_Toast.makeText(IntestazioneActivity.this, R.string.ZEROSETS_NEEDED, Custom_Toast.LENGTH_LONG).show();	
				}
			}
		}
	 }

	/**
	 * Renders each pitch option in the given row layout, white background and customBlue text.
	 */
	public class ArrayAdapterPitch extends ArrayAdapter<String>
	{
		public int layoutResource;

		public ArrayAdapterPitch(Context context, int resource) {
			super(context, resource);
		}

		public ArrayAdapterPitch(Context context, int resource, List<String> objects) {
			super(context, resource, objects);
			// Only this constructor records layoutResource, which getView inflates.
			layoutResource = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Reuses a recycled row when the list offers one; otherwise inflates the layout
			// without a parent.
			View view = convertView;

			if (view == null)
			{
				view = LayoutInflater.from(getContext()).inflate(layoutResource, null);
			}

			String dataItem = getItem(position);
			// The tag holds the option text shown in the row.
			view.setTag(dataItem);

			if (dataItem != null) 
			{
				// The row layout must contain a TextView with id text1.
				TextView nameInfo = (TextView) view.findViewById(R.id.text1);

				nameInfo.setText(dataItem);
				nameInfo.setBackgroundColor(getContext().getResources().getColor(R.color.white));
				nameInfo.setTextColor(getContext().getResources().getColor(R.color.customBlue));
			}

			return view;
		}
	}

}
