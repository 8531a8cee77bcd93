/*
 * Screen for opening a special document of type R (refund) or A (void) on the fiscal printer.
 * onCreate reads the docType extra and builds the printer address and port from the stored ECR
 * settings. It then resets the current receipt through PrintManager, shows today's date and fills
 * the description spinner. Tapping the date opens a picker that replaces documentDate. Tapping
 * print builds a command from docType, the chosen code and the date, and sends it with directIO.
 * It then marks the shared StaticState.ScontrinoCorrente as a special document with the date as
 * reference and closes. Printer replies come back through printerListener.
 */
package com.custom.posa;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.dao.DateTimeCustom;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.printers.PrintManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class DocResoAnnulloSpecialActivity extends CudroidActivity {

    /**
     * Type codes that are matched case-insensitively against docType. Only R and A lead to a
     * print; any other docType keeps the default title and leaves the print button doing nothing.
     */
    public static final String CMD_OP_FISCALE_DOCOPEN_RESET ="0";
    public static final String CMD_OP_FISCALE_DOCOPEN_REFUND="R";
    public static final String CMD_OP_FISCALE_DOCOPEN_VOID  ="A";

    /**
     * Code-to-label map behind the spinner: the closed spinner shows the code, and the drop-down
     * shows the code and the label.
     */
    public DocumentTypeDescriptions descriptions;

    /**
     * Printer IP and port, built in onCreate and passed to both PrintManager calls.
     */
    public DatiStampante printerData;
    /**
     * Taken from the intent extra docType. onCreate calls compareToIgnoreCase on it, so the
     * activity must be started with this extra set.
     */
    public String docType;
    /**
     * Starts as today and is replaced by the picker's confirmed value. Its day, month and short
     * year feed formattedDate.
     */
    public DateTimeCustom documentDate;
    /**
     * Six digits ddMMyy built at print time. For example, day 5, month 3 and short year 24 give
     * 050324. It is also stored as the receipt's reference data.
     */
    public String formattedDate;
    /**
     * Spinner code chosen at print time, for example POS.
     */
    public String selectedDescription;

    /**
     * Created in the constructor, so it exists before onCreate. It receives the replies to
     * directIO.
     */
    public ActivityPrinterListener printerListener;

    /**
     * Hides the soft keyboard before finishing.
     */
    public void exitView(View v) {
        hideKeyboard();
        finish();
    }
    public void hideKeyboard() {
        // hideSoftInputFromWindow needs a view to take a window token from. When nothing has
        // focus, a throwaway View is used in its place.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus == null)
            focus = new View(this);

        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * These fields depend only on this instance and not on the intent or layout, so they are ready
     * before onCreate runs.
     */
    public DocResoAnnulloSpecialActivity()
    {
        new ArrayList<>(Arrays.asList("POS", "VR", "ND"));
        descriptions=new DocumentTypeDescriptions();
        printerListener = new ActivityPrinterListener(this);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int xmlActivityLayoutId, xmlSpinnerLayoutId;
        // A5 displays get a dialog-style Holo theme and their own activity and spinner-row
        // layouts. setTheme runs before setContentView so the theme reaches the inflated views.
        if (StaticState.isA5Display()) {
            setTheme(android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            xmlActivityLayoutId=R.layout.a5_activity_doc_reso_annullo_speciale;
            xmlSpinnerLayoutId=R.layout.a5_row_spinner;
        }
        else {
            xmlActivityLayoutId=R.layout.activity_doc_reso_annullo_special;
            xmlSpinnerLayoutId=R.layout.row_spinner;
        }
        setContentView(xmlActivityLayoutId);
        // Colour 0 is fully transparent, so the window draws no background of its own.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        docType = getIntent().getStringExtra("docType");
        printerData=new DatiStampante();
        printerData.ip=StaticState.Impostazioni.Indirizzo_Ecr;
        // An unset or empty ECR port becomes 9100 and is written back to the shared settings, so
        // later readers of Porta_Ecr see it too.
        if ((StaticState.Impostazioni.Porta_Ecr == null) || (StaticState.Impostazioni.Porta_Ecr.equals("")))
            StaticState.Impostazioni.Porta_Ecr = "9100";
        printerData.porta=StaticState.Impostazioni.Porta_Ecr;
        // Assicura di avere un terminale pronto per stampare
        final PrintManager printManager = PrintManager.getInstance(this);
        // Runs before any command is sent, so the terminal starts from a reset current receipt.
        printManager.resetScontrinoCorrente(printerData, null);
        //Set data documento iniziale uguale all'attuale
        Calendar cal = Calendar.getInstance();
        documentDate=new DateTimeCustom(cal.get(Calendar.DAY_OF_MONTH),cal.get(Calendar.MONTH),cal.get(Calendar.YEAR));
        //Parsiamo la data in formato "MM/dd/yyyy"
        String dateFormatValue=documentDate.getMonth()+"/"+documentDate.getDayOfMonth()+"/"+documentDate.getYear();
        DateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        Date dateValue = new Date();
        try {
             dateValue = format.parse(dateFormatValue);
        }catch (Exception e){}
        // Rappresentiamo ora la data in formato leggibile nel formato regionale
        DateFormat df= DateFormat.getDateInstance();
        String dateString=df.format(dateValue);
        TextView tv = (TextView) findViewById(R.id.dateDocument);
        tv.setText(dateString);
        // Only A and R codes change the title, and both comparisons ignore case.
        if (docType.compareToIgnoreCase("A") == 0) {
            TextView title = (TextView) findViewById(R.id.title);
            title.setText(getResources().getString(R.string.doc_annullo));
        } else if (docType.compareToIgnoreCase(CMD_OP_FISCALE_DOCOPEN_REFUND) == 0) {
            TextView title = (TextView) findViewById(R.id.title);
            title.setText(getResources().getString(R.string.doc_reso));
        }

        TextView dateDocumentView = (TextView) findViewById(R.id.dateDocument);
        dateDocumentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current documentDate. The confirm handler stores the
                // chosen value, repeats the parse-and-reformat steps to refresh the label, and
                // closes the dialog. The second handler only dismisses.
                CustomDialogs.createDialogDatePicker(DocResoAnnulloSpecialActivity.this,getResources().getString(R.string.seleziona_data),
                        documentDate,
                        getResources().getString(R.string.conferma),
                        getResources().getString(R.string.Annulla),
                        new CustomDialogs.OnClickButtonDatePicker() {
                            @Override
                            public void onClickBtPopup(View v, Dialog dialog, DateTimeCustom value) {
                                documentDate = value;
                                TextView dateDocumentView = (TextView) findViewById(R.id.dateDocument);
                                //Parsiamo la data in formato MM/dd/yyyy
                                String dateFormatValue=documentDate.getMonth()+"/"+documentDate.getDayOfMonth()+"/"+documentDate.getYear();
                                DateFormat format = new SimpleDateFormat("MM/dd/yyyy");
                                Date dateValue = new Date();
                                try {
                                    dateValue = format.parse(dateFormatValue);
                                }catch (Exception e){}
                                //Rappresentiamo ora la data nel formato regionale
                                DateFormat df= DateFormat.getDateInstance();
                                String dateString=df.format(dateValue);
                                dateDocumentView.setText(dateString);
                                dialog.dismiss();
                            }
                        },
                        new DismissDatePickerListener());
            }
        });

        // The adapter is final so the print click handler can use it to turn the spinner position
        // into a code.
        final DescriptionSpinnerAdapter adapter = new DescriptionSpinnerAdapter(this,xmlSpinnerLayoutId,descriptions);
        Spinner spinnerDescription = (Spinner) findViewById(R.id.spinner_description);
        spinnerDescription.setAdapter(adapter);

        TextView printDoc = (TextView) findViewById(R.id.textPrintDoc);
        printDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // format date from: "gg" "MM" "yy" in double digit strings
                formattedDate=String.format("%02d%02d%02d",documentDate.getDayOfMonth(),documentDate.getMonth(),documentDate.getShortYear());
                Spinner spinnerDescription = (Spinner) findViewById(R.id.spinner_description);
                // The position is mapped through the adapter's getItem, so the code follows the
                // adapter's key order.
                selectedDescription=adapter.getItem(spinnerDescription.getSelectedItemPosition());
                if (docType.compareToIgnoreCase(CMD_OP_FISCALE_DOCOPEN_REFUND)==0)
                {
                    // Command layout is type code, two-digit description length, description, then
                    // date. For example, R with POS and 050324 gives R03POS050324.
                    String rsp =String.format("%s%02d%s%s",CMD_OP_FISCALE_DOCOPEN_REFUND,selectedDescription.length(),selectedDescription,formattedDate);

                    Log.d("PosA",rsp);
                    // The reply to directIO arrives later through printerListener. By then
                    // finish() below has already been called.
                    printManager.directIO(CCusPacket.OperatingCodes.RT_DOCUMENT_ENABLE_SPECIAL, rsp, printerData, printerListener);
                    // A missing current receipt is created first, so the settings below always
                    // have a target.
                    if (StaticState.ScontrinoCorrente == null)
                        StaticState.ScontrinoCorrente = new Scontrino();
                    StaticState.ScontrinoCorrente.setDocumento(Scontrino.TipoDocumento.reso);
                    // RASpeciale and the reference date mark the shared receipt as a special
                    // document.
                    StaticState.ScontrinoCorrente.RASpeciale=true;
                    StaticState.ScontrinoCorrente.setDatiRiferimento(formattedDate);
                    finish();
                }
                else if (docType.compareToIgnoreCase(CMD_OP_FISCALE_DOCOPEN_VOID)==0)
                {
                    // Same layout as the R branch, with A as the first character, for example
                    // A02VR050324.
                    String rsp =String.format("%s%02d%s%s",CMD_OP_FISCALE_DOCOPEN_VOID,selectedDescription.length(),selectedDescription,formattedDate);
                    Log.d("PosA",rsp);
                    printManager.directIO(CCusPacket.OperatingCodes.RT_DOCUMENT_ENABLE_SPECIAL, rsp, printerData, printerListener);
                    if (StaticState.ScontrinoCorrente == null)
                        StaticState.ScontrinoCorrente = new Scontrino();
                    StaticState.ScontrinoCorrente.setDocumento(Scontrino.TipoDocumento.annullo);
                    StaticState.ScontrinoCorrente.RASpeciale=true;
                    StaticState.ScontrinoCorrente.setDatiRiferimento(formattedDate);
                    finish();
                }
            }
        });
    }


    @Override
    public void onDestroy(){
        // Hides the keyboard on destroy as well, which also covers exits that do not go through
        // exitView.
        hideKeyboard();
        super.onDestroy();
    }
    /**
     * Spinner adapter that reads its items straight from the descriptions map instead of from
     * ArrayAdapter's own list, which is why getItem and getCount are overridden.
     */
    public final class DescriptionSpinnerAdapter extends ArrayAdapter<String> {

        public HashMap<String, String> descriptions;
        public Context context;
        public int layoutResId;

        public DescriptionSpinnerAdapter(Context context, int layoutResId, DocumentTypeDescriptions descriptions) {
            super(context, layoutResId);
            this.descriptions=descriptions;
            this.context = context;
            this.layoutResId = layoutResId;
        }

        @Override
        public final View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            // A new row is inflated on every call; cnvtView is not reused.
            View view = LayoutInflater.from(context).inflate(layoutResId, prnt, false);
            ((TextView) view.findViewById(R.id.txtAKA)).setText(getItem(position));
            ((TextView) view.findViewById(R.id.txtDescriptions)).setText(descriptions.get(getItem(position)));
            // Top and bottom padding are forced to 2 px, and the side padding is kept.
            view.setPadding(view.getPaddingLeft(), 2, view.getPaddingRight(), 2);
            return view;
        }

        @Override
        public final View getView(int pos, View cnvtView, ViewGroup prnt) {
            View view=null;
            // The inflated root is cast to TextView below, so both item layouts need a TextView as
            // their root.
            if (StaticState.isA5Display()) {
                view = LayoutInflater.from(context).inflate(R.layout.a5_spinner_item, prnt, false);
            }
            else {
                view = LayoutInflater.from(context).inflate(R.layout.spinner_item, prnt, false);
            }
            TextView item = (TextView) view;
            item.setText(getItem(pos));
            view.setPadding(view.getPaddingLeft(), 3, view.getPaddingRight(), 3);
            return view;
        }

        @Override
        public final String getItem(int position) {
            // The position indexes the key set in HashMap iteration order, which need not match
            // insertion order. The key array is rebuilt on every call.
            return descriptions.keySet().toArray()[position].toString();
        }

        @Override
        public final int getCount() {
            // Equals the number of map entries, which is three for DocumentTypeDescriptions.
            return descriptions.size();
        }
    }

}
