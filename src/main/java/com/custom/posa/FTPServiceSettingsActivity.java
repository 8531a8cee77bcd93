/*
 * Settings screen for FTP transfer of spooled documents. It fills its fields from
 * StaticState.Impostazioni and saves them to the preferences table on OK. Buttons refresh the
 * spool count, upload the pending spool and test the connection. The upload and the connection
 * test run in AsyncTask subclasses that take user, password, host and port as currently typed,
 * opening a progress bar before starting and closing it afterwards. The enable checkbox is written
 * to both the database and the in-memory setting as soon as it changes, while the OK handler saves
 * all fields through DbManager only.
 */
package com.custom.posa;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.FTPSpoolData;
import com.custom.posa.utils.FTPClientFunctions;

import java.util.List;

public class FTPServiceSettingsActivity extends CudroidActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		int layout = StaticState.isA5Display() ? R.layout.a5_activity_ftpdata_settings : R.layout.activity_ftpdata_settings; 
		setContentView(layout);
		
		((EditText)findViewById(R.id.editTextNomeUtente)).setText(StaticState.Impostazioni.FTPUsername);
		((EditText)findViewById(R.id.editTextPassword)).setText(StaticState.Impostazioni.FTPPassword);
		((EditText)findViewById(R.id.editTextHost)).setText(StaticState.Impostazioni.FTPHost);
		((EditText)findViewById(R.id.editTextPort)).setText(StaticState.Impostazioni.FTPPort);
		((CheckBox)findViewById(R.id.checkBoxStampaSendDataEnable)).setChecked(!(StaticState.Impostazioni.FTPTransferEnabled.compareToIgnoreCase("TRUE") != 0));

		
		((Button)findViewById(R.id.dialogButtonOK)).setOnClickListener(new View.OnClickListener()
		{
			public final void onClick(View v)
			{
				// This handler writes only through DbManager; unlike the checkbox listener, it
				// does not set StaticState.Impostazioni itself.
				DbManager tmpdb = new DbManager();
				String editTextValue = ((EditText)findViewById(R.id.editTextNomeUtente)).getText().toString();
				tmpdb.updatePreferences("FTPUsername", editTextValue);
				 
				editTextValue = ((EditText)findViewById(R.id.editTextPassword)).getText().toString();
				tmpdb.updatePreferences("FTPPassword", editTextValue);

				editTextValue = ((EditText)findViewById(R.id.editTextHost)).getText().toString();
				tmpdb.updatePreferences("FTPHost", editTextValue);
				
				editTextValue = ((EditText)findViewById(R.id.editTextPort)).getText().toString();
				tmpdb.updatePreferences("FTPPort", editTextValue);
				
				// The checkbox is stored as "TRUE" or "FALSE", matching the case-insensitive
				// comparison used when the screen is filled.
				editTextValue = ((CheckBox)findViewById(R.id.checkBoxStampaSendDataEnable)).isChecked()? "TRUE":"FALSE";
				 
				tmpdb.updatePreferences("FTPTransferEnabled", editTextValue);
				tmpdb.close();
				
				
				// nascondo la tastiera e chiudo l'activity
				View viewFocus = getWindow().getCurrentFocus();
				// The keyboard is hidden only if some view has focus, because
				// hideSoftInputFromWindow needs that view's window token.
				if (viewFocus != null) 
				{
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(viewFocus.getWindowToken(),
							0); 
				}
				finish();
				
			}
		});

		((Button)findViewById(R.id.dialogButtonCancel)).setOnClickListener(new View.OnClickListener()
		{
			public final void onClick(View v)
			{
				
				// nascondo la tastiera
				View viewFocus = getWindow().getCurrentFocus();
				if (viewFocus != null) 
				{
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(viewFocus.getWindowToken(),
							0); 
				}
				finish();
			}
		});

		((CheckBox)findViewById(R.id.checkBoxStampaSendDataEnable)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			public final void onCheckedChanged(CompoundButton arg0, boolean arg1)
			{
				// The value is saved immediately, so the toggle takes effect even if the user then
				// presses Cancel.
				DbManager tmpdb = new DbManager();
				String editTextValue = ((CheckBox)findViewById(R.id.checkBoxStampaSendDataEnable)).isChecked()? "TRUE":"FALSE";
				 
				tmpdb.updatePreferences("FTPTransferEnabled", editTextValue);
				tmpdb.close();
				
				StaticState.Impostazioni.FTPTransferEnabled = (((CheckBox)findViewById(R.id.checkBoxStampaSendDataEnable)).isChecked()? "TRUE":"FALSE");
			}
		});
		
		TextView refreshQueue = (TextView)findViewById(R.id.ftpDataSettingBtRefreshQueue); 
		refreshQueue.setOnClickListener(new View.OnClickListener()
		{
			public final void onClick(View v)
			{
				// The count is read synchronously on the calling thread, so the progress bar
				// opened here is closed again before this handler returns.
				OpenProgressBar.open(FTPServiceSettingsActivity.this);
				
				DbManager db = new DbManager();
				int queueLength = db.getFTPSpoolLength();
				db.close();
				
				((TextView)findViewById(R.id.documentQueueLength)).setText("" + queueLength);
				
				OpenProgressBar.close();
			}
		});

		((TextView)findViewById(R.id.ftpDataSettingBtSendQueue)).setOnClickListener(new View.OnClickListener()
		{
			public final void onClick(View v)
			{
				String nomeUtente = ((EditText)findViewById(R.id.editTextNomeUtente)).getText().toString();
				String password = ((EditText)findViewById(R.id.editTextPassword)).getText().toString();
				String host = ((EditText)findViewById(R.id.editTextHost)).getText().toString();
				String port = ((EditText)findViewById(R.id.editTextPort)).getText().toString();
				
				FtpUploadTask uploadTask =new FtpUploadTask(FTPServiceSettingsActivity.this);
				uploadTask.execute(new String[]{nomeUtente, password, host, port});
			}
		});
		
		((TextView)findViewById(R.id.ftpDataSettingBtCheckConnection)).setOnClickListener(new View.OnClickListener()
		{
			public final void onClick(View v)
			{
				String nomeUtente = ((EditText)findViewById(R.id.editTextNomeUtente)).getText().toString();
				String password = ((EditText)findViewById(R.id.editTextPassword)).getText().toString();
				String host = ((EditText)findViewById(R.id.editTextHost)).getText().toString();
				String port = ((EditText)findViewById(R.id.editTextPort)).getText().toString();
				
				FtpConnectionCheckTask connectionTask = new FtpConnectionCheckTask();
				connectionTask.execute(new String[]{nomeUtente, password, host, port});
			}
		});
		
		// Simulating a click loads the current spool length as soon as the screen opens; the
		// upload task reuses this button to refresh the count when it ends.
		refreshQueue.performClick();
	}
	
	public void exitFromPage(View view)
	{
		finish();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		
	}
	

	/**
	 * Opens one connection, uploads each pending spool record, and calls UpdateFTPData with the
	 * record id for each upload that succeeds; records that fail are not updated.
	 */
	public final class FtpUploadTask extends AsyncTask
	{
		public FTPClientFunctions ftpClient = new FTPClientFunctions();
		public boolean uploadSucceeded = false;
		// Activity associato al task
		public Activity activity;

		/**
		 * Keeps the activity so it can find the refresh button after the upload and supply an
		 * application context to the uploader.
		 */
		public FtpUploadTask(FTPServiceSettingsActivity app)
		{
			activity = app;	
		}
		
		protected final Object doInBackground(Object[] aobj)
		{
			try
			{
				String[] dest = (String[]) aobj;

				String user = dest[0];
				String password = dest[1];
				String server = dest[2];
				String port = dest[3];

				// Nothing is uploaded if the connection fails, and uploadSucceeded then stays
				// false.
				if (ftpClient.ftpConnect(server, user, password, port))
				{
					DbManager db = new DbManager();

					List<FTPSpoolData> list = db.getPendingFTPData();
					
					for (int i = 0; i < list.size(); i++)
					{
						FTPSpoolData tmpElement = list.get(i);
						
						// uploadSucceeded is overwritten on each pass, so the returned value
						// reflects only the last record, and it stays false if the list is empty.
						uploadSucceeded = ftpClient.ftpUpload(tmpElement.DocumentBody, tmpElement.DocumentName, "PosA", activity.getApplicationContext());

						
						if (uploadSucceeded == true)
							db.UpdateFTPData(tmpElement.Id, uploadSucceeded);
					}
					db.close();
				
				}
			}
			catch (Exception ex)
			{
				// Any exception makes the result null; the finally block still disconnects before
				// the return takes effect.
				return null;
			}
			finally
			{
				ftpClient.ftpDisconnect();
			}
			return uploadSucceeded;
		}

		@Override
		protected final void onPostExecute(Object obj)
		{
			Boolean bool = ((Boolean) obj);
			
			// Re-runs the refresh button's handler so the queue count shows the records left after
			// the upload.
			activity.findViewById(R.id.ftpDataSettingBtRefreshQueue).performClick();
			OpenProgressBar.close();
		}

		@Override
		protected final void onPreExecute()
		{
			super.onPreExecute();
			// The progress bar is opened on the UI thread before doInBackground starts and is
			// closed in onPostExecute.
			OpenProgressBar.open(FTPServiceSettingsActivity.this);
		}
	}
	
	/**
	 * Only opens and then closes a connection with the typed credentials, to report whether the
	 * connection succeeded.
	 */
	public final class FtpConnectionCheckTask extends AsyncTask
	{
		public FTPClientFunctions ftpClient = new FTPClientFunctions();
		public boolean connected = false;
		
		protected final Object doInBackground(Object[] aobj)
		{
			try
			{
				String[] dest = (String[]) aobj;

				String user = dest[0];
				String password = dest[1];
				String server = dest[2];
				String port = dest[3];

				connected = ftpClient.ftpConnect(server, user, password, port);
			}
			catch (Exception ex)
			{
				return null;
			}
			finally
			{
				ftpClient.ftpDisconnect();
			}
			return connected;
		}

		@Override
		protected final void onPostExecute(Object obj)
		{
			Boolean bool = ((Boolean) obj);
			
			OpenProgressBar.close();
			// Boolean.TRUE.equals treats the null returned after an exception the same as a failed
			// connection.
			if (Boolean.TRUE.equals(bool))
				Custom_Toast.makeText(FTPServiceSettingsActivity.this, FTPServiceSettingsActivity.this.getString(R.string.ftp_check_connection_ok), Custom_Toast.LENGTH_LONG).show();
			else
				Custom_Toast.makeText(FTPServiceSettingsActivity.this, FTPServiceSettingsActivity.this.getString(R.string.ftp_check_connection_err), Custom_Toast.LENGTH_LONG).show();
		}

		@Override
		protected final void onPreExecute()
		{
			super.onPreExecute();
			OpenProgressBar.open(FTPServiceSettingsActivity.this);
		}
	}
	
}
