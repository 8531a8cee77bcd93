/*
 * Lets the user pick a preferred payment type, stored as a code from 0 to 4 in
 * StaticState.Impostazioni.PrefPagamento. onCreate remembers the current code and disables the
 * button that matches it. Each sel handler writes its code and then calls savePaymentAndFinish,
 * which moves the disabled state to the new button, saves the code through DbManager and returns
 * it as the activity result. exitView puts the remembered code back and closes.
 */
package com.custom.posa;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.custom.posa.Database.DbManager;

public class TipoPagamentoActivity extends CudroidActivity {

    /**
     * Code in effect when the screen opened, so exitView can undo any change to the shared
     * setting.
     */
    public int savedPrefPagamento;
    public Button btnSubtotale;
    public Button btnDebit;
    public Button btnCreditCard;
    public Button btnCredito;
    public Button btnFidelity;

    /**
     * Closes without saving; the result stays the RESULT_OK set in onCreate.
     */
    public void exitView(View v)
    {
        StaticState.Impostazioni.PrefPagamento = savedPrefPagamento;
        finish();
    }

    /**
     * Codes run from Subtotale 0 to Fidelity 4, matching the case order of both switches below.
     */
    public void selSubtotale(View v) { StaticState.Impostazioni.PrefPagamento = 0; savePaymentAndFinish(); }
    public void selDebit(View v) { StaticState.Impostazioni.PrefPagamento = 1; savePaymentAndFinish();}
    public void selCreditCard(View v) { StaticState.Impostazioni.PrefPagamento = 2; savePaymentAndFinish();}
    public void selCredito(View v) { StaticState.Impostazioni.PrefPagamento = 3; savePaymentAndFinish();}
    public void selFidelity(View v) { StaticState.Impostazioni.PrefPagamento = 4; savePaymentAndFinish();}


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keepup_tipo_pagamento);

        savedPrefPagamento = StaticState.Impostazioni.PrefPagamento;
        btnSubtotale = (Button) findViewById(R.id.fn_subtot);
        btnDebit = (Button) findViewById(R.id.fn_debit);
        btnCreditCard = (Button) findViewById(R.id.fn_credit_card);
        btnCredito = (Button) findViewById(R.id.fn_credito);
        btnFidelity = (Button) findViewById(R.id.fn_fidelity);

        // A code outside 0 to 4 matches no case and leaves every button enabled.
        switch(StaticState.Impostazioni.PrefPagamento)
        {
            case 0:
                btnSubtotale.setEnabled(false);
                break;
            case 1:
                btnDebit.setEnabled(false);
                break;
            case 2:
                btnCreditCard.setEnabled(false);
                break;
            case 3:
                btnCredito.setEnabled(false);
                break;
            case 4:
                btnFidelity.setEnabled(false);
                break;
        }

        // Default result for closing without a choice; savePaymentAndFinish replaces it with the
        // chosen code.
        setResult(RESULT_OK);
    }

    /**
     * Callers must set PrefPagamento first, because it reads the shared field rather than taking a
     * parameter. It enables every button before disabling one, so exactly one stays disabled for
     * codes 0 to 4.
     */
    public final void savePaymentAndFinish()
    {
        btnSubtotale.setEnabled(true);
        btnDebit.setEnabled(true);
        btnCreditCard.setEnabled(true);
        btnCredito.setEnabled(true);
        btnFidelity.setEnabled(true);

        switch(StaticState.Impostazioni.PrefPagamento)
        {
            case 0:
                btnSubtotale.setEnabled(false);
                break;
            case 1:
                btnDebit.setEnabled(false);
                break;
            case 2:
                btnCreditCard.setEnabled(false);
                break;
            case 3:
                btnCredito.setEnabled(false);
                break;
            case 4:
                btnFidelity.setEnabled(false);
                break;
        }

        // The code is saved as text under "PrefPagamento", for example code 2 is stored as "2".
        DbManager dbmanager = new DbManager();
        dbmanager.updatePreferences("PrefPagamento",Integer.toString(StaticState.Impostazioni.PrefPagamento));
        dbmanager.close();
        // The caller gets the payment code itself (0 to 4) as resultCode instead of RESULT_OK.
        setResult(StaticState.Impostazioni.PrefPagamento);
        finish();
    }
}
