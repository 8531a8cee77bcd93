/*
 * Runs the receipt-header step of a setup wizard: six text lines, a print size per line and an
 * image checkbox. onCreate fills the form by splitting the stored header on newlines and removing
 * each row's "@2"/"@4" size prefix into its pitch label. Long-pressing a pitch label opens a size
 * picker. The confirm button starts SendHeaderTask, which re-reads the widgets. It then either
 * sends each line to the ECR through directIO and saves the header with the prefixes from
 * generatePitchHeaderString, or only saves the lines. On success it opens the next wizard
 * activity.
 */
package com.custom.posa;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.printers.PrintManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.DatePickerButtonListener;
import unnamed.InputChecks;

public class Wizard_Scon_Activity extends CudroidActivity {
    /**
     * The six header lines, in print order; row n of the printer commands and of the stored header
     * comes from headerLineN.
     */
    public EditText headerLine1;
    public EditText headerLine2;
    public EditText headerLine3;
    public EditText headerLine4;
    public EditText headerLine5;
    public EditText headerLine6;
    /**
     * When checked, the ECR path sends the fixed command "1I011" for row 1 and stores the marker
     * string as row 1. onCreate ticks it again when the stored first row equals that marker.
     */
    public CheckBox imageCheckBox;


    /**
     * Per-row size labels; their text must equal one of the short pitch strings, ignoring case,
     * for bold or double height to be recognised. Any other text counts as normal.
     */
    public TextView pitchLabel1;
    public TextView pitchLabel2;
    public TextView pitchLabel3;
    public TextView pitchLabel4;
    public TextView pitchLabel5;
    public TextView pitchLabel6;


    /**
     * Printer target (ip and port from settings) and listener, passed together to every directIO
     * call in SendHeaderTask.
     */
    public DatiStampante printerData;
    public WizardSconPrinterListener printerConnection;
    /**
     * Set when the confirm button starts a send; onDestroy cancels it if present.
     */
    public AsyncTask sendTask;

