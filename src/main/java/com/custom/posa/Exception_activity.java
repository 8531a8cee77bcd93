/*
 * Crash screen that shows the error text from the launching intent's "Error" extra and records a
 * crash through clLogger. It also displays the app version, the database version and the serial
 * key from the settings. One button opens a chooser to send the error text by email, and the other
 * closes the screen.
 */
package com.custom.posa;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.custom.posa.logger.clLogger;

public class Exception_activity extends CudroidActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		int layout = StaticState.isA5Display() ? R.layout.a5_exceptionsplash : R.layout.exceptionsplash;
		setContentView(layout);

		((TextView) findViewById(R.id.txtErrore)).setText((String.valueOf(getIntent().getExtras().get("Error"))));

			clLogger errorlog=new clLogger();
			errorlog.scriviCrash();

		String versione = "";
		try
		{
			// If the package lookup fails, versione stays empty and the label starts with " db ".
			versione = "ver." + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}

		((TextView) findViewById(R.id.msgVersione)).setText(versione + " db " + StaticState.Impostazioni.dbver);
		((TextView) findViewById(R.id.Chiave)).setText("S/N : " + StaticState.Impostazioni.AKey);

		((Button) findViewById(R.id.btnsendmail)).setOnClickListener(new View.OnClickListener()
		{
			public final void onClick(View arg0)
			{
				// Reads the text back from the view at click time, so the mail body matches what
				// is shown on screen.
				String body = String.valueOf(((TextView) findViewById(R.id.txtErrore)).getText());

				// Create the Intent
				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

				// Set the MIME type
				emailIntent.setType("plain/text");

				// Add the recipients
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]
				{ "crash@support.example" });

				// Add the subject
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Cudroid crash");

				// Add the message
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);

				// The chooser lets the user pick a mail app; ACTION_SEND with these extras only
				// prefills the message.
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			}
		});

		((Button) findViewById(R.id.btnfine)).setOnClickListener(new View.OnClickListener()
		{
			public final void onClick(View v)
			{
				chiudi(v);
			}
		});
	}

	public void chiudi(View v)
	{
		finish();
	}
}
