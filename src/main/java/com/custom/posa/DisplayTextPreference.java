/*
 * Preference editor for the customer display's default message: a change is accepted only when the
 * new text has been sent to the ECR and the reply shows no error. The change listener calls
 * applyDisplayText, which calls setDisplayDef, which sends the text through PrintManager.directIO.
 * Returning false rejects the edit, so the stored value stays as it was; a null value or any
 * exception also rejects it.
 */
package com.custom.posa;

import android.content.Context;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.util.AttributeSet;

import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;

/**
 * Classe per visualizzazione messaggio Default per il Display Cliente
 *
 */

public class DisplayTextPreference extends EditTextPreference {
    public Context context;

    public DisplayTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue == null)
                    return false;

                try {
                    return applyDisplayText(DisplayTextPreference.this, newValue.toString());
                } catch (Exception ex) {
                    return false;
                }
            }
        });
    }

    /**
     * Replies are ignored; only toast messages from the print layer are shown, using the context
     * saved in the constructor.
     */
    public StampanteListener printerListener = new StampanteListener() {

        @Override
        public void riceviMessaggio(RispostaStampante risposta) {
        }

        @Override
        public void stampaToast(String messaggio) {
            Custom_Toast.makeText(context, messaggio, 2000).show();
        }

    };

    /**
     * Sends nothing and returns false when the ECR address is null, blank or 127.0.0.1. The text
     * is prefixed with its length as at least three zero-padded digits, e.g. Ciao becomes 004Ciao.
     * A null reply or one containing ERR counts as failure.
     */
    private Boolean setDisplayDef(String testo) {
        Boolean ok = false;
        DatiStampante printerData = new DatiStampante();
        printerData.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        if (printerData.ip != null && !"127.0.0.1".equals(printerData.ip) && !printerData.ip.trim().equals(""))
        {
            printerData.porta = StaticState.Impostazioni.Porta_Ecr;
            printerData.display_ecr = StaticState.Impostazioni.Messaggio_Display.split("\n");
            PrintManager manager = PrintManager.getInstance(context);
            String prefix = String.format("%03d", testo.length());

            String strOk = manager.directIO(CCusPacket.OperatingCodes.SET_DISPLAY_DEFAULT_TEXT, prefix + testo, printerData, printerListener);
            if (strOk == null || strOk.contains("ERR"))
                ok = false;
            else
                ok = true;

        }

        return ok;
    }

    public static Boolean applyDisplayText(DisplayTextPreference displayTxt, String sTxt) {
        return displayTxt.setDisplayDef(sTxt);
    }
}
