/*
 * Shows an error screen built from intent extras: the app version, database version and serial key
 * from StaticState settings, plus the error text passed as "error". One button opens a mail
 * chooser pre-filled with that error text. The other sends the user to the home screen and closes
 * every activity in this task's affinity.
 */
package com.custom.posa;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AnotherActivity extends Activity{

    @Override	
    public void onCreate(Bundle savedInstanceState) {	
        super.onCreate(savedInstanceState);

        // The caller passes "isA5Display" to pick the layout; without it the standard layout is
        // used.
        boolean isA5Display=getIntent().getBooleanExtra("isA5Display",false);

        setContentView (isA5Display ? R.layout.a5_exceptionsplash : R.layout.exceptionsplash);

        String version="";
        TextView msg=(TextView)findViewById(R.id.msgVersione);

        PackageInfo pinfo;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // If the package lookup fails, version stays empty and the label starts with " db ".
            version = "ver." + pinfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
        }
        msg.setText(version + " db " + StaticState.Impostazioni.dbver);

        msg=(TextView)findViewById(R.id.Chiave);
        msg.setText("S/N : " + StaticState.Impostazioni.AKey);

        msg=(TextView)findViewById(R.id.txtErrore);
        msg.setText(getIntent().getStringExtra("error"));

        // msg is declared as TextView, which Button extends, so the same variable is reused for
        // the buttons.
        msg= (Button) findViewById(R.id.btnsendmail);
        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {

                // Reads the error back from the on-screen text view rather than from the intent
                // extra.
                String message=String.valueOf(((TextView)findViewById(R.id.txtErrore)).getText());
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("plain/text");
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@vendor.example" });
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "PosA crash");
                sendIntent.putExtra(Intent.EXTRA_TEXT,message);
                startActivity(Intent.createChooser(sendIntent, "Send mail..."));

            }
        });

        msg= (Button) findViewById(R.id.btnfine);
        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {

                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                // CLEAR_TASK with NEW_TASK starts the home screen in a fresh task; finishAffinity
                // then closes this activity and those below it in the same affinity.
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(startMain);
                AnotherActivity.this.finishAffinity();
            }
        });

    }	
}