    /**
     * Opens a list dialog of the three long pitch names. The list order must match the indexes
     * that PitchDialogListener maps, because a click writes the short name for that index into
     * pitchLabel.
     */
    public void changePitchValue(final TextView pitchLabel) {
        ArrayList<String> pithes = new ArrayList<String>();
        pithes.add(getResources().getString(R.string.intestazione_pitch_normal_extended));
        pithes.add(getResources().getString(R.string.intestazione_pitch_bold_extended));
        pithes.add(getResources().getString(R.string.intestazione_pitch_doubleHeight_extended));
        ArrayAdapterPitch adapterPitch = new ArrayAdapterPitch(this, R.layout.select_dialog_item_bluetext_center, pithes);
        // Wraps the activity in a light dialog theme so the builder styles the dialog with it
        // instead of the activity theme.
        Context cw = new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light_Dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(cw);
        builder.setAdapter(adapterPitch, new PitchDialogListener(pitchLabel));
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns the printer size code for a header row, 1 normal, 2 bold, 4 double height, by
     * comparing the row's label text with the short pitch strings. For example, row 3 whose label
     * reads the bold string gives 2. A row outside 1 to 6 leaves pitch as an empty string.
     */
    public int generatePitchHeaderInt(final int row) {
        String pitch = "";
        switch (row) {
            case 1:
                pitch = pitchLabel1.getText().toString();
                break;
            case 2:
                pitch = pitchLabel2.getText().toString();
                break;
            case 3:
                pitch = pitchLabel3.getText().toString();
                break;
            case 4:
                pitch = pitchLabel4.getText().toString();
                break;
            case 5:
                pitch = pitchLabel5.getText().toString();
                break;
            case 6:
                pitch = pitchLabel6.getText().toString();
                break;
            default: {

            }
            break;
        }
        int retValue = 1;
        if (pitch.compareToIgnoreCase(this.getResources().getString(R.string.intestazione_pitch_bold)) == 0) {
            retValue = 2;
        } else if (pitch.compareToIgnoreCase(this.getResources().getString(R.string.intestazione_pitch_doubleHeight)) == 0) {
            retValue = 4;
        }
        return retValue;
    }

    /*
    prefisso del pitch della riga, salvato insieme all'intestazione
     */
    public String generatePitchHeaderString(final int row) {
        // Uses the same label lookup as generatePitchHeaderInt, but yields the prefix: "@2" for
        // bold, "@4" for double height, empty for normal. onCreate strips these prefixes back out
        // with contains/replace, so both places must use the same tokens.
        String pitch = "";
        switch (row) {
            case 1:
                pitch = pitchLabel1.getText().toString();
                break;
            case 2:
                pitch = pitchLabel2.getText().toString();
                break;
            case 3:
                pitch = pitchLabel3.getText().toString();
                break;
            case 4:
                pitch = pitchLabel4.getText().toString();
                break;
            case 5:
                pitch = pitchLabel5.getText().toString();
                break;
            case 6:
                pitch = pitchLabel6.getText().toString();
                break;
            default: {

            }
            break;
        }
        String retValue = "";
        if (pitch.compareToIgnoreCase(this.getResources().getString(R.string.intestazione_pitch_bold)) == 0) {
            retValue = "@2";
        } else if (pitch.compareToIgnoreCase(this.getResources().getString(R.string.intestazione_pitch_doubleHeight)) == 0) {
            retValue = "@4";
        }
        return retValue;
    }


    /**
     * Asks for confirmation before leaving the wizard. The A5 layout uses the app's two-button
     * dialog; other displays get a standard AlertDialog with the same title, message and buttons.
     * The yes button finishes the activity, and in the standard dialog no only closes it.
     */
    @Override
    public void onBackPressed() {
        if (StaticState.isA5Display()) {
            CustomDialogs.createDialog2Bt(this, R.string.configurazione_guidata, R.string.configurazione_guidata_alert,
                    R.string.SI, R.string.NO, new CustomDialogs.OnClickButtonPopup() {
                        @Override
                        public void onClickBtPopup(View v, Dialog dialog) {
                            Wizard_Scon_Activity.this.finish();
                            // The custom dialog is dismissed explicitly, while the AlertDialog
                            // branch relies on the platform closing it on a button click.
                            dialog.dismiss();
                        }
                    }, new DismissPopupListener());
        } else {
            new AlertDialog.Builder(Wizard_Scon_Activity.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.configurazione_guidata)
                    .setMessage(R.string.configurazione_guidata_alert)
                    .setPositiveButton(R.string.SI, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Wizard_Scon_Activity.this.finish();
                        }
                    }).setNegativeButton(R.string.NO, null).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must define every view id looked up below. Otherwise findViewById returns
        // null and the listener setup throws.
        if (StaticState.isA5Display()) {
            setContentView(R.layout.a5_wizard_scon_act);
        } else {
            setContentView(R.layout.wizard_scon_act);
        }
        headerLine1 = (EditText) findViewById(R.id.wizard_scon_txt1);
        headerLine2 = (EditText) findViewById(R.id.wizard_scon_txt2);
        headerLine3 = (EditText) findViewById(R.id.wizard_scon_txt3);
        headerLine4 = (EditText) findViewById(R.id.wizard_scon_txt4);
        headerLine5 = (EditText) findViewById(R.id.wizard_scon_txt5);
        headerLine6 = (EditText) findViewById(R.id.wizard_scon_txt6);
        imageCheckBox = (CheckBox) findViewById(R.id.activity_intesta_checkBox);

        pitchLabel1 = (TextView) findViewById(R.id.activity_intesta_txt1_pitch);
        pitchLabel2 = (TextView) findViewById(R.id.activity_intesta_txt2_pitch);
        pitchLabel3 = (TextView) findViewById(R.id.activity_intesta_txt3_pitch);
        pitchLabel4 = (TextView) findViewById(R.id.activity_intesta_txt4_pitch);
        pitchLabel5 = (TextView) findViewById(R.id.activity_intesta_txt5_pitch);
        pitchLabel6 = (TextView) findViewById(R.id.activity_intesta_txt6_pitch);

        // Long-pressing any pitch label opens the size picker for that label; returning false
        // leaves the long click unconsumed.
        pitchLabel1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                changePitchValue((TextView) view);
                return false;
            }
        });
        pitchLabel2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                changePitchValue((TextView) view);
                return false;
            }
        });
        pitchLabel3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                changePitchValue((TextView) view);
                return false;
            }
        });
        pitchLabel4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                changePitchValue((TextView) view);
                return false;
            }
        });
        pitchLabel5.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                changePitchValue((TextView) view);
                return false;
            }
        });
        pitchLabel6.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                changePitchValue((TextView) view);
                return false;
            }
        });

        // An empty or missing port is replaced with 9100 and written back into
        // StaticState.Impostazioni, so the default also holds for later readers of that setting.
        printerData = new DatiStampante();
        printerData.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        if (StaticState.Impostazioni.Porta_Ecr == null || StaticState.Impostazioni.Porta_Ecr.equals("")) {
            StaticState.Impostazioni.Porta_Ecr = "9100";
        }
        printerData.porta = StaticState.Impostazioni.Porta_Ecr;
        printerConnection = new WizardSconPrinterListener(this);

        Button conferma = (Button) findViewById(R.id.wizard_scon_bt1);
        conferma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // This string only decides whether there is anything to send: non-empty lines are
                // joined, plus the marker if the image box is checked. SendHeaderTask reads the
                // widgets itself.
                String indirizzo = "";
                if (imageCheckBox.isChecked()) {
                    indirizzo = "IN_QUESTA_RIGA_IMMAGINE_PRESENTE123";
                }
                if (!InputChecks.textEquals(headerLine1, "")) {
                    indirizzo += headerLine1.getText().toString() + "\n";
                }
                if (!InputChecks.textEquals(headerLine2, "")) {
                    indirizzo += headerLine2.getText().toString() + "\n";
                }
                if (!InputChecks.textEquals(headerLine3, "")) {
                    indirizzo += headerLine3.getText().toString() + "\n";
                }
                if (!InputChecks.textEquals(headerLine4, "")) {
                    indirizzo += headerLine4.getText().toString() + "\n";
                }
                if (!InputChecks.textEquals(headerLine5, "")) {
                    indirizzo += headerLine5.getText().toString() + "\n";
                }
                if (!InputChecks.textEquals(headerLine6, "")) {
                    indirizzo += headerLine6.getText().toString() + "\n";
                }
                // If all six lines are empty and no image is chosen, a warning is shown instead of
                // starting the task.
                if (indirizzo.equals("") && !imageCheckBox.isChecked()) {
                    Custom_Toast.makeText(getApplicationContext(), R.string.configurazione_guidata3_1, Custom_Toast.LENGTH_LONG).show();
                } else {
                    sendTask = new SendHeaderTask(Wizard_Scon_Activity.this).execute();
                }
            }
        });


        // Restores the form from the stored header, one row per newline-separated line, using at
        // most six rows.
        DbManager db = new DbManager();
        try {
            String intestazione = db.getIntestazioneStampante();
            String[] rowsArray = intestazione.split("\n");

            if (rowsArray != null && rowsArray.length > 0 && rowsArray[0].equals("IN_QUESTA_RIGA_IMMAGINE_PRESENTE123")) {
                imageCheckBox.setChecked(true);
            } else {
                imageCheckBox.setChecked(false);
                if (rowsArray.length > 0) {
                    String val = rowsArray[0];
                    if (val.contains("@2")) {
                        pitchLabel1.setText(R.string.intestazione_pitch_bold);
                        val = val.replace("@2", "");
                    } else if (val.contains("@4")) {
                        pitchLabel1.setText(R.string.intestazione_pitch_doubleHeight);
                        val = val.replace("@4", "");
                    }
                    headerLine1.setText(val);
                }
            }

            if (rowsArray.length > 1) {
                String val = rowsArray[1];
                if (val.contains("@2")) {
                    pitchLabel2.setText(R.string.intestazione_pitch_bold);
                    val = val.replace("@2", "");
                } else if (val.contains("@4")) {
                    pitchLabel2.setText(R.string.intestazione_pitch_doubleHeight);
                    val = val.replace("@4", "");
                }
                headerLine2.setText(val);
            }

            if (rowsArray.length > 2) {
                String val = rowsArray[2];
                if (val.contains("@2")) {
                    pitchLabel3.setText(R.string.intestazione_pitch_bold);
                    val = val.replace("@2", "");
                } else if (val.contains("@4")) {
                    pitchLabel3.setText(R.string.intestazione_pitch_doubleHeight);
                    val = val.replace("@4", "");
                }
                headerLine3.setText(val);
            }

            if (rowsArray.length > 3) {
                String val = rowsArray[3];
                if (val.contains("@2")) {
                    pitchLabel4.setText(R.string.intestazione_pitch_bold);
                    val = val.replace("@2", "");
                } else if (val.contains("@4")) {
                    pitchLabel4.setText(R.string.intestazione_pitch_doubleHeight);
                    val = val.replace("@4", "");
                }
                headerLine4.setText(val);
            }

            if (rowsArray.length > 4) {
                String val = rowsArray[4];
                if (val.contains("@2")) {
                    pitchLabel5.setText(R.string.intestazione_pitch_bold);
                    val = val.replace("@2", "");
                } else if (val.contains("@4")) {
                    pitchLabel5.setText(R.string.intestazione_pitch_doubleHeight);
                    val = val.replace("@4", "");
                }
                headerLine5.setText(val);
            }

            if (rowsArray.length > 5) {
                String val = rowsArray[5];
                if (val.contains("@2")) {
                    pitchLabel6.setText(R.string.intestazione_pitch_bold);
                    val = val.replace("@2", "");
                } else if (val.contains("@4")) {
                    pitchLabel6.setText(R.string.intestazione_pitch_doubleHeight);
                    val = val.replace("@4", "");
                }
                headerLine6.setText(val);
            }
        } catch (Exception ex) {

        } finally {
            // Any failure while reading or parsing is swallowed, which leaves the remaining fields
            // at their layout defaults. The database is closed either way.
            db.close();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask does not run onPostExecute, so a destroyed activity does not
        // navigate on; cancel(true) also interrupts the running background thread.
        if (sendTask != null) {
            sendTask.cancel(true);
        }
    }

    /**
     * Sends or stores the header off the UI thread behind a blocking progress dialog. Its result
     * string decides whether the wizard moves on: null, or anything containing "ERR", means
     * failure.
     */
    public final class SendHeaderTask extends AsyncTask<Void, Void, String> {
        public Context context;
        public CustomProgressDialog progressDialog;

        public SendHeaderTask(Wizard_Scon_Activity c) {
            context = c;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new CustomProgressDialog(context);
            progressDialog.setMessage(context.getText(R.string.waitingLabel));
            // Not cancelable, so the user cannot interact until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public String doInBackground(final Void... params) {
            String indirizzo = "";
            String samplePrint = "";
            // UsaEcr chooses between programming the ECR row by row and only saving the lines
            // locally.
            if (StaticState.Impostazioni.UsaEcr) {
                PrintManager printManager = PrintManager.getInstance(Wizard_Scon_Activity.this);
                if (imageCheckBox.isChecked()) {
                    samplePrint = "IN_QUESTA_RIGA_IMMAGINE_PRESENTE123";
                    indirizzo = "1I011";
                } else {
                    samplePrint = headerLine1.getText().toString();
                    // The row command is the row number, the size code, the text length padded to
                    // two digits, then the text. For example, row 1, double height, "SHOP" gives
                    // "1404SHOP".
                    indirizzo = String.format("%d%d%02d%s", 1, generatePitchHeaderInt(1), samplePrint.length(), samplePrint);
                }
                // Row 1 gates the rest: if its reply is null or contains "ERR", no further rows
                // are sent, nothing is saved and that reply is returned as the failure.
                String output = printManager.directIO(CCusPacket.OperatingCodes.HEAD_DEF, indirizzo, Wizard_Scon_Activity.this.printerData, Wizard_Scon_Activity.this.printerConnection);
                if (output != null && !output.contains("ERR")) {
                    String savedHeader = "";
                    savedHeader += generatePitchHeaderString(1);
                    // The stored header mirrors what was sent: each row is its "@2"/"@4" prefix,
                    // the text and a newline, which is the shape onCreate splits and parses.
                    savedHeader += samplePrint + "\n";
                    for (int i = 2; i <= 6; i++) {
                        String val = "";
                        switch (i) {
                            case 2:
                                val = headerLine2.getText().toString();
                                break;
                            case 3:
                                val = headerLine3.getText().toString();
                                break;
                            case 4:
                                val = headerLine4.getText().toString();
                                break;
                            case 5:
                                val = headerLine5.getText().toString();
                                break;
                            case 6:
                                val = headerLine6.getText().toString();
                                break;
                            default: {

                            }
                            break;
                        }
                        // Rows 2 to 6 are sent even when empty, with length 00.
                        indirizzo = String.format("%d%d%02d%s", i, generatePitchHeaderInt(i), val.length(), val);
                        output = printManager.directIO(CCusPacket.OperatingCodes.HEAD_DEF, indirizzo, Wizard_Scon_Activity.this.printerData, Wizard_Scon_Activity.this.printerConnection);
                        // On an error reply the loop stops, but the rows already accepted are
                        // still saved below. output keeps the "ERR" reply, so onPostExecute stays
                        // on this screen.
                        if (output != null && output.contains("ERR")) {
                            break;
                        }
                        output = printManager.directIO(CCusPacket.OperatingCodes.HEAD_DEF, indirizzo, Wizard_Scon_Activity.this.printerData, Wizard_Scon_Activity.this.printerConnection);
                        savedHeader += generatePitchHeaderString(i);
                        savedHeader += val + "\n";
                    }
                    DbManager db = new DbManager();
                    db.updatePreferences("Intestazione_Ecr", savedHeader);
                    db.close();
                }
                // Returns the last directIO reply, which onPostExecute checks for null or "ERR".
                return output;
            } else {
                // Without the ECR, the six lines are combined with concatThree and a newline
                // separator, then stored. This branch ignores pitch prefixes and the image box,
                // and it returns "", which onPostExecute treats as success.
                String addressFormatted = "";
                for (int i = 1; i <= 6; i++) {
                    final String addressTranslated = i == 1 ? headerLine1.getText().toString()
                            : (i == 2 ? headerLine2.getText().toString()
                            : (i == 3 ? headerLine3.getText().toString()
                            : (i == 4 ? headerLine4.getText().toString()
                            : (i == 5 ? headerLine5.getText().toString() : (i == 6 ? headerLine6.getText().toString() : "")))));
                    addressFormatted = DatePickerButtonListener.concatThree(addressFormatted, addressTranslated, "\n");
                }
                DbManager db = new DbManager();
                db.updatePreferences("Intestazione_Ecr", addressFormatted);
                db.close();
            }

            return "";
        }

        /**
         * The progress dialog is dismissed on every outcome. On success a toast shows, the next
         * wizard step opens with a slide animation and this activity finishes; on failure the user
         * stays here to retry.
         */
        @Override
        public void onPostExecute(final String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (result != null && !result.contains("ERR")) {
                Custom_Toast.makeText(Wizard_Scon_Activity.this, R.string.CAMBIO_STATO_SUCCESS, Custom_Toast.LENGTH_LONG).show();
                final Intent intent = new Intent(Wizard_Scon_Activity.this, Wizard_Prenon_Activity.class);
                final Bundle translateBundle = ActivityOptions.makeCustomAnimation(Wizard_Scon_Activity.this.getApplicationContext(), R.anim.anim_slide, R.anim.anim_slide2).toBundle();
                startActivity(intent, translateBundle);
                Wizard_Scon_Activity.this.finish();
            }
        }
    }

    /**
     * Adapter for the pitch picker that draws each name on a white background in the customBlue
     * colour.
     */
    public class ArrayAdapterPitch extends ArrayAdapter<String> {
        public int layoutId;

        /**
         * layoutId is set only by the three-argument constructor, the one changePitchValue uses;
         * getView inflates it when no recycled view is given.
         */
        public ArrayAdapterPitch(final Context context, final int layoutId) {
            super(context, layoutId);
        }

        public ArrayAdapterPitch(final Context context, final int layoutId, final List<String> modelList) {
            super(context, layoutId, modelList);
            this.layoutId = layoutId;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(this.getContext()).inflate(this.layoutId, (ViewGroup) null);
            }
            // The item text also becomes the row's tag; a null item leaves the row's text and
            // colours untouched.
            final String model = this.getItem(position);
            view.setTag(model);
            if (model != null) {
                // The row layout must contain a TextView with id text1.
                final TextView txt = (TextView) view.findViewById(R.id.text1);
                txt.setText((CharSequence) model);
                txt.setBackgroundColor(this.getContext().getResources().getColor(R.color.white));
                txt.setTextColor(this.getContext().getResources().getColor(R.color.customBlue));
            }
            return view;
        }
    }

}
