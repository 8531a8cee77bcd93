/*
 * Edits the email notification settings. It fills four fields from StaticState.Impostazioni. Save
 * writes each field's text through DbManager as a preference under its own key, hides the keyboard
 * and closes. Cancel only hides the keyboard and closes.
 */
package com.custom.posa;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.custom.posa.Database.DbManager;

public class MailSettingsActivity extends CudroidActivity {


     @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);

         // The A5 display uses its own layout; both layouts must provide the same field and button
         // ids.
         if (StaticState.isA5Display())
             setContentView(R.layout.a5_activity_mail_settings);
         else
             setContentView(R.layout.activity_mail_settings);

         ((EditText) findViewById(R.id.editTextEmail)).setText(StaticState.Impostazioni.emailNotifyEmail);
         ((EditText) findViewById(R.id.editTextPwd)).setText(StaticState.Impostazioni.emailNotifyPwd);
         ((EditText) findViewById(R.id.editTextServer)).setText(StaticState.Impostazioni.emailNotifyServer);
         ((EditText) findViewById(R.id.editTextTimer)).setText(String.valueOf(StaticState.Impostazioni.emailNotifyTimer));

         Button btnSave = (Button) findViewById(R.id.dialogButtonOK);
         btnSave.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 DbManager dbManager = new DbManager();
                 // Each key matches the Impostazioni field that filled its text box; all four are
                 // written one after another on the same DbManager.
                 dbManager.updatePreferences("emailNotifyEmail", ((EditText) findViewById(R.id.editTextEmail)).getText().toString());
                 dbManager.updatePreferences("emailNotifyPwd", ((EditText) findViewById(R.id.editTextPwd)).getText().toString());
                 dbManager.updatePreferences("emailNotifyServer", ((EditText) findViewById(R.id.editTextServer)).getText().toString());
                 // The timer is saved as the text typed, just like the three string values.
                 dbManager.updatePreferences("emailNotifyTimer", ((EditText) findViewById(R.id.editTextTimer)).getText().toString());
                 // The connection is closed only after all four updates.
                 dbManager.close();

                 // Nasconde la tastiera
                 View focusedView = getWindow().getCurrentFocus();
                 // The keyboard is hidden only when some view has focus; its window token is
                 // needed for the hide call.
                 if(focusedView != null) {
                     InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                     inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                 }

                 finish();
             }
         });

         Button btnAnnulla = (Button) findViewById(R.id.dialogButtonCancel);
         btnAnnulla.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {

                 // Nasconde la tastiera
                 View focusedView = getWindow().getCurrentFocus();
                 if(focusedView != null) {
                     InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                     inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                 }

                 // Nothing is written, so any edits are dropped.
                 finish();
             }
         });


    }

    /**
     * Closes without saving; its View parameter lets a layout use it as an onClick handler.
     */
    public void exitPage(View view) {
        finish();
    }
}
